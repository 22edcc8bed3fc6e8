/*
 * Holds the server base addresses and the request paths the app calls. Most constants are relative
 * paths, and callers join them to a base with getUrl or getOpenApiUrl. Both helpers only
 * concatenate strings, so each path begins with a slash and each base ends without one.
 * SEARCH_BOOK and SEARCH_BOOK_INFO are already full addresses built on the second base, so they
 * must not go through either helper. The class has only static members and keeps no state.
 */
package mmm.slpck.chungbuk.network;

/**
 * Silences deprecation warnings raised by code inside this class only; uses of NOTICE_LIST
 * elsewhere still warn.
 */
@SuppressWarnings({"deprecation"})
public class RestApi {

    //어플리케이션 리얼
    public static final String APP_SERVER_REAL = "https://203.0.113.2/LIBRARY_MOBILE";
    //어플리케이션 개발
    public static final String APP_SERVER_REAL_TEST = "https://203.0.113.2:8081/test";

    // Base used only by getOpenApiUrl. It carries its own port and path prefix, so paths joined to
    // it are relative in the same way as for getUrl.
    public static final String APP_SERVER_OPEN_API_REAL = "https://203.0.113.3:8011/test";

    // A complete address fixed when the class loads. Passing it through getUrl or getOpenApiUrl
    // would put a second host in front of it.
    public static final String SEARCH_BOOK = APP_SERVER_REAL_TEST + "/ContentsSearch.asp";

    public static final String SEARCH_BOOK_INFO = APP_SERVER_REAL_TEST + "/ContentsDetail.asp";

    // Appends the path to the open API base as is. A path such as "/x.asp" lands right after the
    // base's last segment. No slash is added or checked, so a path without a leading slash runs
    // into that segment.
    public static String getOpenApiUrl(String url) {
        return APP_SERVER_OPEN_API_REAL + url;
    }

    // Same plain concatenation as getOpenApiUrl, but on the main base. It does no encoding, so any
    // query string must already be formed by the caller.
    public static String getUrl(String url) {
        return APP_SERVER_REAL + url;
    }

    // A relative path. Like the paths below it, it needs getUrl or getOpenApiUrl before it is a
    // usable address.
    public static final String LOGIN = "/mLogin.do";

    public static final String BEACON_CHECK = "/beaconCheck.do";

    public static final String WRITE_BOOK_REVIEW = "/writeBookReview.do";

    public static final String UPDATE_BOOK_REVIEW = "/updateBookReview.do";

    public static final String DELETE_BOOK_REVIEW = "/delBookReview.do";

    // The .asp and .do paths are plain strings alike. Which base each one needs is decided where
    // the helper is called, not here.
    public static final String GET_BOOK_INFO = "/GetBookInfo.asp";

    //도서 대출 연장 관련 URL
    public static final String BOOK_LOAN_EXT =  "/LoanExtension.asp";

    //도서 현재 대출 현황 관련 URL
    public static final String MY_LENDING_LIST = "/GetBookLendInfo.asp";

    public static final String ID_CARD = "/idCard.do";

    public static final String SROOM_MAP = "/studyRoomMapNew.do";

    public static final String SROOM_LIST = "/studyRoomListNew.do";

    public static final String SEAT_STATUS_LIST = "/seatStatusList.do";
    // A separate path from SEAT_STATUS_LIST, and both stay defined, so each caller names the one
    // it sends to.
    public static final String SEAT_STATUS_LIST_NEW = "/seatStatusListNew.do";

    public static final String MY_SEAT_STATUS = "/mySeatStatus.do";

    public static final String RESERVE_SROOM = "/reserveSroom.do";

    public static final String RESERVE_SROOM_NAME = "/reserveSroomNew.do";

    public static final String CANCEL_SROOM = "/cancelSroom.do";

    public static final String RESERVE_CARREL = "/reserveCarrel.do";

    public static final String CANCEL_CARREL = "/cancelCarrel.do";

    public static final String CARREL_LIST = "/carrelList.do";

    public static final String RETURN_SEAT = "/returnSeat.do";

    public static final String RETURN_CARREL = "/returnCarrel.do";

    // Marked deprecated so any use outside this class draws a compiler warning; the value is still
    // a working path.
    @Deprecated
    public static final String NOTICE_LIST = "/noticeList.do";

    public static final String PUSH_LIST = "/pushList.do";

    public static final String SEAT_MAP = "/seatMap.do";

    public static final String CONTINUATION_SEAT = "/contSeat.do";

    public static final String ASSIGN_SEAT = "/assignSeat.do";

    public static final String VERSION_CHECK = "/versionCheck.do";

    public static final String MY_SEAT_HISTORY = "/mySeatHist.do";

    public static final String USER_KEY = "/userKey.do";

    public static final String MY_SELECT_SEAT = "/mySelSeat.do";

    public static final String INSERT_MY_SELECT_SEAT = "/insertMySelSeat.do";

    //푸시 수신을 위한 URL
    public static final String PUSH_KEY_INSERT = "/pushKeyInsert.do";
    //푸시 테스트를 위한 테스트 용
    public static final String PUSH_SEND_TEST = "/pushSendTest.do";
    //푸시 사용여부 설정을 위한 URL
    public static final String PUSH_SETTING = "/pushSetting.do";

    public static final String BOOK_LOCATION_INFO = "/bookLocationInfo.do";

    public static final String MY_PAGE_STUDY = "/myPageStudy.do";
    
    public static final String NFC_BOOK_RENT = "/RunCharge.asp";
    
    //도서대출 자세히 보기
    public static final String MY_LOAN_HISTORY = "/GetBookLendHistory.asp";

    //내 도서 목록
    public static final String MY_BOOK_LIST = "/myBookList.do";
    //내 도서 등록
    public static final String MY_BOOK_REG = "/regMyBook.do";

    //도움말 상세
    public static final String HELP_DETAIL = "/help.do";

    //온라인 이러닝 바로가기 url
    public static final String ONLINE_USE_EDU_URL = "https://elearning.example/ko/index.html";
    //이용 교육 바로가기 url
    public static final String USE_EDU_URL = "https://library.example/education/Edu.Main.ax";
    
    public static final String MEMO_LIST = "/memoList.do";	        //리스트
    public static final String WRITE_MEMO = "/writeMemo.do";	    //개인 메모 작성
    public static final String MEMO_MAIN = "/memoMain.do";	    	//개인 메모 MAIN
    public static final String DELETE_MEMO = "/delMemo.do";	    	//메모 삭제
    public static final String TODAY_ACT = "/todayAct.do";	    	//1일 실제 사용자 활용시간 
    
    //조원 찾기 관련
    public static final String GROUP_MEMO_LIST = "/groupMemoList.do";				//조 찾기 리스트
    public static final String GROUP_MEMO_CONTENT_LIST = "/groupMemoContentList.do";//조 찾기 리스트 상세
    public static final String WRITE_GROUP_MEMO = "/writeGroupMemo.do";				//조 멤버 찾기
    public static final String DEL_GROUP_MEMO = "/delGroupMemo.do";					//내 조 찾기 삭제
    public static final String GROUP_CREATE_MEMO = "/groupCreateMemo.do";			//내 조 만들기 등록
    
    public static final String CARREL_MAP = "/carrelMap.do";	    //캐럴현재상태도면
    
    public static final String SET_TAG_OFF = "/tagInfo.do";
    
    public static final String BOOK_REVIEW_LIST = "/bookReviewList.do";		//도서 리뷰목록보기
    public static final String BOOK_LOCATION_INFO_MOBILE = "/bookLocationInfoMobile.do";		//도서 위치
    //********알림(회원관련)
    public static final String  PUSH_SETTING_LIST = "/pushSettingList.do";
    // Relative like the rest. Unlike SEARCH_BOOK, it needs a base prefix before it can be
    // requested.
    public static final String GET_LIBRARY_NAME = "/libList.do";
    public static final String BOOK_MY_LOCATION_CHECK = "/bookMyLocationCheck.do";

}
