/*
 * Dialog click listener whose onClick does nothing.
 */
package zenvavex.texasmutual.NewSearchResultView

import android.content.DialogInterface

class ReferralPopUpClickListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {

    }
}
