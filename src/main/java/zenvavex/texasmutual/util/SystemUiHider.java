package zenvavex.texasmutual.util;

import android.app.Activity;
import android.view.View;

/**
 * Hides and shows the system UI (status bar and, with FLAG_HIDE_NAVIGATION, the navigation bar)
 * around an anchor view, through the view's system UI visibility flags.
 */
public class SystemUiHider {

    /** Hide the status bar as well as dimming the system UI. */
    private static final int FLAG_FULLSCREEN = 0x2;

    /** Hide the navigation bar too; implies FLAG_FULLSCREEN. */
    public static final int FLAG_HIDE_NAVIGATION = FLAG_FULLSCREEN | 0x4;

    private final View anchorView;
    private final int flags;
    private int showFlags = View.SYSTEM_UI_FLAG_VISIBLE;
    private int hideFlags = View.SYSTEM_UI_FLAG_LOW_PROFILE;
    private boolean visible = true;

    public static SystemUiHider getInstance(Activity activity, View anchorView, int flags) {
        return new SystemUiHider(anchorView, flags);
    }

    private SystemUiHider(View anchorView, int flags) {
        this.anchorView = anchorView;
        this.flags = flags;
    }

    /** Computes the flags for this instance and follows visibility changes made by the system. */
    public void setup() {
        if ((flags & FLAG_FULLSCREEN) != 0) {
            showFlags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            hideFlags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        if ((flags & FLAG_HIDE_NAVIGATION) == FLAG_HIDE_NAVIGATION) {
            showFlags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            hideFlags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        anchorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int vis) {
                // The system reports no layout flags; the UI counts as shown once none of the hiding flags remain.
                visible = (vis & hideFlags & (View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)) == 0;
            }
        });
    }

    public void hide() {
        anchorView.setSystemUiVisibility(hideFlags);
        visible = false;
    }

    private void show() {
        anchorView.setSystemUiVisibility(showFlags);
        visible = true;
    }

    public void toggle() {
        if (visible) {
            hide();
        } else {
            show();
        }
    }
}
