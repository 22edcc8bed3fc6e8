/*
 * Deprecated flat holder for a loan/return summary: the user's loan counts and status, plus four
 * parallel name/value pairs (cate1Nm with cate1Val through cate4Nm with cate4Val). It has no list;
 * every field is a string defaulting to "".
 */
package mmm.slpck.chungbuk.data;

/**
 * [대출반납용 서비스 검색]
 */
@Deprecated
public class MyLibData extends ResultData {

    /**
     * loanCnt and totLoanCnt are separate strings; nothing here derives one from the other or
     * checks how they relate.
     */
    private String loanCnt = ""; // 책 갯수
    private String myStatus = "";// 상태
    private String totLoanCnt = ""; // 총 대출갯수
    /**
     * The name in slot n labels the value in the same-numbered Val field, so treat each index as
     * one pair and fill both sides together.
     */
    private String cate1Nm = "";
    private String cate2Nm = "";
    private String cate3Nm = "";
    private String cate4Nm = "";
    private String cate1Val = "";
    private String cate2Val = "";
    private String cate3Val = "";
    private String cate4Val = "";

    public String getLoanCnt() {
        return loanCnt;
    }

    public void setLoanCnt(String loanCnt) {
        this.loanCnt = loanCnt;
    }

    public String getMyStatus() {
        return myStatus;
    }

    public void setMyStatus(String myStatus) {
        this.myStatus = myStatus;
    }

    public String getTotLoanCnt() {
        return totLoanCnt;
    }

    public void setTotLoanCnt(String totLoanCnt) {
        this.totLoanCnt = totLoanCnt;
    }

    public String getCate1Nm() {
        return cate1Nm;
    }

    public void setCate1Nm(String cate1Nm) {
        this.cate1Nm = cate1Nm;
    }

    public String getCate2Nm() {
        return cate2Nm;
    }

    public void setCate2Nm(String cate2Nm) {
        this.cate2Nm = cate2Nm;
    }

    public String getCate3Nm() {
        return cate3Nm;
    }

    public void setCate3Nm(String cate3Nm) {
        this.cate3Nm = cate3Nm;
    }

    public String getCate4Nm() {
        return cate4Nm;
    }

    public void setCate4Nm(String cate4Nm) {
        this.cate4Nm = cate4Nm;
    }

    public String getCate1Val() {
        return cate1Val;
    }

    public void setCate1Val(String cate1Val) {
        this.cate1Val = cate1Val;
    }

    public String getCate2Val() {
        return cate2Val;
    }

    public void setCate2Val(String cate2Val) {
        this.cate2Val = cate2Val;
    }

    public String getCate3Val() {
        return cate3Val;
    }

    public void setCate3Val(String cate3Val) {
        this.cate3Val = cate3Val;
    }

    public String getCate4Val() {
        return cate4Val;
    }

    public void setCate4Val(String cate4Val) {
        this.cate4Val = cate4Val;
    }
}
