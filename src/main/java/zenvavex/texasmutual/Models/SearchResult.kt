/*
 * Holds one provider or facility search record and turns its fields into display strings. Its
 * @SerializedName keys and exact field names decide how Gson maps JSON onto it, and internal
 * setters keep most fields read-only outside the module. The formatters build either HTML
 * fragments with <b> and <br /> for rendered text or plain text with newlines for sharing.
 * Combined methods such as combineDetailAndAddress, shareDetailsString and getPinTitle call
 * returnNameString and the address builders and join their output. The list methods join one field
 * of each sub-object and fall back to "Not Available", or to "English" for languages.
 */
package zenvavex.texasmutual.Models

import android.graphics.Bitmap
import zenvavex.texasmutual.Models.SearchResultSubModels.AffiliationsObject
import zenvavex.texasmutual.Models.SearchResultSubModels.AwardsObject
import zenvavex.texasmutual.Models.SearchResultSubModels.BoardCertObject
import zenvavex.texasmutual.Models.SearchResultSubModels.EducationObject
import zenvavex.texasmutual.Models.SearchResultSubModels.OfficeHoursObject
import zenvavex.texasmutual.Models.SearchResultSubModels.RelatedContentObject
import zenvavex.texasmutual.Models.SearchResultSubModels.SpecialIntObject
import zenvavex.texasmutual.util.DataManip
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Calendar

class SearchResult : Serializable {
    @SerializedName("Photo") var photo: String? = null
        internal set
    var phoneDisabled: Boolean = false
        internal set

    /**
     * Transient, so Java serialization and, by default, Gson both skip the bitmap; it is null
     * after either one and must be set again.
     */
    @kotlin.jvm.Transient
    var providerImage: Bitmap? = null
        internal set

    var ProperFullName: String = ""
        internal set
    var ProperFacilityName: String = ""
        internal set
    var cityStateZip: String = ""
        internal set
    @SerializedName("NetworkName") var networkName: String = ""
        internal set
    /**
     * Nullable despite the 0.0 default, so readers must handle null.
     */
    @SerializedName("Distance") var distance: Double? = 0.0
        internal set
    var SpecialtyList: Array<Specialty>? = null
        internal set
    var FacilityName: String = ""
        internal set
    var LastName: String = ""
        internal set
    var FirstName: String = ""
        internal set
    var AddressLine1: String = ""
        internal set
    var AddressLine2: String = ""
        internal set
    var City: String = ""
        internal set
    var State: String = ""
        internal set
    var ZipCode: String = ""
        internal set
    var TierIndex: String = ""
        internal set
    var PhoneNumberFormatted: String = ""
        internal set
    var Latitude: Double? = 0.0
        internal set
    var Longitude: Double? = 0.0
        internal set
    var EducationList: Array<EducationObject>? = null
        internal set
    var AwardsList: Array<AwardsObject>? = null
        internal set
    var BoardCertificationList: Array<BoardCertObject>? = null
        internal set
    var AffiliationsList: Array<AffiliationsObject>? = null
        internal set
    var HoursOfOperation: OfficeHoursObject? = null
        internal set
    var LanguageList: Array<LanguageObject>? = null
        internal set
    var SpecialInterestsList: Array<SpecialIntObject>? = null
        internal set
    @SerializedName("RelatedContentList") var relatedContentList: Array<RelatedContentObject>? = null
        internal set
    var Degree: String = ""
        internal set
    /**
     * Unlike most fields, markerId has a public setter, so any caller can assign it.
     */
    var markerId: String = ""
    var FaxNumber: String = ""
        internal set
    @SerializedName("FaxNumberFormatted") var faxNumberFormatted: String = ""
        internal set
    @SerializedName("Gender") var gender: String = ""
        internal set
    @SerializedName("AcceptingNewPatients") var acceptingNewPatients: Boolean? = null
        internal set
    @SerializedName("EmailAddressesJSON") var emailAddressesJSON: String = ""
        internal set
    var County: String = ""
        internal set
    @SerializedName("Overview") var overview: String = ""
        internal set
    @SerializedName("ReferralNoticeText") var referralNoticeText: String = ""
        internal set
    /**
     * referralNotice also has a public setter.
     */
    @SerializedName("ReferralNotice") var referralNotice: String = ""

    /**
     * Joins the address parts, using "\n" between them when noHTML is true and "<br />" otherwise;
     * a part is added only if it passes the DataManip.isNull check and is not empty. Example:
     * AddressLine1 "100 Main St", empty AddressLine2, cityStateZip "Austin, TX 78701", County
     * "Travis", noHTML false gives "100 Main St<br />Austin, TX 78701<br />Travis County". With an
     * empty AddressLine1 the result starts with a separator.
     */
    fun returnAddressString(format: Boolean, noHTML: Boolean): String {


        var addressString = ""
        if (!DataManip.isNull(AddressLine1) && !AddressLine1.equals("", ignoreCase = true)) {
            addressString += AddressLine1
        }
        if (!DataManip.isNull(AddressLine2) && !AddressLine2.equals("", ignoreCase = true)) {
            if (noHTML) {
                addressString += "\n" + AddressLine2
            } else {
                addressString += "<br />" + AddressLine2
            }

        }
        if (!DataManip.isNull(cityStateZip) && !cityStateZip.equals("", ignoreCase = true)) {
            if (noHTML) {
                addressString += "\n" + cityStateZip
            } else {
                addressString += "<br />" + cityStateZip
            }
        }
        // The county line, with " County" added, appears only in HTML output, so plain-text
        // callers such as shareDetailsString never get it.
        if (!DataManip.isNull(County) && !County.equals("", ignoreCase = true) && !noHTML) {
            addressString += "<br />" + County + " County"
        }

        return addressString
    }

    /**
     * Puts both street lines on one line joined by ", ", then cityStateZip after "\n" or "<br />",
     * with no county. Example: "100 Main St", "Suite 2", "Austin, TX 78701" and noHTML true give
     * "100 Main St, Suite 2\nAustin, TX 78701".
     */
    fun returnAddressSingleLine(noHTML: Boolean): String {
        var addressString = ""
        if (!DataManip.isNull(AddressLine1) && !AddressLine1.equals("", ignoreCase = true)) {
            addressString += AddressLine1
        }
        if (!DataManip.isNull(AddressLine2) && !AddressLine2.equals("", ignoreCase = true)) {
            addressString += ", " + AddressLine2
        }
        if (!DataManip.isNull(cityStateZip) && !cityStateZip.equals("", ignoreCase = true)) {
            if (noHTML) {
                addressString += "\n" + cityStateZip
            } else {
                addressString += "<br />" + cityStateZip
            }
        }
        return addressString
    }


    /**
     * A null or empty SpecialtyList gives "". Example: "Cardiology, Internal Medicine".
     */
    fun returnSpecialty(): String {
        var specialty = ""
        var firstSpec = true
        if (!this.SpecialtyList.isNullOrEmpty()) {
            for (specObj in this.SpecialtyList!!) {
                if (firstSpec) {
                    firstSpec = false
                    // A null Specialty in an entry is appended as the text "null".
                    specialty += specObj.Specialty
                } else {
                    specialty += ", " + specObj.Specialty
                }
            }
        }
        return specialty

    }

    /**
     * Shows ProperFullName, then ProperFacilityName, skipping whichever is empty; with format each
     * is wrapped in <b> and they are joined by "<br />", otherwise by "\n". Example: "Jane Doe"
     * and "North Clinic" give "<b>Jane Doe</b><br /><b>North Clinic</b>" with format and "Jane
     * Doe\nNorth Clinic" without. Both empty gives "".
     */
    fun returnNameString(format: Boolean): String {
        var fullDetails = ""
        if (DataManip.isNull(this.ProperFullName) || this.ProperFullName.equals("", ignoreCase = true)) {
            if (!DataManip.isNull(ProperFacilityName) && !ProperFacilityName.equals("", ignoreCase = true)) {
                if (format) {
                    fullDetails = "<b>" + this.ProperFacilityName + "</b>"
                } else {
                    fullDetails += this.ProperFacilityName
                }
            }
        } else {
            if (format) {
                if (!DataManip.isNull(this.ProperFacilityName) && !this.ProperFacilityName.equals("", ignoreCase = true)) {
                    fullDetails = "<b>" + this.ProperFullName + "</b><br /><b>" + this.ProperFacilityName + "</b>"
                } else {
                    fullDetails = "<b>" + this.ProperFullName + "</b>"
                }
            } else {
                if (!DataManip.isNull(this.ProperFacilityName) && !this.ProperFacilityName.equals("", ignoreCase = true)) {
                    fullDetails += this.ProperFullName + "\n" + this.ProperFacilityName
                } else {
                    fullDetails += this.ProperFullName
                }
            }
        }
        return fullDetails
    }

    /**
     * Always emits the bold facility name, even when it is empty, followed by the HTML address
     * with its county line.
     */
    fun returnListFacilityNameAddressString(): String {
        return "<b>" + this.ProperFacilityName + "</b> <br />" + this.returnAddressString(false, false)
    }

    /**
     * Prefers ProperFullName; when that is empty it falls back to ProperFacilityName without
     * checking it, so both empty gives "" or "<b></b>".
     */
    fun returnListNameString(format: Boolean): String {
        var listName = ""

        if (!DataManip.isNull(this.ProperFullName) && !this.ProperFullName.equals("", ignoreCase = true)) {
            if (format) {
                listName = "<b>" + this.ProperFullName + "</b>"
            } else {
                listName += this.ProperFullName
            }
        } else {
            if (format) {
                listName = "<b>" + this.ProperFacilityName + "</b>"
            } else {
                listName += this.ProperFacilityName
            }
        }
        return listName
    }


    fun combinedNameAndSpecialtyAndPhoneNumber(): String {
        // The name part is plain text, so a name and facility pair is split by "\n" while the
        // later parts use "<br />".
        var details = this.returnNameString(false)
        // Only the first specialty is used. A null or empty SpecialtyList leaves its line blank.
        val specString = SpecialtyList?.firstOrNull()?.Specialty ?: ""
        // Layout: name, then specialty, then PhoneNumberFormatted inside a font tag that sets its
        // color.
        details += "<br />" + specString + "<br />" + "<font color='#e36f1e'>" + this.PhoneNumberFormatted
        details += "</font>"
        return details
    }

    /**
     * County is added as it stands, without the " County" suffix that returnAddressString uses; an
     * empty County leaves a trailing "<br />".
     */
    fun combinedAddress(): String {
        return this.returnAddressSingleLine(false) + "<br />" + this.County
    }

    /**
     * Bold name lines, then the HTML address including the county line.
     */
    fun combineDetailAndAddress(): String {
        return this.returnNameString(true) + "<br />" + this.returnAddressString(true, false)
    }

    /**
     * Plain-text block for sharing: name lines, phone, then the address with "\n" separators and
     * no county.
     */
    fun shareDetailsString(): String {
        var share = ""
        share += this.returnNameString(false) + "\n"
        share += this.PhoneNumberFormatted + "\n"
        share += this.returnAddressString(false, true)
        return share
    }

    fun getPinTitle(): String {
        var pinTitle = ""
        // FacilityName is used only when the name string, which already holds the facility
        // name, is empty.
        if (!DataManip.isNull(this.FacilityName) && this.returnNameString(false).isEmpty()) {
            pinTitle += this.FacilityName
        }
        pinTitle += this.returnNameString(false)
        return pinTitle
    }

    /**
     * English always comes first, ahead of every language entry. Example: entries Spanish and
     * French give "English, Spanish, French"; a null or empty list gives "English".
     */
    fun returnLanguages(): String {
        var str: String
        if (LanguageList != null) {
            if (LanguageList!!.size > 0) {
                str = "English, "
                var langFirst = true
                for (lang in LanguageList!!) {
                    if (langFirst) {
                        langFirst = false
                        str += lang.language
                    } else {
                        str += ", " + lang.language
                    }
                }
            } else {
                str = "English"
            }
        } else {
            str = "English"
        }

        return str
    }

    /**
     * Joins each EducationType with ", "; a null or empty list gives "Not Available".
     * returnAwards, returnCertifications and returnInterests follow the same pattern for
     * AwardName, Board and SpecialInterest.
     */
    fun returnEductaion(): String {
        var str: String
        if (EducationList != null) {
            if (EducationList!!.size > 0) {
                str = ""
                var langFirst = true
                for (edu in EducationList!!) {
                    if (langFirst) {
                        langFirst = false
                        str += edu.EducationType
                    } else {
                        str += ", " + edu.EducationType
                    }
                }
            } else {
                str = "Not Available"
            }
        } else {
            str = "Not Available"
        }

        return str
    }

    fun returnAwards(): String {
        var str: String
        if (AwardsList != null) {
            if (AwardsList!!.size > 0) {
                str = ""
                var langFirst = true
                for (awd in AwardsList!!) {
                    if (langFirst) {
                        langFirst = false
                        str += awd.AwardName
                    } else {
                        str += ", " + awd.AwardName
                    }
                }
            } else {
                str = "Not Available"
            }
        } else {
            str = "Not Available"
        }

        return str
    }

    fun returnCertifications(): String {
        var str: String
        if (BoardCertificationList != null) {
            if (BoardCertificationList!!.size > 0) {
                str = ""
                var langFirst = true
                for (brd in BoardCertificationList!!) {
                    if (langFirst) {
                        langFirst = false
                        str += brd.Board
                    } else {
                        str += ", " + brd.Board
                    }
                }
            } else {
                str = "Not Available"
            }
        } else {
            str = "Not Available"
        }

        return str
    }

    /**
     * Builds one line per Days entry, each ending in "\n". A null Closed or any value other than 0
     * prints "Closed", and 0 prints the formatted start and end times. Example: StartDay "08:00"
     * and EndDay "17:30" give "8:00 AM-5:30 PM". A null Days list throws here.
     */
    fun returnHours(): String {
        var str: String
        if (HoursOfOperation != null) {
            if (HoursOfOperation!!.Days!!.size > 0) {
                str = ""
                for (dat in HoursOfOperation!!.Days!!) {

                    if (dat.Closed == null || dat.Closed != 0) {
                        str += "Closed"
                        str += "\n"
                    } else {
                        // Open days need both StartDay and EndDay, or this throws.
                        str += formatTime(dat.StartDay!!)
                        str += "-"
                        str += formatTime(dat.EndDay!!)
                        str += "\n"
                    }

                }
            } else {
                str = "Not Available"
            }
        } else {
            str = "Not Available"
        }

        return str
    }


    /**
     * Fixed names from Sunday to Saturday, one per line, with no trailing newline; they line up
     * with returnHours only when Days holds seven entries in that order.
     */
    fun returnDays(): String {
        var str = ""
        str += "Sunday"
        str += "\nMonday"
        str += "\nTuesday"
        str += "\nWednesday"
        str += "\nThursday"
        str += "\nFriday"
        str += "\nSaturday"
        return str
    }


    /**
     * Same pattern as returnAwards, but hospital names are joined by "\n", one per line.
     */
    fun returnAffiliations(): String {
        var str: String
        if (AffiliationsList != null) {
            if (AffiliationsList!!.size > 0) {
                str = ""
                var langFirst = true
                for (afil in AffiliationsList!!) {
                    if (langFirst) {
                        langFirst = false
                        str += afil.HospitalName
                    } else {
                        str += "\n" + afil.HospitalName
                    }
                }
            } else {
                str = "Not Available"
            }
        } else {
            str = "Not Available"
        }

        return str
    }

    fun returnInterests(): String {
        var str: String
        if (SpecialInterestsList != null) {
            if (SpecialInterestsList!!.size > 0) {
                str = ""
                var langFirst = true
                for (interst in SpecialInterestsList!!) {
                    if (langFirst) {
                        langFirst = false
                        str += interst.SpecialInterest
                    } else {
                        str += ", " + interst.SpecialInterest
                    }
                }
            } else {
                str = "Not Available"
            }
        } else {
            str = "Not Available"
        }

        return str
    }

    /**
     * Expects text such as "H:mm": the first two colon-separated parts must parse as integers or
     * this throws, and any later parts are ignored. Only the hour and minute of the current
     * Calendar are set, so the date does not affect the output. Example: "13:05" gives "1:05 PM"
     * and "00:30" gives "12:30 AM".
     */
    fun formatTime(time: String): String {
        val parsedDate = time.split(":")

        val parsedDateHours = parsedDate[0]
        val parsedDateMinutes = parsedDate[1]

        val cdate = Calendar.getInstance()
        cdate.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parsedDateHours))
        cdate.set(Calendar.MINUTE, Integer.parseInt(parsedDateMinutes))


        val minute = String.format("%02d", cdate.get(Calendar.MINUTE))
        // Calendar.AM_PM is 0 for morning hours and 1 for afternoon hours.
        val amPm = if (cdate.get(Calendar.AM_PM) == 0) "AM" else "PM"

        // Calendar.HOUR reports twelve o'clock as 0
        val hour = if (cdate.get(Calendar.HOUR) == 0) 12 else cdate.get(Calendar.HOUR)
        return hour.toString() + ":" + minute + " " + amPm
    }


}
