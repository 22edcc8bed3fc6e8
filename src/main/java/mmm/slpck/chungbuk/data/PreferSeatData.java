package mmm.slpck.chungbuk.data;

import java.util.ArrayList;
import java.util.List;

/**
 * [선호좌석]
 */
public class PreferSeatData extends ResultData {

    /**
     * Starts empty, so getList() never returns null unless setList(null) is called.
     */
    private List<Item> list = new ArrayList<Item>();

    /**
     * Returns the stored list itself, not a copy.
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
         * All fields start as "", so getters return an empty string rather than null until a
         * setter stores something else.
         */
        private String roomNo = ""; // 열람실 번호
        private String roomNm = ""; // 열람실 이름
        private String seatNo = ""; // 좌석 번호
        /**
         * The flag is kept as a string, not a boolean; this class gives no meaning to its values.
         */
        private String isAssign = ""; // 배정 가능 여부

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

        public String getIsAssign() {
            return isAssign;
        }

        public void setIsAssign(String isAssign) {
            this.isAssign = isAssign;
        }
    }
}
