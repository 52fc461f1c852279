/*
 * Turns either the device position or a typed place name into an Address, and accepts it only when
 * its admin area is "tx". Results go to a ReturnLocatioResult. findLocation starts a
 * LocationHandler; its gotLocation callback launches a reverse-geocoding task that ends in
 * onAddressFromLocationLoad. findAddressFromName launches a name task that ends in
 * onAddressFromNameLoad. Both entry points overwrite the shared context and delegate fields, so a
 * newer request sends the results of any pending one to the newest caller.
 */
package zenvavex.texasmutual.util

import android.content.Context
import android.location.Address
import android.location.Location
import zenvavex.texasmutual.Models.LocationResponse
import zenvavex.texasmutual.R
import zenvavex.texasmutual.Tasks.LoadAddressFromLocationTask
import zenvavex.texasmutual.Tasks.LoadAddressFromNameTask

class FindLocation : LocationHandler.LocationResult, LoadAddressFromLocationTask.LoadAddressFromLocationHandler, LoadAddressFromNameTask.LoadAddressFromNameHandler {
    private var locationManager: LocationHandler? = null
    private var context: Context? = null
    private var returnLocationDelegate: ReturnLocatioResult? = null

    fun findLocation(context: Context, caller: ReturnLocatioResult) {
        this.context = context
        this.returnLocationDelegate = caller
        locationManager = LocationHandler()
        // The handler gets the application context, while the caller's context is kept for reading
        // error strings.
        locationManager!!.getLocation(context.applicationContext, this)
    }

    override fun gotLocation(location: Location?) {
        // A null location means no fix was found, so the delegate gets null plus the can't-locate
        // message.
        if (location != null) {
            LoadAddressFromLocationTask(context, this).execute(location)
        } else if (returnLocationDelegate != null) {
            val error = context!!.getString(R.string.error_can_not_locate)
            returnLocationDelegate!!.returnLocationResult(null, error)

        }
    }

    override fun onAddressFromLocationLoad(result: Address?) {
        // The check compares the lowercased area with "tx": "TX" passes, while a null result or an
        // area such as "Texas" goes to the else branch.
        if (result?.adminArea?.toLowerCase() == "tx") {
            if (returnLocationDelegate != null)
                returnLocationDelegate!!.returnLocationResult(result, "")
        } else {
            if (returnLocationDelegate != null) {
                // A null address means geocoding failed and gets the can't-locate text; an address
                // outside "tx" gets the wrong-location text.
                val error = context!!.getString(if (result == null) R.string.error_can_not_locate else R.string.wrong_location_text)
                returnLocationDelegate!!.returnLocationResult(null, error)
            }
        }
    }

    /**
     * load location from name, may be zipcode, city, place name etc
     */
    fun findAddressFromName(name: String, context: Context, caller: ReturnLocatioResult) {
        this.context = context
        this.returnLocationDelegate = caller
        LoadAddressFromNameTask(context, this).execute(name)
    }

    override fun onAddressFromNameLoad(result: LocationResponse?) {
        if (returnLocationDelegate != null) {

            if (result == null) {
                val error = context!!.getString(R.string.wrong_location_text)
                returnLocationDelegate!!.returnLocationResult(null, error)
                return
            }

            if (result.addresses.isEmpty()) {
                val error = context!!.getString(R.string.wrong_location_text)
                returnLocationDelegate!!.returnLocationResult(null, error)
                return
            }
            // Only the first candidate is checked, so later addresses are ignored even if one of
            // them is in Texas.
            val address = result.addresses[0]
            if (address.adminArea.toLowerCase() == "tx") {
                returnLocationDelegate!!.returnLocationResult(address, "")
            } else {
                val error = context!!.getString(R.string.wrong_location_text)
                returnLocationDelegate!!.returnLocationResult(null, error)
            }

        }
    }

    /**
     * Stops a device lookup started by findLocation, if any; name lookups are not stopped here.
     */
    fun cancelRequest() {
        locationManager?.stop()
    }
}
