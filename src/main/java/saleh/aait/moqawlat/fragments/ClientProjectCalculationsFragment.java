/*
 * Shows the client's deal for the project whose id is held in
 * ClientProjectDetailsActivity.proJectID: start and end dates, paid and remaining amounts, total
 * cost, an optional note, and the deal's orders in a one-column list. Each onResume binds the
 * views and sends the userDeal request, then attaches the click listeners. The success callback
 * fills dealID and projectID. The search and add-order actions pass dealID on in their intents, so
 * a tap made before the first response arrives sends a null dealID.
 */
package saleh.aait.moqawlat.fragments;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wang.avi.AVLoadingIndicatorView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import saleh.aait.moqawlat.GlobalVariables;
import saleh.aait.moqawlat.Network.Client;
import saleh.aait.moqawlat.Network.Service;
import saleh.aait.moqawlat.R;
import saleh.aait.moqawlat.activties.client.ClientAddNewDealOrderActivity;
import saleh.aait.moqawlat.activties.client.ClientProjectDetailsActivity;
import saleh.aait.moqawlat.activties.client.ClientSearchOrderActivity;
import saleh.aait.moqawlat.adapters.RecyclerAdapterClientDealOrders;
import saleh.aait.moqawlat.base.BaseFragment;
import saleh.aait.moqawlat.models.ModelClientDeal;
import saleh.aait.moqawlat.models.ModelClientDeal3;

public class ClientProjectCalculationsFragment extends BaseFragment {
    /**
     * All of these are looked up again in initView on every resume, so they always point into the
     * current view stored by init.
     */
    TextView textStartDate, textEndDate, textPayedMoney, textOwnedMoney, textTotalAmount, textSearch;
    RecyclerView recyclerView;
    View view;
    GlobalVariables globalVariables;
    AVLoadingIndicatorView avi_progressabout;
    LinearLayout layoutNoConnection, layoutNoData, layoutGreatNewAccount, layout_note;
    RecyclerAdapterClientDealOrders adapter;
    /**
     * Both are set only by a successful userDeal response. The add-order action still reads the
     * project id from ClientProjectDetailsActivity rather than from projectID.
     */
    String dealID, projectID;
    EditText etSearch;
    ImageView image_note;
    TextView text_note;

    @Override
    protected void init(View view) {
        // The root view is kept because initView, which runs later on each resume, looks up every
        // widget through it.
        this.view = view;
        globalVariables = new GlobalVariables(getContext());

    }

    @Override
    protected int getViewId() {
        return R.layout.fragment_client_project_calculations;
    }

    @Override
    protected String SetTitle() {
        return null;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onResume() {
        // initView must run before actions: actions attaches listeners to textSearch and
        // layoutGreatNewAccount, which are only bound in initView, so swapping them would hit null
        // fields on the first resume.
        initView();
        actions();
        super.onResume();
    }

    private void initView() {
        text_note = view.findViewById(R.id.text_note);
        image_note = view.findViewById(R.id.image_note);
        layout_note = view.findViewById(R.id.layout_note);

        textStartDate = view.findViewById(R.id.text_start_date);
        textEndDate = view.findViewById(R.id.text_end_date);
        textPayedMoney = view.findViewById(R.id.text_payed_amount);
        textOwnedMoney = view.findViewById(R.id.text_owed_amount);
        textTotalAmount = view.findViewById(R.id.total_amount);
        recyclerView = view.findViewById(R.id.recyclerView);
        etSearch = view.findViewById(R.id.edit_search);
        textSearch = view.findViewById(R.id.text_search);
        layoutGreatNewAccount = view.findViewById(R.id.layout_greatNewAccount);
        layoutNoConnection = view.findViewById(R.id.layoutNoConnection);
        layoutNoData = view.findViewById(R.id.layoutNoData);
        avi_progressabout = view.findViewById(R.id.avi_progressabout);
        // The spinner stays visible until one of the two callbacks hides it.
        avi_progressabout.setVisibility(View.VISIBLE);
        // The token gets a "Bearer " prefix. The project id comes from a static field, so the
        // activity must have set it before this fragment resumes.
        Client.getClient().create(Service.class).userDeal("Bearer " + globalVariables.ClientToken,
                ClientProjectDetailsActivity.proJectID).enqueue(new Callback<ModelClientDeal>() {
            @Override
            public void onResponse(Call<ModelClientDeal> call, Response<ModelClientDeal> response) {
                // A null context means the fragment was detached before the reply came. Returning
                // here avoids Toast and getResources calls on a detached fragment.
                if (getContext() == null) return;
                if (response.isSuccessful()) {
                    // A null body, null data or a null field throws here and is only printed. The
                    // views keep their earlier contents, and the spinner is still hidden below.
                    try {
                        if (response.body().getKey().equals("success")) {
                            layoutNoConnection.setVisibility(View.GONE);

                            dealID = response.body().getData().getDeal().getDeal_id();
                            projectID = response.body().getData().getDeal().getProject_id();
                            // The note block appears only for a non-empty note and its markup is
                            // rendered by Html.fromHtml. The close icon hides it until the next
                            // successful response shows it again.
                            if (!response.body().getData().getNote().isEmpty()) {

                                layout_note.setVisibility(View.VISIBLE);
                                text_note.setText(Html.fromHtml(response.body().getData().getNote()));
                                image_note.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        layout_note.setVisibility(View.GONE);
                                    }
                                });
                            }
                            textStartDate.setText(response.body().getData().getDeal().getStart_date());
                            textEndDate.setText(response.body().getData().getDeal().getEnd_date());
                            textPayedMoney.setText(response.body().getData().getDeal().getPaid());
                            textOwnedMoney.setText(response.body().getData().getDeal().getStay());
                            // A fixed Arabic label is put in front of the server's total cost
                            // value.
                            textTotalAmount.setText("السعر الاجمالى : " + response.body().getData().getDeal().getTotal_cost());
                            // An empty orders list shows the no-data layout, but initRecycler
                            // still runs, so the old list is replaced by an empty one.
                            if (response.body().getData().getOrders().isEmpty()) {
                                layoutNoData.setVisibility(View.VISIBLE);
                            } else {
                                layoutNoData.setVisibility(View.GONE);
                            }
                            // This must follow the dealID assignment above because the adapter is
                            // built with the current dealID.
                            initRecycler(response.body().getData().getOrders());
                        } else {
                            Toast.makeText(getContext(), response.body().getMsg(), Toast.LENGTH_SHORT).show();

                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    // an unsuccessful response has no body to read a message from
                    Toast.makeText(getContext(), getResources().getString(R.string.connection_error), Toast.LENGTH_SHORT).show();

                }
                // Reached after a success, a server-side failure key, a caught exception or a
                // non-successful response, so the spinner never stays up on those paths.
                avi_progressabout.setVisibility(View.GONE);

            }

            @Override
            public void onFailure(Call<ModelClientDeal> call, Throwable t) {
                if (getContext() == null) return;
                // A network failure also shows the no-connection layout, whereas a non-successful
                // HTTP response only shows a toast.
                Toast.makeText(getContext(), getResources().getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
                avi_progressabout.setVisibility(View.GONE);
                layoutNoConnection.setVisibility(View.VISIBLE);
            }
        });

    }

    private void initRecycler(List<ModelClientDeal3> list) {
        // A new layout manager and adapter are made on every call. A grid with span 1 lays items
        // out as a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        adapter = new RecyclerAdapterClientDealOrders(getContext(), list, dealID);
        recyclerView.setAdapter(adapter);
    }

    private void actions() {
        textSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty string is rejected. Text made of spaces is not empty and still
                // opens the search screen.
                if (etSearch.getText().toString().isEmpty()) {
                    etSearch.setError(getString(R.string.this_field_is_required));
                } else {
                    Intent intent = new Intent(getActivity(), ClientSearchOrderActivity.class);
                    intent.putExtra("search", etSearch.getText().toString());
                    intent.putExtra("dealID", dealID);
                    startActivity(intent);
                }
            }
        });


        layoutGreatNewAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ClientAddNewDealOrderActivity.class);
                // The project id comes from the static activity field, not from the projectID
                // field filled by the response.
                intent.putExtra("projectID", ClientProjectDetailsActivity.proJectID);

                intent.putExtra("dealID", dealID);
                startActivity(intent);
            }
        });

    }
}
