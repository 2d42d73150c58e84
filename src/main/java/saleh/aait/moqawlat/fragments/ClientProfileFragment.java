/*
 * Shows and edits the signed-in client's profile. init resets MapGetLocationActivity.address and
 * loads myProfile; onResume then picks up a location chosen on the map screen through that class's
 * static address, la and lo fields. Saving sends editProfile, or editProfileWithImage when a new
 * avatar was picked. The load and the save share callback(saved), which refills the form from the
 * answer.
 */
package saleh.aait.moqawlat.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.Okio;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import saleh.aait.moqawlat.GlobalVariables;
import saleh.aait.moqawlat.Network.Client;
import saleh.aait.moqawlat.Network.Service;
import saleh.aait.moqawlat.R;
import saleh.aait.moqawlat.activties.MapGetLocationActivity;
import saleh.aait.moqawlat.activties.client.ClientMainActivity;
import saleh.aait.moqawlat.base.BaseFragment;
import saleh.aait.moqawlat.models.ModelUserData;

/**
 * Tab "profile": shows the client's data (myProfile) and saves name, mail, address and a newly
 * picked avatar (editProfile, or editProfileWithImage). A save updates "myShared" and the
 * drawer header.
 */
public class ClientProfileFragment extends BaseFragment {

    GlobalVariables globalVariables;
    EditText etName, etMail;
    TextView textPhone, textLocation;
    ImageView image;
    AVLoadingIndicatorView avi_progress;
    /**
     * Location sent on save: it starts as the profile's own values and is replaced in onResume by
     * a location picked on the map.
     */
    String address, lat, lng;
    /**
     * Uri of a newly picked avatar; null means there is no new image, which makes a save use
     * editProfile.
     */
    Uri avatarUri;

    @Override
    protected void init(View view) {
        globalVariables = new GlobalVariables(getContext());
        etName = view.findViewById(R.id.edit_name);
        etMail = view.findViewById(R.id.edit_mail);
        textPhone = view.findViewById(R.id.text_phone);
        textLocation = view.findViewById(R.id.text_location);
        image = view.findViewById(R.id.image);
        avi_progress = view.findViewById(R.id.avi_progress);
        image.setOnClickListener(this);
        textLocation.setOnClickListener(this);
        view.findViewById(R.id.text_save).setOnClickListener(this);
        // Clearing the shared address first stops a location left over from an earlier map pick
        // from replacing the loaded profile on the next resume.
        MapGetLocationActivity.address = "";
        avi_progress.setVisibility(View.VISIBLE);
        Client.getClient().create(Service.class).myProfile("Bearer " + globalVariables.ClientToken).enqueue(callback(false));
    }

    @Override
    public void onResume() {
        // ClientMainActivity.fragmentNum records this tab as number 2 on every resume.
        ClientMainActivity.fragmentNum = 2;
        super.onResume();
        // An empty address means nothing has been picked on the map since init, so the loaded
        // address, lat and lng stay.
        if (!MapGetLocationActivity.address.equals("")) {
            address = MapGetLocationActivity.address;
            lat = MapGetLocationActivity.la;
            lng = MapGetLocationActivity.lo;
            textLocation.setText(address);
        }
    }

    @Override
    protected String SetTitle() {
        return null;
    }

    @Override
    protected int getViewId() {
        return R.layout.fragment_client_profile;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.image) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1);
        } else if (view.getId() == R.id.text_location) {
            startActivity(new Intent(getContext(), MapGetLocationActivity.class));
        } else if (etName.getText().toString().isEmpty()) {
            etName.setError(getString(R.string.this_field_is_required));
        } else if (etMail.getText().toString().isEmpty()) {
            etMail.setError(getString(R.string.this_field_is_required));
        } else {
            avi_progress.setVisibility(View.VISIBLE);
            Service service = Client.getClient().create(Service.class);
            String token = "Bearer " + globalVariables.ClientToken, name = etName.getText().toString(), mail = etMail.getText().toString();
            if (avatarUri == null) {
                // Without a new avatar the plain editProfile call is used; the last three
                // arguments are always null from this screen.
                service.editProfile(token, mail, name, address, lat, lng, null, null, null).enqueue(callback(true));
            } else {
                // The picked image is read fully into memory through the content resolver, and
                // try-with-resources closes the stream; the part is named "avatar" with the fixed
                // file name avatar.jpg.
                try (InputStream in = getContext().getContentResolver().openInputStream(avatarUri)) {
                    byte[] bytes = Okio.buffer(Okio.source(in)).readByteArray();
                    MultipartBody.Part part = MultipartBody.Part.createFormData("avatar", "avatar.jpg",
                            RequestBody.create(MediaType.parse("image/*"), bytes));
                    service.editProfileWithImage(token, mail, name, address, lat, lng, null, null, null, part).enqueue(callback(true));
                } catch (Exception e) {
                    avi_progress.setVisibility(View.GONE);
                    Toast.makeText(getContext(), getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            // The image is only previewed here; it is uploaded on the next save.
            avatarUri = data.getData();
            image.setImageURI(avatarUri);
        }
    }

    /**
     * Fills the fields from the answer; after a save it also stores the new name and avatar.
     */
    private Callback<ModelUserData> callback(boolean saved) {
        return new Callback<ModelUserData>() {
            @Override
            public void onResponse(Call<ModelUserData> call, Response<ModelUserData> response) {
                // The progress indicator is hidden before the context check, so it also goes away
                // when the fragment has detached.
                avi_progress.setVisibility(View.GONE);
                if (getContext() == null) return;
                if (response.isSuccessful() && response.body() != null && "success".equals(response.body().getKey())) {
                    ModelUserData.Data data = response.body().getData();
                    etName.setText(data.getName());
                    etMail.setText(data.getEmial());
                    textPhone.setText(data.getPhone());
                    textLocation.setText(data.getAddress());
                    address = data.getAddress();
                    lat = data.getLat();
                    lng = data.getLng();
                    // avatarUri is reset so that a later save without a new pick uses editProfile
                    // and does not upload the same image again.
                    avatarUri = null;
                    Picasso.with(getContext()).load(data.getAvatar()).resize(300, 300).into(image);
                    if (saved) {
                        // commit() writes synchronously; the saved name and avatar are stored as
                        // ClientName and ClientAvatar in "myShared".
                        getContext().getSharedPreferences("myShared", Activity.MODE_PRIVATE).edit()
                                .putString("ClientName", data.getName()).putString("ClientAvatar", data.getAvatar()).commit();
                        // navName and navImage are static views of ClientMainActivity, updated
                        // here so the drawer header shows the new data at once.
                        ClientMainActivity.navName.setText(data.getName());
                        Picasso.with(getContext()).load(data.getAvatar()).resize(300, 300).into(ClientMainActivity.navImage);
                        Toast.makeText(getContext(), response.body().getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A non-success body shows its own msg; an HTTP error with no parsed body
                    // falls back to the connection error.
                    Toast.makeText(getContext(), response.body() != null ? response.body().getMsg() : getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ModelUserData> call, Throwable t) {
                avi_progress.setVisibility(View.GONE);
                if (getContext() != null)
                    Toast.makeText(getContext(), getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
            }
        };
    }
}
