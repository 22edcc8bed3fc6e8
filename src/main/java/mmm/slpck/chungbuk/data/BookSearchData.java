/*
 * Deprecated holder for a book-search result: a total count plus a list of Item rows. Each row
 * carries two identifiers, bibliographic fields, holding library, shelf position, call number, and
 * lendable and reservable counts. All fields default to empty strings and the list to an empty
 * ArrayList, so unset values read as "" rather than null.
 */
package mmm.slpck.chungbuk.data;

import java.util.ArrayList;
import java.util.List;

/**
 * [실시간 대출/예약 확인 - 도서] - 사용안함
 */
@Deprecated
public class BookSearchData extends ResultData {

    /**
     * Set separately from list, so it can differ from list.size(); parse it before doing any
     * arithmetic.
     */
    private String totCnt = ""; // 전체 갯수
    private List<Item> list = new ArrayList<Item>();

    public String getTotCnt() {
        return totCnt;
    }

    public void setTotCnt(String totCnt) {
        this.totCnt = totCnt;
    }

    public List<Item> getList() {
        return list;
    }

    /**
     * Stores the given reference directly; a null argument replaces the empty default with null.
     */
    public void setList(List<Item> list) {
        this.list = list;
    }

    // item
    public static class Item extends ResultItem {

        private String recn = ""; // 식별번호
        private String regNo = ""; // 도서등록번호
        private String bookTitle = ""; // 도서제목
        private String author = ""; // 저자
        private String publisher = ""; // 출판사
        private String pubYear = ""; // 출판연도
        private String loc = ""; // 도서관
        private String position = ""; // 위치 ( 책꽂이 )
        private String callNumber = ""; // 청구기호
        /**
         * Both availability counts are strings defaulting to "", so an unset count reads as empty
         * rather than "0".
         */
        private String lendCount = ""; // 대출가능권수
        private String reserveCount = ""; // 예약가능권수

        public String getLoc() {
            return loc;
        }

        public void setLoc(String loc) {
            this.loc = loc;
        }

        public String getLendCount() {
            return lendCount;
        }

        public void setLendCount(String lendCount) {
            this.lendCount = lendCount;
        }

        public String getBookTitle() {
            return bookTitle;
        }

        public void setBookTitle(String bookTitle) {
            this.bookTitle = bookTitle;
        }

        public String getRecn() {
            return recn;
        }

        public void setRecn(String recn) {
            this.recn = recn;
        }

        public String getRegNo() {
            return regNo;
        }

        public void setRegNo(String regNo) {
            this.regNo = regNo;
        }

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public String getPublisher() {
            return publisher;
        }

        public void setPublisher(String publisher) {
            this.publisher = publisher;
        }

        public String getPubYear() {
            return pubYear;
        }

        public void setPubYear(String pubYear) {
            this.pubYear = pubYear;
        }

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public String getCallNumber() {
            return callNumber;
        }

        public void setCallNumber(String callNumber) {
            this.callNumber = callNumber;
        }


        public String getReserveCount() {
            return reserveCount;
        }

        public void setReserveCount(String reserveCount) {
            this.reserveCount = reserveCount;
        }
    }
}
