/*
 * Serializable day entry with nullable Closed and DayNumber integers and StartDay and EndDay
 * strings that are empty by default.
 */
package zenvavex.texasmutual.Models.SearchResultSubModels

import java.io.Serializable

class DaysObject : Serializable {

    var Closed: Int? = null
    var DayNumber: Int? = null
    var StartDay: String = ""
    var EndDay: String = ""

}
