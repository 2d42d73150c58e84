/*
 * Shows the image addresses from the "images" extra in a swipeable pager, scaled to fit the
 * screen, opens on the page named by "position", and closes from its close button.
 */
package saleh.aait.moqawlat.activties;

import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import saleh.aait.moqawlat.R;
import saleh.aait.moqawlat.adapters.ImageAdapter2;
import saleh.aait.moqawlat.base.ParentActivity;

/**
 * The "images" full screen, zoomable, in a pager opened at "position".
 */
public class ImageViewActivity extends ParentActivity {
    @Override
    protected int getLayoutResource() {
        return R.layout.activity_image_view;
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
        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new ImageAdapter2(this, getIntent().getStringArrayListExtra("images"), ImageView.ScaleType.FIT_CENTER));
        // position defaults to 0, the first image; ViewPager clamps an index outside the page
        // range to the nearest valid page.
        viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }

    public void btnclose(View view) {
        finish();
    }
}
