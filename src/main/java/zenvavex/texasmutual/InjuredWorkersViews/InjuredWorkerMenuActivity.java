/*
 * Lists the injured-worker section titles from a string array. On a tap, it opens the content
 * activity with the tapped row's position as the section index. The content screen reads its
 * titles from the same array and picks its body by that index, so the array order must match its
 * branches.
 */
package zenvavex.texasmutual.InjuredWorkersViews;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import zenvavex.texasmutual.R;
import zenvavex.texasmutual.util.Util;

public class InjuredWorkerMenuActivity extends AppCompatActivity implements AdapterView.OnItemClickListener{
	
	private BroadcastReceiver receiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_injured_worker_menu);
		Util.setupActionBar(this, true);
		
		ListView iwList = (ListView) findViewById(R.id.injured_worker_list);
		String[] sectionTitles = getResources().getStringArray(R.array.injured_worker_resources_sections);
		
		ArrayAdapter<String> listAdapter;
		
		// Each title is placed in the button_title view of the cell layout.
		listAdapter = new ArrayAdapter<String>(this, R.layout.sub_menu_table_cell, R.id.button_title, sectionTitles);
		
		iwList.setAdapter(listAdapter);
		iwList.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Intent intent = new Intent(this, InjuredWorkerContentActivity.class);
		// The position is zero-based, which matches the content activity's section numbers 0 to 5.
		intent.putExtra(InjuredWorkerContentActivity.PASSED_ID, position);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	}
	
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	}
	
	@Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the reverse of the slide used when a section is opened.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	}
}
