/*
 * Shows the provider's chats as an endless list, fetching them page by page from the chats
 * endpoint. Every onResume resets the paging state, puts a new empty list into a new adapter and
 * loads page 1. The scroll listener asks for the next page when the last item comes into view,
 * guarded by isLoading and isLastPage. loadMoreItems sends the current page number and appends the
 * reply with InsertAll. A short or empty page ends paging, and a failed later page rolls page back
 * so the same page can be asked for again.
 */
package saleh.aait.moqawlat.fragments;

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
import saleh.aait.moqawlat.activties.provider.ProviderMainActivity;
import saleh.aait.moqawlat.adapters.RecyclerAdapterChats;
import saleh.aait.moqawlat.base.BaseFragment;
import saleh.aait.moqawlat.models.ModelChats;
import saleh.aait.moqawlat.models.ModelChats2;

public class ProviderChatsFragment extends BaseFragment {
    View view;
    RecyclerView recyclerView;
    List<ModelChats2> list;
    RecyclerAdapterChats adapter;
    /**
     * avi_progressabout covers the first page, while progressLoadMore is shown when the scroll
     * listener asks for a later page.
     */
    AVLoadingIndicatorView avi_progressabout,progressLoadMore;
    GlobalVariables globalVariables;
    LinearLayout layoutNoConnection,layoutNoData;
    LinearLayoutManager layoutManager;
    /**
     * The page number sent to the chats endpoint. It starts at 1 and
     * goes up by one before each further request.
     */
    int page=1;
    /**
     * True from the moment a request is sent until its reply or failure is handled. This stops the
     * scroll listener from sending a second request while one is still pending.
     */
    boolean isLoading=false;
    /**
     * Once set, scrolling requests nothing more until onResume clears it.
     */
    boolean isLastPage=false;

    @Override
    protected void init(View view) {
        this.view=view;
        globalVariables=new GlobalVariables(getContext());
        layoutNoConnection=view.findViewById(R.id.layoutNoConnection);
        layoutNoData=view.findViewById(R.id.layout_noData);
        recyclerView=view.findViewById(R.id.recyclerView);
        avi_progressabout=view.findViewById(R.id.avi_progress);
        // Nothing is loaded here. The first request is made from onResume.
        progressLoadMore=view.findViewById(R.id.avi_progressLoadMore);
    }
    @Override
    public void onClick(View view) {


    }

    @Override
    public void onResume() {
        ProviderMainActivity.fragmentNum=6;
        // All paging state is reset on resume, so returning to the fragment always starts again
        // from page 1 with an empty list.
        isLoading = false;
        isLastPage = false;
        page=1;
        list=new ArrayList<>();
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RecyclerAdapterChats(getContext(),list,"provider");
        recyclerView.addOnScrollListener(recyclerViewOnScrollListener);
        recyclerView.setAdapter(adapter);
        // Loads page 1 straight away. Later pages come only from the scroll listener.
        loadMoreItems();

        super.onResume();
    }
    // Requests the next page once the list is scrolled to its end
    private RecyclerView.OnScrollListener recyclerViewOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            if (!isLoading && !isLastPage) {
                // Worked example: with 10 chats loaded, 6 rows on screen and the first visible row
                // at position 4, 6 + 4 = 10 >= 10, so the end is reached.
                // findFirstVisibleItemPosition gives -1 when no row is laid out, and the check
                // rejects that case.
                if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                        && firstVisibleItemPosition >= 0 && totalItemCount >= page) {
                    // The page is raised before the call so that loadMoreItems sends the next
                    // page, not the one already shown. A failed load lowers it again.
                    page += 1;

                    progressLoadMore.setVisibility(View.VISIBLE);
                    loadMoreItems();

                }
            }


        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

        }
    };

    private void loadMoreItems(){
        // The full-screen spinner is used only for page 1. For later pages the scroll listener has
        // already shown progressLoadMore.
        if (page==1){
            avi_progressabout.setVisibility(View.VISIBLE);
        }else {
            avi_progressabout.setVisibility(View.GONE);
        }
        isLoading=true;
        // The page number goes to the endpoint as a string, alongside the bearer token.
        Client.getClient().create(Service.class).chats("Bearer "+globalVariables.providerToken,String.valueOf(page)).enqueue(new Callback<ModelChats>() {
            @Override
            public void onResponse(Call<ModelChats> call, Response<ModelChats> response) {
                // If the fragment has lost its context the reply is dropped, and isLoading stays
                // true until the next onResume resets it.
                if (getContext() == null) return;
                isLoading=false;
                if (response.isSuccessful()) {
                    layoutNoConnection.setVisibility(View.GONE);
                    progressLoadMore.setVisibility(View.GONE);

                    try {
                        if (response.body().getKey().equals("success")) {
                            progressLoadMore.setVisibility(View.GONE);
                            // The no-data layout appears only when the very first page is empty.
                            // An empty later page just ends paging and keeps the chats already
                            // shown.
                            if (page==1 && response.body().getData().isEmpty()){
                                layoutNoData.setVisibility(View.VISIBLE);
                            }else {
                                layoutNoData.setVisibility(View.GONE);
                            }


                            if (response.body().getData().size()>0){
                                // A page of fewer than 10 items is the last one, and so is an
                                // empty page. A full page leaves paging open, so the next scroll
                                // to the end asks for another page.
                                if (response.body().getData().size()<10){
                                    isLastPage=true;
                                }

                                // Appends the new chats after those already in the adapter, so
                                // earlier pages stay visible.
                                adapter.InsertAll(response.body().getData());

                            }else {
                                isLastPage=true;
                            }

                        } else {
                            Toast.makeText(getContext(), response.body().getMsg(), Toast.LENGTH_SHORT).show();

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // On an HTTP error a later page is rolled back, so the next scroll to the end
                    // asks for the same page again. The guard keeps page from going below 1.
                    if (page > 1) page--;
                    Toast.makeText(getContext(), "خطا فى الاتصال", Toast.LENGTH_SHORT).show();
                }
                avi_progressabout.setVisibility(View.GONE);
                progressLoadMore.setVisibility(View.GONE);

            }

            @Override
            public void onFailure(Call<ModelChats> call, Throwable t) {
                if (getContext() == null) return;
                isLoading=false;

                progressLoadMore.setVisibility(View.GONE);
                avi_progressabout.setVisibility(View.GONE);
                // A failure on the first page shows the no-connection layout, since there is
                // nothing to keep. A failure on a later page keeps the list, rolls page back and
                // shows a toast.
                if (page==1){
                    layoutNoConnection.setVisibility(View.VISIBLE);
                }else {
                    page--;
                    Toast.makeText(getContext(), "خطا فى الاتصال", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    @Override
    protected String SetTitle() {
        return null;
    }

    @Override
    protected int getViewId() {
        return R.layout.fragment_provider_chats;
    }




}
