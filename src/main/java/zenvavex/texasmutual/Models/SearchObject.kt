package zenvavex.texasmutual.Models

import java.io.Serializable

class SearchObject : Serializable {
    /**
     * ClientID and State have public setters, unlike the other core search fields, which only this
     * module can set.
     */
    var ClientID: String? = null
    var SearchLocation: String? = null
        internal set
    var SearchType: String? = null
        internal set
    var Latitude: Double? = null
        internal set
    var Longitude: Double? = null
        internal set
    var State: String? = null

    //Optional
    //object to add optional information to the search.
    var Name: String? = null
        internal set
    var ChosenSpecialty: Specialty? = null
        internal set
    var ChosenSubSpecialty: SubSpecialty? = null
        internal set
    var County: String? = null
        internal set
    var Network: String? = null
        internal set
    /**
     * Page, taxID and nationalId start at 0 rather than null.
     */
    var Page: Int? = 0
        internal set
    var taxID: Int? = 0
    var nationalId: Int? = 0
    var gender: String? = null
    var acceptingPatients: String? = null
    var language: String? = null
}
