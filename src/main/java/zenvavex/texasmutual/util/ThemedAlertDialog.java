/*
 * Builds an AlertDialog.Builder whose view is a custom layout holding the title and the styled
 * Spanned content. The caller adds buttons and shows the dialog.
 */
package zenvavex.texasmutual.util;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import zenvavex.texasmutual.R;

public class ThemedAlertDialog {
    public static AlertDialog.Builder create(Context context, String title, Spanned content) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the dialog decides the layout's placement.
        View layout = inflater.inflate(R.layout.themed_dialog, null);

        TextView t = (TextView) layout.findViewById(R.id.textViewTitleDialog);
        t.setText(title);
        t = (TextView) layout.findViewById(R.id.textViewContentDialog);
        t.setText(content);

        return new AlertDialog.Builder(context)
                .setView(layout);
    }
}
