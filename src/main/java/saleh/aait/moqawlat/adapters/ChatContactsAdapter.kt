/*
 * Lists contacts by name and phone, shows a check image for each contact whose selected flag is
 * set, and reports row taps to a listener set through setClickListener. The adapter never changes
 * the selected flag itself. A listener that changes the flag must refresh the adapter before the
 * check image reflects it.
 */
package saleh.aait.moqawlat.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import saleh.aait.moqawlat.R
import saleh.aait.moqawlat.models.ModelChatContacts

class ChatContactsAdapter(val context: Context, var list: List<ModelChatContacts>) :
    RecyclerView.Adapter<ChatContactsAdapter.ViewHolder>() {

    /**
     * Null until setClickListener is called; taps made before then do nothing.
     */
    private var mClickListener: ItemClickListener? = null

    fun setClickListener(itemClickListener: ItemClickListener) {
        mClickListener = itemClickListener
    }

    // inflates the row layout from xml when needed
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatContactsAdapter.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.card_chat_contacts, parent, false)
        return ViewHolder(view)
    }

    // binds the data list to the views we created for each row.
    override fun onBindViewHolder(holder: ChatContactsAdapter.ViewHolder, position: Int) {
        holder.name.text = list[position].name
        holder.phone.text = list[position].phone
        if (list[position].selected){
            holder.imageSelected.visibility = View.VISIBLE
        }else{
            holder.imageSelected.visibility = View.GONE
        }
        // The tap passes the contact object and the position captured when the row was bound.
        holder.itemView.setOnClickListener {
            mClickListener?.onItemClick(list[position], position)
        }
    }

    // total number of rows
    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Returning the position gives each row its own view type, so a holder is reused only for the
     * same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    // stores and recycles views as they are scrolled off screen
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view){
        var image: ImageView = view.findViewById(R.id.image)
        var name: TextView = view.findViewById(R.id.text_name)
        var phone: TextView = view.findViewById(R.id.text_phone)
        var imageSelected: ImageView = view.findViewById(R.id.image_selected)
    }

    /**
     * Callback that receives the tapped contact and its index in list.
     */
    interface ItemClickListener {
        fun onItemClick(modelChatContacts: ModelChatContacts, position: Int)
    }
}
