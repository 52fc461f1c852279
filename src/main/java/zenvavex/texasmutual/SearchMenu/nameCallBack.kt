/*
 * Callback through which a name string, possibly null, is passed back.
 */
package zenvavex.texasmutual.SearchMenu

interface nameCallBack{
    fun returnName(params: String?)
}
