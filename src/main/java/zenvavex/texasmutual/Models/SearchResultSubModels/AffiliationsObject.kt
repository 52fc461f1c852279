/*
 * Serializable holder for one hospital name, empty by default.
 */
package zenvavex.texasmutual.Models.SearchResultSubModels

import java.io.Serializable

class AffiliationsObject : Serializable {
    var HospitalName: String = ""
}
