/*
 * Holds a list of statement rows that only grows. Each page is appended with addItems, which
 * notifies just the inserted range so rows already shown are not rebound. Each row shows the
 * amount followed by a localized unit label, then the reason and the date.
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
import java.util.List;

import saleh.aait.moqawlat.R;
import saleh.aait.moqawlat.models.ModelBalanceCalculations3;

/**
 * Account statement rows (credit or debit): amount, reason and date; pages are appended.
 */
public class BalanceCalculationsAdapter extends RecyclerView.Adapter<BalanceCalculationsAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    Context context;
    /**
     * Starts empty and is never cleared in this class, so one adapter gathers every page loaded
     * into it.
     */
    List<ModelBalanceCalculations3> list = new ArrayList<>();

    public BalanceCalculationsAdapter(Context context) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
    }

    public void addItems(List<ModelBalanceCalculations3> items) {
        // start is the size before appending: with 20 rows and a page of 10, positions 20 to 29
        // are reported as inserted.
        int start = list.size();
        list.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.card_balance_calculation, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The amount is shown as received, then a space, then the R.string.sr text: an amount of
        // "150" shows "150" followed by that label.
        holder.amount.setText(list.get(position).getAmount() + " " + context.getString(R.string.sr));
        holder.reason.setText(list.get(position).getReason());
        holder.date.setText(list.get(position).getDate());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView amount, reason, date;

        ViewHolder(View itemView) {
            super(itemView);
            amount = itemView.findViewById(R.id.text_amount);
            reason = itemView.findViewById(R.id.text_reason);
            date = itemView.findViewById(R.id.text_date);
        }
    }
}
