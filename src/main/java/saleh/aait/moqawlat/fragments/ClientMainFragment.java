/*
 * Client home screen: a Google map of service providers, with ad images, a notification badge and
 * shortcut buttons. Creating the view checks the GPS provider, starts the MapView and builds a
 * location-services client that onStart connects. Once connected and permitted, onConnected reads
 * the last known location into cLat and clng and calls initView, which loads the user's home data
 * over Retrofit and then draws markers and wires the filter, zoom and category controls. The map
 * and the home answer arrive in either order, so providersList, filterStatus and mgoogleMap are
 * shared and markers are drawn by whichever of onMapReady and initView comes last.
 */
package saleh.aait.moqawlat.fragments;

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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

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
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import saleh.aait.moqawlat.GlobalVariables;
import saleh.aait.moqawlat.Network.Client;
import saleh.aait.moqawlat.Network.Service;
import saleh.aait.moqawlat.R;
import saleh.aait.moqawlat.activties.ConsultationPaymentActivity;
import saleh.aait.moqawlat.activties.client.ClientLoginActivity;
import saleh.aait.moqawlat.activties.client.ClientMainActivity;
import saleh.aait.moqawlat.activties.client.OfficeDetailsActivity;
import saleh.aait.moqawlat.activties.client.SubCategoriesActivity;
import saleh.aait.moqawlat.activties.client.SupplierDetailsActivity;
import saleh.aait.moqawlat.activties.client.ZoomMapActivity;
import saleh.aait.moqawlat.adapters.CustomInfoWindowAdapter;
import saleh.aait.moqawlat.models.ModelProviders;
import saleh.aait.moqawlat.models.ModelUserHome;

public class ClientMainFragment extends Fragment implements OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Inflated root; the methods that run after the home answer find their child views through it.
     */
    View view;

    GoogleMap mgoogleMap;
    MapView mmapView;
    TextView textFilter;
    ExpandableLinearLayout expandableLayout;
    LinearLayout layoutFilter, layoutFilterClick;
    ImageView filterIcon, filterIcon2, imageAd1, imageAd2;
    String lang;
    /**
     * Device latitude and longitude from onConnected, set before initView runs; used for the
     * own-location marker, the my-location button and the category screen extras.
     */
    Double cLat;
    Double clng;

    LinearLayout layoutProgress;
    String lat;
    String lng;
    GoogleApiClient googleApiClient;
    SharedPreferences sharedPreferences;


    /**
     * Providers from the last successful home answer; null until then, which is what onMapReady
     * checks before drawing.
     */
    List<ModelProviders> providersList;

    /**
     * Marker filter used by initMapMarkers: 0 all, 1 offices only, 2 contractors only, 3 suppliers
     * only; it is also passed to ZoomMapActivity.
     */
    int filterStatus = 0;
    /**
     * Source of ClientToken, sent as the Bearer header in initView.
     */
    GlobalVariables globalVariables;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_client_main, container, false);
        layoutProgress = view.findViewById(R.id.progress);

        // Same preference file whose client entries initView clears on a "419" code.
        sharedPreferences = getActivity().getSharedPreferences("myShared", Context.MODE_PRIVATE);
        lang = sharedPreferences.getString("lang", "en");

        // Only shows a dialog when GPS is off; the rest of the setup goes on either way.
        checkLocationEnabled();

        globalVariables = new GlobalVariables(getContext());

        //map
        mmapView = view.findViewById(R.id.main_map);
        if (mmapView != null) {
            // MapView needs onCreate before getMapAsync. onResume is forwarded at once so the map
            // starts drawing without waiting for the fragment's own resume; the fragment's
            // resume, pause, destroy and low-memory calls are forwarded to it as well.
            mmapView.onCreate(null);
            mmapView.onResume();
            mmapView.getMapAsync(this);
        }
        // Built once per fragment instance, so a recreated view reuses the existing client.
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(getActivity())
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }

        return view;
    }

    @Override
    public void onStart() {
        // A connection made on each start calls onConnected again, which fetches the home data
        // again.
        googleApiClient.connect();
        super.onStart();
    }

    @Override
    public void onResume() {
        ClientMainActivity.fragmentNum = 1;
        // The MapView was already resumed once in onCreateView; every later fragment resume is
        // forwarded here too.
        mmapView.onResume();
        super.onResume();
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
    public void onStop() {
        // Paired with connect in onStart, so location services are only held while the fragment is
        // started.
        googleApiClient.disconnect();
        super.onStop();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mgoogleMap = googleMap;
        mgoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // Returning false from the listener lets the map's default my-location action run after
        // this zoom-16 move.
        mgoogleMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
            @Override
            public boolean onMyLocationButtonClick() {
                LatLng latLng = new LatLng(cLat, clng);
                mgoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
                return false;
            }
        });
        // A home answer that came before the map gets its markers now.
        if (providersList != null) initMapMarkers(providersList, filterStatus);
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Without either permission only the request is made, with request code 1, and nothing
        // loads until the result: a grant runs this again (onRequestPermissionsResult).
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    1
            );
        } else {
            // With no cached fix this returns null, and nothing is fetched until a later
            // onConnected gets one.
            Location location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
            if (location != null) {
                cLat = location.getLatitude();
                clng = location.getLongitude();
                initView();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result, fine location, is checked: if fine is denied and coarse granted,
        // index 0 is denied and onConnected is not called again.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onConnected(null);
        }
    }

    private void initView() {
        imageAd1 = view.findViewById(R.id.image_ad1);
        imageAd2 = view.findViewById(R.id.image_ad2);

        // Shown here and hidden at the end of both callbacks.
        layoutProgress.setVisibility(View.VISIBLE);
        Client.getClient().create(Service.class).userhome("Bearer " + globalVariables.ClientToken).enqueue(new Callback<ModelUserHome>() {
            @Override
            public void onResponse(Call<ModelUserHome> call, final Response<ModelUserHome> response) {
                // The answer can arrive after the fragment is detached; with no context, resources
                // and toasts would fail, so it is dropped.
                if (getContext() == null) return;
                if (response.isSuccessful()) {
                    try {
                        // A body code of "419" empties the stored client id, name, avatar and
                        // token, marks login false, and starts ClientLoginActivity as the only
                        // task; no home data is shown.
                        if (response.body().getCode().equals("419")) {
                            SharedPreferences.Editor e = sharedPreferences.edit();
                            e.putString("ClientID", "");
                            e.putString("ClientName", "");
                            e.putString("ClientAvatar", "");
                            e.putString("ClientToken", "");
                            e.putString("ClientLogin", "false");
                            // commit writes at once, so the cleared values are saved before the
                            // login screen starts.
                            e.commit();
                            Intent intent = new Intent(getContext(), ClientLoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        } else if (response.body().getKey().equals("success")) {

                            // Stored on the field so onMapReady, the filter radios and the zoom
                            // button all use this list.
                            providersList = response.body().getData().getProviders();

                            // set the notification num from user_home api data
                            if (response.body().getData().getNum_notifications().equals("0")) {
                                ClientMainActivity.textNotificationNum.setVisibility(View.GONE);
                                ClientMainActivity.linearLayoutNotificationNum.setVisibility(View.GONE);
                                ClientMainActivity.notificationNum = "0";
                            } else {
                                ClientMainActivity.textNotificationNum.setVisibility(View.VISIBLE);
                                ClientMainActivity.linearLayoutNotificationNum.setVisibility(View.VISIBLE);
                                ClientMainActivity.textNotificationNum.setText(response.body().getData().getNum_notifications());
                                if (response.body().getData().getNum_notifications().length() == 1) {// if number of notification is one number, add padding for good view
                                    ClientMainActivity.textNotificationNum.setPadding(5, 0, 5, 0);
                                }
                                ClientMainActivity.notificationNum = response.body().getData().getNum_notifications();
                            }
                            // Both ad images are loaded into 300 by 300 targets.
                            Picasso.with(getContext()).load(response.body().getData().getAds().getSide_ad()).resize(300, 300).into(imageAd1);
                            Picasso.with(getContext()).load(response.body().getData().getAds().getBottom_ad()).resize(300, 300).into(imageAd2);


                            // Every reload redraws with the filter that is chosen.
                            initMapMarkers(providersList, filterStatus);


                            // Listeners are attached after each successful load; each set call
                            // replaces the listener from the previous load.
                            filter();
                            zoom();
                            gotoCategories();
                        } else {
                            Toast.makeText(getActivity(), getResources().getString(R.string.connection_error), Toast.LENGTH_SHORT).show();

                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
                }

                layoutProgress.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ModelUserHome> call, Throwable t) {
                if (getContext() == null) return;
                Toast.makeText(getActivity(), getResources().getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
                // The throwable is written to the log as JSON through Gson.
                Log.e("throw", new Gson().toJson(t));
                layoutProgress.setVisibility(View.GONE);
            }
        });

    }

    private void initMapMarkers(List<ModelProviders> providersList, int s) {
        // Saved before the null-map return, so onMapReady later draws with the filter chosen here.
        filterStatus = s;
        // Until the map answers, onMapReady draws them.
        if (mgoogleMap == null) return;
        // Draw the map
        mgoogleMap.clear();


        // Each helper adds a marker only when the provider's category id matches its own, so with
        // filter 0 a provider of category "1", "2" or "3" gets exactly one marker and any other
        // category gets none; with filter 2 a category "3" provider gets none.
        for (int i = 0; i < providersList.size(); i++) {
            switch (s) {
                case 0:
                    initOffices(i, providersList);
                    initContractors(i, providersList);
                    initSuppliers(i, providersList);
                    break;
                case 1:
                    initOffices(i, providersList);
                    break;
                case 2:
                    initContractors(i, providersList);
                    break;
                case 3:
                    initSuppliers(i, providersList);
                    break;
            }


            // These run inside the loop, once per provider; with an empty list they never run on
            // that draw.
            mgoogleMap.setBuildingsEnabled(true);
            CustomInfoWindowAdapter customInfoWindow = new CustomInfoWindowAdapter(getActivity());
            mgoogleMap.setInfoWindowAdapter(customInfoWindow);
        }

        //my location
        LatLng latLng=new LatLng(cLat, clng);
        // clear also removed this marker, so it is added again on each draw; its title is what the
        // info-window listener uses to ignore it.
        mgoogleMap.addMarker(new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.placehoder_home))
                .position(latLng)
                .title(getResources().getString(R.string.location)));


        // Each draw moves the camera back to the device at zoom 12, while the my-location button
        // uses 16.
        mgoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 12));


        // The own-location marker is skipped by title; zIndex 1, set only by initOffices, opens
        // office details, and 2 or 3 opens supplier details; the snippet carries the provider id.
        mgoogleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                if (!marker.getTitle().equals(getString(R.string.location))) {
                    if (marker.getZIndex() == 1.0f) {
                        Intent intent = new Intent(getActivity(), OfficeDetailsActivity.class);
                        intent.putExtra("id", marker.getSnippet());
                        intent.putExtra("title", marker.getTitle());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), SupplierDetailsActivity.class);
                        intent.putExtra("id", marker.getSnippet());
                        intent.putExtra("title", marker.getTitle());

                        startActivity(intent);
                    }
                }
            }
        });

    }

    /**
     * Parses coordinates before the category check, so every provider is parsed in each helper
     * call; a non-numeric value throws NumberFormatException to the caller.
     */
    private void initOffices(int i, List<ModelProviders> providersList) {
        LatLng latOffice = new LatLng(Double.valueOf(providersList.get(i).getLat()), Double.valueOf(providersList.get(i).getLng()));
        if (providersList.get(i).getCategory_id().equals("1")) {
            // Google Maps shows one info window at a time, so the window left open is that of the
            // last marker added.
            mgoogleMap.addMarker(new MarkerOptions()
                    .snippet(providersList.get(i).getId())
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.placeholder_point))
                    .position(latOffice)
                    .zIndex(1f)
                    .title(providersList.get(i).getName())).showInfoWindow();
        }
    }

    /**
     * Same as initOffices for category "2", with zIndex 2 as its type tag.
     */
    private void initContractors(int i, List<ModelProviders> providersList) {
        LatLng latContractor = new LatLng(Double.valueOf(providersList.get(i).getLat()), Double.valueOf(providersList.get(i).getLng()));
        if (providersList.get(i).getCategory_id().equals("2")) {
            mgoogleMap.addMarker(new MarkerOptions()
                    .snippet(providersList.get(i).getId())
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.placeholder_filled_point))
                    .position(latContractor)
                    .zIndex(2f)
                    .title(providersList.get(i).getName())).showInfoWindow();
        }
    }

    /**
     * Same as initOffices for category "3", with zIndex 3, which the info-window listener sends to
     * supplier details.
     */
    private void initSuppliers(int i, List<ModelProviders> providersList) {
        LatLng latSupplier = new LatLng(Double.valueOf(providersList.get(i).getLat()), Double.valueOf(providersList.get(i).getLng()));
        if (providersList.get(i).getCategory_id().equals("3")) {
            mgoogleMap.addMarker(new MarkerOptions()
                    .snippet(providersList.get(i).getId())
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.placeholderfilledpoint))
                    .position(latSupplier)
                    .zIndex(3f)
                    .title(providersList.get(i).getName())).showInfoWindow();
        }
    }

    private void filter() {
        expandableLayout = view.findViewById(R.id.expanded);
        filterIcon = view.findViewById(R.id.image_filter);
        filterIcon2 = view.findViewById(R.id.image_filter2);
        RadioGroup radioGroup = view.findViewById(R.id.radioGroup_filter);
        layoutFilterClick = view.findViewById(R.id.layout_filter);
        layoutFilter = view.findViewById(R.id.layout_radio);
        textFilter = view.findViewById(R.id.text_filter);

        layoutFilterClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header row opens and closes the radio panel; each radio choice also toggles
                // it shut.
                expandableLayout.toggle();
            }
        });

        // On opening, filterIcon turns a full circle and filterIcon2 a half turn; closing runs
        // both back to 0.
        expandableLayout.setListener(new ExpandableLayoutListenerAdapter() {
            @Override
            public void onPreOpen() {
                createRotateAnimator(filterIcon, 0f, 360f).start();
                createRotateAnimator(filterIcon2, 0f, 180f).start();
            }

            @Override
            public void onPreClose() {
                createRotateAnimator(filterIcon, 360f, 0f).start();
                createRotateAnimator(filterIcon2, 180f, 0f).start();
            }
        });

        // Each choice sets the label, closes the panel and redraws with its filter number; picking
        // suppliers, for example, calls initMapMarkers with 3 and only category "3" providers are
        // marked.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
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
                    case R.id.radioButton_contractors:
                        textFilter.setText(getResources().getString(R.string.contractors));
                        expandableLayout.toggle();

                        initMapMarkers(providersList, 2);
                        break;
                    case R.id.radioButton_suppliers:
                        textFilter.setText(getResources().getString(R.string.suppliers));
                        expandableLayout.toggle();

                        initMapMarkers(providersList, 3);
                        break;
                }
            }

        });


    }

    private void gotoCategories() {
        view.findViewById(R.id.text_offices).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), SubCategoriesActivity.class);
                // The catID values "1", "2" and "3" match the category ids the marker helpers
                // test.
                intent.putExtra("catID", "1");
                intent.putExtra("title", getString(R.string.offices));
                // cLat and clng are boxed Doubles, so these calls resolve to the Serializable
                // overload of putExtra.
                intent.putExtra("lat", cLat);
                intent.putExtra("lng", clng);
                startActivity(intent);

            }
        });
        view.findViewById(R.id.text_Contractors).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), SubCategoriesActivity.class);
                intent.putExtra("catID", "2");
                intent.putExtra("title", getString(R.string.contractors));
                intent.putExtra("lat", cLat);
                intent.putExtra("lng", clng);
                startActivity(intent);

            }
        });

        view.findViewById(R.id.text_suppliers).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent intent = new Intent(getActivity(), SubCategoriesActivity.class);
                intent.putExtra("catID", "3");
                intent.putExtra("title", getString(R.string.suppliers));
                intent.putExtra("lat", cLat);
                intent.putExtra("lng", clng);
                startActivity(intent);


            }
        });
        view.findViewById(R.id.text_engineeringـconsultances).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Engineering consultations go to the payment screen with user type "client", not
                // to a category list.
                Intent intent = new Intent(getActivity(), ConsultationPaymentActivity.class);
                intent.putExtra("userType", "client");
                startActivity(intent);
            }
        });
    }


    private void zoom() {
        ImageView imageZoom = view.findViewById(R.id.image_zoom);
        imageZoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ZoomMapActivity.class);
                // The list is cast to Serializable, so the runtime list type must be serializable;
                // this is only wired after a successful load, so providersList is set.
                intent.putExtra("model", (Serializable) providersList);
                // The zoom screen gets the current filter number, 0 to 3.
                intent.putExtra("filter", filterStatus);
                startActivity(intent);
            }
        });
    }

    /**
     * A suspended connection does nothing here; loading resumes only through a later onConnected.
     */
    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * A failed connection is ignored, so no location is read and the home data is not fetched.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }


    private void checkLocationEnabled() {
        LocationManager lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is tested; other location providers are not checked.
        if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            showGPSDisabledAlertToUser();
        }
    }

    private void showGPSDisabledAlertToUser() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        // Not cancelable, so it closes only through one of its two buttons.
        alertDialogBuilder.setMessage(getResources().getString(R.string.gps_is_disabled_in_your_device))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.goto_settings_page),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent callGPSSettingIntent = new Intent(
                                        android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                // Opens the system location settings.
                                startActivity(callGPSSettingIntent);
                                dialog.cancel();
                            }
                        });
        alertDialogBuilder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    /*Animation*/
    public ObjectAnimator createRotateAnimator(final View target, final float from, final float to) {
        // Animates the view's rotation property between the given angles for 300 ms, linear; the
        // caller must start the returned animator.
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "rotation", from, to);

        animator.setDuration(300);
        animator.setInterpolator(Utils.createInterpolator(Utils.LINEAR_INTERPOLATOR));
        return animator;
    }

}
