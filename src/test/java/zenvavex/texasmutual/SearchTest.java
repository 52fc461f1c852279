/*
 * Drives the app's search screens under Robolectric and checks the SearchObject each screen hands
 * to the results screen. A server started once for the class answers the lookups. Each test sets
 * up a device (touch mode, location permission, Wi-Fi, GPS on or off) and opens a screen from the
 * main menu or from a direct Intent. It then simulates a location fix, waits for the location box
 * to fill, and presses search. Most searches end in the date-of-injury dialog, whose button is
 * picked by its label. The SearchObject is then read from the Intent the screen starts. Dialogs
 * are read through ShadowAlertDialog's latest dialog, so the helpers assume the newest dialog is
 * the one under test.
 */
package zenvavex.texasmutual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import zenvavex.texasmutual.MainViews.MainMenuActivity;
import zenvavex.texasmutual.Models.SearchObject;
import zenvavex.texasmutual.Models.SearchResult;
import zenvavex.texasmutual.NewSearchResultView.SearchResultView;
import zenvavex.texasmutual.PrescriptionView.MyPrescriptionCardActivity;
import zenvavex.texasmutual.SearchMenu.AdvancedSearchView;
import zenvavex.texasmutual.SearchMenu.SearchMenu;
import zenvavex.texasmutual.standin.StandInServer;

/** Provider, treating-doctor, pharmacy and advanced searches, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * The address the fix 30.27, -97.74 and the typed place "Austin" both resolve to. Tests use it
     * to check the prefilled box and as the expected search location.
     */
    private static final String AUSTIN = "Austin, TX 78701, USA";
    /**
     * Shared by every test in the class. offlineDeviceLookupIsReported points the app elsewhere
     * for a moment and hands the origin back to this server when it ends.
     */
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once before any test, so all tests share whatever state the server keeps.
        server = TestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        // Stopped once, after the last test in the class.
        server.stop();
    }

    @Test
    public void providerSearch() throws Exception {
        // Main-menu row 1 opens the provider search menu, with a fix in Austin that has already
        // been resolved to an address.
        SearchMenu menu = fromMainMenu(1, 30.27, -97.74);
        pickSpecialty(menu, "ortho", "Orthopedic Surgery");
        menu.findViewById(R.id.search_button_specialty).performClick();
        // Answering NO gives network TMI_PUB, and answering YES later gives TMIPUB2, so the
        // date-of-injury answer alone picks the network.
        SearchObject first = answer(menu, "NO");
        assertEquals("Provider", first.getSearchType());
        assertEquals("TMI_PUB", first.getNetwork());
        assertEquals("Orthopedic Surgery", first.getChosenSpecialty().getSpecialty());
        assertEquals(4, (int) first.getChosenSpecialty().getId());
        assertNull(first.getName());
        assertEquals(AUSTIN, first.getSearchLocation());
        assertEquals("TX", first.getState());
        assertEquals("Travis County", first.getCounty());
        // The stored point is the resolved place (30.2672), not the raw fix (30.27), so searches
        // carry the geocoded coordinates.
        assertEquals(30.2672, first.getLatitude(), 1e-9);
        assertEquals(-97.7431, first.getLongitude(), 1e-9);
        assertEquals(1, (int) first.getPage());

        // Name tab, with a place typed into its location box before the search.
        menu.findViewById(R.id.button_name_search).performClick();
        EditText name = menu.findViewById(R.id.name_box);
        name.setText("Brooks");
        // Acts as the keyboard's Done key on the name box, as a user would press it before moving
        // on.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        EditText place = menu.findViewById(R.id.location_box_name);
        // Focus goes to the place box and then back to the name box without Done. The typed
        // "Dallas" must still reach the search as a full resolved address.
        assertTrue(place.requestFocus());
        place.setText("Dallas");
        assertTrue(name.requestFocus());
        menu.findViewById(R.id.search_button_name).performClick();
        // The YES answer, checked below, switches the network to TMIPUB2 for this second search.
        SearchObject second = answer(menu, "YES");
        assertEquals("TMIPUB2", second.getNetwork());
        assertEquals("Brooks", second.getName());
        // The specialty picked earlier on the specialty tab does not carry over into a name
        // search.
        assertNull(second.getChosenSpecialty());
        assertEquals("Dallas, TX 75201, USA", second.getSearchLocation());
        assertEquals("Dallas County", second.getCounty());
    }

    @Test
    public void treatingDoctorSearch() throws Exception {
        // Main-menu row 0 opens the treating-doctor variant of the same SearchMenu, here with a
        // Houston-area fix.
        SearchMenu menu = fromMainMenu(0, 29.76, -95.37);
        // In this variant the advanced button is GONE and the name and location tabs are
        // INVISIBLE, leaving only the specialty tab.
        assertEquals(View.GONE, menu.findViewById(R.id.advanced_search_button).getVisibility());
        assertEquals(View.INVISIBLE, menu.findViewById(R.id.button_name_search).getVisibility());
        assertEquals(View.INVISIBLE, menu.findViewById(R.id.button_location_search).getVisibility());
        EditText specialty = menu.findViewById(R.id.specialty_box);
        assertEquals("Urgent Care / Treating Doctor", specialty.getText().toString());
        // The specialty is fixed to the treating-doctor entry, and the box is disabled so it
        // cannot be edited.
        assertFalse(specialty.isEnabled());
        // The specialty tab is selected explicitly before its search button is pressed.
        menu.findViewById(R.id.button_specialty_search).performClick();
        menu.findViewById(R.id.search_button_specialty).performClick();
        SearchObject search = answer(menu, "YES");
        assertEquals("TreatingDoctor", search.getSearchType());
        assertEquals("TMIPUB2", search.getNetwork());
        assertEquals("Urgent Care / Treating Doctor", search.getChosenSpecialty().getSpecialty());
        assertEquals("Harris County", search.getCounty());
    }

    @Test
    public void prescriptionCardPharmacySearch() throws Exception {
        // fromMainMenuRow does not set up the device, so it is prepared here first.
        device(true);
        // Main-menu row 2 opens the prescription card screen, not a search menu.
        MyPrescriptionCardActivity card = fromMainMenuRow(2, MyPrescriptionCardActivity.class);
        TextView link = card.findViewById(R.id.prescription_search_button);
        assertEquals("Find a pharmacy", link.getText().toString());
        // The link text is a Spanned with a ClickableSpan. Calling the first span's onClick acts
        // as a tap on the link and starts a SearchMenu.
        ClickableSpan[] spans = ((android.text.Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class);
        spans[0].onClick(link);
        // Reads the SearchMenu Intent the card screen started, builds that screen, and gives it a
        // fix in Round Rock.
        SearchMenu menu = startedWithLocation(card, 30.51, -97.68);
        menu.findViewById(R.id.search_button_specialty).performClick();
        // A pharmacy search shows no date-of-injury dialog. The results screen starts on its own
        // once the search is built, so the test waits for the started Intent.
        TestSupport.waitFor(() -> shadowOf(menu).peekNextStartedActivity() != null);
        SearchObject search = started(menu);
        assertEquals("Pharmacy", search.getSearchType());
        // Pharmacy searches use the TMI01PBM network, and their specialty is the fixed "Pharmacy"
        // entry.
        assertEquals("TMI01PBM", search.getNetwork());
        assertEquals("Pharmacy", search.getChosenSpecialty().getSpecialty());
        assertEquals("Round Rock, TX 78664, USA", search.getSearchLocation());
    }

    @Test
    public void advancedSearch() throws Exception {
        SearchMenu menu = fromMainMenu(1, 30.27, -97.74);
        menu.findViewById(R.id.advanced_search_button).performClick();
        // The advanced button starts AdvancedSearchView with an Intent. That Intent is replayed
        // here so the new screen gets the location the menu already resolved.
        Intent intent = shadowOf(menu).getNextStartedActivity();
        AdvancedSearchView advanced = Robolectric.buildActivity(AdvancedSearchView.class, intent).setup().get();
        assertEquals(AUSTIN, text(advanced, R.id.advanced_search_location_box));
        ListView specialties = advanced.findViewById(R.id.specialty_list_advanced);
        // The specialty list's adapter fills in after setup, so rows cannot be clicked until it
        // exists.
        TestSupport.waitFor(() -> specialties.getAdapter() != null);
        // Each reveal control shows one hidden input, and the name, tax ID and national ID boxes
        // must be visible before they are filled.
        for (int reveal : new int[] {R.id.reveal_name_input, R.id.reveal_tax_id_input, R.id.reveal_national_id_input})
            advanced.findViewById(reveal).performClick();
        ((EditText) advanced.findViewById(R.id.advanced_search_provider_name_box)).setText("Brooks");
        ((EditText) advanced.findViewById(R.id.advanced_search_tax_id_box)).setText("741100008");
        ((EditText) advanced.findViewById(R.id.advanced_search_national_id_box)).setText("1184700008");
        advanced.findViewById(R.id.female_radio_button).performClick();
        advanced.findViewById(R.id.new_patients_radio_button).performClick();
        ListView languages = advanced.findViewById(R.id.language_list_advanced);
        // clickRow needs the row to be an on-screen child, so the list is scrolled to place German
        // among the visible rows.
        scrollTo(languages, 4);
        clickRow(languages, "German");
        scrollTo(specialties, 8);
        clickRow(specialties, "Neurology");
        advanced.findViewById(R.id.advanced_search_search_button).performClick();
        // Searching from the advanced screen also asks the date-of-injury question. NO again gives
        // TMI_PUB.
        SearchObject search = answer(advanced, "NO");
        assertEquals("TMI_PUB", search.getNetwork());
        assertEquals(AUSTIN, search.getSearchLocation());
        assertEquals("Travis County", search.getCounty());
        assertEquals("Brooks", search.getName());
        // The typed tax ID and national ID arrive as numbers, not text.
        assertEquals(741100008, (long) search.getTaxID());
        assertEquals(1184700008, (long) search.getNationalId());
        // The radio buttons become short codes, "F" for female and the string "true" for accepting
        // new patients.
        assertEquals("F", search.getGender());
        assertEquals("true", search.getAcceptingPatients());
        // The language travels as its id in string form, and the specialty as a numeric id, not as
        // their names.
        assertEquals("5", search.getLanguage());
        assertEquals(9, (int) search.getChosenSpecialty().getId());
    }

    // ---- rules ----

    @Test
    public void deviceOutsideTexasIsRefused() throws Exception {
        // GPS is on, and the fix below lies outside Texas.
        device(true);
        SearchMenu menu = Robolectric.buildActivity(SearchMenu.class, providerIntent()).setup().get();
        fix(35.47, -97.52);
        // A fix outside the state is answered with the wrong-location dialog.
        waitForDialog("Attention!");
        assertEquals(menu.getString(R.string.wrong_location_text), dialogMessage());
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Acknowledging the dialog leaves the location box empty, and the separate no-location
        // dialog does not appear.
        assertEquals("", text(menu, R.id.location_box_specialty));
        assertFalse(menu.getNoLocationDialog().isShowing());
    }

    @Test
    public void typedPlaces() throws Exception {
        SearchMenu menu = withLocation(providerIntent(), 30.27, -97.74);
        menu.findViewById(R.id.button_location_search).performClick();
        EditText box = menu.findViewById(R.id.location_box_location);
        // Both an out-of-state city and a place that cannot be found give the same wrong-location
        // message. Each one clears the box once the dialog is acknowledged.
        for (String typed : new String[] {"Oklahoma City", "Atlantis"}) {
            box.setText(typed);
            box.onEditorAction(EditorInfo.IME_ACTION_DONE);
            waitForDialog("Attention!");
            assertEquals(typed, menu.getString(R.string.wrong_location_text), dialogMessage());
            latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            assertEquals("", box.getText().toString());
        }
        // This time the place is typed without Done, so it is checked only when search is pressed.
        assertTrue(box.requestFocus());
        box.setText("Atlantis");
        menu.findViewById(R.id.search_button_location).performClick();
        // Pressing search first shows the wrong-location dialog. The date-of-injury question still
        // follows, and only after it does an "Alert!" appear, with no results screen started.
        waitForDialog("Attention!");
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForDialog("Date of Injury");
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Alert!", dialogTitle());
        assertNull(shadowOf(menu).getNextStartedActivity());
        // A bare ZIP code with Done resolves to a full address. That happens after a lookup, so
        // the test waits for the box text to change.
        box.setText("78205");
        box.onEditorAction(EditorInfo.IME_ACTION_DONE);
        TestSupport.waitFor(() -> box.getText().toString().equals("San Antonio, TX 78205, USA"));
        menu.findViewById(R.id.search_button_location).performClick();
        SearchObject search = answer(menu, "NO");
        assertEquals("Bexar County", search.getCounty());
        // The stored latitude is that of the resolved city, 29.4241.
        assertEquals(29.4241, search.getLatitude(), 1e-9);
        // Location-tab searches carry no specialty.
        assertNull(search.getChosenSpecialty());
    }

    @Test
    public void noLocationStartsNoSearch() throws Exception {
        // With GPS off, no fix ever arrives, and setup itself shows the can't-locate error as the
        // first dialog.
        device(false);
        SearchMenu menu = Robolectric.buildActivity(SearchMenu.class, providerIntent()).setup().get();
        AlertDialog error = (AlertDialog) ShadowAlertDialog.getShownDialogs().get(0);
        assertEquals(menu.getString(R.string.error_can_not_locate), shadowOf(error).getMessage().toString());
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Search is still allowed, and the date-of-injury dialog still appears. Answering it
        // yields an "Alert!" about having no location, and nothing is started.
        menu.findViewById(R.id.search_button_specialty).performClick();
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Alert!", dialogTitle());
        assertTrue(dialogMessage().startsWith("There is currently no location to search with."));
        assertNull(shadowOf(menu).getNextStartedActivity());
    }

    @Test
    public void specialtyFilter() throws Exception {
        SearchMenu menu = withLocation(providerIntent(), 30.27, -97.74);
        EditText box = menu.findViewById(R.id.specialty_box);
        ListView list = menu.findViewById(R.id.specialty_filter_list);
        // Matching ignores case: "MEDIC" lists the three specialties containing "medic" in the
        // order shown.
        typeUntilListed(box, list, "MEDIC");
        assertEquals(List.of("Occupational Medicine", "Internal Medicine", "Physical Medicine and Rehabilitation"), rows(list));
        box.setText("zzz");
        // Text that matches nothing leaves an empty list, not a hidden one.
        assertEquals(List.of(), rows(list));
        box.setText("medic");
        // Position 1 of the filtered list for "medic" is "Internal Medicine". Picking it fills the
        // box and hides the list holder.
        list.performItemClick(null, 1, 1);
        assertEquals("Internal Medicine", box.getText().toString());
        assertEquals(View.GONE, menu.findViewById(R.id.specialty_list_view_holder).getVisibility());
        // Clearing the box does not show the list again.
        box.setText("");
        assertEquals(View.GONE, menu.findViewById(R.id.specialty_list_view_holder).getVisibility());
        // An empty specialty box searches with no specialty at all.
        menu.findViewById(R.id.search_button_specialty).performClick();
        assertNull(answer(menu, "NO").getChosenSpecialty());
    }

    @Test
    public void advancedTogglesAndClear() throws Exception {
        device(true);
        // Opened without any location from the menu, so its location box starts empty.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdvancedSearchView.class);
        AdvancedSearchView advanced = Robolectric.buildActivity(AdvancedSearchView.class, intent).setup().get();
        View reveal = advanced.findViewById(R.id.reveal_tax_id_input);
        View taxBox = advanced.findViewById(R.id.advanced_search_tax_box_view);
        // Each press of a reveal control flips its input between VISIBLE and GONE.
        reveal.performClick();
        assertEquals(View.VISIBLE, taxBox.getVisibility());
        reveal.performClick();
        assertEquals(View.GONE, taxBox.getVisibility());

        RadioButton male = advanced.findViewById(R.id.male_radio_button);
        RadioButton female = advanced.findViewById(R.id.female_radio_button);
        // The gender buttons act as one group that can be left empty. Checking female unchecks
        // male, and pressing the checked button again clears both, leaving gender null.
        male.performClick();
        female.performClick();
        assertTrue(female.isChecked() && !male.isChecked());
        female.performClick();
        assertFalse(female.isChecked() || male.isChecked());
        assertNull(advanced.getChosenGender());
        RadioButton newPatients = advanced.findViewById(R.id.new_patients_radio_button);
        // The new-patients button likewise unchecks on a second press.
        newPatients.performClick();
        newPatients.performClick();
        assertFalse(newPatients.isChecked());

        // With no place in the box, search stops at an "Attention!" dialog and no date-of-injury
        // question is shown.
        advanced.findViewById(R.id.advanced_search_search_button).performClick();
        assertEquals("Attention!", dialogTitle());
        assertTrue(dialogMessage().startsWith("There is no location to search with."));
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        ListView languages = advanced.findViewById(R.id.language_list_advanced);
        ListView specialties = advanced.findViewById(R.id.specialty_list_advanced);
        TestSupport.waitFor(() -> specialties.getAdapter() != null);
        // Only one language can be chosen. Picking Korean after Spanish replaces it, and the
        // chosen id becomes 8.
        clickRow(languages, "Spanish");
        scrollTo(languages, 6);
        clickRow(languages, "Korean");
        assertEquals(8, (int) advanced.getChosenLanguage());
        scrollTo(specialties, 5);
        // The specialty list also keeps one choice. Family Practice replaces Chiropractic, with id
        // 3.
        clickRow(specialties, "Chiropractic");
        scrollTo(specialties, 0);
        clickRow(specialties, "Family Practice");
        assertEquals(3, (int) advanced.getChosenSpecialty().getId());
        ((EditText) advanced.findViewById(R.id.advanced_search_tax_id_box)).setText("741100005");
        ((EditText) advanced.findViewById(R.id.advanced_search_national_id_box)).setText("1184700005");
        // Clear resets the chosen language and specialty and empties the ID boxes.
        advanced.findViewById(R.id.advanced_search_clear_button).performClick();
        assertNull(advanced.getChosenLanguage());
        assertNull(advanced.getChosenSpecialty());
        assertEquals("", text(advanced, R.id.advanced_search_tax_id_box));

        EditText place = advanced.findViewById(R.id.advanced_search_location_box);
        // A typed place outside Texas is refused at search time, and no results screen starts.
        place.setText("Oklahoma City");
        advanced.findViewById(R.id.advanced_search_search_button).performClick();
        waitForDialog("Attention!");
        assertEquals(advanced.getString(R.string.wrong_location_text), dialogMessage());
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(shadowOf(advanced).getNextStartedActivity());
        // After Clear, a valid place gives a search with no tax ID, national ID, language or
        // specialty.
        place.setText("Houston");
        advanced.findViewById(R.id.advanced_search_search_button).performClick();
        SearchObject search = answer(advanced, "YES");
        assertEquals("TMIPUB2", search.getNetwork());
        assertEquals("Harris County", search.getCounty());
        assertNull(search.getTaxID());
        assertNull(search.getNationalId());
        assertNull(search.getLanguage());
        assertNull(search.getChosenSpecialty());
    }

    @Test
    public void advancedLanguageSearchFindsOnlyItsSpeakers() throws Exception {
        device(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdvancedSearchView.class);
        AdvancedSearchView advanced = Robolectric.buildActivity(AdvancedSearchView.class, intent).setup().get();
        ListView languages = advanced.findViewById(R.id.language_list_advanced);
        TestSupport.waitFor(() -> languages.getAdapter() != null);
        clickRow(languages, "Spanish");
        ((EditText) advanced.findViewById(R.id.advanced_search_location_box)).setText("Austin");
        advanced.findViewById(R.id.advanced_search_search_button).performClick();
        // The SearchObject from the advanced screen is passed straight to SearchResultView under
        // the same extra key the screens use.
        intent = new Intent(advanced, SearchResultView.class).putExtra("SearchObject", answer(advanced, "NO"));
        SearchResultView results = Robolectric.buildActivity(SearchResultView.class, intent).setup().get();
        // Results arrive after setup, so the test waits until the icon adapter exists.
        TestSupport.waitFor(() -> results.getIconAdapter() != null);
        int count = results.getIconAdapter().getCount();
        // Expects from 2 to 24 results, and every one of them must list Spanish among its
        // languages.
        assertTrue(count > 1 && count < 25);
        for (int i = 0; i < count; i++)
            assertTrue(((SearchResult) results.getIconAdapter().getItem(i)).returnLanguages().contains("Spanish"));
    }

    @Test
    public void cancelWithoutALookupClosesTheDialog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // Both Wi-Fi and mobile are reported as disconnected, so the screen cannot look anything
        // up. The no-location dialog must still close on its positive button.
        for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE})
            shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, type, 0, false, NetworkInfo.State.DISCONNECTED));
        cancel(Robolectric.buildActivity(SearchMenu.class, providerIntent()).setup().get());
        // Second case: mobile network info is removed entirely (null) instead of being
        // disconnected.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        cancel(Robolectric.buildActivity(SearchMenu.class, providerIntent()).setup().get());

        // device(true) restores Wi-Fi and grants the permission, and the denial that follows makes
        // the screen ask for it.
        device(true);
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SearchMenu refused = Robolectric.buildActivity(SearchMenu.class, providerIntent()).setup().get();
        // Replays a denial using the request code the screen itself used, as the system would
        // after the user refuses.
        refused.onRequestPermissionsResult(shadowOf(refused).getLastRequestedPermission().requestCode,
                new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("Attention!", dialogTitle());
        // A refused permission also leads to the no-location dialog, and cancelling it leaves the
        // box empty.
        cancel(refused);
        refused.finish();
    }

    @Test
    public void typedPlaceKeptWhenFocusMoves() throws Exception {
        SearchMenu menu = withLocation(providerIntent(), 30.27, -97.74);
        // The same case as the name tab in providerSearch, on the specialty tab's own location
        // box.
        EditText place = menu.findViewById(R.id.location_box_specialty);
        assertTrue(place.requestFocus());
        place.setText("Dallas");
        // Moving focus away, without Done, must keep "Dallas" and resolve it in time for the
        // search.
        assertTrue(menu.findViewById(R.id.specialty_box).requestFocus());
        menu.findViewById(R.id.search_button_specialty).performClick();
        assertEquals("Dallas, TX 75201, USA", answer(menu, "NO").getSearchLocation());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void networkFixWithCommaDecimals() throws Exception {
        // GPS is off, so only the network provider enabled below can supply the fix.
        device(false);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        SearchMenu menu = Robolectric.buildActivity(SearchMenu.class, providerIntent()).setup().get();
        fix(LocationManager.NETWORK_PROVIDER, 30.27, -97.74);
        TestSupport.waitFor(() -> text(menu, R.id.location_box_specialty).equals(AUSTIN));
    }

    @Test
    public void offlineDeviceLookupIsReported() throws Exception {
        device(true);
        SearchMenu menu = Robolectric.buildActivity(SearchMenu.class, providerIntent()).setup().get();
        // A system property points the app's origin at an address with no server, so the lookup
        // after the fix fails and the can't-locate error is shown.
        System.setProperty("texasmutual.origin", "http://127.0.0.1:9");
        try {
            fix(30.27, -97.74);
            waitForDialog("Attention!");
            assertEquals(menu.getString(R.string.error_can_not_locate), dialogMessage());
        } finally {
            // Puts the origin back to the shared server in finally, so later tests get working
            // lookups even if an assertion above fails.
            server.useAsOrigin();
        }
    }

    @Test
    public void advancedSearchAgainWithFewerFilters() throws Exception {
        device(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdvancedSearchView.class);
        // The controller is kept so the screen can be taken through a stop and restart below.
        ActivityController<AdvancedSearchView> screen = Robolectric.buildActivity(AdvancedSearchView.class, intent).setup();
        AdvancedSearchView advanced = screen.get();
        ListView languages = advanced.findViewById(R.id.language_list_advanced);
        TestSupport.waitFor(() -> languages.getAdapter() != null);
        // Scrolling alone picks no language, which is why the second search has a null language.
        scrollTo(languages, 3);
        ((EditText) advanced.findViewById(R.id.advanced_search_location_box)).setText("Austin");
        EditText tax = advanced.findViewById(R.id.advanced_search_tax_id_box);
        tax.setText("741100008");
        ((EditText) advanced.findViewById(R.id.advanced_search_national_id_box)).setText("2184700008");
        advanced.findViewById(R.id.female_radio_button).performClick();
        advanced.findViewById(R.id.advanced_search_search_button).performClick();
        // 2184700008 is above Java's int maximum of 2147483647, so the national ID must travel as
        // a long without being cut short.
        assertEquals(2184700008L, (long) answer(advanced, "NO").getNationalId());
        // Pauses, stops, saves state, restarts and resumes the same screen, whose inputs must keep
        // their values.
        screen.pause().stop().saveInstanceState(new Bundle()).restart().resume();
        tax.setText("");
        // Pressing the checked female button again clears the gender, so the second search has no
        // gender.
        advanced.findViewById(R.id.female_radio_button).performClick();
        advanced.findViewById(R.id.advanced_search_search_button).performClick();
        SearchObject again = answer(advanced, "NO");
        assertNull(again.getTaxID());
        assertNull(again.getGender());
        assertNull(again.getLanguage());
        // The national ID, left untouched, is kept across the restart and appears in the second
        // search.
        assertEquals(2184700008L, (long) again.getNationalId());
        // Clear also empties the location box, so the next search reports that there is no
        // location.
        advanced.findViewById(R.id.advanced_search_clear_button).performClick();
        advanced.findViewById(R.id.advanced_search_search_button).performClick();
        assertTrue(dialogMessage().startsWith("There is no location to search with."));
    }

    /**
     * Closes the screen's no-location dialog with its positive button, with no lookup, then checks
     * that it has gone and the location box is empty.
     */
    private static void cancel(SearchMenu menu) {
        menu.getNoLocationDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(menu.getNoLocationDialog().isShowing());
        assertEquals("", text(menu, R.id.location_box_specialty));
    }

    // ---- the device, the screens ----

    /** A touch screen, location permission granted, a Wi-Fi connection, GPS on or off. */
    private static void device(boolean gps) {
        // Touch mode makes taps behave as on a touch screen.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // GPS is set per call, so tests that need no fix pass false and receive none.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
    }

    private static LocationManager locationManager() {
        return RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
    }

    private static void fix(double lat, double lng) {
        fix(LocationManager.GPS_PROVIDER, lat, lng);
    }

    /**
     * Simulates a fix from the given provider, stamped with the current time.
     */
    private static void fix(String provider, double lat, double lng) {
        Location location = new Location(provider);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        shadowOf(locationManager()).simulateLocation(location);
    }

    private static Intent providerIntent() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchMenu.class);
        // The screen reads its search type from the "type_of_search" extra, and "Provider" gives
        // the full provider menu.
        intent.putExtra("type_of_search", "Provider");
        return intent;
    }

    /** A main-menu row, and the activity it starts. */
    private static <T extends android.app.Activity> T fromMainMenuRow(int row, Class<T> started) {
        MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        ListView rows = main.findViewById(R.id.main_menu_list_view);
        // Taps the row by passing a real row view from the adapter, using the row index as both
        // position and id.
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Checks that the row started the expected screen before building it from that Intent.
        assertEquals(started.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(started, intent).setup().get();
    }

    /** The search menu a main-menu row starts, once the device's fix has been placed. */
    private static SearchMenu fromMainMenu(int row, double lat, double lng) throws Exception {
        device(true);
        SearchMenu menu = fromMainMenuRow(row, SearchMenu.class);
        fix(lat, lng);
        // The box shows an address ending in ", USA" only once the fix has been resolved, so this
        // wait marks the screen as ready.
        TestSupport.waitFor(() -> text(menu, R.id.location_box_specialty).endsWith(", USA"));
        // A resolved fix must not leave the no-location dialog showing.
        assertFalse(menu.getNoLocationDialog().isShowing());
        return menu;
    }

    private static SearchMenu startedWithLocation(android.app.Activity from, double lat, double lng) throws Exception {
        // Takes the Intent the given screen last started, which must be a SearchMenu, so any
        // extras it carries reach the new screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(SearchMenu.class.getName(), intent.getComponent().getClassName());
        return withLocation(intent, lat, lng);
    }

    /**
     * The same setup as fromMainMenu, but for any Intent, such as providerIntent() or one taken
     * from another screen.
     */
    private static SearchMenu withLocation(Intent intent, double lat, double lng) throws Exception {
        device(true);
        SearchMenu menu = Robolectric.buildActivity(SearchMenu.class, intent).setup().get();
        fix(lat, lng);
        TestSupport.waitFor(() -> text(menu, R.id.location_box_specialty).endsWith(", USA"));
        return menu;
    }

    /** Types into the specialty box until the specialty list has loaded and the filter shows rows. */
    private static void typeUntilListed(EditText box, ListView list, String typed) throws Exception {
        // The text is set again each time the condition is checked. If the list loads after the
        // first typing, the next setText filters it again.
        TestSupport.waitFor(() -> {
            box.setText(typed);
            return list.getAdapter() != null && list.getAdapter().getCount() > 0;
        });
    }

    private static void pickSpecialty(SearchMenu menu, String typed, String expected) throws Exception {
        EditText box = menu.findViewById(R.id.specialty_box);
        ListView list = menu.findViewById(R.id.specialty_filter_list);
        typeUntilListed(box, list, typed);
        // The typed text must match exactly one specialty, which is then picked at position 0.
        assertEquals(List.of(expected), rows(list));
        list.performItemClick(null, 0, 0);
        assertEquals(expected, box.getText().toString());
    }

    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.text_name)).getText().toString());
        return rows;
    }

    private static void scrollTo(ListView list, int position) {
        // setSelection moves the list, and idling the main looper lets it lay out the new visible
        // rows.
        list.setSelection(position);
        idle();
    }

    /** Clicks the advanced screen's list row whose name is shown, as a tap on it does. */
    private static void clickRow(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Both advanced lists use the selector_cell_language view for their row names.
            if (((TextView) row.findViewById(R.id.selector_cell_language)).getText().toString().equals(name)) {
                // Child index is position minus the first visible one: position 8 with position 5
                // at the top is child 3. A row that is off screen gives null, and the assertion
                // then fails with its name.
                View shown = list.getChildAt(i - list.getFirstVisiblePosition());
                assertNotNull(name + " not shown", shown);
                list.performItemClick(shown, i, list.getAdapter().getItemId(i));
                return;
            }
        }
        // Reached only when no row has that name.
        throw new AssertionError("no row " + name);
    }

    /** Answers the date-of-injury dialog and returns the search the results screen is started with. */
    private static SearchObject answer(android.app.Activity activity, String label) throws Exception {
        waitForDialog("Date of Injury");
        AlertDialog dialog = latestDialog();
        assertEquals("Was your date of injury after December 31, 2017?", dialogMessage());
        // Picks whichever button shows the label: if the positive button reads "YES" and the label
        // is "NO", the negative button is used.
        int which = dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString().equals(label)
                ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE;
        assertEquals(label, dialog.getButton(which).getText().toString());
        dialog.getButton(which).performClick();
        // Running the main looper lets the click handler finish and start the results screen.
        idle();
        return started(activity);
    }

    private static SearchObject started(android.app.Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no search started", intent);
        assertEquals(SearchResultView.class.getName(), intent.getComponent().getClassName());
        // The search travels as a Serializable extra under the "SearchObject" key.
        return (SearchObject) intent.getSerializableExtra("SearchObject");
    }

    private static void waitForDialog(String title) throws Exception {
        // Checks both the title and that the dialog is showing, since the latest dialog may be an
        // earlier one already dismissed.
        TestSupport.waitFor(() -> title.equals(dialogTitle()) && latestDialog().isShowing());
    }

    private static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String dialogTitle() {
        AlertDialog dialog = latestDialog();
        // Null when no dialog has been shown or the latest one has no title.
        return dialog == null || shadowOf(dialog).getTitle() == null ? null : shadowOf(dialog).getTitle().toString();
    }

    private static String dialogMessage() {
        return shadowOf(latestDialog()).getMessage().toString();
    }

    private static String text(android.app.Activity activity, int id) {
        // Reads any TextView or EditText on the screen as plain text.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
