/*
 * Holds one specialty's Id, name and listOfCategories; SearchResult joins these names for display.
 */
package zenvavex.texasmutual.Models

import java.io.Serializable

class Specialty : Serializable {
    var Id: Int? = null
        internal set
    var Specialty: String? = null
        internal set
    var listOfCategories: String? = null
        internal set
}
