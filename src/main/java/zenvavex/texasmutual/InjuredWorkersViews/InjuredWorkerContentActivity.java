/*
 * Shows one injured-worker section, chosen by the index passed under PASSED_ID. The title comes
 * from the same section-title array the menu uses, and the body is a single text view, plus an
 * image or a download button, picked by that index. Section 0 turns a fixed sentence in its text
 * into a link that opens the provider search with preset extras. Section 3 hides the image and
 * adds a button that opens a PDF. Any other index shows an error toast and closes the screen.
 */
package zenvavex.texasmutual.InjuredWorkersViews;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import zenvavex.texasmutual.R;
import zenvavex.texasmutual.SearchMenu.SearchMenu;
import zenvavex.texasmutual.util.MyImageButton;
import zenvavex.texasmutual.util.Util;

public class InjuredWorkerContentActivity extends AppCompatActivity{
	
	private TextView title;
	private ImageView img;
	private LinearLayout content;
	private BroadcastReceiver receiver;
	public static final String PASSED_ID = "passed-id";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_injured_worker_content);
		Util.setupActionBar(this, true);
		
		title = (TextView) findViewById(R.id.section_title);
		img = (ImageView) findViewById(R.id.section_image);
		content = (LinearLayout) findViewById(R.id.section_content);
		
		String[] titles = getResources().getStringArray(R.array.injured_worker_resources_sections);
		// Defaults to 0 when the extra is missing, so a launch without it shows the first section.
		int sectionId = getIntent().getIntExtra(PASSED_ID, 0);
		// Titles and branches share this index, so the array order must match the branch numbering
		// below.
		String sectionTitleText = titles[sectionId];
		title.setText(sectionTitleText);

		// These params are shared by the text view and by the section 3 button; setMargins takes
		// pixel values.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(15, 5, 15, 5);
		TextView sectionContentText = new TextView(this);
		sectionContentText.setTextColor(getResources().getColor(R.color.default_text_color_tmi));
		sectionContentText.setLinkTextColor(getResources().getColor(R.color.default_text_color_tmi));
		// Linkify.ALL turns web addresses, email addresses, phone numbers and map addresses in the
		// text into links.
		sectionContentText.setAutoLinkMask(Linkify.ALL);
		sectionContentText.setLayoutParams(params);
		
		if(sectionId == 0){ // what do i do
			img.setImageResource(R.drawable.iw_photo_whatdoido);
			String txt = getResources().getString(R.string.iw_whatdoido);
			SpannableString spannableString = new SpannableString(txt);
			// Clicking opens SearchMenu as a provider search. The extras carry fixed specialty and
			// subspecialty id lists as comma-separated strings, a treating-doctor flag and the
			// search text.
			ClickableSpan clickableSpan = new ClickableSpan(){
				@Override
			    public void onClick(View textView) {
					Intent doctorSearchIntent = new Intent(
							InjuredWorkerContentActivity.this.getBaseContext(),
							SearchMenu.class);
					// send passed value as full provider type
					doctorSearchIntent
							.putExtra(
									"type_of_search",
									getResources()
											.getString(
													R.string.search_type_provider));
					// send passed value as full provider Specialty
					doctorSearchIntent
							.putExtra(
									"passed_specialty",
									"10,5");
					// send passed value as full provider SubSpecialty
					doctorSearchIntent
							.putExtra(
									"passed_subspecialty",
									"48,50,89,95,187,192,197,239,279,287");
					doctorSearchIntent.putExtra(
							"treatingDoctorFlag", "TRUE");
					doctorSearchIntent.putExtra(
							"search_text", "Physician");
					startActivity(doctorSearchIntent);
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
				};
			};
			
			// The span covers only this 38-character sentence and is set only when the string
			// contains it; for example, a sentence starting at index 100 gets a span from 100 to
			// 138.
			if(txt.indexOf("Click here to find a network provider.")>=0)
			{
			spannableString.setSpan(clickableSpan, txt.indexOf("Click here to find a network provider."), (txt.indexOf("Click here to find a network provider."))+ 38, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			sectionContentText.setText(spannableString);
			content.addView(sectionContentText);
			
			
			
			
		}else if(sectionId == 1){ // return to work
			img.setImageResource(R.drawable.iw_photo_rtw);
			sectionContentText.setText(getResources().getString(R.string.iw_returntowork));
			content.addView(sectionContentText);
		}else if(sectionId == 2){ // safety
			img.setImageResource(R.drawable.iw_photo_safety);
			sectionContentText.setText(getResources().getString(R.string.iw_safety));
			content.addView(sectionContentText);
		}else if(sectionId == 3){ // select network doc
			// This section has no photo, so the image is removed from the layout and the button
			// sits above the text.
			img.setVisibility(View.GONE);
			MyImageButton mibtn = new MyImageButton(this);
			mibtn.setImageResource(R.drawable.button_download_pdf);
			mibtn.setLayoutParams(params);
			mibtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Opens the PDF in whichever app handles a view intent for that address.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://secure.carrier.example/safe/NONR.pdf"));
			    	InjuredWorkerContentActivity.this.startActivity(intent);
				}
			});
			
			content.addView(mibtn);
			sectionContentText.setText(getResources().getString(R.string.iw_network));
			content.addView(sectionContentText);
		}else if(sectionId == 4){ // know your rights
			img.setImageResource(R.drawable.iw_photo_network);
			sectionContentText.setText(getResources().getString(R.string.iw_rights));
			content.addView(sectionContentText);
		}else if(sectionId == 5){ // know your responsibilities
			img.setImageResource(R.drawable.iw_photo_responsibilities);
			sectionContentText.setText(getResources().getString(R.string.iw_responsibilities));
			content.addView(sectionContentText);
		}else{
			// Any index outside 0 to 5 ends here.
			Toast.makeText(this, R.string.error_data_fail, Toast.LENGTH_LONG).show();
			finish();
		}
	}
	
	@Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	}
	
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	}

}
