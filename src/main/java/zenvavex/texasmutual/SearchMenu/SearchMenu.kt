package zenvavex.texasmutual.SearchMenu

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Address
import android.net.ConnectivityManager
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import zenvavex.texasmutual.Models.SearchObject
import zenvavex.texasmutual.Models.Specialty
import zenvavex.texasmutual.NewSearchResultView.SearchResultView
import zenvavex.texasmutual.R
import zenvavex.texasmutual.util.FindLocation
import zenvavex.texasmutual.util.LocationHandler
import zenvavex.texasmutual.util.ReturnLocatioResult
import zenvavex.texasmutual.util.Util

/**
 * Screen with specialty, name and location search menus that share one location; each menu reports
 * its choices through the callbacks, and a search opens SearchResultView.
 */
class SearchMenu : AppCompatActivity(), locationCallBack, searchCallBack, specialtyCallBack, nameCallBack, shiftViewCallBack, ReturnLocatioResult{
    //Specialty search button
    private lateinit var specialtySearchMenuButton: Button
    //The specialty search menu
    private lateinit var specialtySearchMenu: SpecialtySearchView
    //The container the specialty search menu will be stored in
    private lateinit var specialtySearchMenuContainer: LinearLayout
    //Name search button
    private lateinit var nameSearchMenuButton: Button
    //The name search menu
    private lateinit var nameSearchMenu: NameSearchView
    //The container the name search menu will be stored in
    private lateinit var nameSearchMenuContainer: LinearLayout
    //Location search button
    private lateinit var locationSearchMenuButton: Button
    //The location search menu
    private lateinit var locationSearchMenu: LocationSearchView
    //The container the location search menu will be stored in
    private lateinit var locationSearchMenuContainer: LinearLayout

    //The layout with the list views
    private lateinit var viewShiftList: LinearLayout

    //Selected search parameters
    private var selectedName : String? = null
    private var selectedSpecialty : Specialty? = null
    private var selectedSearchType : String? = null
    private var selectedNetwork : String? = null
    private var selectedLocation : Address? = null

    //Ability to hold class wide location variables
    var locationManager: LocationHandler? = null
    var locationFinder: FindLocation? = null //Will find location
    //Privately stored permission ID constant
    private val MY_PERMISSIONS_REQUEST_LOCATION = 99
    // location Alert Popup
    var noLocationPopup: android.app.AlertDialog.Builder? = null
    var noLocationDialog: AlertDialog? = null
    var cancelLocationflag: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        //Sets the screen layout that will be used for this screen
        super.onCreate(savedInstanceState)
        setContentView(R.layout.search_menu_activity)
        Util.setupActionBar(this, true)

        val activeBackground = ContextCompat.getColor(this, R.color.dark_blue)
        val inactiveBackground = ContextCompat.getColor(this, android.R.color.darker_gray)
        //Obtains the passed type of search that the user will want to preform
        selectedSearchType = intent.getStringExtra("type_of_search")

        //Grab a specialty selection menu
        specialtySearchMenu = SpecialtySearchView(this, null, 0)
        specialtySearchMenu.locationDelegate = this
        specialtySearchMenu.searchDelegate = this
        specialtySearchMenu.specialtyDelegate = this
        specialtySearchMenu.viewShiftDelegate = this

        locationSearchMenu = LocationSearchView(this, null, 0)
        locationSearchMenu.locationDelegate = this
        locationSearchMenu.searchDelegate = this

        //Grab a name selection menu
        nameSearchMenu = NameSearchView(this, null, 0)
        nameSearchMenu.locationDelegate = this
        nameSearchMenu.searchDelegate = this
        nameSearchMenu.nameDelegate = this

        //Specialty button
        specialtySearchMenuButton = findViewById<Button>(R.id.button_specialty_search)
        specialtySearchMenuButton.setBackgroundColor(activeBackground) // initial color of specialty search menu button
        specialtySearchMenuButton.setOnClickListener {
            // Clearing these stops a name or specialty picked in one menu from being carried into
            // a search from another; a specialty that the search type presets stays.
            selectedName = null
            if (specialtySearchMenu.allowFiltering) selectedSpecialty = null
            specialtySearchMenuContainer.setVisibility(View.VISIBLE)
            nameSearchMenuContainer.setVisibility(View.GONE)
            locationSearchMenuContainer.setVisibility(View.GONE)
        }
        // Returning true consumes the touch, so the click listener runs only through performClick
        // below, after the tab colors have been set.
        specialtySearchMenuButton.setOnTouchListener{v, event ->
            nameSearchMenuButton.setBackgroundColor(inactiveBackground)
            locationSearchMenuButton.setBackgroundColor(inactiveBackground)
            specialtySearchMenuButton.setBackgroundColor(activeBackground)
            specialtySearchMenuButton.performClick()
            //consume event
            true
        }

        //Name button
        nameSearchMenuButton = findViewById<Button>(R.id.button_name_search)
        nameSearchMenuButton.setOnClickListener {
            selectedName = null
            selectedSpecialty = null
            specialtySearchMenuContainer.setVisibility(View.GONE)
            nameSearchMenuContainer.setVisibility(View.VISIBLE)
            locationSearchMenuContainer.setVisibility(View.GONE)
        }
        nameSearchMenuButton.setOnTouchListener{v, event ->
            nameSearchMenuButton.setBackgroundColor(activeBackground)
            locationSearchMenuButton.setBackgroundColor(inactiveBackground)
            specialtySearchMenuButton.setBackgroundColor(inactiveBackground)
            nameSearchMenuButton.performClick()
            //consume event
            true
        }

        //Location button
        locationSearchMenuButton = findViewById<Button>(R.id.button_location_search)
        locationSearchMenuButton.setOnClickListener {
            selectedName = null
            selectedSpecialty = null
            specialtySearchMenuContainer.setVisibility(View.GONE)
            nameSearchMenuContainer.setVisibility(View.GONE)
            locationSearchMenuContainer.setVisibility(View.VISIBLE)
        }
        locationSearchMenuButton.setOnTouchListener{v, event ->
            nameSearchMenuButton.setBackgroundColor(inactiveBackground)
            locationSearchMenuButton.setBackgroundColor(activeBackground)
            specialtySearchMenuButton.setBackgroundColor(inactiveBackground)
            locationSearchMenuButton.performClick()
            //consume event
            true
        }

        //List layout
        viewShiftList = findViewById<LinearLayout>(R.id.layout_scroll)
        //Add search menu to layout
        specialtySearchMenuContainer = findViewById<LinearLayout>(R.id.specialty_search_menu_layout)
        // Index 0 places each menu before any other children of its container.
        specialtySearchMenuContainer.addView(specialtySearchMenu,0)

        //Add search menu to layout
        nameSearchMenuContainer = findViewById<LinearLayout>(R.id.name_search_menu_layout)
        nameSearchMenuContainer.addView(nameSearchMenu,0)
        // Only the specialty menu starts visible, matching the specialty button's initial active
        // color.
        nameSearchMenuContainer.setVisibility(View.GONE)

        //Add search menu to layout
        locationSearchMenuContainer = findViewById<LinearLayout>(R.id.location_search_menu_layout)
        locationSearchMenuContainer.addView(locationSearchMenu,0)
        locationSearchMenuContainer.setVisibility(View.GONE)

        //Advanced search button
        val advancedSearchButton = findViewById<Button>(R.id.advanced_search_button)
        advancedSearchButton.setOnClickListener{
            val context = it.getContext()

            //Start advanced search result activity
            val intent = Intent(context, AdvancedSearchView::class.java)

            //Put info into any extra spots if possible
            if (selectedLocation != null) {
                // The extra key is read from an AdvancedSearchView instance property.
                intent.putExtra(AdvancedSearchView().LOCATION, selectedLocation)
            }
            startActivity(intent)
        }
        //Remove the advanced search button if TreatingDoctor search type is chosen
        if(selectedSearchType == "TreatingDoctor") {
            advancedSearchButton.setVisibility(View.GONE)

            //Disable editing on the filter box if need be
            specialtySearchMenu.allowFiltering = false
            specialtySearchMenu.specialtyTextBox!!.setText("Urgent Care / Treating Doctor")
            specialtySearchMenu.specialtyTextBox!!.setEnabled(false)
            specialtySearchMenu.specialtyTextBox!!.setFocusable(false)

            locationSearchMenuButton.setEnabled(false)
            locationSearchMenuButton.setFocusable(false)
            locationSearchMenuButton.setVisibility(View.INVISIBLE)

            nameSearchMenuButton.setEnabled(false)
            nameSearchMenuButton.setFocusable(false)
            nameSearchMenuButton.setVisibility(View.INVISIBLE)

            //Spoof a selected specialty
            val specialty = Specialty()
            specialty.Specialty = "Urgent Care / Treating Doctor"
            selectedSpecialty = specialty
        }
        //Remove the advanced search button if Pharmacy search type is chosen
        if(selectedSearchType == "Pharmacy") {
            advancedSearchButton.setVisibility(View.GONE)

            //Disable editing on the filter box if need be
            specialtySearchMenu.allowFiltering = false
            specialtySearchMenu.specialtyTextBox!!.setText("Pharmacy")
            specialtySearchMenu.specialtyTextBox!!.setEnabled(false)
            specialtySearchMenu.specialtyTextBox!!.setFocusable(false)

            locationSearchMenuButton.setEnabled(false)
            locationSearchMenuButton.setFocusable(false)
            locationSearchMenuButton.setVisibility(View.INVISIBLE)

            nameSearchMenuButton.setEnabled(false)
            nameSearchMenuButton.setFocusable(false)
            nameSearchMenuButton.setVisibility(View.INVISIBLE)

            //Spoof a selected specialty
            val specialty = Specialty()
            specialty.Specialty = "Pharmacy"
            selectedSpecialty = specialty
        }

        //Determines type of connection being used
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
        val mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
        // Location lookup and specialty loading run only with a Wi-Fi or mobile connection.
        if (wifi?.isConnected() == true || mobile?.isConnected() == true) {
            //Asks for location information to fill out particular field
            if(locationFinder == null){
                //Launch a location handling object
                locationFinder = FindLocation()
            }

            // askPermission
            if(checkLocationPermission()) {
                //Gets the last acquired location
                locationFinder!!.findLocation(this, this)
            }

            //grab specialties if their is a connection
            specialtySearchMenu.canCollectSpecialties = true
        } else {
            //Tells specialty search menu that they cant collect specialties
            specialtySearchMenu.canCollectSpecialties = false
        }
        // Shown on every start; updateLocationFields dismisses it when a location result or a
        // cancel arrives.
        showProgressDialog()
    }

    //Call back for shifting view
    override fun shiftView(shift: Boolean){
        val scale = getResources().getDisplayMetrics().density
        // Converts dp to pixels, rounded to the nearest pixel; at density 2.0, 50 dp gives (100 +
        // 0.5) = 100 px and 100 dp gives 200 px.
        val shiftedPadding = (50 * scale + 0.5f).toInt()
        val unshiftedPadding = (100 * scale + 0.5f).toInt()
        if(shift == true){
            viewShiftList.setPadding(0,shiftedPadding,0,0)
        } else {
            viewShiftList.setPadding(0,unshiftedPadding,0,0)
        }
    }
    override fun returnName(params: String?){
        if(params != null) {
            selectedName  = params
        } else {
            selectedName = null
        }
    }
    override fun returnSpecialty(params: Specialty?){
        if(params != null) {
            selectedSpecialty  = params
        } else {
            selectedSpecialty = null
        }
    }
    //Delegate function for location
    override fun returnLocation(locationText: String){
        System.out.print(locationText)
        //If no location manager run a new one
        if(locationFinder == null){
            //Launch a location handling object
            locationFinder = FindLocation()
        }

        //Find the address from the name
        if(locationText.length == 0){
            if(checkLocationPermission()) {
                locationFinder!!.findLocation(this,this)
            }
        } else {
            locationFinder!!.findAddressFromName(locationText,this, this)
        }
    }
    //Return all of the search information
    override fun returnSearchParams(){
        //setup a selected network
        if (selectedSearchType == "Pharmacy")
        {
            // Pharmacy searches skip the date-of-injury question and always use this one network
            // code.
            selectedNetwork  = "TMI01PBM"
            putSearchVars()
        }
        else
        {
            //Create a custom alert dialog box
            val builder  = AlertDialog.Builder(this)

            //Builds the message for the alert dialog
            builder.setTitle("Date of Injury")
            builder.setMessage("Was your date of injury after December 31, 2017?")
            // The button labels are swapped against their usual positions; the answer label, not
            // the button side, picks the network code: "NO" sets TMI_PUB and "YES" sets TMIPUB2.
            builder.setPositiveButton("NO", { dialogInterface: DialogInterface, i: Int ->
                selectedNetwork  = "TMI_PUB"
                putSearchVars()
            })
            //Builds the message for the alert dialog
            builder.setNegativeButton("YES", { dialogInterface: DialogInterface, i: Int ->
                selectedNetwork  = "TMIPUB2"
                putSearchVars()
            })
            //Shows the message to the user
            builder.show()


        }


    }
    /**
     * Needs selectedNetwork set by the caller first; without a selected location it only shows an
     * alert and starts no search.
     */
    private fun putSearchVars() {
        //Declares a new search object to send to new search result view activity
        val searchObject = SearchObject()

        // A location comes either from the device or from a typed name through
        // returnLocationResult.
        if (selectedLocation == null) {
            //Custom alert dialog box to send the user
            val builder  = AlertDialog.Builder(this)

            //Builds the message for the alert dialog
            builder.setTitle("Alert!")
            builder.setMessage("There is currently no location to search with. If your location was not found automatically or permission was denied please enter a location into the location box")
            builder.setPositiveButton("OK", { dialogInterface: DialogInterface, i: Int -> })
            //Shows the message to the user
            builder.show()
        } else {
            //Puts the selected search specifics into the search object
            searchObject.longitude = selectedLocation!!.getLongitude()
            searchObject.latitude = selectedLocation!!.getLatitude()
            // County comes from the sub-admin area and state from the admin area of the address.
            searchObject.county = selectedLocation!!.getSubAdminArea()
            searchObject.state = selectedLocation!!.getAdminArea()

            //Checks if a specialty is selected
            if (selectedSpecialty != null) {
                searchObject.chosenSpecialty = selectedSpecialty!!
            }
            //Checks if a name is selected
            if(selectedName != null) {
                //Add info into the search object
                searchObject.name = selectedName!!
            }

            //Places plain text into the search object
            searchObject.network = selectedNetwork!!
            // The activity must have been started with a "type_of_search" extra, or this throws.
            searchObject.searchType = selectedSearchType!!
            // Use the address feature name as the search location
            searchObject.searchLocation = selectedLocation!!.getFeatureName()
            // Start at the first page of results
            searchObject.page = 1

            //Start results activity
            val intent = Intent(this, SearchResultView::class.java)

            //Put info into the intent
            intent.putExtra(SearchResultView().SEARCH_OBJECT, searchObject)
            startActivity(intent)
        }
    }
    /**
     * Inflates with this group as the parent for layout params; attaching is off by default.
     */
    fun ViewGroup.inflate(layoutRes: Int, attachToRoot: Boolean = false): View {
        return LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot)
    }

    //Function that acquires information for address return
    override fun returnLocationResult(result: Address?, errorResponse: String?){
        // A null result means the lookup failed; errorResponse holds the message shown to the
        // user, and the location found before is dropped along with the cleared fields.
        if (result == null) {
            selectedLocation = null
            //Custom alert dialog box to send the user
            val builder  = AlertDialog.Builder(this)

            //Builds the message for the alert dialog
            builder.setTitle("Attention!")
            builder.setMessage(errorResponse)
            builder.setPositiveButton("Ok", { dialogInterface: DialogInterface, i: Int ->

                cancelLocationflag = 1
                updateLocationFields("")

            })
            //Shows the message to the user
            builder.show()
        } else {
            //Store the found location for the search
            selectedLocation  = result
            val addressName = result.getFeatureName()
            updateLocationFields(addressName)
        }
    }

    //Question permission to access the fine location features
    private fun checkLocationPermission(): Boolean {
        //Checks to see if permission is granted in the manifest
        if ( android.support.v4.app.ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) !=
             PackageManager.PERMISSION_GRANTED) {
            //Ask for permission in the runtime api
            android.support.v4.app.ActivityCompat.requestPermissions(this, arrayOf(android.Manifest.permission.ACCESS_FINE_LOCATION),
                                                                     MY_PERMISSIONS_REQUEST_LOCATION)
            // False means the permission prompt is now showing; the location lookup then happens
            // in onRequestPermissionsResult instead of here.
            return false
        } else {
            return true
        }
    }

    //The request permission result
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults : IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        //Updates the view on what decision was made on the permission
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            //If no location manager run a new one
            if(locationFinder == null){
                //Launch a location handling object
                locationFinder = FindLocation()
            }
            locationFinder!!.findLocation(this, this)
        } else {
            //Custom alert dialog box to send the user
            val builder  = AlertDialog.Builder(this)

            //Builds the message for the alert dialog
            builder.setTitle("Attention!")
            builder.setMessage("You have not granted permission to allow this app to use your gps to acquire your position. " +
                    "Either grant permission in your settings or enter a location manually")
            // Each menu gets an editable location box with a prompt, so the user can type a
            // location by hand.
            builder.setPositiveButton("OK", { dialogInterface: DialogInterface, i: Int ->
                //Mark filed for manual user entry if nothing is here
                specialtySearchMenu.activateLocationBox()
                specialtySearchMenu.locationTextBox!!.setText("Please enter a location", null)

                //Mark filed for manual user entry if nothing is here
                nameSearchMenu.activateLocationBox()
                nameSearchMenu.locationTextBox!!.setText("Please enter a location", null)

                locationSearchMenu.activateLocationBox()
                locationSearchMenu.locationTextBox!!.setText("Please enter a location", null)
            })
            //Shows the message to the user
            builder.show()
        }
    }
    fun updateLocationFields(location: String) {
        // A nonzero flag means the user cancelled or dismissed an error; all three fields are
        // cleared and the flag goes back to 0, so it affects only one update.
        if(cancelLocationflag == 0){
            specialtySearchMenu.setLocation(location)
            locationSearchMenu.setLocation(location)
            nameSearchMenu.setLocation(location)
        } else {
            specialtySearchMenu.setLocation("")
            locationSearchMenu.setLocation("")
            nameSearchMenu.setLocation("")
            cancelLocationflag = 0
        }
        // Every location outcome ends here, so this closes the progress dialog opened at the end
        // of onCreate.
        noLocationDialog!!.dismiss()
    }

    //This will cause the locationManager variable on the previous activity to be removed from memory.
    //Needed to stop location searches that did not occur
    override fun finish() {
        //Forward the function
        super.finish()

        //Removing reference so it can be removed from memory
        if(locationFinder != null){
            locationFinder!!.cancelRequest()
            locationFinder = null
        }

        //Removing reference so it can be removed from memory
        if(locationManager != null){
            locationManager!!.stop()
            locationManager = null
        }
    }

    // A screen destroyed without finish, as on rotation, stops its device lookup and closes its dialog.
    override fun onDestroy() {
        super.onDestroy()
        locationFinder?.cancelRequest()
        noLocationDialog?.dismiss()
    }

    fun showProgressDialog() {
        if(noLocationPopup == null){
            //Create a custom alert dialog box
            val builder  = AlertDialog.Builder(this)

            //Goes and inflates in search menu
            builder.setView(LayoutInflater.from(this).inflate(R.layout.customview, null))
            // Cancel stops the pending lookup and clears the location fields through the same flag
            // the error dialog uses.
            builder.setPositiveButton("Cancel", { dialogInterface: DialogInterface, i: Int ->
                cancelLocationflag = 1
                locationFinder?.cancelRequest()
                updateLocationFields("")
            })
            //Shows the message to the user
            noLocationDialog = builder.show()
        }
    }

    /**
     * Lists addresses by feature name; the list must be non-null, since getCount and getItem read
     * it without a null check.
     */
    private class DialogListAdapter(private val context: Context, list: List<Address>?) : BaseAdapter() {
        // Addresses shown by this adapter
        private var internalList: List<Address>? = list;
        // Copy of context
        private var internalContext = context;

        /**
         * A new row is inflated on every call; convertView is never reused.
         */
        override fun getView(i: Int, convertView: View?, viewGroup: ViewGroup?): View {
            val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val rowMain = layoutInflater.inflate(R.layout.dialog_list_row, null)
            val temp: Address? = getItem(i) as Address
            if(rowMain != null) {
                rowMain.findViewById<TextView>(R.id.text_name).text = temp!!.getFeatureName()
            }
            return rowMain
        }

        override fun getCount(): Int {
            return internalList!!.size
        }

        /**
         * Item ids are just list positions.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getItem(position: Int): Any? {
            return internalList!![position]
        }

        fun onOptionsItemSelected(item: MenuItem): Boolean {
            when (item.getItemId()) {
                android.R.id.home -> return true
            }
            return onOptionsItemSelected(item)
        }

    }
}
