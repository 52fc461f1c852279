/*
 * Shows a list of training videos, one row per string-array resource that holds a link, a
 * thumbnail drawable name and a title. The adapter builds each row from its array and stores the
 * trimmed link as the row's tag. The click listener reads that tag, shows a wait dialog and hands
 * a view intent to a background task that starts the viewer. onResume dismisses the dialog when
 * the user returns.
 */
package zenvavex.texasmutual.EmployerResources;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import zenvavex.texasmutual.R;
import zenvavex.texasmutual.util.Util;

public class EmployerResourcesActivity extends AppCompatActivity {
	
	public static final String VIDEO_LINK = "link";
	private BroadcastReceiver receiver;
	public ProgressDialog pleasewait; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_employer_resources);
		Util.setupActionBar(this, true);
		
		ListView lv = (ListView) this.findViewById(R.id.er_list_view);
		// Each id names a string array of exactly three entries, and the order here sets the row
		// order.
		List<Integer> dataSrcList = Arrays.asList(R.array.er_report, R.array.er_network, R.array.er_assign, R.array.er_investigate, R.array.er_liability, R.array.er_compensable);
		
		VideoThumbnailArrayAdapter listAdapter = new VideoThumbnailArrayAdapter(this, dataSrcList);
		
		lv.setAdapter(listAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tag is null for rows whose link was empty, so tapping those rows does
				// nothing.
				String url = (String) view.getTag();
			    if(url != null && url.trim().length() != 0){
			    	// The dialog is kept in a field so that onResume or the task's exception path
			    	// can dismiss it.
			    	pleasewait =  ProgressDialog.show(parent.getContext(), "", "Please wait");
			    	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim()));
			        new getVideo().execute(intent);
			    }
			}
		});
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Null until a row with a link has been tapped.
		if(pleasewait!=null){
			pleasewait.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
	    super.onDestroy();
	}
	
	@Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	}

	/**
	 * Each position maps to an array resource id rather than to display text, and every call to
	 * getView inflates a new row.
	 */
	public class VideoThumbnailArrayAdapter extends ArrayAdapter<Integer>{
		private final Context context;
		private final List<Integer> dataReferences;
		
		public VideoThumbnailArrayAdapter(Context context, List<Integer> values){
			super(context, R.layout.employer_resources_row_horizontal, values);
			this.context = context;
			this.dataReferences = values;
		}
		
		public VideoThumbnailArrayAdapter(Context context, int arrayRef, List<Integer> values){
			super(context, arrayRef, values);
			this.context = context;
			this.dataReferences = values;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent){
			int referencedArray = dataReferences.get(position);
			
			String[] arrayRef;
			try{
				// If the resource lookup throws, no row view is returned for this position.
				arrayRef = context.getResources().getStringArray(referencedArray);
			}catch(Exception e){
				e.printStackTrace();
				return null;
			}
			
			// Each entry holds link, thumbnail drawable name and title
			if (arrayRef.length != 3){
				return null;
			}
			
			String link;
			int resId;
			String title;
			try{
				link = arrayRef[0].trim();
				// getIdentifier resolves the drawable by name and returns 0 when nothing matches,
				// in which case the thumbnail keeps the layout's default image.
				resId = context.getResources().getIdentifier(arrayRef[1], "drawable", context.getPackageName());
				title = arrayRef[2].trim();
			}catch(Exception e){
				e.printStackTrace();
				return null;
			}
			
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View rowView = inflater.inflate(R.layout.employer_resources_row_horizontal, parent, false);
			
			// Rows without a link get no tag and a transparent background.
			if(link != null && link.length() != 0){
				rowView.setTag(link);
			}else
				rowView.setBackgroundColor(Color.TRANSPARENT);
			
			TextView tv = (TextView) rowView.findViewById(R.id.video_title);
			tv.setText(title);
			
			ImageView imgView = (ImageView) rowView.findViewById(R.id.video_thumbnail);
			
			if(resId != 0){
				imgView.setImageResource(resId);
			}
	
			return rowView;
		}
	}
	
	/**
	 * Starts the view intent from doInBackground. On any exception it dismisses the wait dialog,
	 * and it returns true in every case.
	 */
	private class getVideo extends AsyncTask<Intent, Void, Boolean>{

		@Override
		protected Boolean doInBackground(Intent... intents) {
			try{
			Intent intent = intents[0];
			startActivity(intent);
			}catch(Exception e){
				pleasewait.dismiss();
			}
			return true;
		}
		
	}
}
