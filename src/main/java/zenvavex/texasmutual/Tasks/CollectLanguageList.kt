package zenvavex.texasmutual.Tasks

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import org.jetbrains.anko.doAsyncResult
import zenvavex.texasmutual.Models.BaseObject
import zenvavex.texasmutual.Models.LanguageObject
import zenvavex.texasmutual.Url.UrlUtil
import zenvavex.texasmutual.util.CustomJsonDeserializer
import zenvavex.texasmutual.util.DataManip
import java.util.TreeMap
import java.util.concurrent.Future

/**
 * Retrieve a list of languages from the servers
 */
class CollectLanguageList {
    val FILE_NAME: String = "LanguageList"
    val BASE_URL: String = "https://uat1.services.example/mobileappservices/api/Mobile/"

    /**
     * Delegates the language list collection to another thread using a built in Layer of Anko named
     * doAsyncResult
     * @return BaseObject<LanguageObject>
     */
    fun collectLanguagesDelegate(): BaseObject<LanguageObject>? {

        var obj:BaseObject<LanguageObject>? = BaseObject<LanguageObject>()
        var done: Boolean = false
        // uses Anko's libraries to run the collection as a callable so we can get its future and wait on results
        try {
            // The map is empty, so the language list request sends no parameters.
            val parms = TreeMap<String, String>()
            // With a null exceptionHandler, a failure inside collectLanguages is rethrown by
            // future.get() as an ExecutionException, which is caught below.
            val future:Future<BaseObject<LanguageObject>?>? = doAsyncResult (exceptionHandler = null) {
                collectLanguages(parms)
            }
            // get() blocks the calling thread until the background request finishes, so this
            // method is synchronous for its caller.
            obj = future!!.get()
            done = future.isDone
        } catch (e: Exception) {
            System.out.print("Uh Oh!")
            // A task that threw and an interrupted wait both end here with null.
            return null // return null as we ran into a problem
        }
        if(done) {
            return obj
        } else {
            return null
        }
    }

    /**
     * Scrapes the language list from the server
     * @param parms Map<String, String>
     */
    internal fun collectLanguages(parms: Map<String, String>): BaseObject<LanguageObject>? {


        // get the input stream from the provided url
        val inputStream = UrlUtil.getAuthInputStreamFromUrl(BASE_URL+FILE_NAME, parms)

        // no result when the input stream could not be opened
        if (inputStream == null) {
            return null
        }

        val json: String = DataManip.getJSON(inputStream) //converts inputstream to string
        val type = object : TypeToken<BaseObject<LanguageObject>>() {}.type //gson Type
        val gson: Gson = GsonBuilder().registerTypeAdapter(type, CustomJsonDeserializer(LanguageObject::class.java)).create()
        try {
            return gson.fromJson<BaseObject<LanguageObject>>(json, type)//deserialize the json
        } catch(e: Exception) {
            return null
        }
    }
}
