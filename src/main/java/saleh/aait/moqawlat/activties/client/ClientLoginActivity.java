/*
 * Checks a phone and password form, then sends them with the device's Firebase push token and the
 * platform string "android" to the sign-in call. When the reply's key is "success", it writes the
 * returned account into the private "myShared" preferences under keys that start with role(). It
 * then opens mainScreen() in a cleared task. role(), mainScreen() and registerScreen() are the
 * hooks a subclass overrides to run the same flow for another account type.
 */
package saleh.aait.moqawlat.activties.client;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import com.google.firebase.iid.FirebaseInstanceId;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import saleh.aait.moqawlat.Network.Client;
import saleh.aait.moqawlat.Network.Service;
import saleh.aait.moqawlat.R;
import saleh.aait.moqawlat.base.ParentActivity;
import saleh.aait.moqawlat.models.ModelUserData;

/**
 * The client signs in with phone and password; the account is kept in "myShared" as activation keeps it.
 * ProviderLoginActivity does the same for the provider.
 */
public class ClientLoginActivity extends ParentActivity {

    /**
     * Bound in init() and read on every btnLogin call.
     */
    EditText etPhone, etPassword;
    /**
     * Created anew for each valid attempt and dismissed in both callbacks; setCancelable(false)
     * keeps it up until the request ends.
     */
    ProgressDialog pd;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_login;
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
        etPhone = findViewById(R.id.edit_phone);
        etPassword = findViewById(R.id.edit_password);
    }

    public void btnLogin(View view) {
        // The two checks are independent, so both fields can show an error at once. The shortest
        // accepted inputs are a 9-character phone and a 6-character password.
        if (etPhone.getText().length() < 9) {
            etPhone.setError(getResources().getString(R.string.false_phone));
        }
        if (etPassword.getText().length() < 6) {
            etPassword.setError(getResources().getString(R.string.password_Must_be_at_least));
        }
        // The same minimums as strict bounds: a phone of length 9 passes "> 8" and one of length 8
        // fails. The request is sent only when both fields pass.
        if (etPhone.getText().length() > 8 && etPassword.getText().length() > 5) {
            pd = new ProgressDialog(this);
            pd.setMessage(getResources().getString(R.string.loading));
            pd.setCancelable(false);
            pd.show();
            // Arguments go in this order: phone, password, push token, platform; getToken()
            // returns null if Firebase has not issued a token yet.
            Client.getClient().create(Service.class).signIn(
                    etPhone.getText().toString(),
                    etPassword.getText().toString(),
                    FirebaseInstanceId.getInstance().getToken(),
                    "android"
            ).enqueue(new Callback<ModelUserData>() {
                @Override
                public void onResponse(Call<ModelUserData> call, Response<ModelUserData> response) {
                    pd.dismiss();
                    // Any non-2xx status shows the generic connection error. The server's own
                    // message is shown only when a body arrives whose key is not "success".
                    if (!response.isSuccessful()) {
                        showLongToast(view, getResources().getString(R.string.connection_error));
                    } else if (response.body().getKey().equals("success")) {
                        // Keys are role() plus a suffix: the client role writes "ClientID",
                        // "ClientToken" and "ClientLogin", and the provider subclass writes
                        // "providerID" and so on. The login flag is stored as the string "true".
                        SharedPreferences.Editor editor = getSharedPreferences("myShared", MODE_PRIVATE).edit();
                        editor.putString(role() + "ID", response.body().getData().getId());
                        editor.putString(role() + "Name", response.body().getData().getName());
                        editor.putString(role() + "Avatar", response.body().getData().getAvatar());
                        editor.putString(role() + "Token", response.body().getData().getToken());
                        editor.putString(role() + "Login", "true");
                        editor.putString(role() + "DeviceID", response.body().getData().getDevice_id());
                        // commit() writes synchronously, so the values are saved before the next
                        // screen starts.
                        editor.commit();
                        Intent intent = new Intent(ClientLoginActivity.this, mainScreen());
                        // NEW_TASK together with CLEAR_TASK finishes the activities already in the
                        // task, so Back from the main screen does not return to login.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else {
                        showLongToast(view, response.body().getMsg());
                    }
                }

                @Override
                public void onFailure(Call<ModelUserData> call, Throwable t) {
                    pd.dismiss();
                    showLongToast(view, getResources().getString(R.string.connection_error));
                }
            });
        }
    }

    public void goToRegister(View view) {
        startActivity(new Intent(this, registerScreen()));
    }

    /** The prefix of this role's "myShared" keys. */
    protected String role() {
        return "Client";
    }

    /**
     * Screen opened after a successful sign-in; each role overrides it.
     */
    protected Class<?> mainScreen() {
        return ClientMainActivity.class;
    }

    /**
     * Screen that goToRegister opens; each role overrides it.
     */
    protected Class<?> registerScreen() {
        return ClientRegisterActivity.class;
    }
}
