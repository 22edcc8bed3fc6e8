package mmm.slpck.chungbuk;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Paths;

import mmm.slpck.chungbuk.network.NetworkController;
import mmm.slpck.chungbuk.preference.Preference;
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

    protected void startServer() throws Exception {
        server = new StubServer(Paths.get(System.getProperty("stub.data")));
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
}
