/*
 * Holds one page of memos: the total count and page number as strings, plus a list of Item rows,
 * one per memo. Each Item carries its id, group number, board code, text, writer and date. All of
 * these are strings that start as "" and are stored exactly as set, with nothing parsed or
 * checked.
 */
package mmm.slpck.chungbuk.data;

import java.util.ArrayList;
import java.util.List;

/**
 * [메모 목록] Filled by memoList.do and groupMemoContentList.do alike.
 */
public class MemoData extends ResultData {

    /**
     * Numeric in meaning but stored as text; it stays "" until a setter is called, so parse it
     * with that case in mind.
     */
    private String totCnt = ""; // 전체 갯수
    private String page = ""; // 페이지
    /**
     * Starts empty, so getList() never returns null unless setList(null) is called.
     */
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

    /**
     * Hands out the live list, not a copy; changes made through it reach this object.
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

        private String memoId = ""; // 메모 ID
        /**
         * groupMemoSeq and groupId are independent fields; setting one leaves the other unchanged,
         * and nothing here checks that they agree.
         */
        private String groupMemoSeq = ""; // 그룹 번호
        private String groupId = ""; // 게시판 구분
        private String contents = ""; // 내용
        private String userId = ""; // 작성자 ID
        private String userNm = ""; // 작성자 이름
        private String memoDt = ""; // 작성일
        /**
         * Free text with no check against Y or N; a test for "Y" fails for the "" default.
         */
        private String delYN = ""; // 삭제 가능 여부

        public String getMemoId() {
            return memoId;
        }

        public void setMemoId(String memoId) {
            this.memoId = memoId;
        }

        public String getGroupMemoSeq() {
            return groupMemoSeq;
        }

        public void setGroupMemoSeq(String groupMemoSeq) {
            this.groupMemoSeq = groupMemoSeq;
        }

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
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

        public String getMemoDt() {
            return memoDt;
        }

        public void setMemoDt(String memoDt) {
            this.memoDt = memoDt;
        }

        public String getDelYN() {
            return delYN;
        }

        public void setDelYN(String delYN) {
            this.delYN = delYN;
        }
    }
}
