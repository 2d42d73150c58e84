/*
 * Shows one client's profile to a provider. init reads the client id from the launching intent,
 * then initView binds the views and sends one authorised profile request. A loading indicator is
 * visible while the request runs. The callback either fills the avatar, name, e-mail, phone and
 * address views or shows a message; failures show a connection-error toast. The returned model is
 * kept in a field so the phone view's click handler can open the dialer with that number later.
 */
package saleh.aait.moqawlat.activties.provider;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.wang.avi.AVLoadingIndicatorView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import saleh.aait.moqawlat.GlobalVariables;
import saleh.aait.moqawlat.Network.Client;
import saleh.aait.moqawlat.Network.Service;
import saleh.aait.moqawlat.R;
import saleh.aait.moqawlat.base.ParentActivity;
import saleh.aait.moqawlat.models.ModelUserData;

public class ClientInformationActivity extends ParentActivity {
    ImageView imageView;
    TextView textname , textName2 , textMail  , textPhone , textLocation;
    LinearLayout layoutNoConnection;
    AVLoadingIndicatorView avi_progressabout;
    /**
     * Set only on a response whose key is "success". The phone click listener is attached in that
     * same branch, so this field is already set whenever that listener runs.
     */
    ModelUserData modelUserData;
    GlobalVariables globalVariables;
    String id;
    View view;


    @Override
    protected int getLayoutResource() {
        return R.layout.activity_client_information;
    }

    @Override
    protected boolean hideInputeType() {
        return false;
    }

    @Override
    protected void init() {id = getIntent().getStringExtra("id");
        initView();
    }

    private void initView() {
        globalVariables = new GlobalVariables(this);
        layoutNoConnection = findViewById(R.id.layoutNoConnection);
        imageView = findViewById(R.id.image);
        textname = findViewById(R.id.text_name);
        textName2 = findViewById(R.id.text_name2);
        textMail = findViewById(R.id.text_mail);
        textPhone = findViewById(R.id.text_phone);
        textLocation = findViewById(R.id.text_address);
        view = findViewById(R.id.view);

        avi_progressabout = findViewById(R.id.avi_progressabout);
        avi_progressabout.setVisibility(View.VISIBLE);
        // The provider token is sent as a Bearer authorization value. enqueue runs the call off
        // the main thread, and Retrofit on Android delivers both callbacks on the main thread, so
        // they can touch the views directly.
        Client.getClient().create(Service.class).userProfile("Bearer " + globalVariables.providerToken, id).
                enqueue(new Callback<ModelUserData>() {
                    @Override
                    public void onResponse(Call<ModelUserData> call, Response<ModelUserData> response) {
                        if (response.isSuccessful()){
                            try {
                                // A 2xx reply can still be a refusal: only the key "success" fills
                                // the views, and any other key shows the server's msg instead.
                                if (response.body().getKey().equals("success")){
                                    modelUserData =response.body();
                                    layoutNoConnection.setVisibility(View.GONE);
                                    // The avatar loads asynchronously and is scaled to 300 by 300
                                    // pixels before it is placed in the image view.
                                    Picasso.with(ClientInformationActivity.this).load(response.body().getData().getAvatar()).resize(300, 300)
                                            .into(imageView);
                                    textname.setText(response.body().getData().getName());
                                    textName2.setText(response.body().getData().getName());
                                    textMail.setText(response.body().getData().getEmial());
                                    textPhone.setText(response.body().getData().getPhone());
                                    textPhone.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(Intent.ACTION_DIAL);
                                            // ACTION_DIAL only opens the dialer with the number
                                            // filled in. It places no call, so no call permission
                                            // is needed.
                                            intent.setData(Uri.parse("tel:" + modelUserData.getData().getPhone()));
                                            startActivity(intent);
                                        }
                                    });
                                    textLocation.setText(response.body().getData().getAddress());
                                }else {
                                    showLongToast(view, response.body().getMsg());

                                }
                                avi_progressabout.setVisibility(View.GONE);
                            }catch (Exception e){
                                // A null body or data object makes the lines above throw; the
                                // exception is only logged here.
                                e.printStackTrace();
                            }
                        }else {
                            // On a non-2xx status only a generic connection-error toast is shown,
                            // and the views keep whatever they held before.
                            showLongToast(view,getResources().getString(R.string.connection_error));
                            avi_progressabout.setVisibility(View.GONE);
                        }

                    }
                    @Override
                    public void onFailure(Call<ModelUserData> call, Throwable t) {
                        // On a transport failure the no-connection layout is shown. onResponse hides
                        // it again when a later request succeeds.
                        layoutNoConnection.setVisibility(View.VISIBLE);
                        showLongToast(view,getResources().getString(R.string.connection_error));
                        avi_progressabout.setVisibility(View.GONE);

                    }
                });
    }

    @Override
    protected boolean isEnableBack() {
        return false;
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    /**
     * Closes the screen; the single View parameter is the signature Android requires for a click
     * method named in a layout.
     */
    public void btnclose(View view) {
        finish();
    }
}
