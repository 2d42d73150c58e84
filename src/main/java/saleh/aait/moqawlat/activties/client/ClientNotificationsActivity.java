/*
 * Shows the client's notifications as a paged list, loading one page at a time from the server
 * with the stored client token. init sets up the RecyclerView, adapter and scroll listener, then
 * requests page 1. When the last row scrolls into view, the listener advances `page` and calls
 * loadMoreItems. isLoading blocks a second request until a callback clears it. A page with fewer
 * than ten items, or none, sets isLastPage and stops further loads. A failed request for a later
 * page steps `page` back so the next scroll asks for it again.
 */
package saleh.aait.moqawlat.activties.client;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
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
import saleh.aait.moqawlat.adapters.RecyclerAdapterClientNotifications;
import saleh.aait.moqawlat.base.ParentActivity;
import saleh.aait.moqawlat.models.ModelNotifications;
import saleh.aait.moqawlat.models.ModelNotifications2;

public class ClientNotificationsActivity extends ParentActivity {

    AVLoadingIndicatorView avi_progress, progressLoadMore;
    LinearLayout layoutNoConnection, layoutNoData;
    GlobalVariables globalVariables;
    LinearLayoutManager layoutManager;
    RecyclerView recyclerView;
    RecyclerAdapterClientNotifications adapter;
    /**
     * The same list instance is given to the adapter in init; incoming pages are handed to
     * adapter.InsertAll.
     */
    List<ModelNotifications2> list;
    View view;
    /**
     * Page number sent to the server, starting at 1; the scroll listener raises it before a
     * request and the failure paths lower it again.
     */
    int page = 1;
    /**
     * isLoading is true only while a request is in flight; isLastPage is set once a short or empty
     * page arrives and is never reset in this class.
     */
    boolean isLoading, isLastPage;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_client_notifications;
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
    protected boolean hideInputeType() {
        return false;
    }

    @Override
    protected void init() {
        globalVariables = new GlobalVariables(this);
        view = findViewById(R.id.view);
        layoutNoConnection = findViewById(R.id.layout_no_connection);
        layoutNoData = findViewById(R.id.layout_no_data);
        recyclerView = findViewById(R.id.recyclerView);
        avi_progress = findViewById(R.id.avi_progress);
        progressLoadMore = findViewById(R.id.progress_load_more);
        list = new ArrayList<>();
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RecyclerAdapterClientNotifications(this, list);
        recyclerView.addOnScrollListener(recyclerViewOnScrollListener);
        recyclerView.setAdapter(adapter);
        // page is still 1 here, so this first load uses the full-screen spinner and can show the
        // empty or no-connection layouts.
        loadMoreItems();
    }


    public void btnclose(View view) {
        finish();
    }

    private RecyclerView.OnScrollListener recyclerViewOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

            if (!isLoading && !isLastPage) {
                // The end of the list counts as reached when the visible rows run to the last
                // item, e.g. 6 visible from position 4 with 10 items gives 6 + 4 = 10 >= 10;
                // firstVisibleItemPosition >= 0 rules out the -1 reported when nothing is laid
                // out.
                if ((visibleItemCount + firstVisibleItemPosition >= totalItemCount)
                        && firstVisibleItemPosition >= 0
                        && totalItemCount >= page) {
                    // The page is advanced before the call, so the request below asks for the next
                    // page.
                    page++;
                    progressLoadMore.setVisibility(View.VISIBLE);
                    loadMoreItems();
                }
            }
        }
    };

    private void loadMoreItems() {
        // Only the first page uses the main spinner; later pages rely on progressLoadMore, which
        // the scroll listener shows.
        if (page == 1) {
            avi_progress.setVisibility(View.VISIBLE);
        } else {
            avi_progress.setVisibility(View.GONE);
        }
        // Set before enqueueing so scroll events during the request cannot start another one; both
        // callbacks clear it.
        isLoading = true;
        Client.getClient().create(Service.class).get_notifications("Bearer " + globalVariables.ClientToken, String.valueOf(page)).enqueue(new Callback<ModelNotifications>() {
            @Override
            public void onResponse(Call<ModelNotifications> call, Response<ModelNotifications> response) {
                isLoading = false;
                if(response.isSuccessful()){
                    progressLoadMore.setVisibility(View.GONE);
                    // A null body, key or data list throws inside this block and is only printed
                    // by the catch, so the list stays unchanged.
                    try {
                        if (response.body().getKey().equals("success")) {
                            progressLoadMore.setVisibility(View.GONE);
                            if (page == 1 && response.body().getData().isEmpty()) {
                                layoutNoData.setVisibility(View.VISIBLE);
                            } else {
                                layoutNoData.setVisibility(View.GONE);
                            }
                            if (response.body().getData().size() > 0) {
                                int itemsCount = response.body().getData().size();
                                // A full page is taken to be ten items, so 7 items mark the end,
                                // while 10 leave paging open until a later page comes back short
                                // or empty.
                                if (itemsCount < 10) {
                                    isLastPage = true;
                                }
                                adapter.InsertAll(response.body().getData());
                            } else {
                                isLastPage = true;
                            }
                        } else {
                            showLongToast(view, response.body().getMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else {
                    // an unsuccessful response has no parsed body
                    showLongToast(view, getResources().getString(R.string.connection_error));
                    // Rolling back keeps the next scroll on the same page; page 1 is never lowered
                    // below 1.
                    if (page > 1) page--;
                }
                // Both spinners are hidden on every response path, including the caught-exception
                // one.
                avi_progress.setVisibility(View.GONE);
                progressLoadMore.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ModelNotifications> call, Throwable t) {
                isLoading = false;
                Log.e("error", new Gson().toJson(t));
                progressLoadMore.setVisibility(View.GONE);
                avi_progress.setVisibility(View.GONE);
                // A first-page failure shows the no-connection layout; later pages show a short
                // toast and step page back for a retry.
                if (page == 1) {
                    layoutNoConnection.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(ClientNotificationsActivity.this, "خطا فى الاتصال", Toast.LENGTH_SHORT).show();
                    page--;
                }
            }
        });
    }
}
