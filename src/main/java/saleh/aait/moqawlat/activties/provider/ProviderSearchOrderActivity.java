/*
 * Lists the provider's orders that match a search text. init reads the "search" and "dealID"
 * extras. onResume calls initView each time the screen becomes visible, so the search runs again
 * and the list is rebuilt after returning from another screen. Results fill a one-column list
 * through RecyclerAdapterCalculationOrders, which also receives dealID. An empty result shows the
 * no-data layout, and a network failure shows the no-connection layout.
 */
package saleh.aait.moqawlat.activties.provider;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wang.avi.AVLoadingIndicatorView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import saleh.aait.moqawlat.GlobalVariables;
import saleh.aait.moqawlat.Network.Client;
import saleh.aait.moqawlat.Network.Service;
import saleh.aait.moqawlat.R;
import saleh.aait.moqawlat.adapters.RecyclerAdapterCalculationOrders;
import saleh.aait.moqawlat.base.ParentActivity;
import saleh.aait.moqawlat.models.ModelOrder;
import saleh.aait.moqawlat.models.ModelSearchProviderOrders;

public class ProviderSearchOrderActivity extends ParentActivity {

    String text,dealID;
    RecyclerView recyclerView;
    LinearLayout layoutNoConnection, layoutNoData;
    GlobalVariables globalVariables;
    AVLoadingIndicatorView avi_progressabout;
    RecyclerAdapterCalculationOrders adapter;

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
    protected int getLayoutResource() {
        return R.layout.activity_provider_search_order;
    }

    @Override
    protected void init() {
        text = getIntent().getStringExtra("search");
    // dealID is not part of the search request; it is only handed to the adapter.
    dealID =    getIntent().getStringExtra("dealID");
    }

    @Override
    protected void onResume() {
        super.onResume();
        initView();

    }

    private void initView() {
        // This is recreated on every resume, and its providerToken is sent as the bearer token.
        globalVariables = new GlobalVariables(this);

        recyclerView = findViewById(R.id.recyclerView);
        layoutNoConnection = findViewById(R.id.layout_no_connection);
        layoutNoData = findViewById(R.id.layout_no_data);

        avi_progressabout = findViewById(R.id.avi_progressabout);
        avi_progressabout.setVisibility(View.VISIBLE);
        Client.getClient().create(Service.class).searchProviderOrders("Bearer "+ globalVariables.providerToken,text)
                .enqueue(new Callback<ModelSearchProviderOrders>() {
                    @Override
                    public void onResponse(Call<ModelSearchProviderOrders> call, Response<ModelSearchProviderOrders> response) {
                        if (response.isSuccessful()) {
                            try {
                                if (response.body().getKey().equals("success")) {
                                    // A success hides the no-connection layout that an earlier
                                    // failed attempt may have shown.
                                    layoutNoConnection.setVisibility(View.GONE);
                                    // An empty list is still passed to initRecycler, which
                                    // replaces any rows from an earlier search.
                                    if (response.body().getData().isEmpty())
                                        layoutNoData.setVisibility(View.VISIBLE);
                                    else layoutNoData.setVisibility(View.GONE);

                                   initRecycler(response.body().getData());

                                } else {
                                    Toast.makeText(ProviderSearchOrderActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                                }

                                avi_progressabout.setVisibility(View.GONE);

                            } catch (Exception o) {
                                o.printStackTrace();
                            }
                        } else {
                            Toast.makeText(ProviderSearchOrderActivity.this, getResources().getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
                            avi_progressabout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(Call<ModelSearchProviderOrders> call, Throwable t) {
                        // After a failure, the list from the last successful load stays on screen
                        // behind the no-connection layout.
                        layoutNoConnection.setVisibility(View.VISIBLE);
                        avi_progressabout.setVisibility(View.GONE);
                    }
                });

    }

    private void initRecycler(List<ModelOrder> data) {
        // A span count of 1 lays items out in a single column. A new adapter replaces the old one
        // on every successful load.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        adapter = new RecyclerAdapterCalculationOrders(this, data,dealID);
        recyclerView.setAdapter(adapter);
    }

    public void btnclose(View view) {
        finish();
    }
}
