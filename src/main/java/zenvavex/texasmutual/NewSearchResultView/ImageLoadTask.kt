/*
 * Anko async block that downloads a bitmap from a URL, resizes it to 110 by 110, stores it on the
 * SearchResult and shows it in imageViewToUpdate. If the download or decode yields no bitmap, the
 * bundled default photo is used instead. The bitmap is kept in a shared Ref holder so the finally
 * block can see whether the try succeeded. imageView is used only for its resources.
 */
package zenvavex.texasmutual.NewSearchResultView

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.ImageView
import java.net.URL
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread
import zenvavex.texasmutual.Models.SearchResult
import zenvavex.texasmutual.R

internal class ImageLoadTask(private val adapter: SearchResultView.SearchResultIconListAdapter, private val imageView: ImageView, private val url: String, private val bmp: Ref.ObjectRef<Bitmap?>, private val result: SearchResult, private val imageViewToUpdate: ImageView) : (AnkoAsyncContext<ImageView>) -> Unit {

    override fun invoke(context: AnkoAsyncContext<ImageView>) {
        try {
            val link: URL = URL(url)
            // decodeStream returns null for data it cannot decode, which also leads to the default
            // photo. use closes the stream on both paths.
            bmp.element = link.openConnection().getInputStream().use { BitmapFactory.decodeStream(it) }

        } catch (e: Exception) {
            // the default photo is used below when no bitmap was loaded
        } finally {
            if (bmp.element != null) {
                val resize: Bitmap = adapter.resultView.getResizedBitmap(bmp.element!!, 110, 110)
                result.providerImage = resize
                // The bitmap was produced off the main thread, but the ImageView may only be
                // changed on the UI thread.
                context.uiThread {
                    imageViewToUpdate.setImageBitmap(resize)
                }

            } else {
                val resize: Bitmap = BitmapFactory.decodeResource(imageView.resources, R.drawable.default_photo)
                result.providerImage = resize
                context.uiThread {
                    imageViewToUpdate.setImageBitmap(resize)
                }
            }
        }

    }

}
