/*
 * Downloads the terms and conditions with Retrofit and shows them as HTML in a single TextView.
 * ParentActivity calls init, which finds the views, shows the spinner and starts the request. The
 * callback shows either the text, a server message, a connection-error toast, or the no-connection
 * panel, and it always hides the spinner.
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

public class TermsAndConditionsActivity extends ParentActivity {

    AVLoadingIndicatorView avi_progressabout;
    View view;
    LinearLayout layoutNoConnection;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_terms_and_conditions;
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected boolean isEnableBack() {
        return false;
    }

    @Override
    protected boolean hideInputeType() {
        return false;
    }

    @Override
    protected void init() {
        initView();
    }

    private void initView() {
        // Kept as a local; the anonymous callback can still use it because it is effectively
        // final.
        TextView textView = findViewById(R.id.text);
        view = findViewById(R.id.activity);
        avi_progressabout = findViewById(R.id.avi_progressabout);
        avi_progressabout.setVisibility(View.VISIBLE);

        // Looked up from the activity itself, unlike the other screens that search inside the root
        // view.
        layoutNoConnection = findViewById(R.id.layout_no_connection);

        Service service = Client.getClient().create(Service.class);
        Call<ModelAbout> call = service.terms();

        call.enqueue(new Callback<ModelAbout>() {
            @Override
            public void onResponse(Call<ModelAbout> call, final Response<ModelAbout> response) {
                // HTTP success only; the body's key still decides whether terms came back.
                if (response.isSuccessful()) {
                    layoutNoConnection.setVisibility(View.GONE);
                    try {
                        // A null body, key, data or terms value throws inside this try, so only a
                        // stack trace is printed and the text stays empty.
                        switch (response.body().getKey()) {
                            case "success": {
                                // Html.fromHtml turns the server's markup into styled text, so
                                // tags such as paragraphs and bold show as formatting and not as
                                // raw text.
                                textView.setText(Html.fromHtml(response.body().getData().getTerms()));

                                break;
                            }
                            default: {
                                showLongToast(view, response.body().getMsg());
                                break;
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // A non-2xx reply gives only a toast; the no-connection panel is not shown.
                    showLongToast(view, getString(R.string.connection_error));
                }

                // Runs on every reply, success or not, so the spinner is never left spinning.
                avi_progressabout.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ModelAbout> call, Throwable t) {
                // A failed call shows the no-connection panel in place of the terms.
                layoutNoConnection.setVisibility(View.VISIBLE);
                avi_progressabout.setVisibility(View.GONE);

            }
        });

    }

    public void btnclose(View view) {
        finish();
    }
}
