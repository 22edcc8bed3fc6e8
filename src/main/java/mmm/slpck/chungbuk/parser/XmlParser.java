/*
 * Turns an XML response body into a result object of the class the caller chooses, and fills it
 * according to the request address the body came from. getParsingData creates that object by
 * reflection and streams the text through an XmlPull parser. On each start tag it sends the two
 * shared status tags to common setters and every other tag to the branch for the matching address.
 * Repeating records all follow one pattern: a container start tag creates a fresh item in a local
 * variable, leaf tags write their text into it, and the container's end tag appends it to a list
 * on the result. The address string, the class passed in and the tag layout of the body must
 * agree, because every branch casts the result and item objects to the types its address expects.
 */
package mmm.slpck.chungbuk.parser;

import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import mmm.slpck.chungbuk.data.AppSettingData;
import mmm.slpck.chungbuk.data.BookInfoData;
import mmm.slpck.chungbuk.data.BookLocationInfoData;
import mmm.slpck.chungbuk.data.BookRentData;
import mmm.slpck.chungbuk.data.BookReviewData;
import mmm.slpck.chungbuk.data.BookSearchData;
import mmm.slpck.chungbuk.data.CarrelListData;
import mmm.slpck.chungbuk.data.GroupBoardData;
import mmm.slpck.chungbuk.data.GroupRoomData;
import mmm.slpck.chungbuk.data.GroupRoomMapData;
import mmm.slpck.chungbuk.data.HelpData;
import mmm.slpck.chungbuk.data.IdCardData;
import mmm.slpck.chungbuk.data.LibraryData;
import mmm.slpck.chungbuk.data.LoginData;
import mmm.slpck.chungbuk.data.MemoData;
import mmm.slpck.chungbuk.data.MemoMainData;
import mmm.slpck.chungbuk.data.MessageData;
import mmm.slpck.chungbuk.data.MyBookData;
import mmm.slpck.chungbuk.data.MyLibHistoryData;
import mmm.slpck.chungbuk.data.MySeatData;
import mmm.slpck.chungbuk.data.MySeatHistoryData;
import mmm.slpck.chungbuk.data.MyStudyData;
import mmm.slpck.chungbuk.data.NfcTagOffData;
import mmm.slpck.chungbuk.data.NormalRoomData;
import mmm.slpck.chungbuk.data.NoticeData;
import mmm.slpck.chungbuk.data.PreferSeatData;
import mmm.slpck.chungbuk.data.ResultData;
import mmm.slpck.chungbuk.data.ResultItem;
import mmm.slpck.chungbuk.data.TodayActData;
import mmm.slpck.chungbuk.data.UserKeyData;
import mmm.slpck.chungbuk.network.RestApi;
import mmm.slpck.chungbuk.util.CLog;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * xml 파서
 */
public class XmlParser {

    /**
     * Returns null when xml is null or empty; otherwise returns the clz instance holding whatever
     * was read before the document ended or a parse error stopped the loop. uri selects the branch
     * by exact match, except for the seat history, book location and memo list routes, which match
     * by prefix. clz must be the type that branch casts data to, or a ClassCastException is thrown
     * out of this method.
     */
    public static <T extends ResultData> T getParsingData(String uri, String xml, Class<T> clz) {
        // data is both the object being filled and the value returned; it stays null on the
        // empty-input path and when clz cannot be constructed.
        ResultData data = null;
        // item holds the record currently being built for list responses. It is replaced at each
        // container start tag and read again at that container's end tag, so a single variable
        // serves every route while only one record is open at a time.
        ResultItem item = null;
        // innerItem is a second nesting level used only by the two room-map routes, where
        // time_info records sit inside a time_list record held in item.
        ResultItem innerItem = null;
        // result is assigned on both branches of the emptiness test, so the method has a single
        // return point.
        ResultData result;

        // TextUtils.isEmpty is true for both null and a zero-length string, so neither reaches the
        // parser; no result object is created and the caller receives null.
        if (TextUtils.isEmpty(xml)) {
            CLog.warning("xmlStr is null!");
            result = data;
        } else {
            try {
                // newInstance calls the no-argument constructor of clz, so every result class used
                // here needs one. Creating the object before parsing means a body with no
                // recognised tags still returns an empty instance rather than null.
                data = clz.newInstance();
            } catch (InstantiationException e) {
                // After a failed construction data remains null and parsing still runs. The first
                // setter call on data then throws a NullPointerException, which neither catch at
                // the end of the method handles.
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

            try {
                // A new factory and parser are built on every call, so calls share no parser state
                // and the class keeps no static fields.
                XmlPullParserFactory parserCreator = XmlPullParserFactory.newInstance();
                // With namespace awareness on, getName returns the local name without a prefix, so
                // a prefixed element is matched against the same case labels as an unprefixed one.
                parserCreator.setNamespaceAware(true);
                XmlPullParser parser = parserCreator.newPullParser();
                // The string is encoded to UTF-8 and the same charset name is passed to setInput,
                // so the bytes and the declared input encoding agree. An
                // UnsupportedEncodingException from getBytes is an IOException and lands in the
                // last catch.
                byte[] xmlBytes = xml.getBytes("UTF-8");
                InputStream inputStream = new ByteArrayInputStream(xmlBytes);
                parser.setInput(inputStream, "UTF-8");

                // The parser starts on START_DOCUMENT; the loop advances with next() at its foot,
                // so each case below sees the parser positioned on the event it is handling.
                int parserEvent = parser.getEventType();
                String tag;

                // Runs until END_DOCUMENT. An exception from next() or nextText() leaves the loop
                // early and jumps to the catches, which keeps every field and finished item stored
                // up to that moment.
                while (parserEvent != XmlPullParser.END_DOCUMENT) {
                    switch (parserEvent) {
                        // Nothing is recorded at the start of the document; the break falls
                        // through to next().
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        // Leaf values are read here with nextText, which returns the element's
                        // text and leaves the parser on that element's END_TAG. The next() at the
                        // loop foot then steps past it, so the END_TAG case never sees leaf
                        // elements, only containers. nextText throws if the element contains a
                        // child element, so it is only called for tag names that hold plain text.
                        case XmlPullParser.START_TAG:
                            // Tag matching below is exact and case-sensitive, so names such as
                            // userID and userId are different tags.
                            tag = parser.getName();

                            /** 공통 **/
                            if (tag.equals("resultCode")) {
                                // resultCode and resultMsg are tested before any uri branch. For
                                // every route these two names therefore go to the common
                                // ResultData setters wherever they appear in the body, and no
                                // route-specific branch can receive them.
                                data.setResultCd(parser.nextText());
                            }
                            else if (tag.equals("resultMsg")) {
                                // A second resultMsg in the same body overwrites the first,
                                // because the setter is simply called again.
                                data.setResultMsg(parser.nextText());
                            }

                            /** 공용키 확인 **/
                            else if (RestApi.USER_KEY.equals(uri)) {
                                // Single-object responses like this one write straight into data
                                // and have no END_TAG handling. A repeated tag overwrites the
                                // earlier value.
                                if (tag.equals("secKey")) {
                                    ((UserKeyData)data).setSecKey(parser.nextText());
                                }
                            }

                            /** 로그인 **/
                            else if (RestApi.LOGIN.equals(uri)) {
                                // LOGIN uses an if-else chain instead of a switch, with the same
                                // effect: one setter per tag name, and any other name is ignored.
                                if (tag.equals("userID")) {
                                    ((LoginData)data).setUserId(parser.nextText());
                                }
                                else if (tag.equals("beforePatCode")) {
                                    ((LoginData)data).setBeforePatCode(parser.nextText());
                                }
                                else if (tag.equals("afterPatCode")) {
                                    ((LoginData)data).setAfterPatCode(parser.nextText());
                                }
                                else if (tag.equals("beforeDeptCode")) {
                                    ((LoginData)data).setBeforeDeptCode(parser.nextText());
                                }
                                else if (tag.equals("afterDeptCode")) {
                                    ((LoginData)data).setAfterDeptCode(parser.nextText());
                                }
                            }

                            /** 전자생체증 **/
                            else if (RestApi.ID_CARD.equals(uri)) {
                                // A switch on a String compares with equals, so matching stays
                                // exact and case-sensitive. Tags with no case, including wrapper
                                // elements, pass through without effect.
                                switch (tag) {
                                    case "userID":
                                        ((IdCardData)data).setUserId(parser.nextText());
                                        break;
                                    case "patName":
                                        ((IdCardData)data).setPatNm(parser.nextText());
                                        break;
                                    case "deptName":
                                        ((IdCardData)data).setDeptNm(parser.nextText());
                                        break;
                                    case "userName":
                                        ((IdCardData)data).setUserNm(parser.nextText());
                                        break;
                                    case "qrCode":
                                        ((IdCardData)data).setQr(parser.nextText());
                                        break;
                                    case "photoUrl":
                                        ((IdCardData)data).setPhotoUrl(parser.nextText());
                                        break;
                                    case "userType":
                                        ((IdCardData)data).setUserType(parser.nextText());
                                        break;
                                }
                            }

                            /** 오늘의활동 **/
                            else if (RestApi.TODAY_ACT.equals(uri)) {
                                // The three counters are stored exactly as the text arrives. This
                                // parser does no numeric conversion, so a non-numeric or empty
                                // value is kept as given.
                                switch (tag) {
                                    case "loanCnt":
                                        ((TodayActData)data).setLoanCnt(parser.nextText());
                                        break;
                                    case "visitCnt":
                                        ((TodayActData)data).setVisitCnt(parser.nextText());
                                        break;
                                    case "studyTm":
                                        ((TodayActData)data).setStudyTm(parser.nextText());
                                        break;
                                }
                            }

                            /** 나의학습 **/
                            else if (RestApi.MY_PAGE_STUDY.equals(uri)) {
                                switch (tag) {
                                    // totalUseMonth is stored on the result itself through
                                    // setTodayStudyTm, while the per-month figures go into
                                    // separate items.
                                    case "totalUseMonth":
                                        ((MyStudyData)data).setTodayStudyTm(parser.nextText());
                                        break;
                                    // Here useMonthList wraps one month, not the whole list. Each
                                    // occurrence starts a new item, and its END_TAG handler
                                    // appends that item, so three useMonthList elements give three
                                    // list entries.
                                    case "useMonthList":
                                        item = new MyStudyData.Item();
                                        break;
                                    // useYear, useMonth and useTime must sit inside a
                                    // useMonthList. Before the first one item is still null, and
                                    // the setter call would throw a NullPointerException.
                                    case "useYear":
                                        ((MyStudyData.Item)item).setYear(parser.nextText());
                                        break;
                                    case "useMonth":
                                        ((MyStudyData.Item)item).setMonth(parser.nextText());
                                        break;
                                    case "useTime":
                                        ((MyStudyData.Item)item).setTotStudyTm(parser.nextText());
                                        break;
                                }
                            }

                            /** 도서 리뷰 **/
                            else if (RestApi.BOOK_REVIEW_LIST.equals(uri)) {
                                // Paged list: totCnt and page go on the result, while each item
                                // container and its leaves build one review.
                                switch (tag) {
                                    case "totCnt":
                                        ((BookReviewData)data).setTotCnt(parser.nextText());
                                        break;
                                    case "page":
                                        ((BookReviewData)data).setPage(parser.nextText());
                                        break;
                                    // Example: <item><seqID>5</seqID><review>ok</review></item>
                                    // creates an Item, sets its review id to 5 and its text to ok.
                                    // The END_TAG case for item then appends it to the review
                                    // list.
                                    case "item":
                                        item = new BookReviewData.Item();
                                        break;
                                    case "seqID":
                                        ((BookReviewData.Item)item).setReviewId(parser.nextText());
                                        break;
                                    case "review":
                                        ((BookReviewData.Item)item).setReview(parser.nextText());
                                        break;
                                    case "userName":
                                        ((BookReviewData.Item)item).setUserNm(parser.nextText());
                                        break;
                                    case "userID":
                                        ((BookReviewData.Item)item).setUserId(parser.nextText());
                                        break;
                                    case "reviewDt":
                                        ((BookReviewData.Item)item).setWriteDt(parser.nextText());
                                        break;
                                    case "delYN":
                                        ((BookReviewData.Item)item).setDelYN(parser.nextText());
                                        break;
                                }
                            }

                            /** 자리현황 - 도서관 **/
                            else if (RestApi.SEAT_STATUS_LIST_NEW.equals(uri)) {
                                // Room rows carry seat totals, used and remaining counts and a
                                // usage rate, all kept as strings. Each row is appended when its
                                // closing item tag is reached.
                                switch (tag) {
                                    case "item":
                                        item = new NormalRoomData.Item();
                                        break;
                                    case "roomNo":
                                        ((NormalRoomData.Item)item).setRoomNo(parser.nextText());
                                        break;
                                    case "roomName":
                                        ((NormalRoomData.Item)item).setRoomName(parser.nextText());
                                        break;
                                    case "useYN":
                                        ((NormalRoomData.Item)item).setUseYN(parser.nextText());
                                        break;
                                    case "timeStart":
                                        ((NormalRoomData.Item)item).setTimeStart(parser.nextText());
                                        break;
                                    case "timeEnd":
                                        ((NormalRoomData.Item)item).setTimeEnd(parser.nextText());
                                        break;
                                    case "totalSeat":
                                        ((NormalRoomData.Item)item).setTotalSeat(parser.nextText());
                                        break;
                                    case "useSeat":
                                        ((NormalRoomData.Item)item).setUseSeat(parser.nextText());
                                        break;
                                    case "remainSeat":
                                        ((NormalRoomData.Item)item).setRemainSeat(parser.nextText());
                                        break;
                                    case "useRate":
                                        ((NormalRoomData.Item)item).setUseRate(parser.nextText());
                                        break;
                                }
                            }

                            /** 나의좌석 **/
                            else if (RestApi.MY_SEAT_STATUS.equals(uri)) {
                                switch (tag) {
                                    case "library": // 도서관 리스트
                                        // Each library element starts a NormalItem, which the
                                        // END_TAG case adds to the library list. The leaf names
                                        // that follow cast item to NormalItem, so they must appear
                                        // only inside library elements; inside a studyRoom or
                                        // carrel the cast would fail.
                                        item = new MySeatData.NormalItem();
                                        break;
                                    case "libDataEmpty":
                                        ((MySeatData.NormalItem)item).setEmpty(TextUtils.equals(parser.nextText(), "Y"));
                                        break;
                                    case "roomNo":
                                        ((MySeatData.NormalItem)item).setRoomNo(parser.nextText());
                                        break;
                                    case "roomNm":
                                        ((MySeatData.NormalItem)item).setRoomNm(parser.nextText());
                                        break;
                                    case "seatNo":
                                        ((MySeatData.NormalItem)item).setSeatNo(parser.nextText());
                                        break;
                                    case "startTm":
                                        ((MySeatData.NormalItem)item).setStartTm(parser.nextText());
                                        break;
                                    case "endTm":
                                        ((MySeatData.NormalItem)item).setEndTm(parser.nextText());
                                        break;
                                    case "remTm":
                                        ((MySeatData.NormalItem)item).setRemTm(parser.nextText());
                                        break;
                                    case "contCnt":
                                        ((MySeatData.NormalItem)item).setContCnt(parser.nextText());
                                        break;
                                    case "outTm":
                                        ((MySeatData.NormalItem)item).setOutTm(parser.nextText());
                                        break;
                                    case "inLimitTm":
                                        ((MySeatData.NormalItem)item).setInLimitTm(parser.nextText());
                                        break;
                                    case "outYn":
                                        ((MySeatData.NormalItem)item).setOutYn(parser.nextText());
                                        break;
                                    case "status":
                                        ((MySeatData.NormalItem)item).setStatus(parser.nextText());
                                        break;
                                    // The tag is matched letter for letter as resrveYn, and its
                                    // value is stored through setReserveYn.
                                    case "resrveYn":
                                        ((MySeatData.NormalItem)item).setReserveYn(parser.nextText());
                                        break;
                                    case "reserveTm":
                                        ((MySeatData.NormalItem)item).setReserveTm(parser.nextText());
                                        break;
                                    case "location":
                                        ((MySeatData.NormalItem)item).setLocation(parser.nextText());
                                        break;
                                    case "studyRoom": // 스터디룸 리스트
                                        // studyRoom and carrel both create a GroupItem; only the
                                        // closing tag name decides which of the two lists receives
                                        // it.
                                        item = new MySeatData.GroupItem();
                                        break;
                                    case "sRoomDataEmpty":
                                        ((MySeatData.GroupItem)item).setEmpty(TextUtils.equals(parser.nextText(), "Y"));
                                        break;
                                    case "sRoomReserveNo":
                                        ((MySeatData.GroupItem)item).setsRoomReserveNO(parser.nextText());
                                        break;
                                    case "sRoomMainChkj":
                                        ((MySeatData.GroupItem)item).setsRoomMainChk(parser.nextText());
                                        break;
                                    case "sRoomNm":
                                        ((MySeatData.GroupItem)item).setsRoomNm(parser.nextText());
                                        break;
                                    case "sRoomLoc":
                                        ((MySeatData.GroupItem)item).setsRoomLoc(parser.nextText());
                                        break;
                                    case "sRoomUseDt":
                                        ((MySeatData.GroupItem)item).setsRoomUseDt(parser.nextText());
                                        break;
                                    case "sRoomUseStm":
                                        ((MySeatData.GroupItem)item).setsRoomUseStm(parser.nextText());
                                        break;
                                    case "sRoomUseEtm":
                                        ((MySeatData.GroupItem)item).setsRoomUseEtm(parser.nextText());
                                        break;
                                    case "sRoomStat":
                                        ((MySeatData.GroupItem)item).setsRoomStat(parser.nextText());
                                        break;
                                    case "sRoomStatNm":
                                        ((MySeatData.GroupItem)item).setsRoomStatNm(parser.nextText());
                                        break;
                                    case "carrel": // 캐럴실 리스트
                                        // Carrel records reuse the GroupItem type. The c-prefixed
                                        // tags below call the same s-prefixed setters as study
                                        // rooms, so both kinds of record expose their values
                                        // through the same getters.
                                        item = new MySeatData.GroupItem();
                                        break;
                                    case "cRoomDataEmpty":
                                        ((MySeatData.GroupItem)item).setEmpty(TextUtils.equals(parser.nextText(), "Y"));
                                        break;
                                    case "cRoomReserveNo":
                                        ((MySeatData.GroupItem)item).setsRoomReserveNO(parser.nextText());
                                        break;
                                    case "cRoomMainChkj":
                                        ((MySeatData.GroupItem)item).setsRoomMainChk(parser.nextText());
                                        break;
                                    case "cRoomNm":
                                        ((MySeatData.GroupItem)item).setsRoomNm(parser.nextText());
                                        break;
                                    case "cRoomLoc":
                                        ((MySeatData.GroupItem)item).setsRoomLoc(parser.nextText());
                                        break;
                                    case "cRoomUseDt":
                                        ((MySeatData.GroupItem)item).setsRoomUseDt(parser.nextText());
                                        break;
                                    case "cRoomUseStm":
                                        ((MySeatData.GroupItem)item).setsRoomUseStm(parser.nextText());
                                        break;
                                    case "cRoomUseEtm":
                                        ((MySeatData.GroupItem)item).setsRoomUseEtm(parser.nextText());
                                        break;
                                    case "cRoomStat":
                                        ((MySeatData.GroupItem)item).setsRoomStat(parser.nextText());
                                        break;
                                    case "cRoomStatNm":
                                        ((MySeatData.GroupItem)item).setsRoomStatNm(parser.nextText());
                                        break;
                                }
                            }

                            /** 열람실이용내역 */
                            else if (uri.startsWith(RestApi.MY_SEAT_HISTORY)) {
                                // Matched with startsWith, so any uri that begins with the
                                // MY_SEAT_HISTORY constant, for example one with parameters
                                // appended, selects this branch. The END_TAG side uses the same
                                // prefix test, so both halves agree on the route.
                                switch (tag) {
                                    case "totCnt":
                                        ((MySeatHistoryData)data).setTotCnt(parser.nextText());
                                        break;
                                    case "page":
                                        ((MySeatHistoryData)data).setPage(parser.nextText());
                                        break;
                                    case "item":
                                        // One history row per item element. Its start replaces any
                                        // previous item, which by then has already been appended
                                        // at its closing tag.
                                        item = new MySeatHistoryData.Item();
                                        break;
                                    case "useDt":
                                        ((MySeatHistoryData.Item)item).setUseDt(parser.nextText());
                                        break;
                                    case "roomGb":
                                        ((MySeatHistoryData.Item)item).setRoomGb(parser.nextText());
                                        break;
                                    case "roomNo":
                                        ((MySeatHistoryData.Item)item).setRoomNo(parser.nextText());
                                        break;
                                    case "roomNm":
                                        ((MySeatHistoryData.Item)item).setRoomNm(parser.nextText());
                                        break;
                                    case "seatNo":
                                        ((MySeatHistoryData.Item)item).setSeatNo(parser.nextText());
                                        break;
                                    case "startTm":
                                        ((MySeatHistoryData.Item)item).setStartTm(parser.nextText());
                                        break;
                                    case "endTm":
                                        ((MySeatHistoryData.Item)item).setEndTm(parser.nextText());
                                        break;
                                    case "sRoomStat":
                                        ((MySeatHistoryData.Item)item).setStatus(parser.nextText());
                                        break;
                                    case "sRoomStatNm":
                                        ((MySeatHistoryData.Item)item).setStatNm(parser.nextText());
                                        break;
                                    case "sRoomMainChk":
                                    // Both spellings, with and without the trailing j, feed the
                                    // same setter. If a record carries both, the one later in the
                                    // body wins.
                                    case "sRoomMainChkj":
                                        ((MySeatHistoryData.Item)item).setsRooomMainChkj(parser.nextText());
                                        break;
                                    case "sRoomRerveNoj":
                                        ((MySeatHistoryData.Item)item).setsRoomRerveNoj(parser.nextText());
                                        break;
                                }
                            }

                            /** 도서관 - 도서검색 */
                            else if ("https://203.0.113.10:8081/test/ContentsSearch.asp".equals(uri)) {
                                // This route is selected by comparing uri with a literal URL
                                // string instead of a RestApi constant, so the caller must pass
                                // exactly that string. The END_TAG side repeats the same literal.
                                switch (tag) {
                                    // resultCount, not totCnt, carries the total for this response
                                    // and is stored as the result's total count.
                                    case "resultCount":
                                        ((BookSearchData)data).setTotCnt(parser.nextText());
                                        break;
                                    case "item":
                                        item = new BookSearchData.Item();
                                        break;
                                    case "recn":
                                        ((BookSearchData.Item)item).setRecn(parser.nextText());
                                        break;
                                    case "regno":
                                        ((BookSearchData.Item)item).setRegNo(parser.nextText());
                                        break;
                                    case "stitle":
                                        ((BookSearchData.Item)item).setBookTitle(parser.nextText());
                                        break;
                                    case "author":
                                        ((BookSearchData.Item)item).setAuthor(parser.nextText());
                                        break;
                                    case "publisher":
                                        ((BookSearchData.Item)item).setPublisher(parser.nextText());
                                        break;
                                    case "pubyear":
                                        ((BookSearchData.Item)item).setPubYear(parser.nextText());
                                        break;
                                    case "hloc":
                                        ((BookSearchData.Item)item).setLoc(parser.nextText());
                                        break;
                                    case "position":
                                        ((BookSearchData.Item)item).setPosition(parser.nextText());
                                        break;
                                    case "callnumber":
                                        ((BookSearchData.Item)item).setCallNumber(parser.nextText());
                                        break;
                                    case "lendcount":
                                        ((BookSearchData.Item)item).setLendCount(parser.nextText());
                                        break;
                                    case "resvcount":
                                        ((BookSearchData.Item)item).setReserveCount(parser.nextText());
                                        break;
                                }
                            }

                            /** 도서관 - 도서검색 - 대출정보 */
                            else if (RestApi.GET_BOOK_INFO.equals(uri)) {
                                // Loan information is a single record written directly on data;
                                // there is no list and no END_TAG branch for this uri.
                                switch (tag) {
                                    case "userID":
                                        ((BookInfoData)data).setUserID(parser.nextText());
                                        break;
                                    case "regNo":
                                        ((BookInfoData)data).setRegNo(parser.nextText());
                                        break;
                                    case "locCode":
                                        ((BookInfoData)data).setLocCode(parser.nextText());
                                        break;
                                    case "title":
                                        ((BookInfoData)data).setTitle(parser.nextText());
                                        break;
                                    case "lendCheck":
                                        ((BookInfoData)data).setLendCheck(parser.nextText());
                                        break;
                                }
                            }

                            /** 도서관 - 도서검색 - 대출 */
                            else if (RestApi.NFC_BOOK_RENT.equals(uri)) {
                                // Only message is read; apart from the common result pair every
                                // other tag in this response is ignored.
                                switch (tag) {
                                    case "message":
                                        ((BookRentData)data).setMessage(parser.nextText());
                                        break;
                                }
                            }

                            /** 좌석정보 - 태그 보안 */
                            else if (RestApi.SET_TAG_OFF.equals(uri)) {
                                switch (tag) {
                                    case "tagSecure":
                                        ((NfcTagOffData)data).setTagSecure(parser.nextText());
                                        break;
                                }
                            }

                            /** MAIN - 메시지 */
                            else if (RestApi.PUSH_LIST.equals(uri)) {
                                // Worked example:
                                // <item><pushId>7</pushId><pushMsg>hi</pushMsg></item> gives START
                                // item (new Item), START pushId (nextText returns 7 and stops on
                                // its END_TAG), START pushMsg (hi), then END item, where the Item
                                // is appended to the message list.
                                switch (tag) {
                                    case "totCnt":
                                        ((MessageData)data).setTotCnt(parser.nextText());
                                        break;
                                    case "page":
                                        ((MessageData)data).setPage(parser.nextText());
                                        break;
                                    case "item":
                                        item = new MessageData.Item();
                                        break;
                                    case "pushGB":
                                        ((MessageData.Item)item).setPushGb(parser.nextText());
                                        break;
                                    case "pushId":
                                        ((MessageData.Item)item).setPushId(parser.nextText());
                                        break;
                                    case "pushDt":
                                        ((MessageData.Item)item).setPushDt(parser.nextText());
                                        break;
                                    case "pushMsg":
                                        ((MessageData.Item)item).setMsg(parser.nextText());
                                        break;
                                }
                            }

                            /** 위치찾기 */
                            else if (uri.startsWith(RestApi.BOOK_LOCATION_INFO)) {
                                // Prefix-matched like the seat history route. Its END_TAG branch
                                // has only the item case, which is enough because closing subData
                                // causes no action on any route.
                                switch (tag) {
                                    case "item":
                                        item = new BookLocationInfoData.Item();
                                        break;
                                    case "locationInfo":
                                        ((BookLocationInfoData.Item)item).setLocationInfo(parser.nextText());
                                        break;
                                    case "shelfInfo":
                                        ((BookLocationInfoData.Item)item).setShelfInfo(parser.nextText());
                                        break;
                                    case "mapName":
                                        ((BookLocationInfoData.Item)item).setMapName(parser.nextText());
                                        break;
                                    case "columnUseYN":
                                        ((BookLocationInfoData.Item)item).setColumnUseYN(parser.nextText());
                                        break;
                                    case "bookShelfNo":
                                        ((BookLocationInfoData.Item)item).setBookShelfNo(parser.nextText());
                                        break;
                                    case "totalColumnCnt":
                                        ((BookLocationInfoData.Item)item).setTotalColumnCnt(parser.nextText());
                                        break;
                                    case "bookColumnNo":
                                        ((BookLocationInfoData.Item)item).setBookColumnNo(parser.nextText());
                                        break;
                                }
                            }

                            /** 메모 **/
                            else if (uri.startsWith(RestApi.MEMO_LIST) || uri.equals(RestApi.GROUP_MEMO_CONTENT_LIST)) {
                                // One branch serves two sources: any uri starting with MEMO_LIST
                                // and the exact GROUP_MEMO_CONTENT_LIST. Both are parsed into
                                // MemoData, so clz for either must be MemoData or a subclass of
                                // it.
                                switch (tag) {
                                    case "totCnt":
                                        ((MemoData)data).setTotCnt(parser.nextText());
                                        break;
                                    case "page":
                                        ((MemoData)data).setPage(parser.nextText());
                                        break;
                                    case "item":
                                        item = new MemoData.Item();
                                        break;
                                    case "groupMemoSeq":
                                        ((MemoData.Item)item).setGroupMemoSeq(parser.nextText());
                                        break;
                                    case "seqID":
                                        ((MemoData.Item)item).setMemoId(parser.nextText());
                                        break;
                                    case "groupId":
                                        ((MemoData.Item)item).setGroupId(parser.nextText());
                                        break;
                                    case "contents":
                                        ((MemoData.Item)item).setContents(parser.nextText());
                                        break;
                                    case "userID":
                                        ((MemoData.Item)item).setUserId(parser.nextText());
                                        break;
                                    case "userName":
                                        ((MemoData.Item)item).setUserNm(parser.nextText());
                                        break;
                                    case "memoDt":
                                        ((MemoData.Item)item).setMemoDt(parser.nextText());
                                        break;
                                    case "delYN":
                                        ((MemoData.Item)item).setDelYN(parser.nextText());
                                        break;
                                }
                            }

                            /** 게시판 **/
                            else if (RestApi.MEMO_MAIN.equals(uri)) {
                                switch (tag) {
                                    case "item":
                                        item = new MemoMainData.Item();
                                        break;
                                    case "groupId":
                                    // groupId and memoGB are two names for the same field;
                                    // whichever appears later inside one item overwrites the
                                    // other.
                                    case "memoGB":
                                        ((MemoMainData.Item)item).setGroupId(parser.nextText());
                                        break;
                                    case "groupNm":
                                        ((MemoMainData.Item)item).setGroupNm(parser.nextText());
                                        break;
                                    case "newCnt":
                                        ((MemoMainData.Item)item).setNewCnt(parser.nextText());
                                        break;
                                    case "newYN":
                                        ((MemoMainData.Item)item).setNewYN(parser.nextText());
                                        break;
                                }
                            }

                            /** 그룹 게시판 목록 **/
                            else if (RestApi.GROUP_MEMO_LIST.equals(uri)) {
                                switch (tag) {
                                    case "totCnt":
                                        ((GroupBoardData)data).setTotCnt(parser.nextText());
                                        break;
                                    case "page":
                                        ((GroupBoardData)data).setPage(parser.nextText());
                                        break;
                                    case "item":
                                        // Each group board row carries a sequence, a name and a
                                        // delete flag as text, and is appended at its closing item
                                        // tag.
                                        item = new GroupBoardData.Item();
                                        break;
                                    case "groupMemoSeq":
                                        ((GroupBoardData.Item)item).setGroupMemoSeq(parser.nextText());
                                        break;
                                    case "groupMemoName":
                                        ((GroupBoardData.Item)item).setGroupMemoName(parser.nextText());
                                        break;
                                    case "delYN":
                                        ((GroupBoardData.Item)item).setDelYN(parser.nextText());
                                        break;
                                }
                            }

                            /** 열람실예약 **/
                            else if (RestApi.SROOM_LIST.equals(uri)) {
                                switch (tag) {
                                    case "item":
                                        // Each item is one reservable room, with its seat count,
                                        // name and photo address kept as text.
                                        item = new GroupRoomData.Item();
                                        break;
                                    case "seatCnt":
                                        ((GroupRoomData.Item)item).setSeatCnt(parser.nextText());
                                        break;
                                    case "roomName":
                                        ((GroupRoomData.Item)item).setRoomName(parser.nextText());
                                        break;
                                    case "photoUrl":
                                        ((GroupRoomData.Item)item).setPhotoUrl(parser.nextText());
                                        break;
                                }
                            }

                            /** 열람실예약 */
                            else if (RestApi.SROOM_MAP.equals(uri)) {
                                // Two-level layout: time_list records are built in item and
                                // time_info records in innerItem, while roomName and selectDay are
                                // written on the map object itself.
                                switch (tag) {
                                    case "roomName":
                                        ((GroupRoomMapData)data).setRoomName(parser.nextText());
                                        break;
                                    case "selectDay":
                                        ((GroupRoomMapData)data).setSelectDay(parser.nextText());
                                        break;
                                    case "time_list":
                                        // Each time_list start replaces item, so time_info
                                        // elements must be nested inside a time_list for the
                                        // END_TAG case to attach them to the right parent.
                                        item = new GroupRoomMapData.TimeList();
                                        break;
                                    case "timePeriod":
                                        ((GroupRoomMapData.TimeList)item).setTimePeriod(parser.nextText());
                                        break;
                                    case "time_info":
                                        // innerItem is replaced at each time_info start and
                                        // attached to the current time_list at its end. Example: a
                                        // time_list with two time_info children yields one
                                        // TimeList whose info list has two entries.
                                        innerItem = new GroupRoomMapData.TimeInfo();
                                        break;
                                    case "time_room_no":
                                        ((GroupRoomMapData.TimeInfo)innerItem).setTimeRoomNo(parser.nextText());
                                        break;
                                    case "time_status":
                                        ((GroupRoomMapData.TimeInfo)innerItem).setTimeStatus(parser.nextText());
                                        break;
                                }
                            }

                            /** 캐럴실예약 **/
                            else if (RestApi.CARREL_LIST.equals(uri)) {
                                switch (tag) {
                                    case "item":
                                        // Carrel rooms use their own CarrelListData item with
                                        // number, name, use flag and seat count, and are appended
                                        // at the closing item tag.
                                        item = new CarrelListData.Item();
                                        break;
                                    case "roomNo":
                                        ((CarrelListData.Item)item).setRoomNo(parser.nextText());
                                        break;
                                    case "roomName":
                                        ((CarrelListData.Item)item).setRoomName(parser.nextText());
                                        break;
                                    case "useYN":
                                        ((CarrelListData.Item)item).setUseYN(parser.nextText());
                                        break;
                                    case "seatCnt":
                                        ((CarrelListData.Item)item).setSeatCnt(parser.nextText());
                                        break;
                                }
                            }

                            /** 캐럴실예약 */
                            else if (RestApi.CARREL_MAP.equals(uri)) {
                                // CARREL_MAP reads the same tags into the same GroupRoomMapData
                                // types as SROOM_MAP, so clz for both map requests must be
                                // GroupRoomMapData.
                                switch (tag) {
                                    case "roomName":
                                        ((GroupRoomMapData)data).setRoomName(parser.nextText());
                                        break;
                                    case "selectDay":
                                        ((GroupRoomMapData)data).setSelectDay(parser.nextText());
                                        break;
                                    case "time_list":
                                        item = new GroupRoomMapData.TimeList();
                                        break;
                                    case "timePeriod":
                                        ((GroupRoomMapData.TimeList)item).setTimePeriod(parser.nextText());
                                        break;
                                    case "time_info":
                                        innerItem = new GroupRoomMapData.TimeInfo();
                                        break;
                                    case "time_room_no":
                                        ((GroupRoomMapData.TimeInfo)innerItem).setTimeRoomNo(parser.nextText());
                                        break;
                                    case "time_status":
                                        ((GroupRoomMapData.TimeInfo)innerItem).setTimeStatus(parser.nextText());
                                        break;
                                }
                            }

                            /** 선호좌석 **/
                            else if (RestApi.MY_SELECT_SEAT.equals(uri)) {
                                switch (tag) {
                                    case "item":
                                        item = new PreferSeatData.Item();
                                        break;
                                    case "roomNo":
                                        ((PreferSeatData.Item)item).setRoomNo(parser.nextText());
                                        break;
                                    case "roomName":
                                        ((PreferSeatData.Item)item).setRoomNm(parser.nextText());
                                        break;
                                    case "seatNo":
                                        ((PreferSeatData.Item)item).setSeatNo(parser.nextText());
                                        break;
                                    case "useYN":
                                        ((PreferSeatData.Item)item).setIsAssign(parser.nextText());
                                        break;
                                }
                            }

                            /** 좌석정보 - 공지사항 */
                            else if (RestApi.NOTICE_LIST.equals(uri)) {
                                switch (tag) {
                                    case "item":
                                        item = new NoticeData.Item();
                                        break;
                                    case "noticeId":
                                        ((NoticeData.Item)item).setNoticeId(parser.nextText());
                                        break;
                                    case "title":
                                        ((NoticeData.Item)item).setTitle(parser.nextText());
                                        break;
                                    case "contents":
                                        ((NoticeData.Item)item).setContents(parser.nextText());
                                        break;
                                    // userId and userNm on this route differ in case and spelling
                                    // from the userID and userName used elsewhere. Matching is
                                    // exact, so each route only reacts to its own names.
                                    case "userId":
                                        ((NoticeData.Item)item).setUserId(parser.nextText());
                                        break;
                                    case "userNm":
                                        ((NoticeData.Item)item).setUserNm(parser.nextText());
                                        break;
                                    case "noticeDt":
                                        ((NoticeData.Item)item).setNoticeDt(parser.nextText());
                                        break;
                                }
                            }

                            /** 도움말 */
                            else if (RestApi.HELP_DETAIL.equals(uri)) {
                                switch (tag) {
                                    case "item":
                                        item = new HelpData.Item();
                                        break;
                                    case "imgURL":
                                        ((HelpData.Item)item).setImageUrl(parser.nextText());
                                        break;
                                }
                            }

                            /** 대출이력 */
                            else if (RestApi.MY_LOAN_HISTORY.equals(uri)) {
                                switch (tag) {
                                    // As in the book search route, resultCount holds the total
                                    // here; the lend and return dates stay as the text sent.
                                    case "resultCount":
                                        ((MyLibHistoryData)data).setTotCnt(parser.nextText());
                                        break;
                                    case "item":
                                        item = new MyLibHistoryData.Item();
                                        break;
                                    case "lendloc":
                                        ((MyLibHistoryData.Item)item).setLendLoc(parser.nextText());
                                        break;
                                    case "lendlocname":
                                        ((MyLibHistoryData.Item)item).setLendLocName(parser.nextText());
                                        break;
                                    case "lendtype":
                                        ((MyLibHistoryData.Item)item).setLendType(parser.nextText());
                                        break;
                                    case "regno":
                                        ((MyLibHistoryData.Item)item).setRegNo(parser.nextText());
                                        break;
                                    case "recn":
                                        ((MyLibHistoryData.Item)item).setRecn(parser.nextText());
                                        break;
                                    case "stitle":
                                        ((MyLibHistoryData.Item)item).setBookTitle(parser.nextText());
                                        break;
                                    case "lenddate":
                                        ((MyLibHistoryData.Item)item).setLoanDt(parser.nextText());
                                        break;
                                    case "returndate":
                                        ((MyLibHistoryData.Item)item).setReturnDt(parser.nextText());
                                        break;
                                }
                            }

                            /** 나의서재 */
                            else if (RestApi.MY_BOOK_LIST.equals(uri)) {
                                switch (tag) {
                                    case "totCnt":
                                        ((MyBookData)data).setTotCnt(parser.nextText());
                                        break;
                                    case "page":
                                        ((MyBookData)data).setPage(parser.nextText());
                                        break;
                                    case "item":
                                        item = new MyBookData.Item();
                                        break;
                                    // Each saved book row is keyed by bookID and appended at its
                                    // closing item tag; totCnt and page go on the result for
                                    // paging.
                                    case "bookID":
                                        ((MyBookData.Item)item).setBookId(parser.nextText());
                                        break;
                                    case "bookTitle":
                                        ((MyBookData.Item)item).setBookTitle(parser.nextText());
                                        break;
                                    case "author":
                                        ((MyBookData.Item)item).setAuthor(parser.nextText());
                                        break;
                                    case "publisher":
                                        ((MyBookData.Item)item).setPublisher(parser.nextText());
                                        break;
                                    case "pubYear":
                                        ((MyBookData.Item)item).setPubYear(parser.nextText());
                                        break;
                                    case "markNo":
                                        ((MyBookData.Item)item).setMarkNo(parser.nextText());
                                        break;
                                }
                            }

                            /** 알림설정 */
                            else if (RestApi.PUSH_SETTING_LIST.equals(uri)) {
                                switch (tag) {
                                    case "item":
                                        // Each notification setting is one item with its id, name
                                        // and use flag as text.
                                        item = new AppSettingData.Item();
                                        break;
                                    case "pushID":
                                        ((AppSettingData.Item)item).setPushID(parser.nextText());
                                        break;
                                    case "pushName":
                                        ((AppSettingData.Item)item).setPushName(parser.nextText());
                                        break;
                                    case "pushUse":
                                        ((AppSettingData.Item)item).setPushUse(parser.nextText());
                                        break;
                                }
                            }
                            /** 도서관 목록 */
                            else if (RestApi.GET_LIBRARY_NAME.equals(uri)) {
                                switch (tag) {
                                    case "item":
                                        // Each library entry is one item holding a name and libGB,
                                        // appended at its closing item tag.
                                        item = new LibraryData.Item();
                                        break;
                                    case "libName":
                                    {
                                        ((LibraryData.Item)item).setLibName(parser.nextText());
                                        Log.i("MyTag", "A.1");
                                        break;
                                    }
                                    case "libGB":
                                        ((LibraryData.Item)item).setLibGB(parser.nextText());
                                        break;
                                }
                            }
                            // Ends START_TAG handling; tags that no branch matches are skipped
                            // without error.
                            break;
                        // END_TAG handling only closes containers by appending the finished item
                        // to a list on data. Leaf END_TAGs were already consumed by nextText, so
                        // they never reach this case.
                        case XmlPullParser.END_TAG:
                            tag = parser.getName();

                            if (RestApi.MY_LOAN_HISTORY.equals(uri)) {
                                switch (tag) {
                                    // subData closes the wrapper element; like any unmatched
                                    // closing tag it causes no action.
                                    case "subData":
                                        break;
                                    case "item":
                                        ((MyLibHistoryData)data).getList().add((MyLibHistoryData.Item)item);
                                        break;
                                }
                            }
                            else if (RestApi.BOOK_REVIEW_LIST.equals(uri)) {
                                // The routes below repeat the same close-and-append step, each
                                // casting data to the result type chosen on the START_TAG side for
                                // the same uri test.
                                switch (tag) {
                                    case "subData":
                                        break;
                                    case "item":
                                        ((BookReviewData)data).getList().add((BookReviewData.Item)item);
                                        break;
                                }
                            }
                            else if (uri.startsWith(RestApi.MY_SEAT_HISTORY)) {
                                // Same prefix test as on the START_TAG side, so a history uri with
                                // appended text closes its items here as well.
                                switch (tag) {
                                    case "subData":
                                        break;
                                    case "item":
                                        ((MySeatHistoryData)data).getList().add((MySeatHistoryData.Item)item);
                                        break;
                                }
                            }
                            else if ("https://203.0.113.10:8081/test/ContentsSearch.asp".equals(uri)) {
                                switch (tag) {
                                    case "subData":
                                        break;
                                    case "item":
                                        ((BookSearchData)data).getList().add((BookSearchData.Item)item);
                                        break;
                                }
                            }
                            else if (RestApi.PUSH_LIST.equals(uri)) {
                                switch (tag) {
                                    case "subData":
                                        break;
                                    case "item":
                                        ((MessageData)data).getList().add((MessageData.Item)item);
                                        break;
                                }
                            }
                            else if (uri.startsWith(RestApi.MEMO_LIST) || uri.equals(RestApi.GROUP_MEMO_CONTENT_LIST)) {
                                // Mirrors the START_TAG condition exactly, so both memo sources
                                // append to the MemoData list.
                                switch (tag) {
                                    case "subData":
                                        break;
                                    case "item":
                                        ((MemoData)data).getList().add((MemoData.Item)item);
                                        break;
                                }
                            }
                            else if (RestApi.MEMO_MAIN.equals(uri)) {
                                switch (tag) {
                                    case "subData":
                                        break;
                                    case "item":
                                        ((MemoMainData)data).getList().add((MemoMainData.Item)item);
                                        break;
                                }
                            }
                            else if (RestApi.SEAT_STATUS_LIST_NEW.equals(uri)) {
                                switch (tag) {
                                    case "subData":
                                        break;
                                    case "item":
                                        ((NormalRoomData)data).getList().add((NormalRoomData.Item)item);
                                        break;
                                }
                            }
                            else if (RestApi.MY_PAGE_STUDY.equals(uri)) {
                                switch (tag) {
                                    case "subData":
                                        break;
                                    // For this route the container is useMonthList, matching the
                                    // START_TAG side; closing it appends one month.
                                    case "useMonthList":
                                        ((MyStudyData)data).getList().add((MyStudyData.Item)item);
                                        break;
                                }
                            }
                            else if (RestApi.MY_SEAT_STATUS.equals(uri)) {
                                switch (tag) {
                                    case "subData":
                                        break;
                                    // Which list receives the current item depends only on the
                                    // closing tag name: library goes to the library list, while
                                    // studyRoom and carrel go to their own GroupItem lists.
                                    case "library":
                                        ((MySeatData)data).getLibraryList().add((MySeatData.NormalItem)item);
                                        break;
                                    case "studyRoom":
                                        ((MySeatData)data).getStudyRoomList().add((MySeatData.GroupItem)item);
                                        break;
                                    case "carrel":
                                        ((MySeatData)data).getCarrelRoomList().add((MySeatData.GroupItem) item);
                                        break;
                                }
                            }
                            else if (RestApi.GROUP_MEMO_LIST.equals(uri)) {
                                switch (tag) {
                                    case "subData":
                                        break;
                                    case "item":
                                        ((GroupBoardData)data).getList().add((GroupBoardData.Item)item);
                                        break;
                                }
                            }
                            else if (RestApi.SROOM_LIST.equals(uri)) {
                                switch (tag) {
                                    case "subData":
                                        break;
                                    case "item":
                                        ((GroupRoomData)data).getList().add((GroupRoomData.Item)item);
                                        break;
                                }
                            }
                            else if (RestApi.SROOM_MAP.equals(uri)) {
                                switch (tag) {
                                    case "subData":
                                        break;
                                    // Order matters: a time_info closes before its time_list, so
                                    // innerItem is attached while item still points at its parent.
                                    // Closing the time_list then adds the finished parent to the
                                    // map's time list.
                                    case "time_list":
                                        ((GroupRoomMapData)data).getTimeList().add((GroupRoomMapData.TimeList)item);
                                        break;
                                    case "time_info":
                                        ((GroupRoomMapData.TimeList)item).getTimeInfoList().add((GroupRoomMapData.TimeInfo)innerItem);
                                        break;
                                }
                            }
                            else if (RestApi.CARREL_MAP.equals(uri)) {
                                switch (tag) {
                                    case "subData":
                                        break;
                                    case "time_list":
                                        ((GroupRoomMapData)data).getTimeList().add((GroupRoomMapData.TimeList)item);
                                        break;
                                    case "time_info":
                                        ((GroupRoomMapData.TimeList)item).getTimeInfoList().add((GroupRoomMapData.TimeInfo)innerItem);
                                        break;
                                }
                            }
                            else if (RestApi.MY_SELECT_SEAT.equals(uri)) {
                                switch (tag) {
                                    case "subData":
                                        break;
                                    case "item":
                                        ((PreferSeatData)data).getList().add((PreferSeatData.Item)item);
                                        break;
                                }
                            }
                            else if (RestApi.NOTICE_LIST.equals(uri)) {
                                switch (tag) {
                                    case "subData":
                                        break;
                                    case "item":
                                        ((NoticeData)data).getList().add((NoticeData.Item)item);
                                        break;
                                }
                            }
                            else if (RestApi.MY_BOOK_LIST.equals(uri)) {
                                switch (tag) {
                                    case "subData":
                                        break;
                                    case "item":
                                        ((MyBookData)data).getList().add((MyBookData.Item)item);
                                        break;
                                }
                            }
                            else if (RestApi.PUSH_SETTING_LIST.equals(uri)) {
                                switch (tag) {
                                    case "subData":
                                        break;
                                    case "item":
                                        ((AppSettingData)data).getList().add((AppSettingData.Item)item);
                                        break;
                                }
                            }
                            else if (RestApi.HELP_DETAIL.equals(uri)) {
                                switch (tag) {
                                    case "subData":
                                        break;
                                    case "item":
                                        ((HelpData)data).getList().add((HelpData.Item)item);
                                        break;
                                }
                            }
                            else if (RestApi.GET_LIBRARY_NAME.equals(uri)) {
                                switch (tag) {
                                    case "subData":
                                        break;
                                    case "item":
                                        ((LibraryData)data).getList().add((LibraryData.Item)item);
                                        break;
                                }
                            }
                            else if (RestApi.CARREL_LIST.equals(uri)) {
                                switch (tag) {
                                    case "subData":
                                        break;
                                    case "item":
                                        ((CarrelListData)data).getList().add((CarrelListData.Item)item);
                                        break;
                                }
                            }
                            else if (uri.startsWith(RestApi.BOOK_LOCATION_INFO)) {
                                // This route has no subData case, which changes nothing because
                                // closing subData causes no action on any route.
                                switch (tag) {
                                    case "item":
                                        ((BookLocationInfoData)data).getList().add((BookLocationInfoData.Item)item);
                                        break;
                                }
                            }
                            break;
                        // Text between elements, including whitespace, is ignored; leaf text has
                        // already been taken by nextText at the start tag.
                        case XmlPullParser.TEXT:
                            break;
                    }
                    // Advances to the next event; after a nextText call this moves past the leaf's
                    // END_TAG.
                    parserEvent = parser.next();
                }
            } catch (XmlPullParserException e) {
                // On a malformed body the stack trace is printed and the loop is abandoned. data
                // keeps all fields and items completed so far, and an item whose closing tag was
                // never reached is not in any list.
                e.printStackTrace();
            } catch (IOException e) {
                // I/O and encoding failures end parsing the same way, returning the partly filled
                // object.
                e.printStackTrace();
            }
            // result is the same object as data, partly or fully filled, or null if clz could not
            // be constructed and no tag was written.
            result = data;
        }

        // Unchecked cast: data was created from clz, so when it is non-null its runtime type is T.
        return (T) result;
    }
}
