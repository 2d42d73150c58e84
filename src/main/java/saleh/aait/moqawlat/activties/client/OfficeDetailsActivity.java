/*
 * Shows one provider's profile (name, phone, address, description, rating, avatar and a gallery of
 * works), loaded from the server by the provider id passed in the intent. Each onResume repeats
 * the request. A successful reply is stored in modelProvidersDetails, which the phone, avatar,
 * comments and chat handlers and the gallery adapter read later, and only then are the sort,
 * rating, comment and info-toggle listeners attached. Rating goes through a dialog that posts the
 * chosen value and updates the header rating in place without reloading the profile. Rating and
 * comments are offered only when the server reports a finished order with this provider.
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
import saleh.aait.moqawlat.adapters.RecyclerAdapterOfficeWorks;
import saleh.aait.moqawlat.base.ParentActivity;
import saleh.aait.moqawlat.models.ModelProvidersDetails;
import saleh.aait.moqawlat.models.ModelRating;

public class OfficeDetailsActivity extends ParentActivity {
    RatingBar ratingBar;
    ImageView image,imageSort1,imageSort2;
    TextView title,textName,textPhone,TextLocation,textDescription,textAddRate,
            textAddComment,textRatingNum;
    RecyclerView recyclerView;
    RecyclerAdapterOfficeWorks adapter;
    GlobalVariables globalVariables;
    /**
     * rate holds the rating dialog's current star value as text; it starts at "0" and is reset to
     * "0" each time the dialog opens.
     */
    String providerID,rate = "0";
    /**
     * Null until the first successful load; click handlers set up after the load read it instead
     * of the response object.
     */
    ModelProvidersDetails modelProvidersDetails;
    LinearLayout layoutNoConnection,layoutNoData;
    View view;
    AVLoadingIndicatorView avi_progress ;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_office_details;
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
    protected boolean hideInputeType() {
        return false;
    }

    @Override
    protected void init() {
        // The provider id is sent with both the details request and the rating request.
        providerID=getIntent().getStringExtra("id");
        title =findViewById(R.id.title);
        title.setText(getIntent().getStringExtra("title"));
        textAddRate=findViewById(R.id.text_add_rate);
        textAddComment=findViewById(R.id.text_add_comment);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume, so the details are fetched again whenever the screen comes back
        // to the front, for example after returning from the comments screen.
        initView();
    }

    private void initView() {
        globalVariables=new GlobalVariables(this);
        view =findViewById(R.id.root_view);
        image=findViewById(R.id.image);
        textName=findViewById(R.id.text_office_name);
        textPhone=findViewById(R.id.text_office_phone);
        TextLocation=findViewById(R.id.text_office_location);
        textDescription=findViewById(R.id.text_description1);
        textRatingNum=findViewById(R.id.text_rating_number);
        ratingBar=findViewById(R.id.rating_bar);
        // Indicator mode makes the header bar read-only; ratings are entered only through the
        // dialog.
        ratingBar.setIsIndicator(true);

        layoutNoConnection =findViewById(R.id.layout_no_connection);
        layoutNoData=findViewById(R.id.layout_no_data);
        // Progress bar.
        avi_progress = findViewById(R.id.avi_progress);
        avi_progress.setVisibility(View.VISIBLE);

        Service service= Client.getClient().create(Service.class);
        Call<ModelProvidersDetails> call=service.supplier("Bearer "+globalVariables.ClientToken,providerID);
        call.enqueue(new Callback<ModelProvidersDetails>() {
            @Override
            public void onResponse(Call<ModelProvidersDetails> call, Response<ModelProvidersDetails> response) {
                if (response.isSuccessful())
                {
                    try {
                        layoutNoConnection.setVisibility(View.GONE);
                        if (response.body().getKey().equals("success"))
                        {
                            // Kept for the click listeners and the adapter, which run after this
                            // callback has returned.
                            modelProvidersDetails=response.body();

                            textName.setText(response.body().getData().getSupplier().getName());
                            textPhone.setText(response.body().getData().getSupplier().getPhone());
                            textPhone.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(Intent.ACTION_DIAL);
                                    // ACTION_DIAL with a tel: URI opens the dialer with the stored
                                    // number filled in, without placing the call.
                                    intent.setData(Uri.parse("tel:" +modelProvidersDetails.getData().
                                            getSupplier().getPhone()  ));
                                    startActivity(intent);
                                }
                            });
                            TextLocation.setText(response.body().getData().getSupplier().getAddress());
                            textDescription.setText(response.body().getData().getSupplier().getAbout_us());
                            textRatingNum.setText(response.body().getData().getSupplier().getNum_rating());
                            // A provider with no ratings yet, num_rating "0", has the bar hidden;
                            // the rating value is still set below, and a later successful rating
                            // makes the bar visible again.
                            if(response.body().getData().getSupplier().getNum_rating().equals("0"))
                            {
                                ratingBar.setVisibility(View.GONE);
                            }
                            // Float.valueOf throws on a non-numeric rate string; the catch below
                            // then swallows it, and the fields and listeners after this line are
                            // left unset.
                            ratingBar.setRating(Float.valueOf(response.body().getData()
                                    .getSupplier().getRate()));

                            // The flag is compared as the string "true", so any other value,
                            // including "True", hides both the rate and comment options.
                            if (response.body().getData().getHaveFinishedOrder().equals("true"))
                            {
                                textAddRate.setVisibility(View.VISIBLE);
                                textAddComment.setVisibility(View.VISIBLE);
                            }else {
                                textAddRate.setVisibility(View.GONE);
                                textAddComment.setVisibility(View.GONE);
                            }

                            // Picasso downloads the avatar asynchronously and scales it to 300 by
                            // 300 pixels before showing it.
                            Picasso.with(OfficeDetailsActivity.this).
                                    load(response.body().getData().getSupplier().
                                            getAvatar()).resize(300,300).into(image);
                            image.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent =new Intent(OfficeDetailsActivity.this,
                                            SingleImageActivity.class);
                                    intent.putExtra("image",modelProvidersDetails.getData()
                                            .getSupplier().getAvatar());
                                    startActivity(intent);
                                }
                            });
                            // The no-data layout tracks the gallery only; the provider fields
                            // above are shown either way.
                            if(modelProvidersDetails.getData().getGalleries().isEmpty())

                            {
                                layoutNoData.setVisibility(View.VISIBLE);

                            }
                            else
                            {
                                layoutNoData.setVisibility(View.GONE);
                            }

                            // Starts as a one-column gallery with adapter type 1, the same layout
                            // the first sort icon selects.
                            initRecyclerView(1,1);

                            // These helpers attach their listeners only here, so none of those
                            // views respond until a load succeeds; since this runs on every
                            // successful load, each setOnClickListener call replaces the previous
                            // listener rather than adding another.
                            RecyclerSort();

                            addrate();

                            addComment();

                            showImageToggle();
                        }
                        else {

                         // A reply whose key is not success shows the server's message; the screen
                         // keeps whatever it showed before.
                         showLongToast(view ,response.body().getMsg());

                        }
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }


                }else {

                    showLongToast(view,getResources().getString(R.string.connection_error));
                }
                // Runs for success, server refusal and HTTP error alike, so the indicator is
                // cleared once per reply.
                avi_progress.setVisibility(View.GONE);

            }

            @Override
            public void onFailure(Call<ModelProvidersDetails> call, Throwable t) {
                layoutNoConnection.setVisibility(View.VISIBLE);
                // Gson serialises the throwable into JSON for the error log; the user sees only
                // the no-connection layout.
                Log.e("throwable",new Gson().toJson(t));
                avi_progress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * span sets the number of grid columns and type is passed to the adapter; the view is looked
     * up again and a fresh adapter is built on every call, so each layout switch rebinds the whole
     * gallery from modelProvidersDetails.
     */
    private void initRecyclerView(int span,int type) {
        recyclerView=findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this,span));
        adapter=new RecyclerAdapterOfficeWorks(this,modelProvidersDetails,type);
        recyclerView.setAdapter(adapter);
    }

    private void RecyclerSort() {
        imageSort1=findViewById(R.id.image_sort1);
        imageSort2=findViewById(R.id.image_sort2);
        imageSort1.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The icons swap to mark which layout is active, then the gallery is rebuilt as
                // one column with adapter type 1.
                imageSort1.setImageDrawable(getResources().getDrawable(R.drawable.listicon));
                imageSort2.setImageDrawable(getResources().getDrawable(R.drawable.dots_menu));
                initRecyclerView(1,1);

            }
        });
        imageSort2.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                imageSort1.setImageDrawable(getResources().getDrawable(R.drawable.list_with_dots_wh));
                imageSort2.setImageDrawable(getResources().getDrawable(R.drawable.dots_menu_green));
                // Two columns with adapter type 2.
                initRecyclerView(2,2);

            }
        });

    }

    private void addrate() {
        textAddRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Reset so a value chosen in an earlier dialog is not sent again; if the user
                // submits without touching the stars, "0" is posted.
                rate = "0";
                // custom dialog
                final Dialog dialog = new Dialog(OfficeDetailsActivity.this);
                // The default dialog background is replaced with a transparent one, so only the
                // dialog layout's own drawing shows.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable
                        (Color.TRANSPARENT));
                dialog.setContentView(R.layout.dialog_rate);
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();

                TextView textRate,textCancel;
                RatingBar rating_bar;

                textRate=dialog.findViewById(R.id.text_rate);
                textCancel=dialog.findViewById(R.id.text_cancel);
                rating_bar=dialog.findViewById(R.id.rating_bar);
                rating_bar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                    @Override
                    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                        // String.valueOf of the float gives text such as "3.5" or "4.0", which is
                        // the value the rating request sends.
                        rate=String.valueOf(rating);
                    }
                });
                textRate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reuses the page's progress indicator while the rating is posted.
                        avi_progress.setVisibility(View.VISIBLE);

                        Service service=Client.getClient().create(Service.class);
                        Call<ModelRating>call=service.rating("Bearer "+ globalVariables.ClientToken,
                                providerID, rate);
                        call.enqueue(new Callback<ModelRating>() {
                            @Override
                            public void onResponse(Call<ModelRating> call, Response<ModelRating> response) {
                                if (response.isSuccessful())
                                {
                                    try
                                    {
                                        if (response.body().getKey().equals("success"))
                                        {
                                            // The dialog closes only on success; on any other
                                            // outcome it stays open so the user can submit again.
                                            dialog.cancel();
                                            showLongToast(view, response.body().getData().getMsg());
                                            // The header bar and count take the server's
                                            // recalculated values, and the bar is made visible
                                            // again in case a zero count had hidden it.
                                            ratingBar.setRating(Float.valueOf(response.body().getData().getRate()));
                                            ratingBar.setVisibility(View.VISIBLE);
                                            textRatingNum.setText(response.body().getData().getNum_rating());

                                        }else {

                                            showLongToast(view, response.body().getMsg());
                                        }

                                    }catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                                else {
                                    showLongToast(view, getResources().getString(R.string.connection_error));

                                }
                                // Cleared for every reply, whether accepted, refused or not
                                // HTTP-successful.
                                avi_progress.setVisibility(View.GONE);
                            }

                            @Override
                            public void onFailure(Call<ModelRating> call, Throwable t) {
                                // A network failure here only shows a message; unlike the details
                                // load, it does not show the no-connection layout.
                                showLongToast(view, getResources().getString(R.string.connection_error));

                                avi_progress.setVisibility(View.GONE);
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
                Intent intent =new Intent(OfficeDetailsActivity.this,
                        CommentsActivity.class);
                // CommentsActivity receives the supplier id from the loaded details under the key
                // id.
                intent.putExtra("id",modelProvidersDetails.getData().getSupplier().getId());
                startActivity(intent);
            }
        });
    }

    private void showImageToggle() {

        final ExpandableLinearLayout expandableLayout = findViewById(R.id.expandableLayout);

        final ImageView image_down=findViewById(R.id.image_down);

        RelativeLayout layout1=findViewById(R.id.layout_info);

        TextView textInfo=findViewById(R.id.text_info);

        layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // toggle opens a closed section and closes an open one; the listener below reacts
                // to both directions.
                expandableLayout.toggle();
            }
        });


        expandableLayout.setListener(new ExpandableLayoutListenerAdapter() {
            @Override
            public void onPreOpen() {
                // The arrow turns half a turn, 0 to 180 degrees, as the section begins to open,
                // and the label switches to the hide text.
                createRotateAnimator(image_down, 0f, 180f).start();
                textInfo.setText(getString(R.string.hide_info));
            }

            @Override
            public void onPreClose() {
                // The reverse rotation, 180 back to 0 degrees, plus the show text, as the section
                // begins to close.
                createRotateAnimator(image_down, 180f, 0f).start();
                textInfo.setText(getString(R.string.show_info));
            }
        });

    }

    public ObjectAnimator createRotateAnimator(final View target, final float from, final float to) {
        // Animates the view's rotation property, in degrees, from from to to over 300 ms at
        // constant speed; the caller must call start.
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "rotation", from, to);
        animator.setDuration(300);
        animator.setInterpolator(Utils.createInterpolator(Utils.LINEAR_INTERPOLATOR));
        return animator;
    }

    /**
     * Takes a View so it can be bound as a click handler; it closes the screen.
     */
    public void btnclose(View view) {
        finish();
    }

    public void GotoChat(View view) {
        // modelProvidersDetails is null until the details have loaded: nothing to open then.
        if (modelProvidersDetails == null) return;
        // Opens the chat with type user, naming the provider as the other party through senderName
        // and senderID.
        Intent intent =new Intent(this,
                ChatActivity.class);
        intent.putExtra("type","user");
        intent.putExtra("senderName",modelProvidersDetails.getData().getSupplier().getName());
        intent.putExtra("senderID",modelProvidersDetails.getData().getSupplier().getId());
        startActivity(intent);
    }
}
