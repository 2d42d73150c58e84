/*
 * Shows one supplier's profile and products to a signed-in client, fetching them from the server
 * every time the screen resumes. init reads the supplier id and title from the launching intent
 * and finds the views the request needs. onResume calls initView, which sends the request with the
 * client token. On a "success" key it fills the header, rating and product grid, then wires the
 * sort, rate, comment and info-toggle handlers. modelProvidersDetails keeps the last successful
 * response for the tap handlers, and a rating sent from the dialog updates the header rating in
 * place without a reload.
 */
package saleh.aait.moqawlat.activties.client;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.aakira.expandablelayout.ExpandableLayoutListenerAdapter;
import com.github.aakira.expandablelayout.ExpandableLinearLayout;
import com.github.aakira.expandablelayout.Utils;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.wang.avi.AVLoadingIndicatorView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import saleh.aait.moqawlat.GlobalVariables;
import saleh.aait.moqawlat.Network.Client;
import saleh.aait.moqawlat.Network.Service;
import saleh.aait.moqawlat.R;
import saleh.aait.moqawlat.activties.ChatActivity;
import saleh.aait.moqawlat.activties.CommentsActivity;
import saleh.aait.moqawlat.activties.SingleImageActivity;
import saleh.aait.moqawlat.adapters.RecyclerAdapterProducats;
import saleh.aait.moqawlat.base.ParentActivity;
import saleh.aait.moqawlat.models.ModelProvidersDetails;
import saleh.aait.moqawlat.models.ModelRating;

public class SupplierDetailsActivity extends ParentActivity {

    View view;
    GlobalVariables globalVariables;
    TextView title;
    AVLoadingIndicatorView avi_progressabout;
    LinearLayout layoutNoConnection, layoutInfo, layoutNoData;
    TextView textName, textPhone, TextLocation, textRatingNum, textDescription, textAddRate, textAddComment;
    RatingBar ratingBar;
    RecyclerView recyclerView;
    ImageView imageSort1, imageSort2, image;
    RecyclerAdapterProducats adapter;
    /**
     * Star value picked in the rating dialog, kept as text because it is sent to the server as is;
     * reset to "0" whenever the dialog opens, so an untouched bar sends "0".
     */
    String rate = "0";
    int imageShow = 0;
    /**
     * Last successful supplier response; null until a load succeeds and replaced on each resume.
     * The phone, avatar, comment and chat handlers read it at tap time, and the product adapter is
     * built from it.
     */
    ModelProvidersDetails modelProvidersDetails;
    /**
     * Supplier id from the intent extra "id", sent with both the details request and the rating
     * request.
     */
    String providerID;
    TextView textShowImage;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_supplier_details;
    }

    @Override
    protected void init() {
        // The spinner and the no-connection and no-data layouts found here are used by initView's
        // callbacks without being looked up again.
        providerID = getIntent().getStringExtra("id");
        title = findViewById(R.id.title);
        title.setText(getIntent().getStringExtra("title"));
        textAddRate = findViewById(R.id.text_add_rate);
        textAddComment = findViewById(R.id.text_add_comment);
        avi_progressabout = findViewById(R.id.avi_progressabout);
        layoutNoConnection = findViewById(R.id.layout_no_connection);
        layoutNoData = findViewById(R.id.layout_no_data);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the supplier after returning from comments or chat,
        // and binds all the click handlers again.
        initView();
    }

    private void initView() {

        // Supplies ClientToken, sent as a Bearer token with each request on this screen.
        globalVariables = new GlobalVariables(this);
        view = findViewById(R.id.view);
        image = findViewById(R.id.image);
        textName = findViewById(R.id.text_office_name);
        textPhone = findViewById(R.id.text_office_phone);
        TextLocation = findViewById(R.id.text_office_location);
        textRatingNum = findViewById(R.id.text_rating_number);
        textDescription = findViewById(R.id.text_description);
        ratingBar = findViewById(R.id.rating_bar);
        // Display only; the client rates through the dialog opened by text_add_rate.
        ratingBar.setIsIndicator(true);


        // Shown before the request and hidden in every outcome: success, unsuccessful status and
        // failure.
        avi_progressabout.setVisibility(View.VISIBLE);
        Client.getClient().create(Service.class).supplier("Bearer " + globalVariables.ClientToken, providerID).
                enqueue(new Callback<ModelProvidersDetails>() {
                    @Override
                    public void onResponse(Call<ModelProvidersDetails> call, Response<ModelProvidersDetails> response) {
                        // A non-2xx status only shows a toast and leaves the no-connection layout
                        // unchanged; only onFailure shows it.
                        if (response.isSuccessful()) {
                            layoutNoConnection.setVisibility(View.GONE);
                            try {
                                // Any exception while filling the screen, such as a null body or
                                // field, is caught and printed. The screen is then left partly
                                // filled, and the spinner is still hidden after the try.
                                if (response.body().getKey().equals("success")) {
                                    modelProvidersDetails = response.body();
                                    // An empty product list shows the no-data layout, but the
                                    // supplier header below is still filled.
                                    if (response.body().getData().getProducts().isEmpty()) {
                                        layoutNoData.setVisibility(View.VISIBLE);
                                    } else {
                                        layoutNoData.setVisibility(View.GONE);
                                    }

                                    textName.setText(response.body().getData().getSupplier().getName());
                                    textPhone.setText(response.body().getData().getSupplier().getPhone());
                                    textPhone.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
                                            // ACTION_DIAL only opens the dialer with the number
                                            // filled in, so no call permission is needed.
                                            phoneIntent.setData(Uri.parse("tel:" + modelProvidersDetails.getData().getSupplier().getPhone()));
                                            startActivity(phoneIntent);
                                        }
                                    });
                                    TextLocation.setText(response.body().getData().getSupplier().getAddress());
                                    textDescription.setText(response.body().getData().getSupplier().getAbout_us());
                                    textRatingNum.setText(response.body().getData().getSupplier().getNum_rating());

                                    // Compared as text, so only the exact string "0" hides the
                                    // bar. A successful rating from the dialog makes it visible
                                    // again.
                                    if (response.body().getData().getSupplier().getNum_rating().equals("0"))
                                        ratingBar.setVisibility(View.GONE);

                                    // The flag arrives as text; rate and comment are offered only
                                    // when it is exactly "true".
                                    if (response.body().getData().getHaveFinishedOrder().equals("true")) {
                                        textAddRate.setVisibility(View.VISIBLE);
                                        textAddComment.setVisibility(View.VISIBLE);
                                    } else {
                                        textAddRate.setVisibility(View.GONE);
                                        textAddComment.setVisibility(View.GONE);
                                    }

                                    // Float.valueOf throws on a rate that is not numeric. The
                                    // catch below then skips the avatar, grid and every handler
                                    // bound after this point.
                                    ratingBar.setRating(Float.valueOf(response.body().getData().getSupplier().getRate()));

                                    // The avatar is scaled to 300 x 300 pixels before it is shown.
                                    Picasso.with(SupplierDetailsActivity.this)
                                            .load(response.body().getData().getSupplier().getAvatar())
                                            .resize(300, 300)
                                            .into(image);
                                    image.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(SupplierDetailsActivity.this, SingleImageActivity.class);
                                            intent.putExtra("image", modelProvidersDetails.getData().getSupplier().getAvatar());
                                            startActivity(intent);
                                        }
                                    });
                                    // The grid starts as one column with adapter type 1, the same
                                    // layout a tap on image_sort1 gives. The handlers are bound
                                    // only here, after a successful load.
                                    initRecyclerView(1, 1);
                                    RecyclerSort();
                                    addrate();
                                    addComment();
                                    showImageToggle();

                                } else {
                                    showLongToast(view, response.body().getMsg());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            showLongToast(view, getResources().getString(R.string.connection_error));
                        }
                        avi_progressabout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<ModelProvidersDetails> call, Throwable t) {
                        layoutNoConnection.setVisibility(View.VISIBLE);
                        avi_progressabout.setVisibility(View.GONE);
                        // The Throwable is logged as JSON produced by Gson.
                        Log.e("throwable", new Gson().toJson(t));
                    }
                });
    }

    /**
     * Each call builds a new GridLayoutManager with spanCount columns and a new adapter over
     * modelProvidersDetails. It must run after that field is set, and the adapter is passed the
     * type unchanged.
     */
    private void initRecyclerView(int spanCount, int type) {
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, spanCount));
        adapter = new RecyclerAdapterProducats(this, modelProvidersDetails, type);
        recyclerView.setAdapter(adapter);
    }

    /**
     * image_sort1 selects one column with type 1 and image_sort2 selects two columns with type 2.
     * Each tap swaps both icons' drawables to mark the chosen layout.
     */
    private void RecyclerSort() {
        imageSort1 = findViewById(R.id.image_sort1);
        imageSort2 = findViewById(R.id.image_sort2);
        imageSort1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageSort1.setImageDrawable(getResources().getDrawable(R.drawable.listicon));
                imageSort2.setImageDrawable(getResources().getDrawable(R.drawable.dots_menu));
                initRecyclerView(1, 1);
            }
        });
        imageSort2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageSort1.setImageDrawable(getResources().getDrawable(R.drawable.list_with_dots_wh));
                imageSort2.setImageDrawable(getResources().getDrawable(R.drawable.dots_menu_green));
                initRecyclerView(2, 2);
            }
        });
    }

    private void addrate() {
        textAddRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cleared per dialog, so a value from an earlier dialog is never sent again.
                rate = "0";
                final Dialog dialog = new Dialog(SupplierDetailsActivity.this);
                // Fully transparent, so only the dialog layout's own background shows.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.dialog_rate);
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
                TextView textRate = dialog.findViewById(R.id.text_rate);
                TextView textCancel = dialog.findViewById(R.id.text_cancel);
                RatingBar dialogRatingBar = dialog.findViewById(R.id.rating_bar);

                dialogRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                    @Override
                    public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                        // v is the new star count; String.valueOf turns, for example, 3.5f into
                        // "3.5" and 4f into "4.0".
                        rate = String.valueOf(v);
                    }
                });
                textRate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        avi_progressabout.setVisibility(View.VISIBLE);
                        // The dialog stays open on an error or a non-success key, so the client
                        // can send again; it closes only on success.
                        Client.getClient().create(Service.class).rating("Bearer " + globalVariables.ClientToken,
                                providerID, rate).
                                enqueue(new Callback<ModelRating>() {
                                    @Override
                                    public void onResponse(Call<ModelRating> call, Response<ModelRating> response) {
                                        if (response.isSuccessful()) {
                                            try {
                                                if (response.body().getKey().equals("success")) {
                                                    dialog.cancel();
                                                    showLongToast(view, response.body().getData().getMsg());
                                                    // The header bar and count are updated from the
                                                    // server's reply rather than by reloading the
                                                    // supplier.
                                                    ratingBar.setRating(Float.valueOf(response.body().getData().getRate()));
                                                    ratingBar.setVisibility(View.VISIBLE);
                                                    // The bar may have been hidden by a count of "0", so
                                                    // it is shown again here.
                                                    textRatingNum.setText(response.body().getData().getNum_rating());
                                                } else {
                                                    showLongToast(view, response.body().getMsg());
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            showLongToast(view, getResources().getString(R.string.connection_error));
                                        }
                                        avi_progressabout.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onFailure(Call<ModelRating> call, Throwable t) {
                                        showLongToast(view, getResources().getString(R.string.connection_error));
                                        avi_progressabout.setVisibility(View.GONE);
                                    }
                                });
                    }
                });
                textCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
            }
        });
    }

    private void addComment() {
        textAddComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SupplierDetailsActivity.this, CommentsActivity.class);
                // Sends the supplier id from the loaded response rather than providerID.
                intent.putExtra("id", modelProvidersDetails.getData().getSupplier().getId());
                startActivity(intent);
            }
        });
    }

    /**
     * Tapping layout_info expands or collapses the info section. The listener rotates the arrow
     * and swaps the label before each change, so arrow and text follow the layout's state.
     */
    private void showImageToggle() {
        final ExpandableLinearLayout expandableLayout = findViewById(R.id.expandableLayout);
        ImageView image_down = findViewById(R.id.image_down);
        RelativeLayout layoutToggle = findViewById(R.id.layout_info);
        TextView textInfo = findViewById(R.id.text_info);
        layoutToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandableLayout.toggle();
            }
        });

        expandableLayout.setListener(new ExpandableLayoutListenerAdapter() {
            @Override
            public void onPreOpen() {
                // Arrow turns from 0 to 180 degrees on open and back on close, and the label
                // switches between hide and show.
                createRotateAnimator(image_down, 0f, 180f).start();
                textInfo.setText(getString(R.string.hide_info));
            }

            @Override
            public void onPreClose() {
                createRotateAnimator(image_down, 180f, 0f).start();
                textInfo.setText(getString(R.string.show_info));
            }
        });
    }

    public ObjectAnimator createRotateAnimator(final View target, final float from, final float to) {
        // Animates the view's rotation property between the two angles over 300 ms at constant
        // speed. The caller must call start.
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "rotation", from, to);
        animator.setDuration(300);
        animator.setInterpolator(Utils.createInterpolator(Utils.LINEAR_INTERPOLATOR));
        return animator;
    }

    /**
     * Takes a View, the signature that an android:onClick layout attribute needs.
     */
    public void btnclose(View view) {
        finish();
    }

    /**
     * Needs modelProvidersDetails from a successful load; it is null until then, and a tap does
     * nothing.
     */
    public void btnGotoChat(View view) {
        // Without a loaded supplier there is no name or id to send, so the tap is ignored.
        if (modelProvidersDetails == null) return;
        Intent intent = new Intent(this, ChatActivity.class);
        // The name and id sent next are the supplier's, taken from the stored response.
        intent.putExtra("type", "user");
        intent.putExtra("senderName", modelProvidersDetails.getData().getSupplier().getName());
        intent.putExtra("senderID", modelProvidersDetails.getData().getSupplier().getId());
        startActivity(intent);

    }


    /**
     * These answer ParentActivity's setup hooks; each returns false.
     */
    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected boolean hideInputeType() {
        return false;
    }

    @Override
    protected boolean isEnableBack() {
        return false;
    }


}
