/*
 * Shows the suppliers of one category, and optionally one service, as a paged two-column grid and
 * as markers on a Google map, fetched with Retrofit. init reads the intent extras and starts the
 * MapView, then initView resets paging and fetches page 1; the scroll listener fetches later
 * pages, and each successful page is appended to the adapter and redraws the markers from that
 * page's map suppliers. The fields page, isLoading, isLastPage, filter and modelGetData are shared
 * by the request callbacks, the scroll listener and the sort buttons. Picking a sort replaces the
 * adapter, and callbacks compare it with the adapter they started with to drop answers meant for
 * the old list.
 */
package saleh.aait.moqawlat.activties.client;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.aakira.expandablelayout.ExpandableLayoutListenerAdapter;
import com.github.aakira.expandablelayout.ExpandableLinearLayout;
import com.github.aakira.expandablelayout.Utils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.tabs.TabLayout;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import saleh.aait.moqawlat.GlobalVariables;
import saleh.aait.moqawlat.Network.Client;
import saleh.aait.moqawlat.Network.Service;
import saleh.aait.moqawlat.R;
import saleh.aait.moqawlat.adapters.CustomInfoWindowAdapter;
import saleh.aait.moqawlat.adapters.RecyclerAdapterSuppliers;
import saleh.aait.moqawlat.base.ParentActivity;
import saleh.aait.moqawlat.models.ModelCats2;
import saleh.aait.moqawlat.models.ModelGetData;
import saleh.aait.moqawlat.models.ModelSupliers;

/**
 * Implements OnMapReadyCallback so that getMapAsync in init can hand the map back. Markers need
 * both the map and a response, so whichever of onMapReady and onResponse comes last draws them.
 */
public class ClientCategoriesActivity extends ParentActivity implements OnMapReadyCallback {


    TextView textTitle;
    GoogleMap mgoogleMap;
    /**
     * 1 means the list is shown and 2 means the map is shown; btnChangeView and the sort buttons
     * switch between the two.
     */
    int viewStatus = 1;
    MapView mmapView;
    TabLayout tabLayout;
    List<TabLayout.Tab> tabs;
    AVLoadingIndicatorView avi_progressabout, progressLoadMore;
    RecyclerView recyclerView;
    RecyclerAdapterSuppliers adapter;
    GlobalVariables globalVariables;
    LinearLayout layoutRecycler, layoutNoData, layoutNoConnection;
    MapView mapView;
    ExpandableLinearLayout expandableLayout;
    ImageView imageViewChangeView,filterIcon;
    TextView textNear,textNew,textHighRate,textTypeName;
    View view;
    EditText etSearch;
    /**
     * Centre of the map camera, read once from the intent in init.
     */
    Double lat, lng;
    /**
     * Null when the intent asked for "all", otherwise the category id sent with each request; "1"
     * also marks markers as offices.
     */
    String catID = "";
    GridLayoutManager manager;
    LinearLayoutManager layoutManager;

    /**
     * The page number sent with each request. It starts at 1, and
     * every scroll-triggered load adds one.
     */
    int page =1;
    /**
     * isLoading blocks a second scroll request while one is pending; isLastPage stops further
     * scroll requests after an empty page. initView clears isLastPage when a sort restarts the
     * list.
     */
    boolean isLoading,isLastPage;
    List<ModelSupliers> list = new ArrayList<>();
    List<ModelCats2> servicesList = new ArrayList<>();
    /**
     * The last successful response with key "success". initMapMarkers reads its map suppliers, and
     * onMapReady uses it to draw markers for a page that arrived before the map.
     */
    ModelGetData modelGetData;
    /**
     * filter is null, "new" or "rate" and goes with every request; serviceID is null when the
     * intent id was "0".
     */
    String serviceID,filter = null;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_client_categories;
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
    protected boolean hideInputeType() {
        return false;
    }

    @Override
    protected void init() {

        globalVariables = new GlobalVariables(ClientCategoriesActivity.this);

        etSearch = findViewById(R.id.edit_search);
        // Without "lat" or "lng" extras, a fixed fallback value is used for the camera.
        lat = getIntent().getDoubleExtra("lat", 32.2323232);
        lng = getIntent().getDoubleExtra("lng", 32.2323232);
        // The intent must carry both "id" and "catID" strings, because equals is called on each of
        // them directly and a missing extra throws here.
        if(getIntent().getStringExtra("id").equals("0")){
            serviceID =null;
        }else{
            serviceID = getIntent().getStringExtra("id");
        }
        if (getIntent().getStringExtra("catID").equals("all")) {
            catID =null;
        } else {
            catID = getIntent().getStringExtra("catID");
        }



        mapView = findViewById(R.id.map);


        layoutRecycler = findViewById(R.id.layout_recycler);
        textTitle = findViewById(R.id.text_title);
        textTitle.setText(getIntent().getStringExtra("title"));
        textTypeName = findViewById(R.id.text_type);
        layoutNoConnection = findViewById(R.id.layoutNoConnection);
        layoutNoData = findViewById(R.id.layoutNoData);
        avi_progressabout = findViewById(R.id.avi_progressabout);
        progressLoadMore = findViewById(R.id.progressLoadMore);
        view = findViewById(R.id.viewRoot);
        recyclerView = findViewById(R.id.recyclerView);
        imageViewChangeView = findViewById(R.id.image_map);

        mmapView = findViewById(R.id.map);
        if (mmapView != null) {
            // MapView needs its lifecycle calls forwarded by hand; onCreate and onResume come
            // before getMapAsync so that the map can initialise and later call onMapReady.
            mmapView.onCreate(null);
            mmapView.onResume();
            mmapView.getMapAsync(this);
        }

        initView();

    }

    /**
     * Restarts the list from page 1 with a fresh list and adapter, and is called again when a sort
     * is picked. Since the adapter is replaced, pages still in flight for the old adapter are
     * dropped in their callbacks.
     */
    private void initView() {
        list = new ArrayList<>();
        page =1;
        isLastPage = false;
        // Two columns; the scroll listener measures with this manager, so its counts refer to grid
        // positions.
        manager = new GridLayoutManager(ClientCategoriesActivity.this, 2);
        layoutManager = new LinearLayoutManager(ClientCategoriesActivity.this);
        recyclerView.setLayoutManager(manager);
        adapter = new RecyclerAdapterSuppliers(this, list, catID);
        recyclerView.addOnScrollListener(recyclerViewOnScrollListener);
        recyclerView.setAdapter(adapter);

        // Fetches page 1, which shows the full-screen spinner.
        loadMoreItems();
    }




    private RecyclerView.OnScrollListener recyclerViewOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Example: with 10 rows loaded, the first visible at position 6 and 4 visible, 6 + 4
            // >= 10, so the end is reached and page goes from 1 to 2 before the request is sent.
            int visibleItemCount = manager.getChildCount();
            int totalItemCount = manager.getItemCount();
            int firstVisibleItemPosition = manager.findFirstVisibleItemPosition();

            // request the next page once the end of the list is reached
            if (!isLoading && !isLastPage) {
                if ((visibleItemCount + firstVisibleItemPosition)
                        >= totalItemCount
                        && firstVisibleItemPosition >= 0
                        && totalItemCount >= page) {
                    page++;
                    progressLoadMore.setVisibility(View.VISIBLE);
                    loadMoreItems();
                }
            }
        }
    };


    /**
     * Requests the current page with the sort filter and appends the result. The first page uses
     * the full-screen spinner; later pages use progressLoadMore, which the scroll listener has
     * already shown.
     */
    private void loadMoreItems() {
        if(page ==1){
            avi_progressabout.setVisibility((View.VISIBLE));
        }else{
            avi_progressabout.setVisibility((View.GONE));
        }

        isLoading = true;
        // Captured so the callbacks can tell whether initView has replaced the adapter since this
        // request started.
        final RecyclerAdapterSuppliers requested = adapter;

        Client.getClient().create(Service.class)
                .categoryServiceSuppliers("Bearer " + globalVariables.ClientToken, catID,serviceID,String.valueOf(page),filter).enqueue(new Callback<ModelGetData>() {
            @Override
            public void onResponse(Call<ModelGetData> call, Response<ModelGetData> response) {
                // A sort picked meanwhile restarted the list: this page belongs to the old one.
                if (requested != adapter) return;
                // Cleared before the body is checked, so a failed or malformed page still lets the
                // next scroll try again.
                isLoading = false;

                if(response.isSuccessful()){
                    progressLoadMore.setVisibility(View.GONE);
                    try{
                        if(response.body().getKey().equals("success")){
                            modelGetData = response.body();
                            progressLoadMore.setVisibility(View.GONE);
                            layoutNoConnection.setVisibility(View.GONE);

                            // Binds the sort panel's views and listeners again on every successful
                            // page, so the panel only responds after the first page has loaded.
                            filter();


                            // Only an empty first page shows the no-data layout; an empty later
                            // page just ends paging.
                            if (page == 1 && response.body().getData().getSuppliers().isEmpty()) {
                                layoutNoData.setVisibility(View.VISIBLE);

                                // The message depends on catID; any other value, including null,
                                // keeps the text the layout already has.
                                if ("1".equals(catID)){
                                    textTypeName.setText("لا يوجد مكاتب حاليا بهذا القسم");
                                }else if("2".equals(catID)){
                                    textTypeName.setText("لا يوجد مقاولين حاليا بهذا القسم");

                                }else if("3".equals(catID)){
                                    textTypeName.setText("لا يوجد موردين حاليا بهذا القسم");

                                }



                            } else {
                                layoutNoData.setVisibility(View.GONE);
                            }

                            if(response.body().getData().getSuppliers().size()>0){
                                if (response.body().getData().getSuppliers().size()>10){
                                    isLastPage = true;
                                }
                                // Appends to the adapter rather than replacing it, so pages build
                                // up in the order they arrive.
                                adapter.InsertAll(response.body().getData().getSuppliers());

                            }else{
                                isLastPage = true;
                            }

                            // This redraws the map from this response only, so the markers always
                            // show the latest page's mapsuppliers. It runs after the list update,
                            // so a lat or lng that will not parse (caught below) drops no rows.
                            initMapMarkers();
                        }else{
                            // The server answered with a key other than "success"; its message is
                            // shown and nothing is added.
                            showLongToast(view,response.body().getMsg());
                        }

                    }catch (Exception e){
                        // Catches a null body and a coordinate that cannot be parsed in
                        // initMapMarkers; the spinners are still hidden after the catch.
                        e.printStackTrace();

                    }


                }else{
                    // The next scroll asks for the same page again.
                    if (page > 1) page--;
                    showLongToast(view, getString(R.string.connection_error));

                }
                // Every path that got past the stale-adapter check ends here with both spinners
                // hidden.
                avi_progressabout.setVisibility((View.GONE));
                progressLoadMore.setVisibility(View.GONE);

            }

            @Override
            public void onFailure(Call<ModelGetData> call, Throwable t) {
                // Like onResponse, ignores a failure for a list that a sort has already replaced.
                if (requested != adapter) return;
                isLoading = false;
                progressLoadMore.setVisibility(View.GONE);
                avi_progressabout.setVisibility((View.GONE));

                // A failure on the first page replaces the screen with the no-connection layout.
                // Failures on later pages only show a toast, so rows already loaded stay visible,
                // and lower the page so that the next scroll asks for it again.
                if(page ==1){
                    layoutNoConnection.setVisibility(View.VISIBLE);
                }else{
                    page--;
                    Toast.makeText(ClientCategoriesActivity.this, "خطا فى الاتصال", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }




    /**
     * Switches between the list and the map on each tap.
     */
    public void btnChangeView(View view) {
                // Only the values 1 and 2 are handled; each tap flips to the other view and swaps
                // the toggle icon.
                if (viewStatus == 1) {
                    viewStatus = 2;
                    imageViewChangeView.setImageResource(R.drawable.dots_menu);
                    mapView.setVisibility(View.VISIBLE);
                    layoutRecycler.setVisibility(View.GONE);
                } else if (viewStatus == 2) {
                    viewStatus = 1;
                    imageViewChangeView.setImageResource(R.drawable.map_location);
                    mapView.setVisibility(View.GONE);
                    layoutRecycler.setVisibility(View.VISIBLE);

                }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The MapView gets each activity lifecycle event: resumed after super, and paused,
        // destroyed and told of low memory before super.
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
        LatLng latLng = new LatLng(lat, lng);
        // Zoom level 12 on the coordinates from the intent.
        mgoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 12));
        // A page that came before the map gets its markers now; a bad lat or lng is only
        // printed, as it is for a page.
        if (modelGetData != null) {
            try {
                initMapMarkers();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



    /**
     * Draws one marker per map supplier of the last response. It is called from onResponse and
     * onMapReady, and a NumberFormatException from a bad coordinate is left for the caller's
     * catch.
     */
    private void initMapMarkers() {
        // Until the map answers, onMapReady draws them.
        if (mgoogleMap == null) return;
        // Clearing first means the markers always match modelGetData alone, with nothing left over
        // from earlier pages.
        mgoogleMap.clear();

        for (int i = 0; i < modelGetData.getData().getMapsuppliers().size(); i++) {
            LatLng office = new LatLng(Double.valueOf(modelGetData.getData().getMapsuppliers().get(i).getLat()),
                    Double.valueOf(modelGetData.getData().getMapsuppliers().get(i).getLng()));

            // The snippet carries the supplier id and the title its name; the info-window click
            // listener reads both back to build the details intent.
            Marker officeMarker = mgoogleMap.addMarker(
                    new MarkerOptions()
                            .snippet(modelGetData.getData().getMapsuppliers().get(i).getId())
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.placeholderfilledpoint))
                            .position(office)
                            .zIndex("1".equals(catID) ? 1.0f : 3.0f)
                            .title(modelGetData.getData().getMapsuppliers().get(i).getName()));

            // The map keeps one info window open at a time, so after the loop only the last
            // marker's window stays open.
            officeMarker.showInfoWindow();
            mgoogleMap.setBuildingsEnabled(true);


            CustomInfoWindowAdapter infoWindowAdapter = new CustomInfoWindowAdapter(ClientCategoriesActivity.this);
            // Set inside the loop, so the custom adapter is installed only when at least one map
            // supplier exists.
            mgoogleMap.setInfoWindowAdapter(infoWindowAdapter);
        }

        // The destination depends on the marker's zIndex: offices (catID "1") have zIndex 1 and
        // open OfficeDetailsActivity, the others SupplierDetailsActivity.
        mgoogleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                if (marker.getZIndex() == 1.0f) {
                    Intent intent = new Intent(ClientCategoriesActivity.this, OfficeDetailsActivity.class);
                    intent.putExtra("id", marker.getSnippet());
                    intent.putExtra("title", marker.getTitle());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(ClientCategoriesActivity.this, SupplierDetailsActivity.class);
                    intent.putExtra("id", marker.getSnippet());
                    intent.putExtra("title", marker.getTitle());
                    startActivity(intent);
                }
            }
        });
    }


    /**
     * Binds the sort panel: the filter icon opens and closes it with a rotation, and each of the
     * three options highlights itself and resets the other two.
     */
    private void filter() {

        expandableLayout = findViewById(R.id.expandableLayout);
        filterIcon = findViewById(R.id.image_filter);
        textNear = findViewById(R.id.text_nearest);
        textNew = findViewById(R.id.text_newest);
        textHighRate = findViewById(R.id.text_high_rate);

        filterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                expandableLayout.toggle();
            }
        });

        expandableLayout.setListener(new ExpandableLayoutListenerAdapter() {
            @Override
            public void onPreOpen() {
                // A full turn while the panel opens, and the reverse turn while it closes.
                createRotateAnimator(filterIcon, 0f, 360f).start();
            }

            @Override
            public void onPreClose() {
                createRotateAnimator(filterIcon, 360f, 0f).start();
            }
        });

        // Nearest switches to the map and clears filter without reloading, so only later scroll
        // requests go without a sort.
        textNear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textNear.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                textNear.setTextColor(getResources().getColor(R.color.white));

                textNew.setBackgroundColor(getResources().getColor(R.color.off_white));
                textNew.setTextColor(getResources().getColor(R.color.black));

                textHighRate.setBackgroundColor(getResources().getColor(R.color.off_white));
                textHighRate.setTextColor(getResources().getColor(R.color.black));

                expandableLayout.toggle();
                viewStatus = 2;
                imageViewChangeView.setImageResource(R.drawable.dots_menu);
                mapView.setVisibility(View.VISIBLE);
                layoutRecycler.setVisibility(View.GONE);

                filter =null;
            }
        });

        // Newest and highest rated switch back to the list and call initView, which starts again
        // from page 1 with the new filter.
        textNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textNew.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                textNew.setTextColor(getResources().getColor(R.color.white));

                textNear.setBackgroundColor(getResources().getColor(R.color.off_white));
                textNear.setTextColor(getResources().getColor(R.color.black));

                textHighRate.setBackgroundColor(getResources().getColor(R.color.off_white));
                textHighRate.setTextColor(getResources().getColor(R.color.black));

                expandableLayout.toggle();
                viewStatus = 1;
                imageViewChangeView.setImageResource(R.drawable.map_location);
                mapView.setVisibility(View.GONE);
                layoutRecycler.setVisibility(View.VISIBLE);

                // Set before initView so that the page-1 request it sends already carries the
                // filter.
                filter ="new";
                initView();

            }
        });
        textHighRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textHighRate.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                textHighRate.setTextColor(getResources().getColor(R.color.white));

                textNear.setBackgroundColor(getResources().getColor(R.color.off_white));
                textNear.setTextColor(getResources().getColor(R.color.black));

                textNew.setBackgroundColor(getResources().getColor(R.color.off_white));
                textNew.setTextColor(getResources().getColor(R.color.black));

                expandableLayout.toggle();
                viewStatus = 1;
                imageViewChangeView.setImageResource(R.drawable.map_location);
                mapView.setVisibility(View.GONE);
                layoutRecycler.setVisibility(View.VISIBLE);

                filter ="rate";
                initView();

            }
        });


    }


    /**
     * Does nothing for an empty query; otherwise opens the search screen scoped to this category
     * and service, where either may be null.
     */
    public void btnSearch(View view) {
        if (!etSearch.getText().toString().isEmpty()){
            Intent intent = new Intent(this,ClientCategoriesSearchActivity.class);
            intent.putExtra("search",etSearch.getText().toString());
            intent.putExtra("category_id",catID);
            intent.putExtra("service_id",serviceID);
            startActivity(intent);

        }
    }

    public void btnclose(View view) {
        finish();
    }


    /**
     * Animates the view's rotation property linearly over 300 ms from one angle to the other; the
     * caller starts it.
     */
    public ObjectAnimator createRotateAnimator(final View target, final float from, final float to) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "rotation", from, to);
        animator.setDuration(300);
        animator.setInterpolator(Utils.createInterpolator(Utils.LINEAR_INTERPOLATOR));
        return animator;
    }
}
