/*
 * Touch listener that blocks parent interception on ACTION_DOWN for the rest of the gesture, then
 * lets the view handle the event.
 */
package zenvavex.texasmutual.NewSearchResultView

import android.view.MotionEvent
import android.view.View

class SecondDisallowInterceptTouchListener : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (event?.action == MotionEvent.ACTION_DOWN) {
            v!!.parent.requestDisallowInterceptTouchEvent(true)
        }
        // A null view makes the event count as consumed.
        return v?.onTouchEvent(event) ?: true
    }

}
