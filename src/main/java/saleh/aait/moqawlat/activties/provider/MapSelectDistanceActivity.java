/*
 * Lets a provider set a service distance by dragging a pin away from their current location on a
 * map. The current position comes from MapGetLocationActivity's static la and lo, and the pin's
 * start comes from ProviderProfileFragment's endLat and endLng; all four are read as numeric
 * strings. A red circle centred on the current position takes the pin's great-circle distance as
 * its radius, and the label shows that radius in whole metres; both are recomputed at every drag
 * step. goBack copies the label and the pin's coordinates back into ProviderProfileFragment's
 * static fields before closing.
 */
package saleh.aait.moqawlat.activties.provider;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import saleh.aait.moqawlat.R;
import saleh.aait.moqawlat.activties.MapGetLocationActivity;
import saleh.aait.moqawlat.fragments.ProviderProfileFragment;

public class MapSelectDistanceActivity extends FragmentActivity implements OnMapReadyCallback {
    TextView textDistance,textMap,textBuild;
    LatLng endLatLng;
    LatLng curentlatLng;
    Marker marker;

    private GoogleMap mMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_select_distance);
        textDistance = findViewById(R.id.text_distance);
        // Double.valueOf throws on null or non-numeric text, so endLat and endLng must hold
        // numbers before this screen starts.
        endLatLng = new LatLng(Double.valueOf(ProviderProfileFragment.endLat), Double.valueOf(ProviderProfileFragment.endLng));

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // Setup continues in onMapReady once the map has loaded; until then mMap and marker stay
        // null, which the button handlers and goBack check.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The current location is read here, at map-ready time, not in onCreate.
        curentlatLng = new LatLng(Double.valueOf(MapGetLocationActivity.la),Double.valueOf(MapGetLocationActivity.lo));
        mMap = googleMap;
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(curentlatLng)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.locatio_nn))
                .title(getResources().getString(R.string.location));
        mMap.addMarker(markerOptions);
        CameraUpdate center =
                CameraUpdateFactory.newLatLngZoom(curentlatLng, 10);
        mMap.animateCamera(center);
        // The circle starts with radius 0. It is resized below, once the end marker exists.
        final Circle circle = mMap.addCircle(new CircleOptions()
                .center(curentlatLng)
                .radius(0)
                .strokeColor(Color.RED)
                .strokeWidth(3)
                .fillColor(getResources().getColor(R.color.primaryTrans)));

        // The pin icon is scaled to 50 by 50 pixels; passing false skips filtering while scaling.
        Bitmap b = ((BitmapDrawable) getResources().getDrawable(R.drawable.zoom_in)).getBitmap();
        Bitmap smallMarker = Bitmap.createScaledBitmap(b, 50, 50, false);
        marker = googleMap.addMarker(new MarkerOptions()
                .position(endLatLng)
                .draggable(true));
        marker.setIcon(BitmapDescriptorFactory.fromBitmap(smallMarker));
        marker.setTitle(getString(R.string.ckick_and_drag));
        marker.setDraggable(true);

        // The radius is set once before any drag, so the circle and the label already match the
        // pin's starting position.
        circle.setRadius(distance((float) curentlatLng.latitude,(float) curentlatLng.longitude,
                (float) marker.getPosition().latitude,
                (float) marker.getPosition().longitude));
        // The radius in metres is truncated to an int for display, so 1234.8 shows as "1234".
        textDistance.setText(""+Integer.valueOf((int) circle.getRadius()));
        googleMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
            @Override
            public void onMarkerDragStart(Marker marker) {
                // Hides the title bubble so it does not cover the map while the pin moves.
                marker.hideInfoWindow();
            }

            @Override
            public void onMarkerDrag(Marker marker) {
                // Here marker is the listener's parameter, the pin being dragged. Only the pin
                // added with draggable(true) can raise these events.
                circle.setRadius(distance((float) curentlatLng.latitude,(float) curentlatLng.longitude,
                        (float) marker.getPosition().latitude,
                        (float) marker.getPosition().longitude));
                textDistance.setText(""+Integer.valueOf((int) circle.getRadius()));

            }

            @Override
            public void onMarkerDragEnd(Marker marker) {

            }
        });
    }
    /**
     * Haversine distance in metres: R is the Earth's radius in miles, and multiplying by 1609
     * converts miles to metres. Example: two points one degree of latitude apart give c ≈ 0.017453
     * rad, R·c ≈ 69.09 miles, and times 1609 that is ≈ 111,171 m. The inputs are floats, so
     * coordinates keep only about seven significant digits.
     */
    public float distance(float lat1,float lon1,float lat2, float lon2) {
        double R = 3958.75;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lon2 - lon1);
        double sindLat = Math.sin(dLat / 2);
        double sindLng = Math.sin(dLng / 2);
        double a = Math.pow(sindLat, 2) + Math.pow(sindLng, 2)
                * Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2));
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        double dist = (R * c * 1609);
        return new Float(dist);
    }


    /**
     * Switches to the plain road map and marks this button as selected: it gets the green
     * background and the other button the off-white one. It does nothing before the map is ready.
     */
    public void btnMap(View view) {
        if (mMap == null) return;
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        textMap = findViewById(R.id.text_map);
        textBuild = findViewById(R.id.text_builds);
        textMap.setBackground(getResources().getDrawable(R.drawable.button_green));
        textBuild.setBackground(getResources().getDrawable(R.drawable.button_off_white));

    }

    /**
     * Counterpart of btnMap: switches to the hybrid map type and swaps the two backgrounds the
     * other way.
     */
    public void btnBuilds(View view) {
        if (mMap == null) return;
        mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        textMap = findViewById(R.id.text_map);
        textBuild = findViewById(R.id.text_builds);
        textBuild.setBackground(getResources().getDrawable(R.drawable.button_green));
        textMap.setBackground(getResources().getDrawable(R.drawable.button_off_white));

    }

    /**
     * marker is only assigned in onMapReady: before the map has loaded, this leaves without writing
     * anything back. The distance is copied from the label, so it is in whole metres.
     */
    public void goBack(View view) {
        if (marker != null) {
            ProviderProfileFragment.distance = textDistance.getText().toString();
            ProviderProfileFragment.endLat = String.valueOf(marker.getPosition().latitude);
            ProviderProfileFragment.endLng = String.valueOf(marker.getPosition().longitude);
        }
        finish();
    }
}
