/*
 * Serializable wrapper holding source, view, code and message alongside a List<T> payload.
 */
package zenvavex.texasmutual.Models

import java.io.Serializable

class BaseObject<T> : Serializable {
    lateinit var source: String
    lateinit var view: String
    var code: Int? = 0
    lateinit var message: String
    lateinit var data: List<T>
}
