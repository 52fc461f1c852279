package zenvavex.texasmutual.Models.SearchResultSubModels

import java.io.Serializable

/**
 * Serializable wrapper around one SpecialInterest string, empty by default.
 */
class SpecialIntObject : Serializable {

    var SpecialInterest: String = ""
}
