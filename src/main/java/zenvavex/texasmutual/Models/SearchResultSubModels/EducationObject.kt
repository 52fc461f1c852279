/*
 * Serializable education entry holding type, program name and start and end dates as strings, all
 * empty by default.
 */
package zenvavex.texasmutual.Models.SearchResultSubModels

import java.io.Serializable

class EducationObject : Serializable {
    var EducationType: String = ""
    var ProgramName: String = ""
    var StartDate: String = ""
    var EndDate: String = ""
}
