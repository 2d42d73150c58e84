/*
 * Lets a provider add a color variant to an existing product by choosing a color on a wheel
 * dialog, entering a price and picking one or more images, then uploading everything in one
 * multipart request. init reads the product id from the launching intent and wires up the image
 * picker, the color picker and the submit button. The picked images are held in selectedUriList,
 * which the horizontal adapter displays and addColor turns into upload parts, while sColor is set
 * only when the color dialog's accept button is pressed. When the server answers with value "1", a
 * self-closing dialog appears and the activity finishes, and the back arrow, the back key and that
 * dialog all return RESULT_OK.
 */
package saleh.aait.moqawlat.activties.provider

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.Window
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager

import com.blogspot.atifsoftwares.animatoolib.Animatoo
import com.flask.colorpicker.ColorPickerView
import com.flask.colorpicker.builder.ColorPickerClickListener
import com.flask.colorpicker.builder.ColorPickerDialogBuilder
import com.google.gson.Gson

import java.io.File

import gun0912.tedimagepicker.builder.TedImagePicker

import kotlinx.android.synthetic.main.activity_add_product_colors.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import saleh.aait.moqawlat.GlobalVariables
import saleh.aait.moqawlat.Network.Client
import saleh.aait.moqawlat.Network.Service
import saleh.aait.moqawlat.R
import saleh.aait.moqawlat.Utils.MyUtils
import saleh.aait.moqawlat.adapters.AddImageRecyclerAdapter
import saleh.aait.moqawlat.base.ParentActivity
import saleh.aait.moqawlat.models.ModelAddProductColor

class AddProductColorsActivity : ParentActivity() {


    /**
     * Stays empty until a color is accepted in the picker, and addColor will not submit while it
     * is empty.
     */
    var sColor = ""

    lateinit var globalVariables: GlobalVariables

    /**
     * Replaced as a whole on each pick and passed back to the picker so earlier choices open
     * preselected; addImages must initialise it before addColor reads it.
     */
    lateinit var selectedUriList: ArrayList<Uri>

    /**
     * Rebuilt from selectedUriList on every submit, so a second tap does not duplicate parts from
     * an earlier attempt.
     */
    lateinit var multiPartList: ArrayList<MultipartBody.Part>

    lateinit var adapter: AddImageRecyclerAdapter

    var productID = ""

    override fun getLayoutResource(): Int {
        return R.layout.activity_add_product_colors
    }

    override fun init() {
        Animatoo.animateDiagonal(this)
        text_title.text = getString(R.string.add_colors_for_product)
        image_back.setOnClickListener {
            setResult(Activity.RESULT_OK,Intent())
            finish()
        }
        // The !! makes the activity throw at startup if the caller did not put a "productID"
        // extra.
        productID = intent.getStringExtra("productID")!!
        Log.e("productID",productID)

        globalVariables = GlobalVariables(this)

        // Must run before the submit button is wired, because it creates selectedUriList and
        // adapter, which addColor and the picker callback both read.
        addImages()
        selectColor()
        btn_add.setOnClickListener {
            addColor()
        }
    }

    fun addImages() {
        selectedUriList = ArrayList()
        multiPartList = ArrayList()
        initRecycler()

        image_add_images.setOnClickListener {

            // The picker's confirm button reads "add" for a first pick and "edit" once images have
            // been chosen.
            val btn: String = if (selectedUriList.isEmpty()) {
                getString(R.string.add)
            } else {
                getString(R.string.edit)
            }

            TedImagePicker.with(this)
                .title(getString(R.string.add_image))
                .backButton(R.drawable.cancel)
                .buttonBackground(R.drawable.button_green)
                .buttonTextColor(R.color.white)
                .buttonText(btn)
                .errorListener { message -> Log.d("ted", "message: $message") }
                .selectedUri(selectedUriList)
                .startMultiImage { uriList: List<Uri> ->
                    selectedUriList = ArrayList()
                    // The picker returns the full new selection rather than only additions, so the
                    // list is rebuilt from it; for example, picking 3 images and then deselecting
                    // one leaves 2.
                    for (item in uriList) {
                        selectedUriList.add(item)
                    }
                    adapter.updateAll(selectedUriList)
                    image_add_images.setImageResource(R.drawable.editicon)

                }
        }
    }

    fun initRecycler() {
        val layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recycler.layoutManager = layoutManager
        // Created once here; later picks only push new lists into it through updateAll.
        adapter = AddImageRecyclerAdapter(this)
        recycler.adapter = adapter

    }

    fun selectColor() {
        text_color.setOnClickListener {
            ColorPickerDialogBuilder
                .with(this)
                .showBorder(true)
                .setTitle(getString(R.string.select_color))
                .initialColor(-0xff0100)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorSelectedListener { selectedColor ->
                }
                .setPositiveButton(
                    getString(R.string.accept),
                    object : ColorPickerClickListener {
                        override fun onClick(
                            dialog: DialogInterface?,
                            selectedColor: Int,
                            allColors: Array<out Int>?
                        ) {
                            text_color.setBackgroundColor(selectedColor)
                            // toHexString writes the ARGB int with alpha first, so opaque red
                            // 0xFFFF0000 becomes "#ffff0000".
                            sColor = "#" + Integer.toHexString(selectedColor)
                            Log.e("colooooor", sColor)
                        }

                    })
                .setNegativeButton(getString(R.string.cancel)) { dialog, which -> }
                .build()
                .show()
        }

    }

    fun addColor() {
        // The checks run in order and stop at the first failure: color first, then a non-blank
        // price, then at least one image, so each tap shows only one message.
        if (sColor.isEmpty()) {
            showLongToast(view, getString(R.string.select_color))

        } else if (et_price.text.trim().isEmpty()) {
            // The price is trimmed only for this check; the untrimmed text is what gets sent.
            et_price.error = getString(R.string.this_field_is_required)

        } else if (selectedUriList.isEmpty()) {
            showLongToast(view, getString(R.string.you_must_select_at_least_one_image))

        } else {

            // The progress overlay is shown before the files are converted, so it also covers that
            // step, and every exit below hides it again.
            layout_progress.visibility = View.VISIBLE

            multiPartList = ArrayList()
            // An exception thrown for one image stops the save after the toast. Nothing is sent in
            // that case.
            try {
                for (i in selectedUriList.indices) {
                    // Each URI is resolved to a file path. Every part is named "images[]" so the
                    // server receives them as one array, and each part takes its file name from
                    // the resolved file.
                    val file = File(MyUtils.getPathFromUri(this, selectedUriList[i]))
                    val requestBody =
                        RequestBody.create(MediaType.parse("image/*"), file)
                    multiPartList.add(
                        MultipartBody.Part.createFormData(
                            "images[]",
                            file.name,
                            requestBody
                        )
                    )
                }
            } catch (e: Exception) {
                showLongToast(view, getString(R.string.error_in_loading_images))
                layout_progress.visibility = View.GONE
                return
            }

            // The token goes out as a "Bearer " authorization value, followed by the product id,
            // the color string, the raw price text and the image parts.
            val service = Client.getClient()?.create(Service::class.java)
            val call = service?.addProductColor(
                "Bearer " + globalVariables.providerToken,
                productID,
                sColor,
                et_price.text.toString(),
                multiPartList
            )
            call?.enqueue(object : Callback<ModelAddProductColor> {
                override fun onResponse(
                    call: Call<ModelAddProductColor>,
                    response: Response<ModelAddProductColor>
                ) {

                    layout_progress.visibility = View.GONE

                    // There are three outcomes: an HTTP success with value "1" opens the success
                    // dialog, an HTTP success with any other value shows the server's msg, and a
                    // non-2xx status shows the connection error.
                    if (response.isSuccessful) {
                        try {
                            if (response.body()?.value == "1") {
                                showcolorAddedSuccessDialog()

                            } else {
                                Toast.makeText(
                                    this@AddProductColorsActivity,
                                    response.body()?.msg.toString(),
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    } else {
                        Toast.makeText(
                            this@AddProductColorsActivity,
                            getString(R.string.connection_error),
                            Toast.LENGTH_LONG
                        ).show()
                    }

                }

                override fun onFailure(call: Call<ModelAddProductColor>, t: Throwable) {
                    Toast.makeText(
                        this@AddProductColorsActivity,
                        getString(R.string.connection_error),
                        Toast.LENGTH_LONG
                    ).show()
                    // The Throwable is serialised with Gson only so it can be written to the log.
                    Log.e("response", Gson().toJson(t))
                    layout_progress.visibility = View.GONE
                }
            })
        }

    }

    /**
     * The action buttons and close icon are hidden, so the dialog closes on its timer or when the
     * user cancels it (setCancelable is true). After 2500 ms the close animation plays, and 300 ms
     * later the dialog is dismissed and the activity finishes, about 2.8 s after the dialog is
     * shown.
     */
    fun showcolorAddedSuccessDialog() {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)

        val window = dialog.window
        // A transparent window background lets only the card's own shape show.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        dialog.setContentView(R.layout.dialog_product_added_successfully)

        // The card is kept in a local so the delayed close animation runs on the same view that
        // opened.
        val card = dialog.findViewById<CardView>(R.id.card)
        card.startAnimation(
            AnimationUtils.loadAnimation(
                this,
                R.anim.anim_open_dialog
            )
        )

        dialog.findViewById<TextView>(R.id.text).text = getString(R.string.color_added_success)
        dialog.findViewById<Button>(R.id.btn_add_color).visibility = View.GONE
        dialog.findViewById<Button>(R.id.btn_back_to_main).visibility = View.GONE
        dialog.findViewById<ImageView>(R.id.image_close).visibility = View.GONE

        // Cancelling the dialog early does not stop these timers, so the activity still finishes
        // after the delay.
        Handler().postDelayed({

            card.startAnimation(
                AnimationUtils.loadAnimation(
                    this,
                    R.anim.anim_close_dialog
                )
            )
            Handler().postDelayed({

                dialog.dismiss()
                setResult(Activity.RESULT_OK,Intent())
                finish()
            }, 300)

        }, 2500)

        dialog.show()

    }

    /**
     * Returns RESULT_OK just like the back arrow, so the caller receives OK whether or not a color
     * was saved.
     */
    override fun onBackPressed() {
        setResult(Activity.RESULT_OK,Intent())
        finish()
    }

    override fun hideInputeType(): Boolean {
        return false
    }

    override fun isEnableBack(): Boolean {
        return true
    }

    override fun isFullScreen(): Boolean {
        return false
    }


}
