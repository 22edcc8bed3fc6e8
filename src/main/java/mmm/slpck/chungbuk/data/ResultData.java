package mmm.slpck.chungbuk.data;

/**
 * Common reply of the library server: every XML reply carries resultCode ("0" = success) and
 * resultMsg. Replies with nothing else are parsed into this class itself; the other classes in
 * this package extend it with their own fields.
 */
public class ResultData {

    /**
     * Both start as "", so they read as empty rather than null until set.
     */
    private String resultCd = ""; // 결과코드
    private String resultMsg = ""; // 결과메시지


    public ResultData() {

    }


    public String getResultCd() {
        return resultCd;
    }

    public void setResultCd(String resultCd) {
        this.resultCd = resultCd;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }
}
