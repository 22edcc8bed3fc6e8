package mmm.slpck.chungbuk.data;

/**
 * [도서 대출] - XML form; the live form is data/json/RunChargeData.
 */
public class BookRentData extends ResultData {

    /**
     * Starts as "", so an unset message reads as empty, not null.
     */
    private String message = ""; // 대출 결과 메시지

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
