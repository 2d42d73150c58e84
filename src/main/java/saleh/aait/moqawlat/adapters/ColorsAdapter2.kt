/*
 * Binds each ModelProductColorsNew to a colour swatch and its price text, parsing the swatch
 * colour from the model's colour string. A tap puts the whole model in the "model" extra and
 * starts EditProductColorActivity for a result through the context. That context must therefore be
 * an Activity.
 */
package saleh.aait.moqawlat.adapters

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import saleh.aait.moqawlat.R
import saleh.aait.moqawlat.activties.provider.EditProductColorActivity
import saleh.aait.moqawlat.models.ModelProductColorsNew

/**
 * The colours of a product; a tap opens EditProductColorActivity for result 111, which the
 * calling screen answers by reloading the colours.
 */
class ColorsAdapter2(val context: Context, var list: ArrayList<ModelProductColorsNew>) :
    RecyclerView.Adapter<ColorsAdapter2.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.card_product_colors, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.price.text = list[position].color_price
        try {
            // Color.parseColor takes forms such as "#FF0000" or "red". A null or unparsable value
            // throws, and the catch makes the swatch transparent.
            holder.color.setBackgroundColor(Color.parseColor(list[position].color))
        } catch (e: Exception) {
            holder.color.setBackgroundColor(Color.TRANSPARENT)
        }
        // The cast to Activity inside this handler throws ClassCastException if the adapter was
        // built with a context that is not an Activity.
        holder.itemView.setOnClickListener {
            val intent = Intent(context, EditProductColorActivity::class.java)
            // putExtra accepts the model only as a Serializable or Parcelable object.
            intent.putExtra("model", list[position])
            (context as Activity).startActivityForResult(intent, 111)
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var color: View = view.findViewById(R.id.view_color)
        var price: TextView = view.findViewById(R.id.text_price)
    }
}
