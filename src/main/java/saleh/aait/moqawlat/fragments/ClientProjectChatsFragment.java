/*
 * Shows the client's chat list with paging. Each onResume clears the adapter and requests page 1,
 * and scrolling to the bottom requests the next page. The shared flags isLoading and isLastPage
 * gate the scroll listener: it starts nothing while a request is pending or after paging has
 * ended. Each successful page is appended to the adapter through InsertAll, and the no-data and
 * no-connection layouts are shown only for problems with the first page.
 */
package saleh.aait.moqawlat.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import saleh.aait.moqawlat.GlobalVariables;
import saleh.aait.moqawlat.Network.Client;
import saleh.aait.moqawlat.Network.Service;
import saleh.aait.moqawlat.R;
import saleh.aait.moqawlat.adapters.MyAnimator;
import saleh.aait.moqawlat.adapters.RecyclerAdapterChats;
import saleh.aait.moqawlat.base.BaseFragment;
import saleh.aait.moqawlat.models.ModelChats;
import saleh.aait.moqawlat.models.ModelChats2;

/**
 * Loads chats page by page. The page number goes up by one for each
 * further load.
 */
public class ClientProjectChatsFragment extends BaseFragment {
    View view;
    GlobalVariables globalVariables;
    LinearLayout layoutNoConnection, layoutNoData;
    RecyclerView recyclerView;
    AVLoadingIndicatorView avi_progressabout, progressLoadMore;
    RecyclerAdapterChats adapter;
    LinearLayoutManager layoutManager;
    List<ModelChats2> list;
    /**
     * isLoading is set just before each request and cleared in both callbacks. isLastPage is set
     * once a page comes back short or empty.
     */
    boolean isLoading, isLastPage;
    /**
     * This is the page requested by the next loadMoreItems call. onResume resets it to 1.
     */
    int page = 1;

    @Override
    protected void init(View view) {
        this.view = view;
        globalVariables = new GlobalVariables(getContext());
        layoutNoConnection = view.findViewById(R.id.layoutNoConnection);
        layoutNoData = view.findViewById(R.id.layoutNoData);
        recyclerView = view.findViewById(R.id.recyclerView);
        avi_progressabout = view.findViewById(R.id.avi_progressabout);
        progressLoadMore = view.findViewById(R.id.progressLoadMore);
        // The adapter is created over this list, with LinearLayoutManager giving a vertical
        // scroll.
        list = new ArrayList<>();
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        MyAnimator animator = new MyAnimator();

        recyclerView.setItemAnimator(animator);

        adapter = new RecyclerAdapterChats(getContext(), list, "user");
        // The listener is a field initialised at construction, so it already exists when init
        // registers it.
        recyclerView.addOnScrollListener(recyclerViewOnScrollListener);


        recyclerView.setAdapter(adapter);


    }

    @Override
    protected int getViewId() {
        return R.layout.fragment_client_project_chats;
    }

    @Override
    protected String SetTitle() {
        return null;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onResume() {
        // Each resume starts again from page 1 with an empty list.
        page = 1;
        isLastPage = false;
        // The old items are cleared before page 1 is loaded so that the reloaded first page is not
        // appended after the previous contents.
        adapter.removeAll();
        loadMoreItems();
        super.onResume();
    }

    private RecyclerView.OnScrollListener recyclerViewOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // For example, 6 children shown with the first at position 4 and 10 items in total
            // gives 6 + 4 = 10 >= 10, so the bottom has been reached. Checking
            // firstVisibleItemPosition >= 0 excludes RecyclerView.NO_POSITION, which is -1 when
            // nothing is shown.
            int visibleItemCount = layoutManager.getChildCount(), totalItemCount = layoutManager.getItemCount();
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            if (!isLoading && !isLastPage) {
                if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount && firstVisibleItemPosition >= 0 && totalItemCount >= page) {
                    // The page number rises before the request and is lowered again if it
                    // fails, so the next scroll asks for the same page.
                    page++;
                    progressLoadMore.setVisibility(View.VISIBLE);
                    loadMoreItems();
                }
            }
        }
    };

    private void loadMoreItems() {
        // The full-screen spinner is used only for the first page. Later pages rely on
        // progressLoadMore, which the scroll listener shows.
        if (page == 1) {
            avi_progressabout.setVisibility(View.VISIBLE);

        } else {
            avi_progressabout.setVisibility(View.GONE);

        }
        isLoading = true;
        Client.getClient().create(Service.class).chats("Bearer " + globalVariables.ClientToken, String.valueOf(page)).enqueue(new Callback<ModelChats>() {
            @Override
            public void onResponse(Call<ModelChats> call, Response<ModelChats> response) {
                if (getContext() == null) return;
                isLoading = false;
                if (response.isSuccessful()) {
                    layoutNoConnection.setVisibility(View.GONE);
                    progressLoadMore.setVisibility(View.GONE);
                    try {
                        if (response.body().getKey().equals("success")) {
                            progressLoadMore.setVisibility(View.GONE);
                            // Only an empty first page counts as no data. An empty later page just
                            // ends paging below.
                            if (page == 1 && response.body().getData().isEmpty()) {
                                layoutNoData.setVisibility(View.VISIBLE);


                            } else {
                                layoutNoData.setVisibility(View.GONE);
                            }
                            if (response.body().getData().size() > 0) {
                                // A short page (fewer than 10 items), or an empty page, ends paging.
                                if (response.body().getData().size() < 10) {
                                    isLastPage = true;
                                }
                                // InsertAll appends to the items already shown, which is why
                                // onResume empties the adapter first.
                                adapter.InsertAll(response.body().getData());

                            } else {

                                isLastPage = true;
                            }
                        } else {
                            Toast.makeText(getContext(), response.body().getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    // A rejected request for page 1 keeps page at 1, so the next attempt still
                    // starts from the first page.
                    if (page > 1) page--;
                    Toast.makeText(getActivity(), "خطا فى الاتصال", Toast.LENGTH_SHORT).show();
                }
                avi_progressabout.setVisibility(View.GONE);
                progressLoadMore.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ModelChats> call, Throwable t) {
                if (getContext() == null) return;
                isLoading = false;
                progressLoadMore.setVisibility(View.GONE);
                avi_progressabout.setVisibility(View.GONE);
                // A failure on page 1 shows the no-connection layout instead of a toast. For
                // example, a failed page 3 request sets page back to 2, and the next scroll to the
                // bottom raises it to 3 again.
                if (page == 1) {
                    layoutNoConnection.setVisibility(View.VISIBLE);
                } else {
                    page--;
                    Toast.makeText(getContext(), "خطا فى الاتصال", Toast.LENGTH_SHORT).show();
                }
            }
        });


    }
}
