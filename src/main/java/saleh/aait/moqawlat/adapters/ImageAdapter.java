/*
 * Feeds a ViewPager with one zoomable PhotoView per image URL, loaded through Picasso. Tapping a
 * page opens ImageViewActivity with the whole URL list and the tapped index, so the viewer can
 * start on the same picture. The pager creates and removes pages on demand, and each page view is
 * also its own key object.
 */
package saleh.aait.moqawlat.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import uk.co.senab.photoview.PhotoView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import saleh.aait.moqawlat.activties.ImageViewActivity;

public class ImageAdapter extends PagerAdapter {
    private Context context;
    private List<String> pics;
  private   ImageView.ScaleType scaleType;


    public ImageAdapter(Context context, List<String> pics,ImageView.ScaleType scaleType) {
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
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Inserting at index 0 works because the pager finds pages through isViewFromObject, not
        // by child order.
        container.addView(imageView, 0);

            Picasso.with(context).load(pics.get(position)).into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i=new Intent(context, ImageViewActivity.class);
                    // The cast needs the list given to the constructor to be an ArrayList; any
                    // other List type fails with ClassCastException when the page is tapped, not
                    // when the adapter is built.
                    i.putStringArrayListExtra("images", (ArrayList<String>) pics);
                    i.putExtra("position",position);
                    context.startActivity(i);
                }
            });

        return imageView;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((ImageView) object);
    }
}
