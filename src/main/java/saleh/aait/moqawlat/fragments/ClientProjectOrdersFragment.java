/*
 * Fetches the orders of one project for the signed-in client and shows them in a single-column
 * list split across three tabs: open, in progress and finished. init binds the views and starts
 * getData, which sends the client token and the project id held in
 * ClientProjectDetailsActivity.proJectID. A successful reply is kept in modelProjectOrders, which
 * every tab shares. tabs() then wires the three tab labels, and initCurrentOrders shows the
 * in-progress tab first. Each tab method recolours the labels, shows or hides the no-data layout
 * for its own list, and hands that list to initRecyclerView, which builds a new adapter.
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

import java.util.List;

import me.grantland.widget.AutofitTextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import saleh.aait.moqawlat.GlobalVariables;
import saleh.aait.moqawlat.Network.Client;
import saleh.aait.moqawlat.Network.Service;
import saleh.aait.moqawlat.R;
import saleh.aait.moqawlat.activties.client.ClientProjectDetailsActivity;
import saleh.aait.moqawlat.adapters.RecyclerAdapterProjectOrders;
import saleh.aait.moqawlat.base.BaseFragment;
import saleh.aait.moqawlat.models.ModelProjectOrders;
import saleh.aait.moqawlat.models.ModelProjectOrders3;

public class ClientProjectOrdersFragment extends BaseFragment {
    View view;
    AutofitTextView textOpen;
    AutofitTextView textCurrent;
    AutofitTextView textFinnished;
    RecyclerView recyclerView;
    /**
     * The last successful reply. Every tab reads its list from here, so it must be set before any
     * tab method runs.
     */
    ModelProjectOrders modelProjectOrders;
    RecyclerAdapterProjectOrders adapter;
    AVLoadingIndicatorView avi_progressabout;
    GlobalVariables globalVariables;
    LinearLayout layoutNoConnection,layoutNoData;

    @Override
    protected void init(View view) {
        this.view = view;
        textOpen = view.findViewById(R.id.text_open);
        textCurrent = view.findViewById(R.id.text_current);
        textFinnished = view.findViewById(R.id.text_finished);
        recyclerView = view.findViewById(R.id.recyclerView);
        avi_progressabout=view.findViewById(R.id.avi_progress);
        layoutNoConnection=view.findViewById(R.id.layoutNoConnection);
        layoutNoData=view.findViewById(R.id.layout_noData);
        // Built before getData because the request header reads ClientToken from it.
        globalVariables = new GlobalVariables(getContext());
        getData();

    }

    @Override
    protected String SetTitle() {
        return null;
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    protected int getViewId() {
        return R.layout.fragment_client_project_orders;
    }

    /**
     * Shows the spinner, then requests the project's orders asynchronously. The result is handled
     * only in the callbacks below, so nothing after enqueue may assume the data is loaded.
     */
    private void getData() {
        avi_progressabout.setVisibility(View.VISIBLE);
        // The project id is read from a static field of ClientProjectDetailsActivity when this
        // request is built, so that field must already hold the right project.
        Client.getClient().create(Service.class)
                .projectOrders("Bearer " + globalVariables.ClientToken, ClientProjectDetailsActivity.proJectID)
                .enqueue(new Callback<ModelProjectOrders>() {
                    @Override
                    public void onResponse(Call<ModelProjectOrders> call, Response<ModelProjectOrders> response) {
                        // The reply can arrive after the fragment is detached. With no context
                        // there is nothing for Toast or getResources to work on, so the callback
                        // stops here and leaves the views as they are.
                        if (getContext() == null) return;
                        // An HTTP success still carries its own key. Only the value "success"
                        // counts as data; any other key shows the message sent by the server.
                        if (response.isSuccessful()) {
                            layoutNoConnection.setVisibility(View.GONE);
                            try {
                                // If anything in this try throws, it is printed; the spinner is
                                // hidden below for every response.
                                if (response.body().getKey().equals("success")) {
                                    modelProjectOrders = response.body();
                                    // The tab listeners are attached only here, after
                                    // modelProjectOrders is set. A tab tapped before the first
                                    // good reply therefore does nothing instead of reading a null
                                    // model.
                                    tabs();
                                    // The in-progress tab is the one selected after each load.
                                    initCurrentOrders();


                                } else {
                                    Toast.makeText(getContext(), response.body().getMsg(), Toast.LENGTH_SHORT).show();

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // A non-2xx status shows a generic connection error from the string
                            // resources. The no-connection layout is kept for requests that got no
                            // reply at all, in onFailure.
                            Toast.makeText(getContext(), getResources().getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
                        }
                        avi_progressabout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<ModelProjectOrders> call, Throwable t) {
                        // Reached when no response arrived, for example with no network. The
                        // no-connection layout is shown in place of the list.
                        layoutNoConnection.setVisibility(View.VISIBLE);
                        avi_progressabout.setVisibility(View.GONE);
                    }
                });
    }


    /**
     * Each label calls the matching tab method, which redraws the highlight and swaps the list
     * from the stored reply without another request.
     */
    private void tabs() {
        textOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initOpenOrders();
            }
        });
        textCurrent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initCurrentOrders();
            }
        });
        textFinnished.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initFinishedOrders();
            }
        });
    }

    /**
     * Each tab method follows the same pattern. Its own label gets the green background with white
     * text, and the other two get off-white with black. The no-data layout is then shown only when
     * its list is empty: with zero open orders it appears, and the recycler is still given the
     * empty list, so no rows from another tab remain.
     */
    private void initOpenOrders() {
        textOpen.setBackground(getResources().getDrawable(R.drawable.button_green));
        textOpen.setTextColor(getResources().getColor(R.color.white));
        textCurrent.setBackground(getResources().getDrawable(R.drawable.button_off_white));
        textCurrent.setTextColor(getResources().getColor(R.color.black));
        textFinnished.setBackground(getResources().getDrawable(R.drawable.button_off_white));
        textFinnished.setTextColor(getResources().getColor(R.color.black));

        if (modelProjectOrders.getData().getOpen_orders().isEmpty()) {
            layoutNoData.setVisibility(View.VISIBLE);
        } else {
            layoutNoData.setVisibility(View.GONE);
        }
        initRecyclerView(modelProjectOrders.getData().getOpen_orders());
    }

    /**
     * Same pattern as initOpenOrders, applied to the in-progress list.
     */
    private void initCurrentOrders() {
        textCurrent.setBackground(getResources().getDrawable(R.drawable.button_green));
        textCurrent.setTextColor(getResources().getColor(R.color.white));
        textOpen.setBackground(getResources().getDrawable(R.drawable.button_off_white));
        textOpen.setTextColor(getResources().getColor(R.color.black));
        textFinnished.setBackground(getResources().getDrawable(R.drawable.button_off_white));
        textFinnished.setTextColor(getResources().getColor(R.color.black));

        if (modelProjectOrders.getData().getInprogress_orders().isEmpty()) {
            layoutNoData.setVisibility(View.VISIBLE);
        } else {
            layoutNoData.setVisibility(View.GONE);
        }
        initRecyclerView(modelProjectOrders.getData().getInprogress_orders());
    }

    /**
     * Same pattern again, applied to the finished list.
     */
    private void initFinishedOrders() {
        textFinnished.setBackground(getResources().getDrawable(R.drawable.button_green));
        textFinnished.setTextColor(getResources().getColor(R.color.white));
        textOpen.setBackground(getResources().getDrawable(R.drawable.button_off_white));
        textOpen.setTextColor(getResources().getColor(R.color.black));
        textCurrent.setBackground(getResources().getDrawable(R.drawable.button_off_white));
        textCurrent.setTextColor(getResources().getColor(R.color.black));

        if (modelProjectOrders.getData().getFinished_orders().isEmpty()) {
            layoutNoData.setVisibility(View.VISIBLE);
        } else {
            layoutNoData.setVisibility(View.GONE);
        }
        initRecyclerView(modelProjectOrders.getData().getFinished_orders());
    }

    /**
     * Each call builds a new single-column grid layout manager, loads the fall-down layout
     * animation and sets a new adapter over ordersList. Switching tabs therefore replaces the
     * whole list rather than updating the previous adapter.
     */
    private void initRecyclerView(List<ModelProjectOrders3> ordersList) {
        LayoutAnimationController animationController = AnimationUtils.loadLayoutAnimation(getContext(), R.anim.layout_animation_fall_down);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        recyclerView.setLayoutAnimation(animationController);
        adapter = new RecyclerAdapterProjectOrders(getContext(), ordersList);
        recyclerView.setAdapter(adapter);
    }
}
