package zenvavex.texasmutual.Models.SearchResultSubModels

import java.io.Serializable

/**
 * Serializable content entry; each of its three strings defaults to empty.
 */
class RelatedContentObject : Serializable {
    var ContentType: String = ""
    var WebLink: String = ""
    var FileName: String = ""
}
