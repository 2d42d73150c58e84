/*
 * Shows a list of image Uris as thumbnails and passes taps on each row's cancel view to a listener
 * the owner sets. The adapter keeps the caller's list by reference, so remove() changes that same
 * list and then redraws every row.
 */
package saleh.aait.moqawlat.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

import saleh.aait.moqawlat.R;

public class RecyclerGalleryImages extends RecyclerView.Adapter<RecyclerGalleryImages.ViewHolder> {
    List<Uri> list;
    private LayoutInflater mInflater;

    Context context;

    public RecyclerGalleryImages(Context context, List<Uri> list) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.card_gallery_image, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Picasso loads the Uri in the background and scales the decoded bitmap to 300 by 300
        // pixels before setting it, which keeps the memory used per row bounded.
        Picasso.with(context)
                .load(list.get(position))
                .resize(300, 300)
                .into(holder.image);

    }


    @Override
    public int getItemCount() {

        return list.size();
    }

    /**
     * Returns the Uri at that index in its string form.
     */
    String getItem(int id) {
        return String.valueOf(list.get(id));
    }

    public ItemClickListener mClickListener;

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    /**
     * Removes by index, which shifts every later item down by one; the full refresh rebinds all
     * rows so their positions stay in step with the list.
     */
    public void remove(int id) {
        list.remove(id);
        notifyDataSetChanged();
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView image, cancel;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            cancel = itemView.findViewById(R.id.image_cancel);
            cancel.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // Only the cancel view has this handler; getAdapterPosition() can be NO_POSITION (-1)
            // when the row is no longer bound.
            if (mClickListener != null)
                mClickListener.onItemClick(view, getAdapterPosition());
        }

    }


}
