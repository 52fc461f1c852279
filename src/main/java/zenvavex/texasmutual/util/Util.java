/*
 * Static helpers for activities: returning to the main menu, fitting the toolbar with a custom
 * view and an optional back button, and hiding the keyboard. Others swap the loading indicator for
 * error or empty text, or launch outside apps to navigate, dial or open a URL.
 */
package zenvavex.texasmutual.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import zenvavex.texasmutual.MainViews.MainMenuActivity;
import zenvavex.texasmutual.Models.SearchResult;
import zenvavex.texasmutual.R;

public class Util {

    public static void goHome(Activity act) {
        // No intent flags are set, so this pushes a new main menu on top of the current back
        // stack.
        act.startActivity(new Intent(act, MainMenuActivity.class));
    }

    public static void setupActionBar(final AppCompatActivity activity, final boolean has_back_button) {

        // get the toolbar
        Toolbar toolbar;
        try {
            // Searched inside the content view. Any exception, such as that id not being a
            // Toolbar, logs and returns before the action bar is touched.
            toolbar = (Toolbar) activity.findViewById(android.R.id.content).findViewById(R.id.toolbar);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        activity.setSupportActionBar(toolbar);
        final ActionBar actionBar = activity.getSupportActionBar();
        // The title and home icon are hidden so the custom layout added below is the only content.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);

        LayoutInflater inflator = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = inflator.inflate(R.layout.toolbar_layout_tmi, null);
        // Match-parent params make the custom layout fill the toolbar.
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.MATCH_PARENT);

        toolbar.addView(customView, params);

        if (has_back_button) {
            Button back_button = (Button) customView.findViewById(R.id.back_button);
            back_button.setVisibility(View.VISIBLE);
            // Delegates to onBackPressed, so the button acts like the system back key.
            back_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.onBackPressed();
                }
            });
        }
    }


    public static void hideSoftKeyboard(Activity activity) {
        View focused = activity.getCurrentFocus();
        // With no focused view there is no window token to pass, so nothing is hidden.
        if (focused == null) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(focused.getWindowToken(), 0);
    }

    public static void showListErrorMessage(Activity activity, int error_message_id) {
        // Hide loader
        LinearLayout pbf = (LinearLayout) activity.findViewById(R.id.layout_loading);
        TextView ts = (TextView) activity.findViewById(R.id.text_error);
        // Both views must exist in the activity layout, otherwise this throws. The error and empty
        // variants hide the same loader but show different text views.
        pbf.setVisibility(LinearLayout.GONE);

        // Show error message
        ts.setVisibility(TextView.VISIBLE);
        // error_message_id is a string resource id, not text.
        ts.setText(error_message_id);
    }

    public static void showListEmptyMessage(Activity activity, int error_message_id) {
        // Hide loader
        LinearLayout pbf = (LinearLayout) activity.findViewById(R.id.layout_loading);
        TextView ts = (TextView) activity.findViewById(R.id.text_empty);
        pbf.setVisibility(LinearLayout.GONE);

        // Show empty message
        ts.setVisibility(TextView.VISIBLE);
        ts.setText(error_message_id);
    }

    // Start navigation to the entity's coordinates
    public static void navigateLocation(Activity activity, SearchResult entity) {
        // For example, latitude 1.5 and longitude -2.25 give "google.navigation:q=1.5,-2.25", a
        // turn-by-turn navigation request. startActivity throws ActivityNotFoundException when no
        // app handles it.
        String url = "google.navigation:q=" + entity.getLatitude() + "," + entity.getLongitude();
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    // Launch phone and show the predefined number
    public static void startDialActivity(Activity activity, String phone_number) {

        // ACTION_VIEW with a tel: URI opens the dialer with the number filled in. It does not
        // place the call.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("tel:" + phone_number));
        activity.startActivity(intent);
    }

    public static void openUrl(String url, Context context) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        // The URL is parsed as given, so its scheme decides which app receives it.
        i.setData(Uri.parse(url));
        context.startActivity(i);
    }
}
