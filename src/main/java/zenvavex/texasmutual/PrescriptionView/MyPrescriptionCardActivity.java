/*
 * Shows the prescription card screen with a "Find a pharmacy" link. The link opens the shared
 * search screen, preset for a pharmacy search. The screen also wires the action bar home button
 * and back navigation, using slide animations that match how it was opened.
 */
package zenvavex.texasmutual.PrescriptionView;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import zenvavex.texasmutual.R;
import zenvavex.texasmutual.SearchMenu.SearchMenu;
import zenvavex.texasmutual.util.Util;

public class MyPrescriptionCardActivity extends AppCompatActivity {
    private TextView pharmacySearch;
    private BroadcastReceiver receiver;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_prescription_card_activity);
        Util.setupActionBar(this, true);
        SpannableString pharmacySearchString = new SpannableString("Find a pharmacy");
        ClickableSpan searchClick = new ClickableSpan(){
            @Override
            public void onClick(View view){
                Intent intent = new Intent(getBaseContext(), SearchMenu.class);
                intent.putExtra("type_of_search", getResources().getString(R.string.search_type_pharmacy));
                // These extras preset the search: the pharmacy search type, a specialty of "-1",
                // the text "Pharmacy", and treatingDoctorFlag "FALSE", the same flag the main
                // menu's provider search sends.
                intent.putExtra("passed_specialty", "-1");
                intent.putExtra("search_text", "Pharmacy");
                intent.putExtra("treatingDoctorFlag", "FALSE");
                startActivity(intent);
            }
        };
        // The span runs from index 0 to 15, exactly the 15 characters of "Find a pharmacy", so the
        // whole text is clickable. Changing the text means changing this end index too.
        pharmacySearchString.setSpan(searchClick, 0, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        pharmacySearch = (TextView)findViewById(R.id.prescription_search_button);
        pharmacySearch.setText(pharmacySearchString);
        pharmacySearch.setLinkTextColor(getResources().getColor(R.color.default_text_color_tmi));
        // LinkMovementMethod routes taps on the TextView to the ClickableSpan. Without it, the
        // span would not react to taps.
        pharmacySearch.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            // The action bar's up button goes home through Util.goHome, and the event is reported
            // as consumed so no default up handling runs.
            case android.R.id.home:
                Util.goHome(this);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Slides right on the way back, reversing the slide-left transition the main menu applies
        // when it opens this screen.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }
}
