/*
 * Callback pair: onSuccess receives a value, onFailure an exception.
 */
package zenvavex.texasmutual.Tasks

interface ResultHandler<in T> {
    fun onSuccess(data: T)
    fun onFailure(e: Exception)
}
