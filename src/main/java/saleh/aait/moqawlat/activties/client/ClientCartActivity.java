/*
 * Lists the cart items that cartitems returns for the client token and lets each one be removed.
 * onResume calls initView, so the list loads on first show and again whenever the screen comes
 * back to the front. removeItem posts the deletion and, on success, calls initView again so the
 * list matches the server. Both requests share avi_progress, and two layouts report either an
 * empty cart or a failed request.
 */
package saleh.aait.moqawlat.activties.client;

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
import saleh.aait.moqawlat.adapters.RecyclerAdapterCartOrders;
import saleh.aait.moqawlat.base.ParentActivity;
import saleh.aait.moqawlat.models.ModelCartItems;
import saleh.aait.moqawlat.models.ModelCats;

/**
 * The client's cart (cartitems). A row opens the item (ClientCartProductActivity); its cancel icon
 * removes it (removeCartItem). Reloaded on every resume, so a placed order drops out.
 */
public class ClientCartActivity extends ParentActivity {

    GlobalVariables globalVariables;
    RecyclerView recyclerView;
    RecyclerAdapterCartOrders adapter;
    AVLoadingIndicatorView avi_progress;
    LinearLayout layoutNoData, layoutNoConnection;
    /**
     * Anchor view for showLongToast messages.
     */
    View view;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_client_cart;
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
        recyclerView = findViewById(R.id.recyclerView);
        avi_progress = findViewById(R.id.avi_progress);
        layoutNoData = findViewById(R.id.layout_no_data);
        layoutNoConnection = findViewById(R.id.layout_no_connection);
        // A one-column grid, which lays the items out as a plain vertical list.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
    }

    @Override
    protected void onResume() {
        super.onResume();
        initView();
    }

    private void initView() {
        avi_progress.setVisibility(View.VISIBLE);
        Client.getClient().create(Service.class).cartitems("Bearer " + globalVariables.ClientToken).enqueue(new Callback<ModelCartItems>() {
            @Override
            public void onResponse(Call<ModelCartItems> call, Response<ModelCartItems> response) {
                if (response.isSuccessful()) {
                    // Any HTTP answer, even an error status, hides the no-connection layout; only
                    // onFailure shows it.
                    layoutNoConnection.setVisibility(View.GONE);
                    try {
                        if (response.body().getKey().equals("success")) {
                            layoutNoData.setVisibility(response.body().getData().isEmpty() ? View.VISIBLE : View.GONE);
                            // A new adapter is built on each load rather than updating the old
                            // one.
                            adapter = new RecyclerAdapterCartOrders(ClientCartActivity.this, response.body().getData());
                            // The listener looks up the tapped item's id by position in this
                            // response's list, the same list the adapter shows, and removes that
                            // item.
                            adapter.setClickListener((v, position) -> removeItem(response.body().getData().get(position).getId()));
                            recyclerView.setAdapter(adapter);
                        } else {
                            showLongToast(view, response.body().getMsg());
                        }
                    } catch (Exception e) {
                        // An exception while reading the body, such as from a missing field, is
                        // only printed; the spinner is still hidden after the try.
                        e.printStackTrace();
                    }
                } else {
                    showLongToast(view, getString(R.string.connection_error));
                }
                // Runs for every response branch.
                avi_progress.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ModelCartItems> call, Throwable t) {
                // Shown only when no HTTP answer arrived at all; any list from an earlier load
                // stays on screen.
                layoutNoConnection.setVisibility(View.VISIBLE);
                avi_progress.setVisibility(View.GONE);
            }
        });
    }

    private void removeItem(String id) {
        avi_progress.setVisibility(View.VISIBLE);
        Client.getClient().create(Service.class).removeCartItem("Bearer " + globalVariables.ClientToken, id).enqueue(new Callback<ModelCats>() {
            @Override
            public void onResponse(Call<ModelCats> call, Response<ModelCats> response) {
                if (response.isSuccessful()) {
                    showLongToast(view, response.body().getMsg());
                    // On success the spinner is left on, because initView shows it again and hides
                    // it when the reload ends.
                    initView();
                } else {
                    showLongToast(view, getString(R.string.connection_error));
                    avi_progress.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<ModelCats> call, Throwable t) {
                showLongToast(view, getString(R.string.connection_error));
                avi_progress.setVisibility(View.GONE);
            }
        });
    }

    public void btnclose(View view) {
        finish();
    }
}
