package com.briritec.livelocationtracker;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The device's Geocoder for tests: every Geocoder the app makes answers with the lines set here
 * (as one address), or with no address.
 */
@Implements(Geocoder.class)
public class DeviceGeocoder {
    private static String[] lines = {};

    public static void answer(String... addressLines) {
        lines = addressLines;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> result = new ArrayList<>();
        if (lines.length > 0) {
            Address address = new Address(Locale.getDefault());
            for (int k = 0; k < lines.length; k++)
                address.setAddressLine(k, lines[k]);
            result.add(address);
        }
        return result;
    }
}
