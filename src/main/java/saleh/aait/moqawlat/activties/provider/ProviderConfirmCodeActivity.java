/*
 * Activates a provider account with a code sent to the user, using the bearer token passed in the
 * launching intent under "token". On a successful check it saves the returned provider profile to
 * the "myShared" preferences and opens ProviderMainActivity as a fresh task. A 60-second countdown
 * keeps the resend button disabled, and a successful resend restarts it. init reads the extras and
 * binds the views before starting the countdown, so the token must already be in the intent when
 * either button is pressed.
 */
package saleh.aait.moqawlat.activties.provider;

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

public class ProviderConfirmCodeActivity extends ParentActivity {
    SharedPreferences sharedPreferences;
    AVLoadingIndicatorView avi_progressabout;
    EditText etCode;
    String code, token;
    View toastView;
    TextView resend,textCounter;
    @Override
    protected void init() {
        // Both network calls send this token as a "Bearer " authorization value.
        token = getIntent().getStringExtra("token");
        code = getIntent().getStringExtra("code");
        toastView = findViewById(R.id.toast_layout_root);
        avi_progressabout = findViewById(R.id.avi_progressabout);
        etCode = findViewById(R.id.et_code);
        initCounter();
    }

    /**
     * Each call builds and starts a new timer and disables resend first, so the button stays
     * locked until that timer's onFinish runs.
     */
    private void initCounter() {
        textCounter=findViewById(R.id.counter);
        resend = findViewById(R.id.button_resend);
        resend.setEnabled(false);
        // Resending is locked for 60 seconds
        new CountDownTimer(60000, 1000)
        {
            public void onTick(long millisUtilFinished)
            {
                // Integer division of the remaining milliseconds truncates, so 42500 ms left shows
                // as 42.
                textCounter.setText(getResources().getString(R.string.you_can_resend_code_after)+": "+millisUtilFinished/1000);
            }

            public void onFinish() {
                textCounter.setText("Done");
                resend.setEnabled(true);
            }
        }
                .start();
    }


    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_provider_confirm_code;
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
     * The Done editor action fires before the text is read. An empty field only shows the
     * false_code toast and sends no request.
     */
    public void btnContinue(View view) {
        etCode.onEditorAction(EditorInfo.IME_ACTION_DONE);
        if (!etCode.getText().toString().isEmpty()) {
            avi_progressabout.setVisibility(View.VISIBLE);
            Client.getClient().create(Service.class).accountActivation("Bearer " + token,etCode.getText().toString()).enqueue(new Callback<ModelUserData>() {
                @Override
                public void onResponse(Call<ModelUserData> call, Response<ModelUserData> response) {
                    if (response.isSuccessful()) {
                        try {
                            // A null body or data throws inside the try, so it is only printed and
                            // no toast is shown. The spinner is still hidden below.
                            if (response.body().getKey().equals("success")) {
                                sharedPreferences = getSharedPreferences("myShared", MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("providerID", response.body().getData().getId());
                                editor.putString("providerName", response.body().getData().getName());
                                editor.putString("providerAvatar", response.body().getData().getAvatar());
                                editor.putString("providerToken", response.body().getData().getToken());
                                // The login flag is stored as the string "true", not as a boolean,
                                // so readers must compare strings.
                                editor.putString("providerLogin", "true");
                                editor.putString("providerDeviceID", response.body().getData().getDevice_id());
                                // commit writes synchronously, so the values are saved before the
                                // main screen starts.
                                editor.commit();
                                Intent intent = new Intent(ProviderConfirmCodeActivity.this, ProviderMainActivity.class);
                                // NEW_TASK with CLEAR_TASK removes this screen and anything under
                                // it from the back stack, so Back cannot return to activation.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            } else {
                                showLongToast(toastView, response.body().getMsg());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        showLongToast(toastView, getResources().getString(R.string.connection_error));
                    }
                    // This runs after the success, error and exception paths alike, so the spinner
                    // never stays visible after a response.
                    avi_progressabout.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Call<ModelUserData> call, Throwable t) {
                    showLongToast(toastView, getResources().getString(R.string.connection_error));
                    avi_progressabout.setVisibility(View.GONE);
                }
            });
        } else {
            showLongToast(view, getString(R.string.false_code));
        }
    }

    /**
     * Requests a new code with the same token. On success it stores the returned code and calls
     * initCounter, which locks resend for another 60 seconds.
     */
    public void btnResendCode(View view) {
        avi_progressabout.setVisibility(View.VISIBLE);
        Client.getClient().create(Service.class).sendActivation("Bearer " + token).enqueue(new Callback<ModelUserData>() {
            @Override
            public void onResponse(Call<ModelUserData> call, Response<ModelUserData> response) {
                if (response.isSuccessful()) {
                    try {
                        if (response.body().getKey().equals("success")) {
                            showLongToast(toastView, getString(R.string.confirmation_code_sent));
                            code = response.body().getData().getCode();
                            initCounter();
                        } else {
                            showLongToast(toastView, response.body().getMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    showLongToast(toastView, getResources().getString(R.string.connection_error));
                }
                avi_progressabout.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ModelUserData> call, Throwable t) {
                showLongToast(toastView, getResources().getString(R.string.connection_error));
                avi_progressabout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Closes only this screen, without activating anything or saving to preferences.
     */
    public void btncancel(View view) {
        finish();
    }

}
