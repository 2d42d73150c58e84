/*
 * Confirms a client account by checking the typed code against the expected code received in the
 * Intent, then activating the account on the server. init reads the bearer token and expected code
 * and starts a 60-second countdown that keeps the resend button disabled. btnResendCode asks the
 * server for a fresh code, replaces the expected code and restarts the countdown. After a
 * successful activation, the returned user fields are written to the "myShared" preferences and
 * the client main screen opens as a fresh task. Each network call shows the progress indicator
 * until its callback runs.
 */
package saleh.aait.moqawlat.activties.client;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import saleh.aait.moqawlat.Network.Client;
import saleh.aait.moqawlat.Network.Service;
import saleh.aait.moqawlat.R;
import saleh.aait.moqawlat.base.ParentActivity;
import saleh.aait.moqawlat.models.ModelUserData;

public class ClientConfirmCodeActivity extends ParentActivity {


    View view1;
    EditText etCode;
    TextView textCounter;
    TextView resend;

    /**
     * code is the value btnContinue compares against locally, and a successful resend replaces it.
     * token is the bearer credential for both the activation and resend requests.
     */
    String code, token;
    SharedPreferences sharedPreferences;
    AVLoadingIndicatorView avi_progressabout;


    @Override
    protected int getLayoutResource() {
        return R.layout.activity_client_confirm_code;
    }

    @Override
    protected boolean isFullScreen() {
        return true;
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
        token = getIntent().getStringExtra("token");
        code = getIntent().getStringExtra("code");
        view1 = findViewById(R.id.view);
        avi_progressabout = findViewById(R.id.avi_progress);
        etCode = findViewById(R.id.et_code);
        initCounter();

    }

    /**
     * Looks up the views and disables resend on every call. The timer runs for 60000 ms, ticking
     * every 1000 ms, and enables resend when it finishes.
     */
    private void initCounter() {
        textCounter = findViewById(R.id.counter);
        resend = findViewById(R.id.button_resend);
        resend.setEnabled(false);

        new CountDownTimer(60000, 1000) {

            public void onTick(long millisUntilFinished) {
                // Whole seconds come from integer division; for example, 45300 ms remaining shows
                // 45.
                textCounter.setText(getResources().getString(R.string.you_can_resend_code_after) + ": " + millisUntilFinished / 1000);
            }

            public void onFinish() {
                // Shows a literal "Done" rather than a string resource.
                textCounter.setText("Done");
                resend.setEnabled(true);

            }

        }.start();


    }

    public void btnContinue(View view) {
        // Fires the Done editor action on the field, as if the user pressed Done, before the code
        // is checked.
        etCode.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The comparison is an exact string match done on the device, so a mismatching code never
        // reaches the server.
        if (!etCode.getText().toString().equals(code)) {
            showLongToast(view, getString(R.string.false_code));
        } else {
            avi_progressabout.setVisibility(View.VISIBLE);
            Service service = Client.getClient().create(Service.class);
            // Sends the typed code, which at this point equals code.
            service.accountActivation("Bearer " + token, etCode.getText().toString()).enqueue(new Callback<ModelUserData>() {
                @Override
                public void onResponse(Call<ModelUserData> call, Response<ModelUserData> response) {
                    if (response.isSuccessful()) {
                        try {
                            if (response.body().getKey().equals("success")) {
                                // Stores the returned user under fixed keys. ClientLogin is the
                                // string "true", not a boolean. commit writes synchronously, so
                                // the values are saved before the main screen starts.
                                sharedPreferences = getSharedPreferences("myShared", MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("ClientID", response.body().getData().getId());
                                editor.putString("ClientName", response.body().getData().getName());
                                editor.putString("ClientAvatar", response.body().getData().getAvatar());
                                editor.putString("ClientToken", response.body().getData().getToken());
                                editor.putString("ClientLogin", "true");
                                editor.putString("ClientDeviceID", response.body().getData().getDevice_id());
                                editor.commit();

                                Intent intent = new Intent(ClientConfirmCodeActivity.this, ClientMainActivity.class);
                                // NEW_TASK together with CLEAR_TASK removes the existing back
                                // stack, including this screen, so Back from the main screen does
                                // not return here.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);


                            } else {

                                showLongToast(view1, response.body().getMsg());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A non-2xx status is reported with the same connection-error text as a
                        // transport failure.
                        showLongToast(view1, getResources().getString(R.string.connection_error));
                    }
                    avi_progressabout.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Call<ModelUserData> call, Throwable t) {
                    showLongToast(view1, getResources().getString(R.string.connection_error));
                    avi_progressabout.setVisibility(View.GONE);
                }

            });
        }

    }

    public void btnResendCode(View view) {
        avi_progressabout.setVisibility(View.VISIBLE);
        Service service = Client.getClient().create(Service.class);
        service.sendActivation("Bearer " + token).enqueue(new Callback<ModelUserData>() {
            @Override
            public void onResponse(Call<ModelUserData> call, Response<ModelUserData> response) {
                if (response.isSuccessful()) {
                    try {
                        if (response.body().getKey().equals("success")) {
                            showLongToast(view1, getString(R.string.confirmation_code_sent));
                            // Later confirmations are checked against the new code, and the
                            // countdown restarts so resend is disabled again for 60 seconds.
                            code = response.body().getData().getCode();
                            initCounter();
                        } else {

                            showLongToast(view1, response.body().getMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    showLongToast(view1, getResources().getString(R.string.connection_error));
                }
                avi_progressabout.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ModelUserData> call, Throwable t) {
                showLongToast(view1, getResources().getString(R.string.connection_error));
                avi_progressabout.setVisibility(View.GONE);
            }

        });


    }

    /**
     * Leaves without activating the account.
     */
    public void btncancel(View view) {
        finish();
    }
}
