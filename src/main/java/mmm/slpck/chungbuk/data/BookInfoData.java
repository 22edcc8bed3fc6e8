/*
 * Holds one book's lending info as five plain strings. Each field starts as "" and its getter
 * returns whatever its setter last stored, null included, with no parsing or checks.
 */
package mmm.slpck.chungbuk.data;

/**
 * [도서 대출정보] - XML form; the live form is data/json/GetBookInfoData.
 */
public class BookInfoData extends ResultData {

    private String userID = ""; // 사용자 ID
    private String regNo = ""; // 등록번호
    private String locCode = ""; // 소장처 코드
    private String title = ""; // 도서명
    /**
     * Kept as raw text; nothing here turns it into a boolean, so callers compare the string
     * themselves and get "" when it was never set.
     */
    private String lendCheck = ""; // 대출 가능여부

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getRegNo() {
        return regNo;
    }

    public void setRegNo(String regNo) {
        this.regNo = regNo;
    }

    public String getLocCode() {
        return locCode;
    }

    public void setLocCode(String locCode) {
        this.locCode = locCode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLendCheck() {
        return lendCheck;
    }

    public void setLendCheck(String lendCheck) {
        this.lendCheck = lendCheck;
    }
}
