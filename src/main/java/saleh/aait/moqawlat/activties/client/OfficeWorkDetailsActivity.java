/*
 * Shows one gallery entry, chosen by the "id" intent extra. init reads the id and the like-overlay
 * views, then initView binds the rest and requests the gallery with the stored client token. A
 * successful reply fills the name and description, a swiping pager with its page indicator, a
 * three-column thumbnail grid and the favourite icon, and only then wires the favourite tap
 * through initFavourate. A successful favourite request flips the local isFavourate flag, swaps
 * the icon, tints and animates the overlay heart, and plays a sound. modelGallery, kept from the
 * load, also feeds the chat hand-off in contactWithOffice.
 */
package saleh.aait.moqawlat.activties.client;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.pixelcan.inkpageindicator.InkPageIndicator;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import saleh.aait.moqawlat.GlobalVariables;
import saleh.aait.moqawlat.Network.Client;
import saleh.aait.moqawlat.Network.Service;
import saleh.aait.moqawlat.R;
import saleh.aait.moqawlat.activties.ChatActivity;
import saleh.aait.moqawlat.adapters.ImageAdapter;
import saleh.aait.moqawlat.adapters.RecyclerAdapterImages;
import saleh.aait.moqawlat.base.ParentActivity;
import saleh.aait.moqawlat.models.ModelCats;
import saleh.aait.moqawlat.models.ModelGallery;

public class OfficeWorkDetailsActivity extends ParentActivity {

    /**
     * Gallery id from the launching intent. It is sent with both the load request and every
     * favourite request.
     */
    String id;
    ViewPager viewPager;
    RecyclerView recyclerView;
    RecyclerAdapterImages adapter;
    GlobalVariables globalVariables;
    AVLoadingIndicatorView avi_progressabout;
    LinearLayout layoutNoConnection;
    View view;
    TextView textName, textDetails;
    /**
     * Body of the last successful load. It stays null until then, which is why contactWithOffice
     * checks it.
     */
    ModelGallery modelGallery;
    InkPageIndicator indicator;

    ImageView imageFavourite;
    /**
     * Local copy of the server's favourite state. It is seeded from the load reply and flipped
     * after each successful favourite request, and it decides which icon and tint the next success
     * applies.
     */
    boolean isFavourate = false;
    /**
     * Overlay views animated by animatePhotoLike. They are hidden again when the animation set
     * ends.
     */
    View vBgLike;
    ImageView ivLike;
    /**
     * Shared interpolators: decelerate for the grow and fade steps, accelerate for the final
     * shrink of the heart.
     */
    private static final DecelerateInterpolator DECCELERATE_INTERPOLATOR = new DecelerateInterpolator();
    private static final AccelerateInterpolator ACCELERATE_INTERPOLATOR = new AccelerateInterpolator();


    @Override
    protected int getLayoutResource() {
        return R.layout.activity_office_work_details;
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
        // Read before initView, because that method sends it with the gallery request.
        id = getIntent().getStringExtra("id");
        // These must be found before any favourite tap, because the success handler tints and
        // animates them.
        vBgLike = findViewById(R.id.vBgLike);
        ivLike = findViewById(R.id.ivLike);
        initView();
    }

    private void initView() {
        globalVariables = new GlobalVariables(this);
        recyclerView = findViewById(R.id.recyclerView);
        viewPager = findViewById(R.id.viewpager);
        indicator = findViewById(R.id.indicator);
        view = findViewById(R.id.view);
        imageFavourite = findViewById(R.id.image_favourate);
        textName = findViewById(R.id.text_office_name);
        textDetails = findViewById(R.id.text_other_details);
        // layoutNoConnection is looked up inside the "view" container, so in the layout it must
        // sit inside R.id.view.
        layoutNoConnection = view.findViewById(R.id.layoutNoConnection);
        avi_progressabout = findViewById(R.id.avi_progressabout);
        // The spinner is shown before the request. It is hidden on every callback path: after the
        // try block on success, in the HTTP-error branch, and in onFailure.
        avi_progressabout.setVisibility(View.VISIBLE);

        Service service = Client.getClient().create(Service.class);
        // The request carries the token as a Bearer value together with the gallery id. enqueue
        // runs it asynchronously and delivers the result to the callback below.
        Call<ModelGallery> call = service.gallery("Bearer " + globalVariables.ClientToken, id);
        call.enqueue(new Callback<ModelGallery>() {
            @Override
            public void onResponse(Call<ModelGallery> call, Response<ModelGallery> response) {
                // HTTP success alone is not enough: the body's key must also be "success",
                // otherwise the server's msg is toasted.
                if (response.isSuccessful()) {
                    try {
                        if (response.body().getKey().equals("success")) {
                            layoutNoConnection.setVisibility(View.GONE);
                            modelGallery = response.body();
                            textName.setText(response.body().getData().getName());
                            textDetails.setText(response.body().getData().getDescription());

                            // The favourite state arrives as a string compared with "true". Any
                            // other value, including "false", gives the empty icon and sets
                            // isFavourate to false.
                            if (response.body().getData().getInfavorites().equals("true")) {
                                imageFavourite.setImageDrawable(getResources().getDrawable(R.drawable.like_button));
                                isFavourate = true;
                            } else {
                                imageFavourite.setImageDrawable(getResources().getDrawable(R.drawable.like_buttonnn));
                                isFavourate = false;
                            }

                            // The tap handler is attached only after a successful load, so taps
                            // before that, or after a failed load, do nothing.
                            initFavourate();
                            // The same image list feeds both the pager, whose pages are scaled
                            // with FIT_XY, and the grid adapter below.
                            ImageAdapter imageAdapter = new ImageAdapter(OfficeWorkDetailsActivity.this, modelGallery.getData().getImages(), ImageView.ScaleType.FIT_XY);
                            viewPager.setAdapter(imageAdapter);
                            indicator.setViewPager(viewPager);

                            recyclerView.setLayoutManager(new GridLayoutManager(OfficeWorkDetailsActivity.this, 3));
                            adapter = new RecyclerAdapterImages(OfficeWorkDetailsActivity.this, response.body().getData().getImages());
                            recyclerView.setAdapter(adapter);
                        } else
                            showLongToast(view, response.body().getMsg());

                    } catch (Exception e) {
                        // Any exception thrown while reading the body, such as a null body or
                        // field, is only logged. The spinner is still hidden on the next line,
                        // because that line sits outside the try.
                        e.printStackTrace();
                    }

                    avi_progressabout.setVisibility(View.GONE);
                } else {
                    showLongToast(view, getResources().getString(R.string.connection_error));
                    avi_progressabout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<ModelGallery> call, Throwable t) {
                // A transport failure, meaning no HTTP reply at all, shows the no-connection
                // layout instead of a toast.
                layoutNoConnection.setVisibility(View.VISIBLE);
                avi_progressabout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Each tap sends the same favoriteGallery request with no add or remove flag, and the result
     * is worked out locally from isFavourate. Each successful reply flips the flag exactly once.
     */
    private void initFavourate() {
        imageFavourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Service service = Client.getClient().create(Service.class);
                Call<ModelCats> call = service.favoriteGallery("Bearer " + globalVariables.ClientToken, id);

                call.enqueue(new Callback<ModelCats>() {
                    @Override
                    public void onResponse(Call<ModelCats> call, Response<ModelCats> response) {
                        if (response.isSuccessful()) {
                            try {
                                if (response.body().getKey().equals("success")) {
                                    // The server message is toasted first, and then the local
                                    // state flips.
                                    showLongToast(view, response.body().getMsg());

                                    // Example: if isFavourate is false, it becomes true, the
                                    // filled icon is shown and the heart is tinted colorPrimary.
                                    // The next success sets it back to false, with the empty icon
                                    // and a white tint. Both branches run the same animation and
                                    // sound.
                                    if (!isFavourate) {
                                        isFavourate = true;
                                        imageFavourite.setImageDrawable(getResources().getDrawable(R.drawable.like_button));
                                        // MULTIPLY multiplies the heart's pixels by the colour, so
                                        // the tint shows most on the light areas of the drawable.
                                        ivLike.setColorFilter(ContextCompat.getColor(OfficeWorkDetailsActivity.this, R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
                                        animatePhotoLike();
                                        sound();
                                    } else if (isFavourate) {
                                        isFavourate = false;
                                        imageFavourite.setImageDrawable(getResources().getDrawable(R.drawable.like_buttonnn));
                                        ivLike.setColorFilter(ContextCompat.getColor(OfficeWorkDetailsActivity.this, R.color.white), PorterDuff.Mode.MULTIPLY);
                                        animatePhotoLike();
                                        sound();

                                    }

                                } else {
                                    showLongToast(view, response.body().getMsg());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            showLongToast(view, getResources().getString(R.string.connection_error));
                        }
                    }

                    @Override
                    public void onFailure(Call<ModelCats> call, Throwable t) {
                        showLongToast(view, getResources().getString(R.string.connection_error));
                        // Logs the throwable, serialized to JSON with Gson, under the tag
                        // "throwable".
                        Log.e("throwable", new Gson().toJson(t));
                    }
                });
            }
        });
    }


    /**
     * Finishes the activity and returns to whichever screen started it.
     */
    public void btnclose(View v) {
        finish();
    }

    /**
     * Reads modelGallery, which is set only by a successful load (before that a tap does nothing).
     * The provider name and id are passed to ChatActivity as senderName and senderID, with type
     * "user".
     */
    public void contactWithOffice(View view) {
        if (modelGallery == null) return;
        Intent intent = new Intent(OfficeWorkDetailsActivity.this, ChatActivity.class);
        intent.putExtra("type", "user");
        intent.putExtra("senderName", modelGallery.getData().getProvider_name());
        intent.putExtra("senderID", modelGallery.getData().getProvider_id());
        startActivity(intent);
    }

    /**
     * Plays a burst on the overlay. The heart and its background start at 10% size. The background
     * grows to full size in 200 ms and fades out from 150 ms to 350 ms. The heart grows for 300
     * ms, then shrinks to nothing from 300 ms to 600 ms. When the whole set ends, after about 600
     * ms, both views are hidden again.
     */
    private void animatePhotoLike() {
        vBgLike.setVisibility(View.VISIBLE);
        ivLike.setVisibility(View.VISIBLE);
        vBgLike.setScaleY(0.1f);
        vBgLike.setScaleX(0.1f);
        // Alpha is reset to 1 because the previous run faded the background to 0.
        vBgLike.setAlpha(1f);
        ivLike.setScaleY(0.1f);
        ivLike.setScaleX(0.1f);

        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator bgScaleYAnim = ObjectAnimator.ofFloat(vBgLike, "scaleY", 0.1f, 1f);
        bgScaleYAnim.setDuration(200);
        bgScaleYAnim.setInterpolator(DECCELERATE_INTERPOLATOR);

        ObjectAnimator bgScaleXAnim = ObjectAnimator.ofFloat(vBgLike, "scaleX", 0.1f, 1f);
        bgScaleXAnim.setDuration(200);
        bgScaleXAnim.setInterpolator(DECCELERATE_INTERPOLATOR);

        ObjectAnimator bgAlphaAnim = ObjectAnimator.ofFloat(vBgLike, "alpha", 1f, 0f);
        bgAlphaAnim.setDuration(200);
        bgAlphaAnim.setStartDelay(150);
        bgAlphaAnim.setInterpolator(DECCELERATE_INTERPOLATOR);

        ObjectAnimator imgScaleUpYAnim = ObjectAnimator.ofFloat(ivLike, "scaleY", 0.1f, 1f);
        imgScaleUpYAnim.setDuration(300);
        imgScaleUpYAnim.setInterpolator(DECCELERATE_INTERPOLATOR);
        ObjectAnimator imgScaleUpXAnim = ObjectAnimator.ofFloat(ivLike, "scaleX", 0.1f, 1f);
        imgScaleUpXAnim.setDuration(300);
        imgScaleUpXAnim.setInterpolator(DECCELERATE_INTERPOLATOR);

        ObjectAnimator imgScaleDownYAnim = ObjectAnimator.ofFloat(ivLike, "scaleY", 1f, 0f);
        imgScaleDownYAnim.setDuration(300);
        imgScaleDownYAnim.setInterpolator(ACCELERATE_INTERPOLATOR);
        ObjectAnimator imgScaleDownXAnim = ObjectAnimator.ofFloat(ivLike, "scaleX", 1f, 0f);
        imgScaleDownXAnim.setDuration(300);
        imgScaleDownXAnim.setInterpolator(ACCELERATE_INTERPOLATOR);

        animatorSet.playTogether(
                bgScaleYAnim,
                bgScaleXAnim,
                bgAlphaAnim,
                imgScaleUpYAnim,
                imgScaleUpXAnim
        );
        // The shrink is chained after the Y scale-up only. Both scale-ups last 300 ms, so the X
        // and Y shrinks still start in step.
        animatorSet.play(imgScaleDownYAnim).with(imgScaleDownXAnim).after(imgScaleUpYAnim);

        // The set's onAnimationEnd fires once all child animators have finished, which means after
        // the shrink.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                resetLikeAnimationState();
            }
        });

        animatorSet.start();
    }

    private void resetLikeAnimationState() {
        vBgLike.setVisibility(View.GONE);
        ivLike.setVisibility(View.GONE);
    }

    /**
     * Creates a MediaPlayer for the raw like sound on each call and starts it. Any exception while
     * starting is logged and ignored.
     */
    private void sound() {
        MediaPlayer mp = MediaPlayer.create(this, R.raw.like_sound);
        try {
            if (mp.isPlaying()) {
                mp.stop();
                mp.release();
                mp = MediaPlayer.create(this, R.raw.like_sound);
            }
            mp.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
