/*
 * Deprecated holder for book-return history: totCnt plus a list of Item rows with library, loan
 * type, identifiers, bibliographic data, loan and return dates, status and reservation number. The
 * setters for pubYear, loanDt and returnDt replace every "/" with ".", so values passed through
 * them come back with dots. All other setters store their input as given. Fields default to empty
 * strings and the list to an empty ArrayList.
 */
package mmm.slpck.chungbuk.data;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * [도서반납이력 조회]
 */
@Deprecated
public class MyLibHistoryData extends ResultData {

    /**
     * Total as text; it is set apart from list and never checked against its size.
     */
    private String totCnt = ""; // 반납 총 갯수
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

    public void setList(List<Item> list) {
        this.list = list;
    }

    // item
    public static class Item extends ResultItem {

        private String lendLoc = ""; // 도서관코드
        private String lendLocName = ""; // 도서관이름
        private String lendType = ""; // 대출유형
        private String regNo = ""; // 도서번호
        private String recn = ""; // 식별번호
        private String bookTitle = ""; // 도서명
        private String loanDt = ""; // 대출일
        private String returnDt = ""; // 반납일
        private String lendstatus = ""; // 대출상태
        private String mrno = ""; // 예약번호

        /**
         * Bibliographic fields; of these, only pubYear is rewritten on set.
         */
        private String author = ""; // 저자
        private String publisher = ""; // 출판사
        private String pubYear = ""; // 출판연도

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

        public String getLendstatus() {
            return lendstatus;
        }

        public void setLendstatus(String lendstatus) {
            this.lendstatus = lendstatus;
        }

        public String getMrno() {
            return mrno;
        }

        public void setMrno(String mrno) {
            this.mrno = mrno;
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
            // Empty or null input is stored unchanged, which keeps replaceAll from running on
            // null; otherwise "a/b/c" becomes "a.b.c", and "/" has no special meaning in the
            // regex.
            this.pubYear = !TextUtils.isEmpty(pubYear) ? pubYear.replaceAll("/", ".") : pubYear;
        }

        public String getLoanDt() {
            return loanDt;
        }

        public void setLoanDt(String loanDt) {
            // Same rule as setPubYear: a loan date written with slashes is stored with dots, while
            // null and "" pass through untouched.
            this.loanDt = !TextUtils.isEmpty(loanDt) ? loanDt.replaceAll("/", ".") : loanDt;
        }

        public String getReturnDt() {
            return returnDt;
        }

        public void setReturnDt(String returnDt) {
            // Return dates get the same slash-to-dot rewrite, so loanDt and returnDt end up in one
            // format.
            this.returnDt = !TextUtils.isEmpty(returnDt) ? returnDt.replaceAll("/", ".") : returnDt;
        }
    }

}
