/*
 * Turns a device location into an Address off the main thread. doInBackground formats the first
 * location's coordinates, builds a geocoding request URL with the client key, signs it with
 * UrlSigner, and parses the JSON reply with Gson into a LocationResponse. It returns that
 * response's top address. Any exception inside the try yields null, which onPostExecute passes to
 * the handler on the UI thread like any other result.
 */
package zenvavex.texasmutual.Tasks;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.os.AsyncTask;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import zenvavex.texasmutual.Models.LocationResponse;
import zenvavex.texasmutual.Url.UrlSigner;
import zenvavex.texasmutual.Url.UrlUtil;

public class LoadAddressFromLocationTask extends AsyncTask<Location, Void, Address> {

    private LoadAddressFromLocationHandler handler;

    public interface LoadAddressFromLocationHandler
    {
        void onAddressFromLocationLoad(Address address);
    }

    public LoadAddressFromLocationTask(Context context, LoadAddressFromLocationHandler handler)
    {
        this.handler = handler;
    }

    protected Address doInBackground(Location... locations)
    {
        // Only the first location is used. This line sits outside the try, so calling execute with
        // no locations throws from doInBackground instead of returning null.
        Location location = locations[0];

        try
        {
            Map<String,String> vars = new HashMap<>();

            // Coordinates are kept to at most five decimals with trailing zeros dropped, with a
            // point whatever the device locale. For example, 30.2672456 becomes "30.26725" and
            // 30.5 stays "30.5".
            DecimalFormat customFormat = new DecimalFormat("#.#####", DecimalFormatSymbols.getInstance(Locale.US));

            // The parameter is "lat,lng", for example "30.26725,-97.74306".
            vars.put( "latlng", customFormat.format( location.getLatitude() ) + ","
                    + customFormat.format( location.getLongitude() ) );

            vars.put( "client", UrlSigner.getClientKey() );

            URL url = new URL( UrlUtil.getUrlString( "https://maps.googleapis.com/maps/api/geocode/json", vars ) );

            // The request is encoded and signed after every parameter, including the client key,
            // is in the URL, so the signature covers the final query.
            InputStream is = UrlUtil.getInputStreamFromUrl( new UrlSigner().encodeAndSignRequest( url ) );

            BufferedReader reader = new BufferedReader( new InputStreamReader( is ) );

            Gson gson = new Gson();
            LocationResponse response = gson.fromJson( reader , LocationResponse.class );
            reader.close();

            // If the body is empty, Gson returns null and the call here throws; the catch below
            // turns that into a null result for the caller.
            return response.getTopAddress();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    protected void onPostExecute(Address address)
    {
        this.handler.onAddressFromLocationLoad(address);
    }
}
