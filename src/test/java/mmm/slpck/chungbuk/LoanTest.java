package mmm.slpck.chungbuk;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.NfcV;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBasicTagTechnology;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mmm.slpck.chungbuk.ui.loan.BookLoanActivity;
import mmm.slpck.chungbuk.ui.loan.BookNfcActivity;
import mmm.slpck.chungbuk.ui.main.MainActivity;
import mmm.slpck.chungbuk.ui.mypage.MyPageActivity;
import mmm.slpck.chungbuk.ui.myseat.MySeatActivity;
import mmm.slpck.chungbuk.ui.search.ReviewWriteActivity;
import stubhost.AppHost;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** My page (study chart, loans, extension) and the NFC self-loan against the stub server (loans in data.txt). */
@Config(shadows = LoanTest.ShadowNfcV.class)
public class LoanTest extends AppTest {

    /**
     * The NfcV book tag in the field: ISO 15693 read-single-block (0x20) answers flags 0x00 + the
     * block; any other command is kept in {@link #written} and answered 0x00 (connect and close:
     * Robolectric's ShadowBasicTagTechnology).
     */
    @Implements(NfcV.class)
    public static class ShadowNfcV extends ShadowBasicTagTechnology {
        /**
         * Indexed by block number, which is the last byte of a read command. touchTag fills blocks
         * 1 and 2 and leaves block 0 null.
         */
        static byte[][] blocks;
        /**
         * Static so a test can read what the app sent to the tag. touchTag clears it before each
         * touch, so get(0) is the first write of that touch.
         */
        static final List<byte[]> written = new ArrayList<>();

        @Implementation
        protected byte[] transceive(byte[] command) {
            // An ISO 15693 request is flags, then the command code, then the UID if addressed,
            // then the parameters. Byte 1 is therefore always the command.
            if (command[1] == 0x20) {
                byte[] block = blocks[command[command.length - 1]];
                // One byte longer than the block, so a 4-byte block gives a 5-byte reply. The new
                // array's leading 0x00 is the flags byte, meaning no error.
                byte[] reply = new byte[block.length + 1];
                System.arraycopy(block, 0, reply, 1, block.length);
                return reply;
            }
            written.add(command);
            // A single zero flags byte answers every non-read command as a success.
            return new byte[1];
        }
    }

    /**
     * ISO 15693 UIDs end in 0xE0 in this byte order. The Write AFI check in
     * nfcLoanAppearsInCurrentLoans expects these same eight bytes in this order.
     */
    private static final byte[] UID = {(byte) 0x88, 0x77, 0x66, 0x55, 0x44, 0x33, 0x22, (byte) 0xE0};

    /** Opens my page from the main tile and its loans tab. */
    private MyPageActivity openLoans(MainActivity main) {
        main.findViewById(R.id.ll_my_page).performClick();
        MyPageActivity page = host.waitFor(MyPageActivity.class, 10000);
        ((TabLayout) page.findViewById(R.id.tab_layout)).getTabAt(1).select();
        return page;
    }

    /** Chooses the year of the date in the loans tab's year list and waits for its rows. */
    private RecyclerView chooseYear(MyPageActivity page, LocalDate date, String title) {
        page.findViewById(R.id.group_year).performClick();
        ListView list = (ListView) AppHost.dialog().findViewById(R.id.lv_dialog_list);
        // The year list runs back from this year, so a date last year picks item 1 and a date this
        // year picks item 0.
        int i = LocalDate.now().getYear() - date.getYear();
        // performItemClick needs a row view. Building one from the adapter does not depend on the
        // dialog having laid out its rows.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        RecyclerView rows = (RecyclerView) page.findViewById(R.id.my_book_list_recycler);
        // The rows load from the server after the choice, so wait for the title before reading
        // them.
        host.waitUntil(() -> AppHost.textsOf(rows).contains(title), 10000);
        return rows;
    }

    /**
     * Only laid-out children are searched. Throws rather than returning null, so a missing title
     * fails the test at once.
     */
    private static View row(RecyclerView rows, String title) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (AppHost.textsOf(rows.getChildAt(i)).contains(title)) return rows.getChildAt(i);
        }
        throw new AssertionError("no row " + title);
    }

    @Test
    public void studyChartHoldsServerMonths() throws Exception {
        startServer();
        login().findViewById(R.id.ll_my_page).performClick();
        MyPageActivity page = host.waitFor(MyPageActivity.class, 10000);
        BarChart chart = (BarChart) page.findViewById(R.id.chart);
        // data.txt: R history 09:10-12:40 (today-1) and 13:00-17:30 (today-3): 8 hours in all
        host.waitUntil(() -> total(chart) == 8f, 10000);
        // twelve bars: the server's months from the first use (today-3) to this month, each under its month, then padding
        int bars = 0;
        // The bars are counted over all data sets, not only the first.
        for (IBarDataSet set : chart.getData().getDataSets()) bars += set.getEntryCount();
        assertEquals(12, bars);
        LocalDate first = LocalDate.now().minusDays(3);
        // x position of this month. It is 1 when the first use (today-3) falls in this month, and
        // 2 when it falls in the previous month; for example, on the 2nd, today-3 is last month.
        int months = first.getMonth() == LocalDate.now().getMonth() ? 1 : 2;
        assertEquals(String.valueOf(first.getMonthValue()), chart.getXAxis().getValueFormatter().getFormattedValue(1, null));
        assertEquals(String.valueOf(LocalDate.now().getMonthValue()), chart.getXAxis().getValueFormatter().getFormattedValue(months, null));
        // today's time as the main screen had it from todayAct.do (35 minutes outside the reading rooms)
        assertEquals("35분", text(page, R.id.tv_today_time));
        // this month's time: the history days that fall in this month
        LocalDate today = LocalDate.now();
        // 210 minutes is 09:10-12:40 and 270 minutes is 13:00-17:30. Each counts only if its day
        // is in this month; both together make the chart's 480 minutes, or 8 hours.
        int min = (today.minusDays(1).getMonth() == today.getMonth() ? 210 : 0) + (today.minusDays(3).getMonth() == today.getMonth() ? 270 : 0);
        // Under an hour shows as "N분", otherwise as hours and two-digit minutes: 480 gives "8시간
        // 00분" and 210 gives "3시간 30분".
        assertEquals(min < 60 ? min + "분" : String.format("%d시간 %02d분", min / 60, min % 60), text(page, R.id.tv_month_time));
        page.findViewById(R.id.btn_my_seat).performClick();
        host.waitFor(MySeatActivity.class, 10000);
    }

    private static float total(BarChart chart) {
        float sum = 0;
        for (IBarDataSet set : chart.getData().getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) sum += set.getEntryForIndex(i).getY();
        }
        return sum;
    }

    @Test
    public void loansTabShowsCountAndChosenYear() throws Exception {
        // data.txt: 한국 현대사 산책 was lent a year ago and returned; five more loans that day: more rows than the screen holds
        List<String> more = new ArrayList<>();
        // Five more loans, with two copies lent twice. Together with the data.txt loan they make
        // the "6권" of that year.
        for (String copy : new String[] {"CB0010003", "CB0010004", "LB0020001", "CB0010003", "CB0010004"}) {
            // All are lent on today-365, the same day as 한국 현대사 산책, so they fall in its year.
            more.add("loan|2017123456|" + copy + "|today-365|today-351|today-352|0");
        }
        startServer(more.toArray(new String[0]));
        MyPageActivity page = openLoans(login());
        // The count of current loans stays at the one data.txt loan; the extra loans do not change
        // it.
        host.waitUntil(() -> text(page, R.id.tv_my_loan_num).equals("1권"), 10000);
        RecyclerView rows = chooseYear(page, LocalDate.now().minusDays(365), "한국 현대사 산책");
        assertEquals(LocalDate.now().minusDays(365).getYear() + "년", text(page, R.id.tv_year));
        assertEquals("6권", text(page, R.id.tv_total_loan_num));
        assertEquals(6, rows.getChildCount()); // every loan of the year is a row of the scrolling page
        assertEquals(Arrays.asList("반납", "한국 현대사 산책", "강준만"), AppHost.textsOf(row(rows, "한국 현대사 산책")).subList(0, 3));
        assertFalse(AppHost.textsOf(rows).contains("자바의 정석"));
        // a row's review button opens the review editor for that book (book id 1004)
        row(rows, "한국 현대사 산책").findViewById(R.id.ll_review).performClick();
        assertEquals("1004", host.waitFor(ReviewWriteActivity.class, 10000).getIntent().getStringExtra("key_review_id"));
    }

    @Test
    public void extendingLoanShowsNewDueDateOnce() throws Exception {
        startServer();
        MyPageActivity page = openLoans(login());
        // data.txt: 자바의 정석 lent 5 days ago, due in 9 days
        RecyclerView rows = chooseYear(page, LocalDate.now().minusDays(5), "자바의 정석");
        row(rows, "자바의 정석").findViewById(R.id.btn_book_loan_ext).performClick();
        // First a confirmation dialog, then the result once the right button is pressed.
        assertDialogShows(page.getString(R.string.would_you_extension));
        press(R.id.btn_dialog_right);
        // The old due date is today+9; the new one is today+16, seven days later.
        assertDialogShows("반납예정일이 " + LocalDate.now().plusDays(16) + "(으)로 연장되었습니다.");
        press(R.id.btn_dialog_confirm);

        // A second extension of the same loan must be refused with the server's message.
        row(rows, "자바의 정석").findViewById(R.id.btn_book_loan_ext).performClick();
        press(R.id.btn_dialog_right);
        assertDialogShows("이미 연장한 자료입니다.");
    }

    /** Goes from the main tile to the NFC screen and holds a tag with the copy's number (two blocks) to it. */
    private BookNfcActivity touchTag(MainActivity main, String number) throws Exception {
        // a phone with NFC switched on
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication());
        shadowOf(adapter).setEnabled(true);
        main.findViewById(R.id.ll_book_loan).performClick();
        host.waitFor(BookLoanActivity.class, 10000).findViewById(R.id.btn_book_loan).performClick();
        BookNfcActivity nfc = host.waitFor(BookNfcActivity.class, 10000);

        // Example: "0010002" gives block 1 "0010" and block 2 "002" plus NUL, both four bytes for
        // a seven-character number.
        ShadowNfcV.blocks = new byte[][] {null, number.substring(0, 4).getBytes(StandardCharsets.UTF_8),
                (number.substring(4) + "\0").getBytes(StandardCharsets.UTF_8)};
        // Keeps the previous touch's writes out of this one's assertions.
        ShadowNfcV.written.clear();
        Bundle techExtras = new Bundle();
        // One technology, NfcV, with empty extras. The UID here must match EXTRA_ID and the Write
        // AFI bytes.
        Tag tag = Tag.createMockTag(UID, new int[] {TagTechnology.NFC_V}, new Bundle[] {techExtras}, 0L);
        // foreground dispatch: Android fills the activity's PendingIntent with the discovered tag
        PendingIntent dispatch = shadowOf(adapter).getIntent();
        // Sending with an intent fills its extras into the registered PendingIntent, so the
        // activity gets the tag as a real discovery would.
        dispatch.send(nfc, 0, new Intent(NfcAdapter.ACTION_TAG_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_TAG, tag).putExtra(NfcAdapter.EXTRA_ID, UID));
        return nfc;
    }

    @Test
    public void nfcLoanAppearsInCurrentLoans() throws Exception {
        startServer();
        MainActivity main = login();
        BookNfcActivity nfc = touchTag(main, "0010002");
        assertDialogShows("'자바의 정석' 도서를 대출하시겠습니까?");
        press(R.id.btn_dialog_right);
        assertDialogShows(nfc.getString(R.string.book_loan_complete));
        // the tag was told it is lent: addressed Write AFI (0x27) with its UID, AFI 0xC2
        byte[] afi = {0x20, 0x27, (byte) 0x88, 0x77, 0x66, 0x55, 0x44, 0x33, 0x22, (byte) 0xE0, (byte) 0xC2};
        // Reads are answered, not recorded, so the first recorded command is the write.
        assertArrayEquals(afi, ShadowNfcV.written.get(0));
        press(R.id.btn_dialog_confirm);
        // BookLoanActivity is finished by hand to get back to the main screen.
        host.waitFor(BookLoanActivity.class, 10000).finish();
        host.waitFor(MainActivity.class, 10000);

        MyPageActivity page = openLoans(main);
        // Two current loans now: the data.txt loan and the one just made.
        host.waitUntil(() -> text(page, R.id.tv_my_loan_num).equals("2권"), 10000);
    }

    @Test
    public void nfcLoanOfCopyOnLoanIsRefused() throws Exception {
        startServer();
        // data.txt: CB0010001 is lent to this user already
        touchTag(login(), "0010001");
        assertDialogShows("'자바의 정석' 도서를 대출하시겠습니까?");
        press(R.id.btn_dialog_right);
        assertDialogShows("이미 대출 중인 자료입니다.");
    }
}
