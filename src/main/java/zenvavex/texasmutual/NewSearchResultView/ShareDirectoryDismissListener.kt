/*
 * Click listener that dismisses the AlertDialog it was built with.
 */
package zenvavex.texasmutual.NewSearchResultView

import android.app.AlertDialog
import android.view.View

class ShareDirectoryDismissListener(alertDialog: AlertDialog) : View.OnClickListener {

    private val alertPopUpView = alertDialog

    override fun onClick(v: View?) {
        alertPopUpView.dismiss()
    }
}
