/*
 * Holds one page of book reviews: the total count and page number as strings, plus a list of Item
 * rows, one per review. Item fields start as "" and are set one at a time; nothing here validates
 * or converts them.
 */
package mmm.slpck.chungbuk.data;

import java.util.ArrayList;
import java.util.List;

/**
 * [도서 리뷰]
 */
public class BookReviewData extends ResultData {

    /**
     * Both counts stay strings, so a caller needing numbers must parse them and handle the ""
     * default, which is not a number.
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
     * Returns the live list, not a copy, so adding or removing through it changes this object.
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

        private String reviewId = ""; // 리뷰 ID
        private String review = ""; // 리뷰 내용
        private String userNm = ""; // 작성자 이름
        private String userId = ""; // 작성자 ID
        private String writeDt = ""; // 작성일
        /**
         * Only a string; nothing here restricts it to Y or N, so a check for "Y" is false both for
         * the "" default and for any other text.
         */
        private String delYN = ""; // 수정/삭제 가능 여부 (Y = 내 리뷰)

        public String getReviewId() {
            return reviewId;
        }

        public void setReviewId(String reviewId) {
            this.reviewId = reviewId;
        }

        public String getReview() {
            return review;
        }

        public void setReview(String review) {
            this.review = review;
        }

        public String getUserNm() {
            return userNm;
        }

        public void setUserNm(String userNm) {
            this.userNm = userNm;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getWriteDt() {
            return writeDt;
        }

        public void setWriteDt(String writeDt) {
            this.writeDt = writeDt;
        }

        public String getDelYN() {
            return delYN;
        }

        public void setDelYN(String delYN) {
            this.delYN = delYN;
        }
    }
}
