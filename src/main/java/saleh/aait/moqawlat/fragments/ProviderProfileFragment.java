/*
 * Shows and edits the provider's profile. init fetches it with myProfile, and one shared callback
 * handles both that fetch and the later edit requests, telling them apart by the request path.
 * show copies the server data into the form and into static fields: MapGetLocationActivity's
 * address, la and lo, plus this class's distance, endLat and endLng. It then sets loaded, and
 * until that happens the map links and save do nothing. onResume re-reads the statics so that
 * values chosen on a map screen appear on return, and save sends them with the typed name and
 * mail.
 */
package saleh.aait.moqawlat.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.squareup.picasso.Picasso;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import saleh.aait.moqawlat.GlobalVariables;
import saleh.aait.moqawlat.Network.Client;
import saleh.aait.moqawlat.Network.Service;
import saleh.aait.moqawlat.R;
import saleh.aait.moqawlat.activties.MapGetLocationActivity;
import saleh.aait.moqawlat.activties.provider.MapSelectDistanceActivity;
import saleh.aait.moqawlat.activties.provider.ProviderAddNewAccountActivity;
import saleh.aait.moqawlat.activties.provider.ProviderMainActivity;
import saleh.aait.moqawlat.base.BaseFragment;
import saleh.aait.moqawlat.models.ModelUserData;

/**
 * The provider's profile tab (myProfile / editProfile). The location goes through MapGetLocationActivity's statics and
 * the service radius through these statics, which MapSelectDistanceActivity reads and writes; both are seeded from the
 * profile before either map can open.
 */
public class ProviderProfileFragment extends BaseFragment {
    /**
     * These are static, so they outlive this fragment and hold "" until show first fills them.
     */
    public static String distance = "", endLat = "", endLng = "";
    GlobalVariables globalVariables;
    ImageView imageView;
    EditText etName, etMail;
    TextView textPhone, textAddress, textDistance;
    LinearLayout layoutNoConnection;
    AVLoadingIndicatorView avi_progressabout;
    /**
     * "" means no new image has been picked. onActivityResult sets it and show clears it after
     * every successful response.
     */
    String imagePath = "";
    /**
     * Stays false until the first successful response reaches show. It gates the map screens, save
     * and the onResume refresh so that none of them works on statics not yet seeded from this
     * profile.
     */
    boolean loaded;

    @Override
    protected void init(View view) {
        globalVariables = new GlobalVariables(getContext());
        imageView = view.findViewById(R.id.image);
        etName = view.findViewById(R.id.edit_name);
        etMail = view.findViewById(R.id.edit_mail);
        textPhone = view.findViewById(R.id.text_phone);
        textAddress = view.findViewById(R.id.text_address);
        textDistance = view.findViewById(R.id.text_distance);
        layoutNoConnection = view.findViewById(R.id.layout_no_connection);
        avi_progressabout = view.findViewById(R.id.avi_progressabout);
        imageView.setOnClickListener(this);
        textAddress.setOnClickListener(this);
        textDistance.setOnClickListener(this);
        view.findViewById(R.id.btn_save).setOnClickListener(this);
        // The spinner is hidden again in both onResponse and onFailure.
        avi_progressabout.setVisibility(View.VISIBLE);
        Client.getClient().create(Service.class).myProfile("Bearer " + globalVariables.providerToken).enqueue(callback);
    }

    @Override
    public void onResume() {
        ProviderMainActivity.fragmentNum = 3;
        super.onResume();
        // Before the first load the statics carry nothing from this profile, so the refresh is
        // skipped. After it, returning from a map screen shows whatever address and distance the
        // statics now hold.
        if (loaded) {
            textAddress.setText(MapGetLocationActivity.address);
            textDistance.setText(distance);
        }
    }

    /**
     * The same callback serves the initial myProfile call and both editProfile variants, so each
     * path below must suit a load as well as a save.
     */
    private final Callback<ModelUserData> callback = new Callback<ModelUserData>() {
        @Override
        public void onResponse(Call<ModelUserData> call, Response<ModelUserData> response) {
            // The spinner is hidden before the detach check, and the method returns if the
            // fragment has no context, because Toast and getString need one.
            avi_progressabout.setVisibility(View.GONE);
            if (getContext() == null) return;
            if (!response.isSuccessful()) {
                Toast.makeText(getContext(), getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
            } else if (response.body().getKey().equals("success")) {
                layoutNoConnection.setVisibility(View.GONE);
                // Only a request whose path ends in "editProfile" counts as a save. For a path
                // ending in "myProfile" this is false, so there is no toast and no drawer update.
                boolean saved = call.request().url().encodedPath().endsWith("editProfile");
                show(response.body().getData(), saved);
                if (saved) Toast.makeText(getContext(), response.body().getMsg(), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getContext(), response.body().getMsg(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(Call<ModelUserData> call, Throwable t) {
            avi_progressabout.setVisibility(View.GONE);
            // A failure before the first load replaces the screen with the no-connection layout.
            // After a load it shows only a toast, so the filled form stays visible.
            if (getContext() != null && !loaded) layoutNoConnection.setVisibility(View.VISIBLE);
            else if (getContext() != null)
                Toast.makeText(getContext(), getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Fills the form and seeds the statics from the server's profile; after a save the drawer header follows.
     */
    private void show(ModelUserData.Data data, boolean saved) {
        etName.setText(data.getName());
        etMail.setText(data.getEmial());
        textPhone.setText(data.getPhone());
        textAddress.setText(data.getAddress());
        Picasso.with(getContext()).load(data.getAvatar()).resize(300, 300).into(imageView);
        MapGetLocationActivity.address = data.getAddress();
        MapGetLocationActivity.la = data.getLat();
        MapGetLocationActivity.lo = data.getLng();
        // A null distance becomes "", so the text view and a later editProfile get an empty string
        // instead of null.
        distance = data.getDistance() == null ? "" : data.getDistance();
        // Only end_lat is tested. When it is null or empty, both end coordinates fall back to the
        // profile's own point: with end_lat "" and lat "24.7", endLat becomes "24.7".
        boolean noEnd = data.getEnd_lat() == null || data.getEnd_lat().isEmpty();
        endLat = noEnd ? data.getLat() : data.getEnd_lat();
        endLng = noEnd ? data.getLng() : data.getEnd_lng();
        textDistance.setText(distance);
        // Clearing the path means a picked image is uploaded by one successful save only. The next
        // save goes without an image unless a new one is picked.
        imagePath = "";
        loaded = true;
        // After a save only, the name and avatar are written synchronously to "myShared" with
        // commit and pushed into the drawer header views.
        if (saved) {
            getContext().getSharedPreferences("myShared", Context.MODE_PRIVATE).edit()
                    .putString("providerName", data.getName()).putString("providerAvatar", data.getAvatar()).commit();
            ProviderMainActivity.navName.setText(data.getName());
            Picasso.with(getContext()).load(data.getAvatar()).resize(300, 300).into(ProviderMainActivity.navImage);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image:
                // Without read-storage permission this branch only requests it, with code 5, and
                // does not open the picker, so the user has to tap again.
                if (ActivityCompat.checkSelfPermission(getContext(), android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 5);
                } else {
                    // Request code 1 is the one onActivityResult matches.
                    startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1);
                }
                break;
            case R.id.text_address:
                if (loaded) startActivity(new Intent(getContext(), MapGetLocationActivity.class));
                break;
            case R.id.text_distance:
                if (loaded) startActivity(new Intent(getContext(), MapSelectDistanceActivity.class));
                break;
            case R.id.btn_save:
                save();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request code or a null intent leaves imagePath and the shown
        // image unchanged.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            String path = ProviderAddNewAccountActivity.getPathFromUri(getContext(), data.getData());
            // A URI that resolves to no path is ignored, and any earlier pick is kept.
            if (path != null) {
                imagePath = path;
                Picasso.with(getContext()).load(new File(path)).resize(300, 300).into(imageView);
            }
        }
    }

    private void save() {
        // Before the profile has loaded, saving would send unseeded statics, so the call does
        // nothing.
        if (!loaded) return;
        // Both empty fields get their error marks before the single return, so the user sees every
        // missing field at once.
        if (etName.getText().toString().isEmpty()) etName.setError(getString(R.string.this_field_is_required));
        if (etMail.getText().toString().isEmpty()) etMail.setError(getString(R.string.this_field_is_required));
        if (etName.getText().toString().isEmpty() || etMail.getText().toString().isEmpty()) return;
        Service service = Client.getClient().create(Service.class);
        String auth = "Bearer " + globalVariables.providerToken;
        avi_progressabout.setVisibility(View.VISIBLE);
        // An empty imagePath selects the plain editProfile call; otherwise the same fields go with
        // an image part.
        if (imagePath.isEmpty()) {
            service.editProfile(auth, etMail.getText().toString(), etName.getText().toString(), MapGetLocationActivity.address,
                    MapGetLocationActivity.la, MapGetLocationActivity.lo, distance, endLat, endLng).enqueue(callback);
        } else {
            File file = new File(imagePath);
            MultipartBody.Part image = MultipartBody.Part.createFormData("avatar", file.getName(),
                    RequestBody.create(MediaType.parse("image/*"), file));
            service.editProfileWithImage(auth, etMail.getText().toString(), etName.getText().toString(), MapGetLocationActivity.address,
                    MapGetLocationActivity.la, MapGetLocationActivity.lo, distance, endLat, endLng, image).enqueue(callback);
        }
    }

    @Override
    protected String SetTitle() {
        return null;
    }

    @Override
    protected int getViewId() {
        return R.layout.fragment_provider_profile;
    }
}
