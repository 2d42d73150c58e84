/*
 * Shows one bid, fetched by the id from the launching intent, and lets the client accept it. init
 * reads the id, and initView binds the views and requests viewBid. The accept button stays hidden
 * unless the response reports the order status "open". btnAccept sends agreeBid for the same id.
 * On success it opens DonSuccessfullyActivity with the server message and closes this screen. Both
 * requests share one spinner, shown before the call and hidden in the callbacks.
 */
package saleh.aait.moqawlat.activties.client;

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
import saleh.aait.moqawlat.activties.DonSuccessfullyActivity;
import saleh.aait.moqawlat.base.ParentActivity;
import saleh.aait.moqawlat.models.ModelViewBid;

public class ClientOfferDetailsActivity extends ParentActivity {

    TextView textSupplierName, textProductName, textAmount, textPrice, textDetails, textAcceptOffer;
    GlobalVariables globalVariables;
    View anchorView;
    LinearLayout layoutNoConnection;
    AVLoadingIndicatorView avi_progressabout;
    /**
     * Id from the "id" intent extra, used by both viewBid and agreeBid; it stays null if the extra
     * is absent.
     */
    String bidID;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_client_offer_details;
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

        // Must be read before initView, because initView starts the request that sends bidID.
        bidID = getIntent().getStringExtra("id");

        initView();
    }

    private void initView() {
        globalVariables = new GlobalVariables(this);
        textSupplierName = findViewById(R.id.text_supplier_name);
        textProductName = findViewById(R.id.text_product_name);
        textAmount = findViewById(R.id.text_amount);
        textPrice = findViewById(R.id.text_price);
        textDetails = findViewById(R.id.text_other_details);
        textAcceptOffer = findViewById(R.id.text_accept_offer);
        // Hidden until the response confirms the order is still open, so the button never appears
        // while loading or after a failure.
        textAcceptOffer.setVisibility(View.GONE);
        anchorView = findViewById(R.id.anchorView);
        layoutNoConnection = findViewById(R.id.layout_no_connection);
        avi_progressabout = findViewById(R.id.avi_progress);
        // Shown until one of the viewBid callbacks hides it.
        avi_progressabout.setVisibility(View.VISIBLE);
        Client.getClient().create(Service.class).viewBid("Bearer " + globalVariables.ClientToken, bidID).enqueue(new Callback<ModelViewBid>() {
            @Override
            public void onResponse(Call<ModelViewBid> call, Response<ModelViewBid> response) {
                if (response.isSuccessful()) {
                    try {
                        if (response.body().getKey().equals("success")) {
                            layoutNoConnection.setVisibility(View.GONE);
                            // Only the exact status "open" shows the accept button; any other
                            // status hides it.
                            if (response.body().getData().getOrder_status().equals("open")){
                                textAcceptOffer.setVisibility(View.VISIBLE);
                            }else {
                                textAcceptOffer.setVisibility(View.GONE);
                            }
                            textSupplierName.setText(response.body().getData().getProvider_name());
                            textProductName.setText(response.body().getData().getProduct_name());
                            textAmount.setText(response.body().getData().getProduct_quantity());
                            textPrice.setText(response.body().getData().getPrice());
                            textDetails.setText(response.body().getData().getDescription());
                        } else {
                            // On a non-success key the server's message is shown and the fields
                            // keep their layout text.
                            showLongToast(anchorView, response.body().getMsg());
                        }
                    } catch (Exception e) {
                        // A null body or data throws here and is only printed; the spinner is
                        // still hidden below.
                        e.printStackTrace();
                    }
                } else {
                    showLongToast(anchorView, getResources().getString(R.string.connection_error));
                }
                avi_progressabout.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ModelViewBid> call, Throwable t) {
                // A viewBid failure shows the no-connection layout instead of a toast.
                layoutNoConnection.setVisibility(View.VISIBLE);
                avi_progressabout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Click handler; accepts the bid loaded in init, using the same bidID and token.
     */
    public void btnAccept(View view) {
        avi_progressabout.setVisibility(View.VISIBLE);
        Client.getClient().create(Service.class).agreeBid("Bearer " + globalVariables.ClientToken, bidID).enqueue(new Callback<ModelViewBid>() {
            @Override
            public void onResponse(Call<ModelViewBid> call, Response<ModelViewBid> response) {
                if (response.isSuccessful()) {
                    try {
                        if (response.body().getKey().equals("success")) {
                            // The server's success message goes to the confirmation screen as the
                            // "text" extra; finish() then removes this offer screen from the back
                            // stack.
                            Intent intent = new Intent(ClientOfferDetailsActivity.this, DonSuccessfullyActivity.class);
                            intent.putExtra("text", response.body().getMsg());
                            startActivity(intent);
                            finish();
                        } else {
                            showLongToast(anchorView, response.body().getMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    showLongToast(anchorView, getResources().getString(R.string.connection_error));
                }
                avi_progressabout.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ModelViewBid> call, Throwable t) {
                // A failed accept shows a toast and keeps the screen open, so the button can be
                // pressed again.
                showLongToast(anchorView, getResources().getString(R.string.connection_error));
                avi_progressabout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Both back and close just finish this screen.
     */
    public void btnBack(View view) {
        finish();
    }

    public void btnclose(View view) {
        finish();
    }
}
