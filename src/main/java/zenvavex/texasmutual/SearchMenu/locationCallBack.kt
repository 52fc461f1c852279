/*
 * Lets the host receive the location text typed by the user.
 */
package zenvavex.texasmutual.SearchMenu

interface locationCallBack{
    fun returnLocation(locationText : String)
}
