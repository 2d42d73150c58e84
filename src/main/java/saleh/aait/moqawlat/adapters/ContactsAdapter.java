/*
 * Displays the caller's list of ModelChatContacts as name and phone rows. The rows are
 * display-only: no click listener is set anywhere.
 */
package saleh.aait.moqawlat.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import saleh.aait.moqawlat.R;
import saleh.aait.moqawlat.models.ModelChatContacts;

/**
 * The contacts shared in a chat message: name and phone (card_chat_contacts without its tick).
 */
public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    ArrayList<ModelChatContacts> list;

    public ContactsAdapter(Context context, ArrayList<ModelChatContacts> list) {
        this.mInflater = LayoutInflater.from(context);
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.card_chat_contacts, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.name.setText(list.get(position).getName());
        holder.phone.setText(list.get(position).getPhone());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name, phone;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.text_name);
            phone = itemView.findViewById(R.id.text_phone);
            // The tick is hidden once, when the holder is created. onBindViewHolder never shows it
            // again, so recycled rows stay without it.
            itemView.findViewById(R.id.image_selected).setVisibility(View.GONE);
        }
    }
}
