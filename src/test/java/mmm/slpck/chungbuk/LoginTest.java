/*
 * Runs the app under Robolectric against a stub server that each test starts first, then logs in
 * or launches a screen through the host and checks what it shows: the main screen's figures, a
 * refused password, automatic login from the intro screen, an update dialog for a newer server
 * version, and the ID card. Native graphics mode lets the ID card's QR bitmap hold real drawn
 * pixels, which ZXing then decodes back to text to check its content.
 */
package mmm.slpck.chungbuk;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import mmm.slpck.chungbuk.ui.idcard.IdCard;
import mmm.slpck.chungbuk.ui.login.LoginActivity;
import mmm.slpck.chungbuk.ui.main.IntroActivity;
import mmm.slpck.chungbuk.ui.main.MainActivity;
import stubhost.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Start, log in, main screen and the ID card against the stub server (users in data.txt). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginTest extends AppTest {

    @Test
    public void loginShowsTodayFigures() throws Exception {
        startServer();
        MainActivity main = login();
        // data.txt: one loan out, 2 visits, 35 minutes of study outside the reading rooms
        host.waitUntil(() -> text(main, R.id.tv_loan_num).equals("1권"), 10000);
        assertEquals("2번", text(main, R.id.tv_visit_num));
        // The actual text is the failure message, so a mismatch shows what the screen held; only
        // "35" is checked because the text around the number is not fixed here.
        assertTrue(text(main, R.id.tv_study_time_num), text(main, R.id.tv_study_time_num).contains("35"));
    }

    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        startServer();
        LoginActivity login = host.launch(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_login_id)).setText("2017123456");
        ((EditText) login.findViewById(R.id.et_login_pwd)).setText("wrong");
        login.findViewById(R.id.btn_login).performClick();
        assertDialogShows("비밀번호가 일치하지 않습니다.");
        // The refusal leaves the login screen on top instead of moving on to the main screen.
        assertTrue(host.top() instanceof LoginActivity);
    }

    @Test
    public void savedAutoLoginLogsInFromIntro() throws Exception {
        startServer();
        // Logs in as the second user with the third argument set to true, the case this test names
        // as saved auto-login.
        login("2018654321", "pass5678", true);
        // A new AppHost starts the intro like a fresh launch, so reaching MainActivity with no
        // input shows the saved login was used; it gets 20 s instead of the usual 10.
        AppHost again = new AppHost();
        again.launch(IntroActivity.class);
        again.waitFor(MainActivity.class, 20000);
    }

    @Test
    public void newerServerVersionShowsUpdateDialog() throws Exception {
        // The extra data line gives the stub server a version the test expects the app to treat as
        // newer.
        startServer("version|9.0");
        IntroActivity intro = host.launch(IntroActivity.class);
        assertDialogShows(intro.getString(R.string.update_version_descr));
    }

    @Test
    public void idCardShowsUserAndQrCode() throws Exception {
        startServer();
        login().findViewById(R.id.ll_idcard).performClick();
        IdCard card = host.waitFor(IdCard.class, 10000);
        ImageView qr = (ImageView) card.findViewById(R.id.user_qr);
        // The QR image is waited for until it is a BitmapDrawable, since the card's texts and its
        // code may arrive later than the screen opens.
        host.waitUntil(() -> qr.getDrawable() instanceof BitmapDrawable, 10000);
        assertEquals("김민준", text(card, R.id.user_name));
        assertEquals("2017123456", text(card, R.id.user_no));
        assertEquals("컴퓨터공학과", text(card, R.id.dept_name));

        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        // The pixels are copied row by row (stride = width) into one ARGB array;
        // RGBLuminanceSource turns them into brightness, HybridBinarizer makes them black and
        // white, and QRCodeReader decodes the result.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)));
        assertEquals("LIB-2017123456-01", new QRCodeReader().decode(image).getText());
    }
}
