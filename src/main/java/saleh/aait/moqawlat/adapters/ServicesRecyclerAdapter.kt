/*
 * Shows services as rows of a name beside a checkbox and lets the user toggle each one's selected
 * flag. onBindViewHolder fills a row from the list entry at its position. A checkbox click flips
 * that entry's selected field in place and rebinds the row, so the list passed in holds the
 * current selection.
 */
package saleh.aait.moqawlat.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import saleh.aait.moqawlat.R
import saleh.aait.moqawlat.models.ModelServices

class ServicesRecyclerAdapter(
    val context: Context,
    var list: ArrayList<ModelServices>
) : RecyclerView.Adapter<ServicesRecyclerAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.card_select_services, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.textName.text = list[position].name
        holder.checkBox.isChecked = list[position].selected

        // The listener captures the bind-time position, so it flips exactly that entry and the
        // rebind then redraws the checkbox from the stored value.
        holder.checkBox.setOnClickListener {
            list[position].selected = !list[position].selected
            notifyItemChanged(position)
        }


    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Returning the position gives every row its own view type, so recycled holders are never
     * shared between rows.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        var textName: TextView
        var checkBox: CheckBox


        init {
            textName = view.findViewById(R.id.text_city)
            checkBox = view.findViewById(R.id.checkbox)

        }
    }


}
