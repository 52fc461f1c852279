package zenvavex.texasmutual.util;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.TypedValue;
import android.view.Gravity;

import zenvavex.texasmutual.R;

public class MyTab extends AppCompatTextView {

    // This class is a simple extension of the AppCompatTextView class.
    // It creates a button with the style of the TMI tab buttons and nothing more.

    public MyTab(Context context, String tabName) {
        super(context);

        // Set look
        this.setBackgroundResource(R.drawable.actionbar_tab_bg);
        this.setText(tabName);
        // Keeps the current font family and only makes it bold.
        this.setTypeface(this.getTypeface(), Typeface.BOLD);
        this.setGravity(Gravity.CENTER_HORIZONTAL);

        // Set position
        int padding_size = (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, this.getResources().getDisplayMetrics()));
        this.setPadding(padding_size, padding_size, padding_size, padding_size);
    }
}
