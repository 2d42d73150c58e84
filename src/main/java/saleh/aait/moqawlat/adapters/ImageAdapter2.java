/*
 * Pages URL images into PhotoViews the same way as ImageAdapter, but with no tap handling and with
 * each PhotoView left at its default scale type, so pages only display and zoom.
 */
package saleh.aait.moqawlat.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import uk.co.senab.photoview.PhotoView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ImageAdapter2 extends PagerAdapter {
    private Context context;
    private List<String> pics;
  private   ImageView.ScaleType scaleType;

    public ImageAdapter2(Context context, List<String> pics, ImageView.ScaleType scaleType) {
        this.context = context;
        this.pics = pics;
        this.scaleType=scaleType;
    }

    @Override
    public int getCount() {
        return pics.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {

        PhotoView imageView = new PhotoView(context);
        container.addView(imageView, 0);

            // Picasso loads asynchronously; position is read once here, so the page shows the URL
            // held at that index when the pager created the page.
            Picasso.with(context).load(pics.get(position)).into(imageView);

        return imageView;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The cast holds because every page object this adapter returns is a PhotoView, which
        // extends ImageView.
        container.removeView((ImageView) object);
    }
}
