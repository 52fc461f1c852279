package zenvavex.texasmutual.Models

import java.io.Serializable

class BaseObject<T> : Serializable {
    /**
     * Reading any lateinit field before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var Source: String
    lateinit var View: String
    var Code: Int? = 0
    lateinit var Message: String
    lateinit var Data: List<T>
}
