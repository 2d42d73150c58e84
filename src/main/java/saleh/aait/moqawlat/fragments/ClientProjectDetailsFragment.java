/*
 * Shows the project whose id is in ClientProjectDetailsActivity.proJectID: its name, description,
 * dates and an image slider, plus an edit action. Every onResume rebinds the views, starts a fresh
 * list of image URLs and requests the project. The success callback fills the texts, wires the
 * edit button with the whole response body, and then hands the URLs to initSlider. initSlider puts
 * a new ImageAdapter on the ViewPager and links the page indicator to it.
 */
package saleh.aait.moqawlat.fragments;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.pixelcan.inkpageindicator.InkPageIndicator;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import saleh.aait.moqawlat.GlobalVariables;
import saleh.aait.moqawlat.Network.Client;
import saleh.aait.moqawlat.Network.Service;
import saleh.aait.moqawlat.R;
import saleh.aait.moqawlat.activties.client.ClientEditProjectActivity;
import saleh.aait.moqawlat.activties.client.ClientProjectDetailsActivity;
import saleh.aait.moqawlat.adapters.ImageAdapter;
import saleh.aait.moqawlat.base.BaseFragment;
import saleh.aait.moqawlat.models.ModelProject;

public class ClientProjectDetailsFragment extends BaseFragment {
    GlobalVariables globalVariables;
    View view;
    LinearLayout layoutNoConnection;
    TextView textName, textDetails, textStartDate, textEndDate, textViewEdit;
    /**
     * This is replaced by a new list on each initview call, so URLs from an earlier resume are not
     * shown twice.
     */
    List<String> list;
    ViewPager viewPager;
    InkPageIndicator indicator;
    AVLoadingIndicatorView avi_progressabout;

    @Override
    protected void init(View view) {
        // The root view is stored because initview looks up every widget through it on each
        // resume.
        this.view = view;
        globalVariables = new GlobalVariables(getContext());
    }

    @Override
    protected int getViewId() {
        return R.layout.fragment_client_project_details;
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
        super.onResume();
        // The views are bound and the request is sent on every resume, so returning from the edit
        // screen reloads the project.
        initview();
    }


    private void initview() {
        list = new ArrayList<>();
        textName = view.findViewById(R.id.text_name);
        textDetails = view.findViewById(R.id.text_details);
        textStartDate = view.findViewById(R.id.text_start_date);
        textEndDate = view.findViewById(R.id.text_end_date);
        textViewEdit = view.findViewById(R.id.text_edit);
        viewPager = view.findViewById(R.id.viewpager);
        indicator = view.findViewById(R.id.indicator);
        avi_progressabout = view.findViewById(R.id.avi_progressabout);
        layoutNoConnection = view.findViewById(R.id.layoutNoConnection);
        avi_progressabout.setVisibility(View.VISIBLE);
        // The bearer token and the static project id are used the same way as in the other project
        // fragments.
        Client.getClient().create(Service.class).project("Bearer " + globalVariables.ClientToken,
                ClientProjectDetailsActivity.proJectID).enqueue(new Callback<ModelProject>() {
            @Override
            public void onResponse(Call<ModelProject> call, Response<ModelProject> response) {
                // If the fragment was detached while the request was pending, nothing is touched.
                if (getContext() == null) return;
                if (response.isSuccessful()) {
                    try {
                        if (response.body().getKey().equals("success")) {
                        layoutNoConnection.setVisibility(View.GONE);
                            textName.setText(response.body().getData().getName());
                            textDetails.setText(response.body().getData().getDescription());
                            textStartDate.setText(response.body().getData().getStart_date());
                            textEndDate.setText(response.body().getData().getEnd_date());
                            textViewEdit.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getContext(), ClientEditProjectActivity.class);
                                    // The whole ModelProject is put in the intent, so the edit
                                    // screen gets the full project rather than just its id. The
                                    // listener reads the body captured from this response at tap
                                    // time.
                                    intent.putExtra("data", response.body());
                                    startActivity(intent);
                                }
                            });
                            // getImages must be non-null. Any exception in this try skips
                            // initSlider.
                            for (int i = 0; i < response.body().getData().getImages().size(); i++)
                                list.add(response.body().getData().getImages().get(i).getUrl());

                            // A project with no images gives an empty list here, so the slider
                            // gets an adapter with no pages.
                            initSlider(list);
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
                avi_progressabout.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ModelProject> call, Throwable t) {
                // A network failure shows the no-connection layout and logs the throwable after
                // Gson turns it into JSON, without a toast.
                layoutNoConnection.setVisibility(View.VISIBLE);

                Log.e("throwable", new Gson().toJson(t));
                avi_progressabout.setVisibility(View.GONE);
            }
        });

    }

    private void initSlider(List<String> list) {

        // FIT_XY, which in Android stretches an image to fill its view without keeping its aspect
        // ratio, is handed to the adapter for the slider images.
        ImageAdapter adapter = new ImageAdapter(getContext(), list, ImageView.ScaleType.FIT_XY);
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);
    }
}
