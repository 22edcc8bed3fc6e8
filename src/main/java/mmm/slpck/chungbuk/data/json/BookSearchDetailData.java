/*
 * Mirrors a book detail response: a code, success flag and message wrap a Data block whose list
 * holds ListItem entries. Each ListItem nests single objects for branch, location, circulation
 * state, item state and supplements. The supplements object nests its own type, location and state
 * objects. Every field is public and unassigned, so missing parts read as null, 0 or false, and a
 * reader must null-check each nested object before going deeper.
 */
package mmm.slpck.chungbuk.data.json;

import java.util.List;

public class BookSearchDetailData {
    public String code;
    public boolean success;
    public BookSearchDetailData.Data data;
    public String message;

    public BookSearchDetailData() {
    }

    /**
     * Holds only the list, with no count, so its size is the only measure of how many entries
     * arrived.
     */
    public static class Data {
        public List<BookSearchDetailData.ListItem> list;

        public Data() {
        }
    }

    public static class ListItem {
        public int id;
        public String barcode;
        public BookSearchDetailData.ListItemBranch branch;
        public String callNo;
        public BookSearchDetailData.ListItemLocation location;
        public String dueDate;
        public BookSearchDetailData.ListItemCirculationState circulationState;
        public BookSearchDetailData.ListItemItemState itemState;
        public boolean absentBookReport;
        /**
         * A single object, not a list, so at most one supplements record fits in each ListItem.
         */
        public BookSearchDetailData.ListItemSupplements supplements;
        public String preservationNo;
        public int holdCount;

        public ListItem() {
        }
    }

    public static class ListItemBranch {
        public int id;
        public String name;
        public String alias;

        public ListItemBranch() {
        }
    }

    public static class ListItemLocation {
        public int id;
        public String name;

        public ListItemLocation() {
        }
    }

    /**
     * Has the same id, name and code shape as ListItemItemState and the supplement state classes,
     * but each is its own type, so one cannot be assigned to another.
     */
    public static class ListItemCirculationState {
        public int id;
        public String name;
        public String code;

        public ListItemCirculationState() {
        }
    }

    public static class ListItemItemState {
        public int id;
        public String name;
        public String code;

        public ListItemItemState() {
        }
    }

    public static class ListItemSupplements {
        public int id;
        public String pubarcode;
        public BookSearchDetailData.ListItemSupplementsSupplementType supplementType;
        public BookSearchDetailData.ListItemSupplementsLocation location;
        public BookSearchDetailData.ListItemSupplementsCirculationState circulationState;
        public BookSearchDetailData.ListItemSupplementsItemState itemState;

        public ListItemSupplements() {
        }
    }

    public static class ListItemSupplementsSupplementType {
        public int id;
        public String name;
        public String code;

        public ListItemSupplementsSupplementType() {
        }
    }

    public static class ListItemSupplementsLocation {
        public int id;
        public String name;

        public ListItemSupplementsLocation() {
        }
    }

    public static class ListItemSupplementsCirculationState {
        public int id;
        public String name;
        public String code;

        public ListItemSupplementsCirculationState() {
        }
    }

    public static class ListItemSupplementsItemState {
        public int id;
        public String name;
        public String code;

        public ListItemSupplementsItemState() {
        }
    }

}
