/*
 * Mirrors a response for one book: the envelope of code, success and message wraps a single Data
 * record, not a list, with nested branch, location and circulation state objects that stay null
 * when not filled.
 */
package mmm.slpck.chungbuk.data.json;

public class GetBookInfoData {

    public String code;
    public boolean success;
    public Data data;
    public String message;


    public static class Data {

        public int id;
        public String barcode;
        public String title;
        public String author;
        public String publisher;
        public String isbn;
        public String callNo;

        public DataBranch branch;

        public DataLocation location;

        /**
         * isCharged and isHold are Strings, not booleans, so they must be compared as text.
         */
        public String isCharged;

        public DataCirculationState circulationState;

        public String isHold;

        public String supplementNote;

        public Data() {
        }
    }

    public static class DataBranch {
        public int id;
        public String name;
        public String alias;

        public DataBranch() {
        }
    }

    public static class DataLocation {
        public int id;
        public String name;

        public DataLocation() {
        }
    }

    public static class DataCirculationState {
        public int id;
        public String name;
        public String code;

        public DataCirculationState() {
        }
    }

}
