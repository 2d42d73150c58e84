/*
 * Lets the user pick a location on a Google map and hands it back to the calling screen. onCreate
 * asks for the map, and onMapReady keeps it and connects the location client. onConnected then
 * marks the phone's last known location, and each later tap replaces that pick. Every pick sets
 * lat and lon and turns the point into an address line with the Geocoder. btnSelect copies the
 * address, latitude and longitude into public static fields and finishes, so other screens read
 * the result from those fields rather than from an Intent.
 */
package saleh.aait.moqawlat.activties;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import saleh.aait.moqawlat.R;

/**
 * Map, location client and the current pick are held in instance fields that the map, client and
 * button callbacks all read and write.
 */
public class MapGetLocationActivity extends FragmentActivity implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Null until onMapReady runs; onStart tests it so the client is never connected before the map
     * exists.
     */
    private GoogleMap mMap;
    Geocoder geocoder;
    /**
     * lat and lon are null until the first pick, and each pick overwrites both.
     */
    Double lon;
    Double lat;
    private GoogleApiClient googleApiClient;
    /**
     * Static, so the value survives finish() and can be read by the screen that started this one;
     * it stays empty until btnSelect succeeds.
     */
    public static String address = "";
    TextView textViewAddress;
    TextView textMap;
    TextView textBuild;
    /**
     * la and lo hold lat and lon as decimal strings made by String.valueOf, for example 24.7136
     * becomes "24.7136".
     */
    public static String la;
    public static String lo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_get_location);
        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map arrives later through onMapReady, so no map call can be made here.
        mapFragment.getMapAsync(this);


        final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // GPS is checked only once, at creation; if the user enables it in Settings and comes
        // back, nothing here checks it again.
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            showGPSDisabledAlertToUser();
        }


        // The client is built once per instance. It is connected once the map is ready (onMapReady,
        // then each onStart) and disconnected in onStop, so onConnected, which places the phone's
        // location on the map, runs again after each return to the foreground.
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }

        textViewAddress = findViewById(R.id.textView);
    }

    @Override
    protected void onStart() {
        // On the first start the map is not ready yet, so this skips the connect and onMapReady
        // makes it instead.
        if (mMap != null) googleApiClient.connect();
        super.onStart();
    }

    @Override
    protected void onStop() {
        googleApiClient.disconnect();
        super.onStop();
    }


    /**
     * Manipulates the map once available.
     * This callback is triggered when the map is ready to be used.
     */
    @SuppressLint("ResourceAsColor")
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The map is stored before connect() below, because onConnected draws on mMap.
        mMap = googleMap;

        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        try {

            // A tap replaces the current pick. lat and lon are updated first, then geocoded, and
            // then all markers are cleared and one is placed. The address text is emptied first, so
            // if the geocoder finds nothing or throws IOException, btnSelect refuses the point
            // rather than confirm it with an earlier address.
            mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng point) {

                    lat = point.latitude;
                    lon = point.longitude;
                    textViewAddress.setText("");
                    //get the address
                    geocoder = new Geocoder(MapGetLocationActivity.this, Locale.getDefault());

                    try {
                        // With maxResults 1 only the top match is returned, and its first address
                        // line becomes the address text.
                        List<Address> addresses = geocoder.getFromLocation(lat, lon, 1);
                        // An empty result shows a toast and leaves the address text empty, so
                        // btnSelect will not accept this point.
                        if (addresses.isEmpty()) {
                            Toast.makeText(MapGetLocationActivity.this, getResources().getString(R.string.select_real_location), Toast.LENGTH_SHORT).show();
                        } else {
                            textViewAddress.setText(addresses.get(0).getAddressLine(0));
                        }
                    } catch (IOException e) {
                    }

                    // Removes any existing markers on the map
                    mMap.clear();
                    //Creates and adds a marker to the map
                    mMap.addMarker(new MarkerOptions()
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.placeholder_point))
                            .position(point)
                            .title(MapGetLocationActivity.this.getResources().getString(R.string.location)));

                }
            });
        } catch (Exception e) {
        }
        // Connecting only now guarantees mMap is set when onConnected runs.
        googleApiClient.connect();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // The request is made only when both permissions are missing; either one being granted is
        // enough to go on.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            // The result arrives in onRequestPermissionsResult, which calls this method again if
            // the grant succeeds.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
        } else {

            // May return null when the device has no recent fix; in that case no marker is placed
            // and the camera is not moved.
            Location location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
            if (location != null) {

                final MarkerOptions markerOption = new MarkerOptions();
                final LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                markerOption.position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.placeholder_point)).title(this.getResources().getString(R.string.location));
                mMap.addMarker(markerOption);
                // Zoom 16 centres the camera closely on the device position.
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16.0f));


                // Each reconnect, after every return to the foreground, replaces any tapped pick
                // with the device location.
                lat = location.getLatitude();
                lon = location.getLongitude();
                textViewAddress.setText("");

                //get the address
                geocoder = new Geocoder(MapGetLocationActivity.this, Locale.getDefault());

                try {
                    List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (addresses.isEmpty()) {
                        Toast.makeText(MapGetLocationActivity.this, getResources().getString(R.string.select_real_location), Toast.LENGTH_SHORT).show();
                    } else {
                        textViewAddress.setText(addresses.get(0).getAddressLine(0));
                    }
                } catch (IOException e) {
                }

                // Removes any existing markers on the map
                mMap.clear();
                //Creates and adds a marker to the map
                mMap.addMarker(new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.placeholder_filled_point))
                        .position(latLng)
                        .title(this.getResources().getString(R.string.location)));


                try {

                    // Replaces the listener set in onMapReady with one that does the same steps.
                    mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                        @Override
                        public void onMapClick(LatLng point) {

                            lat = point.latitude;
                            lon = point.longitude;
                            textViewAddress.setText("");
                            //get the address
                            geocoder = new Geocoder(MapGetLocationActivity.this, Locale.getDefault());

                            try {
                                List<Address> addresses = geocoder.getFromLocation(lat, lon, 1);
                                if (addresses.isEmpty()) {
                                    Toast.makeText(MapGetLocationActivity.this, MapGetLocationActivity.this.getResources().getString(R.string.select_real_location), Toast.LENGTH_SHORT).show();
                                } else {
                                    textViewAddress.setText(addresses.get(0).getAddressLine(0));
                                }
                            } catch (IOException e) {
                            }

                            // Removes any existing markers on the map
                            mMap.clear();
                            //Creates and adds a marker to the map
                            mMap.addMarker(new MarkerOptions()
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.placeholder_point))
                                    .position(point)
                                    .title(MapGetLocationActivity.this.getResources().getString(R.string.location)));

                        }
                    });
                } catch (Exception e) {
                }


            }
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, which belongs to ACCESS_FINE_LOCATION, the first
        // permission in the request; onConnected is called with a null bundle, which it never
        // reads.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onConnected(null);

        } else
            Toast.makeText(this, "No Permitions Granted", Toast.LENGTH_SHORT).show();
    }


    /**
     * Shows a dialog that cannot be dismissed with Back; the positive button opens the system
     * location settings and Cancel only closes the dialog.
     */
    private void showGPSDisabledAlertToUser() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage("GPS is disabled in your device. Would you like to enable it?")
                .setCancelable(false)
                .setPositiveButton("Goto Settings Page To Enable GPS",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent callGPSSettingIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(callGPSSettingIntent);
                            }
                        });
        alertDialogBuilder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    /**
     * The pick is accepted only when the address text is non-empty, which happens only after the
     * geocoder returned a match for the current point.
     */
    public void btnSelect(View view) {

        if (textViewAddress.getText().toString().isEmpty() || String.valueOf(lat).isEmpty()||String.valueOf(lon).isEmpty()){
            Toast.makeText(this, getResources().getString(R.string.click_on_map_to_select_your_location), Toast.LENGTH_SHORT).show();
        }else {
            // All three static fields are written together just before finish(), so a reader sees
            // one consistent pick.
            address =textViewAddress.getText().toString();
             la= String.valueOf(lat);
               lo =String.valueOf(lon);
            finish();
        }


    }

    /**
     * Switches the map to normal tiles and highlights the map label; mMap must already be set, so
     * this works only after onMapReady.
     */
    public void btnMap(View view) {

        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        // The views are looked up again on each tap rather than being cached in onCreate.
        textMap = findViewById(R.id.text_map);
        textBuild = findViewById(R.id.text_builds);

        textMap.setBackground(getResources().getDrawable(R.drawable.button_green));
        textBuild.setBackground(getResources().getDrawable(R.drawable.button_off_white));

    }

    /**
     * The mirror of btnMap: switches to hybrid (satellite with labels) and highlights the
     * buildings label instead.
     */
    public void btnBuilds(View view) {
        mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);

        textMap = findViewById(R.id.text_map);
        textBuild = findViewById(R.id.text_builds);

        textBuild.setBackground(getResources().getDrawable(R.drawable.button_green));
        textMap.setBackground(getResources().getDrawable(R.drawable.button_off_white));

    }
}
