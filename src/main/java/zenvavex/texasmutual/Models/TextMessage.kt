/*
 * Holds a single SID string, empty by default, that any caller can set.
 */
package zenvavex.texasmutual.Models

import java.io.Serializable

class TextMessage : Serializable {
    var SID: String = ""
}
