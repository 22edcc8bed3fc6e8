/*
 * Mirrors a book search response: a code, success flag and message wrap a Data block whose list
 * holds ListItem entries. Each entry nests one biblioType object and lists of branchVolumes and
 * similars. All fields are public with no values assigned, so anything not filled stays null, 0 or
 * false.
 */
package mmm.slpck.chungbuk.data.json;

import java.util.List;

public class BookSearchData {
    public String code;
    public boolean success;
    public BookSearchData.Data data;
    public String message;

    public BookSearchData() {
    }

    public static class Data {
        /**
         * offset, max and totalCount are separate ints, and nothing here ties them to the size of
         * list, so list.size() is what tells how many entries actually arrived.
         */
        public int offset;
        public int max;
        public boolean isFuzzy;
        public int totalCount;
        public List<BookSearchData.ListItem> list;
        public Data() {
        }
    }

    public static class ListItem {
        public int id;
        public String publication;
        public String author;
        public String thumbnailUrl;
        public String isbn;
        public String titleStatement;
        public BookSearchData.ListItemBiblioType biblioType;
        public List<BookSearchData.ListItemBranchVolumes> branchVolumes;
        public List<BookSearchData.ListItemSimilars> similars;

        public ListItem() {
        }
    }

    public static class ListItemBiblioType {
        public String name;
        public int id;
        public int imageMapOffset;

        public ListItemBiblioType() {
        }
    }

    public static class ListItemBranchVolumes {
        public int id;
        public String volume;
        public String name;
        public boolean isCr;
        public String sState;

        public ListItemBranchVolumes() {
        }
    }

    public static class ListItemSimilars {
        public String publication;
        public String titlsStatement;
        public int id;

        public ListItemSimilars() {
        }
    }

}
