/*
 * Start runs the app's first screen without a phone. main hands the class to JUnit, so
 * RobolectricTestRunner provides the Android environment that activities need. launch builds the
 * splash, then advances the main looper by three seconds of simulated time so delayed hand-over
 * work runs. It then builds whichever activity the splash started, with that same intent, and
 * prints its visible view tree. The exit status reports whether launch threw.
 */
package maa.fullscreen.bhojpurivideoringtoneforincomingcall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import maa.fullscreen.bhojpurivideoringtoneforincomingcall.activity.SplashActivity;

/**
 * The app's start (not a test): launches SplashActivity in Robolectric as a phone launches an app
 * installed from the store, lets the splash hand over, and prints the screen that opened.
 * Run with: mvn -q test-compile exec:exec@start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        // Calling launch directly from main would have no Robolectric environment, so the test is
        // run through the runner instead.
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // The exit status is 0 only when launch passed. System.exit also stops any threads that
        // are still running.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        Device.phone();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        // The splash's intent is passed along, so its extras reach the opened screen as they would
        // on a device.
        Activity opened = Robolectric.buildActivity(screen, next).setup().get();
        System.out.println("Screen: " + screen.getName());
        print(opened.findViewById(android.R.id.content), "  ");
    }

    /**
     * The tree is printed depth first, with two more spaces for each level. A view that is not
     * VISIBLE is skipped along with its whole subtree. For example, a visible TextView with id
     * title and text Hi, one level below content, prints as: TextView #title "Hi", indented four
     * spaces.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // getResourceEntryName throws Resources.NotFoundException for ids that were not defined as
        // resources, such as ids generated at run time.
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
