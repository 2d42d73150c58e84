/*
 * Shows a provider's deal with one client. It fetches the deal by the client id passed as extra
 * "id", authorized with the stored provider token. The response fills the dates, the paid and owed
 * amounts, the total, an optional dismissible note and a one-column list of orders. Because the
 * fetch runs in onResume, the data reloads whenever the screen returns to the foreground, for
 * example after adding an account. The dealID and clientID taken from the response are what the
 * search and new-account screens receive.
 */
package saleh.aait.moqawlat.activties.provider;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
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
import saleh.aait.moqawlat.models.ModelProviderDeal;

public class ProviderDealCalculationsActivity extends ParentActivity {
    RecyclerAdapterCalculationOrders adapter;
    RecyclerView recyclerView;
    GlobalVariables globalVariables;
    AVLoadingIndicatorView avi_progressabout;
    LinearLayout layoutNoConnection, layoutNoData, layout_note;
    EditText etSearch;
    TextView textStartDate, textEndDate, textPayedMoney, textOwnedMoney, textTotalAmount, text_note;
    ImageView image_note;
    String dealID, clientID;

    @Override
    protected void init() {
        // The provider token used as the bearer value in initView comes from this object.
        globalVariables = new GlobalVariables(this);
        // This starting value is only used for the first request and is replaced by the client_id
        // in the deal response.
        clientID = getIntent().getStringExtra("id");
    }

    /**
     * The views are rebound and the deal is re-fetched before super.onResume, on every resume
     * rather than once.
     */
    @Override
    protected void onResume() {
        initView();
        super.onResume();
    }

    private void initView() {
        text_note = findViewById(R.id.text_note);
        image_note = findViewById(R.id.image_note);
        layout_note = findViewById(R.id.layout_note);
        textStartDate = findViewById(R.id.text_start_date);
        textEndDate = findViewById(R.id.text_end_date);
        textPayedMoney = findViewById(R.id.text_payed_amount);
        textOwnedMoney = findViewById(R.id.text_owed_amount);
        textTotalAmount = findViewById(R.id.total_amount);
        recyclerView = findViewById(R.id.recyclerView);
        etSearch = findViewById(R.id.edit_search);
        avi_progressabout = findViewById(R.id.avi_progressabout);
        layoutNoConnection = findViewById(R.id.layoutNoConnection);
        layoutNoData = findViewById(R.id.layoutNoData);
        // The spinner is hidden again in every response branch and in onFailure.
        avi_progressabout.setVisibility(View.VISIBLE);
        Client.getClient().create(Service.class).providerDeal("Bearer " + globalVariables.providerToken, clientID).enqueue(new Callback<ModelProviderDeal>() {
            @Override
            public void onResponse(Call<ModelProviderDeal> call, Response<ModelProviderDeal> response) {
                if (response.isSuccessful()) {
                    try {
                        if (response.body().getKey().equals("success")) {
                            layoutNoConnection.setVisibility(View.GONE);
                            // Until this runs dealID is null, so search or new account pressed
                            // before the response passes null on.
                            dealID = response.body().getData().getDeal().getDeal_id();
                            clientID = response.body().getData().getDeal().getClient_id();
                            // The note panel appears only for a non-null, non-empty note, and
                            // tapping its image hides the panel.
                            if (response.body().getData().getNote() != null && !response.body().getData().getNote().isEmpty()) {
                                layout_note.setVisibility(View.VISIBLE);
                                text_note.setText(response.body().getData().getNote());
                                image_note.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        layout_note.setVisibility(View.GONE);
                                    }
                                });
                            }
                            textStartDate.setText(response.body().getData().getDeal().getStart_date());
                            textEndDate.setText(response.body().getData().getDeal().getEnd_date());
                            textPayedMoney.setText(response.body().getData().getDeal().getPaid());
                            textOwnedMoney.setText(response.body().getData().getDeal().getStay());
                            // The total is shown with a fixed Arabic label in front of it.
                            textTotalAmount.setText("السعر الاجمالى : "+response.body().getData().getDeal().getTotal_cost());
                            // An empty order list shows the no-data layout, but the recycler is
                            // still given the empty list. A null list would throw and be caught
                            // below.
                            if (response.body().getData().getOrders().isEmpty()) {
                                layoutNoData.setVisibility(View.VISIBLE);
                            } else {
                                layoutNoData.setVisibility(View.GONE);
                            }
                            initRecycler(response.body().getData().getOrders());

                        } else {
                            Toast.makeText(ProviderDealCalculationsActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // An unsuccessful HTTP status only shows a toast and leaves the no-connection
                    // layout as it was.
                    Toast.makeText(ProviderDealCalculationsActivity.this, getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
                }
                avi_progressabout.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ModelProviderDeal> call, Throwable t) {
                // A transport failure shows the no-connection layout, which the next successful
                // response hides again.
                layoutNoConnection.setVisibility(View.VISIBLE);
                avi_progressabout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_provider_deal_calculations;
    }

    @Override
    protected boolean isEnableBack() {
        return false;
    }

    @Override
    protected boolean hideInputeType() {
        return false;
    }

    /**
     * Closes only this screen.
     */
    public void btnclose(View view) {
        finish();
    }

    /**
     * An empty query sets an error on the field and does not navigate. Otherwise the query and the
     * current dealID go to the search screen.
     */
    public void btnSearch(View view) {
        if (etSearch.getText().toString().isEmpty()) {
            etSearch.setError(getString(R.string.this_field_is_required));
        } else {
            Intent intent = new Intent(this, ProviderSearchOrderActivity.class);
            intent.putExtra("search", etSearch.getText().toString());
            intent.putExtra("dealID", dealID);
            startActivity(intent);
        }
    }

    //----------------------------Initialize Recycler View---------------------------
    private void initRecycler(List<ModelOrder> data) {
        // A grid with a span count of 1 lays the orders out as a single column. Each reload
        // replaces the previous adapter with a new one.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        adapter = new RecyclerAdapterCalculationOrders(this, data, dealID);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Passes the clientID and dealID from the latest response, or the intent's client id and null
     * if no deal has loaded yet.
     */
    public void greatNewAccount(View view) {
        Intent intent = new Intent(this, ProviderAddNewAccountActivity.class);
        intent.putExtra("clientID", clientID);
        intent.putExtra("dealID", dealID);
        startActivity(intent);
    }
}
