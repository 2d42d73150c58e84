/*
 * Lists frequently asked questions, with each question shown above its answer, both read from the
 * data list of a ModelQueries object. The adapter keeps the whole response and calls getData on
 * each bind and count. Rows have no tap handling.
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
import saleh.aait.moqawlat.models.ModelQueries;

/**
 * The FAQ: each question with its answer under it.
 */
public class RecyclerAdapterQueries extends RecyclerView.Adapter<RecyclerAdapterQueries.ViewHolder> {
    private LayoutInflater mInflater;
    /**
     * getData must return a non-null list, since getItemCount calls size on it.
     */
    ModelQueries modelQueries;

    public RecyclerAdapterQueries(Context context, ModelQueries modelQueries) {
        this.mInflater = LayoutInflater.from(context);
        this.modelQueries = modelQueries;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.card_query, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Both texts are read by position from the same entry, so a question and its answer always
        // share a row.
        holder.question.setText(modelQueries.getData().get(position).getQuestion());
        holder.answer.setText(modelQueries.getData().get(position).getAnswer());
    }

    @Override
    public int getItemCount() {
        // An empty data list shows no rows.
        return modelQueries.getData().size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView question, answer;

        ViewHolder(View itemView) {
            super(itemView);
            question = itemView.findViewById(R.id.text_question);
            answer = itemView.findViewById(R.id.text_answer);
        }
    }
}
