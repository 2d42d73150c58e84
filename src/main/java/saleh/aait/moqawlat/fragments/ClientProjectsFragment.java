/*
 * Lists the signed-in client's projects and opens the add-project screen from a button. The layout
 * is inflated once in onCreateView. onResume reruns initView and addProject each time the fragment
 * comes back to the front, so the list is fetched again, for instance after returning from
 * ClientAddProjectActivity. initView binds the views, shows the spinner and requests the projects
 * with the client token. The callback toggles the no-data and no-connection layouts and passes the
 * whole reply to initRecyclerView.
 */
package saleh.aait.moqawlat.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;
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
import saleh.aait.moqawlat.activties.client.ClientAddProjectActivity;
import saleh.aait.moqawlat.activties.client.ClientMainActivity;
import saleh.aait.moqawlat.adapters.RecyclerAdapterClientProjects;
import saleh.aait.moqawlat.models.ModelClientProjects;

public class ClientProjectsFragment extends Fragment {
    RecyclerView recyclerView;
    RecyclerAdapterClientProjects adapter;
    View view;
    AVLoadingIndicatorView avi_progressabout;
    GlobalVariables globalVariables;
    LinearLayout layoutNoConnection,layoutNoData;

    public ClientProjectsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_client_projects, container, false);
        // The inflated view is kept in a field because initView and addProject look up their
        // widgets through it later, during onResume.
        return view;
    }

    @Override
    public void onResume() {
        // Written on every resume, before the reload, so the static fragmentNum on
        // ClientMainActivity holds 3 while this fragment is in front.
        ClientMainActivity.fragmentNum = 3;
        initView();
        addProject();

        super.onResume();
    }

    private void initView() {
        globalVariables = new GlobalVariables(getContext());
        layoutNoConnection=view.findViewById(R.id.layoutNoConnection);
        layoutNoData=view.findViewById(R.id.layout_noData);
        recyclerView = view.findViewById(R.id.recyclerView);
        avi_progressabout = view.findViewById(R.id.avi_progress);
        // The spinner is shown before the request. Both callbacks hide it, unless the fragment has
        // lost its context by the time the reply comes.
        avi_progressabout.setVisibility(View.VISIBLE);

        Client.getClient().create(Service.class).projects("Bearer " + globalVariables.ClientToken).enqueue(new Callback<ModelClientProjects>() {
            @Override
            public void onResponse(Call<ModelClientProjects> call, Response<ModelClientProjects> response) {
                // A reply that arrives after detachment is dropped here, before any view or
                // resource is touched.
                if (getContext() == null) return;
                if (response.isSuccessful()) {
                    layoutNoConnection.setVisibility(View.GONE);
                    try {
                        if (response.body().getKey().equals("success")) {
                            // An empty project list still reaches initRecyclerView, so the no-data
                            // layout sits over an empty list instead of rows from the last load.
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
                    // A non-2xx status shows the generic connection error string. The
                    // no-connection layout is reserved for onFailure.
                    Toast.makeText(getContext(), getResources().getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
                }
                avi_progressabout.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ModelClientProjects> call, Throwable t) {
                layoutNoConnection.setVisibility(View.VISIBLE);
                avi_progressabout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The adapter receives the whole reply model, not just its data list. A new layout manager,
     * animation and adapter are set on every load.
     */
    private void initRecyclerView(ModelClientProjects modelClientProjects) {
        LayoutAnimationController animationController = AnimationUtils.loadLayoutAnimation(getContext(), R.anim.layout_animation_fall_down);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        recyclerView.setLayoutAnimation(animationController);
        adapter = new RecyclerAdapterClientProjects(getContext(), modelClientProjects);
        recyclerView.setAdapter(adapter);
    }


    /**
     * Finds the add_product layout and sets its click listener. Because onResume calls this every
     * time, setOnClickListener replaces the previous listener rather than adding a second one.
     */
    private void addProject() {
        LinearLayout add = view.findViewById(R.id.add_product);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), ClientAddProjectActivity.class));
            }
        });
    }
}
