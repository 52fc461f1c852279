/*
 * Anko async block that sends the shared TreeMap through TextProviderUrl.mapVars and then, on the
 * UI thread, shows createShareEndPopup when the response code is 0 or createShareFailedPopup
 * otherwise. The response goes into a shared Ref so the finally block can read it even after an
 * exception. A failed call leaves the ref holding whatever it held before.
 */
package zenvavex.texasmutual.NewSearchResultView

import java.util.TreeMap
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread
import zenvavex.texasmutual.Models.BaseObject
import zenvavex.texasmutual.Models.TextMessage
import zenvavex.texasmutual.Url.TextProviderUrl

internal class ShareProviderInfoTask(private val view: SearchResultView, private val responseObject: Ref.ObjectRef<BaseObject<TextMessage>?>, private val map: Ref.ObjectRef<TreeMap<String, String>?>) : (AnkoAsyncContext<SearchResultView>) -> Unit {

    override fun invoke(context: AnkoAsyncContext<SearchResultView>) {

        try {
            responseObject.element = TextProviderUrl().mapVars(map.element!!)
        } catch (e: Exception) {
            print("Whooops!")
        } finally {
            // A null response, for example after an exception or a null map, counts as failure
            // because null == 0 is false.
            if (responseObject.element?.code == 0) {
                context.uiThread {
                    view.createShareEndPopup()
                }
            } else {
                context.uiThread {
                    view.createShareFailedPopup()
                }
            }
            print("ok")
        }

    }
}
