package zenvavex.texasmutual.Models

import java.io.Serializable

class SearchObject : Serializable {
    /**
     * clientID and state have public setters, unlike the other core search fields, which only this
     * module can set.
     */
    var clientID: String? = null
    var searchLocation: String? = null
        internal set
    var searchType: String? = null
        internal set
    var latitude: Double? = null
        internal set
    var longitude: Double? = null
        internal set
    var state: String? = null

    //Optional
    //object to add optional information to the search.
    var name: String? = null
        internal set
    var chosenSpecialty: Specialty? = null
        internal set
    var chosenSubSpecialty: SubSpecialty? = null
        internal set
    var county: String? = null
        internal set
    var network: String? = null
        internal set
    /**
     * page, taxID and nationalId start at 0 rather than null.
     */
    var page: Int? = 0
        internal set
    var taxID: Long? = 0
    var nationalId: Long? = 0
    var gender: String? = null
    var acceptingPatients: String? = null
    var language: String? = null
}
