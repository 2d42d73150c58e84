/*
 * Shows the current user's balance and links to the balance list, payment, transfer and settlement
 * screens. init picks the token from GlobalVariables by the userType extra, wires the back and
 * list buttons, then getData requests the balance. Only a successful reply calls btnActions, so
 * the pay, transfer and settlement buttons do nothing until the balance has loaded. Every next
 * screen receives the chosen token, and all except the list screen also receive userType.
 */
package saleh.aait.moqawlat.activties;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import saleh.aait.moqawlat.GlobalVariables;
import saleh.aait.moqawlat.Network.Client;
import saleh.aait.moqawlat.Network.Service;
import saleh.aait.moqawlat.R;
import saleh.aait.moqawlat.base.ParentActivity;
import saleh.aait.moqawlat.models.ModelBallance;
import saleh.aait.moqawlat.models.ModelBankAccounts;

public class CalculationsActivity extends ParentActivity {

    GlobalVariables globalVariables;
    TextView textBalance;
    LinearLayout progressLayout, noConnectionLayout;
    View view;
    String userToken, userType;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_calculations;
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

        globalVariables = new GlobalVariables(this);

        // The userType extra is required: a missing one makes equals throw, and any value other
        // than client or provider leaves userToken null.
        userType = getIntent().getStringExtra("userType");

        if (userType.equals("client")) {
            userToken = globalVariables.ClientToken;
        } else if (userType.equals("provider")) {
            userToken = globalVariables.providerToken;
        }

        textBalance = findViewById(R.id.text_balance);
        progressLayout = findViewById(R.id.layout_progress);
        noConnectionLayout = findViewById(R.id.layout_no_connection);
        // Anchor view for showLongToast messages.
        view = findViewById(R.id.fl_about);

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findViewById(R.id.btn_calculation_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(CalculationsActivity.this, CalculationsListActivity.class);
                in.putExtra("userToken", userToken);
                startActivity(in);
            }
        });

        getData();
    }

    void getData() {
        // The progress layout is hidden again in both callbacks, whatever the outcome.
        progressLayout.setVisibility(View.VISIBLE);

        // The token is prefixed with Bearer and a space, so a token abc is sent as Bearer abc.
        Client.getClient().create(Service.class).myBalance("Bearer " + userToken).enqueue(new Callback<ModelBallance>() {
            @Override
            public void onResponse(Call<ModelBallance> call, Response<ModelBallance> response) {

                if (response.isSuccessful()) {
                    noConnectionLayout.setVisibility(View.GONE);
                    try {
                        if (response.body().getKey().equals("success")) {
                            // The balance string is rendered as HTML, so markup from the server is
                            // styled rather than shown literally.
                            textBalance.setText(Html.fromHtml(response.body().getData().getBalance()));

                            // Listeners are attached here, after success, so the buttons carry
                            // this reply's bank accounts; a repeat call replaces them.
                            btnActions(response.body().getData().getAdmin_banks());
                        } else {
                            showLongToast(view, response.body().getMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    showLongToast(view, getString(R.string.connection_error));
                }

                progressLayout.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ModelBallance> call, Throwable t) {
                // Only a transport failure shows the no-connection layout; a later successful
                // reply hides it again.
                noConnectionLayout.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Sets the three action listeners that depend on the loaded data; the pay listener captures
     * the bank account list and hands it to BankAccountsActivity.
     */
    void btnActions(ArrayList<ModelBankAccounts> bankAccountsList) {

        findViewById(R.id.btn_pay).setOnClickListener(new View.OnClickListener() { //pay
            @Override
            public void onClick(View view) {
                Intent in = new Intent(CalculationsActivity.this, BankAccountsActivity.class);
                in.putExtra("userToken", userToken);
                in.putExtra("userType", userType);
                // The ArrayList goes through the Serializable overload of putExtra, so its
                // elements must be serializable as well.
                in.putExtra("bankAccountsList", bankAccountsList);
                startActivity(in);
            }
        });


        findViewById(R.id.btn_transfer).setOnClickListener(new View.OnClickListener() { //transfer balance
            @Override
            public void onClick(View view) {

                Intent in = new Intent(CalculationsActivity.this, SearchForUsersActivity.class);
                in.putExtra("userToken", userToken);
                in.putExtra("userType", userType);
                startActivity(in);


            }
        });

        findViewById(R.id.btn_settlement_request).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(CalculationsActivity.this,SettlementActivity.class);
                in.putExtra("userToken", userToken);
                in.putExtra("userType", userType);
                startActivity(in);
            }
        });

    }
}
