package mmm.slpck.chungbuk.data;

/**
 * [모바일 학생증] Every value is the raw string from idCard.do; qr is the text drawn as the QR code.
 */
public class IdCardData extends ResultData {

    /**
     * Every field starts as "", so a value never set reads as empty, not null.
     */
    private String userId = ""; // 학번/사번
    private String userNm = ""; // 이름
    private String deptNm = ""; // 소속
    private String patNm = ""; // 신분
    /**
     * Defaults to "", which zxing's QRCodeWriter rejects with IllegalArgumentException, so check
     * it before encoding.
     */
    private String qr = ""; // QR 코드 내용
    private String photoUrl = ""; // 사진 URL
    /**
     * Stored as the raw code; nothing here limits it to the four letters listed.
     */
    private String userType = ""; // 사용자 구분 (S/P/N/J)

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserNm() {
        return userNm;
    }

    public void setUserNm(String userNm) {
        this.userNm = userNm;
    }

    public String getDeptNm() {
        return deptNm;
    }

    public void setDeptNm(String deptNm) {
        this.deptNm = deptNm;
    }

    public String getPatNm() {
        return patNm;
    }

    public void setPatNm(String patNm) {
        this.patNm = patNm;
    }

    public String getQr() {
        return qr;
    }

    public void setQr(String qr) {
        this.qr = qr;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }
}
