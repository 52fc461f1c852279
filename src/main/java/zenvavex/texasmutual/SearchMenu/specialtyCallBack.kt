/*
 * Reports the chosen specialty, or null when the box is emptied.
 */
package zenvavex.texasmutual.SearchMenu

import zenvavex.texasmutual.Models.Specialty

interface specialtyCallBack{
    fun returnSpecialty(params: Specialty?)
}
