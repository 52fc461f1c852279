/*
 * Serializable award record whose name, description and date default to empty strings.
 */
package zenvavex.texasmutual.Models.SearchResultSubModels

import java.io.Serializable

class AwardsObject : Serializable {
    var AwardName: String = ""
    var Description: String = ""
    var AwardDate: String = ""
}
