/*
 * Posts the given parameters to the SendTextMessage endpoint under UrlUtil.BASE_URL and parses the
 * reply into a BaseObject<TextMessage> with Gson, using CustomJsonDeserializer for that generic
 * type. A failed request or any parse exception returns null instead of throwing.
 */
package zenvavex.texasmutual.Url

import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import zenvavex.texasmutual.Models.BaseObject
import zenvavex.texasmutual.Models.TextMessage
import zenvavex.texasmutual.util.CustomJsonDeserializer
import zenvavex.texasmutual.util.DataManip

class TextProviderUrl {
    val FILE_NAME = "SendTextMessage"
    val PARAM_PNONE_NUMBER = "PhoneNumber"
    val PARAM_MESSAGE = "Message"


    fun mapVars(vars: Map<String, String>): BaseObject<TextMessage>? {
        return fromUrl(UrlUtil.BASE_URL + FILE_NAME, vars)
    }

    private fun fromUrl(url: String, vars: Map<String, String>): BaseObject<TextMessage>? {
        val data = UrlUtil.getAuthInputStreamFromUrl(url, vars) ?: return null

        // use closes the stream even when reading it throws.
        val json = data.use { DataManip.getJSON(it) }
        // Parse JSON
        val modelType = object : TypeToken<BaseObject<TextMessage>>() {

        }.type
        val gson = GsonBuilder()
                .registerTypeAdapter(modelType, CustomJsonDeserializer(TextMessage::class.java))
                .create()
        try {
            return gson.fromJson<BaseObject<TextMessage>>(json, modelType)
        } catch (e: Exception) {
            return null
        }

    }

}
