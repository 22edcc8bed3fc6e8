/*
 * Models the notice list reply: the result code and message from ResultData plus a list of notice
 * items, each made of six string fields that are set one by one through setters and read back
 * through getters.
 */
package mmm.slpck.chungbuk.data;

import java.util.ArrayList;
import java.util.List;

/**
 * [공지사항]
 */
public class NoticeData extends ResultData {

    /**
     * Starts empty, so getList() never returns null unless setList(null) is called.
     */
    private List<Item> list = new ArrayList<Item>();

    /**
     * Returns the stored list itself, so items a caller adds or removes change this object.
     */
    public List<Item> getList() {
        return list;
    }

    /**
     * Stores the caller's list itself, without copying.
     */
    public void setList(List<Item> list) {
        this.list = list;
    }

    // item
    public static class Item extends ResultItem {

        /**
         * Each field starts as an empty string, so an unset field reads as "" rather than null; a
         * setter given null stores null as it is.
         */
        private String noticeId = ""; // 공지 ID
        private String title = ""; // 제목
        private String contents = ""; // 내용
        private String userId = ""; // 작성자 ID
        private String userNm = ""; // 작성자 이름
        /**
         * Kept as the raw string; nothing here parses it as a date.
         */
        private String noticeDt = ""; // 작성일

        public String getNoticeId() {
            return noticeId;
        }

        public void setNoticeId(String noticeId) {
            this.noticeId = noticeId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContents() {
            return contents;
        }

        public void setContents(String contents) {
            this.contents = contents;
        }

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

        public String getNoticeDt() {
            return noticeDt;
        }

        public void setNoticeDt(String noticeDt) {
            this.noticeDt = noticeDt;
        }
    }
}
