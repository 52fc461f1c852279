/*
 * Serializable office-hours record: a nullable array of DaysObject entries plus a nullable Open247
 * integer.
 */
package zenvavex.texasmutual.Models.SearchResultSubModels

import java.io.Serializable

class OfficeHoursObject : Serializable {
    var Days: Array<DaysObject>? = null
    var Open247: Int? = null
}
