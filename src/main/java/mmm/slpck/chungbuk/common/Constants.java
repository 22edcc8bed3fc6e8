/*
 * Holds the string and integer constants shared across screens: intent extra keys and their
 * accepted values, push-message field names and type codes, library branch codes, the push topic
 * and activity request codes. Some values repeat across groups ("G" is a study-room type, a group
 * memo type and a group push type). A value therefore has meaning only next to the key it was read
 * from, and comparing it against a constant from another group can match by accident.
 */
package mmm.slpck.chungbuk.common;

/**
 * Constants
 */
public class Constants {

    // 인텐트 키값
    public static final String TYPE = "TYPE";
    /**
     * One-letter room kinds carried under TYPE.
     */
    public static final String VALUE_READING_ROOM = "R";
    public static final String VALUE_STUDY_ROOM = "G";
    public static final String VALUE_CARREL_ROOM = "C";
    public static final String KEY_WRITE_TYPE = "key_write_type";
    public static final String KEY_REVIEW_ID = "key_review_id";
    public static final String KEY_REVIEW_TEXT = "key_review_text";
    public static final String KEY_MEMO_TYPE = "key_memo_type";
    public static final String KEY_REVIEW_TAB = "key_review_tab";
    public static final String KEY_HISTORY_TYPE = "key_history_type";
    public static final String KEY_TITLE = "key_title";
    public static final String KEY_MSG = "key_msg";
    public static final String KEY_GROUP_ID = "key_group_id";
    public static final String KEY_IS_REQUEST = "key_init_request";
    public static final String VALUE_WRITE_REVIEW = "value_write_review";
    public static final String VALUE_WRITE_MEMO = "value_write_memo";
    public static final String VALUE_EDIT_REVIEW = "value_edit_review";
    public static final String VALUE_NORMAL_MEMO = "N";
    public static final String VALUE_GROUP_MEMO = "G";
    public static final String VALUE_FIND_MEMO = "F";
    public static final String VALUE_LOST_MEMO = "L";
    public static final String KEY_BTN_TYPE = "key_btn_type";
    /**
     * Field names read from a push payload; the value under pushGB is compared against the
     * PUSH_GB_ codes below.
     */
    public static final String KEY_PUSH_SEQ = "pushSeq";
    public static final String KEY_PUSH_GB = "pushGB";
    public static final String PUSH_GB_GATE = "GATE";
    public static final String PUSH_GB_SEAT = "S";
    public static final String PUSH_GB_GROUP = "G";
    public static final String KEY_PUSH_MSG = "msg";

    /**
     * Keys for passing a library's code and display name together.
     */
    public static final String KEY_LIBRARY_GB = "libGB";
    public static final String KEY_LIBRARY_NAME = "libName";
    /**
     * One-letter library branch codes.
     */
    public static final String CHUNGANG_SHIN = "S";
    public static final String CHUNGANG_GU = "O";
    public static final String SCIETECH = "K";
    public static final String HYUNGSOL = "H";


    /**
     * The topic MyApplication.onCreate subscribes to.
     */
    public static final String PUSH_TOPIC = "notiReceiveChungBuk";

    // push 구분 키와 아이디
    public static final String ID_PUSH_NORMAL_NOTICE = "P003"; // 일반안내
    public static final String ID_PUSH_PREFER_SEAT = "P002"; // 선호좌석 배치
    public static final String ID_PUSH_RETURN_SEAT = "P001"; // 예약좌석 반납

    // 인텐트 요청 코드
    public static final int REQUEST_WRITE_REVIEW = 1;
    /**
     * Request codes run from 1 to 6; each must stay unique so a returned result maps back to
     * exactly one request.
     */
    public static final int REQUEST_WRITE_MEMO = 2;
    public static final int REQUEST_MY_SEAT = 3;
    public static final int REQUEST_MY_SEAT_DETAIL = 4;
    public static final int REQUEST_PREFER_SEAT = 5;
    public static final int REQUEST_NFC_LOAN = 6;

    // 위젯의 Action ID
    public static final String ACTION_ID_CARD_WIDGET = "mmm.slpck.jjnu.action.ID_CARD_WIDGET";
}
