/*
 * Books and cancels group study rooms and carrels through the schedule grid and checks the cards
 * and history tabs in MySeatActivity. tile returns to MainActivity and idles past its tap guard
 * before tapping a tile. openGrid goes from the library list to the room list to the schedule grid
 * and picks tomorrow. cell finds a grid row by its start time and returns one room's status cell.
 * reserve taps the 09:00 cell, fills the second member for a group room, picks the hours and
 * confirms. Other tests stop the server to cause network errors, post a competing booking straight
 * to the stub server, or seed bookings through startServer's extra lines.
 */
package mmm.slpck.chungbuk;

import android.app.Activity;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import mmm.slpck.chungbuk.data.GroupRoomMapData;
import mmm.slpck.chungbuk.ui.carrel.CarrelListActivity;
import mmm.slpck.chungbuk.ui.carrel.CarrelReserveActivity;
import mmm.slpck.chungbuk.ui.carrel.CarrelScheduleActivity;
import mmm.slpck.chungbuk.ui.main.MainActivity;
import mmm.slpck.chungbuk.ui.myseat.MySeatActivity;
import mmm.slpck.chungbuk.ui.room.GroupReserveActivity;
import mmm.slpck.chungbuk.ui.room.GroupRoomActivity;
import mmm.slpck.chungbuk.ui.room.GroupScheduleActivity;
import mmm.slpck.chungbuk.ui.room.PickLibraryActivity;
import stubhost.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Group study rooms and carrels (jobs 8, 9) and their cards and history in MySeatActivity. */
public class RoomTest extends AppTest {

    /** A tap: only an enabled view takes it. */
    private void tap(View view) {
        // performClick runs the listener even on a disabled view, so this check stands in for a
        // real touch, which a disabled view would ignore.
        assertTrue("enabled", view.isEnabled());
        view.performClick();
        host.step();
    }

    private Activity screen(Class<?> cls) {
        host.waitUntil(() -> cls.isInstance(host.top()), 10000);
        return host.top();
    }

    /** Back to MainActivity and, after a pause (it ignores taps within 500 ms), a tap on its tile. */
    private void tile(int id) {
        host.back(MainActivity.class);
        // The looper idles 600 ms, more than MainActivity's 500 ms guard, so the tile tap is not
        // dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        host.top().findViewById(id).performClick();
    }

    /** The grid of the first room group of 중앙도서관, on tomorrow's day, from MainActivity's tile. */
    private Activity openGrid(boolean carrel) {
        tile(carrel ? R.id.ll_carrel_room : R.id.ll_group_study_room);
        // The carrel list and the group list are separate lists on the same library screen; row 0
        // is the first library.
        tapRow(host.waitFor(PickLibraryActivity.class, 10000), carrel ? R.id.list_view : R.id.list_view_group, 0);
        tapRow(screen(carrel ? CarrelListActivity.class : GroupRoomActivity.class), R.id.list_view, 0);
        Activity grid = screen(carrel ? CarrelScheduleActivity.class : GroupScheduleActivity.class);
        ViewGroup days = (ViewGroup) grid.findViewById(R.id.ll_parent_day);
        // The grid is ready once no loading dialog shows and all seven day buttons exist; child 1
        // is the day after the first.
        host.waitUntil(() -> AppHost.dialog() == null && days.getChildCount() == 7, 10000);
        days.getChildAt(1).performClick();
        // Picking the day starts a new load, and the cells are read only after its dialog has
        // gone.
        host.waitUntil(() -> AppHost.dialog() == null, 10000);
        return grid;
    }

    /** The status cell of the grid's row starting at hhmm, in the room column. */
    private TextView cell(Activity grid, String hhmm, int column) {
        ListView list = (ListView) grid.findViewById(R.id.list_view);
        // The adapter's items are searched rather than the child views, so rows scrolled off
        // screen are found too; getView builds a fresh row to read.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((GroupRoomMapData.TimeList) list.getAdapter().getItem(i)).getTimePeriod().startsWith(hhmm)) {
                List<TextView> cells = new ArrayList<>();
                collect(list.getAdapter().getView(i, null, list), cells);
                // column is the index among the row's tv_status views in depth-first order, which
                // is the room order across the row.
                return cells.get(column);
            }
        }
        throw new AssertionError("no row " + hhmm);
    }

    private static void collect(View view, List<TextView> cells) {
        // A view is added before its children are visited, keeping the cells in layout order.
        if (view.getId() == R.id.tv_status) cells.add((TextView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), cells);
        }
    }

    private MySeatActivity openMySeat() {
        tile(R.id.ll_my_seat);
        return host.waitFor(MySeatActivity.class, 10000);
    }

    /** Reserves tomorrow 09:00 in the grid's first room for the hours, through the reserve screen. */
    private void reserve(Activity grid, int hourButton, String member) {
        tap(cell(grid, "0900", 0));
        Activity reserve = screen(member == null ? CarrelReserveActivity.class : GroupReserveActivity.class);
        // Only the group screen has member fields; the second entry is filled and the first is
        // left as it is.
        if (member != null) {
            ViewGroup users = (ViewGroup) reserve.findViewById(R.id.ll_parent_user_id);
            ((EditText) users.getChildAt(1).findViewById(R.id.et_user_id)).setText(member);
        }
        // btn_hour1 books one hour and btn_hour2 two, as the 09:00~10:00 and 09:00~11:00 cards
        // show.
        tap(reserve.findViewById(hourButton));
        reserve.findViewById(R.id.btn_reserve_apply).performClick();
        press(R.id.btn_dialog_right);
    }

    @Test
    public void groupRoomReservationShowsCardAndReservedSlotUntilCancelled() throws Exception {
        startServer();
        login();
        reserve(openGrid(false), R.id.btn_hour1, "2018654321");
        assertDialogShows("그룹스터디룸 101 예약이 완료되었습니다.");
        press(R.id.btn_dialog_confirm);
        host.waitFor(MySeatActivity.class, 10000);
        waitForText("09:00~10:00");
        assertTrue(host.visibleTexts().contains("그룹스터디룸 101"));

        Activity grid = openGrid(false);
        // Rows are half-hourly: a one-hour booking from 09:00 marks 09:00 reserved, disables 09:30
        // and leaves 10:00 free.
        assertEquals("예약중", cell(grid, "0900", 0).getText().toString());
        assertFalse(cell(grid, "0930", 0).isEnabled());
        assertEquals("예약가능", cell(grid, "1000", 0).getText().toString());

        MySeatActivity seat = openMySeat();
        // The cancel button exists only after the card has loaded, so findViewById returns null
        // until then.
        host.waitUntil(() -> seat.findViewById(R.id.btn_reservation_cancel) != null, 10000);
        seat.findViewById(R.id.btn_reservation_cancel).performClick();
        press(R.id.btn_dialog_right);
        assertDialogShows("그룹스터디룸 101 예약이 취소되었습니다.");
        press(R.id.btn_dialog_confirm);
        host.waitUntil(() -> !host.visibleTexts().contains("그룹스터디룸 101"), 10000);
        // After the cancel the 09:00 cell takes taps again.
        assertTrue(cell(openGrid(false), "0900", 0).isEnabled());
    }

    @Test
    public void roomArrowsStayOffWhileNoRoomNamesHaveCome() throws Exception {
        startServer();
        login();
        tile(R.id.ll_group_study_room);
        tapRow(host.waitFor(PickLibraryActivity.class, 10000), R.id.list_view_group, 0);
        Activity rooms = screen(GroupRoomActivity.class);
        ListView list = (ListView) rooms.findViewById(R.id.list_view);
        host.waitUntil(() -> list.getAdapter().getCount() > 0, 10000);
        // The server stops after the room names have loaded, so only the grid's own requests fail.
        server.stop();
        tapRow(rooms, R.id.list_view, 0);
        Activity grid = screen(GroupScheduleActivity.class);
        assertDialogShows(grid.getString(R.string.error_connect_network));
        // With no room names received, neither arrow may move between rooms.
        assertFalse(grid.findViewById(R.id.btn_back).isEnabled());
        assertFalse(grid.findViewById(R.id.btn_next).isEnabled());
    }

    @Test
    public void twoHourCarrelReservationShowsCarrelCard() throws Exception {
        startServer();
        login();
        reserve(openGrid(true), R.id.btn_hour2, null);
        assertDialogShows("캐럴 1 예약이 완료되었습니다.");
        press(R.id.btn_dialog_confirm);
        host.waitFor(MySeatActivity.class, 10000);
        waitForText("09:00~11:00");
        assertTrue(host.visibleTexts().contains("캐럴 1"));
    }

    @Test
    public void overlappingReservationIsRefusedWithServerMessage() throws Exception {
        startServer();
        login();
        Activity grid = openGrid(true);
        tap(cell(grid, "0900", 0));
        CarrelReserveActivity reserve = host.waitFor(CarrelReserveActivity.class, 10000);
        // meanwhile another user takes the slot
        String tomorrow = new SimpleDateFormat("yyyyMMdd").format(new Calendar.Builder()
                .setInstant(System.currentTimeMillis() + 86400000L).build().getTime());
        // The second user books C01 at 09:00 for 60 minutes straight on the stub server, the same
        // slot the open reserve screen is about to request.
        HttpURLConnection c = (HttpURLConnection) new URL("https://203.0.113.2/LIBRARY_MOBILE/reserveCarrel.do").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("userID=2018654321&roomNo=C01&reserveDate=" + tomorrow + "&startTime=0900&useTime=60").getBytes(StandardCharsets.UTF_8));
        }
        // A 200 reply confirms the competing booking is stored before the app applies.
        assertEquals(200, c.getResponseCode());

        tap(reserve.findViewById(R.id.btn_hour1));
        reserve.findViewById(R.id.btn_reserve_apply).performClick();
        press(R.id.btn_dialog_right);
        assertDialogShows("이미 예약된 시간입니다. (09:00~10:00)");
        // After the refusal the reserve screen stays on top so another time can be chosen.
        assertTrue(host.top() instanceof CarrelReserveActivity);
    }

    private static View visible(View view, int id) {
        // An invisible view returns null for its whole subtree, so a matching id on a hidden tab
        // page is skipped and only the shown one is found.
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view.getId() == id) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = visible(((ViewGroup) view).getChildAt(i), id);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void memberCancelsOwnPartFromGroupHistory() throws Exception {
        // 2018654321 booked G101 for tomorrow with this user as a member
        startServer("booking|G|G101|2018654321,2017123456|-1440|60");
        login();
        MySeatActivity seat = openMySeat();
        waitForText("그룹스터디룸 101");
        ((TabLayout) seat.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // ll_cancel_carrel can exist on more than one tab page, so the search keeps to the visible
        // one.
        host.waitUntil(() -> visible(seat.getWindow().getDecorView(), R.id.ll_cancel_carrel) != null, 10000);
        visible(seat.getWindow().getDecorView(), R.id.ll_cancel_carrel).performClick();
        assertDialogShows("본인의 예약만 취소됩니다.");
        press(R.id.btn_dialog_right);
        assertDialogShows("그룹스터디룸 101 예약에서 본인의 예약이 취소되었습니다.");
        press(R.id.btn_dialog_confirm);
        // the history and the cards reload in either order: both settle
        host.waitUntil(() -> host.visibleTexts().contains("예약취소") && !host.visibleTexts().contains("예약"), 10000);
    }

    /** My seat with carrel 2 in use (booked 30 minutes ago for two hours). */
    private MySeatActivity carrelInUse() throws Exception {
        startServer("booking|C|C02|2017123456|30|120");
        login();
        MySeatActivity seat = openMySeat();
        // "사용중" marks the carrel card as in use, the state the return button acts on.
        waitForText("사용중");
        return seat;
    }

    @Test
    public void returningCarrelInUseEndsItAndShowsInHistory() throws Exception {
        MySeatActivity seat = carrelInUse();
        seat.findViewById(R.id.btn_reservation_return).performClick();
        press(R.id.btn_dialog_right);
        assertDialogShows("캐럴 2 캐럴이 반납되었습니다.");
        press(R.id.btn_dialog_confirm);
        host.waitUntil(() -> !host.visibleTexts().contains("사용중"), 10000);

        ((TabLayout) seat.findViewById(R.id.tab_layout)).getTabAt(2).select();
        host.waitUntil(() -> host.visibleTexts().contains("캐럴 2") && host.visibleTexts().contains("반납"), 10000);
    }

    @Test
    public void carrelReturnThatFailsShowsNetworkError() throws Exception {
        MySeatActivity seat = carrelInUse();
        // The server stops after the card has loaded, so only the return request fails.
        server.stop();
        seat.findViewById(R.id.btn_reservation_return).performClick();
        press(R.id.btn_dialog_right);
        assertDialogShows(seat.getString(R.string.error_connect_network));
    }
}
