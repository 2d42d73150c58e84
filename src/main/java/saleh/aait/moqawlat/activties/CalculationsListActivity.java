/*
 * Shows a paged list of balance records with two tabs, credit and dept, each of which reloads the
 * list from the first page. init binds the views and calls clicks, which selects the credit tab.
 * Every tab switch goes through initRecycler: it resets the paging state, installs a fresh adapter
 * and requests page 1 through loadMoreItems. A scroll listener asks for the next page when the
 * last item comes into view, unless a request is pending or the last page has been reached. Each
 * callback checks the adapter that was current when its request was sent, so results for a tab the
 * user has left are dropped.
 */
package saleh.aait.moqawlat.activties;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blogspot.atifsoftwares.animatoolib.Animatoo;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import saleh.aait.moqawlat.Network.Client;
import saleh.aait.moqawlat.Network.Service;
import saleh.aait.moqawlat.R;
import saleh.aait.moqawlat.adapters.BalanceCalculationsAdapter;
import saleh.aait.moqawlat.base.ParentActivity;
import saleh.aait.moqawlat.models.ModelBalanceCalculations;
import saleh.aait.moqawlat.models.ModelBalanceCalculations3;

public class CalculationsListActivity extends ParentActivity {

    LinearLayout progressLayout, noConnectionLayout, layoutNoData;
    /**
     * Anchor view passed to showLongToast for server and connection messages; it is the view with
     * id line.
     */
    View view;
    View view1;
    RecyclerView recyclerView;
    AVLoadingIndicatorView progressLoadMore;
    LinearLayoutManager layoutManager;
    /**
     * Read from the userToken intent extra in init and sent on every request as a Bearer
     * authorization header; it is null if the extra is absent.
     */
    String userToken;
    TextView textGredit,textDept,textTotal,textTotal2;
    /**
     * Either credit or dept. The tab handlers set it before initRecycler, each request sends it as
     * a parameter, and onResponse uses it to pick which total goes into textTotal.
     */
    String type;



    @Override
    protected int getLayoutResource() {
        return R.layout.activity_calculations_list;
    }

    @Override
    protected boolean hideInputeType() {
        return false;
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
    protected void init() {
        Animatoo.animateSplit(this); //fire the split animation

        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        userToken = getIntent().getStringExtra("userToken");
        progressLayout = findViewById(R.id.layout_progress);
        noConnectionLayout = findViewById(R.id.layout_no_net);
        layoutNoData = findViewById(R.id.layout_no_data);
        view = findViewById(R.id.line);
        recyclerView = findViewById(R.id.recycler);
        progressLoadMore = findViewById(R.id.progress_load);
        textGredit = findViewById(R.id.text_credit);
        textDept = findViewById(R.id.text_dept);
        textTotal = findViewById(R.id.text_total);
        textTotal2  =findViewById(R.id.text_total2);
        // clicks must run after the views are bound, because it uses the tab text views and starts
        // the first load.
        clicks();
    }

    /**
     * Sets the initial state as if the credit tab had been tapped, then wires both tabs. The
     * active tab is made unclickable so tapping it again cannot reset and reload the list it
     * already shows.
     */
    void clicks (){
        textGredit.setBackgroundResource(R.drawable.btn_green_white_5);
        textDept.setBackgroundResource(R.color.off_white);
        type = "credit";
        initRecycler();
        textGredit.setClickable(false);
        textDept.setClickable(true);
        textGredit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textGredit.setBackgroundResource(R.drawable.btn_green_white_5);
                textDept.setBackgroundResource(R.color.off_white);
                type = "credit";
                initRecycler();
                textGredit.setClickable(false);
                textDept.setClickable(true);

            }
        });
        textDept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textDept.setBackgroundResource(R.drawable.btn_green_white_5);
                textGredit.setBackgroundResource(R.color.off_white);
                // Must match the dept string checked in onResponse, or no total is written for
                // this tab.
                type = "dept";
                initRecycler();
                textDept.setClickable(false);
                textGredit.setClickable(true);
            }
        });
    }


    /**
     * Replaced by a new instance on each initRecycler call; its identity is what lets callbacks of
     * older requests recognise themselves as stale.
     */
    BalanceCalculationsAdapter adapter ;
    List<ModelBalanceCalculations3> list;


    /**
     * isLoading stays true from sending a request until its callback runs for the current adapter;
     * isLastPage turns true once a page returns fewer than 20 records. Either flag stops the
     * scroll listener from asking for more.
     */
    boolean isLoading = false;
    boolean isLastPage = false;

    /**
     * Swaps in an empty adapter so items from the other tab are not mixed in, then loads page 1.
     * Resetting isLoading here matters because a pending request for the tab that was left will
     * return early and never clear it.
     */
    void initRecycler() {
        isLoading = false;
        isLastPage = false;
        page = 1;
        list = new ArrayList<>();
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BalanceCalculationsAdapter(this);
        // initRecycler runs on every tab switch, so the listener is removed before it is added;
        // otherwise it would be registered once per switch and each scroll would send duplicate
        // page requests.
        recyclerView.removeOnScrollListener(recyclerViewOnScrollListener);
        recyclerView.addOnScrollListener(recyclerViewOnScrollListener);
        recyclerView.setAdapter(adapter);
        loadMoreItems();
    }

    /**
     * The page number sent to myBalanceDetails; it starts at 1 and
     * grows by one per loaded page.
     */
    int page = 1;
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

            Log.e("ddd", isLoading + "");
            Log.e("ddd", isLastPage + "");
            // While a request is pending or the last page is known, scrolling does nothing.
            if (isLoading || isLastPage) {

            } else {
                Log.e("ddd", "should scroll");
                // Fires when the last item is on screen: for example, with 20 items, the first
                // visible at position 12 and 8 visible, 12 + 8 = 20 reaches the total. The
                // position check excludes the -1 returned when nothing is laid out.
                if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                        && firstVisibleItemPosition >= 0
                        && totalItemCount >= page) {
                    Log.e("ddd", "should scroll 2");
                    // Incremented before the call so the request asks for the next page, and lowered
                    // again if that request fails; loadMoreItems also reads it to tell a first load
                    // from a later one.
                    page++;
                    //recall api
                    progressLoadMore.setVisibility(View.VISIBLE);
                    loadMoreItems();
                }

            }
        }
    };








    /**
     * Sends one request for the current type and page. Page 1 shows the full progressLayout; later
     * pages rely on progressLoadMore, which the scroll listener has already made visible.
     * isLoading is set before the call so further scrolls wait for this response.
     */
    private void loadMoreItems() {

        if (page == 1) {
            progressLayout.setVisibility(View.VISIBLE);
        } else {
            progressLayout.setVisibility(View.GONE);
        }
        isLoading = true;

        Service service = Client.getClient().create(Service.class);
        Call<ModelBalanceCalculations> call = service.myBalanceDetails("Bearer "+userToken,type,String.valueOf(page));
        // Captures the adapter at send time; if initRecycler has replaced it by the time a
        // callback runs, the callback returns without touching state or views.
        final BalanceCalculationsAdapter forAdapter = adapter;
        call.enqueue(new Callback<ModelBalanceCalculations>() {
            @Override
            public void onResponse(Call<ModelBalanceCalculations> call, Response<ModelBalanceCalculations> response) {
                if (forAdapter != adapter) return; // a page of the tab left meanwhile
                isLoading = false;
                if (response.isSuccessful()) {
                    progressLoadMore.setVisibility(View.GONE);
                    noConnectionLayout.setVisibility(View.GONE);
                    try {
                        // A successful HTTP response still carries a key; anything other than
                        // success shows the server's msg and adds nothing. A null body throws here
                        // and is only printed, after which the progress views are still hidden
                        // below.
                        if (response.body().getKey().equals("success")) {
                            progressLoadMore.setVisibility(View.GONE);
                            if (type.equals("credit")){
                                textTotal.setText(response.body().getData().getTotalCredit());
                            }
                            else if (type.equals("dept")){
                                textTotal.setText(response.body().getData().getTotalDept());
                            }
                            // textTotal shows the total of the selected type, while textTotal2
                            // shows the overall balance with the localized label and currency
                            // strings, refreshed on every page.
                            textTotal2.setText(getString(R.string.total_of_credit_depit)+" :  "+response.body().getData().getBalance()+" "+getString(R.string.sr));

                            // Only the first page decides whether the empty-data view shows; an
                            // empty later page just ends paging.
                            if ((page) == 1) {
                                if (response.body().getData().getRecords().isEmpty()) {
                                    layoutNoData.setVisibility(View.VISIBLE);
                                } else {
                                    layoutNoData.setVisibility(View.GONE);
                                }
                            }else {
                                layoutNoData.setVisibility(View.GONE);
                            }

                            // A full page has 20 records. A shorter one, say 7 records on page 3,
                            // is appended and marks the end; an empty page marks the end with
                            // nothing to add.
                            if (response.body().getData().getRecords().size() > 0 ) {
                                if (response.body().getData().getRecords().size() < 20){
                                    isLastPage = true;
                                }

                                adapter.addItems(response.body().getData().getRecords());

                            } else {
                                isLastPage = true;
                            }


                        } else {
                            showLongToast(view,response.body().getMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();}

                }else {
                    // an unsuccessful response has no parsed body
                    showLongToast(view,getString(R.string.connection_error));
                    if (page > 1) page--;
                }
                // Hides both progress indicators whatever the outcome, including after an
                // exception in the try block.
                progressLayout.setVisibility(View.GONE);
                progressLoadMore.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ModelBalanceCalculations> call, Throwable t) {
                if (forAdapter != adapter) return;
                isLoading = false;
                progressLoadMore.setVisibility(View.GONE);
                progressLayout.setVisibility(View.GONE);
                // A failed first page replaces the list with the no-connection view; a failed
                // later page only shows a toast and keeps the loaded items, and is asked for again
                // on the next scroll.
                if (page == 1) {
                    noConnectionLayout.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(CalculationsListActivity.this, "خطا فى الاتصال", Toast.LENGTH_SHORT).show();
                    page--;
                }
            }
        });

    }
}
