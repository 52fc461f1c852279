/*
 * Click listener that closes the AlertDialog given at construction.
 */
package zenvavex.texasmutual.NewSearchResultView

import android.app.AlertDialog
import android.view.View

class ShareFailedDismissListener(alertDialog: AlertDialog) : View.OnClickListener {
    private val alertPopup = alertDialog

    override fun onClick(v: View?) {
        alertPopup.dismiss()
    }
}
