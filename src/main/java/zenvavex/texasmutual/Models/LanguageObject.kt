/*
 * Serializable language entry whose two nullable fields Gson fills from the JSON keys "LanguageId"
 * and "Language".
 */
package zenvavex.texasmutual.Models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class LanguageObject : Serializable {
    @SerializedName("LanguageId") var languageId: Int? = null
    @SerializedName("Language") var language: String? = null
}
