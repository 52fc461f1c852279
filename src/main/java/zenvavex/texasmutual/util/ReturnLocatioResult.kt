/*
 * Callback for location lookups: an address on success, otherwise null plus an error message.
 */
package zenvavex.texasmutual.util

import android.location.Address

interface ReturnLocatioResult {
    fun returnLocationResult(result: Address?, errorResponse:String?)
}
