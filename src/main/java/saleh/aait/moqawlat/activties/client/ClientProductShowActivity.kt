/*
 * Shows one product's details to a client and lets them pick a color, change the quantity, toggle
 * the favourite state and add the product to the cart. init reads the product id from the
 * launching intent and calls getdata. A successful response stores the product in model and calls
 * initView, which wires the handlers that read model. price holds the unit price as a digits-only
 * string, and totalPrice holds that price times the counter text. Picking a color replaces price
 * and product_price_id, the cancel card restores the base product, and addToCart sends both with
 * the quantity.
 */
package saleh.aait.moqawlat.activties.client

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.PorterDuff
import android.media.MediaPlayer
import android.util.Log
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.blogspot.atifsoftwares.animatoolib.Animatoo
import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_client_product_show.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import saleh.aait.moqawlat.GlobalVariables
import saleh.aait.moqawlat.Network.Client
import saleh.aait.moqawlat.Network.Service
import saleh.aait.moqawlat.R
import saleh.aait.moqawlat.adapters.RecyclerAdapterProductColors
import saleh.aait.moqawlat.adapters.SliderAdapter
import saleh.aait.moqawlat.base.ParentActivity
import saleh.aait.moqawlat.models.ModelCats
import saleh.aait.moqawlat.models.ModelProductShowNew
import saleh.aait.moqawlat.models.ModelProductShowNew2
import saleh.aait.moqawlat.models.ModelSelectImages

/**
 * Implements the colors adapter's click listener so that onItemClick receives the position of the
 * tapped color.
 */
class ClientProductShowActivity : ParentActivity(), RecyclerAdapterProductColors.ItemClickListener {
    lateinit var globalVariables: GlobalVariables
    /**
     * Mirrors the server's favourite state: initView sets it from infavorites, and it flips only
     * after the favourite call returns key "success".
     */
    var isFavourate: Boolean = false
    /**
     * Null until getdata gets a response with value "1"; initView and the color handlers
     * dereference it with !!, so they can only run after that response.
     */
    var model: ModelProductShowNew2? = null
    /**
     * Null means the base product with no color chosen; onItemClick sets it and the cancel card
     * clears it, and addToCart sends it as is.
     */
    var product_price_id: String? = null
    /**
     * Filled from the "id" extra in init and sent with the show, favourite and cart requests.
     */
    var productID: String = ""
    /**
     * Only digits and dots, and "0" when nothing numeric remains, so price.toFloat() in the
     * handlers can parse it.
     */
    var price = "0"
    /**
     * Rebuilt from Float.toString after a counter or color change, so a price of "120.50" with a
     * counter of 2 shows as "241.0".
     */
    var totalPrice = "0"
    override fun getLayoutResource(): Int {
        return R.layout.activity_client_product_show
    }

    override fun hideInputeType(): Boolean {
        return true
    }

    override fun isEnableBack(): Boolean {
        return true
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun init() {
        // Plays the library's zoom transition as the screen opens.
        Animatoo.animateZoom(this)
        text_title.text = getString(R.string.product_details)
        image_back.setOnClickListener {
            finish()
        }

        // The caller must put the product id under the key "id"; getdata sends it to the server.
        productID = intent.getStringExtra("id")
        getdata()
    }

    fun getdata() {
        // Created here, before any request, because initFavourate and addToCart read ClientToken
        // from it and are only wired after this call.
        globalVariables = GlobalVariables(this)
        // The progress layer stays up until onResponse or onFailure hides it.
        layout_progress.visibility = View.VISIBLE
        val Api: Call<ModelProductShowNew>? =
            Client.getClient()?.create(Service::class.java)?.showProduct(
                "Bearer " + globalVariables.ClientToken,
                productID
            )
        // enqueue returns at once; Retrofit on Android delivers these callbacks on the main
        // thread, so they can touch views directly.
        Api?.enqueue(object : Callback<ModelProductShowNew> {
            override fun onResponse(
                call: Call<ModelProductShowNew>,
                response: Response<ModelProductShowNew>
            ) {
                layout_progress.visibility = View.GONE
                // isSuccessful only covers the HTTP status; the body's value field carries the
                // result, and "1" loads the product while anything else shows the server's msg.
                if (response.isSuccessful) {
                    try {
                        if (response.body()?.value.equals("1")!!) {
                            model = response.body()?.data
                            // initView runs only from here, so the views and click handlers are
                            // built once for each successful load.
                            initView()
                        } else {
                            showLongToast(view, "${response.body()?.msg}")
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    showLongToast(view, getString(R.string.connection_error))
                }
            }

            // Reached on a network error or an unreadable response; the progress layer is hidden
            // here too.
            override fun onFailure(call: Call<ModelProductShowNew>, t: Throwable) {
                showLongToast(view, getString(R.string.connection_error))
                Log.e("response", Gson().toJson(t))
                layout_progress.visibility = View.GONE

            }
        })

    }

    /**
     * Fills the views from model and then wires the favourite, counter and cart handlers; images,
     * colors and price are dereferenced with !!, and a throw from them lands in getdata's catch.
     */
    fun initView() {

        initSliderAds(model?.images!!)
        // With an empty colors list, initRecyclerView is skipped, so onItemClick and the cancel
        // card are never wired and the base price stays in use.
        if (model!!.colors!!.isEmpty()) {
            recycler_colors.visibility = View.GONE

        } else {
            recycler_colors.visibility = View.VISIBLE
            initRecyclerView()
        }

        text_name.text = "${model?.name}"
        text_details.text = "${model?.description}"
        // keep only digits and the decimal point of the price text; the dots of a currency label
        // ("ر.س") at either end go too
        price = model?.price!!.replace("[^0-9.]".toRegex(), "").trim('.')
        totalPrice = model?.price!!.replace("[^0-9.]".toRegex(), "").trim('.')
        // An empty string would make price.toFloat() throw in the counter and color handlers, so
        // "0" stands in. For example, "120.50 SR" and "1,120.50 ر.س" become "120.50" and "1120.50".
        if (price.isEmpty()) {
            price = "0"
        }
        text_price.text = "${price} ${resources.getString(R.string.rs)}"
        total_price.text = "${totalPrice} ${resources.getString(R.string.rs)}"
        // infavorites is compared as the string "true"; any other value, null included, shows the
        // not-liked icon.
        if (model?.infavorites == "true") {
            image_favourite.setImageDrawable(resources.getDrawable(R.drawable.like_button))
            isFavourate = true
        } else {
            image_favourite.setImageDrawable(resources.getDrawable(R.drawable.like_buttonnn))
            isFavourate = false
        }
        initFavourate()
        initCounter()

        text_add_to_cart.setOnClickListener {
            addToCart()
        }
    }

    /**
     * Each tap sends the favourite request without changing local state first; only on key
     * "success" do the icon, isFavourate and the burst's tint flip, based on the value isFavourate
     * held before the tap.
     */
    fun initFavourate() {
        image_favourite.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val Api: Call<ModelCats>? =
                    Client.getClient()?.create(Service::class.java)?.favoriteProduct(
                        "Bearer " + globalVariables.ClientToken,
                        productID
                    )
                Api?.enqueue(object : Callback<ModelCats> {
                    override fun onResponse(
                        call: Call<ModelCats>,
                        response: Response<ModelCats>
                    ) {
                        if (response.isSuccessful) {
                            try {
                                if (response.body()!!.key.equals("success")) {
                                    showLongToast(view, "${response.body()?.msg}")

                                    // It was a favourite, so the icon becomes the empty one and
                                    // the burst heart is multiplied by white, which leaves the
                                    // drawable's own colors unchanged.
                                    if (isFavourate) {
                                        isFavourate = false
                                        image_favourite.setImageDrawable(
                                            resources.getDrawable(
                                                R.drawable.like_buttonnn
                                            )
                                        )
                                        ivLike.setColorFilter(
                                            ContextCompat.getColor(
                                                this@ClientProductShowActivity,
                                                R.color.white
                                            ),
                                            PorterDuff.Mode.MULTIPLY
                                        )
                                        animatePhotoLike()
                                        sound()
                                    } else {
                                        // It was not a favourite, so the icon becomes the filled
                                        // one and the burst heart is tinted with colorPrimary.
                                        isFavourate = true
                                        image_favourite.setImageDrawable(
                                            resources.getDrawable(
                                                R.drawable.like_button
                                            )
                                        )
                                        ivLike.setColorFilter(
                                            ContextCompat.getColor(
                                                this@ClientProductShowActivity,
                                                R.color.colorPrimary
                                            ),
                                            PorterDuff.Mode.MULTIPLY
                                        )
                                        animatePhotoLike()
                                        sound()
                                    }
                                } else {
                                    showLongToast(view, "${response.body()?.msg}")

                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        } else {
                            showLongToast(view
                                , getString(R.string.connection_error)
                            )
                        }
                    }

                    override fun onFailure(call: Call<ModelCats>, t: Throwable) {
                        showLongToast(view
                            , getString(R.string.connection_error)
                        )
                        Log.e(
                            "response",
                            Gson().toJson(t)
                        )
                    }
                })
            }

        })
    }

    /**
     * The counter's text is the only store of the quantity; the totals and addToCart parse it, so
     * it must stay a whole number.
     */
    fun initCounter() {
        image_plus.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                text_counter.text = (text_counter.text.toString().toInt() + 1).toString()

                // For example, a price of "25" and a counter of 3 give "75.0".
                totalPrice = (price.toFloat() * text_counter.text.toString().toInt()).toString()
                total_price.text = "${totalPrice} ${resources.getString(R.string.rs)}"
            }

        })

        image_min.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // At 1 the minus tap does nothing, so this button never takes the quantity below
                // 1.
                if (text_counter.text.toString().toInt() > 1) {
                    text_counter.text = (text_counter.text.toString().toInt() - 1).toString()

                    totalPrice = (price.toFloat() * text_counter.text.toString().toInt()).toString()
                    total_price.text = "${totalPrice} ${resources.getString(R.string.rs)}"

                }


            }

        })
    }

    /**
     * Serves both the product's images and a color's images; each call sets a new SliderAdapter,
     * and an empty list hides the pager and its indicator.
     */
    fun initSliderAds(list: ArrayList<ModelSelectImages>) {
        if (list.isEmpty()) {
            viewPager.visibility = View.GONE
            slide_indicator.visibility = View.GONE
        } else {

            viewPager.visibility = View.VISIBLE
            slide_indicator.visibility = View.VISIBLE
            viewPager.adapter = SliderAdapter(this, list)
            slide_indicator.setViewPager(viewPager)
        }
    }

    /**
     * Shows the colors in a horizontal row and wires the cancel card that returns to the base
     * product.
     */
    private fun initRecyclerView() {

        val mLayoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)


        recycler_colors.layoutManager = mLayoutManager
        val adapter = RecyclerAdapterProductColors(
            this,
            model?.colors!!
        )
        recycler_colors.adapter = adapter
        adapter.setClickListener(this)

        // Clears product_price_id so addToCart sends no color, restores the base images, text and
        // price, and keeps the current counter while recomputing the total.
        card_color_cancel.setOnClickListener {
            product_price_id = null
            initSliderAds(model?.images!!)
            text_name.text = "${model?.name}"
            text_details.text = "${model?.description}"
            price = model?.price!!.replace("[^0-9.]".toRegex(), "").trim('.')
            if (price.isEmpty()) {
                price = "0"
            }
            totalPrice = (price.toFloat() * text_counter.text.toString().toInt()).toString()
            text_price.text = "${price} ${resources.getString(R.string.rs)}"
            total_price.text = "${totalPrice} ${resources.getString(R.string.rs)}"
            card_color_cancel.visibility = View.GONE
        }
    }

    /**
     * The position indexes model.colors, the same list handed to the adapter in initRecyclerView.
     */
    override fun onItemClick(view: View?, position: Int) {
        val animation = AnimationUtils.loadAnimation(this, R.anim.img_click)
        view?.startAnimation(animation)
        product_price_id = model?.colors!!.get(position).color_id
        // color_price is read through a string template, so a null becomes "null", the regex
        // strips it to "", and the check below turns it into "0".
        price = "${model?.colors!!.get(position).color_price}".replace("[^0-9.]".toRegex(), "").trim('.')
        if (price.isEmpty()) {
            price = "0"
        }
        text_price.text = "$price ${resources.getString(R.string.rs)}"

        totalPrice = (price.toFloat() * text_counter.text.toString().toInt()).toString()
        total_price.text = "${totalPrice} ${resources.getString(R.string.rs)}"
        // The slider switches to the chosen color's images; color_images must be non-null for this
        // color.
        initSliderAds(model?.colors!!.get(position).color_images!!)
        // Showing the cancel card is the only way back to the base product's price and images.
        card_color_cancel.visibility = View.VISIBLE
    }

    /**
     * Sends the token, the product id, the counter text as the quantity, and product_price_id
     * (null when no color is chosen).
     */
    fun addToCart() {
        layout_progress.visibility = View.VISIBLE
        val Api: Call<ModelCats>? =
            Client.getClient()?.create(Service::class.java)?.addcartProduct(
                "Bearer " + globalVariables.ClientToken, productID, text_counter.text.toString(),
                product_price_id
            )
        Api?.enqueue(object : Callback<ModelCats> {
            override fun onResponse(
                call: Call<ModelCats>,
                response: Response<ModelCats>
            ) {
                layout_progress.visibility = View.GONE
                if (response.isSuccessful) {
                    try {
                        // This call checks key "success", while getdata checks value "1"; on
                        // success the cart opens, and this screen stays on the back stack because
                        // finish is not called.
                        if (response.body()?.key.equals("success")) {
                            startActivity(
                                Intent(
                                    this@ClientProductShowActivity,
                                    ClientCartActivity::class.java
                                )
                            )
                        } else {
                            showLongToast(view, "${response.body()?.msg}")
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    showLongToast(view
                        , getString(R.string.connection_error))
                }
            }

            override fun onFailure(call: Call<ModelCats>, t: Throwable) {
                showLongToast(view
                    , getString(R.string.connection_error)
                )
                Log.e("response", Gson().toJson(t))
                layout_progress.visibility = View.GONE

            }
        })
    }

    /**
     * Both interpolators are shared by every run of animatePhotoLike.
     */
    private val DECCELERATE_INTERPOLATOR = DecelerateInterpolator()
    private val ACCELERATE_INTERPOLATOR = AccelerateInterpolator()

    /**
     * The background circle grows from 0.1 to 1 over 200 ms and fades out from 150 ms to 350 ms.
     * The heart grows over the first 300 ms, then shrinks to 0 from 300 ms to 600 ms, after which
     * both views are hidden. The scale and alpha values are reset at the start, so repeated taps
     * restart from the same state.
     */
    internal fun animatePhotoLike() {
        vBgLike.visibility = View.VISIBLE
        ivLike.visibility = View.VISIBLE

        vBgLike.scaleY = 0.1f
        vBgLike.scaleX = 0.1f
        vBgLike.alpha = 1f
        ivLike.scaleY = 0.1f
        ivLike.scaleX = 0.1f

        val animatorSet = AnimatorSet()

        val bgScaleYAnim = ObjectAnimator.ofFloat(vBgLike, "scaleY", 0.1f, 1f)
        bgScaleYAnim.duration = 200
        bgScaleYAnim.interpolator = DECCELERATE_INTERPOLATOR
        val bgScaleXAnim = ObjectAnimator.ofFloat(vBgLike, "scaleX", 0.1f, 1f)
        bgScaleXAnim.duration = 200
        bgScaleXAnim.interpolator = DECCELERATE_INTERPOLATOR
        val bgAlphaAnim = ObjectAnimator.ofFloat(vBgLike, "alpha", 1f, 0f)
        bgAlphaAnim.duration = 200
        bgAlphaAnim.startDelay = 150
        bgAlphaAnim.interpolator = DECCELERATE_INTERPOLATOR

        val imgScaleUpYAnim = ObjectAnimator.ofFloat(ivLike, "scaleY", 0.1f, 1f)
        imgScaleUpYAnim.duration = 300
        imgScaleUpYAnim.interpolator = DECCELERATE_INTERPOLATOR
        val imgScaleUpXAnim = ObjectAnimator.ofFloat(ivLike, "scaleX", 0.1f, 1f)
        imgScaleUpXAnim.duration = 300
        imgScaleUpXAnim.interpolator = DECCELERATE_INTERPOLATOR

        val imgScaleDownYAnim = ObjectAnimator.ofFloat(ivLike, "scaleY", 1f, 0f)
        imgScaleDownYAnim.duration = 300
        imgScaleDownYAnim.interpolator = ACCELERATE_INTERPOLATOR
        val imgScaleDownXAnim = ObjectAnimator.ofFloat(ivLike, "scaleX", 1f, 0f)
        imgScaleDownXAnim.duration = 300
        imgScaleDownXAnim.interpolator = ACCELERATE_INTERPOLATOR

        animatorSet.playTogether(bgScaleYAnim, bgScaleXAnim, bgAlphaAnim, imgScaleUpYAnim, imgScaleUpXAnim)
        // after(imgScaleUpYAnim) chains both shrink animators to the end of the Y grow animator,
        // so the heart shrinks only once it is full size.
        animatorSet.play(imgScaleDownYAnim).with(imgScaleDownXAnim).after(imgScaleUpYAnim)

        // The listener hides both burst views once every animator in the set has finished.
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {

                resetLikeAnimationState()
            }
        })

        animatorSet.start()

    }

    private fun resetLikeAnimationState() {
        vBgLike.visibility = View.GONE
        ivLike.visibility = View.GONE
    }

    /**
     * Builds a MediaPlayer for like_sound on each call and starts it; any exception from playback
     * is only printed, and the favourite result shown on screen is unaffected.
     */
    internal fun sound() {
        var sound = MediaPlayer.create(this, R.raw.like_sound);
        try {
            if (sound.isPlaying) {
                sound.stop()
                sound.release()
                sound = MediaPlayer.create(this, R.raw.like_sound)
            }
            sound.start()
        } catch (e: java.lang.Exception) {
            e.printStackTrace();
        }
    }
}
