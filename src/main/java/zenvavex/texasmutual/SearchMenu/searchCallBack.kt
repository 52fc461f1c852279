/*
 * Lets the host start a search when the view asks for one.
 */
package zenvavex.texasmutual.SearchMenu

interface searchCallBack{
    fun returnSearchParams()
}
