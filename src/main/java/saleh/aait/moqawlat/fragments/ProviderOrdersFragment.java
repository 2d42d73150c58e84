/*
 * Shows the provider's orders under two tabs, in progress and finished, each picked by tapping a
 * TextView. onCreateView finds the views, then calls initView, which highlights the in-progress
 * tab and fetches it at once. It then calls getCurrentOrders and getFinnishedOrders, which only
 * attach click listeners; each listener restyles both tabs and fetches the matching list. All
 * three request paths share lastCall, so only the newest request may update the screen, and every
 * "success" body goes through initRecyclerView, which swaps in a new adapter. onResume records 4
 * in ProviderMainActivity.fragmentNum.
 */
package saleh.aait.moqawlat.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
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
import saleh.aait.moqawlat.adapters.RecyclerViewProviderOrders;
import saleh.aait.moqawlat.models.ModelIncomingOrders;

public class ProviderOrdersFragment extends Fragment {

    View view;

    /**
     * These two TextViews act as tabs: the selected one gets the green background with white text,
     * and the other gets off-white with black text.
     */
    TextView textCurrent, textFinnished;

    RecyclerView recyclerView;
    RecyclerViewProviderOrders adapter;
    AVLoadingIndicatorView avi_progressabout;
    GlobalVariables globalVariables;
    /**
     * Unlike a one-shot load, each result here both shows and hides layoutNoData, so switching
     * from an empty tab to a full one clears the message.
     */
    LinearLayout layoutNoConnection, layoutNoData;
    /** The request of the tab now highlighted; answers to earlier requests are dropped. */
    Call<ModelIncomingOrders> lastCall;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with attachToRoot false; the container only supplies layout
        // parameters, and the fragment attaches the returned view itself.
        view = inflater.inflate(R.layout.fragment_provider_orders, container, false);

        textCurrent = view.findViewById(R.id.text_current);
        textFinnished = view.findViewById(R.id.text_finished);
        recyclerView = view.findViewById(R.id.recyclerView);
        avi_progressabout = view.findViewById(R.id.avi_progressabout);
        layoutNoConnection = view.findViewById(R.id.layout_no_connection);
        layoutNoData = view.findViewById(R.id.layout_no_data);

        // The token is read from globalVariables.providerToken each time a request is built, so
        // the value at that moment is the one sent.
        globalVariables = new GlobalVariables(getContext());

        // Order matters: initView needs every field above to be set, and it starts the first
        // in-progress request. The next two calls fetch nothing themselves; they only register the
        // tab click listeners.
        initView();
        getCurrentOrders();
        getFinnishedOrders();

        return view;
    }

    @Override
    public void onResume() {
        ProviderMainActivity.fragmentNum = 4;
        super.onResume();
    }

    private void initView() {
        // This is the same styling the in-progress listener applies, so the screen opens as if
        // that tab had just been tapped.
        textCurrent.setBackground(getResources().getDrawable(R.drawable.button_green));
        textCurrent.setTextColor(getResources().getColor(R.color.white));
        textFinnished.setBackground(getResources().getDrawable(R.drawable.button_off_white));
        textFinnished.setTextColor(getResources().getColor(R.color.black));

        avi_progressabout.setVisibility(View.VISIBLE);

        Service service = Client.getClient().create(Service.class);
        Call<ModelIncomingOrders> call = service.providerInprogressOrders("Bearer " + globalVariables.providerToken);
        // The call is stored before it is queued, so the callbacks compare against it; any later
        // tab tap overwrites lastCall with its own request.
        lastCall = call;
        call.enqueue(new Callback<ModelIncomingOrders>() {
            @Override
            public void onResponse(Call<ModelIncomingOrders> call, Response<ModelIncomingOrders> response) {
                // The check compares object identity. For example, tap Finished and then Current
                // quickly: lastCall ends up as the in-progress call, so if the finished response
                // arrives last, it fails this check and cannot replace the in-progress list.
                if (call != lastCall || getContext() == null) return;
                if (response.isSuccessful()) {
                    layoutNoConnection.setVisibility(View.GONE);
                    try {
                        if (response.body().getKey().equals("success")) {
                            // Here the list is built before the no-data check, while the listeners
                            // build it after; the order has no effect, because each step touches
                            // different views.
                            initRecyclerView(response.body());
                            if (response.body().getData().isEmpty()) {
                                layoutNoData.setVisibility(View.VISIBLE);
                            } else {
                                layoutNoData.setVisibility(View.GONE);
                            }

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

                // Stale responses returned early above, so only the newest request hides the
                // spinner, and it stays visible while that request is still pending.
                avi_progressabout.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ModelIncomingOrders> call, Throwable t) {
                // A failure of an older, replaced request is ignored, so it cannot show the
                // no-connection layout over newer results.
                if (call != lastCall) return;
                layoutNoConnection.setVisibility(View.VISIBLE);
                avi_progressabout.setVisibility(View.GONE);
            }
        });
    }

    private void getCurrentOrders() {
        textCurrent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tabs are restyled at once on tap, before any response, so the highlight
                // follows the tap even if the request then fails.
                textCurrent.setBackground(getResources().getDrawable(R.drawable.button_green));
                textCurrent.setTextColor(getResources().getColor(R.color.white));
                textFinnished.setBackground(getResources().getDrawable(R.drawable.button_off_white));
                textFinnished.setTextColor(getResources().getColor(R.color.black));

                // The spinner is shown again, but the previous list stays on screen until
                // initRecyclerView replaces it.
                avi_progressabout.setVisibility(View.VISIBLE);

                Service service = Client.getClient().create(Service.class);
                Call<ModelIncomingOrders> call = service.providerInprogressOrders("Bearer " + globalVariables.providerToken);
                // Replacing lastCall here makes any pending answer from either tab's earlier
                // request be dropped by the guard below.
                lastCall = call;
                call.enqueue(new Callback<ModelIncomingOrders>() {
                    @Override
                    public void onResponse(Call<ModelIncomingOrders> call, Response<ModelIncomingOrders> response) {
                        if (call != lastCall || getContext() == null) return;
                        if (response.isSuccessful()) {
                            layoutNoConnection.setVisibility(View.GONE);

                            try {
                                if (response.body().getKey().equals("success")) {
                                    if (response.body().getData().isEmpty()) {
                                        layoutNoData.setVisibility(View.VISIBLE);
                                    } else {
                                        layoutNoData.setVisibility(View.GONE);
                                    }
                                    initRecyclerView(response.body());
                                } else {
                                    Toast.makeText(getContext(), response.body().getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // The toast shows the HTTP reason phrase, and the list keeps whatever
                            // it showed before.
                            Toast.makeText(getContext(), response.message(), Toast.LENGTH_SHORT).show();
                        }
                        avi_progressabout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<ModelIncomingOrders> call, Throwable t) {
                        if (call != lastCall) return;
                        layoutNoConnection.setVisibility(View.VISIBLE);
                        avi_progressabout.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    private void getFinnishedOrders() {
        textFinnished.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This mirrors the in-progress listener with the two tabs' styles swapped.
                textFinnished.setBackground(getResources().getDrawable(R.drawable.button_green));
                textFinnished.setTextColor(getResources().getColor(R.color.white));
                textCurrent.setBackground(getResources().getDrawable(R.drawable.button_off_white));
                textCurrent.setTextColor(getResources().getColor(R.color.black));

                avi_progressabout.setVisibility(View.VISIBLE);

                Service service = Client.getClient().create(Service.class);
                // Only the endpoint differs from the in-progress request; the response model and
                // the handling are the same.
                Call<ModelIncomingOrders> call = service.providerFinishedOrders("Bearer " + globalVariables.providerToken);
                lastCall = call;
                call.enqueue(new Callback<ModelIncomingOrders>() {
                    @Override
                    public void onResponse(Call<ModelIncomingOrders> call, Response<ModelIncomingOrders> response) {
                        // The same identity and context guard as above, so a late in-progress
                        // response cannot overwrite the finished list, and the reverse holds too.
                        if (call != lastCall || getContext() == null) return;
                        if (response.isSuccessful()) {
                            layoutNoConnection.setVisibility(View.GONE);
                            try {
                                if (response.body().getKey().equals("success")) {
                                    if (response.body().getData().isEmpty()) {
                                        layoutNoData.setVisibility(View.VISIBLE);
                                    } else {
                                        layoutNoData.setVisibility(View.GONE);
                                    }

                                    initRecyclerView(response.body());

                                } else {
                                    Toast.makeText(getContext(), response.body().getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(getContext(), response.message(), Toast.LENGTH_SHORT).show();
                        }
                        avi_progressabout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<ModelIncomingOrders> call, Throwable t) {
                        if (call != lastCall) return;
                        layoutNoConnection.setVisibility(View.VISIBLE);
                        avi_progressabout.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    /**
     * Each call builds a new one-column layout manager, layout animation and adapter, replacing
     * whatever list was shown before.
     */
    private void initRecyclerView(ModelIncomingOrders response) {
        LayoutAnimationController animationController = AnimationUtils.loadLayoutAnimation(getContext(), R.anim.layout_animation_scale);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        recyclerView.setLayoutAnimation(animationController);
        // The adapter receives the whole response model, as in the other callbacks.
        adapter = new RecyclerViewProviderOrders(getContext(), response);
        recyclerView.setAdapter(adapter);
    }
}
