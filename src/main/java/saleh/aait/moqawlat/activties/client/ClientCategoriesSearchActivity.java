/*
 * Shows the results of a provider search for the client. init reads the search text, category id
 * and service id from the starting Intent, and initView sends them with the stored client token to
 * the searchProviders endpoint. The asynchronous callback fills a single-column list through
 * RecyclerAdapterSuppliers. When no results come back it shows an empty-state panel with a
 * category-specific message; server or HTTP errors are reported by toast, and a failed request
 * shows a no-connection panel. The progress indicator is shown before the call and hidden again in
 * both callback methods.
 */
package saleh.aait.moqawlat.activties.client;

import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.wang.avi.AVLoadingIndicatorView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import saleh.aait.moqawlat.GlobalVariables;
import saleh.aait.moqawlat.Network.Client;
import saleh.aait.moqawlat.Network.Service;
import saleh.aait.moqawlat.R;
import saleh.aait.moqawlat.adapters.RecyclerAdapterSuppliers;
import saleh.aait.moqawlat.base.ParentActivity;
import saleh.aait.moqawlat.models.ModelCategoriesSearch;

public class ClientCategoriesSearchActivity extends ParentActivity {

    GlobalVariables globalVariables;
    RecyclerView recyclerView;
    RecyclerAdapterSuppliers adapter;
    /**
     * Taken from the Intent extras "search", "category_id" and "service_id". catID is also passed
     * to the adapter and chooses the empty-state message.
     */
    String searchKey, catID, serviceID;
    AVLoadingIndicatorView avi_progress;
    View view;
    LinearLayout layoutNoData;
    TextView textTypeName;

    LinearLayout layoutNoConnection;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_client_categories_search;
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
        // Supplies ClientToken, which is sent as the bearer credential of the search request.
        globalVariables = new GlobalVariables(this);
        searchKey = getIntent().getStringExtra("search");
        catID = getIntent().getStringExtra("category_id");
        serviceID = getIntent().getStringExtra("service_id");
        view = findViewById(R.id.view);
        avi_progress = findViewById(R.id.avi_progress);
        layoutNoConnection = findViewById(R.id.layout_no_connection);
        layoutNoData = findViewById(R.id.layout_no_data);
        textTypeName = findViewById(R.id.text_type_name);
        recyclerView = findViewById(R.id.recyclerView);
        // Must run after the lookups above, because the callback uses avi_progress, layoutNoData,
        // textTypeName, recyclerView and layoutNoConnection.
        initView();

    }

    private void initView() {
        avi_progress.setVisibility(View.VISIBLE);
        Service service = Client.getClient().create(Service.class);
        // The token is passed as the first argument with "Bearer " in front; the other three
        // arguments are the raw Intent extras.
        service.searchProviders("Bearer " + globalVariables.ClientToken, searchKey, catID, serviceID)
                .enqueue(new Callback<ModelCategoriesSearch>() {
                    @Override
                    public void onResponse(Call<ModelCategoriesSearch> call, Response<ModelCategoriesSearch> response) {
                        if (response.isSuccessful()) {
                            try {
                                // Only a body whose key is "success" is treated as a result. If
                                // the body is null, the exception is caught below and the list is
                                // left untouched.
                                if (response.body().getKey().equals("success")) {

                                    // An empty result shows the panel, but the adapter below is
                                    // still set with the empty list. Only catID values "1", "2"
                                    // and "3" change textTypeName; any other id leaves its
                                    // existing text.
                                    if (response.body().getData().isEmpty()) {
                                        layoutNoData.setVisibility(View.VISIBLE);
                                        if (catID.equals("1")) {
                                            textTypeName.setText("لا يوجد مكاتب حاليا بهذا القسم");
                                        } else if (catID.equals("2")) {
                                            textTypeName.setText("لا يوجد مقاولين حاليا بهذا القسم");
                                        } else if (catID.equals("3")) {
                                            textTypeName.setText("لا يوجد موردين حاليا بهذا القسم");
                                        }
                                    } else {
                                        layoutNoData.setVisibility(View.GONE);
                                    }

                                    // The fall-down layout animation is attached before the
                                    // adapter is set, so the rows animate in on their first
                                    // layout.
                                    LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(ClientCategoriesSearchActivity.this, R.anim.layout_animation_fall_down);
                                    // A span count of 1 makes the grid behave as a plain vertical
                                    // list.
                                    recyclerView.setLayoutManager(new GridLayoutManager(ClientCategoriesSearchActivity.this, 1));
                                    recyclerView.setLayoutAnimation(controller);
                                    adapter = new RecyclerAdapterSuppliers(ClientCategoriesSearchActivity.this, response.body().getData(), catID);
                                    recyclerView.setAdapter(adapter);

                                } else {
                                    // Shows the server's own message when the key is not
                                    // "success".
                                    showLongToast(view, response.body().getMsg());
                                }

                            } catch (Exception e) {
                                // The exception is printed and dropped; the progress indicator is
                                // still hidden afterwards because that step sits outside the try.
                                e.printStackTrace();
                            }
                        } else {
                            // A non-2xx HTTP status is shown as a generic connection error instead
                            // of the panel used for transport failures.
                            showLongToast(view, getString(R.string.connection_error));
                        }
                        avi_progress.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<ModelCategoriesSearch> call, Throwable t) {
                        avi_progress.setVisibility(View.GONE);
                        layoutNoConnection.setVisibility(View.VISIBLE);
                        // Serialises the Throwable with Gson for the error log.
                        Log.e("jjjjj", new Gson().toJson(t));
                    }
                });

    }


    /**
     * Takes a View parameter so it can serve as a click handler; it only closes the screen.
     */
    public void btnclose(View view) {
        finish();
    }

}
