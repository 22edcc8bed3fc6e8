package mmm.slpck.chungbuk.data;

import java.util.ArrayList;
import java.util.List;

/**
 * [그룹 게시판 목록]
 */
public class GroupBoardData extends ResultData {

    /**
     * Count and page stay strings; Integer.parseInt on the default "" throws
     * NumberFormatException.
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
         * A string, so sorting by it puts "10" before "9"; parse it for numeric order.
         */
        private String groupMemoSeq = ""; // 그룹 번호
        private String groupMemoName = ""; // 그룹 이름
        /**
         * Stored as sent; nothing here limits it to Y or N.
         */
        private String delYN = ""; // 삭제 가능 여부

        public String getGroupMemoSeq() {
            return groupMemoSeq;
        }

        public void setGroupMemoSeq(String groupMemoSeq) {
            this.groupMemoSeq = groupMemoSeq;
        }

        public String getGroupMemoName() {
            return groupMemoName;
        }

        public void setGroupMemoName(String groupMemoName) {
            this.groupMemoName = groupMemoName;
        }

        public String getDelYN() {
            return delYN;
        }

        public void setDelYN(String delYN) {
            this.delYN = delYN;
        }
    }
}
