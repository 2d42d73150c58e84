/*
 * Shows a list of service providers, passed in the starting intent, as map markers around the
 * user's last known location, and lets the user narrow them by category. Two callbacks race: the
 * Google API client's onConnected supplies the location, and getMapAsync's onMapReady supplies the
 * map. Whichever arrives second builds the markers and wires the filter panel, so both the map and
 * cLat are ready by then. The shared filterstatus field holds the active category. initMapMarkers
 * rebuilds the whole marker set from providersList each time the category changes.
 */
package saleh.aait.moqawlat.activties.client;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.github.aakira.expandablelayout.ExpandableLayoutListenerAdapter;
import com.github.aakira.expandablelayout.ExpandableLinearLayout;
import com.github.aakira.expandablelayout.Utils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;

import saleh.aait.moqawlat.R;
import saleh.aait.moqawlat.adapters.CustomInfoWindowAdapter;
import saleh.aait.moqawlat.base.ParentActivity;
import saleh.aait.moqawlat.models.ModelProviders;

/**
 * Acts as its own map-ready callback and as the connection callback and failure listener for the
 * location client.
 */
public class ZoomMapActivity extends ParentActivity implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    MapView mmapView;
    SharedPreferences sharedPreferences;
    List<ModelProviders> providersList;
    TextView textFilter, textMap,textBuild;
    /**
     * Category code used by initMapMarkers: 0 all, 1 offices, 2 contractors, 3 suppliers. It
     * starts from the "filter" extra, defaulting to 0, and is overwritten on each rebuild.
     */
    int filterstatus;
    LinearLayout layoutFilter,layoutFilterClick;
    RadioGroup radioGroup;
    GoogleApiClient googleApiClient;
    /**
     * Boxed so that null means no location has been read yet; onMapReady tests cLat for null to
     * decide whether the markers can be built.
     */
    Double cLat, clng;
    String lat, lng;
    GoogleMap mgoogleMap;
    ImageView filterIcon,filterIcon2;
    ExpandableLinearLayout expandableLayout;
    @Override
    protected void init() {

        sharedPreferences = getSharedPreferences("myShared",
                Context.MODE_PRIVATE);
        // Runs before any view lookup, so the GPS dialog can appear while the rest of init
        // continues underneath it.
        checkLocationEnabled();
        // The whole provider list comes from the serializable "model" extra and is never reloaded;
        // each filter change reuses this same list.
        providersList = (List<ModelProviders>) getIntent().getSerializableExtra("model");
        filterstatus = getIntent().getIntExtra("filter", 0);
        textFilter = findViewById(R.id.text_filter);
        radioGroup = findViewById(R.id.radioGroup_filter);
        textMap = findViewById(R.id.text_map);
        textBuild = findViewById(R.id.text_builds);

        // Only codes 0 to 3 set the label and radio button. Any other value leaves both at their
        // layout defaults. The radio listener is not attached yet (filter() attaches it later), so
        // this check() does not trigger a marker rebuild.
        if (filterstatus == 0) {
            textFilter.setText(getResources().getString(R.string.all));
            radioGroup.check(R.id.radioButton_all);
        } else if (filterstatus == 1) {
            textFilter.setText(getResources().getString(R.string.offices));
            radioGroup.check(R.id.radioButton_offices);
        } else if (filterstatus == 2) {
            textFilter.setText(getResources().getString(R.string.contractors));
            radioGroup.check(R.id.radioButton_contractors);
        }  else if (filterstatus == 3) {
            textFilter.setText(getResources().getString(R.string.suppliers));
            radioGroup.check(R.id.radioButton_suppliers);
        }


        mmapView = findViewById(R.id.main_map);
        if (mmapView != null) {
            // No saved state is passed. onResume is called right away so the map starts drawing;
            // the activity's resume, pause, destroy and low-memory calls are forwarded as well.
            mmapView.onCreate(null);
            mmapView.onResume();
            mmapView.getMapAsync(this);
        }

        // Built once per activity instance. It is connected in onStart and disconnected in onStop,
        // so onConnected can run again after each return to the foreground.
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }

    }

    @Override
    protected boolean isEnableBack() {
        return false;
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_zoom_map;
    }

    @Override
    protected boolean hideInputeType() {
        return false;
    }

    @Override
    public void onStart() {
        // connect() returns at once. The result arrives later through onConnected or
        // onConnectionFailed.
        googleApiClient.connect();
        super.onStart();
    }

    @Override
    public void onStop() {
        googleApiClient.disconnect();
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The map view is also resumed in init, so on first start it receives onResume twice.
        mmapView.onResume();
    }

    @Override
    public void onPause() {
        mmapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mmapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        mmapView.onLowMemory();
        super.onLowMemory();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mgoogleMap = googleMap;
        mgoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // Returning false lets the map's own my-location handling run after this custom zoom to
        // level 16. That is closer than the level 12 used when markers are built.
        mgoogleMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
            @Override
            public boolean onMyLocationButtonClick() {
                LatLng latLng = new LatLng(cLat, clng);
                // Zoom in, animating the camera.
                mgoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
                return false;
            }
        });
        // The location came first (onConnected): the markers waited for the map.
        if (cLat != null) {
            initMapMarkers(providersList, filterstatus);
            filter();
        }

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onConnected(Bundle bundle) {

        // Permission is requested only when both fine and coarse are missing, so holding either
        // one goes straight to reading the location. Request code 1 is not checked on the way
        // back.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION},
                    1);
        } else {

            // This returns the cached fix and does not wait for a new one, so it can be null right
            // after boot or after location was switched on.
            Location myLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
            if (myLocation != null) {

                cLat = myLocation.getLatitude();
                clng = myLocation.getLongitude();
                lat = String.valueOf(cLat);
                lng = String.valueOf(clng);
                // Markers and the filter listeners are set up only once a last known location
                // exists, and here only if the map has answered (else onMapReady sets them up).
                // If getLastLocation returns null, the map stays empty and the filter panel does
                // nothing.
                if (mgoogleMap != null) {
                    initMapMarkers(providersList, filterstatus);
                    filter();
                }

            }

        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first entry is examined, which is the fine-location permission in the request
        // order above.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A grant re-runs onConnected, which now takes the location branch.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onConnected(null);
        }
    }

    /**
     * Finds the filter panel views and attaches three listeners. It runs each time markers are
     * first built after a location arrives. Each setter replaces the previous listener, so
     * repeated calls do not stack handlers.
     */
    private void filter() {

        expandableLayout = findViewById(R.id.expandableLayout);
         filterIcon = findViewById(R.id.image_filter);
         filterIcon2 = findViewById(R.id.image_filter2);
         layoutFilterClick = findViewById(R.id.layout_filter);
         layoutFilter = findViewById(R.id.layout_radio);
        layoutFilterClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the header opens the panel when it is closed and closes it when it is
                // open.
                expandableLayout.toggle();

            }
        });

        expandableLayout.setListener(new ExpandableLayoutListenerAdapter() {

            @Override
            public void onPreOpen() {
                // On open, the first icon makes a full 0→360° turn and so ends looking the same,
                // while the second flips 180°. onPreClose runs the same angles in reverse.
                createRotateAnimator(filterIcon, 0f, 360f).start();
                createRotateAnimator(filterIcon2, 0f, 180f).start();

            }

            @Override
            public void onPreClose() {
                createRotateAnimator(filterIcon, 360f, 0f).start();
                createRotateAnimator(filterIcon2, 180f, 0f).start();

            }
        });

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {

                // Each branch updates the label, closes the panel and rebuilds the markers.
                // Contractors map to code 2 and suppliers to 3, matching the category strings the
                // helpers compare against. Re-tapping the already checked button fires no change,
                // so nothing is rebuilt.
                switch (id) {

                    case R.id.radioButton_all:
                        textFilter.setText(getResources().getString(R.string.all));
                        expandableLayout.toggle();
                        initMapMarkers(providersList, 0);
                        break;

                    case R.id.radioButton_offices:
                        textFilter.setText(getResources().getString(R.string.offices));
                        expandableLayout.toggle();
                        initMapMarkers(providersList, 1);
                        break;

                    case R.id.radioButton_suppliers:
                        textFilter.setText(getResources().getString(R.string.suppliers));
                        expandableLayout.toggle();
                        initMapMarkers(providersList, 3);
                        break;

                        case R.id.radioButton_contractors:
                            textFilter.setText(getResources().getString(R.string.contractors));
                            expandableLayout.toggle();
                            initMapMarkers(providersList, 2);
                            break;

                }

            }
        });

    }

    /**
     * Expects mgoogleMap and cLat/clng to be set. Every caller runs only after both callbacks have
     * delivered. Each helper tests the category itself, so under code 0 a provider still gets at
     * most one marker. For example, categories "1", "3" and "5" with code 0 add an office marker
     * and a supplier marker, and the "5" provider gets none. With code 1, only the office marker
     * is added. The home marker is added in both cases.
     */
    private void initMapMarkers(List<ModelProviders> list, int filterstatus) {
        this.filterstatus = filterstatus;
        // clear() also removes the home marker and its listeners' targets, so the home marker is
        // added again after the loop.
        mgoogleMap.clear();
        for (int i = 0; i < list.size(); i++) {

            switch (filterstatus) {
                case 0:
                    initOffices(i, list);
                    initContractors(i,list);
                    initSuppliers(i,list);
                    break;

                case 1:
                    initOffices(i, list);
                    break;

                case 2:
                    initContractors(i, list);
                    break;

                case 3:
                    initSuppliers(i, list);
                    break;
            }


            // These calls sit inside the loop. With an empty list they never run, and only the
            // home marker appears.
            mgoogleMap.setBuildingsEnabled(true);
            CustomInfoWindowAdapter customInfoWindow = new CustomInfoWindowAdapter(this);
            mgoogleMap.setInfoWindowAdapter(customInfoWindow);


        }

        // The home marker has no snippet, which is what the info-window click handler uses to
        // ignore it.
        LatLng latLng = new LatLng(cLat, clng);
        mgoogleMap.addMarker(new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.placehoder_home))
                .position(latLng)
                .title(getResources().getString(R.string.location)));
        // Every rebuild, including each filter change, recenters the camera on the user at zoom
        // 12.
        mgoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 12));

        mgoogleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {

                // Only category "1" markers get zIndex 1, so that value alone routes a click to
                // OfficeDetailsActivity. Every other provider marker opens SupplierDetailsActivity
                // with its snippet as the "id"; the home marker (no snippet) opens nothing.
                if (marker.getSnippet() == null) return;
                // getZIndex returns a float, and only initOffices uses 1.0f. Contractor (2.0f) and
                // supplier (3.0f) markers therefore both take the else branch.
                if (marker.getZIndex() == 1) {

                    Intent intent = new Intent(ZoomMapActivity.this, OfficeDetailsActivity.class);
                    intent.putExtra("id", marker.getSnippet());
                    intent.putExtra("title", marker.getTitle());
                    startActivity(intent);
                } else {


                    Intent intent = new Intent(ZoomMapActivity.this, SupplierDetailsActivity.class);
                    intent.putExtra("id", marker.getSnippet());
                    intent.putExtra("title", marker.getTitle());
                    startActivity(intent);
                }


            }
        });

    }


    // Offices
    private void initOffices(int i, List<ModelProviders> list) {

        // The coordinate strings are parsed before the category test. Each helper therefore parses
        // every provider, and a non-numeric value throws NumberFormatException even for a provider
        // that helper would skip.
        LatLng latLng = new LatLng(Double.valueOf(list.get(i).getLat()), Double.valueOf(list.get(i).getLng()));


        // The category id is compared as a string, so "1" matches but " 1" or "01" does not.
        if (list.get(i).getCategory_id().equals("1")) {

            // The snippet carries the provider id that the click handler forwards as "id". Google
            // Maps keeps only one info window open at a time, so the last marker added in a
            // rebuild is the one left showing.
            mgoogleMap.addMarker(new MarkerOptions()
                    .snippet(list.get(i).getId())
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.placeholder_point))
                    .position(latLng)
                    .zIndex(1.0f)
                    .title(list.get(i).getName())).showInfoWindow();


        }

    }

    // Category "2" providers
    private void initContractors(int i, List<ModelProviders> list) {

        LatLng latLng = new LatLng(Double.valueOf(list.get(i).getLat()), Double.valueOf(list.get(i).getLng()));


        if (list.get(i).getCategory_id().equals("2")) {
            // zIndex 2.0f draws contractor markers above offices where they overlap. It also keeps
            // them out of the office branch of the click handler.
            mgoogleMap.addMarker(new MarkerOptions()
                    .snippet(list.get(i).getId())
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.placeholder_filled_point))
                    .position(latLng)
                    .zIndex(2.0f)
                    .title(list.get(i).getName())).showInfoWindow();

        }
    }

    // Category "3" providers
    private void initSuppliers(int i, List<ModelProviders> list) {

        LatLng latLng = new LatLng(Double.valueOf(list.get(i).getLat()), Double.valueOf(list.get(i).getLng()));


        if (list.get(i).getCategory_id().equals("3")) {
            // zIndex 3.0f places supplier markers on top of the others. Clicks on them open
            // SupplierDetailsActivity, the same as contractors.
            mgoogleMap.addMarker(new MarkerOptions()
                    .snippet(list.get(i).getId())
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.placeholderfilledpoint))
                    .position(latLng)
                    .zIndex(3.0f)
                    .title(list.get(i).getName())).showInfoWindow();

        }
    }


    // Prompt the user when the GPS provider is disabled
    private void checkLocationEnabled() {

        // Only the GPS provider is tested. A device with network location on but GPS off still
        // gets the prompt.
        final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER))
            showGPSDisabledAlertToUser();
    }


    /**
     * setCancelable(false) stops back or outside taps from closing the dialog, so the user must
     * pick one of the two buttons.
     */
    private void showGPSDisabledAlertToUser() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(getResources().getString(R.string.gps_is_disabled_in_your_device))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.goto_settings_page),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Opens the system location settings. Nothing is re-checked on
                                // return, but onStart reconnects the client, which reads the
                                // location again.
                                Intent callGPSSettingIntent = new Intent(
                                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(callGPSSettingIntent);
                            }
                        });
        alertDialogBuilder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Closes the dialog and leaves GPS off. The map still loads, but markers appear
                // only if a cached location exists.
                dialog.cancel();
            }
        });
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }


    /**
     * Closes the screen without setting a result.
     */
    public void btnBack(View view) {
        finish();
    }

    /**
     * Switches to the plain map and highlights textMap. btnBuilds does the opposite with the
     * hybrid map, so exactly one button stays green. Both do nothing until the map has answered.
     */
    public void btnMap(View view) {
        if (mgoogleMap == null) return;
        mgoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // Swaps the two button backgrounds so the green one marks the active map type.
        textMap.setBackground(getResources().getDrawable(R.drawable.button_green));
        textBuild.setBackground(getResources().getDrawable(R.drawable.button_off_white));
    }

    public void btnBuilds(View view) {
        if (mgoogleMap == null) return;
        // Hybrid shows satellite imagery with road and label overlays, unlike the plain normal
        // map.
        mgoogleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        textBuild.setBackground(getResources().getDrawable(R.drawable.button_green));
        textMap.setBackground(getResources().getDrawable(R.drawable.button_off_white));
    }


    /**
     * Returns an animator that has not been started, so callers must call start(). It drives the
     * view's rotation property from the from angle to the to angle, in degrees, over 300 ms at a
     * linear rate.
     */
    public ObjectAnimator createRotateAnimator(final View target, final float from, final float to) {

        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "rotation", from, to);
        animator.setDuration(300);
        animator.setInterpolator(Utils.createInterpolator(Utils.LINEAR_INTERPOLATOR));
        return animator;

    }

}
