/*
 * Fills an edit form from Intent extras and lets the user pick an optional file. It then sends the
 * edited fields with the provider's bearer token to one of two update calls. realPdfPath links the
 * picker result to btnConfirm: while it is empty the plain call is used, otherwise the multipart
 * call with an "attachment" part. On a "success" key it opens DonSuccessfullyActivity with the
 * server's message and finishes; any other outcome shows a toast and keeps the form open.
 */
package saleh.aait.moqawlat.activties.provider;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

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
import saleh.aait.moqawlat.activties.DonSuccessfullyActivity;
import saleh.aait.moqawlat.base.ParentActivity;
import saleh.aait.moqawlat.models.ModelCats;

/**
 * Edits one account line of a deal: the form starts from the nine extras RecyclerAdapterCalculationOrders
 * passes; a picked file goes with updateOfficeDealOrderWithAttachment, otherwise updateOfficeDealOrder.
 */
public class ProviderEditAccountActivity extends ParentActivity {
    /**
     * btnConfirm requires only name, total price, paid and owed; amount, status and details may be
     * sent empty.
     */
    EditText etName, etAmount, etAllPrice, etPayedMoney, etOwedMoney, etStatus, etDetails;
    AVLoadingIndicatorView avi_progressabout;
    TextView textAddFile;
    /**
     * realPdfPath starts empty and changes only when a path resolves, so an empty value means "no
     * attachment". orderID and dealID never appear in the form; they identify the record in both
     * update calls.
     */
    String realPdfPath = "", orderID, dealID;
    GlobalVariables globalVariables;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_provider_edit_account;
    }

    @Override
    protected boolean hideInputeType() {
        return false;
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
    protected void init() {
        // Created once here; btnConfirm reads providerToken from it.
        globalVariables = new GlobalVariables(this);
        orderID = getIntent().getStringExtra("orderID");
        dealID = getIntent().getStringExtra("dealID");
        etName = findViewById(R.id.text_name);
        etAmount = findViewById(R.id.text_amount);
        etAllPrice = findViewById(R.id.text_all_price);
        etPayedMoney = findViewById(R.id.text_payed_money);
        etOwedMoney = findViewById(R.id.text_owed_money);
        etStatus = findViewById(R.id.text_status);
        etDetails = findViewById(R.id.text_other_details);
        textAddFile = findViewById(R.id.text_add_file);
        avi_progressabout = findViewById(R.id.avi_progressabout);
        etName.setText(getIntent().getStringExtra("name"));
        etAmount.setText(getIntent().getStringExtra("amount"));
        etAllPrice.setText(getIntent().getStringExtra("allPrice"));
        etPayedMoney.setText(getIntent().getStringExtra("payedMoney"));
        etOwedMoney.setText(getIntent().getStringExtra("owedMoney"));
        etStatus.setText(getIntent().getStringExtra("orderStatus"));
        etDetails.setText(getIntent().getStringExtra("details"));
    }

    public void addFile(View view) {
        // When permission is missing, this branch only asks for it (request code 5); the picker
        // opens only in the else branch, on a tap made once access is granted.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 5);
        } else {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            // Request code 1 is the value onActivityResult checks for.
            startActivityForResult(intent, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            // A helper on ProviderAddNewAccountActivity turns the content Uri into a file path. A
            // null path leaves any earlier choice in place.
            String path = ProviderAddNewAccountActivity.getPathFromUri(getApplicationContext(), data.getData());
            if (path != null) {
                realPdfPath = path;
                // Shows only the last path segment: a path ending in /Download/plan.pdf shows
                // "plan.pdf".
                textAddFile.setText(new File(path).getName());
            }
        }
    }

    public void btnConfirm(View view) {
        boolean ok = true;
        // Every empty required field gets its own error in one pass rather than stopping at the
        // first. A field that holds only spaces is not empty, so it passes.
        for (EditText et : new EditText[]{etName, etAllPrice, etPayedMoney, etOwedMoney}) {
            if (et.getText().toString().isEmpty()) {
                et.setError(getString(R.string.this_field_is_required));
                ok = false;
            }
        }
        if (!ok) return;
        Service service = Client.getClient().create(Service.class);
        // The stored token is prefixed with "Bearer " and passed as the first argument of either
        // call.
        String auth = "Bearer " + globalVariables.providerToken;
        Call<ModelCats> call;
        // Both calls take the same text arguments in the same order. The attachment variant adds
        // one multipart part named "attachment" that carries the file's own name.
        if (realPdfPath.isEmpty()) {
            call = service.updateOfficeDealOrder(auth, orderID, dealID, etName.getText().toString(), etAmount.getText().toString(),
                    etAllPrice.getText().toString(), etPayedMoney.getText().toString(), etOwedMoney.getText().toString(),
                    etDetails.getText().toString(), etStatus.getText().toString());
        } else {
            File pdf = new File(realPdfPath);
            // OkHttp reads the file when the body is written, so the file must still exist when
            // the request is sent.
            RequestBody requestFile = RequestBody.create(MediaType.parse("application/*"), pdf);
            call = service.updateOfficeDealOrderWithAttachment(auth, orderID, dealID, etName.getText().toString(), etAmount.getText().toString(),
                    etAllPrice.getText().toString(), etPayedMoney.getText().toString(), etOwedMoney.getText().toString(),
                    etDetails.getText().toString(), etStatus.getText().toString(),
                    MultipartBody.Part.createFormData("attachment", pdf.getName(), requestFile));
        }
        // Shown only once the call is built; both callbacks hide it again.
        avi_progressabout.setVisibility(View.VISIBLE);
        call.enqueue(new Callback<ModelCats>() {
            @Override
            public void onResponse(Call<ModelCats> call, Response<ModelCats> response) {
                avi_progressabout.setVisibility(View.GONE);
                if (!response.isSuccessful()) {
                    Toast.makeText(ProviderEditAccountActivity.this, getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
                } else if (response.body().getKey().equals("success")) {
                    Intent intent = new Intent(ProviderEditAccountActivity.this, DonSuccessfullyActivity.class);
                    intent.putExtra("text", response.body().getMsg());
                    startActivity(intent);
                    // Finishing after the success screen starts removes the form from the back
                    // stack.
                    finish();
                } else {
                    Toast.makeText(ProviderEditAccountActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ModelCats> call, Throwable t) {
                avi_progressabout.setVisibility(View.GONE);
                Toast.makeText(ProviderEditAccountActivity.this, getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Closes without sending; a picked file is dropped with the form.
     */
    public void btnclose(View view) {
        finish();
    }
}
