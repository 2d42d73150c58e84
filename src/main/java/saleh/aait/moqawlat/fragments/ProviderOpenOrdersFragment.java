/*
 * Loads the provider's open orders once, when the fragment's view is set up, and shows them in a
 * one-column list. init finds the views, shows the spinner and queues a single request carrying
 * the stored provider token. The callback then does one of three things: it fills the list, it
 * shows the server's message as a toast, or on a network failure it shows the no-connection
 * layout. onResume records 2 in ProviderMainActivity.fragmentNum, and getViewId returns the layout
 * resource this fragment uses.
 */
package saleh.aait.moqawlat.fragments;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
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
import saleh.aait.moqawlat.activties.provider.ProviderMainActivity;
import saleh.aait.moqawlat.adapters.RecyclerAdapterOpenOrders;
import saleh.aait.moqawlat.base.BaseFragment;
import saleh.aait.moqawlat.models.ModelIncomingOrders;

public class ProviderOpenOrdersFragment extends BaseFragment {
    @Override
    protected String SetTitle() {
        return null;
    }

    @Override
    protected int getViewId() {
        return R.layout.fragment_provider_open_orders;
    }


    RecyclerView recyclerView;
    View view;
    RecyclerAdapterOpenOrders adapter;
    AVLoadingIndicatorView avi_progressabout;
    GlobalVariables globalVariables;
    /**
     * layoutNoConnection is hidden on any HTTP response and shown only from onFailure;
     * layoutNoData is shown when a success body has an empty data list and nothing here hides it
     * again.
     */
    LinearLayout layoutNoConnection, layoutNoData;

    @Override
    protected void init(View view) {
        this.view = view;
        avi_progressabout = view.findViewById(R.id.avi_progressabout);
        // The spinner is shown before the request starts and is hidden in both callbacks, so it
        // stays up only while the call is pending.
        avi_progressabout.setVisibility(View.VISIBLE);

        globalVariables = new GlobalVariables(getContext());

        recyclerView = view.findViewById(R.id.recyclerView);

        layoutNoConnection = view.findViewById(R.id.layout_no_connection);
        layoutNoData = view.findViewById(R.id.layout_no_data);

        Service service = Client.getClient().create(Service.class);
        // The stored provider token goes in as a Bearer header. The call is asynchronous, and its
        // callbacks use getContext(), which is null once the fragment is detached: a response
        // that comes after that is dropped.
        Call<ModelIncomingOrders> call = service.providerOpenOrders("Bearer " + globalVariables.providerToken);
        call.enqueue(new Callback<ModelIncomingOrders>() {
            @Override
            public void onResponse(Call<ModelIncomingOrders> call, Response<ModelIncomingOrders> response) {
                if (getContext() == null) return;
                if (response.isSuccessful()) {
                    layoutNoConnection.setVisibility(View.GONE);
                    try {
                        // Success is judged by the body's key being "success", not by the HTTP
                        // status alone; any other key shows the body's msg as a toast. A null body
                        // or key throws inside the try, which the catch absorbs, leaving the list
                        // unset.
                        if (response.body().getKey().equals("success")) {
                            // An empty data list still gets an adapter below, so the no-data
                            // layout appears together with an empty list.
                            if (response.body().getData().isEmpty()) {
                                layoutNoData.setVisibility(View.VISIBLE);
                            }

                            LayoutAnimationController animationController = AnimationUtils.loadLayoutAnimation(getContext(), R.anim.layout_animation_scale);
                            // A grid with span count 1 places each order on its own row, giving a
                            // single vertical column.
                            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
                            recyclerView.setLayoutAnimation(animationController);

                            // The adapter receives the whole response model, not just its data
                            // list.
                            adapter = new RecyclerAdapterOpenOrders(getContext(), response.body());
                            recyclerView.setAdapter(adapter);

                        } else {
                            Toast.makeText(getContext(), response.body().getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // unsuccessful responses carry no parsed body
                    Toast.makeText(getContext(), response.message(), Toast.LENGTH_SHORT).show();
                }
                // This sits outside the try, so the spinner is hidden even after an exception or
                // an error toast.
                avi_progressabout.setVisibility(View.GONE);

            }

            @Override
            public void onFailure(Call<ModelIncomingOrders> call, Throwable t) {
                // A network or conversion failure gives no toast; only the no-connection layout
                // tells the user.
                avi_progressabout.setVisibility(View.GONE);
                layoutNoConnection.setVisibility(View.VISIBLE);

            }
        });

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onResume() {
        // The marker is set on every resume, before super.onResume, so it holds 2 whenever this
        // fragment comes back to the front.
        ProviderMainActivity.fragmentNum = 2;
        super.onResume();
    }
}
