/*
 * Shows one open order, named by the "id" intent extra, and lets the provider send a price offer
 * on it. initView loads the order with the provider token and fills the text fields. It shows an
 * attachment link only when the order has an attachment. btnSendOffer checks both input fields,
 * then posts the offer for the same order id. On success it opens a screen carrying the server's
 * message and closes this one. Both requests share the one spinner and the same view for their
 * messages.
 */
package saleh.aait.moqawlat.activties.provider;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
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
import saleh.aait.moqawlat.models.ModelOrderDetails;

public class ProviderOpenOrderDetailsActivity extends ParentActivity {

    View view;
    GlobalVariables globalVariables;
    AVLoadingIndicatorView avi_progressabout;
    LinearLayout layoutNoConnection;
    TextView textClientName, textNum, ProductName, textAmount, textLocation, textPrice, textDate, textFileDownload, textDetails;
    EditText etOfferPrice, etDetails;
    String orderID, userID;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_provider_open_order_details;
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
        // Created before initView because the request sent there reads providerToken from it.
        orderID = getIntent().getStringExtra("id");
        initView();
    }

    private void initView() {
        // Every message on this screen passes this view to showLongToast, including those sent
        // from btnSendOffer.
        view = findViewById(R.id.layout);

        layoutNoConnection = findViewById(R.id.no_internet);
        etDetails = findViewById(R.id.edit_details);
        etOfferPrice = findViewById(R.id.edit_price);
        textNum = findViewById(R.id.text_order_num);
        textClientName = findViewById(R.id.text_client_name);
        ProductName = findViewById(R.id.text_product_name);
        textAmount = findViewById(R.id.text_amount);
        textPrice = findViewById(R.id.text_price);
        textLocation = findViewById(R.id.text_location);
        textDate = findViewById(R.id.text_date);
        textFileDownload = findViewById(R.id.text_attatchment);
        textDetails = findViewById(R.id.text_other_details);
        avi_progressabout = findViewById(R.id.avi_progressabout);
        avi_progressabout.setVisibility(View.VISIBLE);
        Service service = Client.getClient().create(Service.class);
        Call<ModelOrderDetails> call = service.providerOrder("Bearer " + globalVariables.providerToken, orderID);
        call.enqueue(new Callback<ModelOrderDetails>() {
            @Override
            public void onResponse(Call<ModelOrderDetails> call, Response<ModelOrderDetails> response) {
                if (response.isSuccessful()) {
                    try {
                        if (response.body().getKey().equals("success")) {
                            layoutNoConnection.setVisibility(View.GONE);
                            // Kept from the loaded order; on success it is set along with the text
                            // fields.
                            userID = response.body().getData().getUser_id();
                            textNum.setText(response.body().getData().getId());
                            textClientName.setText(response.body().getData().getClient_name());
                            ProductName.setText(response.body().getData().getProduct_name());
                            textAmount.setText(response.body().getData().getQuantity());
                            textPrice.setText(response.body().getData().getPrice());
                            textLocation.setText(response.body().getData().getAddress());
                            textDate.setText(response.body().getData().getDate());
                            textDetails.setText(response.body().getData().getDescription());
                            // An empty attachment string hides the link. Otherwise a click opens
                            // the attachment URL with ACTION_VIEW, so the system picks an app to
                            // handle it.
                            if (response.body().getData().getAttachment().isEmpty()) {
                                textFileDownload.setVisibility(View.GONE);
                            } else {
                                textFileDownload.setVisibility(View.VISIBLE);
                                textFileDownload.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The URL is read again from the same response object at
                                        // click time, not copied when the listener is set.
                                        startActivity(new Intent(Intent.ACTION_VIEW,
                                                Uri.parse(response.body().getData().getAttachment())));
                                    }
                                });
                            }


                        } else {
                            showLongToast(view, response.body().getMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                } else {
                    showLongToast(view, getResources().getString(R.string.connection_error));
                }
                avi_progressabout.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ModelOrderDetails> call, Throwable t) {
                layoutNoConnection.setVisibility(View.VISIBLE);
                avi_progressabout.setVisibility(View.GONE);

            }
        });
    }

    public void btnclose(View view) {
        finish();
    }

    public void btnSendOffer(View view) {
        // The two checks run one after the other, so every empty field gets its own error at once.
        // For example, a price of "50" with empty details marks only the details field and sends
        // nothing.
        if (etOfferPrice.getText().toString().isEmpty()) {
            etOfferPrice.setError(getString(R.string.this_field_is_required));
        }
        if (etDetails.getText().toString().isEmpty()) {
            etDetails.setError(getString(R.string.this_field_is_required));
        }
        // The request goes out only when both fields hold text; no other check is made on the
        // price.
        if (!etOfferPrice.getText().toString().isEmpty() && !etDetails.getText().toString().isEmpty()) {
            avi_progressabout.setVisibility(View.VISIBLE);
            Service service = Client.getClient().create(Service.class);
            // The offer response is read as ModelOrderDetails, but only its key and message are
            // used.
            Call<ModelOrderDetails> call = service.ProviderapplyBid("Bearer " + globalVariables.providerToken, orderID, etOfferPrice.getText().toString(), etDetails.getText().toString());
            call.enqueue(new Callback<ModelOrderDetails>() {
                @Override
                public void onResponse(Call<ModelOrderDetails> call, Response<ModelOrderDetails> response) {
                    if (response.isSuccessful()) {
                        try {
                            if (response.body().getKey().equals("success")) {
                                // On success the server's message is passed under "text" to the
                                // success screen, and finish removes this screen so going back
                                // does not return to the submitted form.
                                Intent intent = new Intent(ProviderOpenOrderDetailsActivity.this, DonSuccessfullyActivity.class);
                                intent.putExtra("text", response.body().getMsg());
                                startActivity(intent);
                                finish();

                            } else {
                                // The field is named in full because the method's own parameter,
                                // also named view, hides it here.
                                showLongToast(ProviderOpenOrderDetailsActivity.this.view, response.body().getMsg());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    } else {
                        showLongToast(ProviderOpenOrderDetailsActivity.this.view, getResources().getString(R.string.connection_error));
                    }
                    avi_progressabout.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Call<ModelOrderDetails> call, Throwable t) {
                    // A network failure shows the connection error and leaves both inputs filled,
                    // so the provider can press send again.
                    showLongToast(ProviderOpenOrderDetailsActivity.this.view, getResources().getString(R.string.connection_error));
                    avi_progressabout.setVisibility(View.GONE);

                }
            });
        }
    }

}
