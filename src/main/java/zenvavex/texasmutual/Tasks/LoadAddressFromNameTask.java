/*
 * Looks up a typed place name while a progress dialog is shown. onPreExecute opens the dialog.
 * doInBackground sends the address, client key and a sensor flag to the geocoding endpoint as a
 * signed request and parses the reply into a LocationResponse. onPostExecute closes the dialog and
 * hands the response to the handler. Failures become an empty LocationResponse or null, depending
 * on the exception type.
 */
package zenvavex.texasmutual.Tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import zenvavex.texasmutual.Models.LocationResponse;
import zenvavex.texasmutual.R;
import zenvavex.texasmutual.Url.UrlSigner;
import zenvavex.texasmutual.Url.UrlUtil;

public class LoadAddressFromNameTask extends AsyncTask<String, Void, LocationResponse>
{
    private ProgressDialog dialog;
    private final LoadAddressFromNameHandler handler;
    private final Context context;

    public interface LoadAddressFromNameHandler
    {
        void onAddressFromNameLoad(LocationResponse address);
    }

    public LoadAddressFromNameTask(Context context, LoadAddressFromNameHandler handler)
    {
        this.handler = handler;
        this.context = context;
    }

    @Override
    protected void onPreExecute()
    {
        // The dialog is opened on the UI thread before the network call and is indeterminate
        // (true); onPostExecute relies on this field being set.
        dialog = ProgressDialog.show( context, "",
                this.context.getString(R.string.message_looking_up_loaction), true);
    }

    @Override
    protected LocationResponse doInBackground( String... addresses )
    {
        String location = addresses[0];
        try
        {
            Map<String,String> vars = new HashMap<>();
            vars.put( "address", location );
            vars.put( "client", UrlSigner.getClientKey() );
            // The value becomes "true" or "false" through string concatenation, depending on
            // whether the device reports GPS hardware.
            vars.put("sensor", context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS) + "");

            URL url = new URL( UrlUtil.getUrlString( "https://maps.googleapis.com/maps/api/geocode/json", vars ) );

            InputStream is = UrlUtil.getInputStreamFromUrl(new UrlSigner().encodeAndSignRequest(url));

            BufferedReader reader = new BufferedReader( new InputStreamReader( is ));

            Gson gson = new Gson();
            LocationResponse response = gson.fromJson(reader, LocationResponse.class);
            reader.close();

            return response;
        }
        catch( IndexOutOfBoundsException ioobe )
        {
            // This case reaches the handler as a non-null empty object rather than null, unlike
            // the other failures.
            return new LocationResponse();
        }
        catch( Exception e )
        {
            // Any other failure, such as network, signing or parsing, gives the handler null.
            return null;
        }
    }

    @Override
    protected void onPostExecute(LocationResponse response)
    {
        // The dialog is dismissed only if it is still showing.
        if (dialog.isShowing())
        {
            dialog.dismiss();
        }
        handler.onAddressFromNameLoad(response);
    }
}
