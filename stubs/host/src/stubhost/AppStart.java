/*
 * The start command's host (see README): starts the stub server, then runs the app under
 * Robolectric from its launcher, IntroActivity, as Android would; follows it until it settles,
 * prints the visible texts of the screen it settled on and writes a PNG of it.
 * Run: mvn -q test -Dtest=AppStart (target/start.png).
 */
package stubhost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.nio.file.Paths;

import mmm.slpck.chungbuk.ui.main.IntroActivity;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServer server = new StubServer(Paths.get(System.getProperty("stub.data")));
        server.start(Integer.getInteger("stub.port"));
        try {
            AppHost host = new AppHost();
            host.launch(IntroActivity.class);
            long start = System.currentTimeMillis();
            // the splash first: settle only once the app has moved on (or asks something on it)
            host.runUntil(() -> !(host.top() instanceof IntroActivity) || AppHost.dialog() != null, 60000);
            host.settle(3000, Math.max(0, 60000 - (System.currentTimeMillis() - start)));
            System.out.println("Screen: " + host.top().getClass().getName());
            for (String text : host.visibleTexts()) {
                System.out.println("  " + text);
            }
            String png = Paths.get(System.getProperty("user.dir"), "target", "start.png").toString();
            host.screenshot(png);
            System.out.println("Screenshot: " + png);
        } finally {
            server.stop();
        }
    }
}
