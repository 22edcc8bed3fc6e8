package mmm.slpck.chungbuk.data;

import java.util.ArrayList;
import java.util.List;

/**
 * [캐럴실 목록]
 */
public class CarrelListData extends ResultData {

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

        private String roomNo = ""; // 캐럴실 번호
        private String roomName = ""; // 캐럴실 이름
        /**
         * Stored as the raw string; it is not turned into a boolean here.
         */
        private String useYN = ""; // 사용여부
        /**
         * Seat count as a string; parse it before any arithmetic, and expect "" when it was never
         * set.
         */
        private String seatCnt = ""; // 좌석 수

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

        public String getSeatCnt() {
            return seatCnt;
        }

        public void setSeatCnt(String seatCnt) {
            this.seatCnt = seatCnt;
        }
    }
}
