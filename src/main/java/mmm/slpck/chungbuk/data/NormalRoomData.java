package mmm.slpck.chungbuk.data;

import java.util.ArrayList;
import java.util.List;

/**
 * [자리현황 - 열람실] One item per reading room; counts stay strings as the server sends them.
 */
public class NormalRoomData extends ResultData {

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

        private String roomNo = ""; // 열람실 번호
        private String roomName = ""; // 열람실 이름
        /**
         * Stored as the raw string; it is not turned into a boolean here.
         */
        private String useYN = ""; // 사용여부
        /**
         * Opening hours are raw strings and are not parsed or compared here.
         */
        private String timeStart = ""; // 운영 시작시간
        private String timeEnd = ""; // 운영 종료시간
        /**
         * totalSeat, useSeat and remainSeat are set separately; nothing here keeps remainSeat
         * equal to totalSeat minus useSeat, as with 100, 60 and 40.
         */
        private String totalSeat = ""; // 전체 좌석
        private String useSeat = ""; // 사용 좌석
        private String remainSeat = ""; // 잔여 좌석
        /**
         * Stored as sent; it is not computed from the seat counts here.
         */
        private String useRate = ""; // 이용률

        public String getRoomNo() {
            return roomNo;
        }

        public void setRoomNo(String roomNo) {
            this.roomNo = roomNo;
        }

        public String getRoomName() {
            return roomName;
        }

        public void setRoomName(String roomName) {
            this.roomName = roomName;
        }

        public String getUseYN() {
            return useYN;
        }

        public void setUseYN(String useYN) {
            this.useYN = useYN;
        }

        public String getTimeStart() {
            return timeStart;
        }

        public void setTimeStart(String timeStart) {
            this.timeStart = timeStart;
        }

        public String getTimeEnd() {
            return timeEnd;
        }

        public void setTimeEnd(String timeEnd) {
            this.timeEnd = timeEnd;
        }

        public String getTotalSeat() {
            return totalSeat;
        }

        public void setTotalSeat(String totalSeat) {
            this.totalSeat = totalSeat;
        }

        public String getUseSeat() {
            return useSeat;
        }

        public void setUseSeat(String useSeat) {
            this.useSeat = useSeat;
        }

        public String getRemainSeat() {
            return remainSeat;
        }

        public void setRemainSeat(String remainSeat) {
            this.remainSeat = remainSeat;
        }

        public String getUseRate() {
            return useRate;
        }

        public void setUseRate(String useRate) {
            this.useRate = useRate;
        }
    }
}
