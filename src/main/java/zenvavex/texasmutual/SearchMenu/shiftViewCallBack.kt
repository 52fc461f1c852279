/*
 * Lets the host shift its layout while specialty suggestions show.
 */
package zenvavex.texasmutual.SearchMenu

interface shiftViewCallBack{
    fun shiftView(shift:Boolean)
}
