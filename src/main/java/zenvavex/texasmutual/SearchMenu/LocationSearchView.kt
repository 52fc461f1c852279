/*
 * A search bar view with a location box and a search button. The box starts read-only, showing a
 * lookup message. Typed locations go out through locationDelegate.returnLocation and searches
 * through searchDelegate.returnSearchParams, while setLocation is how a resolved address comes
 * back. The listeners and setLocation share three flags that decide whether the button resolves
 * the typed location first and leaves setLocation to run the search. Both delegates are
 * dereferenced with !!, so they must be set before the user types or taps.
 */
package zenvavex.texasmutual.SearchMenu

import android.app.Activity
import android.content.Context
import android.location.Address
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import zenvavex.texasmutual.Models.SearchObject
import zenvavex.texasmutual.R
import zenvavex.texasmutual.util.Util

class LocationSearchView constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : LinearLayout(context, attrs, defStyle) {

    internal var searchParams: SearchObject = SearchObject()

    internal var locationTextBox: EditText? = null
    internal var nameTextBox: EditText? = null

    internal var searchButton: ImageButton? = null

    internal var foundLocation: Address? = null

    // Cleared while the search button is resolving a typed location, so that
    // finishing the edit afterwards does not reset the pending search.
    var annoyinglyComplicatedBool = true
    // Lets the focus change caused by finishing an edit pass without re-arming the pending search.
    var blockSecondChange = true

    var locationDelegate: locationCallBack? = null
    var searchDelegate: searchCallBack? = null
    // When set, the search button first looks up the typed location and setLocation then runs the search.
    var findLocationThenSearch: Boolean = false


    init {

        System.out.print("Constructor Super")

        LayoutInflater.from(context).inflate(R.layout.location_menu_activity, this)
        this.setBackgroundColor(resources.getColor(R.color.dark_blue))
        locationTextBox = findViewById<EditText>(R.id.location_box_location)

        locationTextBox!!.setText(R.string.message_looking_up_loaction)
        locationTextBox!!.isFocusable = false
        // DONE sends the text for lookup, then drops focusability, which also ends focus and so
        // fires the focus listener once more.
        locationTextBox!!.setOnEditorActionListener({ v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // This only happens when no button-driven lookup is pending: the pending search is
                // cancelled and the next focus change is told to skip re-arming it.
                if (annoyinglyComplicatedBool) {
                    blockSecondChange = false
                    findLocationThenSearch = false
                }
                locationDelegate!!.returnLocation(v.text.toString())
                Util.hideSoftKeyboard(context as Activity)
                locationTextBox!!.isFocusable = false
                return@setOnEditorActionListener true
            }
            false
        })



        // This fires on both gaining and losing focus and empties the box each time. Unless a DONE
        // has just armed the skip, any focus change marks the text as needing a lookup before
        // searching.
        locationTextBox!!.onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
            if(blockSecondChange){
                findLocationThenSearch = true
            } else {
                blockSecondChange = true
            }
            locationTextBox!!.setText("", null)
        }

        searchButton = findViewById<ImageButton>(R.id.search_button_location)



        searchButton!!.setOnClickListener {
            // For example, the user taps the box (flag set), types, and taps search: the lookup is
            // requested here, and setLocation later runs the search.
            if (findLocationThenSearch) {
                annoyinglyComplicatedBool = false
                locationDelegate!!.returnLocation(locationTextBox!!.text.toString())
            } else {
                searchDelegate!!.returnSearchParams()
            }
        }

    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {
        System.out.print("Constructor this")
    }


    /**
     * The box stays non-editable until this runs, because init makes it non-focusable.
     */
    fun activateLocationBox() {
        locationTextBox!!.isFocusableInTouchMode = true
        locationTextBox!!.isFocusable = true
    }

    /**
     * A pending button search runs before the box text is replaced with the address.
     */
    fun setLocation(address: String) {
        if(findLocationThenSearch){
            findLocationThenSearch = false
            annoyinglyComplicatedBool = true
            searchDelegate!!.returnSearchParams()
        }
        activateLocationBox()
        locationTextBox!!.setText(address)
    }


}
