/*
 * Exercises the body-picture screen by sending synthetic touches at fixed points on the image and
 * reading which buttons appear in the popup overlay. Each touch is a down and an up event followed
 * by an idle of the main looper, so posted work has run before shown() reads the overlay. Clicking
 * a popup button starts the video list, and the tests read the part name back from that intent's
 * LISTTYPE extra.
 */
package zenvavex.texasmutual;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import zenvavex.texasmutual.ProviderResources.BodyPartVideoListActivity;
import zenvavex.texasmutual.ProviderResources.WorkPlaceDiagnosisActivity;

/** Taps on the body picture are matched by the overlay's colour (real pixels: native graphics). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WorkPlaceDiagnosisTest {

    /**
     * PARTS and CENTRES are parallel: entry i of CENTRES is an (x, y) point in body's coordinates
     * inside PARTS[i]'s region, so tap(6) touches (119, 262) and expects Knee.
     */
    private static final String[] PARTS = {"Shoulder", "Spine", "Elbow", "Wrist", "Hand", "Hip", "Knee", "Ankle", "Foot"};
    private static final int[][] CENTRES = {{119, 87}, {119, 149}, {59, 124}, {59, 162}, {59, 199}, {119, 214},
            {119, 262}, {119, 298}, {119, 324}};

    private WorkPlaceDiagnosisActivity screen;
    private View body;
    private RelativeLayout popups;

    @Before
    public void open() {
        screen = Robolectric.buildActivity(WorkPlaceDiagnosisActivity.class).setup().get();
        // Idling first lets the layout and any posted setup run before the views are looked up and
        // touched.
        shadowOf(Looper.getMainLooper()).idle();
        body = screen.findViewById(R.id.body_image);
        popups = screen.findViewById(R.id.button_overlay);
    }

    @Test
    public void tapShowsThePartsPopupSecondTapHidesItOtherPartMovesItAndPopupOpensItsVideos() {
        tap(1);
        assertEquals("[Spine]", shown());
        tap(1);
        assertEquals("[]", shown());
        touch(119, 149, -5, 149); // dragged past the left edge: no part, no popup
        assertEquals("[]", shown());
        // Spine is shown again before Knee is tapped, so the check below proves the popup moves:
        // only Knee remains, not both.
        tap(1);
        tap(6);
        assertEquals("[Knee]", shown());
        // The popup holds one button, and clicking it opens the chosen part's video list.
        popups.getChildAt(0).performClick();
        Intent videos = shadowOf(screen).getNextStartedActivity();
        assertEquals(BodyPartVideoListActivity.class.getName(), videos.getComponent().getClassName());
        assertEquals("Knee", videos.getStringExtra(BodyPartVideoListActivity.LISTTYPE));
    }

    /** Each part has its own colour and branch: its region shows its popup, which opens its own list. */
    @Test
    public void everyPartsRegionShowsItsOwnPopup() {
        for (int i = 0; i < PARTS.length; i++) {
            tap(i);
            assertEquals("[" + PARTS[i] + "]", shown());
            // Clicking each popup also takes its started intent off the queue, so
            // getNextStartedActivity reads the intent from this pass of the loop.
            popups.getChildAt(0).performClick();
            assertEquals(PARTS[i], shadowOf(screen).getNextStartedActivity()
                    .getStringExtra(BodyPartVideoListActivity.LISTTYPE));
        }
    }

    private void tap(int part) {
        touch(CENTRES[part][0], CENTRES[part][1], CENTRES[part][0], CENTRES[part][1]);
    }

    /**
     * The events go straight to body, so the coordinates are relative to it; down and up may be at
     * different points to act as a drag, and up comes 50 ms later in event time.
     */
    private void touch(int x, int y, int liftX, int liftY) {
        long now = SystemClock.uptimeMillis();
        body.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        body.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, liftX, liftY, 0));
        // Idling runs whatever the touch handling posted before the overlay is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Joins the overlay's button labels as "[A, B]", giving "[]" when it is empty; each child must
     * be a Button or the cast throws.
     */
    private String shown() {
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < popups.getChildCount(); i++) {
            texts.append(i > 0 ? ", " : "").append(((Button) popups.getChildAt(i)).getText());
        }
        return "[" + texts + "]";
    }
}
