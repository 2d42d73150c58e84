/*
 * Edits an existing deal order line. init fills seven fields from the launching intent's extras
 * and keeps orderID and dealID for the request. File picking works as on the add screen and stores
 * the path in realPdfPath. btnConfirm applies the same required-field checks as adding and chooses
 * the plain or the multipart update by whether a file was picked. Because it reuses the add
 * screen's static helpers, response handling, the success screen and the attachment part match the
 * add screen.
 */
package saleh.aait.moqawlat.activties.client;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;

import retrofit2.Call;

import saleh.aait.moqawlat.GlobalVariables;
import saleh.aait.moqawlat.Network.Client;
import saleh.aait.moqawlat.Network.Service;
import saleh.aait.moqawlat.R;
import saleh.aait.moqawlat.Utils.MyUtils;
import saleh.aait.moqawlat.base.ParentActivity;
import saleh.aait.moqawlat.models.ModelCats;

import static saleh.aait.moqawlat.activties.client.ClientAddNewDealOrderActivity.empty;
import static saleh.aait.moqawlat.activties.client.ClientAddNewDealOrderActivity.filePart;
import static saleh.aait.moqawlat.activties.client.ClientAddNewDealOrderActivity.send;
import static saleh.aait.moqawlat.activties.client.ClientAddNewDealOrderActivity.text;

/**
 * Edits one order line of a deal, started from RecyclerAdapterClientDealOrders with its nine
 * extras: updateDealOrder, or updateDealOrderWithAttachment with a newly picked file.
 */
public class ClientEditDealOrderActivity extends ParentActivity {
    EditText etName, etAmount, etAllPrice, etPayedMoney, etOwedMoney, etStatus, etDetails;
    AVLoadingIndicatorView avi_progressabout;
    TextView textAddFile;
    /**
     * realPdfPath stays "" unless a new file is picked on this screen.
     */
    String realPdfPath = "", orderID, dealID;
    GlobalVariables globalVariables;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_client_edit_deal_order;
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
        Intent intent = getIntent();
        orderID = intent.getStringExtra("orderID");
        dealID = intent.getStringExtra("dealID");
        etName = findViewById(R.id.text_name);
        etAmount = findViewById(R.id.text_amount);
        etAllPrice = findViewById(R.id.text_all_price);
        etPayedMoney = findViewById(R.id.text_payed_money);
        etOwedMoney = findViewById(R.id.text_owed_money);
        etStatus = findViewById(R.id.text_status);
        etDetails = findViewById(R.id.text_other_details);
        textAddFile = findViewById(R.id.text_add_file);
        avi_progressabout = findViewById(R.id.avi_progressabout);
        // An extra missing from the intent gives null, which setText shows as an empty field.
        etName.setText(intent.getStringExtra("name"));
        etAmount.setText(intent.getStringExtra("amount"));
        etAllPrice.setText(intent.getStringExtra("allPrice"));
        etPayedMoney.setText(intent.getStringExtra("payedMoney"));
        etOwedMoney.setText(intent.getStringExtra("owedMoney"));
        // The status is a free text field and is sent exactly as typed.
        etStatus.setText(intent.getStringExtra("orderStatus"));
        etDetails.setText(intent.getStringExtra("details"));
    }

    public void addFile(View view) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the pick from addFile; a cancelled pick, or one that returns no URI,
        // is ignored.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            String path = MyUtils.getPathFromUri(this, data.getData());
            // A URI that does not resolve to a path keeps the earlier choice, if any.
            if (path != null) {
                realPdfPath = path;
                textAddFile.setText(new File(path).getName());
            }
        }
    }

    public void btnConfirm(View view) {
        // | runs every check, so all empty required fields are marked together; status, amount and
        // details may be left blank.
        if (empty(etName) | empty(etAllPrice) | empty(etPayedMoney) | empty(etOwedMoney)) return;
        String auth = "Bearer " + globalVariables.ClientToken;
        Service service = Client.getClient().create(Service.class);
        Call<ModelCats> call;
        if (realPdfPath.isEmpty()) {
            // Unlike adding, no provider name is sent, and the status goes after the details.
            call = service.updateDealOrder(auth, orderID, dealID, text(etName), text(etAmount), text(etAllPrice),
                    text(etPayedMoney), text(etOwedMoney), text(etDetails), text(etStatus));
        } else {
            call = service.updateDealOrderWithAttachment(auth, orderID, dealID, text(etName), text(etAmount), text(etAllPrice),
                    text(etPayedMoney), text(etOwedMoney), text(etDetails), text(etStatus), filePart(realPdfPath));
        }
        // On "success" send opens the success screen and finishes this one; otherwise the form
        // stays filled for another try.
        send(this, call, avi_progressabout);
    }

    public void btnclose(View view) {
        finish();
    }
}
