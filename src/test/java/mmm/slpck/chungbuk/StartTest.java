/*
 * Checks the start-up path and the login screen's own input checks with no server started, so no
 * request can succeed.
 */
package mmm.slpck.chungbuk;

import android.widget.EditText;

import org.junit.Test;

import mmm.slpck.chungbuk.ui.login.LoginActivity;
import mmm.slpck.chungbuk.ui.main.IntroActivity;


/** The app's start and the login screen's own checks, with no server answering. */
public class StartTest extends AppTest {

    @Test
    public void startWithoutServerReachesLogin() {
        host.launch(IntroActivity.class);
        // With no server answering, the intro must still end on login; 20 seconds covers its
        // waits.
        host.waitFor(LoginActivity.class, 20000);
    }

    @Test
    public void loginWithEmptyIdAsksForId() {
        LoginActivity login = host.launch(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_login_pwd)).setText("secret");
        // An empty ID is refused by the login screen itself, before any request is sent.
        login.findViewById(R.id.btn_login).performClick();
        assertDialogShows(login.getString(R.string.no_input_id));
    }
}
