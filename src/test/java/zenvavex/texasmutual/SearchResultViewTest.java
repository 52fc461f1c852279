/*
 * Drives the provider results screen with a search object placed in Austin and checks the found
 * count, logo, rows, provider photos, directions, the switch between icon and list layouts,
 * paging, the provider information screen, sharing a provider by text and sending the directory by
 * email or text. Page one holds 25 results plus a more-results row; loading page two appends 11
 * more for 36. Helpers find a result's position by name, build rows from the current adapter, wait
 * for the next dialog and read the StandIn server's outbox, where each send leaves a file.
 * Stopping that server makes later photo downloads and searches fail, which the fallback test
 * uses.
 */
package zenvavex.texasmutual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import zenvavex.texasmutual.Adapters.SearchResultAdapter;
import zenvavex.texasmutual.Models.SearchObject;
import zenvavex.texasmutual.Models.SearchResult;
import zenvavex.texasmutual.NewSearchResultView.SearchResultView;
import zenvavex.texasmutual.ProviderInformation.ProviderInformationActivity;

/** Results, provider information, sharing a provider, sending the directory. */
@RunWith(RobolectricTestRunner.class)
public class SearchResultViewTest {

    /**
     * Tests reach the rule's server through this field: outbox() is a directory of what share and
     * directory requests sent, and stop() makes later requests fail.
     */
    @Rule
    public final TestSupport.StandIn standIn = new TestSupport.StandIn();

    /** Starts the results screen as SearchMenu.putSearchVars does for a place found as Austin. */
    private static SearchResultView search(String network, String type, String name) throws Exception {
        // Latitude, longitude, county, state and search location describe the searched place; the
        // location string is what the screen shows as its location label.
        SearchObject o = new SearchObject();
        o.setLongitude$texasmutual(-97.7431);
        o.setLatitude$texasmutual(30.2672);
        o.setCounty$texasmutual("Travis County");
        o.setState("TX");
        // A null name leaves the name unset; the name "Nobody" is used for the search that finds
        // no results.
        if (name != null) o.setName$texasmutual(name);
        o.setNetwork$texasmutual(network);
        o.setSearchType$texasmutual(type);
        o.setSearchLocation$texasmutual("Austin, TX 78701, USA");
        // Page 1 asks for the first page only; further pages come from the more-results row.
        o.setPage$texasmutual(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultView.class);
        intent.putExtra("SearchObject", o);
        // The search object travels as the "SearchObject" extra, and setup() starts the search as
        // part of creating the screen.
        SearchResultView view = Robolectric.buildActivity(SearchResultView.class, intent).setup().get();
        // The wait ends once results have built the icon adapter, or once the latest dialog is no
        // longer a progress dialog, as when an error or no-results alert has replaced it; a null
        // latest dialog also ends it.
        TestSupport.waitFor(() -> view.getIconAdapter() != null || !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        return view;
    }

    private static ListView table(SearchResultView v) {
        return v.findViewById(R.id.result_list_table);
    }

    /**
     * While pages remain (pageCount below pageMax) the adapter's last slot is the more-results
     * row, so it is skipped: with 26 slots on page one only positions 0 to 24 are searched, and
     * after page two all 36 are.
     */
    private static int position(SearchResultView v, String name) {
        for (int i = 0; i < v.getIconAdapter().getCount() - (v.getPageCount() < v.getPageMax() ? 1 : 0); i++)
            if (name.equals(((SearchResult) v.getIconAdapter().getItem(i)).returnListNameString(false))) return i;
        throw new AssertionError(name);
    }

    /**
     * On page one position 25 is the more-results row; clicking its button loads page two, which
     * brings the adapter from 26 to 36 entries.
     */
    private static void loadPageTwo(SearchResultView v) throws Exception {
        row(v, 25).findViewById(R.id.more_results_button).performClick();
        TestSupport.waitFor(() -> table(v).getAdapter().getCount() == 36);
    }

    /**
     * Each call inflates a new view from whichever adapter the table holds now, so after a layout
     * switch the same position gives the other layout's row.
     */
    private static View row(SearchResultView v, int position) {
        return table(v).getAdapter().getView(position, null, table(v));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * The id is the drawable resource the view's image was created from, which lets logos and
     * buttons be compared by resource.
     */
    private static int drawable(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * The wait needs a dialog other than before that is also showing, so the popup that was just
     * submitted is never returned as its own outcome.
     */
    private static Dialog nextDialog(Dialog before) throws Exception {
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Idling the main looper after the click lets the work the button posted run before the caller
     * inspects dialogs or started intents.
     */
    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String message(Dialog dialog) {
        return shadowOf((AlertDialog) dialog).getMessage().toString();
    }

    /**
     * The information screen is built from the intent the results screen started last, and reading
     * it removes it from the record.
     */
    private ProviderInformationActivity openInfo(SearchResultView v) {
        return Robolectric.buildActivity(ProviderInformationActivity.class, shadowOf(v).getNextStartedActivity()).setup().get();
    }

    /**
     * Files whose names start with kind, such as "text" or "directory", are read whole and sorted
     * by file name so the list order is stable between runs.
     */
    private List<String> outbox(String kind) throws Exception {
        try (Stream<Path> files = Files.list(standIn.server.outbox())) {
            // Files.readString throws a checked exception, which a lambda in map can't throw, so
            // it is rethrown unchecked.
            return files.filter(f -> f.getFileName().toString().startsWith(kind)).sorted().map(f -> {
                try { return Files.readString(f); } catch (Exception e) { throw new RuntimeException(e); }
            }).collect(Collectors.toList());
        }
    }

    @Test
    public void resultsShowCountLogoRowsPhotoDirectionsAndListToggle() throws Exception {
        // TMI_PUB with type "Provider" yields 36 doctors across two pages and the partial logo.
        SearchResultView v = search("TMI_PUB", "Provider", null);
        assertEquals("We've found 36 Doctors.", text(v, R.id.found_providers_label));
        assertEquals(R.drawable.logo_texas_mutual_partial, drawable(v.findViewById(R.id.abLogo_Right)));
        assertEquals("Austin, TX 78701, USA", text(v, R.id.location_label));
        // The icon layout is the starting one, so the table holds the icon adapter.
        assertSame(v.getIconAdapter(), table(v).getAdapter());

        // The provider is looked up by name rather than fixed position, so the check does not
        // depend on result order.
        int gonzalez = position(v, "Maria Gonzalez, MD");
        SearchResult result = (SearchResult) v.getIconAdapter().getItem(gonzalez);
        View row = row(v, gonzalez);
        // The visible texts run in layout order: name and address block, phone, specialties,
        // languages, fax, distance, new patient status and the directions label.
        assertEquals(List.of("Maria Gonzalez, MD\nCapitol Occupational Health\n1200 Congress Ave\nSuite 300\nAustin, TX 78701\nTravis County",
                "(512) 555-0101", "Urgent Care / Treating Doctor, Occupational Medicine, Family Practice", "English, Spanish, French",
                "Fax: (512) 555-0102", "0.5 Miles", "Accepting new patients", "Directions"), TestSupport.visibleTexts(row));
        assertEquals(View.GONE, row.findViewById(R.id.referral_button_icon).getVisibility());
        // The photo arrives after the row is built; it is 110 by 110, and the row's image view
        // holds that very bitmap instance.
        TestSupport.waitFor(() -> result.getProviderImage() != null);
        assertEquals(110, result.getProviderImage().getWidth());
        assertEquals(110, result.getProviderImage().getHeight());
        assertSame(result.getProviderImage(), ((BitmapDrawable) ((ImageView) row.findViewById(R.id.provider_image)).getDrawable()).getBitmap());

        row.findViewById(R.id.directions_button).performClick();
        Intent directions = shadowOf(v).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        // The navigation target is the result's own coordinates, 30.2747,-97.7404, not the
        // searched point 30.2672,-97.7431.
        assertEquals("google.navigation:q=30.2747,-97.7404", directions.getDataString());

        // The referral provider and the facility are on page two, so it is loaded before looking
        // them up.
        loadPageTwo(v);
        View carter = row(v, position(v, "James Carter, DO"));
        assertTrue(TestSupport.visibleTexts(carter).contains("Not accepting new patients"));
        // Only a provider with a referral notice shows the referral icon, and tapping it shows the
        // notice text.
        assertEquals(View.VISIBLE, carter.findViewById(R.id.referral_button_icon).getVisibility());
        carter.findViewById(R.id.referral_button_icon).performClick();
        assertTrue(message(ShadowDialog.getLatestDialog()).startsWith("Referral required: this provider sees patients"));
        View lamar = row(v, position(v, "South Lamar Urgent Care"));
        // The facility has no fax, so its fax icon is hidden.
        assertEquals(View.GONE, lamar.findViewById(R.id.fax_number_field_icon).getVisibility());

        // Switching to the list layout marks the list button selected and swaps in the list
        // adapter, while position numbers stay the same because both adapters show the same
        // results.
        v.findViewById(R.id.list_button).performClick();
        assertEquals(R.drawable.list_button_selected, drawable(v.findViewById(R.id.list_button)));
        assertSame(v.getListAdapter(), table(v).getAdapter());
        View listRow = row(v, gonzalez);
        assertEquals("Maria Gonzalez, MD", text(listRow, R.id.provider_name_box_list));
        assertEquals("Capitol Occupational Health \n1200 Congress Ave\nSuite 300\nAustin, TX 78701\nTravis County", text(listRow, R.id.provider_info_text_box_list));
        // The network shown in list rows is the name for TMI_PUB, "Public Provider Network".
        assertEquals("Public Provider Network", text(listRow, R.id.network_text_box_list));
        assertEquals("Fax: (512) 555-0102", text(listRow, R.id.fax_number_field_list));
        v.findViewById(R.id.icon_list_button).performClick();
        assertSame(v.getIconAdapter(), table(v).getAdapter());
    }

    @Test
    public void rowOpensProviderInformationWithPhotoAndEverySection() throws Exception {
        SearchResultView v = search("TMI_PUB", "Provider", null);
        int gonzalez = position(v, "Maria Gonzalez, MD");
        SearchResult result = (SearchResult) v.getIconAdapter().getItem(gonzalez);
        View row = row(v, gonzalez);
        // Waiting for the photo before opening the information screen lets the screen show it; the
        // header, distance, address, hours and other sections are then checked one by one.
        TestSupport.waitFor(() -> result.getProviderImage() != null);
        row.findViewById(R.id.provider_info_text_box).performClick();
        ProviderInformationActivity info = openInfo(v);

        Bitmap photo = ((BitmapDrawable) ((ImageView) info.findViewById(R.id.provider_image_view_info)).getDrawable()).getBitmap();
        assertEquals(110, photo.getWidth());
        assertTrue(text(info, R.id.provider_info_box_info).endsWith("Capitol Occupational Health\nUrgent Care / Treating Doctor\n(512) 555-0101"));
        assertEquals("0.5 Miles", text(info, R.id.distance_text_box_info));
        // In the address block the county appears without the word "County".
        assertEquals("1200 Congress Ave, Suite 300\nAustin, TX 78701\nTravis", text(info, R.id.address_text_view_info));
        assertEquals("(512) 555-0102", text(info, R.id.fax_number_field));
        assertEquals("frontdesk@capitol-occhealth.example.com", text(info, R.id.email_field));
        // Hours read one line per day starting on Sunday: 10-4 on Sunday, 7-8 on the five weekdays
        // and 9-6 on Saturday.
        assertEquals("10:00 AM-4:00 PM\n" + "7:00 AM-8:00 PM\n".repeat(5) + "9:00 AM-6:00 PM\n", text(info, R.id.office_hours_field));
        assertTrue(text(info, R.id.office_hours_day_field).startsWith("Sunday\nMonday"));
        assertEquals("New Patients accepted", text(info, R.id.new_patients_field));
        assertEquals("F", text(info, R.id.gender_field));
        assertEquals("English, Spanish, French", text(info, R.id.language_field));
        assertEquals("Public Provider Network", text(info, R.id.network_affiliation_field));
        assertEquals("American Board of Family Medicine, American Board of Preventive Medicine", text(info, R.id.board_certification_field));
        assertEquals("Medical School, Residency", text(info, R.id.education_training_field));
        assertEquals("Return to work, Back injuries", text(info, R.id.special_interests_field));
        assertEquals("Community Care Award", text(info, R.id.awards_field));
        assertEquals("Central Austin Medical Center\nLakeway Regional Hospital", text(info, R.id.affiliations_field));
        assertTrue(text(info, R.id.overview_field).startsWith("Dr. Gonzalez treats work injuries"));
        assertEquals("Website : https://capitol-occhealth.example.com", text(info, R.id.related_content_site_link));
        assertEquals("Video : https://video.example.com/gonzalez-intro", text(info, R.id.related_content_video_link));
        ImageView related = info.findViewById(R.id.related_content_image);
        // The related content image loads after the screen opens, so the test waits for it before
        // going on.
        TestSupport.waitFor(() -> related.getDrawable() != null);
        info.findViewById(R.id.related_content_site_link).performClick();
        assertEquals("https://capitol-occhealth.example.com", shadowOf(info.getApplication()).getNextStartedActivity().getDataString());

        View fax = info.findViewById(R.id.fax_number_view);
        ImageView faxButton = info.findViewById(R.id.fax_number_view_button);
        // The fax section starts collapsed; one tap expands it and shows the down arrow, a second
        // collapses it.
        assertEquals(View.GONE, fax.getVisibility());
        faxButton.performClick();
        assertEquals(View.VISIBLE, fax.getVisibility());
        assertEquals(R.drawable.down_arrow, drawable(faxButton));
        faxButton.performClick();
        assertEquals(View.GONE, fax.getVisibility());
        info.findViewById(R.id.directions_button_info).performClick();
        assertEquals("google.navigation:q=30.2747,-97.7404", shadowOf(info).getNextStartedActivity().getDataString());

        // from the list view a row that the icon view never showed has no photo yet
        v.findViewById(R.id.list_button).performClick();
        // In list layout on page one the table holds 26 rows including the more-results row, so
        // count - 2 gives 24, the last real result.
        int last = table(v).getAdapter().getCount() - 2;
        SearchResult unseen = (SearchResult) v.getIconAdapter().getItem(last);
        assertNull(unseen.getProviderImage());
        row(v, last).findViewById(R.id.provider_info_text_box_list).performClick();
        info = openInfo(v);
        // Without a photo the information screen still opens and its header starts with the full
        // name.
        assertTrue(text(info, R.id.provider_info_box_info).startsWith(unseen.getProperFullName()));
    }

    @Test
    public void shareButtonTextsTheProviderOrShowsTheFailedPopup() throws Exception {
        SearchResultView v = search("TMI_PUB", "Provider", null);
        // Sharing the first provider sends one text whose file starts with the entered number and
        // ends with name, facility, phone and address lines.
        Dialog end = shareGonzalez(v);
        assertEquals("Maria Gonzalez, MD Capitol Occupational Health1200 Congress Ave\nSuite 300\nAustin, TX 78701\nTravis County",
                ((TextView) end.findViewById(R.id.share_end_text)).getText().toString());
        String sent = outbox("text").get(0);
        assertTrue(sent.startsWith("To: (512) 555-0199\n"));
        assertTrue(sent.endsWith("\n\nMaria Gonzalez, MD\nCapitol Occupational Health\n(512) 555-0101\n1200 Congress Ave\nSuite 300\nAustin, TX 78701\n"));
        // The finish button closes the ending popup.
        end.findViewById(R.id.finish_sharing_button_popup).performClick();
        assertFalse(end.isShowing());

        // a provider with a referral notice asks to continue first; a bad number fails
        loadPageTwo(v);
        // For a provider with a referral notice the share button first shows the notice, and only
        // its positive button leads on to the share popup.
        row(v, position(v, "James Carter, DO")).findViewById(R.id.provider_info_button).performClick();
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(message(notice).startsWith("Referral required"));
        press(notice, DialogInterface.BUTTON_POSITIVE);
        Dialog popup = ShadowDialog.getLatestDialog();
        ((EditText) popup.findViewById(R.id.share_phone_number_text_box)).setText("555");
        // A three-digit number ends in the failed popup and adds no file, so the outbox still
        // holds the single earlier text.
        popup.findViewById(R.id.submit_button_share_popup).performClick();
        Dialog failed = nextDialog(popup);
        assertEquals("There was an error trying to share your provider. Please try again later.",
                ((TextView) failed.findViewById(R.id.share_failed_text)).getText().toString());
        assertEquals(1, outbox("text").size());
    }

    /**
     * Opens the share popup from the first provider's share button, enters a number, submits and
     * returns the dialog that replaces the popup.
     */
    private static Dialog shareGonzalez(SearchResultView v) throws Exception {
        row(v, position(v, "Maria Gonzalez, MD")).findViewById(R.id.provider_info_button).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        ((EditText) popup.findViewById(R.id.share_phone_number_text_box)).setText("(512) 555-0199");
        popup.findViewById(R.id.submit_button_share_popup).performClick();
        return nextDialog(popup);
    }

    /**
     * Email and text sends use the same popup and the same entry box; only the title differs, and
     * it is checked before the address or number is entered.
     */
    private Dialog sendDirectory(SearchResultView v, int button, String title, String to) throws Exception {
        v.findViewById(button).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals(title, ((TextView) popup.findViewById(R.id.share_directory_popup_title)).getText().toString());
        ((EditText) popup.findViewById(R.id.share_email_text_box)).setText(to);
        popup.findViewById(R.id.submit_button_share_popup_email).performClick();
        return nextDialog(popup);
    }

    @Test
    public void emailAndTextButtonsSendTheDirectory() throws Exception {
        SearchResultView v = search("TMI_PUB", "Provider", null);
        // The email file lists the recipient, method, network, an empty specialty and 36
        // providers, the full count although only page one has been loaded.
        Dialog end = sendDirectory(v, R.id.email_result_button, "Send To Email", "worker@example.com");
        assertEquals("Your directory request has been recieved. You should receive it soon.",
                ((TextView) end.findViewById(R.id.share_end_text)).getText().toString());
        assertTrue(outbox("directory").get(0).startsWith("To: worker@example.com\nMethod: Email\nNetwork: TMI_PUB\nSpecialty: \nProviders: 36\n"));

        // The text send writes the second directory file, with method Text.
        end = sendDirectory(v, R.id.text_result_button, "Send To Text", "512-555-0199");
        assertTrue(((TextView) end.findViewById(R.id.share_end_text)).getText().toString().startsWith("Your directory request"));
        assertTrue(outbox("directory").get(1).startsWith("To: 512-555-0199\nMethod: Text\n"));

        // The incomplete address "worker@" ends in the failed popup without writing a file, so the
        // directory count stays at 2.
        Dialog failed = sendDirectory(v, R.id.email_result_button, "Send To Email", "worker@");
        assertNotNull(failed.findViewById(R.id.share_failed_text));
        assertEquals(2, outbox("directory").size());
        // After a failed directory send, sharing a single provider still succeeds.
        end = shareGonzalez(v);
        assertTrue(((TextView) end.findViewById(R.id.share_end_text)).getText().toString().startsWith("Maria Gonzalez, MD"));
    }

    @Test
    public void moreResultsRowShowsWhilePagesRemainAndPageTwoAppends() throws Exception {
        SearchResultView v = search("TMI_PUB", "Provider", null);
        // Page one shows 26 rows: 25 results plus the more-results row at position 25, whose upper
        // section is hidden.
        assertEquals(26, table(v).getAdapter().getCount());
        Object first = v.getIconAdapter().getItem(0);
        View more = row(v, 25);
        assertEquals(View.VISIBLE, more.findViewById(R.id.more_results_view).getVisibility());
        assertEquals(View.GONE, more.findViewById(R.id.upper_section_layout).getVisibility());

        v.findViewById(R.id.list_button).performClick();
        more = row(v, 25);
        assertEquals(View.VISIBLE, more.findViewById(R.id.more_results_view_list).getVisibility());
        // The list layout's more-results row has its own button; tapping it shows its progress
        // indicator until page two arrives.
        more.findViewById(R.id.more_results_button_list).performClick();
        assertEquals(View.VISIBLE, more.findViewById(R.id.more_results_progress_list).getVisibility());
        TestSupport.waitFor(() -> table(v).getAdapter().getCount() == 36);
        // Page two is appended, not swapped in: the first item is the same instance and all 36
        // items are distinct.
        assertEquals(2, v.getPageCount());
        assertSame(first, v.getIconAdapter().getItem(0));
        assertEquals(36, Stream.iterate(0, i -> i + 1).limit(36).map(v.getIconAdapter()::getItem).distinct().count());
        assertEquals("We've found 36 Doctors.", text(v, R.id.found_providers_label));

        v.findViewById(R.id.icon_list_button).performClick();
        assertSame(v.getIconAdapter(), table(v).getAdapter());
        // With both pages loaded no more-results row remains, so the icon layout also has exactly
        // 36 rows.
        assertEquals(36, table(v).getAdapter().getCount());

        // A pharmacy search on TMI01PBM finds 4 facilities on one page, so the table has 4 rows
        // with no more-results row and the full logo shows.
        SearchResultView pharmacies = search("TMI01PBM", "Pharmacy", null);
        assertEquals("We've found 4 Facilities.", text(pharmacies, R.id.found_providers_label));
        assertEquals(R.drawable.logo_texas_mutual_full, drawable(pharmacies.findViewById(R.id.abLogo_Right)));
        assertEquals(4, table(pharmacies).getAdapter().getCount());
    }

    @Test
    public void referralNoticeAsksBeforeDetailsAndNetworkNoticeCountsAsNone() throws Exception {
        SearchResultView v = search("TMI_PUB", "Provider", null);
        loadPageTwo(v);
        // Tapping the referral provider's information box shows the notice and starts nothing
        // until its positive button is pressed.
        row(v, position(v, "James Carter, DO")).findViewById(R.id.provider_info_text_box).performClick();
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(message(notice).startsWith("Referral required"));
        assertNull(shadowOf(v).getNextStartedActivity());
        press(notice, DialogInterface.BUTTON_POSITIVE);
        ProviderInformationActivity info = openInfo(v);
        // This provider is closed on Sunday and Saturday and open 8-5 on the five weekdays.
        assertEquals("Closed\n" + "8:00 AM-5:00 PM\n".repeat(5) + "Closed\n", text(info, R.id.office_hours_field));
        assertEquals("English", text(info, R.id.language_field));

        // On TMIPUB2 the logo changes, and this provider's rows act as if there were no notice: no
        // referral icon, the share button opens the share popup directly and the information box
        // starts the screen at once.
        SearchResultView second = search("TMIPUB2", "Provider", null);
        assertEquals(R.drawable.logo_work_well, drawable(second.findViewById(R.id.abLogo_Right)));
        View ramirez = row(second, position(second, "Carlos Ramirez, MD"));
        assertEquals(View.GONE, ramirez.findViewById(R.id.referral_button_icon).getVisibility());
        ramirez.findViewById(R.id.provider_info_button).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.share_phone_number_text_box));
        ShadowDialog.getLatestDialog().dismiss();
        ramirez.findViewById(R.id.provider_info_text_box).performClick();
        assertNotNull(shadowOf(second).getNextStartedActivity());
        // The list layout behaves the same way, with its referral icon hidden and the information
        // box opening the screen directly.
        second.findViewById(R.id.list_button).performClick();
        View listRow = row(second, position(second, "Carlos Ramirez, MD"));
        assertEquals(View.GONE, listRow.findViewById(R.id.referral_button_list).getVisibility());
        listRow.findViewById(R.id.provider_info_text_box_list).performClick();
        assertNotNull(shadowOf(second).getNextStartedActivity());
    }

    @Test
    public void facilityWithoutDetailsShowsNameHoursAndNotAvailable() throws Exception {
        SearchResultView v = search("TMI_PUB", "Provider", null);
        loadPageTwo(v);
        View lamar = row(v, position(v, "South Lamar Urgent Care"));
        // The facility row's first text begins with its name followed by its street line.
        assertTrue(TestSupport.visibleTexts(lamar).get(0).startsWith("South Lamar Urgent Care\n2900 S Lamar Blvd\n"));
        lamar.findViewById(R.id.provider_info_text_box).performClick();
        ProviderInformationActivity info = openInfo(v);
        // The facility's information screen still shows a 110-pixel-wide photo.
        assertEquals(110, ((BitmapDrawable) ((ImageView) info.findViewById(R.id.provider_image_view_info)).getDrawable()).getBitmap().getWidth());
        assertTrue(text(info, R.id.provider_info_box_info).startsWith("South Lamar Urgent Care\nUrgent Care / Treating Doctor\n"));
        // The facility is open around the clock, shown as the same hours on all seven days.
        assertEquals("12:00 AM-11:59 PM\n".repeat(7), text(info, R.id.office_hours_field));
        assertEquals("care@southlamar-uc.example.com", text(info, R.id.email_field));
        // Every section the facility has no data for reads "Not Available".
        for (int id : new int[] {R.id.fax_number_field, R.id.gender_field, R.id.education_training_field, R.id.awards_field,
                R.id.related_content_site_link, R.id.related_content_video_link})
            assertEquals("Not Available", text(info, id));
    }

    @Test
    public void noResultsFailedSearchAndFailedPhotoDownloadFallBack() throws Exception {
        // The name filter "Nobody" finds nothing; the no-results alert's negative button finishes
        // the screen.
        SearchResultView none = search("TMI_PUB", "Provider", "Nobody");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("There are no results to display", message(dialog));
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(none.isFinishing());

        SearchResultView v = search("TMI_PUB", "Provider", null);
        // Stopping the server after results have loaded makes the photo downloads that rows start
        // fail.
        standIn.server.stop();
        // The scan starts at index 1 and stops at the first result with a non-empty photo address,
        // so building its row starts a download that must fail.
        int i = 1;
        while (((SearchResult) v.getIconAdapter().getItem(i)).getPhoto().isEmpty()) i++;
        SearchResult result = (SearchResult) v.getIconAdapter().getItem(i);
        ImageView photo = row(v, i).findViewById(R.id.provider_image);
        TestSupport.waitFor(() -> result.getProviderImage() != null);
        // The failed download falls back to the default photo, and the row's image view ends up
        // holding that same bitmap.
        assertEquals(R.drawable.default_photo, shadowOf(result.getProviderImage()).getCreatedFromResId());
        TestSupport.waitFor(() -> photo.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) photo.getDrawable()).getBitmap() == result.getProviderImage());

        // With the server still stopped the search itself fails; the error alert's negative button
        // finishes the screen.
        SearchResultView failed = search("TMI_PUB", "Provider", null);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("There was an error while acquiring your results. Please try again later", message(dialog));
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(failed.isFinishing());
    }

    @Test
    public void hitWithoutSpecialtiesShowsNameAndPhone() {
        // A hit with an empty specialty list keeps a blank line between name and phone in the
        // information header.
        SearchResult hit = new Gson().fromJson("{\"ProperFullName\":\"Ann Lee, MD\",\"PhoneNumberFormatted\":\"(512) 555-0100\",\"SpecialtyList\":[]}", SearchResult.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProviderInformationActivity.class).putExtra("providerResult", hit);
        ProviderInformationActivity info = Robolectric.buildActivity(ProviderInformationActivity.class, intent).setup().get();
        assertEquals("Ann Lee, MD\n\n(512) 555-0100", text(info, R.id.provider_info_box_info));
        // A result built with no data returns an empty specialty string.
        assertEquals("", new SearchResult().returnSpecialty());
    }

    @Test
    public void plainResultRowShowsItsDetailsAndOnlyItsOwnDistance() {
        Gson gson = new Gson();
        // The adapter is built directly on two parsed results, without a search.
        SearchResultAdapter adapter = new SearchResultAdapter(RuntimeEnvironment.getApplication(), R.layout.search_result_row, List.of(
                gson.fromJson("{\"ProperFullName\":\"Ann Lee, MD\",\"Distance\":1.5}", SearchResult.class),
                gson.fromJson("{\"ProperFacilityName\":\"Capitol Pharmacy\",\"Distance\":null}", SearchResult.class)));
        View row = adapter.getView(0, null, null);
        // A result with only a name and distance shows just those two texts: the name line and
        // "1.5 Miles".
        assertEquals(List.of("Ann Lee, MD\n", "1.5 Miles"), TestSupport.visibleTexts(row));
        // Row 1 reuses row 0's view and has a null distance, so the earlier "1.5 Miles" must not
        // remain visible.
        assertEquals(List.of("Capitol Pharmacy\n"), TestSupport.visibleTexts(adapter.getView(1, row, null)));
    }
}
