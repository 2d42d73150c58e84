/*
 * Loads the client's deals once per view creation through userDeals, sending the stored client
 * token, and lists them one per row through RecyclerAdapterClientDeals. A progress indicator shows
 * while the request runs. When no response arrives, onFailure reveals the no-connection layout; an
 * empty data list reveals the no-data layout instead. onResume records this tab in
 * ClientMainActivity.fragmentNum.
 */
package saleh.aait.moqawlat.fragments;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.Toast;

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
import saleh.aait.moqawlat.activties.client.ClientMainActivity;
import saleh.aait.moqawlat.adapters.RecyclerAdapterClientDeals;
import saleh.aait.moqawlat.base.BaseFragment;
import saleh.aait.moqawlat.models.ModelClientProjects;

/**
 * Client home tab "calculations": the client's projects that have a deal (userDeals); each opens
 * ClientDealActivity.
 */
public class ClientCaculationsFragment extends BaseFragment {
    RecyclerAdapterClientDeals adapter;
    AVLoadingIndicatorView avi_progressabout;
    GlobalVariables globalVariables;
    LinearLayout layoutNoConnection, layoutNoData;
    RecyclerView recyclerView;

    @Override
    protected void init(View view) {
        globalVariables = new GlobalVariables(getContext());
        recyclerView = view.findViewById(R.id.recyclerView);
        avi_progressabout = view.findViewById(R.id.avi_progress);
        layoutNoConnection = view.findViewById(R.id.layoutNoConnection);
        layoutNoData = view.findViewById(R.id.layout_noData);
        initView();
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onResume() {
        // ClientMainActivity.fragmentNum holds the number of the tab resumed last; this tab writes
        // 4 on every resume.
        ClientMainActivity.fragmentNum = 4;
        super.onResume();
    }

    @Override
    protected String SetTitle() {
        return null;
    }

    @Override
    protected int getViewId() {
        return R.layout.fragment_client_caculations;
    }

    private void initView() {
        avi_progressabout.setVisibility(View.VISIBLE);
        // The token goes in the standard HTTP form "Bearer <token>"; the request starts as soon as
        // the view is created.
        Client.getClient().create(Service.class).userDeals("Bearer " + globalVariables.ClientToken).enqueue(new Callback<ModelClientProjects>() {
            @Override
            public void onResponse(Call<ModelClientProjects> call, Response<ModelClientProjects> response) {
                // getContext() is null once the fragment has detached, and every branch below
                // needs a context, so a late answer is dropped here.
                if (getContext() == null) return;
                if (response.isSuccessful()) {
                    layoutNoConnection.setVisibility(View.GONE);
                    // Any exception while reading the body, such as a missing body, key or data
                    // list, is printed and swallowed, and the progress indicator is still hidden
                    // afterwards.
                    try {
                        if (response.body().getKey().equals("success")) {
                            // The adapter is set even for an empty list, so the no-data layout
                            // appears over an empty grid rather than replacing it.
                            layoutNoData.setVisibility(response.body().getData().isEmpty() ? View.VISIBLE : View.GONE);
                            // A grid with a span count of 1 lays the deals out as a single
                            // vertical column.
                            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
                            recyclerView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(getContext(), R.anim.layout_animation_fall_down));
                            adapter = new RecyclerAdapterClientDeals(getContext(), response.body());
                            recyclerView.setAdapter(adapter);
                        } else {
                            Toast.makeText(getContext(), response.body().getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // An HTTP error status, such as 401 or 500, only shows a Toast; the
                    // no-connection layout is kept for onFailure, which Retrofit calls when no
                    // response was received at all.
                    Toast.makeText(getContext(), getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
                }
                avi_progressabout.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ModelClientProjects> call, Throwable t) {
                layoutNoConnection.setVisibility(View.VISIBLE);
                avi_progressabout.setVisibility(View.GONE);
            }
        });
    }
}
