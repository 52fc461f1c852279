/*
 * Serializable holder for a single board name, empty until assigned.
 */
package zenvavex.texasmutual.Models.SearchResultSubModels

import java.io.Serializable

class BoardCertObject : Serializable {
    var Board: String = ""
}
