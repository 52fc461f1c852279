/*
 * Serializable holder for one language description, empty until set.
 */
package zenvavex.texasmutual.Models.SearchResultSubModels

import java.io.Serializable

class LanguageObject : Serializable {
    var LanguageDescription: String = ""
}
