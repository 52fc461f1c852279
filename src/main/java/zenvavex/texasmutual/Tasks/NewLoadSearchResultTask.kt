package zenvavex.texasmutual.Tasks

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import org.jetbrains.anko.doAsyncResult
import zenvavex.texasmutual.Models.BaseObject
import zenvavex.texasmutual.Url.UrlUtil
import zenvavex.texasmutual.util.CustomJsonDeserializer
import zenvavex.texasmutual.util.DataManip
import java.util.TreeMap
import java.util.concurrent.Future

public class NewLoadSearchResultTask<T>(private val cls: Class<T>) {

    /**
     * Runs the data collection on a background thread and waits for its result
     */
    fun runAPITask(id: String, handler: ResultHandler<T>): Unit {

        var base_object: BaseObject<T>? = BaseObject<T>()
        // let's attempt to use a background thread
        try {
            val parms = TreeMap<String, String>()
            // collects the data on a background thread
            val future:Future<BaseObject<T>?>? = doAsyncResult (exceptionHandler = null) {
                collectData(id, parms)
            }
            base_object = future!!.get()
            if(future.isDone) { // if the future has finished
                System.out.print("Task Done!")
            }
        } catch(e: Exception) {
            System.out.print("Uh Oh!")
        }
    }

    /**
     * Posts parms to the service named id under UrlUtil.BASE_URL. Returns null if no stream opens
     * or if deserialization throws. Otherwise returns the parsed object.
     */
    internal fun collectData(id: String, parms: Map<String, String>): BaseObject<T>? {


        // get the input stream for the request
        val inputStream = UrlUtil.getAuthInputStreamFromUrl(UrlUtil.BASE_URL + id, parms)

        // no result when the input stream could not be opened
        if (inputStream == null) {
            return null
        }

        val json: String = inputStream.use { DataManip.getJSON(it) } //converts inputstream to string
        val type = object : TypeToken<BaseObject<T>>() {}.type //gson Type
        val gson: Gson = GsonBuilder().registerTypeAdapter(type, CustomJsonDeserializer(cls)).create()
        try {
            return gson.fromJson<BaseObject<T>>(json, type)//deserialize the json
        } catch(e: Exception) {
            // Malformed JSON gives the same null as a failed connection.
            return null
        }
    }
}
