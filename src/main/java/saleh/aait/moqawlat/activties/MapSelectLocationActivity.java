/*
 * Lets the user choose a location on a Google map and returns it to the caller. init requests the
 * map and builds a location API client; the client connects in onStart and disconnects in onStop.
 * Once connected, and if location permission is held, the last known position is marked and the
 * camera zooms to it; a map tap moves the marker. select stores the point and fills the address
 * text by reverse geocoding. btnSelect returns a point only when its address lookup produced a
 * line.
 */
package saleh.aait.moqawlat.activties;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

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
import saleh.aait.moqawlat.base.ParentActivity;

/**
 * Picks a place on the map (the map screen of MapGetLocationActivity): it starts on my last known
 * location; a tap puts the marker there and reverse-geocodes it. btnSelect returns RESULT_OK with
 * the String extras "lat", "lng" and "address".
 */
public class MapSelectLocationActivity extends ParentActivity implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Null until onMapReady runs, which can happen after the location callback has already fired.
     */
    GoogleMap mMap;
    GoogleApiClient googleApiClient;
    TextView textViewAddress;
    /**
     * The last point chosen, by a tap or from the device's location; null until one exists.
     */
    LatLng selected;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_map_get_location;
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected boolean isEnableBack() {
        return false;
    }

    @Override
    protected boolean hideInputeType() {
        return false;
    }

    @Override
    protected void init() {
        textViewAddress = findViewById(R.id.textView);
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
        // Only the location API is added; the connection is made in onStart, not here.
        googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onConnected runs again after each reconnect, so returning to this screen moves the
        // marker back to the last known location when one exists.
        googleApiClient.connect();
    }

    @Override
    protected void onStop() {
        googleApiClient.disconnect();
        super.onStop();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // Taps use the outline icon, while the device's own position uses the filled icon.
        mMap.setOnMapClickListener(point -> select(point, R.drawable.placeholder_point));
    }

    /** Marks the point and shows its address; a point with no address asks for a real place. */
    void select(LatLng point, int icon) {
        selected = point;
        // Cleared first, so a failed lookup leaves the address empty, and btnSelect treats that as
        // no selection.
        textViewAddress.setText("");
        try {
            // Asks for at most one result and shows only its first address line.
            List<Address> addresses = new Geocoder(this, Locale.getDefault()).getFromLocation(point.latitude, point.longitude, 1);
            if (addresses == null || addresses.isEmpty()) {
                Toast.makeText(this, getString(R.string.select_real_location), Toast.LENGTH_SHORT).show();
            } else {
                textViewAddress.setText(addresses.get(0).getAddressLine(0));
            }
        } catch (IOException e) {
            // A lookup error is only logged; the marker is still placed, but the address stays
            // empty, so the point cannot be returned.
            e.printStackTrace();
        }
        // Geocoding runs even before the map is ready; only the marker step needs mMap.
        if (mMap == null) return;
        mMap.clear();
        mMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(icon)).position(point).title(getString(R.string.location)));
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Either fine or coarse permission is enough. Only when both are missing are both
        // requested, with request code 1.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
            return;
        }
        // This can be null when the device has no recent fix; then nothing is marked, and the user
        // has to tap the map.
        Location location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
        if (location != null) {
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            select(latLng, R.drawable.placeholder_filled_point);
            // The camera moves only once the map is ready; before that, select has also skipped
            // the marker.
            if (mMap != null) mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16.0f));
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, which here is the fine location permission. If it is
        // granted, onConnected runs again with a null bundle to fetch the location.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onConnected(null);
        }
    }

    public void btnSelect(View view) {
        // Both are required: a tap whose lookup produced no address leaves the text empty and is
        // refused the same as no tap.
        if (selected == null || textViewAddress.getText().toString().isEmpty()) {
            Toast.makeText(this, getString(R.string.click_on_map_to_select_your_location), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent();
        // Coordinates are passed as strings from String.valueOf, e.g. 24.7136 becomes "24.7136",
        // so the caller reads them with getStringExtra.
        intent.putExtra("lat", String.valueOf(selected.latitude));
        intent.putExtra("lng", String.valueOf(selected.longitude));
        intent.putExtra("address", textViewAddress.getText().toString());
        setResult(RESULT_OK, intent);
        finish();
    }

    public void btnMap(View view) {
        // Switches to the plain road map, highlights its button in green and dims the buildings
        // button.
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        findViewById(R.id.text_map).setBackgroundResource(R.drawable.button_green);
        findViewById(R.id.text_builds).setBackgroundResource(R.drawable.button_off_white);
    }

    public void btnBuilds(View view) {
        // The hybrid map shows satellite imagery with labels; the button highlights swap the other
        // way.
        mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        findViewById(R.id.text_builds).setBackgroundResource(R.drawable.button_green);
        findViewById(R.id.text_map).setBackgroundResource(R.drawable.button_off_white);
    }
}
