/*
 * Mirrors a lend info response: Data holds totalCount and a ListItem list of barcode, date, title
 * and author strings.
 */
package mmm.slpck.chungbuk.data.json;

import java.util.List;

public class GetLendInfoData {

    public String code;
    public boolean success;
    public Data data;
    public String message;


    public static class Data {
        public int totalCount;
        public List<ListItem> list;

        public Data() {
        }
    }

    public static class ListItem {
        public String barcode;
        public String chargeDate;
        public String title;
        public String dueDate;
        public String author;
        /**
         * The only numeric item field; it reads 0 when not filled.
         */
        public int renewedChargeCount;

        public ListItem() {
        }
    }
}
