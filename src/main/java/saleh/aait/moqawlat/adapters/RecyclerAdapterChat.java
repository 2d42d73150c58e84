/*
 * Renders chat messages in two layouts chosen by sender. A "you" flag of "true" gives view type 1
 * and card_chat, and "false" gives type 2 and card_chat2. Each row shows the sender's avatar and
 * the date, then either the message text or an image that opens SingleImageActivity with its URL
 * when tapped. The view type is kept in the shared field type, which both getItemViewType and
 * onBindViewHolder write.
 */
package saleh.aait.moqawlat.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import saleh.aait.moqawlat.R;
import saleh.aait.moqawlat.activties.SingleImageActivity;
import saleh.aait.moqawlat.models.ModelChat2;

public class RecyclerAdapterChat extends RecyclerView.Adapter<RecyclerAdapterChat.ViewHolder> {

    List<ModelChat2> list;
    private LayoutInflater mInflater;
    Context context;
    View view;
    /**
     * Starts at 1, so a flag that is neither "true" nor "false" gets type 1 on first use and,
     * after that, whatever the last call left.
     */
    int type = 1;
    List<String> imageList = new ArrayList<>();


    public RecyclerAdapterChat(Context context, List<ModelChat2> list) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.list = list;
    }

    @Override
    public int getItemViewType(int position) {
        if (list.get(position).getYou().equals("true")) {
            type = 1;
        } else if (list.get(position).getYou().equals("false")) {
            type = 2;
        }
        return type;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


        // viewType is the value getItemViewType returned for this row, so 1 and 2 map straight to
        // the two card layouts.
        if (viewType == 1) {

            view = mInflater.inflate(R.layout.card_chat, parent, false);
        } else if (viewType == 2) {
            view = mInflater.inflate(R.layout.card_chat2, parent, false);

        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {


        Picasso.with(context).load(list.get(position).getAvatar()).resize(300, 300).into(holder.userImage);
        holder.textDate.setText(list.get(position).getDate());


        // This only rewrites the shared field; the holder's layout was already fixed when it was
        // created.
        if (list.get(position).getYou().equals("true")) {
            type = 1;
        } else if (list.get(position).getYou().equals("false")) {
            type = 2;
        }

        // Image rows hide the text and show the picture, and text rows do the reverse, because a
        // recycled holder may have shown the other kind.
        if (list.get(position).getType().equals("image")) {
            holder.imageView.setVisibility(View.VISIBLE);
            holder.textMsg.setVisibility(View.GONE);

            Picasso.with(context).load(list.get(position).getContent()).resize(300, 300).into(holder.imageView);

            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent i = new Intent(context, SingleImageActivity.class);
                    // The full-screen view gets the same content URL that was loaded here at 300
                    // by 300.
                    i.putExtra("image", list.get(position).getContent());
                    context.startActivity(i);
                }
            });

        } else if (list.get(position).getType().equals("text")) {
            holder.textMsg.setText(list.get(position).getContent());
            holder.textMsg.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textMsg, textDate;
        ImageView userImage, imageView;


        RelativeLayout relativeLayout;

        ViewHolder(View itemView) {
            super(itemView);

            textMsg = itemView.findViewById(R.id.text_msg);
            textDate = itemView.findViewById(R.id.time_chat);
            userImage = itemView.findViewById(com.like.view.R.id.image);
            imageView = itemView.findViewById(R.id.image_chat);
            relativeLayout = itemView.findViewById(R.id.layout_content);
        }


    }

}
