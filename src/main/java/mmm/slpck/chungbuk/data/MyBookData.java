/*
 * Holds one page of the user's saved books: the total count and page number as strings, plus a
 * list of Item rows. Each row holds a book's id, title, author, publisher, year and call number.
 * All values start as "" and are stored exactly as set, with no parsing.
 */
package mmm.slpck.chungbuk.data;

import java.util.ArrayList;
import java.util.List;

/**
 * [나의서재]
 */
public class MyBookData extends ResultData {

    /**
     * Kept as text; parse it before doing arithmetic, and expect "" when it was never set.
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
     * Returns the live list, so a caller that mutates it changes this object.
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

        private String bookId = ""; // 도서 ID
        private String bookTitle = ""; // 도서명
        private String author = ""; // 저자
        private String publisher = ""; // 출판사
        /**
         * A string, not a number: leading zeros or non-digit text are kept exactly as set.
         */
        private String pubYear = ""; // 출판연도
        private String markNo = ""; // 청구기호

        public String getBookId() {
            return bookId;
        }

        public void setBookId(String bookId) {
            this.bookId = bookId;
        }

        public String getBookTitle() {
            return bookTitle;
        }

        public void setBookTitle(String bookTitle) {
            this.bookTitle = bookTitle;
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

        public String getMarkNo() {
            return markNo;
        }

        public void setMarkNo(String markNo) {
            this.markNo = markNo;
        }
    }
}
