/*
 * Holds studyTm, loanCnt and visitCnt as strings that start empty, so the getters return "" until
 * set.
 */
package mmm.slpck.chungbuk.data;

public class TodayActData extends ResultData {

    private String studyTm = "";
    private String loanCnt = "";
    private String visitCnt = "";


    /**
     * Does no work, because each field already gets its empty-string value from its declaration.
     */
    public TodayActData() {

    }


    public String getStudyTm() {
        return studyTm;
    }

    public void setStudyTm(String studyTm) {
        this.studyTm = studyTm;
    }

    public String getLoanCnt() {
        return loanCnt;
    }

    public void setLoanCnt(String loanCnt) {
        this.loanCnt = loanCnt;
    }

    public String getVisitCnt() {
        return visitCnt;
    }

    public void setVisitCnt(String visitCnt) {
        this.visitCnt = visitCnt;
    }

}
