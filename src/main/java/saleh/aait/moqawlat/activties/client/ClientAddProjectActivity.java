/*
 * Builds a new-project form from text fields, two dates chosen in date pickers, a location from a
 * map screen and a horizontal strip of picked images, then posts everything as one multipart
 * createProject request. Picked image URIs collect in images, which the strip's adapter shows, and
 * tapping a thumbnail calls removeImage. Results come back through onActivityResult, with request
 * code 1 for images and 2 for the map. btnConfirm runs formIsValid, turns images into upload parts
 * and sends through the shared send helper, which closes the screen on success. The edit subclass
 * overrides init, removeImage and btnConfirm and relies on these package-visible fields.
 */
package saleh.aait.moqawlat.activties.client;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import saleh.aait.moqawlat.GlobalVariables;
import saleh.aait.moqawlat.Network.Client;
import saleh.aait.moqawlat.Network.Service;
import saleh.aait.moqawlat.R;
import saleh.aait.moqawlat.Utils.MyUtils;
import saleh.aait.moqawlat.activties.MapSelectLocationActivity;
import saleh.aait.moqawlat.adapters.RecyclerGalleryImages;
import saleh.aait.moqawlat.base.ParentActivity;

/**
 * New project (createProject): name, dates, budget, address picked on the map, description and at
 * least one image. ClientEditProjectActivity reuses this form.
 */
public class ClientAddProjectActivity extends ParentActivity {
    GlobalVariables globalVariables;
    EditText etName, etBudget, etDetails;
    TextView textStartDate, textEndDate, textAddress;
    AVLoadingIndicatorView avi_progressabout;
    RecyclerGalleryImages adapter;
    /**
     * The adapter built in init shares this list, so additions appear after notifyDataSetChanged.
     */
    List<Uri> images = new ArrayList<>();
    /**
     * An empty string means not chosen yet; formIsValid checks only the two dates, and the
     * location fields are sent as they are.
     */
    String startDate = "", endDate = "", lat = "", lng = "", address = "";

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_client_add_project;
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
        globalVariables = new GlobalVariables(this);
        etName = findViewById(R.id.edit_name);
        etBudget = findViewById(R.id.edit_budget);
        etDetails = findViewById(R.id.edit_details);
        textStartDate = findViewById(R.id.text_start_date);
        textEndDate = findViewById(R.id.text_end_date);
        textAddress = findViewById(R.id.text_address);
        avi_progressabout = findViewById(R.id.avi_progressabout);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        adapter = new RecyclerGalleryImages(this, images);
        adapter.setClickListener(new RecyclerGalleryImages.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A negative position, such as the -1 reported when a row has no adapter position,
                // is ignored.
                if (position >= 0) removeImage(position);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * The edit screen overrides this to record saved images before they are removed.
     */
    protected void removeImage(int position) {
        adapter.remove(position);
    }

    private void pickDate(final boolean start) {
        Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(android.widget.DatePicker view, int year, int month, int day) {
                // DatePicker months count from 0, hence month + 1: month index 2 with day 7 gives
                // "-03-07". Locale.ENGLISH keeps Latin digits whatever the device language,
                // because String.format otherwise uses the locale's digits.
                String date = String.format(Locale.ENGLISH, "%04d-%02d-%02d", year, month + 1, day);
                setDate(start, date);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Keeps the value sent to the server and the shown text in step; the edit screen also uses it
     * to load the saved dates.
     */
    void setDate(boolean start, String date) {
        if (start) {
            startDate = date;
            textStartDate.setText(date);
        } else {
            endDate = date;
            textEndDate.setText(date);
        }
    }

    public void btnStartDate(View view) {
        pickDate(true);
    }

    public void btnEndDate(View view) {
        pickDate(false);
    }

    public void btnAddress(View view) {
        startActivityForResult(new Intent(this, MapSelectLocationActivity.class), 2);
    }

    public void addImages(View view) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // Lets the gallery return several images; those arrive as clip data, while a single image
        // arrives as data.getData().
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled image pick or map screen leaves everything unchanged.
        if (resultCode != RESULT_OK || data == null) return;
        if (requestCode == 1) {
            if (data.getClipData() != null) {
                // Picks are appended to the existing list rather than replacing it, so repeated
                // picks accumulate.
                for (int i = 0; i < data.getClipData().getItemCount(); i++)
                    images.add(data.getClipData().getItemAt(i).getUri());
            } else if (data.getData() != null) {
                images.add(data.getData());
            }
            adapter.notifyDataSetChanged();
        } else if (requestCode == 2) {
            // The map screen returns lat, lng and address as string extras.
            lat = data.getStringExtra("lat");
            lng = data.getStringExtra("lng");
            address = data.getStringExtra("address");
            textAddress.setText(address);
        }
    }

    /** Checks the required fields, marking the empty ones. */
    boolean formIsValid() {
        // Uses | so both text fields get their error marks even when the first one is empty.
        boolean missing = ClientAddNewDealOrderActivity.empty(etName) | ClientAddNewDealOrderActivity.empty(etDetails);
        // The dates are TextViews, so setError only marks them; the return value below is what
        // blocks sending.
        if (startDate.isEmpty()) textStartDate.setError(getString(R.string.this_field_is_required));
        if (endDate.isEmpty()) textEndDate.setError(getString(R.string.this_field_is_required));
        return !missing && !startDate.isEmpty() && !endDate.isEmpty();
    }

    /** The upload parts ("images[]") of the picked images that are files on this phone. */
    List<MultipartBody.Part> imageParts(List<Uri> uris) {
        List<MultipartBody.Part> parts = new ArrayList<>();
        for (Uri uri : uris) {
            String path = MyUtils.getPathFromUri(this, uri);
            // Because URIs without a file path are skipped, the result can be shorter than the
            // input or empty; this is why btnConfirm checks the parts and not images.
            if (path == null) continue;
            File file = new File(path);
            parts.add(MultipartBody.Part.createFormData("images[]", file.getName(), RequestBody.create(MediaType.parse("image/*"), file)));
        }
        return parts;
    }

    public void btnConfirm(View view) {
        if (!formIsValid()) return;
        List<MultipartBody.Part> parts = imageParts(images);
        // At least one uploadable image is required; if no pick resolved to a file, the toast asks
        // for images and nothing is sent.
        if (parts.isEmpty()) {
            Toast.makeText(this, getString(R.string.add_project_images), Toast.LENGTH_SHORT).show();
            return;
        }
        // The budget is not validated and may be sent empty.
        ClientAddNewDealOrderActivity.send(this, Client.getClient().create(Service.class).createProject(
                "Bearer " + globalVariables.ClientToken, etName.getText().toString(), startDate, endDate,
                etBudget.getText().toString(), address, lat, lng, etDetails.getText().toString(), parts), avi_progressabout);
    }

    public void btnclose(View view) {
        finish();
    }
}
