/*
 * Shows the provider's notifications as a paged list fetched from the server with the stored
 * provider token. init sets up the RecyclerView, adapter and scroll listener, then requests the
 * first page. After that, the scroll listener requests each later page when the user reaches the
 * end of the loaded items. The shared flags isLoading and isLastPage decide whether a request may
 * go out, and page holds the page being asked for. Each successful response appends its items
 * through the adapter's InsertAll. A page with fewer than ten items, or with none, ends paging.
 */
package saleh.aait.moqawlat.activties.provider;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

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
import saleh.aait.moqawlat.adapters.RecyclerViewProviderNotifications;
import saleh.aait.moqawlat.base.ParentActivity;
import saleh.aait.moqawlat.models.ModelNotifications;
import saleh.aait.moqawlat.models.ModelNotifications2;

public class ProviderNotificationsActivity extends ParentActivity {

    View view;
    GlobalVariables globalVariables;
    LinearLayout layoutNoConnection;
    LinearLayout layoutNoData;
    LinearLayoutManager layoutManager;

    AVLoadingIndicatorView avi_progressabout, progressLoadMore;

    RecyclerView recyclerView;

    List<ModelNotifications2> list = new ArrayList<>();

    RecyclerViewProviderNotifications adapter;
    /**
     * Set once a page returns fewer than ten items or none; nothing in this activity clears it, so
     * no later page is requested after that.
     */
    boolean isLastPage;
    /**
     * True from the moment a request is sent until one of its callbacks runs; the scroll listener
     * does nothing while it is set.
     */
    boolean isLoading;
    /**
     * Sent to the server as the requested page number. It starts at 1 and goes up by one before
     * each later request, and down again when that request fails. The value 1 also marks the first
     * load, which is the only load that shows the full-screen spinner, the no-data layout and the
     * no-connection layout.
     */
    int page = 1;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_provider_notifications;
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
        view = findViewById(R.id.view);
        layoutNoConnection = findViewById(R.id.no_internet);
        layoutNoData = findViewById(R.id.linear_no_data);
        recyclerView = findViewById(R.id.recyclerView);
        avi_progressabout = findViewById(R.id.avi_progressabout);
        progressLoadMore = findViewById(R.id.progressLoadMore);
        // A new list is made here and handed to the adapter below, so the list from the field
        // initializer is not used after this point.
        list = new ArrayList<>();
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RecyclerViewProviderNotifications(this, list);
        recyclerView.addOnScrollListener(recyclerViewOnScrollListener);
        recyclerView.setAdapter(adapter);
        // Starts the first load with page still 1, which is why the full-screen spinner shows.
        loadMoreItems();

    }

    /**
     * Sends one request for the current page. Both callbacks clear isLoading first, so scrolling
     * can trigger the next request whatever the outcome.
     */
    private void loadMoreItems() {
        if (page == 1) {
            avi_progressabout.setVisibility(View.VISIBLE);
        } else {
            avi_progressabout.setVisibility(View.GONE);
        }
        isLoading = true;
        Service service = Client.getClient().create(Service.class);
        Call<ModelNotifications> call = service.get_notifications("Bearer " + globalVariables.providerToken, String.valueOf(page));
        call.enqueue(new Callback<ModelNotifications>() {
            @Override
            public void onResponse(Call<ModelNotifications> call, Response<ModelNotifications> response) {
                isLoading = false;
                if (response.isSuccessful()) {
                    progressLoadMore.setVisibility(View.GONE);
                    try {
                        if (response.body().getKey().equals("success")) {
                            progressLoadMore.setVisibility(View.GONE);
                            // The no-data layout is shown only when the first page is empty; an
                            // empty later page just ends paging at the else branch below.
                            if (page == 1 && response.body().getData().isEmpty()) {
                                layoutNoData.setVisibility(View.VISIBLE);
                            } else {
                                layoutNoData.setVisibility(View.GONE);
                            }
                            if (response.body().getData().size() > 0) {
                                // With ten as the full page size, a page of 7 items is inserted
                                // and also marks the end. A page of exactly 10 allows one more
                                // request, and if that one returns 0 items, paging ends there.
                                if (response.body().getData().size() < 10)
                                    isLastPage = true;
                                adapter.InsertAll(response.body().getData());
                            } else {
                                isLastPage = true;
                            }
                        } else {
                            // A key other than "success" shows the server's message and leaves
                            // page and isLastPage as they are.
                            showLongToast(view, response.body().getMsg());
                        }
                    } catch (Exception e) {
                        // Any exception while reading the body is only printed; both spinners are
                        // still hidden just below.
                        e.printStackTrace();
                    }

                    avi_progressabout.setVisibility(View.GONE);

                } else {
                    showLongToast(view, getResources().getString(R.string.connection_error));
                    // An HTTP error lowers page only above 1, so the first page stays at 1.
                    if (page > 1) page--;
                }
                avi_progressabout.setVisibility(View.GONE);
                progressLoadMore.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ModelNotifications> call, Throwable t) {
                isLoading = false;
                progressLoadMore.setVisibility(View.GONE);
                avi_progressabout.setVisibility(View.GONE);
                // A network failure on the first load shows the no-connection layout. On a later
                // page it shows a short toast and lowers page so the same page is asked for again.
                if (page == 1) {
                    layoutNoConnection.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(ProviderNotificationsActivity.this, "خطا فى الاتصال", Toast.LENGTH_SHORT).show();
                    page--;

                }
            }
        });
    }

    private RecyclerView.OnScrollListener recyclerViewOnScrollListener =
            new RecyclerView.OnScrollListener() {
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
                        // Fires when the last visible row reaches the end of the loaded items. For
                        // example, with 10 items loaded, 6 visible and the first visible at 4, 6 +
                        // 4 = 10 ≥ 10, so the next page is requested. A first position of -1 means
                        // there is no visible row, and the last check needs at least as many items
                        // as the current page number.
                        if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount && firstVisibleItemPosition >= 0 && totalItemCount >= page) {
                            // Raised before the call so the request asks for the next page. A
                            // failed request lowers it again, so a later scroll asks for the same
                            // page.
                            page++;
                            progressLoadMore.setVisibility(View.VISIBLE);
                            loadMoreItems();
                        }
                    }
                }

            };

    public void btnclose(View view) {
        finish();
    }
}
