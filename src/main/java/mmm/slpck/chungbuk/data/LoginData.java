package mmm.slpck.chungbuk.data;

/**
 * [로그인] Patron and department codes before and after this login, used to move the FCM topic subscriptions.
 */
public class LoginData extends ResultData {

    private String userId = ""; // 사용자 ID
    /**
     * Each before/after pair is two independent strings that both start as "", so a pair never set
     * compares equal.
     */
    private String beforePatCode = ""; // 이전 신분코드
    private String afterPatCode = ""; // 현재 신분코드
    private String beforeDeptCode = ""; // 이전 학과코드
    private String afterDeptCode = ""; // 현재 학과코드

    /**
     * Every field starts as "", so a value never set reads as empty, not null.
     */
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getBeforePatCode() {
        return beforePatCode;
    }

    public void setBeforePatCode(String beforePatCode) {
        this.beforePatCode = beforePatCode;
    }

    public String getAfterPatCode() {
        return afterPatCode;
    }

    public void setAfterPatCode(String afterPatCode) {
        this.afterPatCode = afterPatCode;
    }

    public String getBeforeDeptCode() {
        return beforeDeptCode;
    }

    public void setBeforeDeptCode(String beforeDeptCode) {
        this.beforeDeptCode = beforeDeptCode;
    }

    public String getAfterDeptCode() {
        return afterDeptCode;
    }

    public void setAfterDeptCode(String afterDeptCode) {
        this.afterDeptCode = afterDeptCode;
    }
}
