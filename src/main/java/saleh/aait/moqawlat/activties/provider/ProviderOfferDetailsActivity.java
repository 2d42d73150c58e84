/*
 * Shows the details of one bid, named by the "id" intent extra, loaded once from the server with
 * the provider token. init reads the id and then calls initView, which binds the text views, shows
 * the spinner and sends the request. The callback either fills the five text fields or reports the
 * problem, and the spinner is hidden in every outcome.
 */
package saleh.aait.moqawlat.activties.provider;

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
import saleh.aait.moqawlat.models.ModelViewBid;

public class ProviderOfferDetailsActivity extends ParentActivity {

    View view1;
    GlobalVariables globalVariables;
    AVLoadingIndicatorView avi_progressabout;
    LinearLayout layoutNoConnection;
    TextView textSupplierName, textProductName, textAmount, textPrice, textDetails;

    String bidID;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_provider_offer_details;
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
        // Read before initView because the request sent there uses bidID; if there is no such
        // extra, getStringExtra returns null.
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
        view1 = findViewById(R.id.view1);

        layoutNoConnection = findViewById(R.id.no_internet);
        avi_progressabout = findViewById(R.id.avi_progressabout);
        avi_progressabout.setVisibility(View.VISIBLE);
        Service service = Client.getClient().create(Service.class);
        // The token is sent with a "Bearer " prefix and the bid id as given in the intent.
        Call<ModelViewBid> call = service.viewBid("Bearer " + globalVariables.providerToken, bidID);
        call.enqueue(new Callback<ModelViewBid>() {
            @Override
            public void onResponse(Call<ModelViewBid> call, Response<ModelViewBid> response) {
                if (response.isSuccessful()) {
                    try {
                        // When the key is not "success", the server's message is shown and the
                        // text fields keep whatever the layout gave them.
                        if (response.body().getKey().equals("success")) {
                            layoutNoConnection.setVisibility(View.GONE);
                            // The provider name from the response fills the field bound as the
                            // supplier name.
                            textSupplierName.setText(response.body().getData().getProvider_name());
                            textProductName.setText(response.body().getData().getProduct_name());
                            textAmount.setText(response.body().getData().getProduct_quantity());
                            textPrice.setText(response.body().getData().getPrice());
                            textDetails.setText(response.body().getData().getDescription());

                        } else {
                            showLongToast(view1, response.body().getMsg());
                        }
                    } catch (Exception e) {
                        // Any exception while reading the body is only printed, and the spinner is
                        // still hidden after this block.
                        e.printStackTrace();
                    }


                } else {
                    showLongToast(view1, getResources().getString(R.string.connection_error));
                }
                avi_progressabout.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ModelViewBid> call, Throwable t) {
                // A network failure shows the no-connection layout; this screen sends no further
                // request.
                layoutNoConnection.setVisibility(View.VISIBLE);
                avi_progressabout.setVisibility(View.GONE);

            }
        });


    }

    public void btnclose(View view) {
        finish();
    }

    public void btnBack(View view) {
        finish();
    }


}
