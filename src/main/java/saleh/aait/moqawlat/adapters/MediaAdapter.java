/*
 * Shows a list of media URLs that all share one media type, given once to the constructor. Each
 * row shows either an image thumbnail or a text label, depending on that type. onBindViewHolder
 * reads the type and the URL at the row's position, shows one of the two views, and attaches the
 * tap action. An image tap starts SingleImageActivity with the URL, and any other tap passes the
 * URL to Util.openUrl.
 */
package saleh.aait.moqawlat.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import saleh.aait.moqawlat.R;
import saleh.aait.moqawlat.Utils.Util;
import saleh.aait.moqawlat.activties.SingleImageActivity;

/**
 * The media of a chat message (type image, video or audio): an image shows and opens full screen;
 * a video or voice note shows its label and opens its URL to play.
 */
public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    Context context;
    /**
     * Read by position only; the adapter never changes it, so the caller must call notify methods
     * after editing it.
     */
    ArrayList<String> list;
    /**
     * Compared with the exact strings "image" and "video"; any other value is handled as a voice
     * note.
     */
    String type;

    public MediaAdapter(Context context, ArrayList<String> list, String type) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.list = list;
        this.type = type;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.card_media, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String url = list.get(position);
        // The test is case sensitive, so "Image" takes the text branch.
        boolean image = type.equals("image");
        // Both views are set on every bind because holders are recycled: a holder that showed an
        // image may next hold a voice note.
        holder.image.setVisibility(image ? View.VISIBLE : View.GONE);
        holder.text.setVisibility(image ? View.GONE : View.VISIBLE);
        if (image) {
            Picasso.with(context).load(url).resize(300, 300).into(holder.image);
            holder.itemView.setOnClickListener(v -> {
                Intent i = new Intent(context, SingleImageActivity.class);
                i.putExtra("image", url);
                context.startActivity(i);
            });
        } else {
            // Only "video" gets the video label; "audio" or any other non-image type shows the
            // voice note label.
            holder.text.setText(type.equals("video") ? R.string.video : R.string.voice_note);
            // The context must be an Activity, or this cast throws ClassCastException when the row
            // is tapped.
            holder.itemView.setOnClickListener(v -> Util.openUrl((Activity) context, url));
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView text;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            text = itemView.findViewById(R.id.text_media);
        }
    }
}
