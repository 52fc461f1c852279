package zenvavex.texasmutual.Models;

import android.location.Address;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Parsed geocoding response. Each entry in results can be turned into an android.location.Address.
 */
public class LocationResponse {
    public List<Result> results;
    public String status;


    private Address getAddress(int position) {
        Result topResult;
        // An index outside results gives null instead of throwing.
        try {
            topResult = results.get(position);
        } catch (Exception e) { return null; }
        Address a = new Address(Locale.US);
        a.setLongitude(topResult.geometry.location.lng);
        a.setLatitude(topResult.geometry.location.lat);
        a.setLocality(topResult.findComponent("locality"));
        a.setAdminArea(topResult.findComponent("administrative_area_level_1"));
        a.setSubAdminArea(topResult.findComponent("administrative_area_level_2"));
        a.setFeatureName(topResult.formatted_address);
        // A result counts only if it has a formatted address, a state-level area and both
        // coordinates. Otherwise null is returned and the entry is skipped.
        if (a.getFeatureName() != null && a.getAdminArea() != null && a.hasLongitude() && a.hasLatitude())
            return a;
        return null;
    }

    /**
     * Returns null when there are no results or when the first result is incomplete.
     */
    public Address getTopAddress() { return getAddress(0); }

    /**
     * Get all valid addresses from Geocoder response as a List
     * @return List of addresses built from the results
     */
    public List<Address> getAddresses() {
        List<Address> addressList = new ArrayList<>();
        // An empty results list gives an empty list, never null.
        if (results.size() == 0) return addressList;
        for (int i = 0; i < results.size(); i++) {
            Address a = getAddress(i);
            if (a != null)
                addressList.add(a);
        }
        return addressList;
    }


    protected class Result {
        private geometry geometry;
        public String formatted_address;
        private List<AddressComponent> address_components;

        /**
         * Find the short name of the first address component whose first type matches
         * @param searchKey A single type from result components (e.g. locality, administrative_area_level_1)
         * @return Short name of the matching component, or null if none matches
         */
        public String findComponent(String searchKey) {
            for (int i=0; i<address_components.size(); i++) {
                // search through each key, return shortname when found
                AddressComponent comp = address_components.get(i);
                // Only the first type of each component is compared. For example, a component with
                // types ["locality", "political"] matches "locality" but never "political".
                if (comp.types != null && comp.types.size() > 0 && comp.types.get(0).trim().equals(searchKey))
                    return comp.short_name;
            }
            return null;
        }

        protected class geometry {
            private location location;
            private String location_type;

            protected class location {
                private Double lat;
                private Double lng;
            }
        }
        protected class AddressComponent {
            private String short_name;
            private List<String> types;
        }
    }

}
