/*
 * Holds the result of a book-location lookup: a list of Item entries, each describing where one
 * copy sits by location text, stack, map name, and shelf and column numbers. Every field starts as
 * an empty string and the list starts empty, so readers get "" or an empty list rather than null
 * unless a setter is handed null. Numeric values such as the shelf number and the column count
 * stay strings.
 */
package mmm.slpck.chungbuk.data;

import java.util.ArrayList;
import java.util.List;

/**
 * [도서위치정보]
 */
public class BookLocationInfoData extends ResultData {

    /**
     * Starts as an empty ArrayList; setList stores the passed reference without copying, so later
     * changes to that list show up here.
     */
    private List<Item> list = new ArrayList<Item>();

    public List<Item> getList() {
        return list;
    }

    public void setList(List<Item> list) {
        this.list = list;
    }

    // item
    public static class Item extends ResultItem {
        private String locationInfo = ""; // 도서위치
        private String shelfInfo = ""; // 도서서고
        private String mapName = ""; // 도서지도명
        private String columnUseYN = ""; // 복본기호 사용여부
        private String bookShelfNo = ""; // 도서서가번호
        /**
         * Kept as text like bookColumnNo; a caller comparing the two must parse both first.
         */
        private String totalColumnCnt = ""; // 도서서고 전체열개수
        private String bookColumnNo = ""; // 도서서가열번호

        public String getLocationInfo() {
            return locationInfo;
        }

        public void setLocationInfo(String locationInfo) {
            this.locationInfo = locationInfo;
        }

        public String getShelfInfo() {
            return shelfInfo;
        }

        public void setShelfInfo(String shelfInfo) {
            this.shelfInfo = shelfInfo;
        }

        public String getMapName() {
            return mapName;
        }

        public void setMapName(String mapName) {
            this.mapName = mapName;
        }

        public String getColumnUseYN() {
            return columnUseYN;
        }

        public void setColumnUseYN(String columnUseYN) {
            this.columnUseYN = columnUseYN;
        }

        public String getBookShelfNo() {
            return bookShelfNo;
        }

        public void setBookShelfNo(String bookShelfNo) {
            this.bookShelfNo = bookShelfNo;
        }

        public String getTotalColumnCnt() {
            return totalColumnCnt;
        }

        public void setTotalColumnCnt(String totalColumnCnt) {
            this.totalColumnCnt = totalColumnCnt;
        }

        public String getBookColumnNo() {
            return bookColumnNo;
        }

        public void setBookColumnNo(String bookColumnNo) {
            this.bookColumnNo = bookColumnNo;
        }
    }

}
