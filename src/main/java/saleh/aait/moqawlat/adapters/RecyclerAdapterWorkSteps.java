/*
 * Lists the work stages in their list order, each with a running number, a title and a description
 * read from a ModelWorkSteps data list. The number comes from the row position, not from the data.
 * The adapter keeps the whole response and calls getData on each bind and count.
 */
package saleh.aait.moqawlat.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import saleh.aait.moqawlat.R;
import saleh.aait.moqawlat.models.ModelWorkSteps;

/**
 * The work stages in order: number, title and description.
 */
public class RecyclerAdapterWorkSteps extends RecyclerView.Adapter<RecyclerAdapterWorkSteps.ViewHolder> {
    private LayoutInflater mInflater;
    /**
     * getData must return a non-null list, since getItemCount calls size on it.
     */
    ModelWorkSteps modelWorkSteps;

    public RecyclerAdapterWorkSteps(Context context, ModelWorkSteps modelWorkSteps) {
        this.mInflater = LayoutInflater.from(context);
        this.modelWorkSteps = modelWorkSteps;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.card_work_step, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Numbering starts at 1: position 0 shows "1" and position 4 shows "5". String.valueOf is
        // needed because setText with an int would look up a string resource by that number.
        holder.number.setText(String.valueOf(position + 1));
        holder.title.setText(modelWorkSteps.getData().get(position).getTitle());
        holder.description.setText(modelWorkSteps.getData().get(position).getDescription());
    }

    @Override
    public int getItemCount() {
        // The count follows the data list; an empty list shows no stages.
        return modelWorkSteps.getData().size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView number, title, description;

        ViewHolder(View itemView) {
            super(itemView);
            number = itemView.findViewById(R.id.text_number);
            title = itemView.findViewById(R.id.text_title);
            description = itemView.findViewById(R.id.text_description);
        }
    }
}
