/*
 * Opens each resource screen from an explicit intent and checks what it shows and where its taps
 * lead. Injured worker sections are reached by clicking menu rows and building the content screen
 * from the intent the click produced. Employer rows and body part videos are compared against
 * string arrays looked up by resource name, and their link taps are read through clickAndWait
 * because the intent may be started some time after the click. The helpers at the end click rows,
 * wait for the started intent and find the clickable span that covers a phrase.
 */
package zenvavex.texasmutual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import zenvavex.texasmutual.EmployerResources.EmployerResourcesActivity;
import zenvavex.texasmutual.InjuredWorkersViews.InjuredWorkerContentActivity;
import zenvavex.texasmutual.InjuredWorkersViews.InjuredWorkerMenuActivity;
import zenvavex.texasmutual.ProviderResources.BodyPartVideoListActivity;
import zenvavex.texasmutual.SearchMenu.SearchMenu;

/** The resource screens, each started by its explicit intent. */
@RunWith(RobolectricTestRunner.class)
public class ResourceScreensTest {

    /**
     * Each name, lowercased, is the prefix of a pair of string arrays; for example "Knee" leads to
     * knee_titles and knee_links.
     */
    private static final String[] PARTS = {"Shoulder", "Elbow", "Wrist", "Hand", "Spine", "Hip", "Knee", "Ankle", "Foot"};

    @Test
    public void injuredWorkerMenuOpensEachSectionWithItsLinkAndDownload() {
        InjuredWorkerMenuActivity menu = Robolectric.buildActivity(InjuredWorkerMenuActivity.class).setup().get();
        ListView list = menu.findViewById(R.id.injured_worker_list);
        String[] titles = menu.getResources().getStringArray(R.array.injured_worker_resources_sections);
        // texts and photos are indexed like the section titles, so entry i belongs to menu row i.
        int[] texts = {R.string.iw_whatdoido, R.string.iw_returntowork, R.string.iw_safety, R.string.iw_network,
                R.string.iw_rights, R.string.iw_responsibilities};
        // The 0 at index 3 is never compared, because section 3 takes the other branch below,
        // where its photo must be hidden.
        int[] photos = {R.drawable.iw_photo_whatdoido, R.drawable.iw_photo_rtw, R.drawable.iw_photo_safety, 0,
                R.drawable.iw_photo_network, R.drawable.iw_photo_responsibilities};
        assertEquals(6, list.getAdapter().getCount());
        for (int i = 0; i < 6; i++) {
            Intent open = click(list, i);
            assertEquals(InjuredWorkerContentActivity.class.getName(), open.getComponent().getClassName());
            // Building the content screen from the intent the click started carries over the
            // extras that choose the section.
            Activity section = Robolectric.buildActivity(InjuredWorkerContentActivity.class, open).setup().get();
            // The root view of the section title is the whole window, so a text anywhere on the
            // screen counts as shown.
            List<String> shown = TestSupport.visibleTexts(section.findViewById(R.id.section_title).getRootView());
            assertTrue(shown.contains(titles[i]));
            assertTrue(shown.contains(section.getString(texts[i])));
            ImageView photo = section.findViewById(R.id.section_image);
            LinearLayout content = section.findViewById(R.id.section_content);
            // Only section 0 has an in-text link: its first content child carries a span over the
            // phrase, and running that span's onClick must start a provider search.
            if (i == 0) {
                TextView text = (TextView) content.getChildAt(0);
                linkOn(text, "Click here to find a network provider.").onClick(text);
                Intent search = shadowOf(section).getNextStartedActivity();
                assertEquals(SearchMenu.class.getName(), search.getComponent().getClassName());
                assertEquals(section.getString(R.string.search_type_provider), search.getStringExtra("type_of_search"));
            }
            // Section 3 has no photo and instead offers a download: clicking its first content
            // child opens a PDF through a view intent.
            if (i == 3) {
                assertEquals(View.GONE, photo.getVisibility());
                content.getChildAt(0).performClick();
                Intent pdf = shadowOf(section).getNextStartedActivity();
                assertEquals(Intent.ACTION_VIEW, pdf.getAction());
                assertEquals("https://secure.carrier.example/safe/NONR.pdf", pdf.getDataString());
            } else {
                assertEquals(photos[i], shadowOf(photo.getDrawable()).getCreatedFromResId());
            }
        }
    }

    @Test
    public void employerRowsShowThumbnailAndTitleAndOpenTheirLinks() throws Exception {
        ActivityController<EmployerResourcesActivity> controller =
                Robolectric.buildActivity(EmployerResourcesActivity.class).setup();
        EmployerResourcesActivity screen = controller.get();
        ListView list = screen.findViewById(R.id.er_list_view);
        // Each array describes one row as the checks below read it: index 0 is the link, 1 the
        // drawable name of the thumbnail and 2 the title.
        int[] arrays = {R.array.er_report, R.array.er_network, R.array.er_assign, R.array.er_investigate,
                R.array.er_liability, R.array.er_compensable};
        assertEquals(6, list.getAdapter().getCount());
        for (int i = 0; i < 6; i++) {
            String[] entry = screen.getResources().getStringArray(arrays[i]);
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(entry[2], ((TextView) row.findViewById(R.id.video_title)).getText().toString());
            ImageView thumb = row.findViewById(R.id.video_thumbnail);
            // The thumbnail name is turned into a drawable id by looking it up by name;
            // getIdentifier gives 0 for an unknown name, which would not match a real thumbnail.
            assertEquals(screen.getResources().getIdentifier(entry[1], "drawable", screen.getPackageName()),
                    shadowOf(thumb.getDrawable()).getCreatedFromResId());
        }
        // Position 2 is the er_assign row, so the opened link must be that array's first item.
        Intent link = clickAndWait(list, 2);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(screen.getResources().getStringArray(R.array.er_assign)[0], link.getDataString());
        // A dialog is showing after the tap; taking the screen through pause, stop, restart, start
        // and resume must leave it closed, so it does not outlive the trip to the opened link.
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        controller.pause().stop().restart().start().resume();
        assertFalse(wait.isShowing());
    }

    /** Each part has its own branch and arrays: every row shows a title, time and thumbnail and opens its link. */
    @Test
    public void everyBodyPartListsEachOfItsVideosAndLinks() throws Exception {
        // Each part gets a fresh list screen with LISTTYPE set to the part's name.
        for (String part : PARTS) {
            BodyPartVideoListActivity screen = openList(part);
            ListView list = screen.findViewById(R.id.body_list_view);
            String prefix = part.toLowerCase();
            String[] titles = array(screen, prefix + "_titles");
            String[] links = array(screen, prefix + "_links");
            // Requiring at least one title stops an empty array from passing the row loop without
            // testing anything.
            assertTrue(part, titles.length > 0);
            assertEquals(part, titles.length, list.getAdapter().getCount());
            for (int i = 0; i < titles.length; i++) {
                View row = list.getAdapter().getView(i, null, list);
                assertEquals(titles[i], ((TextView) row.findViewById(R.id.body_video_title)).getText().toString());
                // Only the timer text being non-empty is checked; its value is not compared.
                assertFalse(((TextView) row.findViewById(R.id.timer_title)).getText().toString().isEmpty());
                assertTrue(((ImageView) row.findViewById(R.id.body_video_image)).getDrawable() != null);
                // The click on row i must open links[i], the same index as its title.
                assertEquals(links[i], clickAndWait(list, i).getDataString());
            }
        }
    }

    /**
     * LISTTYPE receives the part name as written in PARTS, such as "Hip", not the lowercase prefix
     * used for the arrays.
     */
    private static BodyPartVideoListActivity openList(String part) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BodyPartVideoListActivity.class)
                .putExtra(BodyPartVideoListActivity.LISTTYPE, part);
        return Robolectric.buildActivity(BodyPartVideoListActivity.class, intent).setup().get();
    }

    /**
     * getIdentifier returns 0 for a missing name and getStringArray then throws, so an absent
     * array fails the test instead of yielding an empty list.
     */
    private static String[] array(Activity activity, String name) {
        return activity.getResources().getStringArray(
                activity.getResources().getIdentifier(name, "array", activity.getPackageName()));
    }

    /**
     * Started intents are read from the application's record, so it doesn't matter which context
     * started them; the call also removes the intent it returns.
     */
    private static Intent click(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * getNextStartedActivity removes what it returns, so the condition stores the intent in a
     * one-element array, which a lambda may assign into; calling it again after the wait would
     * return null.
     */
    private static Intent clickAndWait(ListView list, int position) throws InterruptedException {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Intent[] started = new Intent[1];
        TestSupport.waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    /** The link a tap on phrase reaches: the text must route taps to its spans, and one span must cover phrase. */
    private static ClickableSpan linkOn(TextView text, String phrase) {
        // Without LinkMovementMethod the TextView would not route taps to its spans, so finding a
        // span alone would not show that the link can be tapped.
        assertTrue(text.getMovementMethod() instanceof LinkMovementMethod);
        Spanned spanned = (Spanned) text.getText();
        // indexOf gives -1 when the phrase is absent; then no span starts there and the helper
        // ends with the AssertionError.
        int start = spanned.toString().indexOf(phrase);
        // getSpans returns every span that overlaps the range, so only a span that starts and ends
        // exactly on the phrase is accepted.
        for (ClickableSpan span : spanned.getSpans(start, start + phrase.length(), ClickableSpan.class)) {
            if (spanned.getSpanStart(span) == start && spanned.getSpanEnd(span) == start + phrase.length()) return span;
        }
        throw new AssertionError("no link on " + phrase);
    }
}
