/*
 * Reuses the add-project form for editing: init fills it from the ModelProject extra and puts the
 * saved images' URLs into the same images list. oldImages maps each saved URL to its server id, so
 * removeImage can record the ids to delete and btnConfirm can tell newly picked images from saved
 * ones. Only new images are uploaded, and removed saved images are sent as a comma-joined list of
 * ids.
 */
package saleh.aait.moqawlat.activties.client;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import saleh.aait.moqawlat.Network.Client;
import saleh.aait.moqawlat.Network.Service;
import saleh.aait.moqawlat.R;
import saleh.aait.moqawlat.models.ModelProject;

/**
 * Edits a project (extra "data" = the ModelProject answer): the add form filled in; removed images
 * go as deleteIds, new ones as images[] (updateProjectWithImages), or updateProject when none were
 * added.
 */
public class ClientEditProjectActivity extends ClientAddProjectActivity {
    String projectID;
    /**
     * Keyed by Uri, whose equality compares string forms, so a saved URL matches itself but never
     * a newly picked content URI.
     */
    Map<Uri, String> oldImages = new HashMap<>();
    List<String> deleteIds = new ArrayList<>();

    @Override
    protected void init() {
        // Must run first, because it binds the views and creates the adapter that this method
        // fills.
        super.init();
        ((TextView) findViewById(R.id.text_title)).setText(getString(R.string.edit_project));
        ModelProject.Data project = ((ModelProject) getIntent().getSerializableExtra("data")).getData();
        projectID = project.getId();
        etName.setText(project.getName());
        etBudget.setText(project.getBudget());
        etDetails.setText(project.getDescription());
        setDate(true, project.getStart_date());
        setDate(false, project.getEnd_date());
        // Missing location values become "" so the update request never receives null for them.
        lat = project.getLat() == null ? "" : project.getLat();
        lng = project.getLng() == null ? "" : project.getLng();
        address = project.getAddress() == null ? "" : project.getAddress();
        textAddress.setText(address);
        if (project.getImages() != null) {
            for (ModelProject.Image image : project.getImages()) {
                Uri uri = Uri.parse(image.getUrl());
                oldImages.put(uri, image.getId());
                images.add(uri);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void removeImage(int position) {
        // The id is looked up before super.removeImage, while position still points at this image;
        // newly picked images are not in the map and add nothing.
        if (oldImages.containsKey(images.get(position))) deleteIds.add(oldImages.get(images.get(position)));
        super.removeImage(position);
    }

    @Override
    public void btnConfirm(View view) {
        if (!formIsValid()) return;
        List<Uri> added = new ArrayList<>();
        // Saved images are left out because they are remote URLs that imageParts could not turn
        // into files.
        for (Uri uri : images) if (!oldImages.containsKey(uri)) added.add(uri);
        List<MultipartBody.Part> parts = imageParts(added);
        // An empty deleteIds joins to "", and ids 4 and 9 give "4,9".
        String auth = "Bearer " + globalVariables.ClientToken, ids = TextUtils.join(",", deleteIds);
        Service service = Client.getClient().create(Service.class);
        // Unlike adding, no new image is required: with no parts the plain update is sent.
        ClientAddNewDealOrderActivity.send(this, parts.isEmpty()
                ? service.updateProject(auth, projectID, etName.getText().toString(), startDate, endDate,
                etBudget.getText().toString(), address, lat, lng, etDetails.getText().toString(), ids)
                : service.updateProjectWithImages(auth, projectID, etName.getText().toString(), startDate, endDate,
                etBudget.getText().toString(), address, lat, lng, etDetails.getText().toString(), ids, parts), avi_progressabout);
    }
}
