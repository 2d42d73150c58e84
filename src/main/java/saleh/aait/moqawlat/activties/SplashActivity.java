/*
 * Runs the splash sequence: the logo animates, a shine animation plays after 1.5 seconds, and
 * after another 1.5 seconds the activity opens the role selection screen and finishes itself. It
 * has no user input.
 */
package saleh.aait.moqawlat.activties;

import android.content.Intent;
import android.os.Handler;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import saleh.aait.moqawlat.R;
import saleh.aait.moqawlat.base.ParentActivity;

public class SplashActivity extends ParentActivity {

    ImageView imageSplash;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_splash;
    }

    @Override
    protected boolean isFullScreen() {
        return true;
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

        imageSplash = findViewById(R.id.image);

        imageSplash.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_splash));
        // The delays are chained rather than both set from here, so the switch happens 1500 + 1500
        // = 3000 ms after init.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                imageSplash.startAnimation(AnimationUtils.loadAnimation(SplashActivity.this, R.anim.anim_shine));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(SplashActivity.this, SelectTypeActivity.class);
                        // CLEAR_TOP removes any activities above an existing SelectTypeActivity,
                        // and finish() keeps Back from returning to the splash.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                }, 1500);

            }
        }, 1500);

    }


}
