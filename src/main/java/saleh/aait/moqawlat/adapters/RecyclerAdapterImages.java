/*
 * Shows a grid of image URLs. Each cell loads its URL into a 300 by 300 thumbnail. A tap starts
 * ImageViewActivity with the whole list and the index of the tapped cell, so the viewer gets every
 * image and not just the one that was tapped.
 */
package saleh.aait.moqawlat.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import saleh.aait.moqawlat.R;
import saleh.aait.moqawlat.activties.ImageViewActivity;

/**
 * Grid of image URLs. A tap opens the full-screen viewer on that image.
 */
public class RecyclerAdapterImages extends RecyclerView.Adapter<RecyclerAdapterImages.ViewHolder> {

    /**
     * Read by position on each bind and copied into the intent on each tap.
     */
    List<String> list;
    private LayoutInflater mInflater;
    Context context;

    public RecyclerAdapterImages(Context context, List<String> list) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.card_image, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Picasso downscales every image to 300 by 300 pixels before it is shown in the cell.
        Picasso.with(context).load(list.get(position)).resize(300, 300).into(holder.image);
        // The listener is set on the ImageView, not the whole row, so only a tap on the image
        // itself opens the viewer.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ImageViewActivity.class);
                // putStringArrayListExtra needs an ArrayList, and the field is declared as a List,
                // so the contents are copied into a new ArrayList here.
                intent.putStringArrayListExtra("images", new ArrayList<>(list));
                // Zero-based: tapping the third cell sends 2.
                intent.putExtra("position", position);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
        }
    }
}
