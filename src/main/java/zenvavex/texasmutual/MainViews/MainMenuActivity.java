/*
 * Shows the main menu as a list of six titled rows. On launch it also starts an asynchronous
 * version check, and the result comes back through the loadVersionCheckTaskHandler callback. The
 * row titles come from the main_menu_titles string array. Both the adapter and the click listener
 * map a row to its icon or destination by comparing its text with entries 0 to 5 of that array, so
 * the array's order decides what each row shows and does. The first three rows open in-app screens
 * through intents, and the last three open web pages through Util.openUrl. A version result of 1
 * or -1 raises a dialog that back presses cannot dismiss.
 */
package zenvavex.texasmutual.MainViews;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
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

import zenvavex.texasmutual.Models.BaseObject;
import zenvavex.texasmutual.Models.VersionResponse;
import zenvavex.texasmutual.PrescriptionView.MyPrescriptionCardActivity;
import zenvavex.texasmutual.R;
import zenvavex.texasmutual.SearchMenu.SearchMenu;
import zenvavex.texasmutual.Tasks.CheckVersionTaskTwo;
import zenvavex.texasmutual.util.Util;

public class MainMenuActivity extends AppCompatActivity implements CheckVersionTaskTwo.loadVersionCheckTaskHandler {

    private BroadcastReceiver receiver;
    /**
     * Holds the running version check. Each call to CheckVersion replaces it with a new task.
     */
    private CheckVersionTaskTwo task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);
        // The version check starts before the list is built, and its result arrives later through
        // onVersionCheckLoad. The dialog can therefore appear over a menu that is already
        // populated.
        CheckVersion();
        Util.setupActionBar(this, false);
        final ListView menuList = (ListView) findViewById(R.id.main_menu_list_view);
        String[] menuTitles = getResources().getStringArray(R.array.main_menu_titles);
        MenuArrayAdapter menuAdapter = new MenuArrayAdapter(this, menuTitles);
        menuList.setAdapter(menuAdapter);
        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,  View view, int position, long id) {
                // The row's title text, not its position, picks the branch. The text is compared
                // in order with the resource titles, so if two titles were equal, the earlier
                // branch would always win.
                String selectedFromButtonList = (String) parent.getItemAtPosition(position);
                String[] menuTitles = getResources().getStringArray(R.array.main_menu_titles);
                if (selectedFromButtonList.equals(menuTitles[0])) {
                    Intent intent = new Intent(getBaseContext(), SearchMenu.class);
                    // Unlike the provider branch below, this branch passes a literal search type
                    // and sets no treatingDoctorFlag extra.
                    intent.putExtra("type_of_search", "TreatingDoctor");
                    MainMenuActivity.this.startActivity(intent);
                }
                else if(selectedFromButtonList.equals(menuTitles[1])) {
                    Intent intent = new Intent(getBaseContext(), SearchMenu.class);
                    intent.putExtra("type_of_search", getResources().getString(R.string.search_type_provider));
                    intent.putExtra("treatingDoctorFlag", "FALSE");
                    MainMenuActivity.this.startActivity(intent);
                    // Only the provider and prescription branches override the transition, sliding
                    // the new screen in from the left. The other rows use the default animation.
                    MainMenuActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                }
                else if (selectedFromButtonList.equals(menuTitles[2])) {
                    Intent intent = new Intent(getBaseContext(), MyPrescriptionCardActivity.class);
                    MainMenuActivity.this.startActivity(intent);
                    MainMenuActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                }
                else if (selectedFromButtonList.equals(menuTitles[3])) {
                    // Rows 3 to 5 leave the app for a web page. They use the list's context rather
                    // than the activity reference.
                    Util.openUrl("https://www.texasmutual.com/workers/", parent.getContext());
                }
                else if (selectedFromButtonList.equals(menuTitles[4])) {
                    Util.openUrl("https://www.texasmutual.com/employers/", parent.getContext());
                }
                else if (selectedFromButtonList.equals(menuTitles[5])) {
                    Util.openUrl("https://www.texasmutual.com/providers/", parent.getContext());
                }
            }
        });
    }

    /**
     * Creates a fresh task on every call, because a task instance can run only once. This activity
     * is passed in as the handler that receives the result.
     */
    public void CheckVersion(){
        task = new CheckVersionTaskTwo(this);
        task.execute();
    }

    @Override
    public void onVersionCheckLoad(BaseObject<VersionResponse> response) {
        // A null response, or any code other than 1 and -1, leaves the screen unchanged and shows
        // no dialog.
        if (response != null){
            if (response.getCode() == 1){
                //Pop up saying that it isn't up to date but they can use the app since it won't stop the main function
                createPopUpInformation(true);
            }
            else if (response.getCode() == -1){
                //Pop up sayint that it isn't up to date and they cant use the app until it gets updated
                createPopUpInformation(false);
            }
        }
    }

    /**
     * Method to create the dialog builder and make it up
     */
    public void createPopUpInformation(Boolean shouldContiue){
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        // Back presses and outside touches cannot dismiss the dialog. With shouldContiue true,
        // only the OK button closes it. With false, there is no button at all, so the dialog stays
        // over the menu.
        dialog.setCancelable(false);
        if (shouldContiue) {
            dialog.setMessage("There is currently a new version of the app to download. You can use this version though there may be some errors or incorrect information");
            dialog.setPositiveButton("OK", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.cancel();
                }
            });
        }
        else{
            dialog.setMessage("There is currently a new version of the app to download. This version is no longer supported and can't be used until it has been updated");
        }
        AlertDialog alertDialog = dialog.create();
        alertDialog.show();
    }

    /**
     * Builds each menu row from main_menu_table_cell. It fills in the title, an icon chosen by
     * which of the six titles the row matches, and an arrow image that is the same for every row.
     */
    private class MenuArrayAdapter extends ArrayAdapter<String> {
        private final Context context;
        private final String[] titles;

        public MenuArrayAdapter(Context context, String[] menuTitles) {
            super(context, R.layout.main_menu_table_cell, menuTitles);
            this.context = context;
            this.titles = menuTitles;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.main_menu_table_cell, parent, false);
            TextView textView = (TextView) rowView.findViewById(R.id.button_title);
            ImageView imageView = (ImageView) rowView.findViewById(R.id.button_image);
            ImageView arrowView = (ImageView) rowView.findViewById(R.id.button_arrow);
            textView.setText(this.titles[position]);
            // Icons follow the same title-to-index matching as the click listener. For example,
            // the row whose title equals titles[2] gets the pharmacy drawable, unless an earlier
            // title has the same text.
            if(this.titles[position].equals(this.titles[0])) {
                imageView.setImageResource(R.drawable.medical_patient);
            } else if (this.titles[position].equals(this.titles[1])) {
                imageView.setImageResource(R.drawable.medicalprofessional_circle);
            } else if (this.titles[position].equals(this.titles[2])) {
                imageView.setImageResource(R.drawable.pharmacy);
            } else if (this.titles[position].equals(this.titles[3])) {
                imageView.setImageResource(R.drawable.workersicon);
            } else if (this.titles[position].equals(this.titles[4])) {
                imageView.setImageResource(R.drawable.employers_icons);
            } else if (this.titles[position].equals(this.titles[5])) {
                imageView.setImageResource(R.drawable.providers_icon);
            }
            arrowView.setImageResource(R.drawable.test_arrow);
            return rowView;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered, so the call is guarded by the null check.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }
            }
        }
    }
}
