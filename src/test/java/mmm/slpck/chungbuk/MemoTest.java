/*
 * Tests the memo boards and the message list against the stub server. openBoard logs in, opens the
 * board list, waits for its three rows and opens one by position (0 the free board, 1 lost and
 * found, 2 groups, as the tests use them). write types a memo into the ReviewWriteActivity that a
 * board's write button opens, then waits for the board to be back on top. row finds a list row by
 * text and returns null rather than throwing, so waitUntil can poll for a row to appear or to
 * vanish. The tests cover who may delete a memo, search, a recreated screen, the lost-and-found
 * tabs, group creation and its duplicate-name refusal, new-memo marks, and message categories.
 */
package mmm.slpck.chungbuk;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;

import mmm.slpck.chungbuk.ui.main.MainActivity;
import mmm.slpck.chungbuk.ui.memo.GroupBoardActivity;
import mmm.slpck.chungbuk.ui.memo.LostBoardActivity;
import mmm.slpck.chungbuk.ui.memo.MemoBoardActivity;
import mmm.slpck.chungbuk.ui.memo.NormalBoardActivity;
import mmm.slpck.chungbuk.ui.message.MessageActivity;
import mmm.slpck.chungbuk.ui.search.ReviewWriteActivity;
import stubhost.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Memo boards and messages (jobs 21, 22) against the stub server (memos and messages in data.txt). */
public class MemoTest extends AppTest {

    /** Logs in, taps the memo-board tile and opens the board in that row. */
    private Activity openBoard(int row, Class<? extends Activity> screen) throws Exception {
        startServer();
        login().findViewById(R.id.ll_memo_board).performClick();
        ListView boards = (ListView) host.waitFor(MemoBoardActivity.class, 10000).findViewById(R.id.list_view);
        // The rows exist as child views only after the adapter fills, so clicking getChildAt(row)
        // any earlier would pass null.
        host.waitUntil(() -> boards.getChildCount() == 3, 10000);
        boards.performItemClick(boards.getChildAt(row), row, row);
        return host.waitFor(screen, 10000);
    }

    /** Writes a memo through the write screen the board's write button opens. */
    private void write(Activity board, String text) {
        board.findViewById(R.id.fab_write).performClick();
        ReviewWriteActivity writer = host.waitFor(ReviewWriteActivity.class, 10000);
        ((EditText) writer.findViewById(R.id.et_review)).setText(text);
        writer.findViewById(R.id.tv_actionbar_right).performClick();
        // Waiting for the board's own class on top shows the editor has closed and returned to the
        // board.
        host.waitFor(board.getClass(), 10000);
    }

    /** The row of the list under the view whose texts contain the given text, or null. */
    private static View row(View screen, String text) {
        ListView list = (ListView) screen.findViewById(R.id.list_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            // The row's texts are joined so that a partial phrase such as "사물함" matches inside any
            // one of them.
            if (String.join("\n", AppHost.textsOf(list.getChildAt(i))).contains(text)) return list.getChildAt(i);
        }
        return null;
    }

    private void waitShown(View screen, String text) {
        host.waitUntil(() -> row(screen, text) != null, 10000);
    }

    @Test
    public void normalBoardMemoIsListedFoundAndDeletedByWriterOnly() throws Exception {
        Activity board = openBoard(0, NormalBoardActivity.class);
        View screen = board.getWindow().getDecorView();
        // The seeded memo is waited for first, so the list has loaded before a new memo is
        // written.
        waitShown(screen, "정수기가 고장났어요");
        write(board, "3층 사물함 열쇠를 찾습니다");
        waitShown(screen, "3층 사물함 열쇠를 찾습니다");
        // the delete action shows on the writer's own memo only
        assertEquals(View.VISIBLE, row(screen, "사물함").findViewById(R.id.btn_memo_action).getVisibility());
        assertEquals(View.GONE, row(screen, "정수기").findViewById(R.id.btn_memo_action).getVisibility());

        ((EditText) board.findViewById(R.id.et_search)).setText("사물함");
        board.findViewById(R.id.btn_search).performClick();
        // The search replaces the list, so the test waits until the other memo is gone and the
        // match is still there.
        host.waitUntil(() -> row(screen, "정수기") == null && row(screen, "사물함") != null, 10000);

        row(screen, "사물함").findViewById(R.id.btn_memo_action).performClick();
        // The dialog's right button confirms the deletion.
        AppHost.dialog().findViewById(R.id.btn_dialog_right).performClick();
        // With the only match deleted the filtered list is empty, so the empty view and its
        // no-result message must show.
        host.waitUntil(() -> screen.findViewById(R.id.v_empty).getVisibility() == View.VISIBLE
                && row(screen, "사물함") == null, 10000);
        assertTrue(host.visibleTexts().contains("'사물함'에 대한 검색 결과가 없습니다."));
        // Removing the search reloads the full list; the deleted memo must stay absent from it.
        board.findViewById(R.id.btn_search_remove).performClick();
        waitShown(screen, "정수기가 고장났어요");
        assertTrue(row(screen, "사물함") == null);
    }

    @Test
    public void turnedBoardKeepsOneMemoList() throws Exception {
        waitShown(openBoard(0, NormalBoardActivity.class).getWindow().getDecorView(), "정수기가 고장났어요");
        // recreate() rebuilds the activity as a screen turn does; a single child in fl_memo_list
        // shows the memo list was not added a second time.
        Activity turned = host.recreate();
        waitShown(turned.getWindow().getDecorView(), "정수기가 고장났어요");
        assertEquals(1, ((ViewGroup) turned.findViewById(R.id.fl_memo_list)).getChildCount());
    }

    @Test
    public void lostBoardMemoGoesToChosenTab() throws Exception {
        LostBoardActivity board = (LostBoardActivity) openBoard(1, LostBoardActivity.class);
        // The lost and found tabs are the first two pages of the pager, and each list is read from
        // the view of the fragment the adapter returns.
        FragmentPagerAdapter tabs = (FragmentPagerAdapter) ((ViewPager) board.findViewById(R.id.pager)).getAdapter();
        View lost = tabs.getItem(0).getView();
        waitShown(lost, "검은색 우산");
        ((TabLayout) board.findViewById(R.id.tab_layout)).getTabAt(1).select();
        View found = tabs.getItem(1).getView();
        waitShown(found, "학생증을 주웠습니다");

        // The memo is written while the found tab is chosen, so it must land in the found list
        // only.
        write(board, "열람실 입구에서 파란 필통을 주웠어요");
        waitShown(found, "파란 필통");
        ((TabLayout) board.findViewById(R.id.tab_layout)).getTabAt(0).select();
        // The lost list has already loaded, so the absence of the new memo cannot be waited for; a
        // fixed settle gives it time to show up wrongly before the check.
        host.settle(500, 5000);
        assertTrue(row(lost, "검은색 우산") != null);
        assertTrue(row(lost, "파란 필통") == null);
    }

    @Test
    public void createdGroupIsListedAndHoldsItsMemos() throws Exception {
        Activity groups = openBoard(2, GroupBoardActivity.class);
        View screen = groups.getWindow().getDecorView();
        // A new user has no groups yet, so the empty view must show first.
        host.waitUntil(() -> screen.findViewById(R.id.v_empty).getVisibility() == View.VISIBLE, 10000);
        createGroup(screen, "자료구조 스터디");
        waitShown(screen, "자료구조 스터디");
        // a taken name is refused with the server's message
        createGroup(screen, "자료구조 스터디");
        assertDialogShows("이미 있는 그룹 이름입니다.");
        AppHost.dialog().findViewById(R.id.btn_dialog_confirm).performClick();

        ListView list = (ListView) screen.findViewById(R.id.list_view);
        list.performItemClick(row(screen, "자료구조 스터디"), 1, 1);
        NormalBoardActivity board = host.waitFor(NormalBoardActivity.class, 10000);
        // The opened board carries the group's name.
        assertTrue(host.visibleTexts().contains("자료구조 스터디"));
        write(board, "목요일 7시에 모여요");
        waitShown(board.getWindow().getDecorView(), "목요일 7시에 모여요");
    }

    private void createGroup(View screen, String name) {
        screen.findViewById(R.id.tv_btn).performClick();
        ((EditText) AppHost.dialog().findViewById(R.id.et_dialog_input)).setText(name);
        AppHost.dialog().findViewById(R.id.btn_dialog_right).performClick();
    }

    @Test
    public void memoBoardMarksBoardsWithNewMemos() throws Exception {
        Activity board = openBoard(0, NormalBoardActivity.class);
        waitShown(board.getWindow().getDecorView(), "정수기가 고장났어요");
        MainActivity main = host.back(MainActivity.class);
        for (int i = 0; i < 12; i++) host.step(); // taps half a second apart (the tiles ignore quicker ones)
        main.findViewById(R.id.ll_memo_board).performClick();
        View screen = host.waitFor(MemoBoardActivity.class, 10000).getWindow().getDecorView();
        // 분실물 (L, F) has memos of others not listed yet; 자유 was just listed, 그룹 has none
        host.waitUntil(() -> row(screen, "분실물게시판") != null
                && row(screen, "분실물게시판").findViewById(R.id.tv_new_mark).getVisibility() == View.VISIBLE, 10000);
        assertEquals(View.GONE, row(screen, "자유게시판").findViewById(R.id.tv_new_mark).getVisibility());
        assertEquals(View.GONE, row(screen, "그룹게시판").findViewById(R.id.tv_new_mark).getVisibility());
    }

    @Test
    public void messagesListByCategoryAndEmptyCategoryShowsEmptyView() throws Exception {
        startServer();
        login().findViewById(R.id.ll_message).performClick();
        MessageActivity messages = host.waitFor(MessageActivity.class, 10000);
        View screen = messages.getWindow().getDecorView();
        waitShown(screen, "좌석이 반납되었습니다");
        waitShown(screen, "24시간 운영합니다");

        // Position 1 is the seat category: the general notice must go, and both seat messages
        // stay.
        chooseCategory(messages, 1);
        host.waitUntil(() -> row(screen, "24시간 운영합니다") == null
                && row(screen, "좌석이 반납되었습니다") != null && row(screen, "30분 남았습니다") != null, 10000);
        assertEquals("좌석", text(messages, R.id.tv_category));

        // Position 3 is the carrel category, which has no messages in the data.
        chooseCategory(messages, 3);
        // no carrel messages: the empty view, and none of the seat messages left over
        host.waitUntil(() -> screen.findViewById(R.id.v_empty).getVisibility() == View.VISIBLE
                && row(screen, "좌석") == null, 10000);
        assertEquals("캐럴실", text(messages, R.id.tv_category));
    }

    private void chooseCategory(MessageActivity messages, int position) {
        messages.findViewById(R.id.btn_category).performClick();
        ListView items = (ListView) AppHost.dialog().findViewById(R.id.lv_dialog_list);
        // All five category entries must be built as views before one is clicked.
        host.waitUntil(() -> items.getChildCount() == 5, 10000);
        items.performItemClick(items.getChildAt(position), position, position);
    }
}
