/*
 * Holds one page of room-use history: the total count and page number as strings, plus a list of
 * Item rows, one per use. Reading rooms, study rooms and carrels share the one Item type, and
 * roomGb tells them apart. Dates, times, status codes and reservation fields all stay as the
 * strings set, with no parsing or checks.
 */
package mmm.slpck.chungbuk.data;

import java.util.ArrayList;
import java.util.List;

/**
 * [열람실 이용내역] Reading room, study room and carrel history share this item; roomGb tells them apart.
 */
public class MySeatHistoryData extends ResultData {

    /**
     * Text, not a number; parse it before use and handle the "" default.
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
     * Returns the live list, not a copy; changes through it reach this object.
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

        private String useDt = ""; // 이용일
        /**
         * Free text with no check against R, G or C; the "" default or any other value matches
         * none of them.
         */
        private String roomGb = ""; // 구분 R/G/C
        private String roomNo = ""; // 방 번호
        private String roomNm = ""; // 방 이름
        private String seatNo = ""; // 좌석 번호
        /**
         * Start and end are separate strings; any duration has to be computed by the caller after
         * parsing both.
         */
        private String startTm = ""; // 시작시간
        private String endTm = ""; // 종료시간
        /**
         * status holds the code and statNm its display name. They are set separately, so nothing
         * here keeps them in step.
         */
        private String status = ""; // 상태 코드
        private String statNm = ""; // 상태 이름
        private String sRooomMainChkj = ""; // 대표 예약자 여부
        private String sRoomRerveNoj = ""; // 예약번호

        public String getUseDt() {
            return useDt;
        }

        public void setUseDt(String useDt) {
            this.useDt = useDt;
        }

        public String getRoomGb() {
            return roomGb;
        }

        public void setRoomGb(String roomGb) {
            this.roomGb = roomGb;
        }

        public String getRoomNo() {
            return roomNo;
        }

        public void setRoomNo(String roomNo) {
            this.roomNo = roomNo;
        }

        public String getRoomNm() {
            return roomNm;
        }

        public void setRoomNm(String roomNm) {
            this.roomNm = roomNm;
        }

        public String getSeatNo() {
            return seatNo;
        }

        public void setSeatNo(String seatNo) {
            this.seatNo = seatNo;
        }

        public String getStartTm() {
            return startTm;
        }

        public void setStartTm(String startTm) {
            this.startTm = startTm;
        }

        public String getEndTm() {
            return endTm;
        }

        public void setEndTm(String endTm) {
            this.endTm = endTm;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getStatNm() {
            return statNm;
        }

        public void setStatNm(String statNm) {
            this.statNm = statNm;
        }

        /**
         * Accessor names repeat the field spelling after get and set, lowercase s included, so
         * callers must use that exact form.
         */
        public String getsRooomMainChkj() {
            return sRooomMainChkj;
        }

        public void setsRooomMainChkj(String sRooomMainChkj) {
            this.sRooomMainChkj = sRooomMainChkj;
        }

        public String getsRoomRerveNoj() {
            return sRoomRerveNoj;
        }

        public void setsRoomRerveNoj(String sRoomRerveNoj) {
            this.sRoomRerveNoj = sRoomRerveNoj;
        }
    }
}
