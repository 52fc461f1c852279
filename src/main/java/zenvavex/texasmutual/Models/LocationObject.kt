/*
 * Serializable location holding address, coordinates and state, all nullable, which only code in
 * the same module can set.
 */
package zenvavex.texasmutual.Models

import java.io.Serializable

class LocationObject : Serializable {
    var FormattedAddress: String? = null
        internal set
    var Latitude: Double? = null
        internal set
    var Longitude: Double? = null
        internal set
    var State: String? = null
        internal set
}
