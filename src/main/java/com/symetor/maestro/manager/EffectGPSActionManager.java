/*
 * Watches the device location and tells each registered GPS action whether the current place
 * matches its configured name. gpsEnable asks for fine-location permission, subscribes to both GPS
 * and network providers, warns with a dialog when GPS is off and replays the last known fix. Every
 * fix starts a background thread that fetches an InfoPoint through GetGpsName and passes it to
 * startGPSProcess, which calls SameAddress or DifferentAddress on each action. gpsDisable
 * unsubscribes and clears the flag that both the fetch and the matching loop check; pause also
 * drops the action list.
 */
package com.symetor.maestro.manager;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.symetor.maestro.data.GetGpsName;
import com.symetor.maestro.interfaces.EffectGPSActionInterface;
import com.symetor.maestro.other.InfoPoint;
import com.symetor.maestro.widgets.DialogConstants;

import java.util.ArrayList;

public class EffectGPSActionManager implements LocationListener {

    private ArrayList<EffectGPSActionInterface> gpsActions;

    /**
     * While false, incoming fixes start no lookup and a running match loop stops early.
     */
    private boolean gpsEnable = false;
    LocationManager GpsManager;
    /**
     * Request code sent with the fine-location permission request.
     */
    static final int REQUEST_PERMISSION = 9847;
    static final String[] permissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    Context mContext;
    AlertDialog GPSDialog;

    public EffectGPSActionManager() {
        gpsActions = new ArrayList<>();
    }

    public void addGPSAction(EffectGPSActionInterface gpsAction) {
        gpsActions.add(gpsAction);
    }

    public void pause() {
        gpsDisable();
        if(gpsActions != null)
            gpsActions.clear();
        gpsActions = null;
    }

    private void startGPSProcess(InfoPoint pt) {

        // Names are upper-cased with spaces removed and matched as substrings of the address or
        // county: an action name of New York becomes NEWYORK and matches an address New York, NY.
        String city1 = pt.getStrFormattedAddress().toUpperCase().replace(" ", "");
        String city2 = pt.getstrCounty().toUpperCase().replace(" ", "");
        // Runs on the lookup thread, not the main thread.
        for (EffectGPSActionInterface action : gpsActions) {
            if(!gpsEnable)
                break;
            String city = action.getGPSName().toUpperCase().replace(" ", "");

            if (city1.contains(city) || city2.contains(city)) {
                action.SameAddress();
            } else {
                action.DifferentAddress();
            }
        }


    }


    private void closeDialog() {
        if (GPSDialog != null && GPSDialog.isShowing()) {
            GPSDialog.dismiss();
        }
        GPSDialog = null;
    }

    /**
     * Without permission this only requests it and returns, so that call registers no updates; the
     * context must be an Activity.
     */
    public void gpsEnable(Context context) {
        gpsEnable = true;

        mContext = context;
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) mContext, permissions, REQUEST_PERMISSION);
            return;
        }

        // Subscribes once per enable cycle, with updates at most every 600000 ms (ten minutes) and
        // 300 metres of movement.
        if (GpsManager == null) {
            GpsManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            GpsManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER,
                    600000,
                    300.0f,
                    this
            );

            GpsManager.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER,
                    600000,
                    300.0f,
                    this
            );
        }

        // Any open dialog is closed first, so only one no-GPS dialog is tracked.
        if (GpsManager != null && !GpsManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            closeDialog();
            GPSDialog = DialogConstants.showNoGpsDialog(context);
        }

        getLastKnownLocation();
    }

    /**
     * Also dismisses the dialog; gpsEnable can register again afterwards.
     */
    public void gpsDisable() {
        if (GpsManager != null)
            GpsManager.removeUpdates(this);
        GpsManager = null;
        gpsEnable = false;
        closeDialog();
    }

    @Override
    public void onLocationChanged(Location location) {
        getAddressbyGeoPoint(getGeoByLocation(location));
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    /**
     * Prefers the GPS provider's cached fix, then the network one; with neither, nothing happens
     * until a live update arrives.
     */
    private void getLastKnownLocation() {
        Location location = null;
        if (GpsManager == null) {
            return;
        }

        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) mContext, permissions, REQUEST_PERMISSION);
            return;
        }

        location = GpsManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = GpsManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }


        if (location == null) {
            return;
        }
        getAddressbyGeoPoint(getGeoByLocation(location));
    }

    /**
     * Returns latitude and longitude, left at 0.0 when location is null.
     */
    private double[] getGeoByLocation(Location location) {
        double[] gps = new double[2];
        if (location != null) {
            try {
                double lat = location.getLatitude();
                double lng = location.getLongitude();
                gps[0] = lat;
                gps[1] = lng;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return gps;
    }

    private void getAddressbyGeoPoint(double[] gps) {
        if (gps != null) {
            try {
                double lat = gps[0];
                double lng = gps[1];
                final GetGpsName gpsName = new GetGpsName();
                // A new thread is started per fix, and its failures are discarded.
                if(gpsEnable){
                    new Thread(){
                        @Override
                        public void run() {
                            try {
                                InfoPoint infoPoint = gpsName.gpsName("https://api.ipdata.co/?api-key=test");
                                startGPSProcess(infoPoint);
                            } catch (Exception e) {

                            }
                        }
                    }.start();
                }
            } catch (Exception e) {
                Log.d("debug_pmt", "getAddressbyGeoPoint: " + e.getMessage());
            }
        }
    }
}
