/*
 * Registers a new service provider account. init clears the static address fields shared with
 * MapGetLocationActivity, goToMap opens that screen, and onResume copies any chosen address back
 * into the address view. initSpinner loads service categories into a spinner backed by parallel id
 * and name lists, and each selection updates typeID. btnRegister flags every invalid field, and
 * only when all checks pass does it send the sign-up with the Firebase token and the "android"
 * platform string. On success it opens ProviderConfirmCodeActivity with the returned token and
 * code.
 */
package saleh.aait.moqawlat.activties.provider;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.blogspot.atifsoftwares.animatoolib.Animatoo;
import com.google.firebase.iid.FirebaseInstanceId;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import saleh.aait.moqawlat.Network.Client;
import saleh.aait.moqawlat.Network.Service;
import saleh.aait.moqawlat.R;
import saleh.aait.moqawlat.activties.MapGetLocationActivity;
import saleh.aait.moqawlat.activties.TermsAndConditionsActivity;
import saleh.aait.moqawlat.base.ParentActivity;
import saleh.aait.moqawlat.models.ModelCats;
import saleh.aait.moqawlat.models.ModelUserData;

public class ProviderRegisterActivity extends ParentActivity {

    /**
     * "0" means no service type is chosen; it matches the placeholder at index 0 of the spinner
     * lists, and btnRegister rejects it.
     */
    String typeID = "0";
    AVLoadingIndicatorView avi_progressabout;
    TextView textLocation;
    EditText etName, etMail, etPhone, etPassword;
    Spinner spinner;
    String token ;
    SharedPreferences sharedPreferences;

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
        return R.layout.activity_provider_register;
    }

    @Override
    protected void init() {
        Animatoo.animateZoom(this);
        token = FirebaseInstanceId.getInstance().getToken();
        sharedPreferences = getSharedPreferences("myShared", MODE_PRIVATE);
        etName = findViewById(R.id.edit_name);
        etMail = findViewById(R.id.edit_mail);
        etPhone = findViewById(R.id.edit_phone);
        etPassword = findViewById(R.id.edit_password);
        textLocation = findViewById(R.id.text_address);

        initSpinner();

        // The map screen returns its result through these static fields. Resetting them means a
        // new registration fails the address checks until the user picks a location again.
        MapGetLocationActivity.address = "";
        MapGetLocationActivity.la = "";
        MapGetLocationActivity.lo = "";
    }

    @Override
    protected void onResume() {
        // This runs on return from the map screen, so a picked address appears here; an empty
        // string means nothing was picked and the view is left unchanged.
        if (!MapGetLocationActivity.address.equals(""))
            textLocation.setText(MapGetLocationActivity.address);
        super.onResume();

    }

    private void initSpinner() {
        spinner = findViewById(R.id.spinner_type);
        // IDs and types are parallel lists: the same index holds the same category. Index 0 holds
        // the placeholder "0" and the service_type text, so a spinner position maps directly to an
        // index in IDs.
        List<String> IDs = new ArrayList<>();
        List<String> types = new ArrayList<>();

        IDs.add("0");
        types.add(getResources().getString(R.string.service_type));


        avi_progressabout = findViewById(R.id.avi_progressabout);
        avi_progressabout.setVisibility(View.VISIBLE);
        Client.getClient().create(Service.class).categories()
                .enqueue(new Callback<ModelCats>() {
                    @Override
                    public void onResponse(Call<ModelCats> call, Response<ModelCats> response) {
                        if (response.isSuccessful()) {
                            try {

                                if (response.body().getKey().equals("success")) {
                                    // The adapter wraps the types list, and the listener maps the
                                    // selected position back through IDs: with IDs ["0","5","9"],
                                    // picking position 2 sets typeID to "9". With an empty
                                    // category list the loop never runs and no adapter is set.
                                    for (int i = 0; i < response.body().getData().size(); i++) {

                                        IDs.add(response.body().getData().get(i).getId());
                                        types.add(response.body().getData().get(i).getName());


                                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(ProviderRegisterActivity.this,
                                                R.layout.spinner_text, types);
                                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                        spinner.setAdapter(adapter);
                                        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                            @Override
                                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                                // Picking the placeholder at position 0 sets typeID
                                                // back to "0", so validation fails again.
                                                typeID = IDs.get(position);
                                            }

                                            @Override
                                            public void onNothingSelected(AdapterView<?> parent) {

                                            }
                                        });


                                    }


                                } else {
                                    // A key other than "success" shows the server's msg, and the
                                    // spinner keeps no categories.
                                    Toast.makeText(ProviderRegisterActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                                }
                                avi_progressabout.setVisibility(View.GONE);

                            } catch (Exception o) {
                                o.printStackTrace();
                            }
                        } else {
                            Toast.makeText(ProviderRegisterActivity.this, getResources().getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
                            avi_progressabout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(Call<ModelCats> call, Throwable t) {
                        Toast.makeText(ProviderRegisterActivity.this, getResources().getString(R.string.connection_error), Toast.LENGTH_SHORT).show();

                        avi_progressabout.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Each check runs on its own, so every failing field is flagged in one tap rather than only
     * the first.
     */
    public void btnRegister(View view) {

        if (etName.getText().toString().isEmpty()) {
            etName.setError(getResources().getString(R.string.this_field_is_required));
        }

        if (etMail.getText().toString().isEmpty()) {
            etMail.setError(getResources().getString(R.string.this_field_is_required));
        }

        // A phone shorter than 9 characters is flagged: 8 characters fail and 9 pass, the same
        // bound as "> 8" in the final condition below.
        if (etPhone.getText().length() < 9) {
            etPhone.setError(getResources().getString(R.string.false_phone));
        }

        // Passwords need at least 6 characters, matching "> 5" below.
        if (etPassword.getText().length() < 6) {
            etPassword.setError(getResources().getString(R.string.password_Must_be_at_least));
        }


        if (typeID.equals("0")) {
            showLongToast(view, getResources().getString(R.string.select_service_type));
        }

        // Both the address text and the latitude must be set; either one missing shows the same
        // select_address toast.
        if (MapGetLocationActivity.address.equals(""))
            showLongToast(view, getResources().getString(R.string.select_address));
        if (MapGetLocationActivity.la.equals(""))
            showLongToast(view, getResources().getString(R.string.select_address));

        // This repeats every check above with inverted bounds, so the request is sent only when no
        // error or toast was raised.
        if (!etName.getText().toString().isEmpty()
                && !etMail.getText().toString().isEmpty()
                && etPhone.getText().length() > 8
                && etPassword.getText().length() > 5
                && !typeID.equals("0")
                && !MapGetLocationActivity.address.equals("")
                && !MapGetLocationActivity.la.equals("")) {


            avi_progressabout = findViewById(R.id.avi_progressabout);
            avi_progressabout.setVisibility(View.VISIBLE);
            // The arguments go in this order: name, phone, mail, password, address, latitude,
            // longitude, category id, Firebase token and the platform string.
            Client.getClient().create(Service.class).signUpProvider(etName.getText().toString(),
                    etPhone.getText().toString(),
                    etMail.getText().toString(),
                    etPassword.getText().toString(),
                    MapGetLocationActivity.address,
                    MapGetLocationActivity.la,
                    MapGetLocationActivity.lo,
                    typeID,
                    token,
                    "android")
                    .enqueue(new Callback<ModelUserData>() {
                        @Override
                        public void onResponse(Call<ModelUserData> call, Response<ModelUserData> response) {
                            if (response.isSuccessful()) {
                                try {

                                    if (response.body().getKey().equals("success")) {

                                        // The server's token and code are passed on to the confirm
                                        // screen. This activity is not finished, so Back returns
                                        // to the filled form.
                                        Intent intent = new Intent(ProviderRegisterActivity.this, ProviderConfirmCodeActivity.class);
                                        intent.putExtra("token", response.body().getData().getToken());
                                        intent.putExtra("code", response.body().getData().getCode());
                                        startActivity(intent);


                                    } else {
                                        showLongToast(view, response.body().getMsg());
                                    }
                                    // The indicator is hidden on both key outcomes; an exception
                                    // thrown above skips this line.
                                    avi_progressabout.setVisibility(View.GONE);

                                } catch (Exception o) {
                                    o.printStackTrace();
                                }
                            } else {
                                showLongToast(view, getResources().getString(R.string.connection_error));
                                avi_progressabout.setVisibility(View.GONE);
                            }

                        }

                        @Override
                        public void onFailure(Call<ModelUserData> call, Throwable t) {
                            showLongToast(view, getResources().getString(R.string.connection_error));
                            avi_progressabout.setVisibility(View.GONE);

                        }
                    });
        }

    }

    /**
     * The location chosen there comes back through the static MapGetLocationActivity fields, which
     * onResume and btnRegister read.
     */
    public void goToMap(View view) {

        startActivity(new Intent(this, MapGetLocationActivity.class));
    }

    public void btnGotoTerms(View view) {

        startActivity(new Intent(this, TermsAndConditionsActivity.class));
    }
}
