/*
 * Shows one image full screen in a zoomable PhotoView, loading it with Picasso from the "image"
 * string extra of the launching Intent.
 */
package saleh.aait.moqawlat.activties;

import android.view.View;

import com.like.view.R;
import com.squareup.picasso.Picasso;

import saleh.aait.moqawlat.base.ParentActivity;

import uk.co.senab.photoview.PhotoView;

public class SingleImageActivity extends ParentActivity {
    @Override
    protected int getLayoutResource() {
        // The layout uses the app's fully qualified R class, because the imported R belongs to
        // another package.
        return saleh.aait.moqawlat.R.layout.activity_single_image;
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
        PhotoView imageView = findViewById(R.id.image);
        // Picasso loads the image asynchronously, so the view stays blank until the download
        // finishes.
        Picasso.with(this).load(getIntent().getStringExtra("image")).into(imageView);

    }

    public void btnclose(View view) {
        finish();
    }
}
