/*
 * Lists, page by page, the comments stored for the signed-in provider, calling comments with the
 * provider token, providerID and a page number as a string. Each onResume builds a fresh adapter
 * and scroll listener and loads page 1. EndlessRecyclerViewScrollListener then calls load with
 * later page numbers as the user nears the end of the list, and each page is appended through
 * InsertAll.
 */
package saleh.aait.moqawlat.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wang.avi.AVLoadingIndicatorView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import saleh.aait.moqawlat.GlobalVariables;
import saleh.aait.moqawlat.Network.Client;
import saleh.aait.moqawlat.Network.Service;
import saleh.aait.moqawlat.R;
import saleh.aait.moqawlat.Utils.EndlessRecyclerViewScrollListener;
import saleh.aait.moqawlat.activties.provider.ProviderMainActivity;
import saleh.aait.moqawlat.adapters.RecyclerAdapterProviderComments;
import saleh.aait.moqawlat.base.BaseFragment;
import saleh.aait.moqawlat.models.ModelComments;

/**
 * The comments clients left on the signed-in provider (comments with the provider's own id), paged by scrolling.
 */
public class ProviderCommentsFragment extends BaseFragment {
    RecyclerView recyclerView;
    RecyclerAdapterProviderComments adapter;
    AVLoadingIndicatorView avi_progressabout;
    GlobalVariables globalVariables;
    LinearLayout layoutNoConnection, layoutNoData;

    @Override
    protected void init(View view) {
        globalVariables = new GlobalVariables(getContext());
        recyclerView = view.findViewById(R.id.recyclerView);
        avi_progressabout = view.findViewById(R.id.avi_progressabout);
        layoutNoConnection = view.findViewById(R.id.layout_no_connection);
        layoutNoData = view.findViewById(R.id.layout_no_data);
    }

    @Override
    public void onResume() {
        // ProviderMainActivity.fragmentNum records this screen as number 7 on every resume.
        ProviderMainActivity.fragmentNum = 7;
        super.onResume();
        // The manager and adapter are rebuilt on every resume, so returning to the screen starts
        // again from page 1 with an empty list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RecyclerAdapterProviderComments(getContext());
        recyclerView.setAdapter(adapter);
        // Old listeners are removed first; otherwise the listener from an earlier resume would
        // keep its own page count and also call load.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                load(page);
            }
        });
        load(1);
    }

    private void load(final int page) {
        avi_progressabout.setVisibility(View.VISIBLE);
        Client.getClient().create(Service.class).comments("Bearer " + globalVariables.providerToken,
                globalVariables.providerID, String.valueOf(page)).enqueue(new Callback<ModelComments>() {
            @Override
            public void onResponse(Call<ModelComments> call, Response<ModelComments> response) {
                avi_progressabout.setVisibility(View.GONE);
                if (getContext() == null) return;
                // An HTTP error shows the response's status message, such as its reason phrase.
                if (!response.isSuccessful()) {
                    Toast.makeText(getContext(), response.message(), Toast.LENGTH_SHORT).show();
                } else if (response.body().getKey().equals("success")) {
                    layoutNoConnection.setVisibility(View.GONE);
                    // Only page 1 decides the no-data layout; an empty later page just adds no
                    // rows.
                    if (page == 1)
                        layoutNoData.setVisibility(response.body().getData().isEmpty() ? View.VISIBLE : View.GONE);
                    adapter.InsertAll(response.body().getData());
                } else {
                    Toast.makeText(getContext(), response.body().getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ModelComments> call, Throwable t) {
                avi_progressabout.setVisibility(View.GONE);
                // A failed later page keeps the rows already shown; only a failed first page
                // reveals the no-connection layout.
                if (page == 1) layoutNoConnection.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    protected String SetTitle() {
        return null;
    }

    @Override
    protected int getViewId() {
        return R.layout.fragment_provider_comments;
    }
}
