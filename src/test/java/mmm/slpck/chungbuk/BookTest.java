/*
 * Robolectric tests that log in, drive the book search, detail, review, my-books and
 * shelf-location screens through their views, and compare what they show with the stub server's
 * data. Helpers chain the flow: search logs in and submits a keyword, openDetail taps the first
 * result, openLocation taps a shelved copy's location button, and scanMyLocation hands a QR result
 * back as the capture screen would. row renders fresh row views from a list's adapter and matches
 * them by text, so checks don't depend on which rows are on screen. Tests that stop the server
 * before a request expect the network error dialog.
 */
package mmm.slpck.chungbuk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.client.android.Intents;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.util.Arrays;

import mmm.slpck.chungbuk.ui.common.LibraryColumnView;
import mmm.slpck.chungbuk.ui.common.TabPagerAdapter;
import mmm.slpck.chungbuk.ui.search.BookDetailActivity;
import mmm.slpck.chungbuk.ui.search.BookLocationActivity;
import mmm.slpck.chungbuk.ui.search.BookLocationDetailActivity;
import mmm.slpck.chungbuk.ui.search.BookSearchActivity;
import mmm.slpck.chungbuk.ui.search.MyBookActivity;
import mmm.slpck.chungbuk.ui.search.MyLocationActivity;
import mmm.slpck.chungbuk.ui.search.ReviewWriteActivity;
import stubhost.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Book search, holdings, reviews, book location and my books against the stub server (data.txt). */
public class BookTest extends AppTest {

    /** From the main screen's tile: searches the keyword. */
    private BookSearchActivity search(String keyword) {
        // Each call goes through a new login before reaching the search screen.
        login().findViewById(R.id.ll_book_search).performClick();
        BookSearchActivity search = host.waitFor(BookSearchActivity.class, 10000);
        ((EditText) search.findViewById(R.id.et_search)).setText(keyword);
        // Returns right after pressing search without waiting for results. This lets a test submit
        // a second keyword before the first reply arrives.
        search.findViewById(R.id.btn_search).performClick();
        return search;
    }

    @Test
    public void keywordSearchShowsCountAndRows() throws Exception {
        startServer();
        BookSearchActivity search = search("정석");
        ListView list = (ListView) search.findViewById(R.id.list_view);
        // Rows arrive asynchronously, so the test waits for the expected title before reading the
        // count header.
        host.waitUntil(() -> row(list, "자바의 정석") != null, 10000);
        assertEquals("검색 결과 1건", text(search, R.id.tv_search_result));
        assertTrue(AppHost.textsOf(row(list, "자바의 정석")).contains("남궁성 | 도우출판, 2016"));
    }

    @Test
    public void newKeywordDropsRowsStillComingForTheOldOne() throws Exception {
        startServer();
        BookSearchActivity search = search("정석");
        ((EditText) search.findViewById(R.id.et_search)).setText("토지");   // before 정석's rows arrive
        // Second search submitted while the first keyword's reply may still be on its way.
        search.findViewById(R.id.btn_search).performClick();
        ListView list = (ListView) search.findViewById(R.id.list_view);
        host.waitUntil(() -> row(list, "토지 1") != null, 10000);
        // Gives a late reply for the first keyword time to arrive, so the check below shows that
        // it was dropped and not mixed into the new list.
        host.settle(500, 5000);
        assertNull(row(list, "자바의 정석"));
        // The header still counts 1 hit, so the old reply did not overwrite the count either.
        assertEquals("검색 결과 1건", text(search, R.id.tv_search_result));
    }

    @Test
    public void keywordWithNoMatchShowsEmptyMessage() throws Exception {
        startServer();
        BookSearchActivity search = search("양자역학");
        // With no hits, the empty view replaces the list and the count line is hidden.
        host.waitUntil(() -> search.findViewById(R.id.v_empty).getVisibility() == View.VISIBLE, 10000);
        assertEquals("'양자역학'에 대한 검색 결과가 없습니다.", text(search, R.id.tv_search_empty_msg));
        assertEquals(View.GONE, search.findViewById(R.id.tv_search_result).getVisibility());
    }

    @Test
    public void showMoreLoadsTheNextPage() throws Exception {
        // Appends 25 book lines (ids 3001–3025) to the stub data, each titled "알고리즘 연습" plus its
        // number, so the keyword matches all 25.
        String[] books = new String[25];
        for (int i = 1; i <= 25; i++) {
            books[i - 1] = "book|" + (3000 + i) + "|알고리즘 연습 " + i + "|홍길동|한빛|2020|";
        }
        startServer(books);

        BookSearchActivity search = search("알고리즘");
        ListView list = (ListView) search.findViewById(R.id.list_view);
        // The first page holds 20 rows: book 20 is listed and book 21 is not, while the header
        // already counts all 25 hits.
        host.waitUntil(() -> row(list, "알고리즘 연습 20") != null, 10000);
        assertEquals("검색 결과 25건", text(search, R.id.tv_search_result));
        assertNull(row(list, "알고리즘 연습 21"));
        list.setSelection(list.getCount() - 1); // scrolled to the end: the next 20 are asked for
        // The second page brings the remaining 5 (21–25). Book 1 is still present, so that page
        // was appended rather than replacing the first.
        host.waitUntil(() -> row(list, "알고리즘 연습 25") != null, 10000);
        assertNotNull(row(list, "알고리즘 연습 1"));
    }

    /** Searches 정석 and opens 자바의 정석 (data.txt: book 1001, 이서연's review). */
    private BookDetailActivity openDetail() {
        return openDetail("정석");
    }

    /** Searches the keyword and opens its first result. */
    private BookDetailActivity openDetail(String keyword) {
        BookSearchActivity search = search(keyword);
        ListView list = (ListView) search.findViewById(R.id.list_view);
        // Row 0 is the count header, so the wait needs item 1, the first book, before tapping it.
        host.waitUntil(() -> list.getAdapter().getCount() > 1 && list.getAdapter().getItem(1) != null, 10000);
        list.performItemClick(null, 1, 0); // row 0 is the count header
        return host.waitFor(BookDetailActivity.class, 10000);
    }

    /** The list of the detail screen's tab (0 holdings, 1 reviews). */
    private static ListView tabList(BookDetailActivity detail, int tab) {
        // The tab's list lives in the pager fragment's view, so that fragment must already have
        // created its view.
        TabPagerAdapter pages = (TabPagerAdapter) ((ViewPager) detail.findViewById(R.id.pager)).getAdapter();
        return (ListView) pages.getItem(tab).getView().findViewById(R.id.list_view);
    }

    /** A fresh view of the first list row whose texts contain the text, or null. */
    private static View row(ListView list, String text) {
        // Builds a new view for each item instead of reading the ListView's children, so rows off
        // screen are found too. Null items, such as the header, are skipped.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == null) continue;
            View row = list.getAdapter().getView(i, null, list);
            if (AppHost.textsOf(row).contains(text)) return row;
        }
        return null;
    }

    private static TextView status(View row) {
        return (TextView) row.findViewById(R.id.tv_status);
    }

    @Test
    public void holdingsTabListsCopiesWithTheirState() throws Exception {
        startServer();
        BookDetailActivity detail = openDetail();
        assertEquals("자바의 정석", text(detail, R.id.tv_title));
        ListView list = tabList(detail, 0);
        // Both copies come in one holdings reply, so once the second copy is listed the first is
        // too.
        host.waitUntil(() -> row(list, "CB0010002") != null, 10000);
        // data.txt: CB0010001 is out on 2017123456's loan (due today+9), CB0010002 is on the shelf
        View out = row(list, "CB0010001");
        assertTrue(AppHost.textsOf(out).containsAll(Arrays.asList("중앙도서관 2층 자연과학자료실", "005.133 남17ㅈ",
                "대출중", LocalDate.now().plusDays(9).toString())));
        // The on-loan state and the available state below each have their own status text colour,
        // checked as exact ARGB values.
        assertEquals(0xffef561a, status(out).getCurrentTextColor());
        View in = row(list, "CB0010002");
        assertEquals("대출가능", status(in).getText().toString());
        assertEquals(0xff23be77, status(in).getCurrentTextColor());
    }

    @Test
    public void holdingsThatFailToLoadShowNetworkError() throws Exception {
        startServer();
        ListView list = (ListView) search("정석").findViewById(R.id.list_view);
        host.waitUntil(() -> row(list, "자바의 정석") != null, 10000);
        // Stopping the server after the results show makes the detail screen's holdings request
        // fail.
        server.stop();
        list.performItemClick(null, 1, 0);
        assertDialogShows(host.waitFor(BookDetailActivity.class, 10000).getString(R.string.error_connect_network));
    }

    /** Selects the detail's review tab. */
    private static ListView reviewTab(BookDetailActivity detail) {
        ((TabLayout) detail.findViewById(R.id.tab_layout)).getTabAt(1).select();
        return tabList(detail, 1);
    }

    private static boolean emptyShows(ListView list) {
        // The empty view is a sibling of the list in the tab's layout, so it is looked up through
        // the list's parent.
        return ((View) list.getParent()).findViewById(R.id.v_empty).getVisibility() == View.VISIBLE;
    }

    private static final String OTHERS_REVIEW = "예제가 많아서 입문서로 좋습니다.";

    /** Types the text in the review editor and presses 완료. */
    private void writeReview(String text) {
        ReviewWriteActivity write = host.waitFor(ReviewWriteActivity.class, 10000);
        ((EditText) write.findViewById(R.id.et_review)).setText(text);
        // The action bar's right-hand text serves as the 완료 button that submits the review.
        write.findViewById(R.id.tv_actionbar_right).performClick();
    }

    @Test
    public void ownReviewIsWrittenEditedAndDeleted() throws Exception {
        startServer();
        // The stub data has no reviews for 토지, so the empty view shows before anything is written.
        ListView list = reviewTab(openDetail("토지")); // data.txt: no reviews yet
        host.waitUntil(() -> emptyShows(list), 10000);
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_btn).performClick(); // header: 한줄평 쓰기
        writeReview("두 번 읽었습니다.");
        host.waitUntil(() -> row(list, "두 번 읽었습니다.") != null, 10000);
        // The new row shows the logged-in user's name and today's date.
        assertTrue(AppHost.textsOf(row(list, "두 번 읽었습니다.")).contains("김민준 | " + LocalDate.now()));

        row(list, "두 번 읽었습니다.").findViewById(R.id.btn_review_edit).performClick();
        // Editing asks for confirmation first, and the dialog's right button agrees.
        press(R.id.btn_dialog_right);
        // The editor opens prefilled with the review's current text.
        assertEquals("두 번 읽었습니다.", text(host.waitFor(ReviewWriteActivity.class, 10000), R.id.et_review));
        writeReview("세 번 읽었습니다.");
        host.waitUntil(() -> row(list, "세 번 읽었습니다.") != null, 10000);
        // The edit replaces the review rather than adding a second one.
        assertNull(row(list, "두 번 읽었습니다."));

        row(list, "세 번 읽었습니다.").findViewById(R.id.btn_review_delete).performClick();
        // Deletion is confirmed the same way. Once the last review is gone, the empty view
        // returns.
        press(R.id.btn_dialog_right);
        host.waitUntil(() -> row(list, "세 번 읽었습니다.") == null, 10000);
        assertTrue(emptyShows(list));
    }

    @Test
    public void othersReviewShowsNoEditButtons() throws Exception {
        startServer();
        ListView list = reviewTab(openDetail());
        host.waitUntil(() -> row(list, OTHERS_REVIEW) != null, 10000);
        // Another reader's review hides the edit and delete group.
        assertEquals(View.GONE, row(list, OTHERS_REVIEW).findViewById(R.id.ll_group_edit).getVisibility());
    }

    @Test
    public void addedBookIsListedInMyBooksAndDeleted() throws Exception {
        startServer();
        BookDetailActivity detail = openDetail();
        detail.findViewById(R.id.ll_my_reg).performClick();
        // Adding to my books is reported by a toast rather than a dialog.
        host.waitUntil(() -> "내 서재에 저장했습니다.".equals(ShadowToast.getTextOfLatestToast()), 10000);
        detail.findViewById(R.id.btn_actionbar_left).performClick();
        // Goes back to the search screen and opens my books from its icon.
        host.waitFor(BookSearchActivity.class, 10000).findViewById(R.id.iv_my_book).performClick();

        MyBookActivity myBooks = host.waitFor(MyBookActivity.class, 10000);
        ListView list = (ListView) myBooks.findViewById(R.id.list_view);
        host.waitUntil(() -> row(list, "자바의 정석") != null, 10000);
        // The saved row also shows the book's call number from the holdings data.
        assertTrue(AppHost.textsOf(row(list, "자바의 정석")).contains("005.133 남17ㅈ"));
        row(list, "자바의 정석").findViewById(R.id.btn_delete).performClick();
        host.waitUntil(() -> myBooks.findViewById(R.id.v_empty).getVisibility() == View.VISIBLE, 10000);
        assertNull(row(list, "자바의 정석"));
    }

    @Test
    public void addingABookTwiceShowsTheServersRefusal() throws Exception {
        startServer();
        BookDetailActivity detail = openDetail();
        detail.findViewById(R.id.ll_my_reg).performClick();
        host.waitUntil(() -> "내 서재에 저장했습니다.".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // The same book is added a second time. The server refuses it, and its message appears in
        // a dialog.
        detail.findViewById(R.id.ll_my_reg).performClick();
        assertDialogShows("이미 내 서재에 담긴 도서입니다.");
    }

    /** Opens the location screen of the shelved copy CB0010002 (data.txt: map_2F, shelf 2F-A12, column 3 of 6). */
    private BookLocationActivity openLocation() {
        ListView list = tabList(openDetail(), 0);
        host.waitUntil(() -> row(list, "CB0010002") != null, 10000);
        row(list, "CB0010002").findViewById(R.id.btn_location).performClick();
        BookLocationActivity location = host.waitFor(BookLocationActivity.class, 10000);
        // The map view becomes visible once the location reply has been applied.
        host.waitUntil(() -> location.findViewById(R.id.mapView).getVisibility() == View.VISIBLE, 10000);
        return location;
    }

    private static final String MAP_PAGE = "https://203.0.113.2/LIBRARY_MOBILE/bookLocationInfoMobile.do?barcodeNO=CB0010002";

    private static String mapUrl(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.libraryWebView)).getLastLoadedUrl();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void locationShowsShelfAndColumn() throws Exception {
        startServer();
        BookLocationActivity location = openLocation();
        // The location line combines the floor, room, shelf and column from the stub data.
        assertEquals("2층 자연과학자료실 2F-A12 서가 3연", text(location, R.id.locationInfo));
        assertEquals(MAP_PAGE, mapUrl(location));

        // Opens the shelf's column view under the location text.
        location.findViewById(R.id.btn_detail).performClick();
        LibraryColumnView columns = (LibraryColumnView) location.findViewById(R.id.libraryColumnView);
        assertEquals(View.VISIBLE, columns.getVisibility());
        assertEquals(6, (int) ReflectionHelpers.getField(columns, "totalColumn"));
        assertEquals(2, (int) ReflectionHelpers.getField(columns, "curColumn")); // column 3, counted from 0
        // slots 1, 2, [3], 5, 6: a column drawn after the highlighted one looks like one drawn before it
        host.waitUntil(() -> columns.getWidth() > 0, 10000);
        // Native graphics mode lets the view draw into a real bitmap whose pixels can be read.
        Bitmap drawn = Bitmap.createBitmap(columns.getWidth(), columns.getHeight(), Bitmap.Config.ARGB_8888);
        columns.draw(new Canvas(drawn));
        // Samples at one sixth and at two thirds of the width, at mid-height. The first must not
        // be white, and the second must match it.
        int first = drawn.getPixel(drawn.getWidth() / 6, drawn.getHeight() / 2);
        assertNotEquals(Color.WHITE, first);
        assertEquals(first, drawn.getPixel(drawn.getWidth() * 2 / 3, drawn.getHeight() / 2));

        location.findViewById(R.id.btn_detail).performClick();
        // The detailed map screen loads the same page for the same barcode.
        location.findViewById(R.id.btn_detail_map).performClick();
        BookLocationDetailActivity map = host.waitFor(BookLocationDetailActivity.class, 10000);
        assertEquals(MAP_PAGE, mapUrl(map));
        map.findViewById(R.id.close).performClick();
        assertEquals(location, host.waitFor(BookLocationActivity.class, 10000)); // closing the map hands back no scan
    }

    /**
     * Presses 내 위치 확인: the app opens its capture screen through zxing's IntentIntegrator; the
     * camera can't run here, so the screen hands back the scanned text as zxing's CaptureManager does.
     */
    private void scanMyLocation(BookLocationActivity location, String qr) {
        location.findViewById(R.id.btn_my_location).performClick();
        MyLocationActivity capture = host.waitFor(MyLocationActivity.class, 10000);
        // setResult before finish delivers the scan to BookLocationActivity through
        // onActivityResult, with the extras zxing's result reader expects.
        capture.setResult(Activity.RESULT_OK, new Intent(Intents.Scan.ACTION)
                .putExtra(Intents.Scan.RESULT, qr).putExtra(Intents.Scan.RESULT_FORMAT, "QR_CODE"));
        capture.finish();
        host.waitFor(BookLocationActivity.class, 10000);
    }

    @Test
    public void myLocationQrOfTheBooksMapIsAccepted() throws Exception {
        startServer();
        BookLocationActivity location = openLocation();
        // The QR names the book's own map, map_2F, so it is accepted.
        scanMyLocation(location, "map_2F:2F-A15");
        // An accepted QR is appended to the map page URL as the myLocationQR parameter.
        host.waitUntil(() -> (MAP_PAGE + "&myLocationQR=map_2F:2F-A15").equals(mapUrl(location)), 10000);
    }

    @Test
    public void myLocationCheckThatFailsShowsNetworkErrorAndKeepsNoQr() throws Exception {
        startServer();
        BookLocationActivity location = openLocation();
        // With the server stopped, the request that checks the scanned QR fails.
        server.stop();
        scanMyLocation(location, "map_2F:2F-A15");
        assertDialogShows(location.getString(R.string.error_connect_network));
        press(R.id.btn_dialog_confirm);
        // The map opened afterwards has no myLocationQR, so the failed scan was not kept.
        location.findViewById(R.id.btn_detail_map).performClick();
        assertEquals(MAP_PAGE, mapUrl(host.waitFor(BookLocationDetailActivity.class, 10000)));
    }

    @Test
    public void myLocationQrOfAnotherMapIsRefused() throws Exception {
        startServer();
        BookLocationActivity location = openLocation();
        // A QR for another floor's map is refused with a dialog, and the map URL stays unchanged.
        scanMyLocation(location, "map_3F:3F-C04");
        assertDialogShows("도서가 있는 층의 위치 QR 코드가 아닙니다.");
        assertEquals(MAP_PAGE, mapUrl(location));
    }
}
