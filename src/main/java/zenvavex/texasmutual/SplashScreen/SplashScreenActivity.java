package zenvavex.texasmutual.SplashScreen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import zenvavex.texasmutual.BuildConfig;
import zenvavex.texasmutual.MainViews.MainMenuActivity;
import zenvavex.texasmutual.R;
import zenvavex.texasmutual.util.SystemUiHider;

/**
 * Shows the splash layout for SPLASH_DISPLAY_TIME (2000 ms), then opens the main menu.
 */
public class SplashScreenActivity extends Activity {
    /**
     * Whether or not the system UI should be auto-hidden after
     * {@link #AUTO_HIDE_DELAY_MILLIS} milliseconds.
     */
    private static final boolean AUTO_HIDE = false;

    /**
     * The number of milliseconds to wait before hiding the system UI.
     */
    private static final int AUTO_HIDE_DELAY_MILLIS = 100;

    /**
     * If set, will toggle the system UI visibility upon interaction. Otherwise,
     * will show the system UI visibility upon interaction.
     */
    private static final boolean TOGGLE_ON_CLICK = true;

    /**
     * The flags to pass to {@link SystemUiHider#getInstance}.
     */
    private static final int HIDER_FLAGS = SystemUiHider.FLAG_HIDE_NAVIGATION;

    /**
     * The instance of the {@link SystemUiHider} for this activity.
     */
    private SystemUiHider mSystemUiHider;

    /**
     * The length of time for the flash screen
     */
    private static final int SPLASH_DISPLAY_TIME = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        final View controlsView = findViewById(R.id.fullscreen_content);
        TextView version = (TextView)findViewById(R.id.versionView);
        // The shown version is BuildConfig's, not read from the package.
        version.setText(BuildConfig.VERSION_NAME);
        // HIDER_FLAGS is passed through to getInstance unchanged.
        mSystemUiHider = SystemUiHider.getInstance(this, controlsView, HIDER_FLAGS);
        mSystemUiHider.setup();
        controlsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Toggle the visibility of the system UI elements
                if (TOGGLE_ON_CLICK) {
                    // TOGGLE_ON_CLICK is a constant true, so a tap always toggles the system UI.
                    mSystemUiHider.toggle();
                }
            }
        });
        /***********************************************
         *  SPLASH SCREEN TRANSITION INTO APP
         ***********************************************/
        /* New Handler to start the Menu-Screen
         * and close this Splash-Screen after some seconds.*/
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run()
            {

                /* Create an Intent that will start the Main Menu-Activity. */
                Intent mainMenuIntent = new Intent(SplashScreenActivity.this, MainMenuActivity.class);
                // Finishing after starting the menu keeps Back from returning to the splash.
                // overridePendingTransition must follow startActivity and finish to apply to this
                // switch.
                SplashScreenActivity.this.startActivity(mainMenuIntent);
                SplashScreenActivity.this.finish();
                overridePendingTransition( R.anim.main_menu_fade, R.anim.splash_fade);
            }
        }, SPLASH_DISPLAY_TIME);
    }




    View.OnTouchListener mDelayHideTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch( View view, MotionEvent motionEvent) {
            // Returning false never consumes the touch, so normal click handling still runs.
            return false;
        }
    };


    @Override
    protected void onPostCreate( Bundle savedInstanceState) {
        // This runs even though AUTO_HIDE is false, so the system UI is hidden
        // AUTO_HIDE_DELAY_MILLIS (100 ms) after creation.
        super.onPostCreate(savedInstanceState);

        // Trigger the initial hide() shortly after the activity has been
        // created.
        delayedHide(AUTO_HIDE_DELAY_MILLIS);
    }

    /**
     * Created with the activity on the main thread, so hide() runs on the UI thread.
     */
    Handler mHideHandler = new Handler();
    Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            mSystemUiHider.hide();
        }
    };

    /**
     * Schedules a call to hide() in [delay] milliseconds, canceling any
     * previously scheduled calls.
     */
    private void delayedHide(int delayMillis) {
        // Removing first keeps at most one pending hide, so repeated calls only reset the delay.
        mHideHandler.removeCallbacks(mHideRunnable);
        mHideHandler.postDelayed(mHideRunnable, delayMillis);
    }
}
