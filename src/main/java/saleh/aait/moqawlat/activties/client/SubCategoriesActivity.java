/*
 * Lists the services of one category in a two-column grid. init reads the category id, title and
 * coordinates from the intent and shows the title, and initView then requests the category's
 * services with the client token. When the reply contains services, an extra "all" entry with id
 * "0" is put at the front, and initRecyclerView hands the list, the category id and the
 * coordinates to SubCatRecyclerAdapter. An empty list shows the no-data layout, and a transport
 * failure shows the no-connection layout.
 */
package saleh.aait.moqawlat.activties.client;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import saleh.aait.moqawlat.adapters.SubCatRecyclerAdapter;
import saleh.aait.moqawlat.base.ParentActivity;
import saleh.aait.moqawlat.models.ModelCats2;
import saleh.aait.moqawlat.models.ModelGetData;

public class SubCategoriesActivity extends ParentActivity {

    String catID, catName;
    LinearLayout layoutNoConnection, layoutNoData;
    RecyclerView recyclerView;
    SubCatRecyclerAdapter adapter;
    /**
     * Starts as an empty list and is replaced by the server's service list after a successful
     * reply, with the "all" entry at index 0.
     */
    List<ModelCats2> list;
    Double lat, lng;
    GlobalVariables globalVariables;
    AVLoadingIndicatorView avi_progressabout;
    View view;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_sub_categories;
    }

    @Override
    protected boolean hideInputeType() {
        return false;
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
    protected void init() {
        catID = getIntent().getStringExtra("catID");
        catName = getIntent().getStringExtra("title");
        // Fallback coordinates are used when the launching intent has no lat or lng extra. Both
        // values are passed on to the adapter.
        lat = getIntent().getDoubleExtra("lat", 32.2343234);
        lng = getIntent().getDoubleExtra("lng", 34.2432432);
        TextView textCatName = findViewById(R.id.text_cat_name);
        textCatName.setText(catName);
        initView();
    }

    private void initView() {
        avi_progressabout = findViewById(R.id.avi_progressabout);
        layoutNoConnection = findViewById(R.id.layoutNoConnection);
        layoutNoData = findViewById(R.id.layoutNoData);
        recyclerView = findViewById(R.id.recyclerView);
        view = findViewById(R.id.view);
        globalVariables = new GlobalVariables(this);
        list = new ArrayList<>();

        Service service = Client.getClient().create(Service.class);
        // The category id and "1" are sent, and the other two parameters are left null.
        Call<ModelGetData> call = service.categoryServiceSuppliers
                ("Bearer " + globalVariables.ClientToken,
                        catID, null, "1", null);

        // The spinner is shown after the call is built and before it is enqueued. Every callback
        // path hides it again.
        avi_progressabout.setVisibility(View.VISIBLE);
        call.enqueue(new Callback<ModelGetData>() {
            @Override
            public void onResponse(Call<ModelGetData> call, Response<ModelGetData> response) {
                if (response.isSuccessful()) {
                    try {
                        if (response.body().getKey().equals("success")) {
                            layoutNoConnection.setVisibility(View.GONE);
                            list = response.body().getData().getServices();
                            // An empty service list shows only the no-data layout. No adapter is
                            // set in that case, so the grid stays empty.
                            if (response.body().getData().getServices().isEmpty()) {
                                layoutNoData.setVisibility(View.VISIBLE);
                            } else {
                                layoutNoData.setVisibility(View.GONE);
                                // Example: if three services are returned, the adapter gets four
                                // items, the first named with the "all" string and given id "0".
                                // The entry is added only when the list is non-empty, so an empty
                                // category never shows an "all" tile on its own.
                                ModelCats2 cats2 = new ModelCats2();
                                cats2.setId("0");
                                cats2.setName(getString(R.string.all));
                                list.add(0, cats2);
                                initRecyclerView();
                            }
                        } else
                            showLongToast(view, response.body().getMsg());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else
                    showLongToast(view, getResources().getString(R.string.connection_error));
                // This runs after the try block and after the HTTP-error toast alike, so the
                // spinner clears on every reply.
                avi_progressabout.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ModelGetData> call, Throwable t) {
                // A transport failure hides the spinner and shows the no-connection layout instead
                // of a toast.
                avi_progressabout.setVisibility(View.GONE);
                layoutNoConnection.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Lays the list out two per row and applies the fall-down layout animation to the items as
     * they are laid out. The adapter also receives the category id and the coordinates read in
     * init.
     */
    private void initRecyclerView() {
        recyclerView = findViewById(R.id.recyclerView);
        LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_fall_down);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setLayoutAnimation(animation);
        adapter = new SubCatRecyclerAdapter(this, catID, lat, lng, list);
        recyclerView.setAdapter(adapter);
    }



    /**
     * Finishes the activity and returns to the screen that opened it.
     */
    public void btnclose(View view) {
        finish();
    }

}
