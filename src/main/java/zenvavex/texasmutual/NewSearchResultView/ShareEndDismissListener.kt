/*
 * Click listener that dismisses the AlertDialog passed to its constructor.
 */
package zenvavex.texasmutual.NewSearchResultView

import android.app.AlertDialog
import android.view.View

class ShareEndDismissListener(alertDialog: AlertDialog) : View.OnClickListener {
    private val alertPopup = alertDialog

    override fun onClick(v: View?) {
        alertPopup.dismiss()
    }

}
