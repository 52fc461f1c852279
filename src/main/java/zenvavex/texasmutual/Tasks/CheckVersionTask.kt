/*
 * Requests version information from a remote service and parses the reply. mapVars puts one
 * version entry into a sorted parameter map and calls runVersionCheck with the joined endpoint.
 * runVersionCheck opens an authenticated stream, reads it into a JSON string and deserializes it.
 * It yields null if the stream does not open or if parsing throws.
 */
package zenvavex.texasmutual.Tasks

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import zenvavex.texasmutual.Models.BaseObject
import zenvavex.texasmutual.Models.VersionResponse
import zenvavex.texasmutual.Url.UrlUtil
import zenvavex.texasmutual.util.CustomJsonDeserializer
import zenvavex.texasmutual.util.DataManip
import java.util.TreeMap

class CheckVersionTask {

    val FILE_NAME: String = "GetVersionInfo"
    val BASE_URL: String = "https://uat1.services.example/mobileappservices/api/internal/"
    val paramVersion = "version"

    fun mapVars(): BaseObject<VersionResponse>? {
        val parms = TreeMap<String, String>()
        parms.put(paramVersion, "2.0.2")
        return runVersionCheck(BASE_URL + FILE_NAME, parms)
    }

    fun runVersionCheck(url: String, params: Map<String, String>): BaseObject<VersionResponse>? {


        // get the input stream from the provided url
        val inputStream = UrlUtil.getAuthInputStreamFromUrl(url, params)

        // no result when the input stream could not be opened
        if (inputStream == null) {
            return null
        }

        val json: String = DataManip.getJSON(inputStream) //converts inputstream to string
        val type = object : TypeToken<BaseObject<VersionResponse>>() {}.type //gson Type
        // The adapter is registered for the exact generic type built above, so Gson hands the
        // whole reply to CustomJsonDeserializer with VersionResponse as its element class.
        val gson: Gson = GsonBuilder().registerTypeAdapter(type, CustomJsonDeserializer(VersionResponse::class.java)).create()
        try {
            return gson.fromJson<BaseObject<VersionResponse>>(json, type)//deserialize the json
        } catch(e: Exception) {
            return null
        }
    }
}
