package zenvavex.texasmutual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Button;

import java.lang.reflect.Field;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import zenvavex.texasmutual.MainViews.MainMenuActivity;

/** The main menu asks the services for the version and shows what the answer says. */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {

    @Rule
    public final TestSupport.StandIn standIn = new TestSupport.StandIn();

    /** Starts the main menu and waits until its version check has been answered. */
    private AlertDialog startMainMenu() throws Exception {
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        // The field must already hold the task when setup returns, or the wait below fails on a
        // null task.
        Field field = MainMenuActivity.class.getDeclaredField("task");
        field.setAccessible(true);
        AsyncTask<?, ?, ?> task = (AsyncTask<?, ?, ?>) field.get(menu);
        TestSupport.waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED);
        // getLatestDialog gives null when no dialog was shown, which the third test relies on for
        // both menus.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void olderSupportedVersionShowsDismissableDialog() throws Exception {
        standIn.server.setVersionData("2.0.10", "2.0.0");
        AlertDialog dialog = startMainMenu();
        assertTrue(dialog.isShowing());
        // Not cancelable means back or a tap outside won't close it, leaving the OK button as the
        // way out.
        assertFalse(shadowOf(dialog).isCancelable());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("You can use this version"));
        Button ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("OK", ok.getText().toString());
        ok.performClick();
        TestSupport.waitFor(() -> !dialog.isShowing());
    }

    @Test
    public void unsupportedVersionShowsBlockingDialogWithoutButton() throws Exception {
        standIn.server.setVersionData("2.0.10", "2.0.5");
        AlertDialog dialog = startMainMenu();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("no longer supported"));
        Button ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // Either there is no positive button or it is hidden, so nothing on the dialog lets the
        // user dismiss it.
        assertTrue(ok == null || ok.getVisibility() != Button.VISIBLE);
    }

    @Test
    public void currentVersionOrNoAnswerShowsNoDialog() throws Exception {
        standIn.server.setVersionData("2.0.2", "2.0.0");
        assertNull(startMainMenu());
        // With the server stopped, the second menu's request gets no answer, and the menu must
        // then show no dialog at all.
        standIn.server.stop();
        assertNull(startMainMenu());
    }
}
