/*
 * Drives the reading-room screens end to end: log in, open the room list or My seat from the main
 * screen, then act on the seat map, seat dialogs and preferred-seat settings. Each test starts the
 * server first; extra lines passed to startServer put a seat or history rows in place before
 * login, and the test data fixes the counts and seats the assertions expect. Screens and their
 * contents load asynchronously, so each step waits through host.waitFor or host.waitUntil with a
 * timeout before reading views. tapSeat stands in for a finger on the WebView seat map by calling
 * the page's JavaScript bridge method itself.
 */
package mmm.slpck.chungbuk;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.time.LocalTime;
import java.util.Scanner;
import java.util.concurrent.FutureTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mmm.slpck.chungbuk.ui.main.MainActivity;
import mmm.slpck.chungbuk.ui.myseat.MySeatActivity;
import mmm.slpck.chungbuk.ui.myseat.MySeatHistoryAdapter;
import mmm.slpck.chungbuk.ui.room.NormalRoomActivity;
import mmm.slpck.chungbuk.ui.room.PickLibraryActivity;
import mmm.slpck.chungbuk.ui.room.SeatTicketingActivity;
import mmm.slpck.chungbuk.ui.setting.PreferNormalRoomActivity;
import mmm.slpck.chungbuk.ui.setting.PreferSeatActivity;
import mmm.slpck.chungbuk.ui.setting.PreferSeatTicketingActivity;
import mmm.slpck.chungbuk.ui.setting.SettingActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reading-room seats, My seat and preferred seats (jobs 6, 7, 10) against the stub server. */
public class SeatTest extends AppTest {

    /**
     * Taps a seat of the loaded seat map: runs the seat's onclick against the page's "mobile" bridge,
     * on a thread of its own as a WebView calls its bridge.
     */
    private void tapSeat(Activity activity, int seatNo) throws Exception {
        // The seat map is HTML in a WebView, so its onclick handlers are read from the page source
        // rather than from views; the page is fetched again from the URL the WebView last loaded.
        WebView web = (WebView) activity.findViewById(R.id.web_view);
        String html;
        try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
            // The "\A" delimiter makes Scanner return the whole stream as one token.
            html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        // The closing quote after seatNo keeps seat 5 from matching data-seat="50". Group 1 is the
        // bridge method name and group 2 its raw argument list, e.g.
        // onclick="window.mobile.pick('1','5','x')" gives "pick" and "'1','5','x'".
        Matcher m = Pattern.compile("data-seat=\"" + seatNo + "\" onclick=\"window\\.mobile\\.(\\w+)\\(([^)]*)\\)").matcher(html);
        // On failure the message is the whole page, to show which seats it does have.
        assertTrue(html, m.find());
        Object bridge = shadowOf(web).getJavascriptInterface("mobile");
        // Quotes are stripped and the list split on commas, so "'1','5','x'" becomes the strings
        // 1, 5 and x; an empty list means a call with no arguments.
        Object[] args = m.group(2).isEmpty() ? new Object[0] : m.group(2).replace("'", "").split(",");
        // Only two shapes are looked up: no parameters, or three String parameters; any other
        // onclick fails with NoSuchMethodException.
        Method method = m.group(2).isEmpty() ? bridge.getClass().getMethod(m.group(1))
                : bridge.getClass().getMethod(m.group(1), String.class, String.class, String.class);
        // The call runs on a separate thread, as WebView runs bridge calls, so code that must post
        // to the main thread is exercised; get() waits for it and rethrows any failure wrapped in
        // ExecutionException.
        FutureTask<Object> call = new FutureTask<>(() -> method.invoke(bridge, args));
        new Thread(call, "JavaBridge").start();
        call.get();
        // Lets the main thread run whatever the bridge method posted, such as the dialog the test
        // checks next.
        host.step();
    }

    private NormalRoomActivity openRooms(MainActivity main) {
        main.findViewById(R.id.ll_normal_reading_room).performClick();
        // Row 0 of the library picker; the room lists asserted below belong to it.
        tapRow(host.waitFor(PickLibraryActivity.class, 10000), R.id.list_view, 0);   // 중앙도서관
        return host.waitFor(NormalRoomActivity.class, 10000);
    }

    private MySeatActivity openMySeat(MainActivity main) {
        main.findViewById(R.id.ll_my_seat).performClick();
        return host.waitFor(MySeatActivity.class, 10000);
    }

    @Test
    public void roomListShowsServerCounts() throws Exception {
        startServer();
        openRooms(login());
        // data.txt: 제1열람실 40 seats, 2 taken; 제2열람실 30, 1 taken; 노트북열람실 20, none
        waitForText("제1열람실\n2\n/40\n잔여 38석");
        assertTrue(screen(), screen().contains("제2열람실\n1\n/30\n잔여 29석"));
        assertTrue(screen(), screen().contains("노트북열람실\n0\n/20\n잔여 20석"));
    }

    @Test
    public void freeSeatFromMapShowsInMySeat() throws Exception {
        startServer();
        tapRow(openRooms(login()), R.id.list_view, 1);   // row 0 is the preferred-seat header
        SeatTicketingActivity map = host.waitFor(SeatTicketingActivity.class, 10000);
        tapSeat(map, 5);
        assertDialogShows("제1열람실 5번 좌석을 발권하시겠습니까?");
        press(R.id.btn_dialog_right);
        assertDialogShows("제1열람실 5번 좌석이 배정되었습니다.");
        press(R.id.btn_dialog_confirm);
        MySeatActivity mySeat = host.waitFor(MySeatActivity.class, 10000);
        // My seat fills its seat views only once the server's answer is in, so the test waits for
        // them before reading.
        host.waitUntil(() -> mySeat.findViewById(R.id.tv_seat_no) != null, 10000);
        assertEquals("제1열람실", text(mySeat, R.id.tv_reading_room));
        assertEquals("5번", text(mySeat, R.id.tv_seat_no));
        // A newly taken seat starts with no extensions.
        assertEquals("0", text(mySeat, R.id.tv_extension_cnt_1));
    }

    @Test
    public void takenSeatOnMapSaysItIsTaken() throws Exception {
        startServer();
        tapRow(openRooms(login()), R.id.list_view, 1);
        SeatTicketingActivity map = host.waitFor(SeatTicketingActivity.class, 10000);
        tapSeat(map, 3);   // data.txt: 제1열람실 3 is another user's
        assertDialogShows(map.getString(R.string.already_ticketing_seat));
    }

    @Test
    public void seatTakenMeanwhileIsRefusedWithServerMessage() throws Exception {
        startServer();
        tapRow(openRooms(login()), R.id.list_view, 1);
        tapSeat(host.waitFor(SeatTicketingActivity.class, 10000), 5);
        // another user takes seat 5 while the dialog asks
        try (InputStream in = new URL("https://203.0.113.2/LIBRARY_MOBILE/assignSeat.do?userID=2018654321&roomNo=1&seatNo=5").openStream()) {
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("<resultCode>0<"));
        }
        // The app's own assignment comes second and must be refused with the server's wording.
        press(R.id.btn_dialog_right);
        assertDialogShows("이미 다른 이용자가 사용 중인 좌석입니다.");
    }

    @Test
    public void extendingRaisesCountAndEndTime() throws Exception {
        startServer("seat|1|5|2017123456|30");
        MySeatActivity mySeat = openMySeat(login());
        host.waitUntil(() -> mySeat.findViewById(R.id.tv_use_time) != null, 10000);
        // The use time reads "start~end"; before[0] is the start and before[1] the end.
        String[] before = text(mySeat, R.id.tv_use_time).split("~");
        mySeat.findViewById(R.id.btn_extension).performClick();
        press(R.id.btn_dialog_right);
        assertDialogShows("연장되었습니다. (1/3)");
        press(R.id.btn_dialog_confirm);
        host.waitUntil(() -> "1".equals(text(mySeat, R.id.tv_extension_cnt_1)), 10000);
        // 제1열람실: 120 minutes an extension
        LocalTime end = LocalTime.parse(before[1]).plusMinutes(120);
        assertEquals(before[0] + "~" + end, text(mySeat, R.id.tv_use_time));
        assertEquals("/3회", text(mySeat, R.id.tv_extension_cnt_2));
    }

    @Test
    public void extendingPastTheLimitShowsServerMessage() throws Exception {
        startServer("seat|3|4|2017123456|10");   // 노트북열람실: two extensions
        MySeatActivity mySeat = openMySeat(login());
        // Two extensions are allowed in this room, so the first two clicks report (1/2) and (2/2)
        // and the third gets the server's refusal.
        for (String answer : new String[]{"(1/2)", "(2/2)", "연장 가능 횟수(2회)를 모두 사용했습니다."}) {
            // Waits each round because the screen reloads after each confirmed extension.
            host.waitUntil(() -> mySeat.findViewById(R.id.btn_extension) != null, 10000);
            mySeat.findViewById(R.id.btn_extension).performClick();
            press(R.id.btn_dialog_right);
            assertDialogShows(answer);
            press(R.id.btn_dialog_confirm);
        }
        // The refused third attempt leaves the count at 2.
        assertEquals("2", text(mySeat, R.id.tv_extension_cnt_1));
    }

    @Test
    public void historyLoadsNextPageAtTheBottom() throws Exception {
        String[] lines = new String[105];
        for (int i = 0; i < lines.length; i++) {
            // Seat numbers run 1 to 105 so every row differs from the others.
            lines[i] = "history|2017123456|R|1|" + (i + 1) + "|today-" + (i + 5) + "|09:00|10:00";
        }
        startServer(lines);   // 107 rows with data.txt's two; the app asks 100 a page
        RecyclerView list = (RecyclerView) openMySeat(login()).findViewById(R.id.recycler_view);
        // The first page stops at 100 of the 107 rows.
        host.waitUntil(() -> list.getAdapter().getItemCount() == 100, 10000);
        // Scrolling to the last item of the first page asks for the next page; the remaining 7
        // rows bring the count to 107.
        list.scrollToPosition(99);
        host.waitUntil(() -> list.getAdapter().getItemCount() == 107, 10000);
        // getValueCount checks the adapter's data as well as its item count.
        assertEquals(107, ((MySeatHistoryAdapter) list.getAdapter()).getValueCount());
    }

    @Test
    public void returningFreesSeatAndWritesHistory() throws Exception {
        startServer("seat|2|9|2017123456|30");
        MySeatActivity mySeat = openMySeat(login());
        host.waitUntil(() -> mySeat.findViewById(R.id.btn_repayment) != null, 10000);
        mySeat.findViewById(R.id.btn_repayment).performClick();
        press(R.id.btn_dialog_right);
        assertDialogShows("제2열람실 9번 좌석이 반납되었습니다.");
        press(R.id.btn_dialog_confirm);
        // After the return, My seat has neither a seat nor a reservation to show.
        waitForText("이용 중인 좌석이나 예약이 없습니다.");
        // the reading-room tab lists today's use first, then data.txt's two
        waitForText("제2열람실\n9번");
        // The seat just returned must be listed above the older use, so its text comes first on
        // the screen.
        assertTrue(screen(), screen().indexOf("제2열람실\n9번") < screen().indexOf("제1열람실\n12번"));
    }

    @Test
    public void reservedSeatShowsItsTimeAndCancelFreesIt() throws Exception {
        startServer("seat|1|5|2017123456|10|R|20");   // reserved 10 minutes ago, lapses in 20
        MySeatActivity mySeat = openMySeat(login());
        host.waitUntil(() -> mySeat.findViewById(R.id.btn_reservation_cancel) != null, 10000);
        // A reservation shows wrapper_5 and hides wrapper_7.
        assertEquals(View.VISIBLE, mySeat.findViewById(R.id.wrapper_5).getVisibility());
        assertEquals(View.GONE, mySeat.findViewById(R.id.wrapper_7).getVisibility());
        String[] time = text(mySeat, R.id.tv_remain_time).split("~");
        // The shown window is start to lapse: reserved 10 minutes ago plus 20 still left is 30
        // minutes.
        assertEquals(LocalTime.parse(time[0]).plusMinutes(30), LocalTime.parse(time[1]));
        mySeat.findViewById(R.id.btn_reservation_cancel).performClick();
        press(R.id.btn_dialog_right);
        assertDialogShows("제1열람실 5번 좌석 예약이 취소되었습니다.");
        press(R.id.btn_dialog_confirm);
        // Cancelling leaves the user with no seat or reservation.
        waitForText("이용 중인 좌석이나 예약이 없습니다.");   // the server's mySeatStatus.do: no seat left
    }

    @Test
    public void preferredSeatAddedShowsAndQuickButtonTakesIt() throws Exception {
        startServer();
        MainActivity main = login();
        main.findViewById(R.id.iv_setting_btn).performClick();
        host.waitFor(SettingActivity.class, 10000).findViewById(R.id.rl_prefer_seat_setting).performClick();
        PreferSeatActivity prefer = host.waitFor(PreferSeatActivity.class, 10000);
        // Slot 1 already holds the preferred seat from the server's data before anything is added.
        waitForText("제1열람실 10번");
        // Adds a second preferred seat through the same library, room and seat pickers used for
        // ticketing.
        prefer.findViewById(R.id.btn_add_2).performClick();
        tapRow(host.waitFor(PickLibraryActivity.class, 10000), R.id.list_view, 0);
        tapRow(host.waitFor(PreferNormalRoomActivity.class, 10000), R.id.list_view, 1);   // 제2열람실
        // A seat taken by someone else can still be chosen as preferred.
        tapSeat(host.waitFor(PreferSeatTicketingActivity.class, 10000), 1);   // taken now, still choosable
        // Choosing the seat returns to the preferred-seat list, which then shows it.
        host.waitFor(PreferSeatActivity.class, 10000);
        waitForText("제2열람실 1번");

        // back to the main screen; on the room screen 제1열람실 10 is free and can be taken, 제2열람실 1 is not
        NormalRoomActivity rooms = openRooms(host.back(MainActivity.class));
        TextView first = (TextView) rooms.findViewById(R.id.btn_prefer_seat_1);
        View second = rooms.findViewById(R.id.btn_prefer_seat_2);
        // The preferred-seat buttons on the room list appear only after loading, so the test waits
        // for the second one.
        host.waitUntil(() -> second.getVisibility() == View.VISIBLE, 10000);
        assertEquals("제1열람실\n10번", first.getText().toString());
        // A preferred seat is enabled only while it is free: 10 in 제1열람실 is, 1 in 제2열람실 is not.
        assertTrue(first.isEnabled());
        assertTrue(!second.isEnabled());
        // The quick button skips the seat map and goes straight to the ticketing dialog.
        first.performClick();
        press(R.id.btn_dialog_right);
        assertDialogShows("제1열람실 10번 좌석이 배정되었습니다.");
        press(R.id.btn_dialog_confirm);
        MySeatActivity mySeat = host.waitFor(MySeatActivity.class, 10000);
        host.waitUntil(() -> mySeat.findViewById(R.id.tv_seat_no) != null, 10000);
        assertEquals("10번", text(mySeat, R.id.tv_seat_no));
    }

    @Test
    public void removingPreferredSeatEmptiesSlot() throws Exception {
        startServer();
        login().findViewById(R.id.iv_setting_btn).performClick();
        host.waitFor(SettingActivity.class, 10000).findViewById(R.id.rl_prefer_seat_setting).performClick();
        PreferSeatActivity prefer = host.waitFor(PreferSeatActivity.class, 10000);
        TextView slot = (TextView) prefer.findViewById(R.id.tv_seat_1);
        // Waits for the server's preferred seat to fill slot 1 before removing it.
        host.waitUntil(() -> slot.getText().toString().equals("제1열람실 10번"), 10000);
        prefer.findViewById(R.id.btn_remove_1).performClick();
        // An emptied slot shows the select-prefer-seat placeholder and brings back its add button.
        host.waitUntil(() -> slot.getText().toString().equals(prefer.getString(R.string.select_prefer_seat)), 10000);
        assertEquals(View.VISIBLE, prefer.findViewById(R.id.btn_add_1).getVisibility());
    }
}
