/*
 * Shows the app's about text fetched from the server: initView shows a spinner and starts one
 * asynchronous request, and the callback either renders the returned HTML into the text view,
 * toasts the server's message, or reveals a no-connection layout. The spinner is hidden on every
 * callback path.
 */
package saleh.aait.moqawlat.activties;

import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import saleh.aait.moqawlat.Network.Client;
import saleh.aait.moqawlat.Network.Service;
import saleh.aait.moqawlat.R;
import saleh.aait.moqawlat.base.ParentActivity;
import saleh.aait.moqawlat.models.ModelAbout;

public class AboutAppActivity extends ParentActivity {
    AVLoadingIndicatorView avi_progressabout;
    LinearLayout layoutNoConnection;

    /**
     * Root view passed to showLongToast as the anchor for messages.
     */
    View view;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_about_app;
    }

    @Override
    protected boolean hideInputeType() {
        return false;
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
    protected void init() {
        initView();
    }

    private void initView() {
        TextView textView = findViewById(R.id.text);
        view = findViewById(R.id.fl_about);
        avi_progressabout = findViewById(R.id.avi_progress_about);
        avi_progressabout.setVisibility(View.VISIBLE);

        layoutNoConnection = findViewById(R.id.layout_no_connection);
        Client.getClient().create(Service.class).about_app().enqueue(new Callback<ModelAbout>() {
            @Override
            public void onResponse(Call<ModelAbout> call, Response<ModelAbout> response) {

                if (response.isSuccessful()) {
                    layoutNoConnection.setVisibility(View.GONE);
                    try {

                       // A null body, key or data throws here and is only printed, leaving the
                       // text unchanged while the spinner is still hidden below.
                       if (response.body().getKey().equals("success")) {

                            textView.setText(Html.fromHtml(response.body().getData().getAbout_app()));
                        } else {
                            showLongToast(view, response.body().getMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // A non-successful HTTP reply is reported as a connection error, but the
                    // no-connection layout stays as it was; only a transport failure in onFailure
                    // shows it.
                    showLongToast(view, getString(R.string.connection_error));
                }

                avi_progressabout.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ModelAbout> call, Throwable t) {
                layoutNoConnection.setVisibility(View.VISIBLE);
                avi_progressabout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Closes the screen whatever view was clicked.
     */
    public void btnclose(View view) {
        finish();
    }
}
