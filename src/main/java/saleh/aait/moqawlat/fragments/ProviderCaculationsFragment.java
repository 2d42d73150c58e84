/*
 * Shows the signed-in provider's deals in a single-column list with a scale-in layout animation.
 * init binds the views and immediately calls initView, which sends the provider token to the deals
 * endpoint. The callback fills the list from the reply and toggles the no-data and no-connection
 * layouts. onResume only records the fragment number on ProviderMainActivity, so the data is
 * loaded when init runs, not on every resume.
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
import saleh.aait.moqawlat.adapters.RecyclerAdapterCalculations;
import saleh.aait.moqawlat.base.BaseFragment;
import saleh.aait.moqawlat.models.ModelOrders;

public class ProviderCaculationsFragment extends BaseFragment {
    RecyclerAdapterCalculations adapter;
    AVLoadingIndicatorView avi_progressabout;
    GlobalVariables globalVariables;
    LinearLayout layoutNoConnection,layoutNoData;
    RecyclerView recyclerView;

    @Override
    protected void init(View view) {

        // Must exist before initView, which reads providerToken from it for the request header.
        globalVariables=new GlobalVariables(getContext());
        recyclerView=view.findViewById(R.id.recyclerView);
        avi_progressabout=view.findViewById(R.id.avi_progress);
        layoutNoConnection=view.findViewById(R.id.layoutNoConnection);
        layoutNoData=view.findViewById(R.id.layout_noData);
        initView();
    }


    @Override
    public void onClick(View view) {


    }

    @Override
    public void onResume() {
        // Sets the static fragmentNum on ProviderMainActivity to 5 on each resume. Nothing is
        // fetched again here.
        ProviderMainActivity.fragmentNum = 5;

        super.onResume();
    }

    @Override
    protected String SetTitle() {
        return null;
    }

    @Override
    protected int getViewId() {
        return R.layout.fragment_provider_caculations;
    }

    private void initView(){
        avi_progressabout.setVisibility(View.VISIBLE);
        Client.getClient().create(Service.class).providerDeals("Bearer "+globalVariables.providerToken).enqueue(new Callback<ModelOrders>() {
            @Override
            public void onResponse(Call<ModelOrders> call, Response<ModelOrders> response) {
                // A reply that arrives once the fragment has no context is ignored, so no view or
                // Toast is touched.
                if (getContext() == null) return;
                if (response.isSuccessful()) {
                    layoutNoConnection.setVisibility(View.GONE);

                    try {
                        // Only the key "success" leads to the list. Any other key shows the
                        // message sent with the reply.
                        if (response.body().getKey().equals("success")) {
                            if (response.body().getData().isEmpty()){
                                layoutNoData.setVisibility(View.VISIBLE);
                            }else {
                                layoutNoData.setVisibility(View.GONE);
                            }
                            // The layout manager, animation and adapter are all created inside the
                            // callback, so the recycler has no adapter until the first successful
                            // reply.
                            LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getContext(),
                                    R.anim.layout_animation_scale);
                            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
                            recyclerView.setLayoutAnimation(controller);
                            adapter = new RecyclerAdapterCalculations(getContext(), response.body());
                            recyclerView.setAdapter(adapter);


                        } else {
                            Toast.makeText(getContext(), response.body().getMsg(), Toast.LENGTH_SHORT).show();

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // For an HTTP error this shows the status message carried by the response
                    // itself, not a string resource.
                    Toast.makeText(getContext(), response.message(), Toast.LENGTH_SHORT).show();
                }
                avi_progressabout.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ModelOrders> call, Throwable t) {
                // A request that got no response at all shows the no-connection layout and clears
                // the spinner.
                layoutNoConnection.setVisibility(View.VISIBLE);
                avi_progressabout.setVisibility(View.GONE);
            }
        });

    }
}
