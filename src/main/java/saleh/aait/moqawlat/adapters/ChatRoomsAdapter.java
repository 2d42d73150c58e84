/*
 * Appends pages of ModelChatRooms3 through addItems and binds each to a title, a last-message line
 * and an unseen-count badge. A tap starts ConsultationActivity with three extras: the userType
 * given at construction, the room id and a page number taken from the room's total_pages.
 */
package saleh.aait.moqawlat.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import saleh.aait.moqawlat.R;
import saleh.aait.moqawlat.activties.ConsultationActivity;
import saleh.aait.moqawlat.models.ModelChatRooms3;

/**
 * My consultations: title, last message and unseen count; a tap opens the room at its last page.
 */
public class ChatRoomsAdapter extends RecyclerView.Adapter<ChatRoomsAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    Context context;
    /**
     * Passed unchanged to ConsultationActivity as the "userType" extra.
     */
    String userType;
    ArrayList<ModelChatRooms3> list = new ArrayList<>();

    public ChatRoomsAdapter(Context context, String userType) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.userType = userType;
    }

    public void addItems(ArrayList<ModelChatRooms3> items) {
        // start is the size before appending, so only the new page's positions are reported as
        // inserted.
        int start = list.size();
        list.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.card_chat_room, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ModelChatRooms3 room = list.get(position);
        holder.title.setText(room.getConsult_title());
        // A "text" message shows its body; any other type shows the type name itself, so type
        // "image" shows "image". Putting the constant first means a null type does not throw.
        holder.msg.setText("text".equals(room.getLast_message_type()) ? room.getLast_message_body() : room.getLast_message_type());
        // Badge rule: a null count or exactly "0" hides it, and any other string, such as "3",
        // shows it.
        boolean unseen = room.getCount_unseen() != null && !room.getCount_unseen().equals("0");
        holder.count.setVisibility(unseen ? View.VISIBLE : View.GONE);
        // The text is set either way; visibility alone decides whether it appears.
        holder.count.setText(room.getCount_unseen());
        // room is captured at bind time, so the tap uses the room this row was last bound with.
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(context, ConsultationActivity.class);
            intent.putExtra("userType", userType);
            intent.putExtra("roomID", room.getRoom_id());
            // Page defaults to 1. parseInt throws NumberFormatException on null or non-numeric
            // text, and Math.max raises "0" or a negative value to 1: "0" gives 1, "4" gives 4.
            int page = 1;
            try {
                page = Math.max(1, Integer.parseInt(room.getTotal_pages()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            intent.putExtra("page", page);
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView title, msg, count;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.text_title);
            msg = itemView.findViewById(R.id.text_msg);
            count = itemView.findViewById(R.id.text_count);
        }
    }
}
