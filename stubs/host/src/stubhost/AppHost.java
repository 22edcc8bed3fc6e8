/*
 * The host part of the start command and of the tests: it plays the part of Android's activity
 * manager under Robolectric. It creates the app's real activities from the intents the app itself
 * starts, runs the main looper while Volley's requests travel to the stub server, and reads or
 * draws the screen the app settled on. It holds no app logic of its own.
 */
package stubhost;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

public class AppHost {

    /** Activities that are alive, oldest first; the last one is on screen. */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** For an activity started for a result: the activity that asked, and its request. */
    private final Map<Activity, Activity> callers = new HashMap<>();
    private final Map<Activity, Intent> requests = new HashMap<>();

    /** Starts an activity as the launcher would. */
    public <T extends Activity> T launch(Class<T> cls) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), cls);
        return cls.cast(start(intent));
    }

    /** Creates and shows the activity an intent names, pausing the one below it. */
    public Activity start(Intent intent) {
        Activity top = top();
        if (top != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            // Android finishes every activity above the match and, without SINGLE_TOP, also
            // recreates a standard one. Here the first match only gets the intent and nothing is
            // finished.
            for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
                if (c.get().getClass().getName().equals(intent.getComponent().getClassName())) {
                    c.newIntent(intent);
                    return c.get();
                }
            }
        }
        // Only the intent's flags count here; Android also honours a launchMode declared in the
        // manifest.
        if (top != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0
                && top.getClass().getName().equals(intent.getComponent().getClassName())) {
            currentController().newIntent(intent); // singleTop: the activity on screen gets it (e.g. an NFC tag)
            return top;
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (ActivityController<? extends Activity> c : stack) {
                c.get().finish(); // a cleared task: step() closes them
            }
        }
        if (top != null) {
            // Android also stops an activity that a full-screen one covers; here it stays paused.
            currentController().pause();
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            stack.add(controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The activity on screen, or null when none is left. */
    public Activity top() {
        ActivityController<? extends Activity> c = currentController();
        return c == null ? null : c.get();
    }

    private ActivityController<? extends Activity> currentController() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    /**
     * One turn of the device: runs what the main looper has due, moves its clock on a little so
     * that delayed work comes due, opens the activities the app started and closes the finished.
     * Returns true when something changed on screen.
     */
    public boolean step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        boolean changed = false;
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() == null || !next.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                continue; // another app's screen (a browser, the store): not ours to show
            }
            Activity caller = top();
            ShadowActivity.IntentForResult forResult = caller == null ? null : shadowOf(caller).peekNextStartedActivityForResult();
            Activity started = start(next);
            if (forResult != null && forResult.intent.filterEquals(next)) {
                shadowOf(caller).getNextStartedActivityForResult();
                if (forResult.requestCode >= 0) { // a plain start is recorded with -1: no result goes back
                    callers.put(started, caller);
                    requests.put(started, forResult.intent);
                }
            }
            changed = true;
        }
        for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
            if (c.get().isFinishing()) {
                boolean wasTop = c == currentController();
                stack.remove(c);
                // Android resumes the activity below before it stops and destroys this one; here
                // this one is destroyed first.
                c.pause().stop().destroy();
                Activity caller = callers.remove(c.get());
                if (caller != null && !caller.isFinishing()) {
                    shadowOf(caller).receiveResult(requests.remove(c.get()), shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
                }
                changed = true;
                if (wasTop && currentController() != null) {
                    currentController().resume();
                }
            }
        }
        return changed;
    }

    /** A configuration change (the phone turned): Android recreates the activity on screen from its saved state. */
    public Activity recreate() {
        currentController().recreate();
        return top();
    }

    /** Runs the device until the condition holds; fails after the given real time. */
    public void waitUntil(BooleanSupplier condition, long timeoutMs) {
        if (!runUntil(condition, timeoutMs)) {
            throw new AssertionError("timed out after " + timeoutMs + " ms; on screen: "
                    + (top() == null ? "nothing" : top().getClass().getSimpleName() + " " + visibleTexts()));
        }
    }

    /** Runs the device until the condition holds or the given real time has passed; tells which. */
    public boolean runUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.nanoTime() + timeoutMs * 1_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                return false;
            }
            step();
            pause();
        }
        return true;
    }

    /** Waits until the given activity is on screen and returns it. */
    public <T extends Activity> T waitFor(Class<T> cls, long timeoutMs) {
        waitUntil(() -> cls.isInstance(top()), timeoutMs);
        return cls.cast(top());
    }

    /** Presses back until the given activity is on screen (10 s a screen) and returns it. */
    public <T extends Activity> T back(Class<T> to) {
        while (!to.isInstance(top())) {
            Activity top = top();
            top.onBackPressed();
            waitUntil(() -> top() != top, 10000);
        }
        return to.cast(top());
    }

    /** Runs the device until nothing has changed for quietMs of real time (or maxMs passed). */
    public void settle(long quietMs, long maxMs) {
        long start = System.nanoTime();
        long lastChange = start;
        while ((System.nanoTime() - lastChange) / 1_000_000L < quietMs && (System.nanoTime() - start) / 1_000_000L < maxMs) {
            if (step()) {
                lastChange = System.nanoTime();
            }
            pause();
        }
    }

    private static void pause() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The dialog on screen, or null. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The texts a person sees: the top activity's, then those of a dialog over it. */
    public List<String> visibleTexts() {
        List<String> texts = new ArrayList<>();
        if (top() != null) {
            texts.addAll(textsOf(top().getWindow().getDecorView()));
        }
        Dialog dialog = dialog();
        if (dialog != null) {
            texts.addAll(textsOf(dialog.getWindow().getDecorView()));
        }
        return texts;
    }

    /** The non-empty texts of the visible TextViews under a view, in layout order. */
    public static List<String> textsOf(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Draws the top activity (and a dialog over it) into a PNG file. */
    public void screenshot(String path) throws IOException {
        View root = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = dialog();
        if (dialog != null) {
            View dialogRoot = dialog.getWindow().getDecorView();
            canvas.translate((root.getWidth() - dialogRoot.getWidth()) / 2f, (root.getHeight() - dialogRoot.getHeight()) / 2f);
            dialogRoot.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
