/*
 * Mirrors a response whose single Data record carries an int id plus barcode, title, chargeDate
 * and dueDate as strings.
 */
package mmm.slpck.chungbuk.data.json;

public class RunChargeData {

    public String code;
    public boolean success;
    public Data data;
    public String message;


    public static class Data {

        public int id;
        public String barcode;
        public String title;
        public String chargeDate;
        public String dueDate;

        public Data() {
        }
    }

}
