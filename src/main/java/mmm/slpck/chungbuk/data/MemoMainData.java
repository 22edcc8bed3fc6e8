package mmm.slpck.chungbuk.data;

import java.util.ArrayList;
import java.util.List;

/**
 * [게시판 메인] One item per board with its new-memo count and mark.
 */
public class MemoMainData extends ResultData {

    /**
     * Starts empty, so getList() never returns null unless setList(null) is called.
     */
    private List<Item> list = new ArrayList<Item>();

    /**
     * Returns the stored list itself, so changes made through it change this object.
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
         * Board code as memoMain.do sends it (groupId or memoGB tag).
         */
        private String groupId = ""; // 게시판 코드
        /**
         * Board type of a fixed row on the board screen (N, L or G); the parser leaves it "".
         */
        private String memoGb = ""; // 게시판 구분
        private String groupNm = ""; // 게시판 이름
        /**
         * A count kept as a string; Integer.parseInt on the default "" throws
         * NumberFormatException.
         */
        private String newCnt = ""; // 새 글 수
        /**
         * Stored as sent; it is not derived from newCnt here.
         */
        private String newYN = ""; // 새 글 여부 Y/N

        // 파서가 값을 채우는 빈 항목
        public Item() {

        }

        /**
         * A fixed row of the board screen, e.g. ("F", "L", 분실물 게시판): the code matched against
         * the memoMain.do items, the board type, and the title shown.
         */
        public Item(String groupId, String memoGb, String groupNm) {
            // memoGb has no setter, so this constructor is the only place it is ever given a
            // value.
            this.groupId = groupId;
            this.memoGb = memoGb;
            this.groupNm = groupNm;
        }

        /**
         * This code is the key used to match a fixed row against the items from memoMain.do.
         */
        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public String getMemoGb() {
            return memoGb;
        }

        public String getGroupNm() {
            return groupNm;
        }

        public void setGroupNm(String groupNm) {
            this.groupNm = groupNm;
        }

        public String getNewCnt() {
            return newCnt;
        }

        public void setNewCnt(String newCnt) {
            this.newCnt = newCnt;
        }

        public String getNewYN() {
            return newYN;
        }

        public void setNewYN(String newYN) {
            this.newYN = newYN;
        }
    }
}
