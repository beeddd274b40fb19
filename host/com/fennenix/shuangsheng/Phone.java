/*
 * Runs the app under Robolectric as a command-line program, with a test method as its body. A
 * daemon thread reads standard input into a queue, and the test thread alone polls that queue,
 * drives the views and advances the main looper. pass() keeps the looper's clock in step with wall
 * time through the shared static clock field. tap, press, key and shot all work on the window list
 * from WindowManagerGlobal, which runs from bottom to top.
 */
package com.fennenix.shuangsheng;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The phone that the README's start command runs the app on, with Robolectric as the host: it
 * opens Tuolaji on a landscape phone-sized screen with native graphics, keeps the main looper
 * and its clock going with real time, and carries out the commands on standard input, one a
 * line: tap X Y, press NAME, back, wait MS, shot FILE, quit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Phone {
    /**
     * Runs this class through JUnitCore rather than a test runner, prints each failure's trace,
     * and exits with 0 on success or 1 otherwise.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Phone.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // setup() carries the activity through create, start and resume, so its views are attached
        // to a window before any command arrives.
        ActivityController<Tuolaji> controller = Robolectric.buildActivity(Tuolaji.class).setup();
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        // Reading on its own thread keeps the loop below from blocking on input, so the looper
        // keeps moving. End of input or a read error queues "quit".
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    lines.add(line);
                }
            } catch (Exception ignored) {
            }
            lines.add("quit");
        });
        // As a daemon, a reader still blocked in readLine does not keep the JVM alive.
        reader.setDaemon(true);
        reader.start();
        System.out.println("Tuolaji is open");
        // The loop also ends when the activity finishes from within the app, without any quit
        // command.
        while (!controller.get().isFinishing()) {
            String line = lines.poll();
            if (line == null) {
                pass(20);
                continue;
            }
            // A blank line trims to "" and splits to [""], which the empty case ignores. A missing
            // or non-numeric argument throws, and that ends the test as a failure.
            String[] words = line.trim().split("\\s+");
            switch (words[0]) {
                case "tap":
                    tap(Float.parseFloat(words[1]), Float.parseFloat(words[2]));
                    break;
                case "press":
                    press(controller.get(), words[1]);
                    break;
                case "back":
                    key(KeyEvent.KEYCODE_BACK);
                    break;
                case "wait":
                    // The wait happens in 20 ms steps so that timers fire along the way; "wait
                    // 100" makes about five passes.
                    for (long end = System.currentTimeMillis() + Long.parseLong(words[1]); System.currentTimeMillis() < end; ) {
                        pass(20);
                    }
                    break;
                case "shot":
                    shot(words[1]);
                    break;
                case "quit":
                    // Returns at once, so "the app has closed" is printed only when the app
                    // finishes by itself.
                    controller.pause().stop().destroy();
                    return;
                case "":
                    break;
                default:
                    System.out.println("unknown command: " + line);
            }
            // Lets posted work from the command run before the next line is read.
            pass(20);
        }
        System.out.println("the app has closed");
        controller.pause().stop().destroy();
    }

    /**
     * Marks the wall time up to which the looper has been idled. It is set at class load, so the
     * first pass also covers the setup time.
     */
    private static long clock = System.currentTimeMillis();

    /** Lets ms of real time pass, and moves the main looper's clock on by the time that passed. */
    private static void pass(long ms) throws InterruptedException {
        Thread.sleep(ms);
        long now = System.currentTimeMillis();
        // Idling for the measured gap rather than for ms keeps looper time equal to real time,
        // even after slow commands.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - clock));
        clock = now;
    }

    /** The windows on the screen, the top one last. */
    private static List<View> windows() {
        return WindowManagerGlobal.getInstance().getWindowViews();
    }

    private static void tap(float x, float y) throws InterruptedException {
        List<View> windows = windows();
        // Keeps the last window that contains the point, which is the topmost. For example, a
        // dialog at (100,50) sized 300×200 gets a tap at (150,100) as (50,50).
        View target = windows.get(0);
        int[] at = new int[2];
        for (View window : windows) {
            window.getLocationOnScreen(at);
            if (x >= at[0] && y >= at[1] && x < at[0] + window.getWidth() && y < at[1] + window.getHeight()) {
                target = window;
            }
        }
        target.getLocationOnScreen(at);
        long down = SystemClock.uptimeMillis();
        // Both events share one downTime so they form a single gesture, and 50 ms pass between
        // them.
        MotionEvent event = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x - at[0], y - at[1], 0);
        target.dispatchTouchEvent(event);
        pass(50);
        event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x - at[0], y - at[1], 0);
        target.dispatchTouchEvent(event);
    }

    /** A tap in the middle of the view whose id is name, if it is on the screen. */
    private static void press(Tuolaji activity, String name) throws InterruptedException {
        // getIdentifier gives 0 for an unknown name, and findViewById is then skipped. For a view
        // at (40,300) sized 120×60, the tap lands at (100,330) and is hit-tested again by tap.
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        for (View window : windows()) {
            View view = id == 0 ? null : window.findViewById(id);
            if (view != null && view.isShown()) {
                int[] at = new int[2];
                view.getLocationOnScreen(at);
                tap(at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
                return;
            }
        }
        System.out.println(name + " is not on the screen");
    }

    private static void key(int code) {
        List<View> windows = windows();
        // Key events go only to the top window.
        View top = windows.get(windows.size() - 1);
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    /** Every window drawn where it stands, into a PNG. */
    private static void shot(String file) throws Exception {
        List<View> windows = windows();
        // The bitmap takes the first window's size. Later windows are drawn over earlier ones, and
        // save/restore undoes each window's translation.
        View screen = windows.get(0);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int[] at = new int[2];
        for (View window : windows) {
            window.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            window.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }
}
