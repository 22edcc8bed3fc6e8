package mmm.slpck.chungbuk.data;

import java.util.ArrayList;
import java.util.List;

/**
 * [스터디룸 목록]
 */
public class GroupRoomData extends ResultData {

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
         * Capacity as a string; parse it before any arithmetic, and expect "" when it was never
         * set.
         */
        private String seatCnt = ""; // 수용 인원
        private String roomName = ""; // 스터디룸 이름
        /**
         * Stored as given with no URL check; it is "" when never set.
         */
        private String photoUrl = ""; // 사진 URL

        public String getSeatCnt() {
            return seatCnt;
        }

        public void setSeatCnt(String seatCnt) {
            this.seatCnt = seatCnt;
        }

        public String getRoomName() {
            return roomName;
        }

        public void setRoomName(String roomName) {
            this.roomName = roomName;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }

        public void setPhotoUrl(String photoUrl) {
            this.photoUrl = photoUrl;
        }
    }
}
