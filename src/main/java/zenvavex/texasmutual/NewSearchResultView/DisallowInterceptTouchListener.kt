/*
 * Touch listener that blocks parent interception on ACTION_DOWN, so the block lasts for the whole
 * gesture, then hands the event to the view itself.
 */
package zenvavex.texasmutual.NewSearchResultView

import android.view.MotionEvent
import android.view.View

class DisallowInterceptTouchListener : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (event?.action == MotionEvent.ACTION_DOWN) {
            v!!.parent.requestDisallowInterceptTouchEvent(true)
        }
        // A null view makes the event count as consumed.
        return v?.onTouchEvent(event) ?: true
    }

}
