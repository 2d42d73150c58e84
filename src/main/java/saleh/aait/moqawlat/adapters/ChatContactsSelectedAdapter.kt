/*
 * Displays the names in the caller's list of ModelChatContacts. A tap on a row passes the contact,
 * its holder and its current adapter position to the single listener set by setClickListener2.
 */
package saleh.aait.moqawlat.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import saleh.aait.moqawlat.R
import saleh.aait.moqawlat.models.ModelChatContacts

/**
 * The chosen contacts as chips; a tap on a chip hands it to the listener (which removes it).
 */
class ChatContactsSelectedAdapter(val context: Context, var list: ArrayList<ModelChatContacts>) :
    RecyclerView.Adapter<ChatContactsSelectedAdapter.ViewHolder>() {

    /**
     * Null until setClickListener2 is called; taps before then do nothing.
     */
    private var mClickListener: ItemClickListener2? = null

    fun setClickListener2(itemClickListener: ItemClickListener2) {
        mClickListener = itemClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.card_chat_contact_selected, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.name.text = list[position].name
        holder.itemView.setOnClickListener {
            // The contact is looked up by adapterPosition at tap time, so after earlier chips are
            // removed the listener still gets the contact that was tapped.
            mClickListener?.onItemClick2(list[holder.adapterPosition], holder, holder.adapterPosition)
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var name: TextView = view.findViewById(R.id.text_name)
    }

    interface ItemClickListener2 {
        fun onItemClick2(modelChatContacts: ModelChatContacts, holder: ViewHolder, position: Int)
    }
}
