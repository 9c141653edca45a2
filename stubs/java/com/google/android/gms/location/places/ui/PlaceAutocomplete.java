// Stand-in for Google Play services' PlaceAutocomplete (a device service that can't run here): build()
// makes the intent that asks for a place; whoever answers it (a test) puts the place in the result's
// extras EXTRA_ADDRESS, EXTRA_LATITUDE and EXTRA_LONGITUDE (on RESULT_ERROR, EXTRA_STATUS_MESSAGE),
// which getPlace and getStatus read back. The EXTRA_ names and ACTION are this stand-in's own.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

public class PlaceAutocomplete {
    public static final int MODE_OVERLAY = 2;
    public static final int RESULT_ERROR = 2;
    public static final String ACTION = "com.google.android.gms.location.places.ui.AUTOCOMPLETE";
    public static final String EXTRA_ADDRESS = "address";
    public static final String EXTRA_LATITUDE = "latitude";
    public static final String EXTRA_LONGITUDE = "longitude";
    public static final String EXTRA_STATUS_MESSAGE = "status_message";

    public static class IntentBuilder {
        private final int mode;

        public IntentBuilder(int mode) {
            this.mode = mode;
        }

        /**
         * Never throws and ignores the activity, where Play services can throw when its services
         * are missing.
         */
        public Intent build(Activity activity) throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            return new Intent(ACTION).putExtra("mode", mode);
        }
    }

    public static Place getPlace(Context context, Intent data) {
        return new Place(data.getStringExtra(EXTRA_ADDRESS),
                new LatLng(data.getDoubleExtra(EXTRA_LATITUDE, 0), data.getDoubleExtra(EXTRA_LONGITUDE, 0)));
    }

    public static Status getStatus(Context context, Intent data) {
        return new Status(data == null ? null : data.getStringExtra(EXTRA_STATUS_MESSAGE));
    }
}
