/*
 * Shows one deal of a client project: its dates, paid and remaining amounts, total cost, an
 * optional dismissible note, and the list of orders under the deal. The project id arrives in the
 * "id" Intent extra. Every onResume re-runs initView, which fetches the deal again through
 * userDeal, so returning to this screen brings fresh data. A successful response sets dealID and
 * overwrites projectID, which the search and new-order buttons pass on to
 * ClientSearchOrderActivity and ClientAddNewDealOrderActivity. Errors are shown by toast, and a
 * transport failure also shows the no-connection panel.
 */
package saleh.aait.moqawlat.activties.client;

import android.content.Intent;
import android.text.Html;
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
import saleh.aait.moqawlat.adapters.RecyclerAdapterClientDealOrders;
import saleh.aait.moqawlat.base.ParentActivity;
import saleh.aait.moqawlat.models.ModelClientDeal;
import saleh.aait.moqawlat.models.ModelClientDeal3;

public class ClientDealActivity extends ParentActivity {

    RecyclerView recyclerView;
    RecyclerAdapterClientDealOrders adapter;
    GlobalVariables globalVariables;
    /**
     * projectID starts as the "id" extra and is replaced by the deal's project_id on each
     * successful load. dealID stays null until the first success, so a button pressed before then
     * passes null extras.
     */
    String projectID, dealID;
    EditText etSearch;
    TextView textStartDate;
    TextView textEndDate;
    TextView textPayedMoney;
    TextView textOwnedMoney;
    TextView text_note;
    ImageView image_note;
    LinearLayout layoutNoData;
    TextView textTotalAmount;
    AVLoadingIndicatorView avi_progressabout;

    LinearLayout layout_note;

    LinearLayout layoutNoConnection;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_client_deal;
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
        globalVariables = new GlobalVariables(this);
        // Only the Intent is read here; view lookups and the request wait for onResume.
        projectID = getIntent().getStringExtra("id");
    }

    @Override
    protected void onResume() {
        // Runs before super.onResume, so the views are looked up again and the request is re-sent
        // every time the screen becomes visible, not only on first creation.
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
        layoutNoData = findViewById(R.id.layout_no_data);
        layoutNoConnection = findViewById(R.id.layout_no_connection);
        avi_progressabout = findViewById(R.id.avi_progress);
        avi_progressabout.setVisibility(View.VISIBLE);

        Service service = Client.getClient().create(Service.class);
        service.userDeal("Bearer " + globalVariables.ClientToken, projectID)
                .enqueue(new Callback<ModelClientDeal>() {
                    @Override
                    public void onResponse(Call<ModelClientDeal> call, Response<ModelClientDeal> response) {
                        if (response.isSuccessful()) {
                            try {
                                if (response.body().getKey().equals("success")) {
                                    // Hides a no-connection panel left over from an earlier failed
                                    // load.
                                    layoutNoConnection.setVisibility(View.GONE);
                                    dealID = response.body().getData().getDeal().getDeal_id();
                                    projectID = response.body().getData().getDeal().getProject_id();

                                    // The note panel opens only for a non-empty note, and the note
                                    // is rendered as HTML. The close image hides it until the next
                                    // load shows it again. A null note throws and is caught below,
                                    // which skips the rest of the screen update.
                                    if (!response.body().getData().getNote().isEmpty()) {
                                        layout_note.setVisibility(View.VISIBLE);
                                        text_note.setText(Html.fromHtml(response.body().getData().getNote()));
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
                                    // Prefixes the total cost with a fixed label.
                                    textTotalAmount.setText("السعر الاجمالى : " + response.body().getData().getDeal().getTotal_cost());
                                    // An empty order list shows the panel, but initRecycler still
                                    // runs with the empty list.
                                    if (response.body().getData().getOrders().isEmpty()) {
                                        layoutNoData.setVisibility(View.VISIBLE);
                                    } else {
                                        layoutNoData.setVisibility(View.GONE);
                                    }
                                    // A new adapter is built on every load, replacing the one from
                                    // the previous resume.
                                    initRecycler(response.body().getData().getOrders());
                                } else {
                                    // Shows the server's message when the key is not "success".
                                    Toast.makeText(ClientDealActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // A non-2xx status gets the connection-error toast but not the
                            // no-connection panel.
                            Toast.makeText(ClientDealActivity.this, getResources().getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
                        }
                        avi_progressabout.setVisibility(View.GONE);

                    }

                    @Override
                    public void onFailure(Call<ModelClientDeal> call, Throwable t) {
                        Toast.makeText(ClientDealActivity.this, getResources().getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
                        avi_progressabout.setVisibility(View.GONE);
                        // Only a transport failure shows the no-connection panel.
                        layoutNoConnection.setVisibility(View.VISIBLE);

                    }
                });
    }

    /**
     * An empty query marks the field with an error instead of opening the search screen. Otherwise
     * the query and the current dealID are passed on.
     */
    public void btnSearch(View view) {
        if (etSearch.getText().toString().isEmpty()) {
            etSearch.setError(getString(R.string.this_field_is_required));
        } else {
            Intent intent = new Intent(ClientDealActivity.this, ClientSearchOrderActivity.class);
            intent.putExtra("search", etSearch.getText().toString());
            intent.putExtra("dealID", dealID);
            startActivity(intent);
        }
    }

    private void initRecycler(List<ModelClientDeal3> orders) {
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        // dealID is passed to the adapter; it was set from the response just before this runs.
        adapter = new RecyclerAdapterClientDealOrders(this, orders, dealID);
        recyclerView.setAdapter(adapter);
    }

    public void btnclose(View view) {
        finish();
    }

    /**
     * Opens the add-order screen with the projectID and dealID from the latest successful load.
     */
    public void greatNewAccount(View view) {
        Intent intent = new Intent(ClientDealActivity.this, ClientAddNewDealOrderActivity.class);
        intent.putExtra("projectID", projectID);
        intent.putExtra("dealID", dealID);
        startActivity(intent);
    }
}
