/*
 * Builds and sends an open order for one of the client's projects. init fills three spinners:
 * projects come from projects, categories from categories, and services are requested from
 * services each time a category is picked. Each spinner's row 0 is a hint, and a matching id list
 * maps row positions to server ids. sendOrder validates the form, then calls createOrder, or
 * createOrderWithAttachment when a file was picked; on success it clears the form and opens
 * DonSuccessfullyActivity with the server's message.
 */
package saleh.aait.moqawlat.fragments;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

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
import saleh.aait.moqawlat.Utils.MyUtils;
import saleh.aait.moqawlat.activties.DonSuccessfullyActivity;
import saleh.aait.moqawlat.activties.client.ClientMainActivity;
import saleh.aait.moqawlat.base.BaseFragment;
import saleh.aait.moqawlat.models.ModelCats;
import saleh.aait.moqawlat.models.ModelCats2;
import saleh.aait.moqawlat.models.ModelClientProjects;

/**
 * Client home tab "send order offer": an open order for one of the client's projects (createOrder,
 * or createOrderWithAttachment), in a category and service that providers bid on.
 */
public class ClientMakeOpenOrderFragment extends BaseFragment {
    GlobalVariables globalVariables;
    Spinner spinnerProject, spinnerCategory, spinnerService;
    EditText etName, etQuantity, etDetails;
    TextView textAddFile;
    AVLoadingIndicatorView avi_progressabout;
    /**
     * Each list runs parallel to its spinner's rows: index 0 holds "" for the hint row, and index
     * i holds the id of row i.
     */
    List<String> projectIds = new ArrayList<>(), categoryIds = new ArrayList<>(), serviceIds = new ArrayList<>();
    /**
     * Path of the picked attachment; the empty string means no file, which makes sendOrder choose
     * createOrder.
     */
    String realPdfPath = "";

    @Override
    protected void init(View view) {
        globalVariables = new GlobalVariables(getContext());
        spinnerProject = view.findViewById(R.id.spinner_project);
        spinnerCategory = view.findViewById(R.id.spinner_category);
        spinnerService = view.findViewById(R.id.spinner_service);
        etName = view.findViewById(R.id.edit_product_name);
        etQuantity = view.findViewById(R.id.edit_quantity);
        etDetails = view.findViewById(R.id.edit_details);
        textAddFile = view.findViewById(R.id.text_add_file);
        avi_progressabout = view.findViewById(R.id.avi_progress);
        textAddFile.setOnClickListener(this);
        view.findViewById(R.id.text_send).setOnClickListener(this);
        // The service spinner starts with only its hint, so no service can be submitted until a
        // category has loaded its services.
        fillSpinner(spinnerService, serviceIds, new ArrayList<>(), getString(R.string.choose_service));
        // The project and category requests run at the same time; each fills its own spinner
        // whenever it answers.
        getProjects();
        getCategories();
    }

    @Override
    public void onResume() {
        ClientMainActivity.fragmentNum = 5;
        super.onResume();
    }

    @Override
    protected String SetTitle() {
        return null;
    }

    @Override
    protected int getViewId() {
        return R.layout.fragment_client_make_open_order;
    }

    /** Fills a spinner with a hint row first; ids keeps the chosen row's id at the same index. */
    private void fillSpinner(Spinner spinner, List<String> ids, List<String[]> rows, String hint) {
        List<String> names = new ArrayList<>();
        // ids is cleared and rebuilt in step with names, so spinner position p maps to ids.get(p);
        // for example, the rows {"7","Wood"} give names [hint, Wood] and ids ["", "7"].
        ids.clear();
        names.add(hint);
        ids.add("");
        // Each row is {id, name}: element 0 goes to ids and element 1 is the shown text.
        for (String[] row : rows) {
            ids.add(row[0]);
            names.add(row[1]);
        }
        spinner.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, names));
    }

    /**
     * Turns categories or services into {id, name} rows for fillSpinner.
     */
    private List<String[]> rowsOf(List<ModelCats2> list) {
        List<String[]> rows = new ArrayList<>();
        for (ModelCats2 cat : list) rows.add(new String[]{cat.getId(), cat.getName()});
        return rows;
    }

    private void getProjects() {
        Client.getClient().create(Service.class).projects("Bearer " + globalVariables.ClientToken).enqueue(new Callback<ModelClientProjects>() {
            @Override
            public void onResponse(Call<ModelClientProjects> call, Response<ModelClientProjects> response) {
                // isAdded() is checked because getString needs an attached fragment; a failed or
                // non-success answer leaves the project spinner without any rows.
                if (response.isSuccessful() && response.body().getKey().equals("success") && isAdded()) {
                    List<String[]> rows = new ArrayList<>();
                    for (ModelClientProjects.Item item : response.body().getData())
                        rows.add(new String[]{item.getId(), item.getName()});
                    fillSpinner(spinnerProject, projectIds, rows, getString(R.string.choose_project));
                }
            }

            @Override
            public void onFailure(Call<ModelClientProjects> call, Throwable t) {
                if (isAdded()) Toast.makeText(getContext(), getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void getCategories() {
        Client.getClient().create(Service.class).categories().enqueue(new Callback<ModelCats>() {
            @Override
            public void onResponse(Call<ModelCats> call, Response<ModelCats> response) {
                if (response.isSuccessful() && response.body().getKey().equals("success") && isAdded()) {
                    fillSpinner(spinnerCategory, categoryIds, rowsOf(response.body().getData()), getString(R.string.choose_category));
                    // The listener is attached only once the rows exist; a position-0 selection,
                    // such as the initial hint, merely resets the service spinner.
                    spinnerCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // Services are reset first, so a service from the previous category
                            // cannot stay selected while the new list loads.
                            fillSpinner(spinnerService, serviceIds, new ArrayList<>(), getString(R.string.choose_service));
                            // Position 0 is the hint, so no request is made for it; any other
                            // position sends the category id stored at the same index.
                            if (position > 0) getServices(categoryIds.get(position));
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<ModelCats> call, Throwable t) {
            }
        });
    }

    /**
     * Replaces the service rows when the answer arrives; a failure or non-success answer keeps the
     * hint-only list that onItemSelected left.
     */
    private void getServices(String categoryID) {
        Client.getClient().create(Service.class).services("Bearer " + globalVariables.ClientToken, categoryID).enqueue(new Callback<ModelCats>() {
            @Override
            public void onResponse(Call<ModelCats> call, Response<ModelCats> response) {
                if (response.isSuccessful() && response.body().getKey().equals("success") && isAdded())
                    fillSpinner(spinnerService, serviceIds, rowsOf(response.body().getData()), getString(R.string.choose_service));
            }

            @Override
            public void onFailure(Call<ModelCats> call, Throwable t) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.text_add_file) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            startActivityForResult(intent, 1);
        } else if (view.getId() == R.id.text_send) {
            sendOrder();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            // The content Uri is turned into a path by MyUtils.getPathFromUri; a null result keeps
            // the earlier file and label unchanged.
            String path = MyUtils.getPathFromUri(getContext(), data.getData());
            if (path != null) {
                realPdfPath = path;
                textAddFile.setText(new File(path).getName());
            }
        }
    }

    private boolean empty(EditText editText) {
        // Text is trimmed before the check, so a field holding only spaces counts as missing and
        // gets the required-field error.
        if (editText.getText().toString().trim().isEmpty()) {
            editText.setError(getString(R.string.this_field_is_required));
            return true;
        }
        return false;
    }

    private void sendOrder() {
        // The non-short-circuit | runs both checks, so both fields show their errors at once; with
        // || only the first would be marked.
        boolean missing = empty(etName) | empty(etQuantity);
        // <= 0 covers both the hint row (0) and a spinner with no adapter yet, for example while
        // projects has not answered, which reports -1.
        if (spinnerProject.getSelectedItemPosition() <= 0 || spinnerCategory.getSelectedItemPosition() <= 0
                || spinnerService.getSelectedItemPosition() <= 0) {
            Toast.makeText(getContext(), getString(R.string.choose_project_category_service), Toast.LENGTH_SHORT).show();
            return;
        }
        // Missing spinner choices are reported before missing fields; etDetails is never checked,
        // so it may be sent empty.
        if (missing) return;
        String auth = "Bearer " + globalVariables.ClientToken;
        // Every position is above 0 here, so each lookup reads a real id and never the "" of a
        // hint row.
        String project = projectIds.get(spinnerProject.getSelectedItemPosition());
        String category = categoryIds.get(spinnerCategory.getSelectedItemPosition());
        String service = serviceIds.get(spinnerService.getSelectedItemPosition());
        Service api = Client.getClient().create(Service.class);
        Call<ModelCats> call;
        if (realPdfPath.isEmpty()) {
            call = api.createOrder(auth, project, category, service, etName.getText().toString(),
                    etQuantity.getText().toString(), etDetails.getText().toString());
        } else {
            File file = new File(realPdfPath);
            MultipartBody.Part part = MultipartBody.Part.createFormData("attachment", file.getName(),
                    RequestBody.create(MediaType.parse("application/*"), file));
            call = api.createOrderWithAttachment(auth, project, category, service, etName.getText().toString(),
                    etQuantity.getText().toString(), etDetails.getText().toString(), part);
        }
        // The progress indicator is shown only after validation has passed and a call has been
        // built.
        avi_progressabout.setVisibility(View.VISIBLE);
        call.enqueue(new Callback<ModelCats>() {
            @Override
            public void onResponse(Call<ModelCats> call, Response<ModelCats> response) {
                // A late answer for a detached fragment is dropped, since getString and the Toasts
                // need a context.
                if (getContext() == null) return;
                avi_progressabout.setVisibility(View.GONE);
                if (!response.isSuccessful()) {
                    Toast.makeText(getContext(), getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
                } else if (response.body().getKey().equals("success")) {
                    // The text fields and the attachment are cleared only on success, so a
                    // rejected order can be corrected and sent again; the spinner choices are
                    // kept.
                    etName.setText("");
                    etQuantity.setText("");
                    etDetails.setText("");
                    realPdfPath = "";
                    textAddFile.setText(getString(R.string.attach_file));
                    // DonSuccessfullyActivity receives the server message under the "text" extra.
                    Intent intent = new Intent(getContext(), DonSuccessfullyActivity.class);
                    intent.putExtra("text", response.body().getMsg());
                    startActivity(intent);
                } else {
                    Toast.makeText(getContext(), response.body().getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ModelCats> call, Throwable t) {
                if (getContext() == null) return;
                avi_progressabout.setVisibility(View.GONE);
                Toast.makeText(getContext(), getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
