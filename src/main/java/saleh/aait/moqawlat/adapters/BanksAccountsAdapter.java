/*
 * Displays the list passed to the constructor; each row binds bank name, holder name and account
 * number from one ModelBankAccounts. The field is the caller's own list reference, so the caller
 * must call a notify method after changing it.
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
import saleh.aait.moqawlat.models.ModelBankAccounts;

/**
 * The admin's bank accounts to pay into: bank, holder name and account number.
 */
public class BanksAccountsAdapter extends RecyclerView.Adapter<BanksAccountsAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    /**
     * Must not be null, because getItemCount calls size() on it directly.
     */
    ArrayList<ModelBankAccounts> list;

    public BanksAccountsAdapter(Context context, ArrayList<ModelBankAccounts> list) {
        this.mInflater = LayoutInflater.from(context);
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.card_bank_account, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // All three values are set as received, with no formatting.
        holder.bankName.setText(list.get(position).getBank_name());
        holder.userName.setText(list.get(position).getUser_name());
        holder.bankNum.setText(list.get(position).getBank_num());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView bankName, userName, bankNum;

        ViewHolder(View itemView) {
            super(itemView);
            bankName = itemView.findViewById(R.id.text_bank_name);
            userName = itemView.findViewById(R.id.text_name);
            bankNum = itemView.findViewById(R.id.text_bank_num);
        }
    }
}
