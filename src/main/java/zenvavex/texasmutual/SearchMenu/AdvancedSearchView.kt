/*
 * Gathers a required search location and optional provider filters (name, tax and national id,
 * gender, new patients, one language, one specialty), turns a typed place into an Address, and
 * opens SearchResultView with a filled SearchObject. Control runs from the search button through
 * validateSearch, which either geocodes the text via FindLocation and resumes in
 * returnLocationResult, or goes straight to the date-of-injury dialog; both dialog answers set
 * selectedNetwork and then call runSearch. The activity's fields hold the chosen filters and
 * selected rows, shared by the click listeners, clearFilters and the two nested adapters, which
 * read the selected row to draw each row's icon. Languages load during onCreate, while specialties
 * arrive later through onSpecialtyLoad.
 */
package zenvavex.texasmutual.SearchMenu

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Address
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView


import zenvavex.texasmutual.Models.BaseObject
import zenvavex.texasmutual.Models.LanguageObject
import zenvavex.texasmutual.Models.SearchObject
import zenvavex.texasmutual.Models.Specialty
import zenvavex.texasmutual.NewSearchResultView.SearchResultView
import zenvavex.texasmutual.R
import zenvavex.texasmutual.Tasks.CollectLanguageList
import zenvavex.texasmutual.Tasks.LoadSpecialtyTask
import zenvavex.texasmutual.util.FindLocation
import zenvavex.texasmutual.util.ReturnLocatioResult
import zenvavex.texasmutual.util.Util

/**
 * Acts as its own callback twice: FindLocation reports lookups to returnLocationResult, and
 * LoadSpecialtyTask hands its list to onSpecialtyLoad.
 */
class AdvancedSearchView : AppCompatActivity(), ReturnLocatioResult, LoadSpecialtyTask.LoadSpecialtyHandler {

    /**
     * Request code passed with the location permission request.
     */
    private val MY_PERMISSIONS_REQUEST_LOCATION = 99
    /**
     * Intent extra key under which a caller may pass a ready Address; onCreate reads it.
     */
    val LOCATION = "Location"
    val SPECIALTYARRAY = "SpecialtyArray"

    var yourLocationViewButton: TextView? = null
    var providerNameViewButton: TextView? = null
    var providerTaxIdViewButton: TextView? = null
    var providerNationalIdViewButton: TextView? = null
    var clearFiltersButton: Button? = null
    var runSearchButton: Button? = null
    var yourLocationTextView: EditText? = null
    var providerNameTextView: EditText? = null
    var providerTaxIdTextView: EditText? = null
    var providerNationalIDTextView: EditText? = null
    var newPatientsRadioButton: RadioButton? = null
    var genderRadioButtons: RadioGroup? = null
    var genderMaleRadioButton: RadioButton? = null
    var genderFemaleRadioButton: RadioButton? = null
    /**
     * The resolved search place; null means the typed text must still be geocoded before a search
     * can run.
     */
    var location: Address? = null
    /**
     * "M", "F" or null for no gender filter.
     */
    var chosenGender: String? = null
    var locationService: FindLocation? = null
    var chosenSpecialty: Specialty? = null
    /**
     * Mirrors the new-patients button, since its click listener toggles this flag rather than
     * relying on the button's own checked state.
     */
    var newPatientBool: Boolean = false
    var searchParams: SearchObject? = null
    var languageList: ListView? = null
    var specialtyList: ListView? = null
    /**
     * Adapter position of the marked row, or null when none; the adapter reads it to pick each
     * row's icon.
     */
    var selectedLanguageRow: Int? = null
    var selectedSpecialtyRow: Int? = null
    /**
     * Starts at 0, which runSearch treats the same as null: no language filter.
     */
    var chosenLanguage: Int? = 0
    /**
     * Empty until a date-of-injury answer sets it, which happens just before each runSearch call
     * from the dialogs.
     */
    var selectedNetwork: String = ""

    var listOfSpecialties: MutableList<Specialty>? = ArrayList()
    var listOfLanguages = listOf<LanguageObject>()


    /**
     * Every view lookup and listener here must be in place before any click, since the handlers
     * use these fields with !!.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.advanced_search_layout)
        Util.setupActionBar(this, true)

        specialtyList = findViewById<ListView>(R.id.specialty_list_advanced)
        languageList = findViewById(R.id.language_list_advanced)

        yourLocationTextView = findViewById<EditText>(R.id.advanced_search_location_box)
        providerNameTextView = findViewById(R.id.advanced_search_provider_name_box)
        providerTaxIdTextView = findViewById(R.id.advanced_search_tax_id_box)
        providerNationalIDTextView = findViewById(R.id.advanced_search_national_id_box)

        clearFiltersButton = findViewById(R.id.advanced_search_clear_button)
        runSearchButton = findViewById(R.id.advanced_search_search_button)

        genderRadioButtons = findViewById(R.id.gender_select_radio_group)

        yourLocationViewButton = findViewById(R.id.reveal_location_input)
        providerNameViewButton = findViewById(R.id.reveal_name_input)
        providerTaxIdViewButton = findViewById(R.id.reveal_tax_id_input)
        providerNationalIdViewButton = findViewById(R.id.reveal_national_id_input)
        newPatientsRadioButton = findViewById(R.id.new_patients_radio_button)
        genderMaleRadioButton = findViewById(R.id.male_radio_button)
        genderFemaleRadioButton = findViewById(R.id.female_radio_button)

        val locationBoxView = findViewById<RelativeLayout>(R.id.advanced_search_location_box_view)
        val nameBoxView = findViewById<RelativeLayout>(R.id.advanced_search_name_box_view)
        val taxIdBoxView = findViewById<RelativeLayout>(R.id.advanced_search_tax_box_view)
        val nationalIdBoxView = findViewById<RelativeLayout>(R.id.advanced_search_natinal_box_view)


        runSearchButton!!.setOnClickListener {
            validateSearch()
        }

        // Each reveal header flips its input box between VISIBLE and GONE; a hidden box keeps its
        // text, and that text still counts in a search.
        yourLocationViewButton!!.setOnClickListener {
            if(locationBoxView.visibility == View.VISIBLE) locationBoxView.visibility = View.GONE
            else locationBoxView.visibility = View.VISIBLE
        }
        providerNameViewButton!!.setOnClickListener {
            if(nameBoxView.visibility == View.VISIBLE) nameBoxView.visibility = View.GONE
            else nameBoxView.visibility = View.VISIBLE
        }
        providerTaxIdViewButton!!.setOnClickListener {
            if(taxIdBoxView.visibility == View.VISIBLE) taxIdBoxView.visibility = View.GONE
            else taxIdBoxView.visibility = View.VISIBLE
        }
        providerNationalIdViewButton!!.setOnClickListener {
            if(nationalIdBoxView.visibility == View.VISIBLE) nationalIdBoxView.visibility = View.GONE
            else nationalIdBoxView.visibility = View.VISIBLE
        }

        // Created once and reused for every search and by clearFilters, which assumes it is not
        // null.
        searchParams = SearchObject()

        // The specialty list gets its adapter only when onSpecialtyLoad runs, while the language
        // list, when its result is usable, is filled inside collectLanguages before onCreate goes
        // on.
        collectSpecialties()
        collectLanguages()

        // A passed Address fills the box with its featureName, so an unedited box matches location
        // in validateSearch and the search skips geocoding.
        val passedLocation = intent.getParcelableExtra<Address?>(LOCATION)
        if (passedLocation != null) {
            location = passedLocation
            yourLocationTextView!!.setText(location!!.featureName)
            locationBoxView.visibility = View.VISIBLE
        }

        // A plain radio button cannot be unchecked by a click, so these two captured flags record
        // which one is on and let a second click clear it. For example, male clicked twice gives
        // chosenGender "M" then null, and clicking female after male moves the choice to "F" and
        // unchecks male.
        var maleBool = false
        var femaleBool = false

        genderMaleRadioButton!!.setOnClickListener {
            if(maleBool){
                genderMaleRadioButton!!.isChecked = false
                genderFemaleRadioButton!!.isChecked = false
                maleBool = false
                femaleBool = false
                chosenGender = null
            } else {
                genderMaleRadioButton!!.isChecked = true
                genderFemaleRadioButton!!.isChecked = false
                femaleBool = false
                maleBool = true
                chosenGender = "M"
            }
        }

        genderFemaleRadioButton!!.setOnClickListener {
            if(femaleBool){
                genderFemaleRadioButton!!.isChecked = false
                genderMaleRadioButton!!.isChecked = false
                maleBool = false
                femaleBool = false
                chosenGender = null
            } else {
                genderFemaleRadioButton!!.isChecked = true
                genderMaleRadioButton!!.isChecked = false
                maleBool = false
                femaleBool = true
                chosenGender = "F"
            }
        }
        // Same toggle for the new-patients button: each click flips newPatientBool and the check
        // mark together.
        newPatientsRadioButton!!.setOnClickListener {
            if(newPatientBool){
                newPatientsRadioButton!!.isChecked = false
                newPatientBool = false
            } else {
                newPatientsRadioButton!!.isChecked = true
                newPatientBool = true
            }
        }

        clearFiltersButton!!.setOnClickListener {
            clearFilters()
        }
    }
    /**
     * Decides whether a search can start: no location and an empty box shows an alert; text with
     * no location yet, or text that differs from the location's featureName, is geocoded and
     * continues in returnLocationResult; a matching box goes straight to the date question.
     */
    fun validateSearch(){
        if(location == null){
            if(yourLocationTextView!!.text.isNullOrBlank()){
                val builder = AlertDialog.Builder(this)
                builder.setTitle("Attention!")
                builder.setMessage("There is no location to search with. Please open the location field and enter a location")
                builder.setPositiveButton("OK") { di, i ->  }
                builder.show()
            } else {
                // One FindLocation is created on first need and kept for later lookups.
                if(locationService == null){
                    locationService = FindLocation()
                }
                locationService!!.findAddressFromName(yourLocationTextView!!.text.toString(), this, this)
            }

        } else{
            // The comparison ignores case, so a location named "Austin" with "austin" typed needs
            // no new lookup; any other edit of the box triggers geocoding again.
            if(location!!.featureName.equals(yourLocationTextView!!.text.toString(), true)){
                val builder = AlertDialog.Builder(this)
                builder.setTitle("Date of Injury")
                builder.setMessage("Was your date of injury after December 31, 2017?")
                // The positive button reads NO and picks "TMI_PUB", the negative reads YES and
                // picks "TMIPUB2"; either way selectedNetwork is set before runSearch reads it.
                builder.setPositiveButton("NO") { di, i ->
                    selectedNetwork = "TMI_PUB"
                    runSearch()
                }
                builder.setNegativeButton("YES") { di, i -> selectedNetwork = "TMIPUB2"
                    runSearch() }
                builder.show()
            } else {
                if(locationService == null){
                    locationService = FindLocation()
                }
                locationService!!.findAddressFromName(yourLocationTextView!!.text.toString(), this, this)
            }
        }
    }

    /**
     * Copies the current filters into searchParams and starts SearchResultView; location must be
     * set, which validateSearch and returnLocationResult ensure before their dialogs call this.
     */
    fun runSearch() {
            // A blank field or an unset choice clears its filter, so no value from an earlier run
            // is kept.
            if(!providerNameTextView!!.text.isNullOrBlank()){
                searchParams!!.name = providerNameTextView!!.text.toString()
            } else searchParams!!.name = null
            if(!providerTaxIdTextView!!.text.isNullOrBlank()){
                // Ids are read as Long, so a ten-digit entry such as 3000000000 fits; text that is
                // no number sets no filter.
                searchParams!!.taxID = providerTaxIdTextView!!.text.toString().toLongOrNull()
            } else searchParams!!.taxID = null
            if(!providerNationalIDTextView!!.text.isNullOrBlank()){
                searchParams!!.nationalId = providerNationalIDTextView!!.text.toString().toLongOrNull()
            } else searchParams!!.nationalId = null

            // The language filter is the numeric languageId as text, e.g. id 12 becomes "12".
            if(chosenLanguage != null && chosenLanguage != 0){
                searchParams!!.language = chosenLanguage.toString()
            } else searchParams!!.language = null
            if(chosenSpecialty != null){
                searchParams!!.chosenSpecialty = chosenSpecialty!!
            } else searchParams!!.chosenSpecialty = null
            if(chosenGender != null){
                searchParams!!.gender = chosenGender!!
            } else searchParams!!.gender = null
            // Accepting new patients is sent as the string "true" or left null, never as "false".
            if(newPatientBool){
                searchParams!!.acceptingPatients = "true"
            } else searchParams!!.acceptingPatients = null
            // Coordinates, state (adminArea), county (subAdminArea) and the shown place name all
            // come from the one resolved Address.
            searchParams!!.latitude = location!!.latitude
            searchParams!!.longitude = location!!.longitude
            val address = location!!
            searchParams!!.state = address.adminArea
            searchParams!!.county = address.subAdminArea
            searchParams!!.searchLocation = address.featureName
            searchParams!!.network = selectedNetwork
            val intent = Intent(this, SearchResultView::class.java)

            // The SearchObject travels as an intent extra under the key read from
            // SearchResultView.
            intent.putExtra(SearchResultView().SEARCH_OBJECT, searchParams)
            startActivity(intent)
    }

    /**
     * The location text and location itself are cleared, so the next validateSearch asks for a
     * location.
     */
    fun clearFilters(){
        // Only these six fields are reset here; the name, place and network fields of searchParams
        // are rewritten by the next runSearch anyway.
        searchParams!!.gender = null
        searchParams!!.acceptingPatients = null
        searchParams!!.nationalId= null
        searchParams!!.taxID= null
        searchParams!!.language= null
        searchParams!!.chosenSpecialty= null
        // A click on the checked gender or new-patients button unchecks it and clears its choice.
        chosenGender?.let { (if (it == "M") genderMaleRadioButton else genderFemaleRadioButton)!!.performClick() }
        if (newPatientBool) newPatientsRadioButton!!.performClick()
        // location is nulled and the box emptied, so validateSearch takes its alert path until a
        // place is typed again.
        location = null
        yourLocationTextView!!.setText("")
        providerNameTextView!!.setText("")
        providerTaxIdTextView!!.setText("")
        providerNationalIDTextView!!.setText("")

        // Re-clicking the selected row sends the listener down its deselect branch, which clears
        // the selection and its icon, and nulls chosenLanguage or chosenSpecialty.
        selectedLanguageRow?.let { languageList!!.performItemClick(languageList!!.getChildAt(it - languageList!!.firstVisiblePosition) ?: languageList!!.adapter.getView(it, null, languageList),it, languageList!!.adapter.getItemId(it)) ; languageList!!.requestLayout()}
        // As for languages, a selected row scrolled off screen has no child view, so a view
        // freshly built by the adapter is passed to the listener instead; requestLayout then
        // redraws the shown rows so the adapter repaints their icons from the cleared selection.
        selectedSpecialtyRow?.let { specialtyList!!.performItemClick(specialtyList!!.getChildAt(it - specialtyList!!.firstVisiblePosition) ?: specialtyList!!.adapter.getView(it, null, specialtyList),it, specialtyList!!.adapter.getItemId(it)) ; specialtyList!!.requestLayout()}
    }

    /**
     * Returns true when fine location is already granted; otherwise asks for it and returns false,
     * with the answer arriving in onRequestPermissionsResult.
     */
    private fun checkLocationPermission(): Boolean {
        return if (ActivityCompat.checkSelfPermission(this,
                android.Manifest.permission.ACCESS_FINE_LOCATION)
            != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this,
                arrayOf(android.Manifest.permission.ACCESS_FINE_LOCATION),
                MY_PERMISSIONS_REQUEST_LOCATION);
            false
        } else {
            true
        }
    }
    /**
     * On a grant, a fresh FindLocation looks up the device position and reports to
     * returnLocationResult; a refusal shows an alert asking for manual entry instead.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // If request is cancelled, the result arrays are empty.
        if (grantResults.isNotEmpty()
            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            FindLocation().findLocation(this, this)
        } else {
            val builder = AlertDialog.Builder(this)
            builder.setTitle("Attention!")
            builder.setMessage("You have not granted permission to allow this app to use your gps to acquire your position. Either grant permission in your settings or enter a location manually")
            builder.setPositiveButton("OK") { di, i ->  }
            builder.show()
        }

    }


    /**
     * Callback for each FindLocation lookup started with this activity, whether by place name or
     * from the device position.
     */
    override fun returnLocationResult(result: Address?, errorResponse: String?) {
        // A null result means the lookup failed; errorResponse holds the message shown to the
        // user, and no search starts.
        if (result == null) {
            val builder = AlertDialog.Builder(this)
            builder.setTitle("Attention!")
            builder.setMessage(errorResponse)
            builder.setPositiveButton("Ok") { di, i ->  }
            builder.show()
            return
        }
        location = result
        val builder = AlertDialog.Builder(this)
        // The box is overwritten with the resolved featureName so that box and location agree, and
        // a repeat search goes straight to the date question.
        yourLocationTextView!!.setText(location!!.featureName!!)
        builder.setTitle("Date of Injury")
        builder.setMessage("Was your date of injury after December 31, 2017?")
        builder.setPositiveButton("NO") { di, i ->
            selectedNetwork = "TMI_PUB"
            runSearch()
        }
        builder.setNegativeButton("YES") { di, i -> selectedNetwork = "TMIPUB2"
            runSearch() }
        builder.show()
    }

    /**
     * Starts the specialty load with a client id parameter; the list comes back to onSpecialtyLoad
     * because this activity is the task's handler.
     */
    private fun collectSpecialties() {
        val task = LoadSpecialtyTask(this)
        task.execute(mapOf("ClientId" to "140"))
    }

    private fun collectLanguages() {
        val collectLanguageList = CollectLanguageList()
        // The result is read straight from the call's return value; only a non-null result whose
        // code is 0 fills the list, otherwise the language list stays without an adapter and no
        // language can be picked.
        val langResults = collectLanguageList.collectLanguagesDelegate()
        if(langResults != null){
            if(langResults.code != null && langResults.code == 0){
                listOfLanguages = langResults.data
                val tbAdapter = languageTableAdapter(this, this, listOfLanguages)
                languageList!!.adapter = tbAdapter
                languageList!!.setOnTouchListener { mView, event ->
                    // Disallow the parent to intercept touch events.
                    if(event != null && event.action == MotionEvent.ACTION_DOWN){
                        mView!!.parent.requestDisallowInterceptTouchEvent(true)
                    }
                    // Returning the list's own onTouchEvent result lets the list keep scrolling
                    // and taking clicks while its parent is held off.
                    mView?.onTouchEvent(event) ?: true
                }
                // Three cases by selectedLanguageRow: with none marked the tapped row is picked;
                // with another row marked the mark moves; with the same row it clears. For
                // example, with row 2 marked, a tap on row 5 marks 5, unmarks 2 if it is shown,
                // and sets chosenLanguage to listOfLanguages[5].languageId; a second tap on 5 sets
                // both back to null.
                languageList!!.setOnItemClickListener { langList, clickedView, position, id ->
                    if(langList != null){
                        val cellImage = clickedView!!.findViewById<ImageView>(R.id.selector_image_view)
                        if(selectedLanguageRow != null){
                            if(position != selectedLanguageRow){
                                cellImage.setImageResource(R.drawable.selected_v1)
                                // The previous row's view, while shown, is the child at its
                                // adapter position less the first shown position.
                                val previousCellImage = langList.getChildAt(selectedLanguageRow!! - langList.firstVisiblePosition)?.findViewById<ImageView>(R.id.selector_image_view)
                                // A previous row that is off screen has no child view, so the ?.
                                // call skips it and the adapter draws it unmarked when it scrolls
                                // back.
                                previousCellImage?.setImageResource(R.drawable.unselected_v1)
                                selectedLanguageRow = position
                                chosenLanguage = listOfLanguages[position].languageId
                            } else{
                                chosenLanguage = null
                                selectedLanguageRow = null
                                cellImage.setImageResource(R.drawable.unselected_v1)
                            }
                        } else{
                            selectedLanguageRow = position
                            chosenLanguage = listOfLanguages[position].languageId
                            cellImage.setImageResource(R.drawable.selected_v1)
                        }
                    }


                }

            }
        }
    }
    /**
     * Receives the specialty task's result, asserted non-null with its data cast to a list of
     * Specialty, then builds the adapter and listeners the same way collectLanguages does for
     * languages.
     */
    override fun onSpecialtyLoad(result: BaseObject<*>?) {
        listOfSpecialties = result!!.data as MutableList<Specialty>
        val tbAdapter = specialtyTableAdapter(this, this, listOfSpecialties!!)
        specialtyList!!.adapter = tbAdapter
        // Single choice mode is set on the list, while the check icons are still drawn from
        // selectedSpecialtyRow by the listener and adapter.
        specialtyList!!.choiceMode = ListView.CHOICE_MODE_SINGLE
        specialtyList!!.setOnTouchListener { mView, event ->
            // Disallow the parent to intercept touch events.
            if(event != null && event.action == MotionEvent.ACTION_DOWN){
                mView!!.parent.requestDisallowInterceptTouchEvent(true)
            }
            mView?.onTouchEvent(event) ?: true
        }
        specialtyList!!.setOnItemClickListener { specList, clickedView, position, id ->
            if(specList != null){
                val cellImage = clickedView!!.findViewById<ImageView>(R.id.selector_image_view)
                if(selectedSpecialtyRow != null){
                    if(position != selectedSpecialtyRow){
                        cellImage.setImageResource(R.drawable.selected_v1)
                        val previousCellImage = specList.getChildAt(selectedSpecialtyRow!! - specList.firstVisiblePosition)?.findViewById<ImageView>(R.id.selector_image_view)
                        previousCellImage?.setImageResource(R.drawable.unselected_v1)
                        selectedSpecialtyRow = position
                        // Unlike the language list, the Specialty object itself is kept, taken
                        // from the adapter at the tapped position.
                        chosenSpecialty = specList.adapter.getItem(position) as Specialty

                    } else{
                        chosenSpecialty = null
                        selectedSpecialtyRow = null
                        cellImage.setImageResource(R.drawable.unselected_v1)

                    }
                } else{
                    selectedSpecialtyRow = position
                    chosenSpecialty = specList.adapter.getItem(position) as Specialty
                    cellImage.setImageResource(R.drawable.selected_v1)


                }
            }


        }
    }


    /**
     * Draws each language row with its name and an icon chosen from the activity's
     * selectedLanguageRow, so icons stay right as rows scroll back into view; each row id is its
     * position.
     */
    class languageTableAdapter(private val advancedSearchView: AdvancedSearchView, private val context: Context, private val languageList: List<LanguageObject>) : BaseAdapter() {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val inflater = LayoutInflater.from(context)
            // A new row is inflated on every call, so no icon state from an earlier row carries
            // over.
            val rowView = inflater.inflate(R.layout.selector_list_cell, null)!!

            val languageNameTextView = rowView.findViewById<TextView>(R.id.selector_cell_language)
            val selectorImageView = rowView.findViewById<ImageView>(R.id.selector_image_view)

            // The icon is marked only when position equals selectedLanguageRow; e.g. with row 3
            // marked, rows 0 to 2 and 4 onward get the unselected drawable.
            if(advancedSearchView.selectedLanguageRow != null){
                if(advancedSearchView.selectedLanguageRow == null || position != advancedSearchView.selectedLanguageRow ){
                    selectorImageView.setImageResource(R.drawable.unselected_v1)
                } else {
                    selectorImageView.setImageResource(R.drawable.selected_v1)

                }
            }else{
                selectorImageView.setImageResource(R.drawable.unselected_v1)
            }

            val currentLanguage = languageList[position]
            languageNameTextView.text = currentLanguage.language

            return rowView
        }

        override fun getItem(position: Int): Any {
            return languageList[position]
        }

        /**
         * ListView also calls getItemId outside clicks, as when it saves its state, so the click
         * listener, not this, sets chosenLanguage.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getCount(): Int {
            return languageList.size
        }
    }

    /**
     * Same row drawing for specialties, keyed on selectedSpecialtyRow and showing each Specialty's
     * Specialty text in the shared cell layout.
     */
    class specialtyTableAdapter(private val advancedSearchView: AdvancedSearchView, private val context: Context, private val specialtyList: List<Specialty>) : BaseAdapter() {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val inflater = LayoutInflater.from(context)
            val rowView = inflater.inflate(R.layout.selector_list_cell, null)!!

            val languageNameTextView = rowView.findViewById<TextView>(R.id.selector_cell_language)
            val selectorImageView = rowView.findViewById<ImageView>(R.id.selector_image_view)

            if(advancedSearchView.selectedSpecialtyRow != null){
                if(advancedSearchView.selectedSpecialtyRow == null || position != advancedSearchView.selectedSpecialtyRow ){
                    selectorImageView.setImageResource(R.drawable.unselected_v1)
                } else {
                    selectorImageView.setImageResource(R.drawable.selected_v1)

                }
            }else{
                selectorImageView.setImageResource(R.drawable.unselected_v1)
            }

            val currentSpecialty = specialtyList[position]
            // The specialty name goes into the cell's language text view, as both lists share
            // selector_list_cell.
            languageNameTextView.text = currentSpecialty.Specialty

            return rowView
        }

        override fun getItem(position: Int): Any {
            return specialtyList[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getCount(): Int {
            return specialtyList.size
        }
    }

}
