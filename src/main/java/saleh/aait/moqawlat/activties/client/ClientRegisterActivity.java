/*
 * Collects a client's sign-up details, a location picked in MapGetLocationActivity and the
 * Firebase token, and submits them with signUpUser. The location passes through
 * MapGetLocationActivity's static fields address, la and lo. init clears them, the map screen
 * fills them, and onResume shows the address when the user comes back. On a success key, the
 * server's token and code are forwarded to ClientConfirmCodeActivity. This screen stays on the
 * back stack.
 */
package saleh.aait.moqawlat.activties.client;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blogspot.atifsoftwares.animatoolib.Animatoo;
import com.google.firebase.iid.FirebaseInstanceId;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import saleh.aait.moqawlat.Network.Client;
import saleh.aait.moqawlat.Network.Service;
import saleh.aait.moqawlat.R;
import saleh.aait.moqawlat.activties.MapGetLocationActivity;
import saleh.aait.moqawlat.activties.TermsAndConditionsActivity;
import saleh.aait.moqawlat.base.ParentActivity;
import saleh.aait.moqawlat.models.ModelUserData;

public class ClientRegisterActivity extends ParentActivity {

    EditText etName, etMail, etPhone, etPassword;
    TextView textLocation;
    /**
     * Firebase registration token read once in init and sent with the sign-up request.
     */
    String token;
    ProgressDialog pd;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_client_register;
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
        Animatoo.animateZoom(this);
        token = FirebaseInstanceId.getInstance().getToken();
        etName = findViewById(R.id.edit_name);
        etMail = findViewById(R.id.edit_mail);
        etPhone = findViewById(R.id.edit_phone);
        etPassword = findViewById(R.id.edit_password);
        textLocation = findViewById(R.id.text_location);
        // Cleared so a location left over from an earlier screen cannot pass validation or be
        // submitted.
        MapGetLocationActivity.address = "";
        MapGetLocationActivity.la="";
        MapGetLocationActivity.lo="";
    }

    @Override
    protected void onResume() {
        // Shows the picked address after returning from the map; while it is empty the label keeps
        // its layout text.
        if (!MapGetLocationActivity.address.equals("")) {
            textLocation.setText(MapGetLocationActivity.address);
        }
        super.onResume();
    }

    /**
     * Every failing field is marked at once, then the combined check below decides whether to
     * send; e.g. an 8-digit phone gets an error here and fails length > 8, so nothing is sent.
     */
    public void btnRegister(View view) {
        if (etName.getText().toString().isEmpty()) {
            etName.setError(getResources().getString(R.string.this_field_is_required));
        }
        if (etMail.getText().toString().isEmpty()) {
            etMail.setError(getResources().getString(R.string.this_field_is_required));
        }

        if (etPhone.getText().length() < 9) {
            etPhone.setError(getResources().getString(R.string.false_phone));
        }

        if (etPassword.getText().length() < 6) {
            etPassword.setError(getResources().getString(R.string.password_Must_be_at_least));
        }

        if (MapGetLocationActivity.address.equals("")) {
            showLongToast(view, getResources().getString(R.string.select_address));
        }

        // The latitude is checked apart from the address, so both must have been filled by the map
        // screen.
        if (MapGetLocationActivity.la.equals("")) {
            showLongToast(view, getResources().getString(R.string.select_address));
        }
        // The bounds mirror the checks above: > 8 equals at least 9 phone characters and > 5
        // equals at least 6 password characters.
        if (!etName.getText().toString().isEmpty() &&
                !etMail.getText().toString().isEmpty() &&
                etPhone.getText().length() > 8 &&
                etPassword.getText().length() > 5 &&
                !MapGetLocationActivity.address.equals("") &&
                !MapGetLocationActivity.la.equals("")
        ) {
             // Not cancelable, so the form cannot be submitted again while the request runs; every
             // callback path dismisses it.
             pd = new ProgressDialog(this);
            pd.setMessage(getResources().getString(R.string.loading));
            pd.setCancelable(false);
            pd.show();
            Client.getClient().create(Service.class).signUpUser(
                    etName.getText().toString(),
                    etPhone.getText().toString(),
                    etMail.getText().toString(),
                    etPassword.getText().toString(),
                    MapGetLocationActivity.address,
                    MapGetLocationActivity.la,
                    MapGetLocationActivity.lo,
                    token,
                    "android"
            ).enqueue(new Callback<ModelUserData>() {
                @Override
                public void onResponse(Call<ModelUserData> call, Response<ModelUserData> response) {
                    if (response.isSuccessful()) {
                        try {
                            if (response.body().getKey().equals("success")) {
                                // This activity is not finished, so going back from the code
                                // screen returns to the filled form.
                                Intent intent = new Intent(ClientRegisterActivity.this, ClientConfirmCodeActivity.class);
                                intent.putExtra("token", response.body().getData().getToken());
                                intent.putExtra("code", response.body().getData().getCode());
                                startActivity(intent);
                            } else {
                                // On a non-success key the server's message is shown and the user
                                // stays on the form.
                                showLongToast(view, response.body().getMsg());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        pd.dismiss();
                    } else {
                        showLongToast(view, getResources().getString(R.string.connection_error));
                        pd.dismiss();
                    }
                }

                @Override
                public void onFailure(Call<ModelUserData> call, Throwable t) {
                    showLongToast(view, getResources().getString(R.string.connection_error));
                 pd.dismiss();
                }
            });
        }

    }


    /**
     * Opens the map picker; its result comes back through the static fields read in onResume.
     */
    public void goToMap(View view) {
        startActivity(new Intent(ClientRegisterActivity.this, MapGetLocationActivity.class));
    }

    public void btnGotoTerms(View view) {
        startActivity(new Intent(this, TermsAndConditionsActivity.class));
    }
}
