/*
 * Feeds image records to a card slider, loading each record's image with Picasso, resized to 300
 * by 300, into the card's image view. Tapping a card gathers every record's image as a string and
 * opens ImageViewActivity with that list and the tapped position as extras.
 */
package saleh.aait.moqawlat.adapters

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView

import com.github.islamkhsh.CardSliderAdapter
import com.squareup.picasso.Picasso

import saleh.aait.moqawlat.R
import saleh.aait.moqawlat.activties.ImageViewActivity
import saleh.aait.moqawlat.models.ModelSelectImages

class SliderAdapter(

    var context: Context,
    var list: ArrayList<ModelSelectImages>

) : CardSliderAdapter<ModelSelectImages>(list) {

    override fun bindView(position: Int, itemContentView: View, item: ModelSelectImages?) {
        Picasso.with(context)
            .load(item?.image)
            .resize(300, 300)
            .into(itemContentView.findViewById<ImageView>(R.id.image))

        itemContentView.setOnClickListener {


            // This local list shadows the property, which is why the loop reads the records
            // through this.list.
            val list = ArrayList<String>()
            for (i in 0 until this.list.size) {
                // toString turns a null image into the text "null" instead of skipping the entry.
                list.add(this.list[i].image.toString())

            }


            val intent = Intent(context, ImageViewActivity::class.java)
            intent.putExtra("images", list)
            intent.putExtra("position", position)

            context.startActivity(intent)

        }

    }

    override fun getItemContentLayout(position: Int): Int {
        return R.layout.card_image_slider
    }
}
