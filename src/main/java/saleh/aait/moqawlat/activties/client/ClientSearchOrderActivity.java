/*
 * Shows the client's orders that match a search text, fetched from the server and listed in a
 * single-column RecyclerView. The search text and deal id arrive as intent extras in init. Each
 * onResume rebinds the views and sends the search again, so returning to the screen refreshes the
 * list. The reply toggles the no-data layout, the no-connection layout and the progress indicator,
 * and the deal id is handed on to the list adapter.
 */
package saleh.aait.moqawlat.activties.client;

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
import saleh.aait.moqawlat.adapters.RecyclerAdapterClientDealOrders;
import saleh.aait.moqawlat.base.ParentActivity;
import saleh.aait.moqawlat.models.ModelClientDeal3;
import saleh.aait.moqawlat.models.ModelSearchClientOrders;

public class ClientSearchOrderActivity extends ParentActivity {
    RecyclerView recyclerView;
    RecyclerAdapterClientDealOrders adapter;
    GlobalVariables globalVariables;
    LinearLayout layoutNoConnection,layoutNoData;
    AVLoadingIndicatorView avi_progressabout;
    String text,dealID;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_client_search_order;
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
        // Either extra is null if the caller omits it; text goes straight into searchUserOrders
        // and dealID is only passed to the adapter.
        text=getIntent().getStringExtra("search");
        dealID=getIntent().getStringExtra("dealID");

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just once, so each return to this screen issues a fresh
        // request and replaces the adapter.
        initView();
    }

    private void initView() {
        globalVariables=new GlobalVariables(this);
        recyclerView=findViewById(R.id.recyclerView);
        layoutNoConnection=findViewById(R.id.layout_no_connection);
        layoutNoData=findViewById(R.id.layout_no_data);
        // progress bar
        avi_progressabout=findViewById(R.id.avi_progressabout);
        avi_progressabout.setVisibility(View.VISIBLE);

        Service service= Client.getClient().create(Service.class);
        Call<ModelSearchClientOrders> call=service.searchUserOrders("Bearer "+globalVariables.ClientToken,
                text);
        call.enqueue(new Callback<ModelSearchClientOrders>() {
            @Override
            public void onResponse(Call<ModelSearchClientOrders> call, Response<ModelSearchClientOrders> response) {
                if (response.isSuccessful())
                {
                    // Any HTTP-successful reply hides a no-connection layout left by an earlier
                    // failure.
                    layoutNoConnection.setVisibility(View.GONE);
                    try
                    {
                        if (response.body().getKey().equals("success"))
                        {

                            // An empty list still reaches initRecycler, so an earlier result set
                            // is replaced by an empty adapter instead of staying on screen under
                            // the no-data layout.
                            if (response.body().getData().isEmpty()) {

                                layoutNoData.setVisibility(View.VISIBLE);

                            } else {

                                layoutNoData.setVisibility(View.GONE);
                            }
                            initRecycler(response.body().getData());
                        }else {
                            // A reply whose key is not success shows the server's message and
                            // leaves the current list untouched.
                            Toast.makeText(ClientSearchOrderActivity.this,
                                    response.body().getMsg(),Toast.LENGTH_SHORT).show();

                        }
                        avi_progressabout.setVisibility(View.GONE);

                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }else {

                    // An HTTP error status is reported as a connection error, but the
                    // no-connection layout keeps whatever state it had.
                    Toast.makeText(ClientSearchOrderActivity.this,
                            getResources().getString(R.string.connection_error),Toast.LENGTH_SHORT).show();
                    avi_progressabout.setVisibility(View.GONE);

                }
            }

            @Override
            public void onFailure(Call<ModelSearchClientOrders> call, Throwable t) {
                layoutNoConnection.setVisibility(View.VISIBLE);
                avi_progressabout.setVisibility(View.GONE);
            }
        });
    }

    private void initRecycler(List<ModelClientDeal3> dealDetails) {
        // A GridLayoutManager with span 1 lays the orders out as a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(this,1));
        adapter=new RecyclerAdapterClientDealOrders(this,dealDetails,dealID);
        recyclerView.setAdapter(adapter);
    }
    /**
     * Takes a View so it can be bound as a click handler; it closes the screen.
     */
    public void btnclose(View view) {
        finish();
    }
}
