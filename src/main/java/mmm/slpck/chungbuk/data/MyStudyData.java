package mmm.slpck.chungbuk.data;

import java.util.ArrayList;
import java.util.List;

/**
 * [나의학습] This month's study time and one item per month for the chart.
 */
public class MyStudyData extends ResultData {

    /**
     * Kept as the server's string; it is not summed from the monthly items here.
     */
    private String todayStudyTm = ""; // 이번달 총 이용시간
    /**
     * Starts empty, so getList() never returns null unless setList(null) is called.
     */
    private List<Item> list = new ArrayList<Item>();

    public String getTodayStudyTm() {
        return todayStudyTm;
    }

    public void setTodayStudyTm(String todayStudyTm) {
        this.todayStudyTm = todayStudyTm;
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
         * Year and month are separate strings, not parsed or checked for range here.
         */
        private String year = ""; // 연도
        private String month = ""; // 월
        /**
         * To get a number, split on the colons and parse each part; for example, 01:30:00 is
         * 1*3600 + 30*60 = 5400 seconds.
         */
        private String totStudyTm = ""; // 이용시간 HH:MM:SS

        public String getYear() {
            return year;
        }

        public void setYear(String year) {
            this.year = year;
        }

        public String getMonth() {
            return month;
        }

        public void setMonth(String month) {
            this.month = month;
        }

        public String getTotStudyTm() {
            return totStudyTm;
        }

        public void setTotStudyTm(String totStudyTm) {
            this.totStudyTm = totStudyTm;
        }
    }
}
