/*
 * Holds a paged message list: totCnt and page describe the paging as strings, and list holds one
 * Item per message with its kind, id, date and text. Fields default to empty strings and the list
 * to an empty ArrayList.
 */
package mmm.slpck.chungbuk.data;

import java.util.ArrayList;
import java.util.List;

/**
 * [메시지 리스트 조회]  <br>
 */
public class MessageData extends ResultData {

    private String totCnt = "";
    /**
     * Page number as text; it stays empty until something sets it.
     */
    private String page = "";
    private List<Item> list = new ArrayList<Item>();

    public String getTotCnt() {
        return totCnt;
    }

    public void setTotCnt(String totCnt) {
        this.totCnt = totCnt;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public List<Item> getList() {
        return list;
    }

    /**
     * Keeps the passed reference; a null argument leaves getList returning null.
     */
    public void setList(List<Item> list) {
        this.list = list;
    }

    // item
    public static class Item extends ResultItem {

        private String pushGb = ""; // 구분
        private String pushId = ""; // ID
        private String pushDt = ""; // 일자
        private String msg = ""; // 메시지

        public String getPushGb() {
            return pushGb;
        }

        public void setPushGb(String pushGb) {
            this.pushGb = pushGb;
        }

        public String getPushId() {
            return pushId;
        }

        public void setPushId(String pushId) {
            this.pushId = pushId;
        }

        public String getPushDt() {
            return pushDt;
        }

        public void setPushDt(String pushDt) {
            this.pushDt = pushDt;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }
}
