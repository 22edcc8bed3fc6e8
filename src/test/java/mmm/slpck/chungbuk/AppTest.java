package mmm.slpck.chungbuk;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;

import mmm.slpck.chungbuk.network.NetworkController;
import mmm.slpck.chungbuk.preference.Preference;
import mmm.slpck.chungbuk.ui.login.LoginActivity;
import mmm.slpck.chungbuk.ui.main.MainActivity;
import stubhost.AppHost;
import stubserver.StubServer;

/**
 * Base of the app's tests: a fresh preference store for each test, the host that runs the app's
 * screens, and the stub server on the port the JVM proxy settings point at (pom.xml).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected final AppHost host = new AppHost();
    protected StubServer server;

    @Before
    public void resetApp() {
        // Robolectric keeps static fields from test to test; the app's singletons must see this
        // test's application, as on a fresh install.
        ReflectionHelpers.setStaticField(Preference.class, "mInstance", null);
        ReflectionHelpers.setField(NetworkController.getInstance(), "mPreference",
                Preference.getInstance(RuntimeEnvironment.getApplication()));
    }

    /** Starts the stub server with data.txt plus the given lines (a later version line wins). */
    protected void startServer(String... lines) throws Exception {
        Path data = Paths.get(System.getProperty("stub.data"));
        if (lines.length > 0) {
            Path copy = Files.createTempFile("stub", ".txt");
            Files.write(copy, Files.readAllLines(data, StandardCharsets.UTF_8), StandardCharsets.UTF_8);
            Files.write(copy, Arrays.asList(lines), StandardCharsets.UTF_8, StandardOpenOption.APPEND);
            data = copy;
        }
        server = new StubServer(data);
        server.start(Integer.getInteger("stub.port"));
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /** Waits until a dialog on screen shows the text; fails when none does in time. */
    protected void assertDialogShows(String text) {
        host.waitUntil(() -> AppHost.dialog() != null
                && String.join("\n", AppHost.textsOf(AppHost.dialog().getWindow().getDecorView())).contains(text), 10000);
    }

    /** Logs in through LoginActivity's views and returns the main screen. */
    protected MainActivity login(String id, String pwd, boolean autoLogin) {
        LoginActivity login = host.launch(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_login_id)).setText(id);
        ((EditText) login.findViewById(R.id.et_login_pwd)).setText(pwd);
        if (autoLogin) {
            login.findViewById(R.id.rl_cb_auto_login).performClick();
        }
        login.findViewById(R.id.btn_login).performClick();
        return host.waitFor(MainActivity.class, 20000);
    }

    /** Logs in as data.txt's 2017123456 / test1234 without auto login. */
    protected MainActivity login() {
        return login("2017123456", "test1234", false);
    }

    /** The text of the activity's TextView with that id. */
    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Presses a button of the dialog on screen once it shows one with that id. */
    protected void press(int buttonId) {
        host.waitUntil(() -> AppHost.dialog() != null && AppHost.dialog().findViewById(buttonId) != null, 10000);
        AppHost.dialog().findViewById(buttonId).performClick();
        host.step();
    }

    /** The texts on screen, one a line. */
    protected String screen() {
        return String.join("\n", host.visibleTexts());
    }

    protected void waitForText(String text) {
        host.waitUntil(() -> screen().contains(text), 10000);
    }

    /** Taps row position (a header counts) of the activity's list once the list has it. */
    protected void tapRow(Activity activity, int listId, int position) {
        ListView list = (ListView) activity.findViewById(listId);
        host.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > position, 10000);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        host.step();
    }
}
