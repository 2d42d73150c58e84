/*
 * Shows users found by a name search as rows with avatar and name. The adapter does not decide
 * what a tap does. It hands the tapped position to the ItemClickListener, if one is set, and the
 * screen maps that position back to its list.
 */
package saleh.aait.moqawlat.adapters;

import android.content.Context;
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
import saleh.aait.moqawlat.models.ModelUsersSearch2;

/**
 * Users found by name: avatar and name; a tap hands the position to the listener.
 */
public class SearchAboutUsersAdapter extends RecyclerView.Adapter<SearchAboutUsersAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    Context context;
    /**
     * The caller's list is kept, not copied, so the caller can refill it and call a notify method.
     */
    ArrayList<ModelUsersSearch2> list;
    /**
     * Null until setClickListener is called; taps with no listener are ignored.
     */
    private ItemClickListener mClickListener;

    public SearchAboutUsersAdapter(Context context, ArrayList<ModelUsersSearch2> list) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.list = list;
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        mClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.card_search_user, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.name.setText(list.get(position).getName());
        // Avatars are downscaled to 200 by 200 pixels, smaller than the 300 by 300 used by the
        // other adapters.
        Picasso.with(context).load(list.get(position).getAvatar()).resize(200, 200).into(holder.image);
        // The listener field is read when the tap happens, so a listener set after binding still
        // receives taps.
        holder.itemView.setOnClickListener(v -> {
            if (mClickListener != null) mClickListener.onItemClick(position);
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.text_name);
            image = itemView.findViewById(R.id.image);
        }
    }

    public interface ItemClickListener {
        /**
         * Receives the position the row was bound at.
         */
        void onItemClick(int position);
    }
}
