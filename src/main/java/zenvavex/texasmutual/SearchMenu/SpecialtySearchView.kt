/*
 * A search header view that pairs a specialty box and its suggestion list with a location box and
 * a search button. The constructor inflates the layout, wires the listeners and starts
 * LoadSpecialtyTask, whose onSpecialtyLoad fills specialtyList. Typing filters that list into
 * filteredSpecialtyList, which SpecialtyListAdpater shows, and picking a row reports the specialty
 * through specialtyDelegate. The location box, the search button and setLocation share three flags
 * that decide whether a search click must resolve the typed location first. The delegates are
 * dereferenced with !!, so the host must set them before the user interacts.
 */
package zenvavex.texasmutual.SearchMenu

import android.app.Activity
import android.content.Context
import android.location.Address
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import zenvavex.texasmutual.Models.BaseObject
import zenvavex.texasmutual.Models.SearchObject
import zenvavex.texasmutual.Models.Specialty
import zenvavex.texasmutual.R
import zenvavex.texasmutual.Tasks.LoadSpecialtyTask
import zenvavex.texasmutual.util.Util

class SpecialtySearchView : LinearLayout, LoadSpecialtyTask.LoadSpecialtyHandler {

    internal var searchParams = SearchObject()
    /**
     * Empty until onSpecialtyLoad replaces it, so typing before the load finishes finds no
     * matches.
     */
    internal var specialtyList: MutableList<Specialty>? = mutableListOf()
    /**
     * Row positions from the list view index into this list; it is rebuilt on each keystroke and
     * cleared on selection or empty text.
     */
    internal var filteredSpecialtyList: MutableList<Specialty>? = mutableListOf()
    internal var allowFiltering = true
    /**
     * Keeps shiftView(true) to once per run of typing; it is reset when the text empties or a row
     * is picked.
     */
    internal var allowShift = true
    internal var testFilteredList: MutableList<String>? = mutableListOf()
    internal var selectedSpecialty : Specialty? = null
        internal var foundLocation : Address? = null

    var locationDelegate : locationCallBack? = null
    var specialtyDelegate : specialtyCallBack? = null
    var searchDelegate : searchCallBack? = null
    var viewShiftDelegate : shiftViewCallBack? = null

    /**
     * Cleared while a search click waits for its location lookup; while it is false, Done on the
     * location box leaves that pending lookup-then-search in place.
     */
    var annoyinglyComplicatedBool = true
    /**
     * Done sets this false so the focus loss caused by setFocusable(false) only resets it instead
     * of setting findLocationThenSearch.
     */
    var blockSecondChange = true
    /**
     * When set, a search click sends the location first, and setLocation runs the search once the
     * address comes back.
     */
    var findLocationThenSearch = false

    /**
     * Still holds its initializer value when the constructor reads it, so the first load always
     * starts.
     */
    var canCollectSpecialties = true

    internal var testList: List<String>? = arrayListOf<String>("Apple", "Orange", "Grape", "Melon", "Tangerine", "Banana", "Prune", "Mango", "Grapefruit")



    internal var parentContext : Context? = null
    internal var specialtyListView : ListView? =null
    internal var specialtyListViewHolder : LinearLayout? = null
    internal var specialtyTextBox : EditText? = null
    internal var locationTextBox : EditText? = null
    internal var searchButton : ImageButton? = null

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {

        // Inflating first is required; every findViewById below looks up children of this layout.
        LayoutInflater.from(context).inflate(R.layout.specialty_menu_activity, this)
        this.parentContext = context

        this.specialtyListView = findViewById<ListView>(R.id.specialty_filter_list)
        specialtyListView!!.setOnItemClickListener(object : android.widget.AdapterView.OnItemClickListener{
            override fun onItemClick(parent: android.widget.AdapterView<*>?, view: View?, position: Int, id: Long) {
                viewShiftDelegate!!.shiftView(false)
                specialtyDelegate!!.returnSpecialty(filteredSpecialtyList!![position])
                // setText fires onTextChanged, which refilters on the chosen name and shows the
                // list again, so the clear and the GONE below must come after it.
                specialtyTextBox!!.setText(filteredSpecialtyList!![position].Specialty,null)
                filteredSpecialtyList!!.clear()
                allowShift = true
                specialtyListViewHolder!!.visibility = View.GONE
            }
        })

        specialtyListViewHolder = findViewById<LinearLayout>(R.id.specialty_list_view_holder)

        specialtyTextBox = findViewById<EditText>(R.id.specialty_box)
        specialtyTextBox!!.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable) {
            }
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // An empty box (for example after deleting the last character) takes the reset
                // branch.
                if (s.isNotEmpty()) {
                    if (allowFiltering) {
                        if (allowShift) {
                            allowShift = false
                            viewShiftDelegate!!.shiftView(true)
                        }
                        // Case-insensitive substring match, so "card" keeps an entry named
                        // "Cardiology"; filter returns a new list each time.
                        filteredSpecialtyList = specialtyList!!.filter {
                            it.Specialty!!.contains(s, true)
                        }.toMutableList()
                        // A new adapter per keystroke, built on the list just filtered.
                        val adpater = SpecialtyListAdpater(this@SpecialtySearchView, parentContext!!,filteredSpecialtyList!!)
                        specialtyListViewHolder!!.visibility = View.VISIBLE
                        specialtyListView!!.adapter = adpater
                        System.out.print("")
                    }
                } else {
                    // Undoes the shift, drops suggestions and tells the host no specialty is
                    // chosen.
                    allowShift = true
                    viewShiftDelegate!!.shiftView(false)
                    filteredSpecialtyList!!.clear()
                    specialtyDelegate!!.returnSpecialty(null)
                    specialtyListViewHolder!!.visibility = View.GONE
                    System.out.print("")
                }
            }
        })

        locationTextBox = findViewById<EditText>(R.id.location_box_specialty)
        // Read-only with a lookup message until setLocation calls activateLocationBox.
        locationTextBox!!.setText(R.string.message_looking_up_loaction)
        locationTextBox!!.setFocusable(false)
        locationTextBox!!.setOnEditorActionListener(object : TextView.OnEditorActionListener{
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                // Only Done is handled; returning false for other actions leaves them to default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_DONE){
                    if (annoyinglyComplicatedBool) {
                        blockSecondChange = false
                        findLocationThenSearch = false
                    }
                    // The text is read before setFocusable(false), whose focus loss fires the
                    // focus listener; the box keeps its text until setLocation writes the result.
                    locationDelegate!!.returnLocation(v.text.toString())
                    // The cast requires this view to be created with an Activity context.
                    Util.hideSoftKeyboard(context as Activity)
                    locationTextBox!!.setFocusable(false)
                    return true
                }
                return false
            }
        })

        locationTextBox!!.onFocusChangeListener = object : View.OnFocusChangeListener{
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                // Unless this change follows a submitted location, the next search resolves the typed location first
                if (blockSecondChange) {
                    findLocationThenSearch = true
                } else {
                    blockSecondChange = true
                }
                // Runs on both gaining and losing focus; gaining focus wipes the shown text, and
                // losing it keeps what was typed.
                if (hasFocus) locationTextBox!!.setText("", null)
            }
        }

        searchButton = findViewById<ImageButton>(R.id.search_button_specialty)
        searchButton!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v : View?) {
                // Typed but not submitted with Done: send the location, and let setLocation start
                // the search when it returns.
                if (findLocationThenSearch) {
                    annoyinglyComplicatedBool = false
                    locationDelegate!!.returnLocation(locationTextBox!!.text.toString())
                } else {
                    searchDelegate!!.returnSearchParams()
                }
            }
        })

        if (canCollectSpecialties) {
            collectSpecialties()
        }

    }

    /**
     * The unchecked cast assumes the task's data is a list of Specialty.
     */
    override fun onSpecialtyLoad(result: BaseObject<*>?) {
        specialtyList = result!!.data as MutableList<Specialty>
        System.out.print("")
    }

    class SpecialtyListAdpater(
        private val specialtySearchView: SpecialtySearchView,
        private val context: Context,
        specialtyList: MutableList<Specialty>) : BaseAdapter() {

        /**
         * Supplies the count and getItem; a null list gives zero rows.
         */
        private val specialtyList: MutableList<Specialty>? = specialtyList

        /**
         * Inflates a fresh row on every call. Rows come from
         * specialtySearchView.filteredSpecialtyList, which matches this adapter's list only while
         * this adapter is the current one.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val newView = LayoutInflater.from(context).inflate(R.layout.dialog_list_row, null)

            val title = newView.findViewById<TextView>(R.id.text_name)
            val specialty = specialtySearchView.filteredSpecialtyList!![position]

            title.text = specialty.Specialty

            return newView
        }

        override fun getItem(position: Int): Any {
            return specialtyList!![position]
        }

        override fun getItemId(position: Int): Long {
            // Row ids are just positions.
            return position.toLong()
        }

        override fun getCount(): Int {
            return specialtyList?.size ?: 0
        }
    }

    /**
     * Layout-inflation constructor; passes defStyle 0 to the full constructor.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0){
        System.out.print("Constructor this")
    }

    fun activateLocationBox() {
        // Both calls undo the setFocusable(false) calls so a tap can focus the box again.
        locationTextBox!!.setFocusableInTouchMode(true)
        locationTextBox!!.setFocusable(true)
    }

    /**
     * The host calls this with the resolved address; for a pending search it resets both flags and
     * fires the search before writing the address.
     */
    fun setLocation(address: String) {
        if (findLocationThenSearch) {
            findLocationThenSearch = false
            annoyinglyComplicatedBool = true
            searchDelegate!!.returnSearchParams()
        }
        activateLocationBox()
        locationTextBox!!.setText(address)
    }

    private fun collectSpecialties() {
        // Request parameters passed to LoadSpecialtyTask; the result arrives in onSpecialtyLoad.
        val params = mapOf("ClientId" to "140")
        val task = LoadSpecialtyTask(this)
        task.execute(params)
    }
}
