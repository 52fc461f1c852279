package zenvavex.texasmutual.SearchResults;

import android.os.Bundle;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;

import zenvavex.texasmutual.Models.SearchResult;

/**
 * A map fragment showing search results as markers.
 */
public class SearchResultMapFragment extends SupportMapFragment implements GoogleMap.OnMarkerClickListener,
        GoogleMap.OnInfoWindowClickListener, OnMapReadyCallback {


    List<SearchResult> list;
    private LatLngBounds.Builder boundingBox;

    /**
     * Returns a new instance of this fragment with the camera centered
     * on the given coordinates.
     */
    public static SearchResultMapFragment newInstance(Double lat, Double lng) {

        // Use this rather than the empty constructor so the map opens at the requested position.
        SearchResultMapFragment fragment = new SearchResultMapFragment();
        Bundle args = new Bundle();
        // "MapOptions" is the key SupportMapFragment reads its initial GoogleMapOptions from, so
        // the camera starts at defaultMapPosition.
        args.putParcelable( "MapOptions", new GoogleMapOptions().camera( defaultMapPosition(lat, lng) ) );
        fragment.setArguments( args );
        return fragment;
    }

    /**
     * Mandatory empty Constructor
     */
    public SearchResultMapFragment() {
    }

    @Override
    public void onActivityCreated( Bundle savedInstanceState ) {
        super.onActivityCreated( savedInstanceState );
    }

    /**
     * Loads the search results onto the map
     * @param results is a list of search results to be added
     */
    public void setList( List<SearchResult> results )
    {
        // list must be set before the map is requested, because onMapReady iterates it.
        list = results;
        populateMap();
    }

    /**
     * This returns the position of the camera upon map load
     *
     * @param lat Centered at the latitude
     * @param lng Centered at the longitude
     * @return the initial camera position
     */
    public static CameraPosition defaultMapPosition( double lat, double lng )
    {
        LatLng latLng;
        int zoom;

        // Both values must be -1 to mean "no location". Zoom 3 shows the whole country and zoom 10
        // roughly a city.
        if( lat == -1 && lng == -1 ) // Getting here means there was a GPS issue.
        {
            latLng = new LatLng( 39.83, -98.58 ); //Un-located on U.S. Map
            zoom = 3;
        }
        else // lat and lng were supplied in the Google Map
        {
            latLng = new LatLng( lat , lng );
            zoom = 10;
        }

        // Tilt and bearing of 0 give a flat, north-up view.
        return new CameraPosition( latLng , zoom , 0 , 0 );
    }


    /**
     * Loads all the search results onto the map as points
     */
    public void populateMap()
    {
        getMapAsync(this);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        marker.showInfoWindow();
        // Returning false lets the map's default marker handling run as well.
        return false;
    }

    @Override
    public void onInfoWindowClick( Marker marker )
    {
        // The result is null when no entry's marker id matches. The user then gets a toast instead
        // of a selection.
        SearchResult result = getAssociatedResult( marker );
        if( result != null )
            selectionMade( result );
        else
            Toast.makeText( getActivity(), "Could not find item. Please try again." , Toast.LENGTH_SHORT ).show();
    }

    /**
     * Empty hook; subclasses override it to act on the chosen result.
     */
    public void selectionMade( SearchResult result )
    {
        // to be overriden
    }

    private SearchResult getAssociatedResult( Marker marker )
    {
        // Matching is by marker id, so each SearchResult's getMarkerId() must hold the id of its
        // marker. It must not be null, or equals throws.
        String id = marker.getId();
        for( int i = 0 ; i < list.size() ; i++ )
        {
            if( list.get( i ).getMarkerId().equals( id ) )
                return list.get( i );
        }

        return null;
    }

    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        googleMap.setOnMarkerClickListener( this );
        googleMap.setOnInfoWindowClickListener( this );

        // A fresh builder each time keeps earlier lists from widening the bounds.
        boundingBox = new LatLngBounds.Builder();

        // list must hold at least one result, because build() on a builder with no points throws
        // IllegalStateException.
        for( int i = 0 ; i < list.size() ; i++ )
        {
            SearchResult result = list.get( i );
            LatLng latLng = new LatLng( result.getLatitude() , result.getLongitude() );
            boundingBox.include( latLng );
            Marker marker = googleMap.addMarker( new MarkerOptions().position( latLng ).title( result.getPinTitle() ) );
            result.setMarkerId( marker.getId() );
        }

        // The camera moves only once the map is laid out, since newLatLngBounds needs the view
        // size. The 20 is padding in pixels.
        googleMap.setOnMapLoadedCallback( new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                googleMap.animateCamera( CameraUpdateFactory.newLatLngBounds( boundingBox.build() , 20 ) );
            }
        } );
    }

    public boolean isMapReady()
    {
        // Always true.
        return true;

    }


}
