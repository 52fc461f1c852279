package zenvavex.texasmutual.NewSearchResultView

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.app.AppCompatActivity
import android.text.Html
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import java.util.TreeMap
import kotlin.jvm.internal.Ref

import org.jetbrains.anko.doAsync

import zenvavex.texasmutual.Models.BaseObject
import zenvavex.texasmutual.Models.SearchObject
import zenvavex.texasmutual.Models.SearchResult
import zenvavex.texasmutual.ProviderInformation.ProviderInformationActivity
import zenvavex.texasmutual.R
import zenvavex.texasmutual.Tasks.LoadSearchResultsTask
import zenvavex.texasmutual.util.DataManip
import zenvavex.texasmutual.util.Util

class SearchResultView : AppCompatActivity(), LoadSearchResultsTask.LoadSearchResultsHandler {

    //search object that was sent to this activity
    var searchObject : SearchObject? = null

    /**
     * list used for storing the search result objects
     */
    private var searchResultList : MutableList<SearchResult> = mutableListOf()

    /**
     * Set by the share button of a row before any share popup opens. The share methods read it
     * with !!.
     */
    var selectedResult : SearchResult? = null

    private var tempResultList : List<SearchResult> = emptyList()

    val SEARCH_OBJECT : String = "SearchObject"

    /**
     * Only created on the first load, so it stays null for later pages.
     */
    private var pleaseWait : ProgressDialog? = null

    var counter : Int = 0

    var firstLoad : Boolean = true

    //START FIELDS
    var pageCount : Int = 1

    /**
     * Used until the first successful response replaces it with the page count from its view
     * field.
     */
    var PageMax : Int = 4

    var whichList : Boolean = true //false for list, true for icon

    var imageList : Boolean = true //false for list, true for icon

    /**
     * True from a directory submit until the next page request clears it.
     */
    var runningDirectory = false

    /**
     * Set by the more results row and cleared by whichever load method shows the new page.
     */
    var updateList : Boolean = false
    //END FIELDS

    var iconAdapter : SearchResultIconListAdapter? = null

    var listAdapter : SearchResultListAdapter? = null

    private lateinit var iconTableButton : ImageButton

    private lateinit var listTableButton : ImageButton

    private lateinit var textButton : ImageButton

    private lateinit var emailButton : ImageButton

    private var printButton : ImageButton? = null

    private var resultTable : ListView? = null

    private var filterButton : ImageButton? = null

    private var clearFilterButton : Button? = null

    private var modifySearchButton : Button? = null

    private var foundResultsTextView : TextView? = null

    private lateinit var specialtyTextView : TextView

    private lateinit var locationTextView : TextView

    val FRICTION_SCALE_FACTOR : Int = 10


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.search_result_view)

        Util.setupActionBar(this,false)

        iconTableButton = findViewById<ImageButton>(R.id.icon_list_button)

        iconTableButton.setImageResource(R.drawable.icon_button_selected)

        iconTableButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                iconTableButton.setImageResource(R.drawable.icon_button_selected)
                listTableButton.setImageResource(R.drawable.list_button_unselected)
                whichList = true
                loadIconResultsView()
            }
        })

        //leaves the touch unconsumed so the click listener still fires
        iconTableButton.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                return false
            }
        })

        listTableButton = findViewById<ImageButton>(R.id.list_button)

        listTableButton.setImageResource(R.drawable.list_button_unselected)

        listTableButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                iconTableButton.setImageResource(R.drawable.icon_button_unselected)
                listTableButton.setImageResource(R.drawable.list_button_selected)
                whichList = false
                loadlistResultsView()
            }
        })

        //leaves the touch unconsumed so the click listener still fires
        listTableButton.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                return false
            }
        })

        textButton = findViewById<ImageButton>(R.id.text_result_button)

        textButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                createShareDirectoryPopUp(false)
            }//end onClick
        })//end Share Button Listener

        emailButton = findViewById<ImageButton>(R.id.email_result_button)

        emailButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                createShareDirectoryPopUp(true)
            }
        })

        printButton = findViewById<ImageButton>(R.id.print_result_button)

        filterButton = findViewById<ImageButton>(R.id.filter_button)

        clearFilterButton = findViewById<Button>(R.id.clear_filter_button)

        modifySearchButton = findViewById<Button>(R.id.back_button)

        foundResultsTextView = findViewById<TextView>(R.id.found_providers_label)

        locationTextView = findViewById<TextView>(R.id.location_label)

        specialtyTextView = findViewById<TextView>(R.id.specialty_label)

        resultTable = findViewById<ListView>(R.id.result_list_table)

        // The activity must be started with a SearchObject extra under SEARCH_OBJECT. A missing
        // extra makes this cast throw.
        searchObject = intent.getSerializableExtra(SEARCH_OBJECT) as SearchObject

        specialtyTextView.text = searchObject?.chosenSpecialty?.Specialty ?: "No Specialty"

        locationTextView.text = searchObject?.searchLocation ?: "No Location"

        //get instance of the abLogo image view so that we can set the image there
        val logo: ImageView = findViewById(R.id.abLogo_Right)
        // The network picks both the logo and clientID. Any network other than these two gets the
        // full logo and the same client id as "TMIPUB2". clientID must be set before getResults
        // below, which reads it with !!.
        if(searchObject!!.network!!.equals("TMIPUB2") ) {
            logo.setImageResource(R.drawable.logo_work_well)
            searchObject!!.clientID = "40600138"
        } else if(searchObject!!.network!!.equals("TMI_PUB")) {
            logo.setImageResource(R.drawable.logo_texas_mutual_partial)
            searchObject!!.clientID = "40600139"
        } else {
            logo.setImageResource(R.drawable.logo_texas_mutual_full)
            searchObject!!.clientID = "40600138"
        }

        getResults()
    }

    /**
     * Takes a View so it matches the signature of an android:onClick handler.
     */
    fun closeActivity(oView : View) {
        this.finish()
    }

    /**
     * The results are cleared after the activity is marked finishing, so nothing re-displays them
     * afterwards.
     */
    override fun finish() {
        super.finish()
        searchResultList.clear()
        // The attached adapter must hear of the emptied list before the table lays out again.
        iconAdapter?.notifyDataSetChanged()
        listAdapter?.notifyDataSetChanged()
    }

    fun getResults() {

        if(firstLoad) {
            pleaseWait = ProgressDialog.show(this, "Searching...", "Please Wait", true)
        }

        // Both searches and directory sends report back through onSearchResultLoad. This flag
        // tells it how to read the response, so it is cleared here before every page request.
        runningDirectory = false

        //map to hold the parameters for the run time
        val parameters : MutableMap<String, String> = TreeMap()

        parameters.put("PlanCode", searchObject!!.network!!)

        parameters.put("Latitude", "${searchObject!!.latitude}")

        parameters.put("Longitude", "${searchObject!!.longitude}")

        parameters.put("State", searchObject!!.state!!)

        //if the county is blank put an empty string
        if (searchObject!!.county == null || searchObject!!.county!!.isBlank()) {
            parameters.put("SearchCounty", "")
        } else {
            parameters.put("SearchCounty", searchObject!!.county!!)
        }

        parameters.put("PageSize", "25")
        parameters.put("ClientId", searchObject!!.clientID!!)
        parameters.put("ClientName", "TMI")

        // Pages start at 1. The more results row raises pageCount before calling this again.
        parameters.put("Page", pageCount.toString())

        //if is a simple search
        parameters.put("SearchMode", "Search")

        //put the gender parameter
        if(searchObject!!.gender != null)
            parameters.put("Gender", searchObject!!.gender!!)

        //put in the new patients parameter
        if(searchObject!!.acceptingPatients != null )
            parameters.put("NewPatients", "true")
        else
            parameters.put("NewPatients", "false")

        //put the national id parameter
        if(searchObject!!.nationalId != null)
            parameters.put("NationalId", searchObject!!.nationalId!!.toString())

        //put the tax id parameter
        if(searchObject!!.taxID != null)
            parameters.put("TaxId", searchObject!!.taxID!!.toString())

        //put the specialty parameter
        if(searchObject!!.chosenSpecialty != null)
            parameters.put("Specialties", searchObject!!.chosenSpecialty!!.Id.toString())

        //put the language parameter
        if(searchObject!!.language != null)
            parameters.put("Languages", searchObject!!.language!!)

        //if we are searching by name add parameter for NAME
        if (searchObject!!.name != null)
            parameters.put("SearchName", searchObject!!.name!!)

        if(searchObject!!.searchType == "Pharmacy" )
            parameters.put("SearchEntryType", "PHARMACY")
        else if(searchObject!!.searchType == "TreatingDoctor")
            parameters.put("SearchEntryType", "TREATING_DOCTOR")
        //run the search task
        LoadSearchResultsTask(this).execute(parameters)
    }

    //START CODE REGARDING RESULT DISPLAY METHODS
    /**
     * Loads the icon style display of the result page
     */
    fun loadIconResultsView() {
        imageList=true

        if(iconAdapter != null) {
            // When a more results row asked for the next page, the adapter is already attached.
            // Notifying it keeps the rows already shown. Setting the adapter again instead
            // reattaches it to the table, and the only thing that does that is a switch back from
            // the list view.
            if(updateList) {
                updateList = false
                iconAdapter!!.notifyDataSetChanged()
            } else {
                resultTable!!.adapter = iconAdapter
            }
        } else {
            // Both adapters read searchResultList from the activity directly, so appending to it
            // and notifying is enough to show new rows.
            iconAdapter = SearchResultIconListAdapter(this, this)
            resultTable!!.adapter = iconAdapter
        }
    }

    /**
     * Loads the list style display of the result page
     */
    fun loadlistResultsView() {
        imageList=false
        updateList = false

        // The list adapter is reattached and notified on every call, whether or not a new page
        // arrived.
        if(listAdapter != null) {
            resultTable!!.adapter = listAdapter
            listAdapter!!.notifyDataSetChanged()
        } else {
            listAdapter = SearchResultListAdapter(this, this)
            resultTable!!.adapter = listAdapter
        }
    }

    //replacement task to call after load search results is completed
    fun reloadResults() {
        // Pages accumulate rather than replace. After page 1 and page 2 of 25 results each, the
        // list holds 50 rows, and both adapters show 51 rows with the more results row.
        searchResultList.addAll(tempResultList)
        // The progress dialog is only created while firstLoad is true in getResults, so it is
        // dismissed here only on the first successful load. loadResultsError dismisses it when a
        // search fails.
        if(firstLoad){
            firstLoad = false
            pleaseWait!!.dismiss()
        }
        if(whichList) {
            loadIconResultsView()
        } else {
            loadlistResultsView()
        }
    }
    //END CODE REGARDING RESULT DISPLAY METHODS

    //START HELPER METHODS USE BY ADAPTERS
    /**
     * Resizes a bitmap
     */
    fun getResizedBitmap(bm: Bitmap, newWidth: Int, newHeight: Int): Bitmap {
        // Width and height are scaled independently, so the aspect ratio is not kept. A 220 by 165
        // bitmap resized to 110 by 110 is scaled by 0.5 across and about 0.67 down.
        val width = bm.getWidth()
        val height = bm.getHeight()
        val scaleWidth = newWidth.toFloat() / width
        val scaleHeight = newHeight.toFloat() / height
        // CREATE A MATRIX FOR THE MANIPULATION
        val matrix = Matrix()
        // RESIZE THE BIT MAP
        matrix.postScale(scaleWidth, scaleHeight)

        // "RECREATE" THE NEW BITMAP
        val resizedBitmap = Bitmap.createBitmap(
                bm, 0, 0, width, height, matrix, false)
        // The source bitmap is recycled, so callers must pass a bitmap they own and never draw it
        // afterwards.
        bm.recycle()
        return resizedBitmap
    }
    //END HELPER METHODS USES BY ADAPTERS

    //Handler from LoadSearchResultsTask that gets called after a search query is completed
    override fun onSearchResultLoad(result: BaseObject<SearchResult>?) {
        // Handles both page loads and directory sends, told apart by runningDirectory. A code of 0
        // is the only success value.
        if(result != null && result.code != null) {

            //get a status code from the loading of results
            val code = result.code

            //if there was an okay return
            if(code != null && code == 0) {

                //if this is for the directory only load the end directory popup
                if(runningDirectory) {
                    // A directory response carries nothing to display here, so the data, count and
                    // page fields are not read.
                    System.out.print("Finished Directory Load")
                    createShareEndPopup()
                }
                //if we aren't running a directory treat as individual search
                else {
                    //if there are no search results
                    if (result.data == null || result.data!!.isEmpty()) {
                        // This applies to every page, so an empty later page also ends the screen
                        // once OK is pressed.
                        loadResultsError("There are no results to display")
                    } else {
                        //get source value to put in the search result text view
                        val resultCount = result.source

                        //if the source was not null set the result count in text view
                        if (resultCount != null) {
                            if(searchObject!!.searchType == "Pharmacy")
                                foundResultsTextView!!.text = "We've found ${resultCount} Facilities."
                             else
                                foundResultsTextView!!.text = "We've found ${resultCount} Doctors."
                        }

                        //get the data from the result and set it to temp list
                        tempResultList = result.data!!

                        //the view value holds the page count wrapped in one character on each side
                        val max : String? = result.view

                        // Strips the first and last character of view and parses the rest, so a
                        // view of "[12]" gives PageMax 12. A null view throws here. So does a view
                        // too short to hold a digit between the two characters, or one whose
                        // middle is not a whole number.
                        PageMax = max!!.substring(1, max.length - 1).toInt()

                        reloadResults()
                    }
                }
            }
            //if there was no okay return respond with error
            else {
                //if we are running a directory respond with a failed popup
                if (runningDirectory) {
                    createShareFailedPopup()
                } else {
                    loadResultsError("There was an error while acquiring your results. Please try again later")
                }
            }
        } else {
            loadResultsError("There was an error while acquiring your results. Please try again later")
        }
    }



    //calls an alert dialog with an ok button that finishes the activity
    fun loadResultsError(message: String) {
        pleaseWait?.dismiss()

        val builder = AlertDialog.Builder(this)

        builder.setTitle("Attention!")

        builder.setMessage(message)

        builder.setNegativeButton("OK", object : DialogInterface.OnClickListener {
            override fun onClick(di: DialogInterface?, i: Int) {
                finish()
            }
        })

        builder.show()
    }


    //START SHARE POPUP METHODS
    //Creates the popup that will later be used to send a share message to mobile devices
    fun createSharePopup(directory : Boolean) {
        val inflater = getLayoutInflater();

        val textPopupView =  inflater.inflate(R.layout.send_to_mobile_popup_view, null)

        //Instantiation of the alertDialog
        val dialogBuilder = AlertDialog.Builder(this);

        //set the alert dialog to use our new view
        dialogBuilder.setView(textPopupView)

        val cancelButton : Button = textPopupView.findViewById(R.id.cancel_button_share_popup)

        val submitButton : Button = textPopupView.findViewById(R.id.submit_button_share_popup)

        //create a local final version of the phone number text box
        val phoneNumberTextBox = textPopupView.findViewById<EditText>(R.id.share_phone_number_text_box)

        //build the popup view
        val alertPopUpView : AlertDialog = dialogBuilder.create()

        //sets cancel buttons listener to close the popup with no action when it's clicked
        cancelButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                alertPopUpView.dismiss()
            }
        })

        //sets the submit buttons listener to perform our share function then dismiss when it's clicked
        if(directory) {
            submitButton.setOnClickListener(object: View.OnClickListener {
                override fun onClick(p0: View?) {
                    alertPopUpView.dismiss()
                    shareProviderInfo(phoneNumberTextBox.text.toString())
                }
            })
        }
        //send message for single provider share
        else {
            submitButton.setOnClickListener(object: View.OnClickListener {
                override fun onClick(p0: View?) {
                    alertPopUpView.dismiss()
                    shareProviderInfo(phoneNumberTextBox.text.toString())
                }
            })
        }

        alertPopUpView.show();
    }//end create share popup

    //sends an individual provider result to the specified phone number in the popup
    fun shareProviderInfo(phoneNumber : String) {

        // The share end popup reads this flag, so a provider share clears it.
        runningDirectory = false

        //get the provider info to send.
        val message : String = selectedResult!!.shareDetailsString()

        //construct the parameters map
        val parameters : MutableMap<String, String> = TreeMap()

        parameters.put("PhoneNumber", phoneNumber)

        parameters.put("Message", message)

        doAsync(null, ShareProviderInfoTask(this, Ref.ObjectRef(), Ref.ObjectRef<TreeMap<String, String>?>().apply { element = parameters as TreeMap }))
    }


    //Creates popup that appears after message has been sent to indicate success on pressing ok
    fun createShareEndPopup() {
        val inflater = getLayoutInflater();

        val textPopupView =  inflater.inflate(R.layout.send_to_mobile_finish_popup, null)

        //Instantiation of the alertDialog
        val dialogBuilder = AlertDialog.Builder(this);

        //set the alert dialog to use our new view
        dialogBuilder.setView(textPopupView)

        val finishButton : Button = textPopupView.findViewById(R.id.finish_sharing_button_popup)

        val shareEndText : TextView = textPopupView.findViewById(R.id.share_end_text)

        if(!runningDirectory) {

            val shareEndImage: ImageView = textPopupView.findViewById(R.id.share_end_image)

            shareEndImage.setImageBitmap(selectedResult!!.providerImage);

            val details: String = selectedResult!!.returnNameString(false) + selectedResult!!.returnAddressString(false, false)

            shareEndText.setText(Html.fromHtml(details))
        } else {
            shareEndText.text = "Your directory request has been recieved. You should receive it soon."
        }

        //build the popup view
        val alertPopUpView : AlertDialog = dialogBuilder.create()

        finishButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                alertPopUpView.dismiss()
            }
        })

        alertPopUpView.show()
    }//end createShareEndPopup


    //creates a popup to show to the user after a share request has failed
    fun createShareFailedPopup() {
        val inflater = getLayoutInflater();

        val textPopupView =  inflater.inflate(R.layout.share_failed_layout, null)

        //Instantiation of the alertDialog
        val dialogBuilder = AlertDialog.Builder(this);

        //set the alert dialog to use our new view
        dialogBuilder.setView(textPopupView)

        val finishButton : Button = textPopupView.findViewById(R.id.finish_sharing_error_button_popup)

        val shareFailedText : TextView = textPopupView.findViewById(R.id.share_failed_text)

        shareFailedText.text = "There was an error trying to share your provider. Please try again later."

        //build the popup view
        val alertPopUpView : AlertDialog = dialogBuilder.create()

        finishButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                alertPopUpView.dismiss()
            }
        })

        alertPopUpView.show()
    }

    //END SHARE POPUP METHODS


    //START SHARE DIRECTORY POPUP METHODS
    //Creates the popup used to send the directory to an email address or phone number
    fun createShareDirectoryPopUp(whichDestination : Boolean) {
        val inflater = getLayoutInflater();

        val textPopupView =  inflater.inflate(R.layout.send_to_email_popup, null)

        //Instantiation of the alertDialog
        val dialogBuilder = AlertDialog.Builder(this);

        //set the alert dialog to use our new view
        dialogBuilder.setView(textPopupView)

        val cancelButton : Button = textPopupView.findViewById(R.id.cancel_button_share_popup_email)
        val submitButton : Button = textPopupView.findViewById(R.id.submit_button_share_popup_email)
        val popupTitle : TextView = textPopupView.findViewById(R.id.share_directory_popup_title)
        val popupIcon : ImageView = textPopupView.findViewById(R.id.phone_image_popup)

        //create a local final version of the destination text box
        val emailTextBox = textPopupView.findViewById<EditText>(R.id.share_email_text_box)

        //change indicators to email or text
        if(whichDestination) {
            popupIcon.setImageResource(R.drawable.email_icon)
            popupTitle.text = "Send To Email"
            emailTextBox.hint = "Email Address"
        }
        else {
            popupIcon.setImageResource(R.drawable.phone_icon)
            popupTitle.text = "Send To Text"
            emailTextBox.hint = "Phone Number"
        }

        //build the popup view
        val alertPopUpView : AlertDialog = dialogBuilder.create()

        //sets cancel button's listener to close the popup with no action when it's clicked
        cancelButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                alertPopUpView.dismiss()
            }
        })

        submitButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Must be set before createDirectory starts its task, so the response opens the
                // share end or share failed popup instead of being loaded as result rows.
                runningDirectory = true


                //set the methods for email and text
                if(whichDestination) {
                    createDirectory(emailTextBox.text.toString(), "Email")
                }
                else {
                    createDirectory(emailTextBox.text.toString(), "Text")
                }
                alertPopUpView.dismiss()
            }
        })


        alertPopUpView.show();
    }//end create share popup

    //Creates a directory to the Destination specified by the user
    fun createDirectory(destination : String, directoryType : String) {

        //construct the parameters map
        val parameters : MutableMap<String, String> = TreeMap()

        parameters.put("PlanCode", searchObject!!.network!!)

        parameters.put("Latitude", "${searchObject!!.latitude}")

        parameters.put("Longitude", "${searchObject!!.longitude}")

        //if the county is blank put an empty string
        if (searchObject!!.county == null || searchObject!!.county!!.isBlank()) {
            parameters.put("Location", "")
        } else {
            parameters.put("Location", searchObject!!.county!!)
        }

        parameters.put("State", searchObject!!.state!!)

        parameters.put("PageSize", "25")

        parameters.put("ClientId", searchObject!!.clientID!!)
        parameters.put("ClientName", "TMI")

        parameters.put("Page", pageCount.toString())

        //put the specialties parameter if there is a specialty
        if(searchObject!!.chosenSpecialty!= null)
            parameters.put("Specialties", searchObject!!.chosenSpecialty!!.Id.toString())

        //put the language parameter
        if(searchObject!!.language != null)
            parameters.put("Languages", searchObject!!.language!!)

        //if we are searching by name add parameter for NAME
        if (searchObject!!.name != null)
            parameters.put("SearchName", searchObject!!.name!!)

        if(searchObject!!.searchType == "Pharmacy" )
            parameters.put("SearchEntryType", "PHARMACY")
        else if(searchObject!!.searchType == "TreatingDoctor")
            parameters.put("SearchEntryType", "TREATING_DOCTOR")

        //add the parameters specific to the directory creation
        parameters.put("SearchMode", "Directory")
        parameters.put("SendMethod", directoryType)
        parameters.put("SendTo", destination)
        val searchSpecialty = searchObject!!.chosenSpecialty?.Specialty
        if (searchSpecialty != null)
            parameters.put("SearchSpecialty", searchSpecialty)

        //load search results task
        LoadSearchResultsTask(this).execute(parameters)

    }

    //END SHARE DIRECTORY POPUP METHODS

    //START POPUP CALLERS THAT DEAL WITH REFERRAL NOTICES
    fun createReferralPopUp(referralNotice : String) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Attention!")
        builder.setMessage(referralNotice)

        builder.setPositiveButton("Ok", object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                dialog?.dismiss()
            }
        })

        builder.create()

        builder.show()
    }

    /**
     * Continue is the only button and opens the provider information view for this result.
     */
    fun createReferralPopupInfo(result : SearchResult) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Attention!")
        builder.setMessage(result.referralNotice)

        //make an on click listener reacting specifically to a referral popup that calls for transition to the
        // provider info view
        builder.setPositiveButton("Continue", object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                transitionToInfoView(result) }
        })

        builder.create()

        builder.show()
    }

    /**
     * Continue goes on to the single provider share popup. selectedResult has already been set by
     * the adapter that opened this.
     */
    fun createReferralPopupShare(referralNotice : String) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Attention!")
        builder.setMessage(referralNotice)

        //make an on click listener reacting specifically to a referral popup that opens the share popup
        builder.setPositiveButton("Continue", object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                createSharePopup(false) }
        })

        builder.create()

        builder.show()
    }
    //END POPUP CALLERS THAT DEAL WITH REFERRAL NOTICES

    //START HELPER METHODS USED TO TRANSITION BETWEEN VIEWS
    fun transitionToInfoView(result: SearchResult){
        val intent = Intent(this@SearchResultView, ProviderInformationActivity::class.java)

        intent.putExtra(ProviderInformationActivity().PROVIDER_RESULT, result)

        intent.putExtra(ProviderInformationActivity().PROVIDER_IMAGE, result.providerImage)

        startActivity(intent)
    }
    //END HELPER METHODS USED TO TRANSITION BETWEEN VIEWS

    //START BASE ADAPTER INTERFACING WITH THE LIST VIEW AND DISPLAYING RESULTS
    /**
     * Adapter that does the heavy lifting for displaying the icon style of the results page.
     */
    class SearchResultIconListAdapter(val resultView : SearchResultView, private var context : Context) : BaseAdapter() {

        /**
         * Loads the image from specified URL into an image view.
         */
        fun ImageView.loadImageFromUrl(url: String, imageViewToUpdate: ImageView, result : SearchResult) {
            doAsync(null, ImageLoadTask(this@SearchResultIconListAdapter, this, url, Ref.ObjectRef(), result, imageViewToUpdate))
        }

        /**
         * Result rows and the more results row share one inflated layout, so the base single view
         * type is kept.
         */
        override fun getViewTypeCount(): Int {
            return super.getViewTypeCount()
        }

        override fun getItemViewType(position: Int): Int {
            return super.getItemViewType(position)
        }

        /**
         * Get the search result at the provided position.
         */
        override fun getItem(position: Int): Any {
            return resultView.searchResultList.get(position)
        }

        /**
         * Get count is the total amount of results to display in list plus the more results row
         * while pages remain, return 0 if list null.
         */
        override fun getCount(): Int {
            if(resultView.searchResultList != null) {
                // The extra row is the more results row, shown only while pages remain.
                return resultView.searchResultList.size + (if (resultView.pageCount < resultView.PageMax) 1 else 0)
            }

            return 0
        }
        /**
         * Uses the position as the item id.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        public override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            //the view to return for the cell
            val rowView : View
            //view holder that contain the references to the fields in the cell
            val holder : ViewHolder

            //get the correct view holder or create a new one
            if(convertView == null) {
                rowView = LayoutInflater.from(context).inflate(R.layout.search_result_icon_cell, null)

                //create a new view holder for the row view
                holder = ViewHolder()

                holder.providerInfoBox = rowView.findViewById<TextView>(R.id.provider_info_text_box)

                holder.providerSpecialtyBox = rowView.findViewById<TextView>(R.id.specialty_text_box)

                holder.providerLangaugeBox = rowView.findViewById<TextView>(R.id.language_text_box)

                holder.directionsButton = rowView.findViewById<Button>(R.id.directions_button)

                holder.providerImage = rowView.findViewById<ImageView>(R.id.provider_image)

                holder.providerNumberBox = rowView.findViewById<TextView>(R.id.provider_phone_text_box)

                holder.distanceTextBox = rowView.findViewById<TextView>(R.id.distance_text_box)

                holder.newPatientsBox = rowView.findViewById<TextView>(R.id.accepting_patients_box)

                holder.providerInfoButton = rowView.findViewById<ImageButton>(R.id.provider_info_button)

                holder.moreResultsButton = rowView.findViewById<Button>(R.id.more_results_button)

                holder.moreResultsLayout = rowView.findViewById<RelativeLayout>(R.id.more_results_view)

                holder.upperLayout = rowView.findViewById<ConstraintLayout>(R.id.upper_section_layout)

                holder.middleLayout = rowView.findViewById<RelativeLayout>(R.id.middle_section_layout)

                holder.lowerLayout = rowView.findViewById<LinearLayout>(R.id.lower_section_layout)

                holder.divisionLayout = rowView.findViewById<LinearLayout>(R.id.division_layout)

                holder.moreResultsProgress = rowView.findViewById<ProgressBar>(R.id.more_results_progress)

                holder.referralButton = rowView.findViewById<ImageButton>(R.id.referral_button_icon)

                holder.faxNumberTextField = rowView.findViewById<TextView>(R.id.fax_number_field_icon)

                rowView.setTag(holder)
            }//end of new holder
            else {
                //cast the object we got from the converted view to our view holder
                holder = convertView.getTag() as ViewHolder
                rowView = convertView
            }//end of reuse holder


            // Positions below the list size are result rows. The single extra position at the end
            // is the more results row, which is built from the same layout by switching sections
            // on and off.
            if(position < resultView.searchResultList.size) {
                // A recycled view may have been the more results row with these sections hidden,
                // so every section is made visible again before a result is bound.
                holder.moreResultsLayout!!.visibility = View.GONE

                holder.upperLayout!!.visibility = View.VISIBLE

                holder.middleLayout!!.visibility = View.VISIBLE

                holder.lowerLayout!!.visibility = View.VISIBLE

                holder.divisionLayout!!.visibility = View.VISIBLE

                holder.providerNumberBox!!.visibility = View.VISIBLE

                holder.moreResultsProgress!!.visibility = View.GONE

                holder.moreResultsButton!!.visibility = View.VISIBLE

                //make sure that any animations in the more results button are cleared here.
                holder.moreResultsProgress!!.clearAnimation()

                //get the result specified at the current position index
                val result = resultView.searchResultList.get(position)


                //construct the string for display with combined name, address, and business name
                val detailType = result.combineDetailAndAddress()

                holder.providerInfoBox!!.text = Html.fromHtml(detailType)

                holder.providerInfoBox!!.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        //if there is a referral notice make a popup that tells the user they must confirm

                        if(result.referralNoticeText == null || result.referralNoticeText!!.length == 0 || result.referralNoticeText!!.toLowerCase().equals(" network.")) {
                            resultView.transitionToInfoView(result)
                        } else {
                            resultView.createReferralPopupInfo(result)
                        }

                    }//end of onClick
                })

                holder.providerNumberBox!!.text = result.PhoneNumberFormatted

                //run this sequence of events after share button is pushed
                holder.providerInfoButton!!.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(p0: View?) {

                        //save the state of the selected result for later use.
                        resultView.selectedResult = result

                        //if there is a referral notice present show the message
                        if(result.referralNotice != null && result.referralNotice!!.length != 0 &&
                                !result.referralNotice!!.toLowerCase().equals(" network.")) {
                            resultView.createReferralPopupShare(resultView.selectedResult!!.referralNotice!!)
                        }
                        else
                            resultView.createSharePopup(false)
                    }
                })

                // Cleared first so a recycled row does not keep showing the previous result's
                // photo while this one is resolved.
                holder.providerImage!!.setImageBitmap(null)

                //null image, set default and call to load image
                if(result.providerImage == null) {
                    holder.providerImage!!.setImageResource(R.drawable.default_photo)
                    //try to load the image from the web
                    if(result.photo != null && result.photo!!.length > 0) {
                        holder.providerImage!!.loadImageFromUrl(result.photo!!, holder.providerImage!!, result)
                    } else {
                        val temp : Bitmap = BitmapFactory.decodeResource(resultView.resources,
                                R.drawable.default_photo)
                        // With no photo URL, the default drawable is scaled to 110 by 110 and
                        // cached on the result, so later binds of this row take the cached bitmap
                        // branch.
                        result.providerImage = resultView.getResizedBitmap(temp, 110, 110)
                    }
                } else {
                    holder.providerImage!!.setImageBitmap(result.providerImage)
                }

                holder.directionsButton!!.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v : View?) {
                        // The cast requires the adapter's context to be an Activity. The activity
                        // passes itself.
                        Util.navigateLocation(context as Activity, result)
                    }//end navigation button onClick override
                })

                holder.distanceTextBox!!.text = "${result.distance} Miles"

                // acceptingNewPatients must be non-null for every result, or binding the row
                // throws.
                if(result.acceptingNewPatients!!) {
                    holder.newPatientsBox!!.text = "Accepting new patients"
                    holder.newPatientsBox!!.setBackgroundColor(Color.parseColor("#5f41b8"))
                } else {
                    holder.newPatientsBox!!.text = "Not accepting new patients"
                    holder.newPatientsBox!!.setBackgroundColor(Color.RED)
                }

                holder.providerSpecialtyBox!!.text = result.returnSpecialty()

                holder.providerLangaugeBox!!.text = result.returnLanguages()

                //Referral Notice
                val referralNotice = result.referralNotice

                //if referral notice isn't null make message appear on touch a button
                if(referralNotice != null && referralNotice.length > 0 && !referralNotice.toLowerCase().equals(" network.")) {
                    holder.referralButton!!.visibility = View.VISIBLE

                    holder.referralButton!!.setOnClickListener(object: View.OnClickListener {
                        override fun onClick(p0: View?) {
                            resultView.createReferralPopUp(result.referralNotice!!)
                        }
                    })//end of on referral notice click listener
                } else //end of if referral notice isn't null
                    holder.referralButton!!.visibility = View.GONE       //hides view otherwise


                //Fax number field
                val faxNumber = result.faxNumberFormatted

                //if it is null or empty then hide the view
                // and if it isn't display it in the field
                if(DataManip.isNull(faxNumber) || faxNumber.equals("", true)) {
                    holder.faxNumberTextField!!.visibility = View.GONE
                } else {
                    holder.faxNumberTextField!!.visibility = View.VISIBLE

                    holder.faxNumberTextField!!.setText("Fax: " + faxNumber)
                }

            } //end of if
            //show the more button's view.
            else if (resultView.pageCount < resultView.PageMax) {
                holder.moreResultsLayout!!.visibility = View.VISIBLE

                holder.providerNumberBox!!.visibility = View.GONE

                holder.upperLayout!!.visibility = View.GONE

                holder.middleLayout!!.visibility = View.GONE

                holder.lowerLayout!!.visibility = View.GONE

                holder.divisionLayout!!.visibility = View.GONE

                // The progress bar replaces the button so the same row cannot request another page
                // while this one loads.
                holder.moreResultsButton!!.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        holder.moreResultsProgress!!.visibility = View.VISIBLE

                        //make the loading circle rotate
                        holder.moreResultsProgress!!.animate()

                        holder.moreResultsButton!!.visibility = View.GONE

                        // Both steps must happen before getResults. updateList makes the icon view
                        // notify its attached adapter instead of reattaching it, and pageCount is
                        // read into the "Page" parameter of the next request.
                        resultView.updateList = true

                        resultView.pageCount = resultView.pageCount + 1

                        resultView.getResults()
                    }//end of onClick for more results button
                })//end of onClickListener

            }

            //return the row view for display
            return rowView
        }//end getView

    }

    /**
     * Adapter that does the heavy lifting for displaying the list style of the results page.
     */
    class SearchResultListAdapter(private val resultView : SearchResultView, private var context : Context) : BaseAdapter() {

        /**
         * Items are not looked up through this adapter, so a placeholder is returned.
         */
        override fun getItem(position: Int): Any {
            return 0
        }

        /**
         * Get the number of rows: one per search result plus one for the more results row while
         * pages remain.
         */
        override fun getCount(): Int {
            if(resultView.searchResultList != null) {
                //add 1 to the size so it can host a more results layout
                return resultView.searchResultList.size + (if (resultView.pageCount < resultView.PageMax) 1 else 0)
            }

            return 0
        }

        /**
         * Uses the position as the item id.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        public override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            //the view to return for the cell
            val rowView : View
            //view holder that contain the references to the fields in the cell
            val holder : ViewHolder

            //get correct view holder of create new one
            if(convertView == null) {
                rowView = LayoutInflater.from(context).inflate(R.layout.search_result_list_cell, null)

                holder = ViewHolder()

                holder.providerInfoBox = rowView.findViewById<TextView>(R.id.provider_info_text_box_list)

                holder.providerSpecialtyBox = rowView.findViewById<TextView>(R.id.specialty_text_box_list)

                holder.providerLangaugeBox = rowView.findViewById<TextView>(R.id.language_text_box_list)

                holder.providerNetworkBox = rowView.findViewById<TextView>(R.id.network_text_box_list)

                holder.directionsButton = rowView.findViewById<Button>(R.id.directions_button_list)

                holder.providerInfoButton = rowView.findViewById<ImageButton>(R.id.provider_info_button_list)

                holder.providerNumberBox = rowView.findViewById<TextView>(R.id.provider_phone_text_box_list)

                holder.distanceTextBox = rowView.findViewById<TextView>(R.id.distance_text_box_list)

                holder.newPatientsBox = rowView.findViewById<TextView>(R.id.accepting_patients_box_list)

                holder.listProviderNameBox = rowView.findViewById<TextView>(R.id.provider_name_box_list)

                holder.divisionLayout = rowView.findViewById<LinearLayout>(R.id.division_layout_list)

                holder.lowerLayout = rowView.findViewById<LinearLayout>(R.id.lower_layout_list)

                holder.upperLayoutOther = rowView.findViewById<RelativeLayout>(R.id.upper_layout_list)

                holder.middleLayout = rowView.findViewById<RelativeLayout>(R.id.middle_layout_list)

                holder.moreResultsLayout = rowView.findViewById<RelativeLayout>(R.id.more_results_view_list)

                holder.moreResultsButton = rowView.findViewById<Button>(R.id.more_results_button_list)

                holder.moreResultsProgress = rowView.findViewById<ProgressBar>(R.id.more_results_progress_list)

                holder.upperMiddleLayout = rowView.findViewById<LinearLayout>(R.id.upper_middle_layout)

                holder.referralButton = rowView.findViewById<ImageButton>(R.id.referral_button_list)

                holder.faxNumberTextField = rowView.findViewById<TextView>(R.id.fax_number_field_list)

                rowView.setTag(holder)
            }
            else {
                holder = convertView.getTag() as ViewHolder

                rowView = convertView
            }//end view reload

            if(position < resultView.searchResultList.size) {

                // A recycled view may have been the more results row with these sections hidden,
                // so every section is made visible again before a result is bound.
                holder.moreResultsLayout!!.visibility = View.GONE

                holder.upperLayoutOther!!.visibility = View.VISIBLE

                holder.middleLayout!!.visibility = View.VISIBLE

                holder.lowerLayout!!.visibility = View.VISIBLE

                holder.divisionLayout!!.visibility = View.VISIBLE

                holder.providerNumberBox!!.visibility = View.VISIBLE

                holder.moreResultsProgress!!.visibility = View.GONE

                holder.moreResultsButton!!.visibility = View.VISIBLE

                holder.upperMiddleLayout!!.visibility = View.VISIBLE

                //make sure that any animations in the more results button are cleared here.
                holder.moreResultsProgress!!.clearAnimation()

                //get the result specified at the current position index
                val result = resultView.searchResultList.get(position)

                //construct the string for display with combined name, address, and business name
                val detailType = result.returnListFacilityNameAddressString()

                holder.providerInfoBox!!.text = Html.fromHtml(detailType)

                holder.providerInfoBox!!.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        //if there is a referral notice make a popup that tells the user they must confirm
                        if(result.referralNotice == null || result.referralNotice!!.length == 0 ||
                                result.referralNotice!!.toLowerCase().equals(" network.")) {
                            resultView.transitionToInfoView(result)

                        } else
                            resultView.createReferralPopupInfo(result)
                    }
                })

                holder.listProviderNameBox!!.text = Html.fromHtml(result.returnListNameString(true))

                holder.providerNetworkBox!!.text = result.networkName

                holder.providerNumberBox!!.text = result.PhoneNumberFormatted

                //run this sequence of events after share button is pushed
                holder.providerInfoButton!!.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(p0: View?) {

                        //save reference to the selection for later use.
                        resultView.selectedResult = result

                        if(result.referralNotice != null && result.referralNotice!!.length != 0 &&
                                !result.referralNotice!!.toLowerCase().equals(" network.")) {
                            resultView.createReferralPopupShare(resultView.selectedResult!!.referralNotice!!)
                        }
                        else
                            resultView.createSharePopup(false)
                    }
                })

                holder.directionsButton!!.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v : View?) {
                        Util.navigateLocation(context as Activity, result)
                    }//end navigation button onClick override
                })

                holder.distanceTextBox!!.text = "${result.distance} Miles"

                // acceptingNewPatients must be non-null for every result, or binding the row
                // throws.
                if(result.acceptingNewPatients!!) {
                    holder.newPatientsBox!!.text = "Accepting new patients"
                    holder.newPatientsBox!!.setBackgroundColor(Color.parseColor("#6751a5"))
                } else {
                    holder.newPatientsBox!!.text = "Not accepting new patients"
                    holder.newPatientsBox!!.setBackgroundColor(Color.RED)
                }

                holder.providerSpecialtyBox!!.text = result.returnSpecialty()

                holder.providerLangaugeBox!!.text = result.returnLanguages()

                //Referral Notice
                val referralNotice = result.referralNotice

                //if referral notice isn't null make message appear on touch a button
                if(referralNotice != null && referralNotice.length > 0 && !referralNotice.toLowerCase().equals(" network.")) {
                    holder.referralButton!!.visibility = View.VISIBLE

                    holder.referralButton!!.setOnClickListener(object: View.OnClickListener {
                        override fun onClick(p0: View?) {
                            resultView.createReferralPopUp(result.referralNotice!!)
                        }
                    })//end of on referral notice click listener
                } else //end of if referral notice isn't null
                    holder.referralButton!!.visibility = View.GONE       //hides view otherwise


                //Fax number field
                val faxNumber = result.faxNumberFormatted

                //if it is null or empty then hide the view
                // and if it isn't display it in the field
                if(DataManip.isNull(faxNumber) || faxNumber.equals("", true)) {
                    holder.faxNumberTextField!!.visibility = View.GONE
                } else {
                    holder.faxNumberTextField!!.visibility = View.VISIBLE

                    holder.faxNumberTextField!!.setText("Fax: " + faxNumber)
                }
            }//end individual result creation
            else if(resultView.pageCount < resultView.PageMax) {
                holder.moreResultsLayout!!.visibility = View.VISIBLE

                holder.providerNumberBox!!.visibility = View.GONE

                holder.upperLayoutOther!!.visibility = View.GONE

                holder.middleLayout!!.visibility = View.GONE

                holder.lowerLayout!!.visibility = View.GONE

                holder.divisionLayout!!.visibility = View.GONE

                holder.upperMiddleLayout!!.visibility = View.GONE

                // The progress bar replaces the button so the same row cannot request another page
                // while this one loads.
                holder.moreResultsButton!!.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        holder.moreResultsProgress!!.visibility = View.VISIBLE

                        //make the loading circle rotate
                        holder.moreResultsProgress!!.animate()

                        holder.moreResultsButton!!.visibility = View.GONE

                        // Same order as the icon adapter: flag the update and advance the page
                        // before getResults reads pageCount into the "Page" parameter.
                        resultView.updateList = true

                        resultView.pageCount = resultView.pageCount + 1

                        resultView.getResults()
                    }//end of onClick for more results button
                })//end of onClickListener
            }//end view more results button layout


            //return the row view for display
            return rowView
        }//end getView
    }//end SearchResultListAdapter

    /**
     * View holder shared by both adapters that keeps the references to the views of a result cell
     */
    protected class ViewHolder {
        var directionsButton : Button? = null

        var distanceTextBox : TextView? = null

        var divisionLayout : LinearLayout? = null

        var faxNumberTextField : TextView? = null

        var listProviderNameBox : TextView? = null

        var lowerLayout : LinearLayout? = null

        var middleLayout : RelativeLayout? = null

        var moreResultsButton : Button? = null

        var moreResultsLayout : RelativeLayout? = null

        var moreResultsProgress : ProgressBar? = null

        var newPatientsBox : TextView? = null

        var providerImage : ImageView? = null

        var providerInfoBox : TextView? = null

        var providerInfoButton : ImageButton? = null

        var providerLangaugeBox : TextView? = null

        var providerNetworkBox : TextView? = null

        var providerNumberBox : TextView? = null

        var providerSpecialtyBox : TextView? = null

        var referralButton : ImageButton? = null

        var upperLayout : ConstraintLayout? = null

        var upperLayoutOther : RelativeLayout? = null

        var upperMiddleLayout : LinearLayout? = null
    }
}
