/*
 * Image button that wraps its image in a pressed-state drawable. Each constructor applies fixed
 * view settings and then buildButton, which stacks a tinted background and the current image, plus
 * an overlay while pressed. The setImageResource override runs both steps again, so any new image
 * gets the same frame.
 */
package zenvavex.texasmutual.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;
import android.util.TypedValue;

import zenvavex.texasmutual.R;

// This class is a simple extension of the AppCompatImageButton class.
// It creates an imagebutton with the default specs we want.
// There are four different constructors.

public class MyImageButton extends AppCompatImageButton {

    protected Drawable pressed_image;

    public MyImageButton(Context context) {
        super(context);
        this.setDefaultViewSpecs(context);
        this.buildButton(context);
    }

    public MyImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setDefaultViewSpecs(context);
        this.buildButton(context);
    }

    public MyImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setDefaultViewSpecs(context);
        this.buildButton(context);
    }

    public MyImageButton(Context context, String resourcePath) {
        super(context);

        try {
            // resourcePath is a drawable name looked up in the app package. Calling super bypasses
            // the override, so the layered drawable is built once, after the defaults.
            super.setImageResource(context.getResources().getIdentifier(resourcePath, "drawable", context.getPackageName()));
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        this.setDefaultViewSpecs(context);
        this.buildButton(context);
    }

    // Default view specs
    public boolean setDefaultViewSpecs(Context context) {
        this.setAdjustViewBounds(true);
        this.setScaleType(ScaleType.CENTER_INSIDE);
        this.setClickable(true);
        // 70dp converted to pixels, for example 140px at density 2.0. Max height only applies
        // because adjustViewBounds is enabled.
        this.setMaxHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, context.getResources().getDisplayMetrics()));
        this.setPadding(0, 0, 0, 0);
        // Clears the view background so that only the layered drawable supplies the button's
        // background.
        this.setBackgroundResource(0);
        return true;
    }

    public boolean buildButton(Context context) {

        try {
            // Create background
            int color = context.getResources().getColor(R.color.button_color_tmi);
            // The cast throws if that resource is not a shape drawable. The catch below then
            // returns false and leaves the current image in place.
            GradientDrawable background = (GradientDrawable) context.getResources().getDrawable(R.drawable.button_white_background);
            // mutate gives this instance its own state, so setColor does not recolor other
            // drawables loaded from the same resource.
            background.mutate();
            background.setColor(color);

            // Current image and pressed overlay
            Drawable prev_drawable = this.getDrawable();
            Drawable overlay_drawable = context.getResources().getDrawable(R.drawable.button_white_overlay);

            // Create drawable
            StateListDrawable states = new StateListDrawable();

            // Layers draw in array order, so the overlay sits above the image and the image above
            // the background.
            LayerDrawable layerDrawable = new LayerDrawable(new Drawable[] { background, prev_drawable, overlay_drawable });
            states.addState(new int[] { android.R.attr.state_pressed }, layerDrawable);

            LayerDrawable layerDrawable2 = new LayerDrawable(new Drawable[] { background, prev_drawable });
            // StateListDrawable uses the first state that matches, and the empty set matches
            // everything, so this default must be added after the pressed state.
            states.addState(new int[]{}, layerDrawable2);

            // Assign drawable
            this.setImageDrawable(states);

            return true;
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void setImageResource(int resId) {
        // The raw image is set first so that getDrawable in buildButton picks it up, rather than
        // the previously layered drawable.
        super.setImageResource(resId);
        this.setDefaultViewSpecs(this.getContext());
        this.buildButton(this.getContext());
    }
}
