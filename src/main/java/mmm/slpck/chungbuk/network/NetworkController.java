package mmm.slpck.chungbuk.network;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;

import mmm.slpck.chungbuk.preference.Preference;

/**
 * Communication Class
 */
public class NetworkController extends VolleyManager {
    /**
     * Page size sent as "rows" by every paged list call in this class, so each page asks for up to
     * 100 entries.
     */
    private static final int DEFAULT_ROWS = 100;

    /**
     * Shared instance, created lazily under mLock and set back to null by clear().
     */
    private static NetworkController mInstance;
    private static final Object mLock = new Object();

    private Preference mPreference;

    /**
     * Returns the single controller and builds it on first use. The lock makes concurrent first
     * calls share one instance. Calls that read the user id fail until init has run, because
     * mPreference stays null until then.
     */
    public static NetworkController getInstance() {
        synchronized (mLock) {
            if (mInstance == null)
                mInstance = new NetworkController();

            return mInstance;
        }
    }

    /**
     * Private so that instances come only from getInstance.
     */
    private NetworkController() {

    }

    @Override
    public void init(Context context) {
        // Base setup runs first, then the preference handle that getUserId reads.
        super.init(context);

        mPreference = Preference.getInstance(context);
    }

    @Override
    public void clear() {
        // Dropping the instance means the next getInstance returns a new controller, which needs
        // init again before any call that reads the user id.
        super.clear();
        mInstance = null;
    }

    /**
     * Convenience method for getting user id.
     *
     * @return user id
     */
    private String getUserId() {
        // Reads the stored id on every call, so each request uses the current value. A
        // NullPointerException is thrown here if init has not run.
        return mPreference.getUserId();
    }

    /**
     * Requests the user key.
     *
     * @param userID user id
     */
    public void getUserKey(String userID) {
        // Takes the id as an argument instead of reading preferences, so this works before any
        // user id is stored.
        RequestParams params = new RequestParams();
        params.addBody("userID", userID);
        executeRequest(Request.Method.POST, RestApi.getUrl(RestApi.USER_KEY), params, RestApi.USER_KEY);
    }

    /**
     * Login service
     *
     * @param userID user id
     * @param pwd    user pwd
     */
    public void login(String userID, String pwd) {
        // Also uses the given id, not the stored one. deviceGB is the literal "A", as in
        // registerPushKey and checkUpdateVersion.
        RequestParams params = new RequestParams();
        params.addBody("userID", userID);
        params.addBody("pwd", pwd);
        params.addBody("deviceGB", "A");
        executeRequest(Request.Method.POST, RestApi.getUrl(RestApi.LOGIN), params, RestApi.LOGIN);
    }

    /**
     * This call to register a push key.
     *
     * @param userID  user id
     * @param pushKey registered push key
     */
    public void registerPushKey(String userID, String pushKey) {
        RequestParams params = new RequestParams();
        params.addBody("userID", userID);
        params.addBody("deviceGB", "A");
        params.addBody("pushKey", pushKey);
        executeRequest(Request.Method.POST, RestApi.getUrl(RestApi.PUSH_KEY_INSERT), params, RestApi.PUSH_KEY_INSERT);
    }

    /**
     * My Information
     */
    public void getIdCard() {
        RequestParams params = new RequestParams();
        params.addBody("userID", getUserId());
        executeRequest(Request.Method.POST, RestApi.getUrl(RestApi.ID_CARD), params, RestApi.ID_CARD);
    }

    /**
     * Test Purpose
     */
    public void getIdCardTest() {
        // Same endpoint, body and tag as getIdCard.
        RequestParams params = new RequestParams();
        params.addBody("userID", getUserId());
        executeRequest(Request.Method.POST, RestApi.getUrl(RestApi.ID_CARD), params, RestApi.ID_CARD);
    }

    /**
     * Today Activation.
     */
    public void getTodayActivation() {
        RequestParams params = new RequestParams();
        params.addBody("userID", getUserId());
        executeRequest(Request.Method.POST, RestApi.getUrl(RestApi.TODAY_ACT), params, RestApi.TODAY_ACT);
    }


    /**
     * My page study information.
     */
    public void getMyPageStudy() {
        RequestParams params = new RequestParams();
        params.addBody("userID", getUserId());
        executeRequest(Request.Method.POST, RestApi.getUrl(RestApi.MY_PAGE_STUDY), params, RestApi.MY_PAGE_STUDY);
    }

    /**
     * @deprecated does nothing
     */
    @Deprecated
    public void getMyPageLib() {
    }

    /**
     * You can get the list of books being checked out.
     */
    public void getMyLendingList() {
        RequestParams params = new RequestParams();
        // Uses the key "user_id", not the "userID" used by most calls in this class.
        params.addBody("user_id", getUserId());
        executeRequest(Request.Method.GET, "https://203.0.113.10:8081/test/GetBookLendInfo.asp", params, RestApi.MY_LENDING_LIST);
    }

    /**
     * You can inquire the list of books that have been borrowed.
     *
     * @param year year
     */
    public void getMyLoanHistory(String year) {
        RequestParams params = new RequestParams();
        params.addBody("user_id", getUserId());
        // year is optional. A null or empty value leaves the key out instead of sending an empty
        // year.
        if (!TextUtils.isEmpty(year))
            params.addBody("year", year);

        executeRequest(Request.Method.GET, "https://203.0.113.10:8081/test/GetBookLendHistory.asp", params, RestApi.MY_LOAN_HISTORY);
    }

    /**
     * Get the book's details.
     *
     * @param ContentsId contents id
     */
    public void getBookDetail(String ContentsId) {
        RequestParams params = new RequestParams();
        params.addBody("ContentsId", ContentsId);
        // The tag is the request URL string itself, not a RestApi constant.
        executeRequest(Request.Method.POST, "https://203.0.113.10:8081/test/ContentsDetail.asp", params, "https://203.0.113.10:8081/test/ContentsDetail.asp");
    }

    /**
     * Book Review list Inquiry.
     *
     * @param bookId book id
     * @param page   page number
     */
    public void getReviewList(String bookId, int page) {
        RequestParams params = new RequestParams();
        params.addBody("userID", getUserId());
        params.addBody("bookID", bookId);
        // page is sent as given, with rows fixed at DEFAULT_ROWS.
        params.addBody("page", String.valueOf(page));
        params.addBody("rows", String.valueOf(DEFAULT_ROWS));
        executeRequest(Request.Method.POST, RestApi.getUrl(RestApi.BOOK_REVIEW_LIST), params, RestApi.BOOK_REVIEW_LIST);
    }

    /**
     * Extend the loan of a book.
     *
     * @param BookId book id
     */
    public void getBookLoanExtend(String BookId) {
        RequestParams params = new RequestParams();
        // Only BookId is sent; unlike most calls, no user id is added.
        params.addBody("BookId", BookId);
        executeRequest(Request.Method.GET, "https://203.0.113.10:8081/test/LoanExtension.asp", params, RestApi.BOOK_LOAN_EXT);
    }

    /**
     * Writing book review.
     *
     * @param bookId book id
     * @param review review
     */
    public void writeReview(String bookId, String review) {
        RequestParams params = new RequestParams();
        params.addBody("userID", getUserId());
        params.addBody("bookID", bookId);
        params.addBody("review", review);
        executeRequest(Request.Method.POST, RestApi.getUrl(RestApi.WRITE_BOOK_REVIEW), params, RestApi.WRITE_BOOK_REVIEW);
    }

    /**
     * Edit a review.
     *
     * @param seqID  seq id
     * @param review review
     */
    public void editReview(String seqID, String review) {
        RequestParams params = new RequestParams();
        params.addBody("userID", getUserId());
        // The review is identified by seqID here, while writeReview sends bookID.
        params.addBody("seqID", seqID);
        params.addBody("review", review);
        executeRequest(Request.Method.POST, RestApi.getUrl(RestApi.UPDATE_BOOK_REVIEW), params, RestApi.UPDATE_BOOK_REVIEW);
    }

    /**
     * Delete Review.
     *
     * @param reviewId seq id
     */
    public void deleteReview(String reviewId) {
        RequestParams params = new RequestParams();
        params.addBody("userID", getUserId());
        // The reviewId argument goes out under the key "seqID".
        params.addBody("seqID", reviewId);
        executeRequest(Request.Method.POST, RestApi.getUrl(RestApi.DELETE_BOOK_REVIEW), params, RestApi.DELETE_BOOK_REVIEW);
    }

    /**
     * My current seat status.
     */
    public void getMySeatStatus() {
        RequestParams params = new RequestParams();
        params.addBody("userID", getUserId());
        executeRequest(Request.Method.POST, RestApi.getUrl(RestApi.MY_SEAT_STATUS), params, RestApi.MY_SEAT_STATUS);
    }

    /**
     * My seat history for a room type.
     *
     * @param page   page number
     * @param roomGb room gb
     */
    public void getMySeatHistory(int page, String roomGb) {
        RequestParams params = new RequestParams();
        params.addBody("userID", getUserId());
        params.addBody("roomGB", roomGb);
        params.addBody("page", String.valueOf(page));
        params.addBody("rows", String.valueOf(DEFAULT_ROWS));
        // The tag is the constant, then "_", then roomGb, so each room type has its own tag. A
        // listener must match the suffixed string, not the bare MY_SEAT_HISTORY.
        executeRequest(Request.Method.POST, RestApi.getUrl(RestApi.MY_SEAT_HISTORY), params, RestApi.MY_SEAT_HISTORY + "_" + roomGb);
    }

    /**
     * Extend the use of a seat.
     *
     * @param roomNo Room number
     * @param seatNo Seat number
     */
    public void setContinuationSeat(String roomNo, String seatNo) {
        RequestParams params = new RequestParams();
        params.addBody("userID", getUserId());
        params.addBody("roomNo", roomNo);
        params.addBody("seatNo", seatNo);
        executeRequest(Request.Method.POST, RestApi.getUrl(RestApi.CONTINUATION_SEAT), params, RestApi.CONTINUATION_SEAT);
    }

    /**
     * Return a seat.
     *
     * @param roomNo Room number
     * @param seatNo Seat number
     */
    public void setReturnSeat(String roomNo, String seatNo) {
        RequestParams params = new RequestParams();
        params.addBody("userID", getUserId());
        params.addBody("roomNo", roomNo);
        params.addBody("seatNo", seatNo);
        executeRequest(Request.Method.POST, RestApi.getUrl(RestApi.RETURN_SEAT), params, RestApi.RETURN_SEAT);
    }

    /**
     * Cancel a study room reservation.
     *
     * @param reserveNo reserve number
     */
    public void setCancelSeat(String reserveNo) {
        RequestParams params = new RequestParams();
        params.addBody("userID", getUserId());
        params.addBody("reserveNo", reserveNo);
        executeRequest(Request.Method.POST, RestApi.getUrl(RestApi.CANCEL_SROOM), params, RestApi.CANCEL_SROOM);
    }

    /**
     * You can get lists of books of a specific keywords matching.
     *
     * @param keyword keyword
     * @param page    page number
     */
    public void getBookSearch(String keyword, int page) {
        RequestParams params = new RequestParams();
        // keyword is sent under "all", and max is fixed at 20.
        params.addBody("all", keyword);
        params.addBody("max", "20");
        // page is 1-based here: page 1 sends offset "0" and page 3 sends "2". Page 0 would send
        // "-1".
        params.addBody("offset", (page - 1) + "");
        // The tag is the request URL string, as in getBookDetail.
        executeRequest(Request.Method.GET, "https://203.0.113.10:8081/test/ContentsSearch.asp", params, "https://203.0.113.10:8081/test/ContentsSearch.asp");
    }

    /**
     * You can get a list of books you have.
     */
    public void getMyBookList(int page) {
        RequestParams params = new RequestParams();
        params.addBody("userID", getUserId());
        params.addBody("page", String.valueOf(page));
        params.addBody("rows", String.valueOf(DEFAULT_ROWS));
        executeRequest(Request.Method.POST, RestApi.getUrl(RestApi.MY_BOOK_LIST), params, RestApi.MY_BOOK_LIST);
    }

    /**
     * Unregister the book I have.
     *
     * @param bookId book id
     */
    public void deleteMyBook(String bookId) {
        RequestParams params = new RequestParams();
        params.addBody("userID", getUserId());
        params.addBody("bookID", bookId);
        // Same endpoint and tag as addMyBook. Only crud differs, "D" here and "I" there, so a
        // listener sees both results under MY_BOOK_REG.
        params.addBody("crud", "D");
        executeRequest(Request.Method.POST, RestApi.getUrl(RestApi.MY_BOOK_REG), params, RestApi.MY_BOOK_REG);
    }

    /**
     * Register the book I have.
     *
     * @param bookId book id
     */
    public void addMyBook(String bookId) {
        RequestParams params = new RequestParams();
        params.addBody("userID", getUserId());
        params.addBody("bookID", bookId);
        // See deleteMyBook: same endpoint and tag, told apart only by crud.
        params.addBody("crud", "I");
        executeRequest(Request.Method.POST, RestApi.getUrl(RestApi.MY_BOOK_REG), params, RestApi.MY_BOOK_REG);
    }


    /**
     * Get the book information.
     *
     * @param bookId book id
     */
    public void getBookInfo(String bookId) {
        RequestParams params = new RequestParams();
        params.addBody("book_id", bookId);
        // Built from getOpenApiUrl, not getUrl, and uses snake_case keys, like setNfcBookLoan.
        executeRequest(Request.Method.GET, RestApi.getOpenApiUrl(RestApi.GET_BOOK_INFO), params, RestApi.GET_BOOK_INFO);

    }

    /**
     * Loan a book read by NFC.
     *
     * @param bookId book id
     */
    public void setNfcBookLoan(String bookId) {
        RequestParams params = new RequestParams();
        params.addBody("user_id", getUserId());
        params.addBody("book_id", bookId);
        executeRequest(Request.Method.GET, RestApi.getOpenApiUrl(RestApi.NFC_BOOK_RENT), params, RestApi.NFC_BOOK_RENT);
    }

    /**
     * @param bookId book id
     * @deprecated does nothing
     */
    @Deprecated
    public void checkLendAble(String bookId) {
    }

    /**
     * You will receive the entire seat status list.
     *
     * @param libGB lib gb
     */
    public void getSeatStatusList(String libGB) {
        RequestParams params = new RequestParams();
        params.addBody("libGB", libGB);
        executeRequest(Request.Method.POST, RestApi.getUrl(RestApi.SEAT_STATUS_LIST_NEW), params, RestApi.SEAT_STATUS_LIST_NEW);
    }

    /**
     * Get the study room list.
     *
     * @param libGB lib gb
     */
    public void getStudyRoom(String libGB) {
        RequestParams params = new RequestParams();
        params.addBody("libGB", libGB);
        executeRequest(Request.Method.POST, RestApi.getUrl(RestApi.SROOM_LIST), params, RestApi.SROOM_LIST);
    }

    /**
     * You will receive the room map information reserved.
     *
     * @param seatCnt     seat cnt
     * @param reserveDate reserve date
     * @param libGB       lib gb
     */
    public void getStudyRoomMap(String seatCnt, String reserveDate, String libGB) {
        RequestParams params = new RequestParams();
        params.addBody("seatCnt", seatCnt);
        params.addBody("reserveDate", reserveDate);
        params.addBody("libGB", libGB);
        executeRequest(Request.Method.POST, RestApi.getUrl(RestApi.SROOM_MAP), params, RestApi.SROOM_MAP);
    }


    /**
     * Assign a seat in the reading room.
     *
     * @param roomNo 예약할 열람실 번호
     * @param seatNo 예약할 좌석 번호
     */
    public void setSeatTicketing(String roomNo, String seatNo) {
        RequestParams params = new RequestParams();
        params.addBody("userID", getUserId());
        params.addBody("roomNo", roomNo);
        params.addBody("seatNo", seatNo);
        executeRequest(Request.Method.POST, RestApi.getUrl(RestApi.ASSIGN_SEAT), params, RestApi.ASSIGN_SEAT);
    }

    /**
     * Reserve a study room for a group.
     *
     * @param userIds     user ids
     * @param userNames   user names
     * @param reserveDate reserve date
     * @param roomNo      room number
     * @param startTime   start time
     * @param useTime     use time
     */
    public void applyReserveGroup(String userIds, String userNames, String reserveDate,
                                  String roomNo, String startTime, String useTime) {
        RequestParams params = new RequestParams();
        // userID carries the caller-supplied userIds, not the stored id from getUserId.
        params.addBody("userID", userIds);
        params.addBody("userName", userNames);
        params.addBody("reserveDate", reserveDate);
        params.addBody("roomNo", roomNo);
        params.addBody("startTime", startTime);
        params.addBody("useTime", useTime);
        executeRequest(Request.Method.POST, RestApi.getUrl(RestApi.RESERVE_SROOM_NAME), params, RestApi.RESERVE_SROOM_NAME);
    }


    /**
     * Viewing the list of push notifications.
     *
     * @param pushGb push gb
     * @param page   page number
     */
    public void getMessage(String pushGb, final int page) {
        RequestParams params = new RequestParams();
        params.addBody("userID", getUserId());
        params.addBody("pushGB", pushGb);
        // The key is "Page" with a capital P, unlike the "page" key of the other paged calls.
        params.addBody("Page", String.valueOf(page));
        params.addBody("rows", String.valueOf(DEFAULT_ROWS));
        executeRequest(Request.Method.POST, RestApi.getUrl(RestApi.PUSH_LIST), params, RestApi.PUSH_LIST);
    }

    /**
     * To the group memo board you will receive an updated list.
     *
     * @param page page number
     */
    public void getGroupBoardList(final int page) {
        RequestParams params = new RequestParams();
        params.addBody("userID", getUserId());
        params.addBody("page", String.valueOf(page));
        params.addBody("rows", String.valueOf(DEFAULT_ROWS));
        executeRequest(Request.Method.POST, RestApi.getUrl(RestApi.GROUP_MEMO_LIST), params, RestApi.GROUP_MEMO_LIST);
    }

    /**
     * Memo board main.
     */
    public void getMemoMain() {
        RequestParams params = new RequestParams();
        params.addBody("userID", getUserId());
        executeRequest(Request.Method.POST, RestApi.getUrl(RestApi.MEMO_MAIN), params, RestApi.MEMO_MAIN);
    }

    /**
     * You will inquire the name of the library.
     *
     * @param libGB lib gb
     */
    public void getLibraryName(String libGB) {
        RequestParams params = new RequestParams();
        params.addBody("libGB", libGB);
        executeRequest(Request.Method.POST, RestApi.getUrl(RestApi.GET_LIBRARY_NAME), params, RestApi.GET_LIBRARY_NAME);
    }

    /**
     * You will receive a list of posts from the memo board.
     *
     * @param memoGb  memo gb
     * @param keyword keyword
     * @param page    page number
     */
    public void getMemoList(String memoGb, String keyword, int page) {
        RequestParams params = new RequestParams();
        params.addBody("userID", getUserId());
        params.addBody("memoGB", memoGb);
        params.addBody("keyword", keyword);
        params.addBody("page", String.valueOf(page));
        params.addBody("rows", String.valueOf(DEFAULT_ROWS));
        // The tag is suffixed with "_" and memoGb, as in getMySeatHistory.
        executeRequest(Request.Method.POST, RestApi.getUrl(RestApi.MEMO_LIST), params, RestApi.MEMO_LIST + "_" + memoGb);
    }

    /**
     * Lists the posts of one group memo. groupId goes out as groupMemoSeq, memoGb is not added to
     * the body, and the tag is not suffixed.
     */
    public void getGroupMemoList(String memoGb, String groupId, String keyword, int page) {
        RequestParams params = new RequestParams();
        params.addBody("userID", getUserId());
        params.addBody("groupMemoSeq", groupId);
        params.addBody("page", String.valueOf(page));
        params.addBody("rows", String.valueOf(DEFAULT_ROWS));
        params.addBody("keyword", keyword);
        executeRequest(Request.Method.POST, RestApi.getUrl(RestApi.GROUP_MEMO_CONTENT_LIST), params, RestApi.GROUP_MEMO_CONTENT_LIST);
    }


    /**
     * Write a memo.
     *
     * @param memoGb   memo gb
     * @param groupId  group id
     * @param memoId   memo id(seq id)
     * @param contents contents
     */
    public void writeMemo(String memoGb, String groupId, String memoId, String contents) {
        RequestParams params = new RequestParams();
        params.addBody("userID", getUserId());
        params.addBody("memoGB", memoGb);
        // groupId and memoId are optional; a null or empty value leaves its key out.
        if (!TextUtils.isEmpty(groupId)) {
            params.addBody("groupId", groupId);
        }
        if (!TextUtils.isEmpty(memoId)) {
            params.addBody("memoId", memoId);
        }
        params.addBody("contents", contents);
        executeRequest(Request.Method.POST, RestApi.getUrl(RestApi.WRITE_MEMO), params, RestApi.WRITE_MEMO);
    }

    /**
     * Submit the contents of the group memos.
     *
     * @param groupId  group id
     * @param contents contents
     */
    public void writeGroupMemo(String groupId, String contents) {
        RequestParams params = new RequestParams();
        params.addBody("userID", getUserId());
        params.addBody("groupMemoSeq", groupId);
        params.addBody("contents", contents);
        executeRequest(Request.Method.POST, RestApi.getUrl(RestApi.WRITE_GROUP_MEMO), params, RestApi.WRITE_GROUP_MEMO);
    }

    /**
     * Delete memo.
     *
     * @param memoGb  memo gb
     * @param groupId group id
     * @param memoId  memo id (seq id)
     */

    public void deleteMemo(String memoGb, String groupId, String memoId) {
        RequestParams params = new RequestParams();
        params.addBody("userID", getUserId());
        params.addBody("memoGB", memoGb);
        // groupId is optional, but seqID is always added, even when memoId is empty.
        if (!TextUtils.isEmpty(groupId)) {
            params.addBody("groupId", groupId);
        }
        params.addBody("seqID", memoId);
        // The tag is suffixed with memoGb, matching getMemoList.
        executeRequest(Request.Method.POST, RestApi.getUrl(RestApi.DELETE_MEMO), params, RestApi.DELETE_MEMO + "_" + memoGb);
    }

    /**
     * Delete the contents of the group memos.
     *
     * @param groupId group id
     * @param memoId  memo id (seq id)
     */
    public void deleteGroupMemo(String groupId, String memoId) {
        RequestParams params = new RequestParams();
        params.addBody("userID", getUserId());
        params.addBody("groupMemoSeq", groupId);
        params.addBody("seqID", memoId);
        executeRequest(Request.Method.POST, RestApi.getUrl(RestApi.DEL_GROUP_MEMO), params, RestApi.DEL_GROUP_MEMO);
    }

    /**
     * Create a group memo.
     *
     * @param memoNm memo name
     */
    public void makeGroup(String memoNm) {
        RequestParams params = new RequestParams();
        params.addBody("userID", getUserId());
        params.addBody("groupMemoName", memoNm);
        executeRequest(Request.Method.POST, RestApi.getUrl(RestApi.GROUP_CREATE_MEMO), params, RestApi.GROUP_CREATE_MEMO);
    }

    /**
     * @param memoGb  memo gb
     * @param groupId group id
     * @param memoId  memo id
     * @param msg     msg
     * @deprecated does nothing
     */
    @Deprecated
    public void sendMsg(String memoGb, String groupId, String memoId, String msg) {
    }

    /**
     * Get the push settings.
     */
    public void getAppSettings() {
        RequestParams params = new RequestParams();
        params.addBody("userID", getUserId());
        executeRequest(Request.Method.POST, RestApi.getUrl(RestApi.PUSH_SETTING_LIST), params, RestApi.PUSH_SETTING_LIST);
    }

    /**
     * Save the push settings.
     *
     * @param pushIds push ids
     */
    public void setAppSetting(String pushIds) {
        RequestParams params = new RequestParams();
        params.addBody("userID", getUserId());
        // A null or empty pushIds leaves pushID out entirely instead of sending an empty value.
        if (!TextUtils.isEmpty(pushIds)) {
            params.addBody("pushID", pushIds);
        }
        executeRequest(Request.Method.POST, RestApi.getUrl(RestApi.PUSH_SETTING), params, RestApi.PUSH_SETTING);
    }

    /**
     * You will inquire your preferred seat.
     */
    public void getPreferSeat() {
        RequestParams params = new RequestParams();
        params.addBody("userID", getUserId());
        executeRequest(Request.Method.POST, RestApi.getUrl(RestApi.MY_SELECT_SEAT), params, RestApi.MY_SELECT_SEAT);
    }

    /**
     * Register a preferred seat.
     *
     * @param newRoomNo 열람실 번호
     * @param newSeatNo 좌석 번호
     */
    public void setPreferSeat(String newRoomNo, String newSeatNo) {
        RequestParams params = new RequestParams();
        params.addBody("userID", getUserId());
        params.addBody("roomNo", newRoomNo);
        params.addBody("seatNo", newSeatNo);
        // Same endpoint and tag as deletePreferSeat. crud "I" here and "D" there selects the
        // action on the shared INSERT_MY_SELECT_SEAT endpoint.
        params.addBody("crud", "I");
        executeRequest(Request.Method.POST, RestApi.getUrl(RestApi.INSERT_MY_SELECT_SEAT), params, RestApi.INSERT_MY_SELECT_SEAT);
    }

    /**
     * Delete a preferred seat.
     *
     * @param roomNo 열람실 번호
     * @param seatNo 좌석 번호
     */
    public void deletePreferSeat(String roomNo, String seatNo) {
        RequestParams params = new RequestParams();
        params.addBody("userID", getUserId());
        params.addBody("roomNo", roomNo);
        params.addBody("seatNo", seatNo);
        params.addBody("crud", "D");
        executeRequest(Request.Method.POST, RestApi.getUrl(RestApi.INSERT_MY_SELECT_SEAT), params, RestApi.INSERT_MY_SELECT_SEAT);
    }


    /**
     * Get the notice list.
     *
     * @param page 페이지 번호
     */
    public void getNoticeList(int page) {
        RequestParams params = new RequestParams();
        // No user id is sent; the notice list takes paging only.
        params.addBody("page", String.valueOf(page));
        params.addBody("rows", String.valueOf(DEFAULT_ROWS));
        executeRequest(Request.Method.POST, RestApi.getUrl(RestApi.NOTICE_LIST), params, RestApi.NOTICE_LIST);
    }

    /**
     * Get the help details.
     *
     * @param helpGB help gb
     */
    public void getHelpDetail(int helpGB) {
        RequestParams params = new RequestParams();
        // Converted to a string because body values are strings.
        params.addBody("helpGB", String.valueOf(helpGB));
        executeRequest(Request.Method.POST, RestApi.getUrl(RestApi.HELP_DETAIL), params, RestApi.HELP_DETAIL);
    }

    /**
     * Check for an app update.
     *
     * @param appVersion app version
     */
    public void checkUpdateVersion(String appVersion) {
        RequestParams params = new RequestParams();
        params.addBody("appVersion", appVersion);
        params.addBody("deviceGB", "A");
        executeRequest(Request.Method.POST, RestApi.getUrl(RestApi.VERSION_CHECK), params, RestApi.VERSION_CHECK);
    }

    /**
     * NFC tag to turn off service.
     *
     * @param tagId tag id
     */
    public void setNfcTagOff(String tagId) {
        RequestParams params = new RequestParams();
        params.addBody("tagID", tagId);
        // tagInfo is always the literal "OFF".
        params.addBody("tagInfo", "OFF");
        executeRequest(Request.Method.POST, RestApi.getUrl(RestApi.SET_TAG_OFF), params, RestApi.SET_TAG_OFF);
    }

    /**
     * Service to test the push send test.
     *
     * @param pushMsg push msg
     */
    public void pushSendTest(String pushMsg) {
        RequestParams params = new RequestParams();
        params.addBody("userID", getUserId());
        params.addBody("pushMsg", pushMsg);
        executeRequest(Request.Method.POST, RestApi.getUrl(RestApi.PUSH_SEND_TEST), params, RestApi.PUSH_SEND_TEST);
    }

    /**
     * You will inquire the list of carrels.
     *
     * @param libGB lib gb
     */
    public void getCarrelList(String libGB) {
        RequestParams params = new RequestParams();
        params.addBody("libGB", libGB);
        executeRequest(Request.Method.POST, RestApi.getUrl(RestApi.CARREL_LIST), params, RestApi.CARREL_LIST);
    }


    /**
     * Reserve a carrel.
     *
     * @param roomNo      room number
     * @param reserveDate reserve date
     * @param startTime   start time
     * @param useTime     use time
     */
    public void reqReserveCarrel(String roomNo, String reserveDate,
                                 String startTime, String useTime) {
        RequestParams params = new RequestParams();
        params.addBody("userID", getUserId());
        params.addBody("roomNo", roomNo);
        params.addBody("reserveDate", reserveDate);
        params.addBody("startTime", startTime);
        params.addBody("useTime", useTime);
        executeRequest(Request.Method.POST, RestApi.getUrl(RestApi.RESERVE_CARREL), params, RestApi.RESERVE_CARREL);
    }

    /**
     * Cancel a carrel reservation.
     *
     * @param reserveNo reserve number
     */
    public void reqCancelCarrel(String reserveNo) {
        RequestParams params = new RequestParams();
        params.addBody("userID", getUserId());
        params.addBody("reserveNo", reserveNo);
        executeRequest(Request.Method.POST, RestApi.getUrl(RestApi.CANCEL_CARREL), params, RestApi.CANCEL_CARREL);
    }


    /**
     * Request the book's storage location.
     *
     * @param barcodeNO barcode number
     */
    public void requestBookLocationInfo(String barcodeNO) {
        RequestParams params = new RequestParams();
        params.addBody("barcodeNO", barcodeNO);
        // deviceGB is "M" here, not the "A" used by login and the other calls.
        params.addBody("deviceGB", "M");
        executeRequest(Request.Method.POST, RestApi.getUrl(RestApi.BOOK_LOCATION_INFO), params, RestApi.BOOK_LOCATION_INFO);
    }

    /**
     * Check my location against the given map.
     *
     * @param myLocationQR  my location value
     * @param mapImageName  my map name
     */
    public void requestBookMyLocationCheck(String myLocationQR, String mapImageName){

        RequestParams params = new RequestParams();
        params.addBody("myLocationQR", myLocationQR);
        params.addBody("mapName", mapImageName);

        executeRequest(Request.Method.POST, RestApi.getUrl(RestApi.BOOK_MY_LOCATION_CHECK), params, RestApi.BOOK_MY_LOCATION_CHECK);
    }


    /**
     * Return a carrel.
     *
     * @param newReserveNo reserve number
     */
    public void reqReturnCarrel(String newReserveNo) {
        RequestParams params = new RequestParams();
        params.addBody("userID", getUserId());
        params.addBody("reserveNo", newReserveNo);
        executeRequest(Request.Method.POST, RestApi.getUrl(RestApi.RETURN_CARREL), params, RestApi.RETURN_CARREL);
    }


    /**
     * Request the book's storage location from my location.
     *
     * @param barcodeNO     barcode number
     * @param myLocationQR  my location value
     */
    public void requestBookLocationInfoMobile(String barcodeNO, String myLocationQR) {
        RequestParams params = new RequestParams();
        params.addBody("barcodeNO", barcodeNO);
        params.addBody("myLocationQR", myLocationQR);
        // The URL is the mobile endpoint, but the tag is BOOK_LOCATION_INFO, shared with
        // requestBookLocationInfo, so responses from both calls arrive under one tag.
        executeRequest(Request.Method.POST, RestApi.getUrl(RestApi.BOOK_LOCATION_INFO_MOBILE), params, RestApi.BOOK_LOCATION_INFO);
    }


    /**
     * Checks the received beacon value.
     *
     * @param beaconUuid ibeacon 로 부터 받은 값
     * @param location   user location
     */
    public void requestBeaconCheck(String beaconUuid, String location) {
        RequestParams params = new RequestParams();
        params.addBody("beaconID", beaconUuid);
        params.addBody("location", location);
        // Sent as GET, while the other getUrl calls in this class use POST.
        executeRequest(Request.Method.GET, RestApi.getUrl(RestApi.BEACON_CHECK), params, RestApi.BEACON_CHECK);
    }

    /**
     * CARREL 예약 화면 맵정보를 받아옴
     *
     * @param seatCnt     seat cnt
     * @param reserveDate reserve date
     * @param libGB       lib gb
     */
    public void getCarrelMap(String seatCnt, String reserveDate, String libGB) {
        RequestParams params = new RequestParams();
        params.addBody("seatCnt", seatCnt);
        params.addBody("reserveDate", reserveDate);
        params.addBody("libGB", libGB);
        executeRequest(Request.Method.POST, RestApi.getUrl(RestApi.CARREL_MAP), params, RestApi.CARREL_MAP);
    }

}
