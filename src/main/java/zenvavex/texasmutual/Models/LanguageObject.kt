package zenvavex.texasmutual.Models

import java.io.Serializable

/**
 * Both fields default to null, so readers must handle unset values.
 */
class LanguageObject : Serializable {
    var LanguageId: Int? = null
    var Language: String? = null
}
