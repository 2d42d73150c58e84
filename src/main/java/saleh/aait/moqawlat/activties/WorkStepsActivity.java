/*
 * Loads the stages of work for the logged-in user and lists them in a one-column RecyclerView.
 * init reads the "type" extra to choose between the client and provider tokens held in
 * GlobalVariables, then initView sends that token as a Bearer header. The callback shows either
 * the list, a no-data panel, a server message or toast, or the no-connection panel, and it always
 * hides the spinner.
 */
package saleh.aait.moqawlat.activties;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wang.avi.AVLoadingIndicatorView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import saleh.aait.moqawlat.GlobalVariables;
import saleh.aait.moqawlat.Network.Client;
import saleh.aait.moqawlat.Network.Service;
import saleh.aait.moqawlat.R;
import saleh.aait.moqawlat.adapters.RecyclerAdapterWorkSteps;
import saleh.aait.moqawlat.base.ParentActivity;
import saleh.aait.moqawlat.models.ModelWorkSteps;

public class WorkStepsActivity extends ParentActivity {

    AVLoadingIndicatorView avi_progressabout;
    View view;
    RecyclerView recyclerView;
    RecyclerAdapterWorkSteps adapter;
    GlobalVariables globalVariables;
    /**
     * Holds the bearer token picked in init; it stays null when the type matches neither role.
     */
    String token;
    LinearLayout layoutNoConnection;
    LinearLayout layoutNoData;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_work_steps;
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
        // Creating GlobalVariables with this context gives access to the stored login tokens read
        // below.
        globalVariables = new GlobalVariables(this);
        // The launching Intent must carry a "type" extra: a missing extra makes getStringExtra
        // return null and equals throws. Any other value leaves token null, so the header is sent
        // as "Bearer null".
        if (getIntent().getStringExtra("type").equals("client")) {
            token = globalVariables.ClientToken;
        } else if (getIntent().getStringExtra("type").equals("provider")) {
            token = globalVariables.providerToken;
        }
        // The token is chosen before initView because the request built there reads it.
        initView();
    }

    private void initView() {
        view = findViewById(R.id.activity);
        recyclerView = findViewById(R.id.recyclerView);
        layoutNoConnection = view.findViewById(R.id.layout_no_connection);
        layoutNoData = view.findViewById(R.id.layout_no_data);

        avi_progressabout = findViewById(R.id.avi_progressabout);
        avi_progressabout.setVisibility(View.VISIBLE);
        Service service = Client.getClient().create(Service.class);
        // For example, a client token abc123 is sent as the header value "Bearer abc123".
        Call<ModelWorkSteps> call = service.workStages("Bearer " + token);

        call.enqueue(new Callback<ModelWorkSteps>() {
            @Override
            public void onResponse(Call<ModelWorkSteps> call, final Response<ModelWorkSteps> response) {
                // A 2xx status only; whether the stages were returned is decided by the body's
                // key.
                if (response.isSuccessful()) {
                    layoutNoConnection.setVisibility(View.GONE);

                    try {
                        // A null body or key throws inside this try, so only a stack trace is
                        // printed and the spinner is still hidden after.
                        switch (response.body().getKey()) {
                            case "success":
                                // An empty list shows the no-data panel, and the adapter is
                                // attached either way.
                                if (response.body().getData().isEmpty()) {
                                    layoutNoData.setVisibility(View.VISIBLE);

                                } else {
                                    layoutNoData.setVisibility(View.GONE);

                                }
                                // Span count 1 makes the grid a single-column list.
                                recyclerView.setLayoutManager(new GridLayoutManager(WorkStepsActivity.this, 1));

                                adapter = new RecyclerAdapterWorkSteps(WorkStepsActivity.this, response.body());
                                recyclerView.setAdapter(adapter);
                                break;
                            default: {
                                // Any key other than "success", for example a rejected token,
                                // shows the server's message as a toast.
                                showLongToast(view, response.body().getMsg());
                                break;
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // A non-2xx reply shows the connection error toast and does not touch the
                    // no-connection panel.
                    showLongToast(view,getString(R.string.connection_error));


                }
                // Hidden after both branches, so every reply ends the loading state.
                avi_progressabout.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ModelWorkSteps> call, Throwable t) {
                // No usable reply at all: the no-connection panel is shown and the spinner is
                // hidden.
                layoutNoConnection.setVisibility(View.VISIBLE);
                avi_progressabout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Bound from the layout; closes the screen and returns to whichever activity opened it.
     */
    public void btnclose(View view) {
        finish();
    }
}
