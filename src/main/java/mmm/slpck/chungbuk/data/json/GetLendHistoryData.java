/*
 * Mirrors a lend history response whose Data holds two counts and a list of ListItem records
 * carrying dates, title, author, barcode and status, all as strings.
 */
package mmm.slpck.chungbuk.data.json;

import java.util.List;

public class GetLendHistoryData {
    public String code;
    public boolean success;
    public GetLendHistoryData.Data data;
    public String message;

    public GetLendHistoryData() {
    }

    public static class Data {
        /**
         * totalCount and chargeCount are separate values, and nothing here ties either one to the
         * list size.
         */
        public int totalCount;
        public int chargeCount;
        public List<GetLendHistoryData.ListItem> list;

        public Data() {
        }
    }

    public static class ListItem {
        public String chargeDate;
        /**
         * Unlike the int ids in the other classes here, biblio_id is a String.
         */
        public String biblio_id;
        public String title;
        public String author;
        public String barcode;
        public String status;
        public String returnDate;
        public String returnDueDate;

        public ListItem() {
        }
    }

}
