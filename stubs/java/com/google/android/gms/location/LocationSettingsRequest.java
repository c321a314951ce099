// Stand-in for Google Play services (com.google.android.gms.location): the requests whose settings
// are checked.
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.List;

public class LocationSettingsRequest {
    private final List<LocationRequest> locationRequests = new ArrayList<>();

    public List<LocationRequest> getLocationRequests() {
        return locationRequests;
    }

    public static class Builder {
        private final LocationSettingsRequest request = new LocationSettingsRequest();

        public Builder addLocationRequest(LocationRequest locationRequest) {
            request.locationRequests.add(locationRequest);
            return this;
        }

        /** The dialog is always the system settings screen here, so this changes nothing. */
        public Builder setAlwaysShow(boolean show) {
            return this;
        }

        public LocationSettingsRequest build() {
            return request;
        }
    }
}
