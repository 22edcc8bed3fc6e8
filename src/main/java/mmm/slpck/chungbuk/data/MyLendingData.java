/*
 * Deprecated holder for a user's current loans: totalCount plus a list of Item rows. Each Item
 * pairs the lending library's code and name with the book's identifiers and bibliographic data,
 * the loan and due dates, and renewal details: a check value, a message and a reservation number.
 * Unlike the return-history holder, dates here are stored exactly as set, with no separator
 * rewriting. Every field defaults to an empty string and the list to an empty ArrayList.
 */
package mmm.slpck.chungbuk.data;

import java.util.ArrayList;
import java.util.List;

/**
 * [내대출 목록정보]
 */
@Deprecated
public class MyLendingData extends ResultData {

    /**
     * Count as text, set independently of list, so it can disagree with list.size().
     */
    private String totalCount = ""; // 대출 갯수
    private List<Item> list = new ArrayList<Item>();

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public List<Item> getList() {
        return list;
    }

    /**
     * Keeps the caller's list reference instead of copying it.
     */
    public void setList(List<Item> list) {
        this.list = list;
    }

    // item
    public static class Item extends ResultItem {

        /**
         * lendLoc is the code and lendLocName the display name of the same library; keep the two
         * in step when setting either.
         */
        private String lendLoc = ""; // 도서관 아이디
        private String lendLocName = ""; // 도서관 이름
        private String lendType = ""; // 대출유형
        private String regNo = ""; // 도서번호
        private String recn = ""; // 식별번호
        private String bookTitle = ""; // 도서명
        private String author = ""; // 저자
        private String publisher = ""; // 출판사
        private String pubYear = ""; // 출판연도
        /**
         * Loan and due dates are plain strings in whatever format arrives.
         */
        private String loanDt = ""; // 대출일
        private String dueDate = ""; // 반납예정일
        /**
         * renewCheck and renewMessage travel together; the message is free text, while the check
         * value is kept as an uninterpreted string.
         */
        private String renewCheck = ""; // 연장체크
        private String renewMessage = ""; // 연장메시지
        private String mrno = ""; // 예약번호

        public String getLendLoc() {
            return lendLoc;
        }

        public void setLendLoc(String lendLoc) {
            this.lendLoc = lendLoc;
        }

        public String getLendLocName() {
            return lendLocName;
        }

        public void setLendLocName(String lendLocName) {
            this.lendLocName = lendLocName;
        }

        public String getLendType() {
            return lendType;
        }

        public void setLendType(String lendType) {
            this.lendType = lendType;
        }

        public String getRegNo() {
            return regNo;
        }

        public void setRegNo(String regNo) {
            this.regNo = regNo;
        }

        public String getRecn() {
            return recn;
        }

        public void setRecn(String recn) {
            this.recn = recn;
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

        public String getLoanDt() {
            return loanDt;
        }

        public void setLoanDt(String loanDt) {
            this.loanDt = loanDt;
        }

        public String getDueDate() {
            return dueDate;
        }

        /**
         * Stored verbatim; any date formatting has to happen before calling this setter or after
         * reading the value back.
         */
        public void setDueDate(String dueDate) {
            this.dueDate = dueDate;
        }

        public String getRenewCheck() {
            return renewCheck;
        }

        public void setRenewCheck(String renewCheck) {
            this.renewCheck = renewCheck;
        }

        public String getRenewMessage() {
            return renewMessage;
        }

        public void setRenewMessage(String renewMessage) {
            this.renewMessage = renewMessage;
        }

        public String getMrno() {
            return mrno;
        }

        public void setMrno(String mrno) {
            this.mrno = mrno;
        }
    }

}
