/*
 * Serializable related-content entry whose @SerializedName annotations make Gson read and write
 * the capitalised JSON keys ContentType, WebLink and FileName for these lower-camel properties.
 */
package zenvavex.texasmutual.Models.SearchResultSubModels

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class RelatedContentObject : Serializable {
    @SerializedName("ContentType") var contentType: String = ""
    @SerializedName("WebLink") var webLink: String = ""
    @SerializedName("FileName") var fileName: String = ""
}
