/*
 * Shows the full details of one provider search result on a single screen, with the result and an
 * optional photo read from the launching intent. onCreate reads both extras, fills the header,
 * distance and address, then wires a set of collapsible sections that each pair a text field, a
 * RelativeLayout and an ImageButton. Each section keeps its open or closed state in a local flag
 * captured by its click listener, so the state lives only as long as that listener. Related
 * content is split by type into a site link, a video link and an image, where the image is fetched
 * off the main thread by the loadImageFromUrl extension.
 */
package zenvavex.texasmutual.ProviderInformation

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.Html
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import java.net.URL

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

import zenvavex.texasmutual.Models.SearchResult
import zenvavex.texasmutual.R
import zenvavex.texasmutual.util.Util

/**
 * Activity with no constructor arguments of its own; everything it shows comes from the intent
 * extras read in onCreate, so the caller must put a SearchResult under the result key before
 * starting it.
 */
class ProviderInformationActivity(): AppCompatActivity() {

    /**
     * Extra keys used with getSerializableExtra and getParcelableExtra below; the sending screen
     * must use the same strings, or the result cast fails and the photo comes back null.
     */
    val PROVIDER_RESULT = "providerResult"
    val PROVIDER_IMAGE = "providerImage"

    /**
     * Photo passed in by the caller; it is only set in onCreate and then shown in the image view.
     */
    private var image: Bitmap? = null
    /**
     * Held as nullable but dereferenced with !! throughout onCreate, so it must be assigned before
     * any of those reads.
     */
    private var result : SearchResult? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.provider_info_activity)

        Util.setupActionBar(this, false)

        // Closing the activity returns to whichever screen started it.
        findViewById<Button>(R.id.back_button_provider_info).setOnClickListener {
            finish()
        }

        // The result extra must be present; the image is null when the row's photo never loaded.
        result = intent.getSerializableExtra(PROVIDER_RESULT) as SearchResult
        image = intent.getParcelableExtra(PROVIDER_IMAGE)

        print("")

        val imageView = findViewById<ImageView>(R.id.provider_image_view_info)
        // Passing a null bitmap clears the image view instead of failing, so a missing photo
        // leaves the view empty.
        imageView.setImageBitmap(image)

        val infoBox = findViewById<TextView>(R.id.provider_info_box_info)
        // The combined text is parsed as HTML, so tags in it become styled text rather than
        // literal characters.
        infoBox.setText(Html.fromHtml(result!!.combinedNameAndSpecialtyAndPhoneNumber()))

        val distanceBox = findViewById<TextView>(R.id.distance_text_box_info)
        // The distance is shown as stored with a unit appended, so a distance of 2.5 appears as
        // "2.5 Miles"; no rounding is applied here.
        distanceBox.setText("${result!!.distance} Miles")

        val addressBox  = findViewById<TextView>(R.id.address_text_view_info)
        addressBox.setText(Html.fromHtml(result!!.combinedAddress()))

        val directionButton = findViewById<Button>(R.id.directions_button_info)

        // The clicked view's context is cast back to an activity and passed to the navigation
        // helper together with the current result.
        directionButton.setOnClickListener({ view -> Util.navigateLocation(view!!.context as AppCompatActivity, result) })

        var faxNumberField = findViewById<TextView>(R.id.fax_number_field)
        // A null or zero-length fax number shows the "Not Available" placeholder; any other value
        // is shown as is.
        if (result!!.faxNumberFormatted != null && result!!.faxNumberFormatted!!.length > 0) {
            faxNumberField.setText(result!!.faxNumberFormatted)
        } else {
            faxNumberField.setText("Not Available")
        }
        val faxNumberView = findViewById<RelativeLayout>(R.id.fax_number_view)
        // Starts true so the first tap expands the section; every tap flips it, so taps alternate
        // between showing and hiding. The local var is captured by the lambda, so its value
        // persists between clicks.
        var faxBoolean = true
        val faxViewButton = findViewById<ImageButton>(R.id.fax_number_view_button)
        // Down arrow plus VISIBLE marks the open state, right arrow plus GONE the closed one; GONE
        // also removes the section's space from the layout.
        faxViewButton.setOnClickListener({
            if (faxBoolean) {
                faxViewButton.setImageResource(R.drawable.down_arrow)
                faxNumberView.setVisibility(View.VISIBLE)
            } else {
                faxViewButton.setImageResource(R.drawable.right_arrow)
                faxNumberView.setVisibility(View.GONE)
            }
            faxBoolean = !faxBoolean
        })

        var emailField = findViewById<TextView>(R.id.email_field)
        // The stored email string is shown exactly as held, with no parsing; null or empty falls
        // back to the placeholder.
        if (result!!.emailAddressesJSON != null && result!!.emailAddressesJSON!!.length > 0) {
            emailField.setText(result!!.emailAddressesJSON)
        } else {
            emailField.setText("Not Available")
        }
        val emailView = findViewById<RelativeLayout>(R.id.email_view)
        var emailBoolean = true
        val emailViewButton = findViewById<ImageButton>(R.id.email_view_button)
        emailViewButton.setOnClickListener({
            if (emailBoolean) {
                emailViewButton.setImageResource(R.drawable.down_arrow)
                emailView.setVisibility(View.VISIBLE)
            } else {
                emailViewButton.setImageResource(R.drawable.right_arrow)
                emailView.setVisibility(View.GONE)
            }
            emailBoolean = !emailBoolean
        })

        var officeHoursField = findViewById<TextView>(R.id.office_hours_field)
        // Hours and days come straight from the result's helpers with no placeholder fallback, so
        // whatever those helpers return is shown.
        officeHoursField.setText(result!!.returnHours())
        var officeHoursDayField = findViewById<TextView>(R.id.office_hours_day_field)
        officeHoursDayField.setText(result!!.returnDays())
        val officeHoursView = findViewById<RelativeLayout>(R.id.office_hours_view)
        var officeHourBoolean = true
        val officeHoursViewButton = findViewById<ImageButton>(R.id.office_hours_view_button)
        officeHoursViewButton.setOnClickListener({
            if (officeHourBoolean) {
                officeHoursViewButton.setImageResource(R.drawable.down_arrow)
                officeHoursView.setVisibility(View.VISIBLE)
            } else {
                officeHoursViewButton.setImageResource(R.drawable.right_arrow)
                officeHoursView.setVisibility(View.GONE)
            }
            officeHourBoolean = !officeHourBoolean
        })

        var newPatientsField = findViewById<TextView>(R.id.new_patients_field)
        // This text is fixed and does not depend on any value in the result.
        newPatientsField.setText("New Patients accepted")
        val newPatientsView = findViewById<RelativeLayout>(R.id.new_patients_view)
        var newPatientsBoolean = true
        val newPatientsViewButton = findViewById<ImageButton>(R.id.new_patients_view_button)
        newPatientsViewButton.setOnClickListener({
            if (newPatientsBoolean) {
                newPatientsViewButton.setImageResource(R.drawable.down_arrow)
                newPatientsView.setVisibility(View.VISIBLE)
            } else {
                newPatientsViewButton.setImageResource(R.drawable.right_arrow)
                newPatientsView.setVisibility(View.GONE)
            }
            newPatientsBoolean = !newPatientsBoolean
        })

        var genderField = findViewById<TextView>(R.id.gender_field)
        // Same null-or-empty rule as fax and email: only a non-empty gender is shown.
        if (result!!.gender != null && result!!.gender!!.length > 0) {
            genderField.setText(result!!.gender)
        } else {
            genderField.setText("Not Available")
        }
        val genderView = findViewById<RelativeLayout>(R.id.gender_view)
        var genderBoolean = true
        val genderViewButton = findViewById<ImageButton>(R.id.gender_view_button)
        genderViewButton.setOnClickListener({
            if (genderBoolean) {
                genderViewButton.setImageResource(R.drawable.down_arrow)
                genderView.setVisibility(View.VISIBLE)
            } else {
                genderViewButton.setImageResource(R.drawable.right_arrow)
                genderView.setVisibility(View.GONE)
            }
            genderBoolean = !genderBoolean
        })

        var languageField = findViewById<TextView>(R.id.language_field)
        // Languages, certifications, education, interests, awards and affiliations below are
        // filled from the result's helpers and use no placeholder here.
        languageField.setText(result!!.returnLanguages())
        val languageView = findViewById<RelativeLayout>(R.id.language_view)
        var languageBoolean = true
        val languageViewButton = findViewById<ImageButton>(R.id.language_view_button)
        languageViewButton.setOnClickListener({
            if (languageBoolean) {
                languageViewButton.setImageResource(R.drawable.down_arrow)
                languageView.setVisibility(View.VISIBLE)
            } else {
                languageViewButton.setImageResource(R.drawable.right_arrow)
                languageView.setVisibility(View.GONE)
            }
            languageBoolean = !languageBoolean
        })

        var networkField = findViewById<TextView>(R.id.network_affiliation_field)
        // A null network name leaves the field empty, since a TextView shows null text as an empty
        // string.
        networkField.setText(result!!.networkName)
        val networkView = findViewById<RelativeLayout>(R.id.network_affiliation_view)
        var networkBoolean = true
        val networkViewButton = findViewById<ImageButton>(R.id.network_affiliation_view_button)
        networkViewButton.setOnClickListener({
            if (networkBoolean) {
                networkViewButton.setImageResource(R.drawable.down_arrow)
                networkView.setVisibility(View.VISIBLE)
            } else {
                networkViewButton.setImageResource(R.drawable.right_arrow)
                networkView.setVisibility(View.GONE)
            }
            networkBoolean = !networkBoolean
        })

        var boardCertificationField = findViewById<TextView>(R.id.board_certification_field)
        boardCertificationField.setText(result!!.returnCertifications())
        val boardView = findViewById<RelativeLayout>(R.id.board_certification_view)
        var boardBoolean = true
        val boardViewButton = findViewById<ImageButton>(R.id.board_certification_view_button)
        boardViewButton.setOnClickListener({
            if (boardBoolean) {
                boardViewButton.setImageResource(R.drawable.down_arrow)
                boardView.setVisibility(View.VISIBLE)
            } else {
                boardViewButton.setImageResource(R.drawable.right_arrow)
                boardView.setVisibility(View.GONE)
            }
            boardBoolean = !boardBoolean
        })

        var educationTrainingField = findViewById<TextView>(R.id.education_training_field)
        // The helper name is used exactly as it is declared on the result type.
        educationTrainingField.setText(result!!.returnEductaion())
        val educationView = findViewById<RelativeLayout>(R.id.education_training_view)
        var educationBoolean = true
        val educationViewButton = findViewById<ImageButton>(R.id.education_training_view_button)
        educationViewButton.setOnClickListener({
            if (educationBoolean) {
                educationViewButton.setImageResource(R.drawable.down_arrow)
                educationView.setVisibility(View.VISIBLE)
            } else {
                educationViewButton.setImageResource(R.drawable.right_arrow)
                educationView.setVisibility(View.GONE)
            }
            educationBoolean = !educationBoolean
        })

        var specialInterestsField = findViewById<TextView>(R.id.special_interests_field)
        specialInterestsField.setText(result!!.returnInterests())
        val specialView = findViewById<RelativeLayout>(R.id.special_interests_view)
        var specialBoolean = true
        val specialViewButton = findViewById<ImageButton>(R.id.special_interests_view_button)
        specialViewButton.setOnClickListener({
            if (specialBoolean) {
                specialViewButton.setImageResource(R.drawable.down_arrow)
                specialView.setVisibility(View.VISIBLE)
            } else {
                specialViewButton.setImageResource(R.drawable.right_arrow)
                specialView.setVisibility(View.GONE)
            }
            specialBoolean = !specialBoolean
        })

        var awardsField = findViewById<TextView>(R.id.awards_field)
        awardsField.setText(result!!.returnAwards())
        val awardsView = findViewById<RelativeLayout>(R.id.awards_view)
        var awardsBoolean = true
        val awardsViewButton = findViewById<ImageButton>(R.id.awards_view_button)
        awardsViewButton.setOnClickListener({
            if (awardsBoolean) {
                awardsViewButton.setImageResource(R.drawable.down_arrow)
                awardsView.setVisibility(View.VISIBLE)
            } else {
                awardsViewButton.setImageResource(R.drawable.right_arrow)
                awardsView.setVisibility(View.GONE)
            }
            awardsBoolean = !awardsBoolean
        })

        var affiliationsField = findViewById<TextView>(R.id.affiliations_field)
        affiliationsField.setText(result!!.returnAffiliations())
        val affiliationsView = findViewById<RelativeLayout>(R.id.affiliations_view)
        var affiliationsBoolean = true
        val affiliationsViewButton = findViewById<ImageButton>(R.id.affiliations_view_button)
        affiliationsViewButton.setOnClickListener({
            if (affiliationsBoolean) {
                affiliationsViewButton.setImageResource(R.drawable.down_arrow)
                affiliationsView.setVisibility(View.VISIBLE)
            } else {
                affiliationsViewButton.setImageResource(R.drawable.right_arrow)
                affiliationsView.setVisibility(View.GONE)
            }
            affiliationsBoolean = !affiliationsBoolean
        })

        val overviewField   = findViewById<TextView>(R.id.overview_field)
        if (result!!.overview != null && result!!.overview!!.length > 0) {
            // The check above already ruled out null, so the safe call and !! here always yield
            // the non-empty overview.
            overviewField.setText(result?.overview!!)
        } else {
            overviewField.setText("Not Available")
        }
        val overviewView    = findViewById<RelativeLayout>(R.id.overview_view)
        var overviewBoolean = true
        val overviewViewButton = findViewById<ImageButton>(R.id.overview_view_button)
        overviewViewButton.setOnClickListener({
            if (overviewBoolean) {
                overviewViewButton.setImageResource(R.drawable.down_arrow)
                overviewView.setVisibility(View.VISIBLE)
            } else {
                overviewViewButton.setImageResource(R.drawable.right_arrow)
                overviewView.setVisibility(View.GONE)
            }
            overviewBoolean = !overviewBoolean
        })

        // One site link, one video link and one image slot serve the whole related-content list,
        // so each can show only one entry.
        val relatedSiteLinkBox = findViewById<TextView>(R.id.related_content_site_link)
        val relatedVideoLinkBox = findViewById<TextView>(R.id.related_content_video_link)
        val relatedImage = findViewById<ImageView>(R.id.related_content_image)

        val relatedView      = findViewById<RelativeLayout>(R.id.related_content_view)
        // Same open and closed toggle as the other sections, starting in the state where the first
        // tap expands.
        var relatedBoolean   = true
        val relatedViewButton = findViewById<ImageButton>(R.id.related_content_view_button)
        relatedViewButton.setOnClickListener({
            if (relatedBoolean) {
                relatedViewButton.setImageResource(R.drawable.down_arrow)
                relatedView.setVisibility(View.VISIBLE)
            } else {
                relatedViewButton.setImageResource(R.drawable.right_arrow)
                relatedView.setVisibility(View.GONE)
            }
            relatedBoolean = !relatedBoolean
        })

        // Only a null or empty list triggers the placeholders; a non-empty list with no URL or
        // VIDEO entry leaves those boxes with their layout text.
        if (result!!.relatedContentList != null && result!!.relatedContentList!!.isNotEmpty()) {
            for (relatedObject in result!!.relatedContentList!!) {
                // Matching is exact and case-sensitive; a null contentType throws here, and any
                // type other than the three below is skipped.
                if (relatedObject.contentType!!.equals("URL")) {
                    // If several URL entries exist, each overwrites the text and click listener of
                    // the previous one, so the last one wins.
                    relatedSiteLinkBox.setText("Website : " + relatedObject.webLink!!)
                    relatedSiteLinkBox.setOnClickListener({
                        // Each listener captures its own relatedObject, so a tap opens the link of
                        // the entry that last set it.
                        Util.openUrl(relatedObject.webLink!!, applicationContext)
                    })
                } else if (relatedObject.contentType!!.equals("IMAGE")){
                    // Images are loaded from fileName, not webLink; several IMAGE entries start
                    // several downloads, and whichever finishes last stays on screen.
                    relatedImage.loadImageFromUrl(relatedObject.fileName!!, relatedImage)
                } else if (relatedObject.contentType!!.equals("VIDEO")) {
                    relatedVideoLinkBox.setText("Video : " + relatedObject.webLink!!)
                    relatedVideoLinkBox.setOnClickListener({
                        Util.openUrl(relatedObject.webLink!!, applicationContext)
                    })
                }
            }
        }
        else {
            // The related image is not touched on this path, so it keeps whatever the layout gives
            // it.
            relatedSiteLinkBox.setText("Not Available")
            relatedVideoLinkBox.setText("Not Available")
        }

    }
    /**
     * The receiver only supplies the doAsync context and the resources for the fallback; the
     * result always goes to imageViewToUpdate, which here is the same view.
     */
    fun ImageView.loadImageFromUrl(url: String, imageViewToUpdate: ImageView) {

        // Written from the background block and read in finally, so it stays null whenever the
        // download or decode fails.
        var bitmapImg : Bitmap? = null
        // Anko runs this block on a background thread, which keeps the network read off the main
        // thread; the view is only touched inside uiThread.
        this.doAsync {

            try {
                // use closes the stream after decoding; decodeStream returns null for data it
                // cannot decode, which the finally block treats like a failed download.
                bitmapImg = URL(url).openConnection().getInputStream().use { BitmapFactory.decodeStream(it) }
            } catch (e: Exception) {
            } finally {
                // Fall back to the default photo when the download failed or could not be decoded
                if (bitmapImg != null) {
                    uiThread {
                        imageViewToUpdate.setImageBitmap(bitmapImg)
                    }
                } else {
                    // The fallback drawable is decoded on the background thread as well, and only
                    // the finished bitmap is handed to the main thread.
                    val temp = BitmapFactory.decodeResource(this@loadImageFromUrl.resources, R.drawable.default_photo)
                    uiThread {
                        imageViewToUpdate.setImageBitmap(temp)
                    }
                }
            }
        }
    }
}
