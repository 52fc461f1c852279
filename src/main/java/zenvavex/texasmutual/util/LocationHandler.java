package zenvavex.texasmutual.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

// Class to get user's updated location when needed
public class LocationHandler {

    // Get updated location here
    public interface LocationResult{
        void gotLocation(Location location);
    }
    private LocationManager lm;
    private LocationResult locationResult;


    /**
     * Latest fix from the network listener, if any.
     */
    public Location networkLocation = null;

    // Callback for when gps is enabled and we have the precise location
    LocationListener locationListenerGps = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {

            // Both listeners are removed before reporting, so gotLocation fires once per request.
            lm.removeUpdates(this);
            lm.removeUpdates(locationListenerNetwork);

            locationResult.gotLocation(location);
        }

        @Override
        public void onProviderDisabled(String provider) {}

        @Override
        public void onProviderEnabled(String provider) {}

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {}
    };

    // Callback for when we got the user coordinates from the phone network.
    // It stores the network location and reports it once, as the GPS listener does.
    public LocationListener locationListenerNetwork = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
            networkLocation = location;
            lm.removeUpdates(this);
            locationResult.gotLocation(location);
        }

        @Override
        public void onProviderDisabled(String provider) {}

        @Override
        public void onProviderEnabled(String provider) {}

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {}
    };

    private boolean gps_enabled = false;
    private boolean network_enabled = false;

    /**
     * GPS is preferred. Network is requested only when GPS is off, and its first fix is passed to
     * result. With neither provider, result gets null synchronously.
     * Always returns true.
     */
    public boolean getLocation(Context context, LocationResult result){

        // LocationResult callback passes the location value to the caller.
        locationResult=result;
        // The LocationManager is fetched once and reused across calls.
        if(lm == null) {
            lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }

        //exceptions will be thrown if provider is not permitted.
        try{gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);}catch(SecurityException ex){}
        try{network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);}catch(SecurityException ex){}

        // Get results
        if(gps_enabled) {
            // Zero minimum time and distance: every update is delivered.
            lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListenerGps);
        }
        else if (network_enabled) {
            lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListenerNetwork);
        }
        else {
            result.gotLocation(null);
        }

        return true;
    }

    private final Handler handler = new Handler();

    private int times = 0;

    /**
     * getLocation must have run first, so that lm is set.
     */
    public void stop() {
        lm.removeUpdates(locationListenerGps);
        lm.removeUpdates(locationListenerNetwork);

        times = 10000;
    }
}
