/*
 * Binds a list of chat summaries to card_chats rows: each row shows the other party's name, the
 * last message text and the date, styles the message by its seen flag, loads the avatar with
 * Picasso at 300 by 300, and opens ChatActivity when tapped. The adapter works on the list it is
 * given. InsertAll appends to that list, while removeAll and updateAll replace it with a fresh
 * ArrayList. Each of the three then redraws every row with notifyDataSetChanged.
 */
package saleh.aait.moqawlat.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import saleh.aait.moqawlat.R;
import saleh.aait.moqawlat.activties.ChatActivity;
import saleh.aait.moqawlat.models.ModelChats2;

public class RecyclerAdapterChats extends RecyclerView.Adapter<RecyclerAdapterChats.ViewHolder> {

    /**
     * Starts as an empty ArrayList, but the constructor replaces it with the caller's list.
     * Appends through InsertAll therefore change the caller's list too, until removeAll or
     * updateAll swap in a new one.
     */
    List<ModelChats2> list = new ArrayList<>();
    private LayoutInflater mInflater;
    Context context;
    /**
     * Fixed for the whole adapter and passed unchanged to ChatActivity as the "type" extra on
     * every row click.
     */
    String type;

    public RecyclerAdapterChats(Context context, List<ModelChats2> list,String type) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.type = type;
        this.list = list;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.card_chats, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        holder.textName.setText(list.get(position).getName());
        holder.textMsg.setText(list.get(position).getContent());
        holder.textDate.setText(list.get(position).getDate());
        // Only the exact string "false" marks an unread message and gives it bold black text. Any
        // other value gets the normal style, and a null seen value throws here.
        if (list.get(position).getSeen().equals("false")){
            holder.textMsg.setTypeface(null, Typeface.BOLD);
            holder.textMsg.setTextColor(context.getResources().getColor(R.color.black));

        } else {
            holder.textMsg.setTypeface(null, Typeface.NORMAL);
            holder.textMsg.setTextColor(context.getResources().getColor(R.color.gray));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's name goes out as senderName and its second user id as senderID,
                // alongside the adapter-wide type.
                Intent intent = new Intent(context, ChatActivity.class);
                intent.putExtra("type", type);
                intent.putExtra("senderName", list.get(position).getName());
                intent.putExtra("senderID", list.get(position).getSeconduser_id());
                context.startActivity(intent);

            }
        });

        Picasso.with(context)
                .load(list.get(position).getAvatar())
                .resize(300, 300)
                .into(holder.imageView);

    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textName;
        TextView textMsg;
        TextView textDate;
        ImageView imageView;

        ViewHolder(View itemView) {
            super(itemView);
            textName = itemView.findViewById(R.id.text_name);
            textMsg = itemView.findViewById(R.id.text_msg);
            textDate = itemView.findViewById(R.id.text_date);
            imageView = itemView.findViewById(R.id.image);

        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Appends to the current list instead of replacing it, so calling it twice with the same data
     * shows each chat twice.
     */
    public void InsertAll(List<ModelChats2> list2) {
        list.addAll(list2);
        notifyDataSetChanged();
    }


    public void removeAll() {
        list = new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * Copies listUpdated into a new ArrayList, so later changes to the passed list do not reach
     * the adapter.
     */
    public void updateAll(List<ModelChats2> listUpdated) {
        list = new ArrayList<>();
        list.addAll(listUpdated);
        notifyDataSetChanged();


    }
}
