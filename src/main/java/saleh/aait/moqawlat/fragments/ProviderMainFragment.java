/*
 * Shows the provider's home. init sets the name and avatar from GlobalVariables, and each resume
 * runs two chained requests. userhome goes first and sets ProviderMainActivity's static
 * notification badge from num_notifications. Only once it has answered or failed does
 * notifications() fetch page 1 of get_notifications and show it in a new
 * RecyclerViewProviderNotifications adapter.
 */
package saleh.aait.moqawlat.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import saleh.aait.moqawlat.GlobalVariables;
import saleh.aait.moqawlat.Network.Client;
import saleh.aait.moqawlat.Network.Service;
import saleh.aait.moqawlat.R;
import saleh.aait.moqawlat.activties.provider.ProviderMainActivity;
import saleh.aait.moqawlat.adapters.RecyclerViewProviderNotifications;
import saleh.aait.moqawlat.base.BaseFragment;
import saleh.aait.moqawlat.models.ModelNotifications;
import saleh.aait.moqawlat.models.ModelUserHome;

/**
 * The provider's home tab: the provider's name and avatar and the latest notifications (first page of
 * get_notifications). The notification badge of ProviderMainActivity takes userhome's num_notifications,
 * asked first, since listing a page reads its notifications.
 */
public class ProviderMainFragment extends BaseFragment {
    RecyclerView recyclerView;
    AVLoadingIndicatorView avi_progressabout;
    LinearLayout layoutNoData;
    GlobalVariables globalVariables;

    @Override
    protected void init(View view) {
        globalVariables = new GlobalVariables(getContext());
        recyclerView = view.findViewById(R.id.recyclerView);
        avi_progressabout = view.findViewById(R.id.avi_progressabout);
        layoutNoData = view.findViewById(R.id.layout_no_data);
        ((TextView) view.findViewById(R.id.text_name)).setText(globalVariables.providerName);
        // The avatar is resized to 300 by 300 pixels before it is shown.
        Picasso.with(getContext()).load(globalVariables.providerAvatar).resize(300, 300).into((ImageView) view.findViewById(R.id.image));
        // The layout manager is set once here; each resume only swaps in a new adapter.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public void onResume() {
        // ProviderMainActivity.fragmentNum records this tab as number 1 on every resume.
        ProviderMainActivity.fragmentNum = 1;
        super.onResume();
        // The progress indicator stays visible across both requests and is hidden only in the
        // notifications callbacks.
        avi_progressabout.setVisibility(View.VISIBLE);
        Client.getClient().create(Service.class).userhome("Bearer " + globalVariables.providerToken)
                .enqueue(new Callback<ModelUserHome>() {
                    @Override
                    public void onResponse(Call<ModelUserHome> call, Response<ModelUserHome> response) {
                        // A failed or non-success userhome answer leaves the badge as it was and
                        // still goes on to load the list.
                        if (response.isSuccessful() && response.body().getKey().equals("success")) {
                            String num = response.body().getData().getNum_notifications();
                            ProviderMainActivity.textNotificationNum.setText(num);
                            // The count is compared as a string: "0" hides both the number and its
                            // container, while any other value, for example "3", shows both.
                            ProviderMainActivity.textNotificationNum.setVisibility(num.equals("0") ? View.GONE : View.VISIBLE);
                            ProviderMainActivity.linearLayoutNotificationNum.setVisibility(num.equals("0") ? View.GONE : View.VISIBLE);
                        }
                        // The list is requested only after userhome has answered, so within one
                        // resume the two requests run one after the other.
                        notifications();
                    }

                    @Override
                    public void onFailure(Call<ModelUserHome> call, Throwable t) {
                        // A failed count request still loads the list, so the progress indicator
                        // is always cleared by notifications().
                        notifications();
                    }
                });
    }

    private void notifications() {
        // Only page 1 is fetched, passed as the string "1"; this tab does no paging.
        Client.getClient().create(Service.class).get_notifications("Bearer " + globalVariables.providerToken, "1")
                .enqueue(new Callback<ModelNotifications>() {
                    @Override
                    public void onResponse(Call<ModelNotifications> call, Response<ModelNotifications> response) {
                        avi_progressabout.setVisibility(View.GONE);
                        if (getContext() == null) return;
                        if (!response.isSuccessful()) {
                            // An HTTP error shows the response's status message.
                            Toast.makeText(getContext(), response.message(), Toast.LENGTH_SHORT).show();
                        } else if (response.body().getKey().equals("success")) {
                            layoutNoData.setVisibility(response.body().getData().isEmpty() ? View.VISIBLE : View.GONE);
                            // A new adapter is created for each answer, so every resume replaces
                            // the old list instead of adding to it.
                            RecyclerViewProviderNotifications adapter = new RecyclerViewProviderNotifications(getContext(), new ArrayList<>());
                            adapter.InsertAll(response.body().getData());
                            recyclerView.setAdapter(adapter);
                        } else {
                            Toast.makeText(getContext(), response.body().getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ModelNotifications> call, Throwable t) {
                        avi_progressabout.setVisibility(View.GONE);
                        if (getContext() != null)
                            Toast.makeText(getContext(), getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    protected String SetTitle() {
        return null;
    }

    @Override
    protected int getViewId() {
        return R.layout.fragment_provider_main;
    }
}
