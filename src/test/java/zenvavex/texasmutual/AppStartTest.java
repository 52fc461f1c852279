/*
 * Starts the splash screen and the main menu under Robolectric and checks them through their views
 * and the intents they start. The splash test moves the paused main looper clock by hand: 100 ms
 * for the system UI to be hidden, then 1800 ms and 200 ms on either side of the handover to the
 * main menu. The menu test compares each of the six adapter rows with parallel title and icon
 * arrays, then clicks every row through the click helper and reads the intent that the click
 * started.
 */
package zenvavex.texasmutual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zenvavex.texasmutual.MainViews.MainMenuActivity;
import zenvavex.texasmutual.PrescriptionView.MyPrescriptionCardActivity;
import zenvavex.texasmutual.SearchMenu.SearchMenu;
import zenvavex.texasmutual.SplashScreen.SplashScreenActivity;

/** The splash hands over to the main menu, whose rows open their screens. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * JUnit applies this rule around every test in the class, although neither test reads it
     * directly.
     */
    @Rule
    public final TestSupport.StandIn standIn = new TestSupport.StandIn();

    @Test
    public void splashShowsVersionHidesSystemUiAndOpensMainMenuAfterTwoSeconds() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertEquals("2.0.10", ((TextView) splash.findViewById(R.id.versionView)).getText().toString());

        View content = splash.findViewById(R.id.fullscreen_content);
        // Masking with only these two bits keeps the check to the hiding flags, so layout flags
        // that may be set both when shown and when hidden don't change the comparison.
        int hidden = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        // The hide is only checked after the looper has run for 100 ms, so nothing is expected to
        // be hidden during setup itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(hidden, content.getSystemUiVisibility() & hidden);
        // Each click on the content flips both bits: off after the first click, back on after the
        // second.
        content.performClick();
        assertEquals(0, content.getSystemUiVisibility() & hidden);
        content.performClick();
        assertEquals(hidden, content.getSystemUiVisibility() & hidden);

        // After this step 1900 ms have passed and the splash must still be running; the next 200
        // ms bring the clock to 2100 ms, by which time it has finished and started the main menu.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1800));
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(splash.isFinishing());
        assertEquals(MainMenuActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mainMenuRowsShowTitlesAndIconsAndOpenTheirScreens() {
        // setup() runs create, start and resume, so the list already has its adapter when it is
        // read.
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        ListView list = menu.findViewById(R.id.main_menu_list_view);
        String[] titles = menu.getResources().getStringArray(R.array.main_menu_titles);
        int[] icons = {R.drawable.medical_patient, R.drawable.medicalprofessional_circle, R.drawable.pharmacy,
                R.drawable.workersicon, R.drawable.employers_icons, R.drawable.providers_icon};
        assertEquals(6, list.getAdapter().getCount());
        // getCreatedFromResId reports the drawable resource each row's icon was loaded from, which
        // must equal icons[i] for the same row as titles[i].
        for (int i = 0; i < 6; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(titles[i], ((TextView) row.findViewById(R.id.button_title)).getText().toString());
            ImageView icon = row.findViewById(R.id.button_image);
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }

        // Rows 0 and 1 both open SearchMenu and differ only in their extras: row 0 passes
        // "TreatingDoctor", row 1 the provider search type plus treatingDoctorFlag "FALSE".
        Intent treating = click(list, 0);
        assertEquals(SearchMenu.class.getName(), treating.getComponent().getClassName());
        assertEquals("TreatingDoctor", treating.getStringExtra("type_of_search"));
        Intent provider = click(list, 1);
        assertEquals(SearchMenu.class.getName(), provider.getComponent().getClassName());
        assertEquals(menu.getString(R.string.search_type_provider), provider.getStringExtra("type_of_search"));
        assertEquals("FALSE", provider.getStringExtra("treatingDoctorFlag"));
        assertEquals(MyPrescriptionCardActivity.class.getName(), click(list, 2).getComponent().getClassName());
        String[] pages = {"https://www.texasmutual.com/workers/", "https://www.texasmutual.com/employers/",
                "https://www.texasmutual.com/providers/"};
        // Rows 3 to 5 open web pages, so pages[i - 3] maps row 3 to pages[0] and row 5 to
        // pages[2].
        for (int i = 3; i < 6; i++) {
            Intent web = click(list, i);
            assertEquals(Intent.ACTION_VIEW, web.getAction());
            assertEquals(pages[i - 3], web.getDataString());
        }
    }

    /**
     * The row handed to performItemClick is freshly inflated and its id is the position;
     * getNextStartedActivity removes the intent it returns, so each call sees only what this click
     * started.
     */
    private static Intent click(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
