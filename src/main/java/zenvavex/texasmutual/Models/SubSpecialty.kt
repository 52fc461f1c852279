/*
 * Holds a sub-specialty name and Id, both nullable and set only inside the module.
 */
package zenvavex.texasmutual.Models

import java.io.Serializable

class SubSpecialty : Serializable {
    var Specialty: String? = null
        internal set
    var Id: Int? = null
        internal set
}
