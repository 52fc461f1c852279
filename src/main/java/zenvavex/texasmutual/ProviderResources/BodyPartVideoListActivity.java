/*
 * Lists the videos for one body part, chosen by the "listtype" intent extra, and opens a tapped
 * video's link with an ACTION_VIEW intent. For each of the nine known body parts, it loads four
 * parallel string arrays: titles, durations, drawable names and links. It hands the first three to
 * BodyListArrayAdapter for display and keeps the links for the click listener, which indexes them
 * by the tapped position. The view intent is started from a getVideo AsyncTask. An unknown
 * listtype still sets the header text but leaves the list without an adapter, so no rows appear.
 */
package zenvavex.texasmutual.ProviderResources;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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

import java.lang.reflect.Field;

import zenvavex.texasmutual.R;
import zenvavex.texasmutual.util.Util;

public class BodyPartVideoListActivity extends AppCompatActivity {
    /**
     * Intent extra key under which callers pass the body part name. The value must be one of the
     * nine names tested in onCreate, such as "Shoulder" or "Knee".
     */
    public static final String LISTTYPE = "listtype";
    public String listType;
    /**
     * Dismissed by getVideo if starting a video throws; it is touched only when non-null.
     */
    public ProgressDialog pleasewait;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.body_part_video_list);
        Util.setupActionBar(this, true);

        // The extra is required, because listType.equals is called on it directly. Its value is
        // also shown unchanged as the list header.
        listType = getIntent().getStringExtra(LISTTYPE);
        final ListView videoListView = (ListView)findViewById(R.id.body_list_view);
        TextView listHeader = (TextView)findViewById(R.id.body_list_header);
        listHeader.setText(listType);
        // The match is exact and case-sensitive, so "shoulder" would fall through every branch and
        // leave the list empty.
        if(listType.equals("Shoulder")){

            // The four arrays are parallel: entry i of each describes the same video. The adapter
            // and listener index them with the same position, so each array needs at least as many
            // entries as the titles array.
            final String[] videoTitles = getResources().getStringArray(R.array.shoulder_titles);
            final String[] videoTimers = getResources().getStringArray(R.array.shoulder_timers);
            final String[] videoImages = getResources().getStringArray(R.array.shoulder_images);
            final String[] urls = getResources().getStringArray(R.array.shoulder_links);

           // The adapter's row count comes from the titles array. Durations and image names are
           // read at the same positions.
           BodyListArrayAdapter videoTitleAdapter = new BodyListArrayAdapter(this, videoTitles, videoTimers, videoImages);
            videoListView.setAdapter(videoTitleAdapter);

            videoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The link array is captured from this branch, so tapping position 0 opens the
                    // first entry of shoulder_links. trim strips surrounding whitespace that the
                    // resource string may carry before it is parsed as a Uri.
                    String videoURL = urls[position];
                    Intent newVideoIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(videoURL.trim()));
                    getVideo s = new getVideo();
                    // A new getVideo task is created for each tap, because an AsyncTask instance
                    // can be executed only once.
                    s.execute(newVideoIntent);

                }
            });

        }
        else if(listType.equals("Elbow")){

            // Same steps as the shoulder branch, using the four elbow arrays, which must share one
            // order.
            final String[] videoTitles = getResources().getStringArray(R.array.elbow_titles);
            final String[] videoTimers = getResources().getStringArray(R.array.elbow_timers);
            final String[] videoImages = getResources().getStringArray(R.array.elbow_images);
            final String[] urls = getResources().getStringArray(R.array.elbow_links);

            BodyListArrayAdapter videoTitleAdapter = new BodyListArrayAdapter(this, videoTitles, videoTimers, videoImages);
            videoListView.setAdapter(videoTitleAdapter);
            videoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Position here indexes elbow_links, so a tapped row opens the link in the
                    // same slot as its title.
                    String videoURL = urls[position];
                    Intent newVideoIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(videoURL.trim()));
                    getVideo s = new getVideo();
                    s.execute(newVideoIntent);

                }
            });
        }
        // wrist
        else  if(listType.equals("Wrist")){

            // Wrist videos use the wrist arrays. Each array is read once when the screen is
            // created.
            final String[] videoTitles = getResources().getStringArray(R.array.wrist_titles);
            final String[] videoTimers = getResources().getStringArray(R.array.wrist_timers);
            final String[] videoImages = getResources().getStringArray(R.array.wrist_images);
            final String[] urls = getResources().getStringArray(R.array.wrist_links);

            BodyListArrayAdapter videoTitleAdapter = new BodyListArrayAdapter(this, videoTitles, videoTimers, videoImages);
            videoListView.setAdapter(videoTitleAdapter);
            videoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The trimmed link is parsed and handed to a fresh getVideo task, as in the
                    // other branches.
                    String videoURL = urls[position];
                    Intent newVideoIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(videoURL.trim()));
                    getVideo s = new getVideo();
                    s.execute(newVideoIntent);


                }
            });

        }
        // hand
        else if(listType.equals("Hand")){

            // Hand videos use the hand arrays, with titles, durations, image names and links
            // aligned by index.
            final String[] videoTitles = getResources().getStringArray(R.array.hand_titles);
            final String[] videoTimers = getResources().getStringArray(R.array.hand_timers);
            final String[] videoImages = getResources().getStringArray(R.array.hand_images);
            final String[] urls = getResources().getStringArray(R.array.hand_links);

            BodyListArrayAdapter videoTitleAdapter = new BodyListArrayAdapter(this, videoTitles, videoTimers, videoImages);
            videoListView.setAdapter(videoTitleAdapter);
            videoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String videoURL = urls[position];
                    Intent newVideoIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(videoURL.trim()));
                    getVideo s = new getVideo();
                    s.execute(newVideoIntent);


                }
            });


        }
        // spine
        else if(listType.equals("Spine")){

            // Spine videos use the spine arrays. Only the adapter and the captured links differ
            // from the other branches.
            final String[] videoTitles = getResources().getStringArray(R.array.spine_titles);
            final String[] videoTimers = getResources().getStringArray(R.array.spine_timers);
            final String[] videoImages = getResources().getStringArray(R.array.spine_images);
            final String[] urls = getResources().getStringArray(R.array.spine_links);

            BodyListArrayAdapter videoTitleAdapter = new BodyListArrayAdapter(this, videoTitles, videoTimers, videoImages);
            videoListView.setAdapter(videoTitleAdapter);
            videoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A tap beyond the length of spine_links would throw, so the links array must
                    // cover every title.
                    String videoURL = urls[position];
                    Intent newVideoIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(videoURL.trim()));
                    getVideo s = new getVideo();
                    s.execute(newVideoIntent);
                }
            });

        }
        // hip
        else if(listType.equals("Hip")){

            // Hip videos use the hip arrays in the same parallel layout.
            final String[] videoTitles = getResources().getStringArray(R.array.hip_titles);
            final String[] videoTimers = getResources().getStringArray(R.array.hip_timers);
            final String[] videoImages = getResources().getStringArray(R.array.hip_images);
            final String[] urls = getResources().getStringArray(R.array.hip_links);

            BodyListArrayAdapter videoTitleAdapter = new BodyListArrayAdapter(this, videoTitles, videoTimers, videoImages);
            videoListView.setAdapter(videoTitleAdapter);
            videoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String videoURL = urls[position];
                    Intent newVideoIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(videoURL.trim()));
                    getVideo s = new getVideo();
                    s.execute(newVideoIntent);

                }
            });

        }
        // knee
        else if(listType.equals("Knee")){

            // Knee videos use the knee arrays in the same parallel layout.
            final String[] videoTitles = getResources().getStringArray(R.array.knee_titles);
            final String[] videoTimers = getResources().getStringArray(R.array.knee_timers);
            final String[] videoImages = getResources().getStringArray(R.array.knee_images);
            final String[] urls = getResources().getStringArray(R.array.knee_links);

            BodyListArrayAdapter videoTitleAdapter = new BodyListArrayAdapter(this, videoTitles, videoTimers, videoImages);
            videoListView.setAdapter(videoTitleAdapter);
            videoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    String videoURL = urls[position];
                    Intent newVideoIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(videoURL.trim()));
                    getVideo s = new getVideo();
                    s.execute(newVideoIntent);


                }
            });

        }
        // ankle
        else if(listType.equals("Ankle")){

            // Ankle videos use the ankle arrays, aligned by index like the others.
            final String[] videoTitles = getResources().getStringArray(R.array.ankle_titles);
            final String[] videoTimers = getResources().getStringArray(R.array.ankle_timers);
            final String[] videoImages = getResources().getStringArray(R.array.ankle_images);
            final String[] urls = getResources().getStringArray(R.array.ankle_links);

            BodyListArrayAdapter videoTitleAdapter = new BodyListArrayAdapter(this, videoTitles, videoTimers, videoImages);
            videoListView.setAdapter(videoTitleAdapter);
            videoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    String videoURL = urls[position];
                    Intent newVideoIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(videoURL.trim()));
                    getVideo s = new getVideo();
                    s.execute(newVideoIntent);


                }
            });

        }
        // foot
        else if(listType.equals("Foot")){

            // Foot videos, the last of the nine names matched. Any other listType skips every
            // branch.
            final String[] videoTitles = getResources().getStringArray(R.array.foot_titles);
            final String[] videoTimers = getResources().getStringArray(R.array.foot_timers);
            final String[] videoImages = getResources().getStringArray(R.array.foot_images);
            final String[] urls = getResources().getStringArray(R.array.foot_links);

            BodyListArrayAdapter videoTitleAdapter = new BodyListArrayAdapter(this, videoTitles, videoTimers, videoImages);
            videoListView.setAdapter(videoTitleAdapter);
            videoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    String videoURL = urls[position];
                    Intent newVideoIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(videoURL.trim()));
                    getVideo s = new getVideo();
                    s.execute(newVideoIntent);


                }
            });


        }


    }

    /**
     * Looks up a static int field named variableName on class c by reflection and returns its
     * value; for example, a field of a generated R class gives a resource id. For a static field,
     * the object passed to getInt is ignored. Any failure, such as no field with that name or a
     * field that is not an int, prints the stack trace and returns -1.
     */
    public static int getResId(String variableName, Class<?> c) {

        try {
            Field idField = c.getDeclaredField(variableName);
            return idField.getInt(idField);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Starts the given view intent from doInBackground. If starting it throws, for example because
     * no installed app can handle the link, the exception is caught and pleasewait is dismissed if
     * one exists. Only the first intent passed is used, and the task returns true in every case.
     */
    private class getVideo extends AsyncTask<Intent, Void, Boolean>{

        @Override
        protected Boolean doInBackground(Intent ... intents) {
            try{
                Intent intent = intents[0];
                BodyPartVideoListActivity.this.startActivity(intent);
            }
            catch(Exception e){
                if (pleasewait != null) {
                    pleasewait.dismiss();
                }
            }
            return true;
        }


    }

    /**
     * Builds one video row per title, showing a thumbnail, the title and its duration, all taken
     * from the same index of the three arrays.
     */
    public class BodyListArrayAdapter extends ArrayAdapter<String>{
        private final Context context;
        private final String[] titles;
        private final String[] timers;
        private final String[]imageNames;

        public BodyListArrayAdapter(Context context, String[]videoTitles, String[] timers, String[] imageNames) {
            // The layout passed to the superclass is used only by ArrayAdapter's own getView.
            // Because getView is overridden here, each row is built from body_list_table_cell
            // instead.
            super(context, R.layout.main_menu_table_cell, videoTitles);
            this.context = context;
            titles = videoTitles;
            this.timers = timers;
            this.imageNames = imageNames;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Each call inflates a new row into parent without attaching it, so the list can lay
            // out the returned view itself.
            View rowView = inflater.inflate(R.layout.body_list_table_cell, parent, false);

            ImageView videoImage = (ImageView) rowView.findViewById(R.id.body_video_image);
            TextView videoTitle = (TextView) rowView.findViewById(R.id.body_video_title);
            TextView timeTittle = (TextView) rowView.findViewById(R.id.timer_title);


            String item = imageNames[position];
            // The drawable is found by name at run time. getIdentifier turns the name in
            // imageNames[position] into a drawable id in this app's package and returns 0 when no
            // drawable has that name. Each name in the images arrays must therefore match a
            // drawable resource name, without path or extension.
            int resourceId = getApplicationContext().getResources().getIdentifier(item, "drawable", getPackageName());


            videoTitle.setText(titles[position]);
            // The duration text is shown as stored in the timers array, with no formatting
            // applied.
            timeTittle.setText(timers[position]);

            //** add an image to the list view.
            videoImage.setImageDrawable(getResources().getDrawable(resourceId));

            return rowView;
        }
    }








}
