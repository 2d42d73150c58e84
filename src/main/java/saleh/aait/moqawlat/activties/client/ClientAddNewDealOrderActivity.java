/*
 * Collects a deal order line from seven text fields plus an optional picked file, and posts it for
 * the project and deal ids read from the launching intent. init binds the views and reads the ids,
 * and addFile with onActivityResult stores the chosen file's path in realPdfPath. btnConfirm
 * validates the fields, picks the plain or the multipart call by whether that path is empty, and
 * hands the call to send. The static helpers empty, text, filePart and send are also used by the
 * edit-order and project screens, so changing them changes those forms too.
 */
package saleh.aait.moqawlat.activties.client;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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
import saleh.aait.moqawlat.Utils.MyUtils;
import saleh.aait.moqawlat.activties.DonSuccessfullyActivity;
import saleh.aait.moqawlat.base.ParentActivity;
import saleh.aait.moqawlat.models.ModelCats;

/**
 * Adds an order line to the deal of a project (extras projectID, dealID): addDealOrder, or
 * addDealOrderWithAttachment with the picked file. On success it opens DonSuccessfullyActivity
 * with the message.
 */
public class ClientAddNewDealOrderActivity extends ParentActivity {
    EditText etProviderName, etName, etAmount, etAllPrice, etPayedMoney, etOwedMoney, etDetails;
    AVLoadingIndicatorView avi_progressabout;
    TextView textAddFile;
    /**
     * realPdfPath starts as "" and stays that way until a picked file resolves to a path;
     * btnConfirm treats "" as no attachment.
     */
    String realPdfPath = "", projectID, dealID;
    GlobalVariables globalVariables;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_client_add_new_deal_order;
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
        globalVariables = new GlobalVariables(this);
        projectID = getIntent().getStringExtra("projectID");
        dealID = getIntent().getStringExtra("dealID");
        etProviderName = findViewById(R.id.text_provider_name);
        etName = findViewById(R.id.text_name);
        etAmount = findViewById(R.id.text_amount);
        etAllPrice = findViewById(R.id.text_all_price);
        etPayedMoney = findViewById(R.id.text_payed_money);
        etOwedMoney = findViewById(R.id.text_owed_money);
        etDetails = findViewById(R.id.text_other_details);
        textAddFile = findViewById(R.id.text_add_file);
        avi_progressabout = findViewById(R.id.avi_progressabout);
    }

    public void addFile(View view) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the file pick started by addFile; a cancelled pick, or one that
        // returns no URI, changes nothing.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            String path = MyUtils.getPathFromUri(this, data.getData());
            // When the URI cannot be turned into a file path, any earlier choice is kept and the
            // label is not updated.
            if (path != null) {
                realPdfPath = path;
                textAddFile.setText(new File(path).getName());
            }
        }
    }

    /** Marks an empty required field; true when it is empty. */
    static boolean empty(EditText editText) {
        // Whitespace-only input counts as empty, but callers still send the untrimmed text when
        // the check passes.
        if (editText.getText().toString().trim().isEmpty()) {
            editText.setError(editText.getContext().getString(R.string.this_field_is_required));
            return true;
        }
        return false;
    }

    /**
     * Returns the raw text with its spaces, so fields that empty does not check may be sent as "".
     */
    static String text(EditText editText) {
        return editText.getText().toString();
    }

    public void btnConfirm(View view) {
        // The non-short-circuit | runs all four checks, so every empty required field gets its
        // error mark at once; with || only the first empty one would be marked. Provider name,
        // amount and details are optional.
        if (empty(etName) | empty(etAllPrice) | empty(etPayedMoney) | empty(etOwedMoney)) return;
        String auth = "Bearer " + globalVariables.ClientToken;
        Service service = Client.getClient().create(Service.class);
        Call<ModelCats> call;
        // "" means nothing was picked, so the call carries no file part.
        if (realPdfPath.isEmpty()) {
            call = service.addDealOrder(auth, projectID, dealID, text(etProviderName), text(etName), text(etAmount),
                    text(etAllPrice), text(etPayedMoney), text(etOwedMoney), text(etDetails));
        } else {
            call = service.addDealOrderWithAttachment(auth, projectID, dealID, text(etProviderName), text(etName), text(etAmount),
                    text(etAllPrice), text(etPayedMoney), text(etOwedMoney), text(etDetails), filePart(realPdfPath));
        }
        send(this, call, avi_progressabout);
    }

    static MultipartBody.Part filePart(String path) {
        File file = new File(path);
        return MultipartBody.Part.createFormData("attachment", file.getName(), RequestBody.create(MediaType.parse("application/*"), file));
    }

    /** Sends the form; on "success" shows DonSuccessfullyActivity and closes the form. */
    static void send(final ParentActivity activity, Call<ModelCats> call, final AVLoadingIndicatorView progress) {
        // The spinner is shown before the call is queued and hidden in both callbacks, so it
        // clears on every outcome.
        progress.setVisibility(View.VISIBLE);
        call.enqueue(new Callback<ModelCats>() {
            @Override
            public void onResponse(Call<ModelCats> call, Response<ModelCats> response) {
                progress.setVisibility(View.GONE);
                // An HTTP error status gets the generic connection message; only a 2xx answer is
                // read for its key.
                if (!response.isSuccessful()) {
                    Toast.makeText(activity, activity.getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
                } else if (response.body().getKey().equals("success")) {
                    Intent intent = new Intent(activity, DonSuccessfullyActivity.class);
                    intent.putExtra("text", response.body().getMsg());
                    activity.startActivity(intent);
                    // finish closes the form after the success screen starts, so Back from that
                    // screen does not return to the submitted form.
                    activity.finish();
                } else {
                    // Any key other than "success" shows the server's own message and leaves the
                    // form open so the user can correct it.
                    Toast.makeText(activity, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ModelCats> call, Throwable t) {
                progress.setVisibility(View.GONE);
                Toast.makeText(activity, activity.getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void btnclose(View view) {
        finish();
    }
}
