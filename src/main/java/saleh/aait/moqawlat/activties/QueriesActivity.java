/*
 * Loads the question list from the server with Retrofit and shows it in a one-column RecyclerView.
 * ParentActivity calls init, which sets up the views and starts the request. The callback then
 * hides the spinner and, depending on the result, shows either the list, a no-data panel, a toast,
 * or a no-connection panel. The four small overrides give ParentActivity this screen's layout and
 * window settings.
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

import saleh.aait.moqawlat.Network.Client;
import saleh.aait.moqawlat.Network.Service;
import saleh.aait.moqawlat.R;
import saleh.aait.moqawlat.adapters.RecyclerAdapterQueries;
import saleh.aait.moqawlat.base.ParentActivity;
import saleh.aait.moqawlat.models.ModelQueries;

public class QueriesActivity extends ParentActivity {

    AVLoadingIndicatorView avi_progressabout;
    View view;
    RecyclerView recyclerView;
    RecyclerAdapterQueries adapter;
    LinearLayout layoutNoConnection;
    LinearLayout layoutNoData;

    @Override
    protected void init() {
        initView();

    }

    /**
     * The request starts as soon as the views are found, so the screen is filled once, on
     * creation, with no refresh.
     */
    private void initView() {
        view = findViewById(R.id.activity);
        recyclerView = findViewById(R.id.recyclerView);
        // Both status panels are looked up inside the root view found above.
        layoutNoConnection = view.findViewById(R.id.layout_no_connection);
        layoutNoData = view.findViewById(R.id.layout_no_data);


        avi_progressabout = findViewById(R.id.avi_progressabout);
        avi_progressabout.setVisibility(View.VISIBLE);
        Service service = Client.getClient().create(Service.class);
        Call<ModelQueries> call = service.questions();

        // enqueue runs the call in the background and returns at once; Retrofit on Android
        // delivers the callbacks on the main thread, so they can touch the views.
        call.enqueue(new Callback<ModelQueries>() {
            @Override
            public void onResponse(Call<ModelQueries> call, final Response<ModelQueries> response) {
                // A successful HTTP status only means 2xx; whether the server accepted the request
                // is carried in the body's key field.
                if (response.isSuccessful()) {
                    layoutNoConnection.setVisibility(View.GONE);

                    try {
                        // A null body or key throws inside this try, so only the stack trace is
                        // printed and the spinner is still hidden below.
                        switch (response.body().getKey()) {
                            case "success":
                                // An empty list shows the no-data panel, but the adapter is still
                                // attached, so the list area is simply empty.
                                if (response.body().getData().isEmpty()) {
                                    layoutNoData.setVisibility(View.VISIBLE);

                                } else {
                                    layoutNoData.setVisibility(View.GONE);

                                }
                                // A grid with span count 1 lays the items out as a single-column
                                // list.
                                recyclerView.setLayoutManager(new GridLayoutManager(QueriesActivity.this, 1));

                                adapter = new RecyclerAdapterQueries(QueriesActivity.this, response.body());
                                recyclerView.setAdapter(adapter);
                                break;
                            default: {
                                // Any key other than "success" shows the server's own message.
                                showLongToast(view, response.body().getMsg());
                                break;
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // A non-2xx reply shows a toast and leaves the no-connection panel unchanged.
                    showLongToast(view,getString(R.string.connection_error));


                }
                // Runs for both the successful and the failed HTTP branch, so the spinner never
                // stays visible after a reply.
                avi_progressabout.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ModelQueries> call, Throwable t) {
                // Reached when no reply was received at all or the reply could not be converted,
                // and the panel replaces the content.
                layoutNoConnection.setVisibility(View.VISIBLE);
                avi_progressabout.setVisibility(View.GONE);
            }
        });
    }

    public void btnclose(View view) {
        finish();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_queries;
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
}
