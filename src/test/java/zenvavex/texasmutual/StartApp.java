package zenvavex.texasmutual;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import zenvavex.texasmutual.MainViews.MainMenuActivity;
import zenvavex.texasmutual.SplashScreen.SplashScreenActivity;
import zenvavex.texasmutual.standin.StandInServer;

/**
 * Starts the app the way the host does: the stand-in server first, then the launcher activity
 * under Robolectric; lets the splash hand over to the main menu and prints what each screen shows.
 */
public class StartApp {

    public static void main(String[] args) {
        // JUnitCore honours the @RunWith on Run, so Robolectric sets up the Android environment
        // even though nothing here is started by a test tool.
        Result result = JUnitCore.runClasses(Run.class);
        for (Failure failure : result.getFailures()) System.out.println(failure.getTrace());
        // A caller such as a script can tell the outcome from the status: 1 if any test failed, 0
        // otherwise.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Run {
        @Test
        public void start() throws Exception {
            StandInServer server = TestSupport.startServer();
            try {
                Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
                print(splash);
                // idleFor moves the paused main-looper clock forward two seconds and runs the
                // delayed messages that fall due in that span, so getNextStartedActivity below
                // only sees an activity the splash started within it.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
                Intent next = shadowOf(splash).getNextStartedActivity();
                // Building the menu from the captured intent passes on whatever extras the splash
                // put there.
                Activity menu = Robolectric.buildActivity(MainMenuActivity.class, next).setup().get();
                // The dialog appears only after background work posts back to the main looper, so
                // waitFor keeps idling that looper until a dialog exists or 15 seconds pass.
                TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
                print(menu);
                AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
                // android.R.id.message is the platform id of the text view that holds an
                // AlertDialog's message.
                TextView message = dialog.findViewById(android.R.id.message);
                System.out.println("  dialog: " + message.getText());
            } finally {
                server.stop();
            }
        }

        private static void print(Activity activity) {
            // The finishing marker shows whether the splash closed itself after handing over.
            System.out.println(activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
            for (String text : TestSupport.visibleTexts(activity.getWindow().getDecorView())) {
                System.out.println("  " + text);
            }
        }
    }
}
