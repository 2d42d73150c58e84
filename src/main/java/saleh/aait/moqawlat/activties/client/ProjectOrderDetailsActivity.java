/*
 * Shows one project order, chosen by the "id" intent extra. init stores the id, and initView binds
 * seven text fields, shows the spinner and requests the order with the stored client token. If the
 * reply is HTTP-successful with key "success", the supplier, product, quantity, price, paid,
 * remaining and description fields are filled from its data. A non-success key or an HTTP error is
 * toasted, and a transport failure shows the no-connection layout. Two close handlers both just
 * finish the activity.
 */
package saleh.aait.moqawlat.activties.client;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import saleh.aait.moqawlat.GlobalVariables;
import saleh.aait.moqawlat.Network.Client;
import saleh.aait.moqawlat.Network.Service;
import saleh.aait.moqawlat.R;
import saleh.aait.moqawlat.base.ParentActivity;
import saleh.aait.moqawlat.models.ModelProjectOrderDetails;

public class ProjectOrderDetailsActivity extends ParentActivity {

    String orderID;
    GlobalVariables globalVariables;
    TextView textSupplierName, textProductName, textAmount, textTotalPrice, textPayed, textOwed, textDetails;
    View view;
    LinearLayout layoutNoConnection;
    AVLoadingIndicatorView avi_progressabout;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_project_order_details;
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
        // Read before initView, which sends it as the order id.
        orderID = getIntent().getStringExtra("id");
        initView();
    }

    private void initView() {
        globalVariables = new GlobalVariables(this);
        textSupplierName = findViewById(R.id.text_supplier_name);
        textProductName = findViewById(R.id.text_product_name);
        textAmount = findViewById(R.id.text_amount);
        textTotalPrice = findViewById(R.id.text_total_price);
        textPayed = findViewById(R.id.text_payed_money);
        textOwed = findViewById(R.id.text_owed_money);
        textDetails = findViewById(R.id.text_other_details);
        view = findViewById(R.id.view);
        layoutNoConnection = findViewById(R.id.layoutNoConnection);
        avi_progressabout = findViewById(R.id.avi_progressabout);
        avi_progressabout.setVisibility(View.VISIBLE);

        Service service = Client.getClient().create(Service.class);
        // The token is sent as a Bearer value together with the order id.
        Call<ModelProjectOrderDetails> call = service.userOrder("Bearer " + globalVariables.ClientToken, orderID);

        call.enqueue(new Callback<ModelProjectOrderDetails>() {
            @Override
            public void onResponse(Call<ModelProjectOrderDetails> call, Response<ModelProjectOrderDetails> response) {
                if (response.isSuccessful()) {
                    try {
                        // The fields are filled only when the reply is HTTP-successful and the key
                        // is "success". Otherwise the server's msg is toasted and the fields keep
                        // their layout text.
                        if (response.body().getKey().equals("success")) {
                            layoutNoConnection.setVisibility(View.GONE);
                            // A missing or empty provider name (no provider yet) is shown as a
                            // placeholder string.
                            if (response.body().getData().getProvider_name() == null || response.body().getData().getProvider_name().isEmpty())
                                textSupplierName.setText(getString(R.string.not_visible_yet));
                            else
                                textSupplierName.setText(response.body().getData().getProvider_name());
                            textProductName.setText(response.body().getData().getProduct_name());
                            textAmount.setText(response.body().getData().getQuantity());
                            textTotalPrice.setText(response.body().getData().getPrice());
                            textPayed.setText(response.body().getData().getPaid());
                            // The remaining amount comes from the "stay" field, and the paid
                            // amount from the "paid" field.
                            textOwed.setText(response.body().getData().getStay());
                            textDetails.setText(response.body().getData().getDescription());
                        } else
                            showLongToast(view, response.body().getMsg());
                    } catch (Exception e) {
                        // Exceptions thrown while reading the body are logged and dropped. Any
                        // fields already set stay in place.
                        e.printStackTrace();
                    }
                } else {
                    showLongToast(view, getResources().getString(R.string.connection_error));
                }

                // This runs for both successful and unsuccessful HTTP replies, so the spinner
                // always clears once a reply arrives.
                avi_progressabout.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ModelProjectOrderDetails> call, Throwable t) {
                // Only a transport failure shows the no-connection layout. HTTP errors get a toast
                // instead.
                layoutNoConnection.setVisibility(View.VISIBLE);
                avi_progressabout.setVisibility(View.GONE);
            }
        });
    }



    /**
     * Both handlers close the screen in the same way, returning to the activity that started it.
     */
    public void btnBack(View v) {
        finish();
    }

    public void btnclose(View v) {
        finish();
    }
}
