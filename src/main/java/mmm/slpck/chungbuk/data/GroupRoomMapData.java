package mmm.slpck.chungbuk.data;

import java.util.ArrayList;
import java.util.List;

/**
 * [스터디룸/캐럴실 예약현황] Filled by studyRoomMapNew.do and carrelMap.do alike: one TimeList
 * per time period, each holding one TimeInfo per room (or per day) for that period.
 */
public class GroupRoomMapData extends ResultData {

    /**
     * Every string field starts as "", so a value never set reads as empty, not null.
     */
    private String roomName = ""; // 방 이름
    /**
     * Number of days shown, as a string; callers parse it with Integer.parseInt.
     */
    private String selectDay = ""; // 조회 일수
    /**
     * Starts empty, so getTimeList() never returns null unless setTimeList(null) is called.
     */
    private List<TimeList> timeList = new ArrayList<TimeList>();

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    /**
     * Integer.parseInt on the default "" throws NumberFormatException, so reading this before it
     * is set fails.
     */
    public String getSelectDay() {
        return selectDay;
    }

    public void setSelectDay(String selectDay) {
        this.selectDay = selectDay;
    }

    /**
     * Returns the stored list itself, so changes made through it change this object.
     */
    public List<TimeList> getTimeList() {
        return timeList;
    }

    /**
     * Stores the caller's list itself, without copying.
     */
    public void setTimeList(List<TimeList> timeList) {
        this.timeList = timeList;
    }

    // time_list
    public static class TimeList extends ResultItem {

        private String timePeriod = ""; // 시간대
        /**
         * The time_info entries of this period, added as their end tags arrive.
         */
        private List<TimeInfo> timeInfoList = new ArrayList<TimeInfo>();

        public String getTimePeriod() {
            return timePeriod;
        }

        public void setTimePeriod(String timePeriod) {
            this.timePeriod = timePeriod;
        }

        /**
         * Returns the stored list itself, so items added through it become part of this TimeList.
         */
        public List<TimeInfo> getTimeInfoList() {
            return timeInfoList;
        }

        /**
         * Stores the caller's list itself, without copying.
         */
        public void setTimeInfoList(List<TimeInfo> timeInfoList) {
            this.timeInfoList = timeInfoList;
        }
    }

    // time_info
    public static class TimeInfo extends ResultItem {

        private String timeRoomNo = ""; // 방 번호
        /**
         * The status code is kept as sent; nothing here maps it to a fixed set of values.
         */
        private String timeStatus = ""; // 예약 상태

        public String getTimeRoomNo() {
            return timeRoomNo;
        }

        public void setTimeRoomNo(String timeRoomNo) {
            this.timeRoomNo = timeRoomNo;
        }

        public String getTimeStatus() {
            return timeStatus;
        }

        public void setTimeStatus(String timeStatus) {
            this.timeStatus = timeStatus;
        }
    }
}
