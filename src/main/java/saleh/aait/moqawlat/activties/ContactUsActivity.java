/*
 * Collects a name, an email and a message and submits them to the server's contact call. The
 * "type" extra decides whether the client's or the provider's token is used. Validation stops at
 * the first empty field. On a success reply, the server's message goes to DonSuccessfullyActivity
 * and this screen closes; otherwise the server's message or a connection error is shown as a
 * toast.
 */
package saleh.aait.moqawlat.activties;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import saleh.aait.moqawlat.GlobalVariables;
import saleh.aait.moqawlat.Network.Client;
import saleh.aait.moqawlat.Network.Service;
import saleh.aait.moqawlat.R;
import saleh.aait.moqawlat.base.ParentActivity;
import saleh.aait.moqawlat.models.ModelAbout;

/**
 * Sends a message to the app's admin (createContact) with the token of the "type" role; every
 * field is required. The server's message then shows on the done screen.
 */
public class ContactUsActivity extends ParentActivity {
    View view, layoutProgress;
    EditText etName, etEmail, etMessage;
    String token;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_contact_us;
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
        return true;
    }

    @Override
    protected void init() {
        GlobalVariables globalVariables = new GlobalVariables(this);
        // Any type other than "provider", including a missing extra, selects the client's token.
        token = "provider".equals(getIntent().getStringExtra("type")) ? globalVariables.providerToken : globalVariables.ClientToken;
        view = findViewById(R.id.activity);
        layoutProgress = findViewById(R.id.layout_progress);
        etName = findViewById(R.id.et_name);
        etEmail = findViewById(R.id.et_email);
        etMessage = findViewById(R.id.et_message);
    }

    public void btnSend(View v) {
        // Fields are checked in screen order, and only the first empty one gets an error: with
        // both name and email blank, only the name is marked. A field holding only whitespace
        // counts as empty.
        for (EditText editText : new EditText[]{etName, etEmail, etMessage}) {
            if (editText.getText().toString().trim().isEmpty()) {
                editText.setError(getString(R.string.this_field_is_required));
                return;
            }
        }
        layoutProgress.setVisibility(View.VISIBLE);
        // The fields are sent untrimmed; the trim above is only used for the emptiness check.
        Client.getClient().create(Service.class).createContact("Bearer " + token, etName.getText().toString(),
                etEmail.getText().toString(), etMessage.getText().toString()).enqueue(new Callback<ModelAbout>() {
            @Override
            public void onResponse(Call<ModelAbout> call, Response<ModelAbout> response) {
                layoutProgress.setVisibility(View.GONE);
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().getKey().equals("success")) {
                        Intent intent = new Intent(ContactUsActivity.this, DonSuccessfullyActivity.class);
                        intent.putExtra("text", response.body().getMsg());
                        startActivity(intent);
                        // Finishing after the start removes the form from the back stack, so going
                        // back from the done screen does not return to it.
                        finish();
                    } else {
                        showLongToast(view, response.body().getMsg());
                    }
                } else {
                    showLongToast(view, getString(R.string.connection_error));
                }
            }

            @Override
            public void onFailure(Call<ModelAbout> call, Throwable t) {
                // The typed fields are kept, so the user can press send again.
                layoutProgress.setVisibility(View.GONE);
                showLongToast(view, getString(R.string.connection_error));
            }
        });
    }

    public void btnclose(View view) {
        finish();
    }
}
