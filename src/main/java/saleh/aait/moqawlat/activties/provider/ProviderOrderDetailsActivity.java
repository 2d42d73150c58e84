/*
 * Shows one order to a service provider and lets the provider accept or reject it. init reads the
 * order id and the "type" extra, then initView binds the text views and requests the order details
 * with the provider's bearer token. A response whose key is "success" is stored in
 * modelOrderDetails, and btnGotoChat later reads the client name and id from it. The accept and
 * reject handlers send an action string for the same order id; on success they open a confirmation
 * screen showing the server's message and close this one.
 */
package saleh.aait.moqawlat.activties.provider;

import android.content.Intent;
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
import saleh.aait.moqawlat.activties.ChatActivity;
import saleh.aait.moqawlat.activties.DonSuccessfullyActivity;
import saleh.aait.moqawlat.base.ParentActivity;
import saleh.aait.moqawlat.models.ModelOrderDetails;

public class ProviderOrderDetailsActivity extends ParentActivity {

    View view;
    GlobalVariables globalVariables;
    LinearLayout layoutNoConnection;

    String orderID;
    AVLoadingIndicatorView avi_progressabout;
    TextView textClientName, textNum, textPrice, textFinalPrice, textLocation, textDate, textDetails
            , ProductName, textAmount;
    /**
     * Set only when the details request returns key "success"; it stays null until then, which is
     * why btnGotoChat returns early on null.
     */
    ModelOrderDetails modelOrderDetails;
    String userID ;
    String status;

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
        return R.layout.activity_provider_order_details;
    }

    @Override
    protected void init() {
        globalVariables = new GlobalVariables(this);
        // The same id is sent with both the details request and the accept/reject request.
        orderID = getIntent().getStringExtra("id");
        // only new orders can be accepted or rejected
        if (!getIntent().getStringExtra("type").equals("new")){
            findViewById(R.id.text_agree).setVisibility(View.GONE);
            findViewById(R.id.text_disagree).setVisibility(View.GONE);

        }
        initView();
    }

    private void initView() {

        view = findViewById(R.id.layout);
        layoutNoConnection = findViewById(R.id.layout_no_connection);


        textNum = findViewById(R.id.text_order_num);
        textClientName = findViewById(R.id.text_client_name);
        ProductName = findViewById(R.id.text_product_name);
        textAmount = findViewById(R.id.text_amount);
        textPrice = findViewById(R.id.text_price);
        textFinalPrice = findViewById(R.id.text_final_price);
        textLocation = findViewById(R.id.text_address);
        textDate = findViewById(R.id.text_date);
        textDetails = findViewById(R.id.text_other_details);


        avi_progressabout = findViewById(R.id.avi_progressabout);
        // The indicator is hidden again after every onResponse, whether parsing succeeded or
        // threw, and in onFailure.
        avi_progressabout.setVisibility(View.VISIBLE);
        Client.getClient().create(Service.class).providerOrder("Bearer "+ globalVariables.providerToken,orderID)
                .enqueue(new Callback<ModelOrderDetails>() {
                    @Override
                    public void onResponse(Call<ModelOrderDetails> call, Response<ModelOrderDetails> response) {
                        if (response.isSuccessful()) {
                            try {
                                // HTTP success and the body's key are checked separately: a 200
                                // reply with any key other than "success" only shows the server's
                                // msg as a toast and leaves the views empty.
                                if (response.body().getKey().equals("success")) {

                                    modelOrderDetails = response.body();
                                    layoutNoConnection.setVisibility(View.GONE);


                                    userID = response.body().getData().getUser_id();
                                    textNum.setText(response.body().getData().getId());
                                    textClientName.setText(response.body().getData().getClient_name());
                                    ProductName.setText(response.body().getData().getProduct_name());
                                    textAmount.setText(response.body().getData().getQuantity());
                                    textPrice.setText(response.body().getData().getPrice_before_coupon());
                                    // The prices are compared as strings, so the discount line
                                    // appears only when the texts differ: final "90" against "100"
                                    // shows the price_after_discount text, " : 90 " and the sr
                                    // text, while equal strings leave textFinalPrice as the layout
                                    // set it.
                                    if (!response.body().getData().getFinal_price().equals(response.body().getData().getPrice_before_coupon()))
                                        textFinalPrice.setText(getString(R.string.price_after_discount)
                                                + " : "
                                                + response.body().getData().getFinal_price() + " "+getString(R.string.sr));
                                    textLocation.setText(response.body().getData().getAddress());
                                    textDate.setText(response.body().getData().getDate());
                                    textDetails.setText(response.body().getData().getDescription());



                                } else {
                                    showLongToast(view, response.body().getMsg());
                                }

                            } catch (Exception o) {
                                o.printStackTrace();
                            }

                        } else {

                            showLongToast(view, getResources().getString(R.string.connection_error));

                        }
                        avi_progressabout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<ModelOrderDetails> call, Throwable t) {
                        // A network failure on load shows the no-connection layout instead of a
                        // toast, unlike the accept/reject failure below.
                        layoutNoConnection.setVisibility(View.VISIBLE);
                        avi_progressabout.setVisibility(View.GONE);

                    }
                });

    }

    /**
     * Sends the given action ("agree" or "disagree") for orderID with the bearer token. The reply
     * is parsed as ModelOrderDetails, but only its key and msg are read.
     */
    private void agreeOrDisagree(String action) {
        avi_progressabout = findViewById(R.id.avi_progressabout);
        avi_progressabout.setVisibility(View.VISIBLE);
        Client.getClient().create(Service.class).providerAgreeOrder("Bearer "+globalVariables.providerToken,orderID,action)
                .enqueue(new Callback<ModelOrderDetails>() {
                    @Override
                    public void onResponse(Call<ModelOrderDetails> call, Response<ModelOrderDetails> response) {
                        if (response.isSuccessful()) {
                            try {
                                if (response.body().getKey().equals("success")) {

                                    // The server's msg goes to the confirmation screen under
                                    // "text", and finish() takes this screen off the back stack.
                                    Intent intent = new Intent(ProviderOrderDetailsActivity.this, DonSuccessfullyActivity.class);
                                    intent.putExtra("text", response.body().getMsg());
                                    startActivity(intent);
                                    finish();


                                } else {
                                    showLongToast(view, response.body().getMsg());
                                }

                            } catch (Exception o) {
                                o.printStackTrace();
                            }

                        } else {

                            showLongToast(view, getResources().getString(R.string.connection_error));

                        }
                        avi_progressabout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<ModelOrderDetails> call, Throwable t) {
                        // Here a failure keeps the screen and its buttons as they are, so the user
                        // can try the action again.
                        showLongToast(view, getResources().getString(R.string.connection_error));

                        avi_progressabout.setVisibility(View.GONE);

                    }
                });

    }

    /**
     * Public handlers taking a View; each only passes its fixed action string to agreeOrDisagree.
     */
    public void btnAgree(View view) {
        agreeOrDisagree("agree");
    }

    public void btnDisAgree(View view) {
        agreeOrDisagree("disagree");
    }

    public void btnclose(View view) {
        finish();
    }

    public void btnGotoChat(View view) {
        // order details not loaded yet
        if (modelOrderDetails == null) return;
        // The client is passed as the chat's sender, with "provider" as the chat type.
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("type", "provider");
        intent.putExtra("senderName",modelOrderDetails.getData().getClient_name());
        intent.putExtra("senderID",modelOrderDetails.getData().getClient_id());
        startActivity(intent);
    }
}
