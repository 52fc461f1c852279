/*
 * Shows a body diagram and, when a finger lifts on it, reads the colour of the same point in a
 * hidden colour-coded overlay to tell which body part was touched. A matching part gets a pop-up
 * button drawn at the touch point in a separate button layer, and tapping that button opens
 * BodyPartVideoListActivity with the part's label. The fields activeButton and allowButtonCreation
 * carry state between touches: tapping the part whose pop-up is shown removes it, and tapping
 * another part replaces it. onTouch drives everything through getHotspotColor,
 * ColorTool.closeMatch, createButton, removeButton and checkIfButtonsActive.
 */
package zenvavex.texasmutual.ProviderResources;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import zenvavex.texasmutual.R;
import zenvavex.texasmutual.util.DebugLog;
import zenvavex.texasmutual.util.Util;

/**
 * The activity is its own touch listener, and onCreate registers it on the body image.
 */
public class WorkPlaceDiagnosisActivity extends AppCompatActivity implements View.OnTouchListener{

    /**
     * These are the keys painted into the overlay image. Every pair differs by more than 50 in at
     * least one channel. With the tolerance of 25 used in onTouch, a pixel can therefore match at
     * most one part, and the order of the checks does not change the result.
     */
    public final int SHOULDER_COLOR = Color.rgb(255, 0, 0);
    public final int ELBOW_COLOR = Color.rgb(0, 255, 0);
    public final int WRIST_COLOR = Color.rgb(0, 0, 255);
    public final int HAND_COLOR = Color.rgb(255,255,0);
    public final int SPINE_COLOR = Color.rgb(127,127,127);
    public final int HIP_COLOR = Color.rgb(255,255,255);
    public final int KNEE_COLOR = Color.rgb(247,147,30);
    public final int ANKLE_COLOR = Color.rgb(0,255,255);
    public final int FOOT_COLOR = Color.rgb(255,0,255);

    /**
     * Stays true between touch events. It is set false only within a single lift, after a pop-up
     * has been toggled off, so that the same lift does not create a new one, and the else branch
     * sets it back to true.
     */
    private Boolean allowButtonCreation = true;

    /**
     * The pop-up currently shown, or null when none is shown. Branches recognise it by comparing
     * its text with their own label, so the label given to createButton and the one checked here
     * must match exactly.
     */
    private Button activeButton;

    /**
     * Each of these holds the last button created for its part. It is not set back to null when
     * removed, so it may point to a button that is no longer in the layout.
     */
    public Button shoulderPopUp;
    public Button elbowPopUp;
    public Button wristPopUp;
    public Button handPopUp;
    public Button spinePopUp;
    public Button hipPopUp;
    public Button kneePopUp;
    public Button anklePopUp;
    public Button footPopUp;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_place_diagnosis_activity);
        Util.setupActionBar(this, true);

        // Without the body_image view no listener is attached and the screen does not react to
        // touches.
        ImageView iv = (ImageView)findViewById(R.id.body_image);

        if (iv != null) {
            iv.setOnTouchListener(this);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Only ACTION_UP is acted on; down and move events fall through to the final return and
        // are only logged.
        int action = event.getAction();

        int newX = (int) event.getX(); // the x value from the screen. The one that matters.
        int newY = (int) event.getY(); // the y value from the screen. The one that matters.

        int newXTest = (int) event.getRawX(); // the x value from the screen.
        int newYTest = (int) event.getRawY(); // the y value from the screen.


        // Logs both coordinate pairs for every event, including each move.
        DebugLog.d("check value", String.format("The x value = %d",newX));
        DebugLog.d("check value", String.format("The y value = %d",newY));
        DebugLog.d("check value", String.format("The test x value = %d",newXTest));
        DebugLog.d("check value", String.format("The test y value = %d", newYTest));

        if(action == MotionEvent.ACTION_UP )
        {

            // The coordinates come from the body_image view but are read as pixels of the
            // image_overlay bitmap, so both views must share the same size and position. A lift
            // outside the bitmap reads as no part.
            int touchedColor = getHotspotColor(R.id.image_overlay, newX, newY); // get the color from the image_overlay ImageView


            // creation of the helper class used to accept close matches
            ColorTool ct = new ColorTool();

            // match the hex color in the map to the constant specified in the final ints above
            if (ct.closeMatch(SHOULDER_COLOR, touchedColor, 25))
            {

                // Toggle example: with no pop-up, a shoulder tap creates one. A second shoulder
                // tap finds text "Shoulder", removes it and skips creation. An elbow tap while the
                // shoulder pop-up is shown clears all pop-ups and then creates the elbow one.
                if(activeButton != null)
                {
                    if(activeButton.getText().equals("Shoulder"))
                    {
                        activeButton = null;
                        removeButton(shoulderPopUp);
                        // Blocks the creation step below for this lift only, so the tap just hides
                        // the pop-up.
                        allowButtonCreation = false;
                    }else
                    {
                        activeButton = null;
                        // Another part's pop-up is shown. Every stored pop-up is removed before
                        // this part's button is added, so at most one is visible.
                        checkIfButtonsActive();
                    }

                }

                DebugLog.d("Work Place Diagnosis - ", "Shoulder Touched");


                if(allowButtonCreation) {
                    // The new button is placed above the lift point; see createButton for the
                    // offsets.
                    shoulderPopUp = createButton(newX, newY, "Shoulder");
                    shoulderPopUp.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {


                            Log.d(getClass().getName(),"This Button Worked");

                            // The label sent under LISTTYPE is what the next screen receives, so
                            // each branch passes its own part name.
                            Intent intent = new Intent(getBaseContext(), BodyPartVideoListActivity.class);
                            // The label is passed under LISTTYPE as the same string used for the
                            // button text.
                            intent.putExtra(BodyPartVideoListActivity.LISTTYPE, "Shoulder");
                            startActivity(intent);
                        }
                    });
                    // Recording the new pop-up lets the next lift on the same part find it and
                    // toggle it off.
                    activeButton = shoulderPopUp;
                }else
                {
                    // Reached only after a toggle-off, and restores the default so the next lift
                    // can create a pop-up.
                    allowButtonCreation = true;
                }

            }
            else if (ct.closeMatch(ELBOW_COLOR, touchedColor, 25)) {

                // Same toggle pattern as the shoulder branch, keyed on the label "Elbow"; the
                // remaining branches repeat it with their own labels and fields.
                if(activeButton != null)
                {
                    if(activeButton.getText().equals("Elbow"))
                    {
                        activeButton = null;
                        removeButton(elbowPopUp);
                        allowButtonCreation = false;
                    }else
                    {
                        activeButton = null;
                        checkIfButtonsActive();
                    }

                }

                DebugLog.d("Work Place Diagnosis - ",  "Elbow Touched");

                if(allowButtonCreation) {
                    elbowPopUp = createButton(newX, newY, "Elbow");

                    elbowPopUp.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {


                            Log.d(getClass().getName(), "This Button Worked");

                            Intent intent = new Intent(getBaseContext(), BodyPartVideoListActivity.class);
                            intent.putExtra(BodyPartVideoListActivity.LISTTYPE, "Elbow");
                            startActivity(intent);
                        }
                    });
                    activeButton = elbowPopUp;
                }else
                {
                    allowButtonCreation = true;
                }



            }
            else if (ct.closeMatch(WRIST_COLOR, touchedColor, 25)) {

                // The label compared here must equal the one passed to createButton below, or a
                // second tap would replace the pop-up instead of hiding it.
                if(activeButton != null)
                {
                    if(activeButton.getText().equals("Wrist"))
                    {
                        activeButton = null;
                        removeButton(wristPopUp);
                        allowButtonCreation = false;
                    }else
                    {
                        activeButton = null;
                        checkIfButtonsActive();
                    }

                }

                DebugLog.d("Work Place Diagnosis - ",  "Wrist Touched");

                if(allowButtonCreation) {
                    wristPopUp = createButton(newX, newY, "Wrist");

                    wristPopUp.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {


                            Log.d(getClass().getName(), "This Button Worked");


                            Intent intent = new Intent(getBaseContext(), BodyPartVideoListActivity.class);
                            intent.putExtra(BodyPartVideoListActivity.LISTTYPE, "Wrist");
                            startActivity(intent);
                        }
                    });
                    activeButton = wristPopUp;
                }else
                {
                    allowButtonCreation = true;
                }
            }
            else if (ct.closeMatch(HAND_COLOR, touchedColor, 25)) {

                if(activeButton != null)
                {
                    if(activeButton.getText().equals("Hand"))
                    {
                        activeButton = null;
                        removeButton(handPopUp);
                        allowButtonCreation = false;
                    }else
                    {
                        activeButton = null;
                        checkIfButtonsActive();
                    }

                }

                DebugLog.d("Work Place Diagnosis - ",  "Hand Touched");

                if(allowButtonCreation) {
                    handPopUp = createButton(newX, newY, "Hand");

                    handPopUp.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {


                            Log.d(getClass().getName(), "This Button Worked");


                            Intent intent = new Intent(getBaseContext(), BodyPartVideoListActivity.class);
                            intent.putExtra(BodyPartVideoListActivity.LISTTYPE, "Hand");
                            startActivity(intent);
                        }
                    });
                    activeButton = handPopUp;
                }else
                {
                    allowButtonCreation = true;
                }
            }

            else if (ct.closeMatch(SPINE_COLOR, touchedColor, 25)) {

                // Spine is the only key with mid-range channels (127 each), so it matches grey
                // pixels from about 102 to 152 per channel.
                if(activeButton != null)
                {
                    if(activeButton.getText().equals("Spine"))
                    {
                        activeButton = null;
                        removeButton(spinePopUp);
                        allowButtonCreation = false;
                    }else
                    {
                        activeButton = null;
                        checkIfButtonsActive();
                    }

                }

                DebugLog.d("Work Place Diagnosis - ",  "Spine Touched");

                if(allowButtonCreation) {
                    spinePopUp = createButton(newX, newY, "Spine");

                    spinePopUp.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {


                            Log.d(getClass().getName(), "This Button Worked");


                            Intent intent = new Intent(getBaseContext(), BodyPartVideoListActivity.class);
                            intent.putExtra(BodyPartVideoListActivity.LISTTYPE, "Spine");
                            startActivity(intent);
                        }
                    });
                    activeButton = spinePopUp;
                }else
                {
                    allowButtonCreation = true;
                }
            }

            else if (ct.closeMatch(HIP_COLOR, touchedColor, 25)) {

                if(activeButton != null)
                {
                    if(activeButton.getText().equals("Hip"))
                    {
                        activeButton = null;
                        removeButton(hipPopUp);
                        allowButtonCreation = false;
                    }else
                    {
                        activeButton = null;
                        checkIfButtonsActive();
                    }

                }

                DebugLog.d("Work Place Diagnosis - ",  "Hip Touched");

                if(allowButtonCreation) {
                    hipPopUp = createButton(newX, newY, "Hip");

                    hipPopUp.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {


                            Log.d(getClass().getName(), "This Button Worked");


                            Intent intent = new Intent(getBaseContext(), BodyPartVideoListActivity.class);
                            intent.putExtra(BodyPartVideoListActivity.LISTTYPE, "Hip");
                            startActivity(intent);
                        }
                    });
                    activeButton = hipPopUp;
                }else
                {
                    allowButtonCreation = true;
                }
            }

            else if (ct.closeMatch(KNEE_COLOR, touchedColor, 25)) {

                if(activeButton != null)
                {
                    // Knee's key is orange (247,147,30), the only key that is not pure grey or a
                    // corner of the colour cube apart from spine.
                    if(activeButton.getText().equals("Knee"))
                    {
                        activeButton = null;
                        removeButton(kneePopUp);
                        allowButtonCreation = false;
                    }else
                    {
                        activeButton = null;
                        checkIfButtonsActive();
                    }

                }

                DebugLog.d("Work Place Diagnosis - ",  "Knee Touched");

                if(allowButtonCreation) {
                    kneePopUp = createButton(newX, newY, "Knee");

                    kneePopUp.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {


                            Log.d(getClass().getName(), "This Button Worked");


                            Intent intent = new Intent(getBaseContext(), BodyPartVideoListActivity.class);
                            intent.putExtra(BodyPartVideoListActivity.LISTTYPE, "Knee");
                            startActivity(intent);
                        }
                    });
                    activeButton = kneePopUp;
                }else
                {
                    allowButtonCreation = true;
                }
            }

            else if (ct.closeMatch(ANKLE_COLOR, touchedColor, 25)) {

                if(activeButton != null)
                {
                    if(activeButton.getText().equals("Ankle"))
                    {
                        activeButton = null;
                        removeButton(anklePopUp);
                        allowButtonCreation = false;
                    }else
                    {
                        activeButton = null;
                        checkIfButtonsActive();
                    }

                }

                DebugLog.d("Work Place Diagnosis - ",  "Ankle Touched");

                if(allowButtonCreation) {
                    anklePopUp = createButton(newX, newY, "Ankle");

                    anklePopUp.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {


                            Log.d(getClass().getName(), "This Button Worked");


                            Intent intent = new Intent(getBaseContext(), BodyPartVideoListActivity.class);
                            intent.putExtra(BodyPartVideoListActivity.LISTTYPE, "Ankle");
                            startActivity(intent);
                        }
                    });
                    activeButton = anklePopUp;
                }else
                {
                    allowButtonCreation = true;
                }
            }

            else if (ct.closeMatch(FOOT_COLOR, touchedColor, 25)) {

                if(activeButton != null)
                {
                    if(activeButton.getText().equals("Foot"))
                    {
                        activeButton = null;
                        removeButton(footPopUp);
                        allowButtonCreation = false;
                    }else
                    {
                        activeButton = null;
                        checkIfButtonsActive();
                    }

                }

                DebugLog.d("Work Place Diagnosis - ",  "Foot Touched");

                if(allowButtonCreation) {
                    footPopUp = createButton(newX, newY, "Foot");

                    footPopUp.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {


                            Log.d(getClass().getName(), "This Button Worked");


                            Intent intent = new Intent(getBaseContext(), BodyPartVideoListActivity.class);
                            intent.putExtra(BodyPartVideoListActivity.LISTTYPE, "Foot");
                            startActivity(intent);
                        }
                    });
                    activeButton = footPopUp;
                }else
                {
                    allowButtonCreation = true;
                }
            }

        }

        // Returning true for every action, including ACTION_DOWN, makes Android keep delivering
        // the rest of the gesture, so the ACTION_UP handled above arrives. A lift on a colour that
        // matches no part leaves any shown pop-up in place.
        return true;
    }


    /**
     * Removes every pop-up field that was ever set. Some may already be detached, and removeView
     * on a view that is not a child leaves the layout unchanged.
     */
    public void checkIfButtonsActive()
    {
        if(shoulderPopUp != null)
            removeButton(shoulderPopUp);
        if(elbowPopUp != null)
            removeButton(elbowPopUp);
        if(wristPopUp != null)
            removeButton(wristPopUp);
        if(handPopUp != null)
            removeButton(handPopUp);
        if(spinePopUp != null)
            removeButton(spinePopUp);
        if(hipPopUp != null)
            removeButton(hipPopUp);
        if(kneePopUp != null)
            removeButton(kneePopUp);
        if(anklePopUp != null)
            removeButton(anklePopUp);
        if(footPopUp != null)
            removeButton(footPopUp);
    }

    public void removeButton(Button delButton)
    {
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.button_overlay);
        // Clearing the listener means a detached button still held in a field can no longer start
        // the video list.
        delButton.setOnClickListener(null);
        layout.removeView(delButton);
    }


    public Button createButton(int newXVal, int newYVal, String newText)
    {
        // Buttons go into the button_overlay layer, so removeButton must look up the same layout.
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.button_overlay);
        Button newButton = new Button(this);
        newButton.setText(newText);
        newButton.setTextColor(Color.WHITE);
        newButton.setBackgroundResource(R.drawable.pop_up);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                dpToPixel(110), dpToPixel(70));
        // Centres the 110 dp wide button on the touch x, using 110/2 = 55 dp.
        lp.leftMargin = newXVal - dpToPixel(110/2);
        // The top sits 75 dp above the touch, so the 70 dp tall button ends about 5 dp above the
        // finger. At density 2: height 140 px, top y-150, bottom y-10.
        lp.topMargin = newYVal - dpToPixel(75);

        layout.addView(newButton, lp);

        return newButton;
    }

    // returns the color of the pixel at the given point of the given ImageView
    public int getHotspotColor(int hotspotId, int myX, int myY)
    {
        // The overlay is read through its drawing cache, which holds the view as drawn on screen.
        // Coordinates are therefore view pixels, not pixels of the source image, so the overlay
        // must be laid out the same as the image that was touched.
        ImageView bodyHotspots = (ImageView) findViewById(hotspotId);
        bodyHotspots.setDrawingCacheEnabled(true);
        // The bitmap is taken before the cache is disabled, and it is built again on every lift.
        Bitmap bitmap = Bitmap.createBitmap(bodyHotspots.getDrawingCache());
        bodyHotspots.setDrawingCacheEnabled(false);
        // Returns 0 outside the bitmap. All its colour channels are 0, and each key has a channel
        // of at least 127, so no part matches.
        if (myX < 0 || myY < 0 || myX >= bitmap.getWidth() || myY >= bitmap.getHeight()) return 0;
        return bitmap.getPixel(myX, myY);
    }

    //helps convert dp to pixels
    public int dpToPixel(int dp)
    {
        // Display density in pixels per dp, for example 1.5 or 2.
        final float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel for non-negative values, e.g.
        // 75 dp at density 1.5 gives 112.5 + 0.5 = 113 px.
        return (int)((dp * scale) + 0.5f);
    }


    /**
     * An inner class created anew for each lift; it uses no state of the activity.
     */
    public class ColorTool
    {
        // true if each color channel differs by at most thresh
        public boolean closeMatch(int color1, int color2, int thresh)
        {
            // Channels are compared one at a time and the alpha channel is ignored. Example with
            // threshold 25: pixel (240,10,20) against shoulder (255,0,0) gives differences 15, 10
            // and 20, so it matches. A pixel at (220,0,0) differs by 35 in red and fails.
            if (Math.abs(Color.red(color1) - Color.red(color2)) > thresh )
                return false;
            if (Math.abs(Color.green(color1) - Color.green(color2)) > thresh)
                return false;
            if (Math.abs(Color.blue(color1) - Color.blue(color2)) > thresh)
                return false;
            else
                return true;
        }
    }
}
