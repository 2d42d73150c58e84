/*
 * Lists a client's projects from a ModelClientProjects response as card_client_projects rows. Each
 * row shows an id, a name, a start date and a Picasso image scaled to 300 by 300, and its
 * see-details text opens ClientProjectDetailsActivity. The adapter also implements
 * ItemMoveCallback's contract so that dragging can reorder rows. onRowMoved reorders the model's
 * data list in place and reports the move. onRowSelected darkens the dragged row's layout
 * background and onRowClear sets it back to white.
 */
package saleh.aait.moqawlat.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.Collections;

import saleh.aait.moqawlat.ItemMoveCallback;
import saleh.aait.moqawlat.R;
import saleh.aait.moqawlat.activties.client.ClientProjectDetailsActivity;
import saleh.aait.moqawlat.models.ModelClientProjects;

public class RecyclerAdapterClientProjects extends RecyclerView.Adapter<RecyclerAdapterClientProjects.ViewHolder> implements ItemMoveCallback.ItemTouchHelperContract {


    private LayoutInflater mInflater;
    Context context;
    ModelClientProjects modelClientProjects;

    public RecyclerAdapterClientProjects(Context context, ModelClientProjects modelClientProjects) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.modelClientProjects = modelClientProjects;

    }

    @Override
    public RecyclerAdapterClientProjects.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.card_client_projects, parent, false);
        return new RecyclerAdapterClientProjects.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerAdapterClientProjects.ViewHolder holder, final int position) {
        holder.id.setText(modelClientProjects.getData().get(position).getId());
        holder.name.setText(modelClientProjects.getData().get(position).getName());
        holder.date.setText(modelClientProjects.getData().get(position).getStart_date());
        Picasso.with(context)
                .load(modelClientProjects.getData().get(position).getImage())
                .resize(300, 300)
                .into(holder.imageView);

        holder.getDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ClientProjectDetailsActivity.class);
                // Reads getAdapterPosition at click time rather than the bound position, so after
                // a drag the intent carries the id of the item now in that place.
                intent.putExtra("id", modelClientProjects.getData().get(holder.getAdapterPosition()).getId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return modelClientProjects.getData().size();
    }


    @Override
    public void onRowMoved(int fromPosition, int toPosition) {
        // shift the dragged item step by step to its new position
        if (fromPosition < toPosition) {
            // Example: moving from 1 to 3 on [x, A, B, C] swaps 1 and 2, then 2 and 3, giving [x,
            // B, C, A]. Moving from 3 to 1 runs the swaps downward, giving [x, C, A, B].
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(modelClientProjects.getData(), i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(modelClientProjects.getData(), i, i - 1);
            }
        }
        // The data is already reordered, so notifyItemMoved animates the single move without
        // redrawing every row.
        notifyItemMoved(fromPosition, toPosition);
        // Logs every name with its new index after each move.
        for (int i = 0; i < modelClientProjects.getData().size(); i++) {
            Log.e("listttt", modelClientProjects.getData().get(i).getName() + "          " + i);

        }
    }

    @Override
    public void onRowSelected(RecyclerAdapterClientProjects.ViewHolder myViewHolder) {
        // Gives the selected row a dark translucent background, which stays until onRowClear
        // resets it to plain white.
        myViewHolder.layout.setBackgroundColor(context.getResources().getColor(R.color.blackTrans80));

    }


    @Override
    public void onRowClear(RecyclerAdapterClientProjects.ViewHolder myViewHolder) {
        myViewHolder.layout.setBackgroundColor(Color.WHITE);

    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView id;
        TextView name;
        TextView date;
        TextView getDetails;
        ImageView imageView;
        /**
         * The layout whose background onRowSelected and onRowClear change to show the drag state.
         */
        LinearLayout layout;

        ViewHolder(View itemView) {
            super(itemView);
            id = itemView.findViewById(R.id.text_num);
            name = itemView.findViewById(R.id.text_name);
            date = itemView.findViewById(R.id.text_date);
            getDetails = itemView.findViewById(R.id.text_see_details);
            imageView = itemView.findViewById(R.id.image);
            layout = itemView.findViewById(R.id.layout);
        }

    }
}
