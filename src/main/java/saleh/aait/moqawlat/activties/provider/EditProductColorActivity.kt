/*
 * Edits one product color passed in through the intent, and can also delete it. The screen shows
 * the color's price, swatch and images. The user can pick a new color, add gallery images or
 * remove listed ones, and then either save the changes or delete the color on the server. initView
 * fills the fields from the model and wires the picker, the image list and the buttons. One shared
 * imagesList is changed by onItemClick and addImages and read by saveChanges, while deleteIds
 * collects the ids of removed images marked "old". After a server response whose value is "1", the
 * save and delete paths set RESULT_OK and close the screen.
 */
package saleh.aait.moqawlat.activties.provider

import android.app.Dialog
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
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blogspot.atifsoftwares.animatoolib.Animatoo
import com.flask.colorpicker.ColorPickerView
import com.flask.colorpicker.OnColorSelectedListener
import com.flask.colorpicker.builder.ColorPickerClickListener
import com.flask.colorpicker.builder.ColorPickerDialogBuilder
import com.google.gson.Gson

import gun0912.tedimagepicker.builder.TedImagePicker

import java.io.File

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
import saleh.aait.moqawlat.adapters.AddUpdateImageRecyclerAdapter
import saleh.aait.moqawlat.base.ParentActivity
import saleh.aait.moqawlat.models.ModelAddProductColor
import saleh.aait.moqawlat.models.ModelProductColorsNew
import saleh.aait.moqawlat.models.ModelProductShowNew
import saleh.aait.moqawlat.models.ModelSelectImages

/**
 * Acts as the click listener for its own image adapter, so taps on an image arrive in onItemClick
 * with the tapped position.
 */
class EditProductColorActivity : ParentActivity(),
    AddUpdateImageRecyclerAdapter.ItemClickListener {
    lateinit var globalVariables: GlobalVariables
    lateinit var imagesAdapter: AddUpdateImageRecyclerAdapter
    lateinit var imagesList: ArrayList<ModelSelectImages>
    /**
     * Filled once in initView from the "model" extra; the update and delete calls read its
     * color_id.
     */
    var model: ModelProductColorsNew? = null
    /**
     * Color string sent on save. It starts as the model's color and is replaced by the picker with
     * a "#" hex string.
     */
    var sColor = ""
    // Ids of removed server-side images, comma separated
    var deleteIds = ""
    /**
     * Plays the zoom transition and then builds the view state.
     */
    override fun init() {
        Animatoo.animateZoom(this)
        initView()
    }

    fun initView() {
        findViewById<TextView>(R.id.text_title).text = getString(R.string.edit_color)
        findViewById<ImageView>(R.id.image_back).setOnClickListener { finish() }
        globalVariables = GlobalVariables(this)
        // The cast is to a non-null type, so a missing or different extra throws here.
        model = intent.getSerializableExtra("model") as ModelProductColorsNew

        // A null model or price gives the text "null" in the field, because toString on a null
        // receiver yields that string.
        findViewById<EditText>(R.id.et_price).setText(model?.color_price.toString())
        sColor = model?.color.toString()

        // Color.parseColor throws on strings it cannot parse; the catch leaves the swatch at its
        // layout background so the screen still opens.
        try {
            findViewById<TextView>(R.id.text_color).setBackgroundColor(Color.parseColor(sColor))
        } catch (e: Exception) {

        }

        selectColor()

        // The non-null assertion throws if the model has no image list. Assignment does not copy,
        // so imagesList is the model's own list and later removals and additions change it too.
        imagesList = model?.color_images!!
        // imagesRecycler must run before the next line, because it creates the lateinit adapter;
        // reversing them throws UninitializedPropertyAccessException.
        imagesRecycler()
        imagesAdapter.updateAll(imagesList)
        addImages()


        findViewById<TextView>(R.id.text_delete).setOnClickListener {
            showDeleteDialog()
        }

        findViewById<Button>(R.id.btn_save).setOnClickListener {
            saveChanges()
        }

    }

    fun selectColor() {
        findViewById<TextView>(R.id.text_color).setOnClickListener {
            // The dialog opens at a fixed initial color, not at the current sColor. Only the
            // accept button changes state.
            ColorPickerDialogBuilder
                .with(this)
                .showBorder(true)
                .setTitle(getString(R.string.select_color))
                .initialColor(-0xff0100)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorSelectedListener(OnColorSelectedListener { })
                .setPositiveButton(getString(R.string.accept),
                    ColorPickerClickListener { dialog, selectedColor, allColors ->
                        findViewById<TextView>(R.id.text_color).setBackgroundColor(selectedColor)
                        // toHexString of an opaque ARGB int keeps the alpha byte. For example,
                        // 0xFF3366CC gives "#ff3366cc", an #AARRGGBB form that Color.parseColor
                        // accepts.
                        sColor = "#" + Integer.toHexString(selectedColor)
                        Log.e("colooooor", sColor)
                    })
                .setNegativeButton(getString(R.string.cancel)) { _, _ -> }
                .build()
                .show()
        }
    }

    /**
     * Sets up a horizontal image strip whose adapter reports taps back to this activity.
     */
    fun imagesRecycler() {
        val v = findViewById<RecyclerView>(R.id.recycler)
        v.layoutManager =
            LinearLayoutManager(
                this,
                RecyclerView.HORIZONTAL,
                false
            )
        imagesAdapter = AddUpdateImageRecyclerAdapter(this)
        v.adapter = imagesAdapter
        imagesAdapter.setClickListener(this)
    }

    /**
     * Removes the tapped image. Only images marked "old" exist on the server, so only their ids
     * are recorded; "new" ones are simply dropped from the list.
     */
    override fun onItemClick(position: Int) {
        if (imagesList[position].type == "old"){
            // The empty check avoids a leading comma. For example, removing old images 12 and then
            // 15 builds "12,15".
            if (deleteIds.isEmpty()){
                deleteIds = imagesList[position].id.toString()
            }else{
                deleteIds = deleteIds + "," + imagesList[position].id.toString()
            }
        }

        // The id is read before removal, because after removeAt the position points at the next
        // image.
        imagesList.removeAt(position)
        // The whole list is pushed again so the adapter's positions stay in step with imagesList
        // indexes.
        imagesAdapter.updateAll(imagesList)
        val gson = Gson()
        Log.e("list", gson.toJson(imagesList))
        Log.e("deleteIds", deleteIds)
    }


     /**
      * Each picked image is stored as its URI string marked "new"; saveChanges parses that string
      * back into a Uri when uploading.
      */
     fun addImages() {
        findViewById<ImageView>(R.id.image_add_images).setOnClickListener {
            TedImagePicker.with(this)
                .title(getString(R.string.add_image))
                .backButton(R.drawable.cancel)
                .buttonBackground(R.drawable.button_green)
                .buttonTextColor(R.color.white)
                .buttonText(R.string.add)
                .errorListener { message -> Log.d("ted", "message: $message") }
                .startMultiImage { uriList ->
                    for (u in uriList) {
                        val images = ModelSelectImages()
                        images.image = u.toString()
                        images.type = "new"
                        imagesList.add(images)
                    }
                    // Refreshes once after the whole batch rather than per image.
                    imagesAdapter.updateAll(imagesList)
                }
        }
    }

    /**
     * Checks the fields in order and stops at the first failure: color, then price, then images.
     * Only when all pass does it show the progress overlay and send the update.
     */
    fun saveChanges() {
        if (sColor.isEmpty()) {
            showLongToast(findViewById(R.id.view), getString(R.string.select_color))
        } else if (findViewById<EditText>(R.id.et_price).text.toString().trim().isEmpty()) {
            findViewById<EditText>(R.id.et_price).error =
                getString(R.string.this_field_is_required)
        } else if (imagesList.isEmpty()) {
            showLongToast(
                findViewById(R.id.view),
                getString(R.string.you_must_select_at_least_one_image)
            )
        } else {
            findViewById<LinearLayout>(R.id.layout_progress).visibility = View.VISIBLE
            val parts = ArrayList<MultipartBody.Part>()
            // Any failure while resolving one file cancels the whole save, so no request is sent
            // with a partial image set.
            try {
                for (i in imagesList.indices) {
                    // Only images picked during this visit are uploaded; old ones stay on the
                    // server unless their ids are in deleteIds.
                    if (imagesList[i].type == "new") {
                        val uri: Uri = Uri.parse(imagesList[i].image)
                        // MyUtils turns the picker's content URI into a file path that File can
                        // open.
                        val path = MyUtils.getPathFromUri(this, uri)
                        val file = File(path)
                        val body = RequestBody.create(MediaType.parse("image/*"), file)
                        // The same "images[]" field name is used for each part, so the server
                        // receives them as one array.
                        val part = MultipartBody.Part.createFormData("images[]", file.name, body)
                        parts.add(part)
                    }
                }
            } catch (e: Exception) {
                showLongToast(findViewById(R.id.view), getString(R.string.error_in_loading_images))
                findViewById<LinearLayout>(R.id.layout_progress).visibility = View.GONE
                return
            }

            var call: Call<ModelAddProductColor>? = null

            // Chooses between two updateProductColor overloads. For example, if the user only
            // removed old images, parts is empty and the call without a multipart body is used,
            // with deleteIds still sent.
            if (parts.isEmpty()) {
                val mApiService = Client.getClient()?.create(Service::class.java)
                // Sends the bearer token, color id, sColor, the price text exactly as typed (not
                // trimmed), and deleteIds, which is empty if nothing was removed.
                call = mApiService?.updateProductColor(
                    "Bearer " + globalVariables.providerToken,
                    model?.color_id,
                    sColor,
                    findViewById<EditText>(R.id.et_price).text.toString(),
                    deleteIds
                )
                call?.enqueue(object : Callback<ModelAddProductColor> {
                    override fun onResponse(
                        call: Call<ModelAddProductColor>,
                        response: Response<ModelAddProductColor>
                    ) {
                        // The overlay is hidden before the result is examined, so it clears on
                        // every response, successful or not.
                        findViewById<LinearLayout>(R.id.layout_progress).visibility = View.GONE
                        if (response.isSuccessful) {
                            try {
                                // A value of "1" marks success. Any other value shows the server's
                                // msg, or "null" if the body is missing.
                                if (response.body()?.value == "1") {
                                    showcolorUpdatedSuccessDialog()

                                } else {
                                    Toast.makeText(
                                        this@EditProductColorActivity,
                                        response.body()?.msg.toString(),
                                        Toast.LENGTH_LONG
                                    ).show()
                                }
                            } catch (e: Exception) {
                                // A failure while handling the body is only logged; the overlay is
                                // already hidden.
                                e.printStackTrace()
                            }
                        } else {
                            Toast.makeText(
                                this@EditProductColorActivity,
                                getString(R.string.connection_error),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }

                    // Runs on transport failures or when the response cannot be converted; it
                    // shows a generic connection error and hides the overlay.
                    override fun onFailure(call: Call<ModelAddProductColor>, t: Throwable) {
                        Toast.makeText(
                            this@EditProductColorActivity,
                            getString(R.string.connection_error),
                            Toast.LENGTH_LONG
                        ).show()
                        val gson = Gson()
                        Log.e("response", gson.toJson(t))
                        findViewById<LinearLayout>(R.id.layout_progress).visibility = View.GONE
                    }
                })


            } else {
                // Same request as above, with the new image parts appended; its callbacks behave
                // the same way.
                val mApiService = Client.getClient()?.create(Service::class.java)
                call = mApiService?.updateProductColor(
                    "Bearer " + globalVariables.providerToken,
                    model?.color_id,
                    sColor,
                    findViewById<EditText>(R.id.et_price).text.toString(),
                    deleteIds,
                    parts
                )
                call?.enqueue(object : Callback<ModelAddProductColor> {
                    override fun onResponse(
                        call: Call<ModelAddProductColor>,
                        response: Response<ModelAddProductColor>
                    ) {
                        findViewById<LinearLayout>(R.id.layout_progress).visibility = View.GONE
                        if (response.isSuccessful) {
                            try {
                                if (response.body()?.value == "1") {
                                    showcolorUpdatedSuccessDialog()

                                } else {
                                    Toast.makeText(
                                        this@EditProductColorActivity,
                                        response.body()?.msg.toString(),
                                        Toast.LENGTH_LONG
                                    ).show()
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        } else {
                            Toast.makeText(
                                this@EditProductColorActivity,
                                getString(R.string.connection_error),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }

                    override fun onFailure(call: Call<ModelAddProductColor>, t: Throwable) {
                        Toast.makeText(
                            this@EditProductColorActivity,
                            getString(R.string.connection_error),
                            Toast.LENGTH_LONG
                        ).show()
                        val gson = Gson()
                        Log.e("response", gson.toJson(t))
                        findViewById<LinearLayout>(R.id.layout_progress).visibility = View.GONE
                    }
                })
            }
        }
    }

    /**
     * Shows a confirmation that closes itself. After 2500 ms the close animation starts, and 300
     * ms later the dialog is dismissed, RESULT_OK is set and the activity finishes, about 2.8 s in
     * total.
     */
    fun showcolorUpdatedSuccessDialog() {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        if (dialog.window != null) {
            // A transparent window background lets the rounded card show without the default
            // dialog frame.
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        dialog.setContentView(R.layout.dialog_product_added_successfully)
        val card = dialog.findViewById<CardView>(R.id.card)
        card.startAnimation(
            AnimationUtils.loadAnimation(
                this,
                R.anim.anim_open_dialog
            )
        )
        dialog.findViewById<TextView>(R.id.text).text = getString(R.string.color_updated_success)

        // The layout also carries action buttons and a close icon; all three are hidden so the
        // timed close is the only way out.
        dialog.findViewById<Button>(R.id.btn_add_color).visibility = View.GONE
        dialog.findViewById<Button>(R.id.btn_back_to_main).visibility = View.GONE
        dialog.findViewById<ImageView>(R.id.image_close).visibility = View.GONE

        // The delayed steps run even if the user cancels the dialog first, because
        // setCancelable(true) does not remove the posted callbacks.
        Handler().postDelayed({
            card.startAnimation(
                AnimationUtils.loadAnimation(
                    this,
                    R.anim.anim_close_dialog
                )
            )

            Handler().postDelayed({
                dialog.dismiss()
                setResult(RESULT_OK, Intent())
                finish()

            }, 300)

        }, 2500)

        dialog.show()
    }

    /**
     * Asks for confirmation before deleting. The delete button passes the card and dialog to
     * deleteColor so it can animate and dismiss them after the server answers.
     */
    fun showDeleteDialog() {

        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        if (dialog.window != null) {
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        dialog.setContentView(R.layout.dialog_delete_confirm)
        val card = dialog.findViewById<CardView>(R.id.card)
        card.startAnimation(
            AnimationUtils.loadAnimation(
                this,
                R.anim.anim_open_dialog
            )
        )
        dialog.findViewById<TextView>(R.id.text).text =
            getString(R.string.do_you_want_to_delete_product_color)


        dialog.findViewById<Button>(R.id.btn_delete).setOnClickListener {
            deleteColor(card, dialog)
        }

        dialog.findViewById<Button>(R.id.btn_cancel).setOnClickListener {
            card.startAnimation(
                AnimationUtils.loadAnimation(
                    this,
                    R.anim.anim_close_dialog
                )
            )

            // The 300 ms delay lets the close animation play before the dialog disappears.
            Handler().postDelayed({
                dialog.dismiss()
            }, 300)
        }
        dialog.show()
    }

    /**
     * Sends the delete request for this color, turning color_id into a string; a null id becomes
     * the text "null".
     */
    fun deleteColor(card: CardView, dialog: Dialog) {
        findViewById<LinearLayout>(R.id.layout_progress).visibility = View.VISIBLE
        val mApiService = Client.getClient()?.create(Service::class.java)
        val call: Call<ModelProductShowNew>? =
            mApiService?.deleteProductColor(
                "Bearer " + globalVariables.providerToken,
                model?.color_id.toString()
            )
        call?.enqueue(object : Callback<ModelProductShowNew> {
            override fun onResponse(
                call: Call<ModelProductShowNew>,
                response: Response<ModelProductShowNew>
            ) {
                // Hidden first, so every response clears the overlay before any branch runs.
                findViewById<LinearLayout>(R.id.layout_progress).visibility = View.GONE
                if (response.isSuccessful) {
                    try {
                        // On success the card animates closed, and 300 ms later the server's msg
                        // is shown, RESULT_OK is set and the screen finishes.
                        if (response.body()?.value == "1") {
                            card.startAnimation(
                                AnimationUtils.loadAnimation(
                                    this@EditProductColorActivity,
                                    R.anim.anim_close_dialog
                                )
                            )

                            Handler().postDelayed({
                                Toast.makeText(
                                    this@EditProductColorActivity,
                                    response.body()?.msg.toString(),
                                    Toast.LENGTH_SHORT
                                ).show()
                                dialog.dismiss()
                                setResult(RESULT_OK, Intent())
                                finish()

                            }, 300)
                        } else {
                            // On a non-success value the dialog stays open, so the user can retry
                            // or cancel.
                            showLongToast(findViewById(R.id.view), response.body()?.msg.toString())
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    showLongToast(findViewById(R.id.view), getString(R.string.connection_error))
                }
            }

            override fun onFailure(call: Call<ModelProductShowNew>, t: Throwable) {
                // A transport failure also leaves the confirmation dialog open.
                showLongToast(findViewById(R.id.view), getString(R.string.connection_error))
                val gson = Gson()
                Log.e("response", gson.toJson(t))
                findViewById<LinearLayout>(R.id.layout_progress).visibility = View.GONE
            }
        })

    }

    /**
     * Overrides of ParentActivity; this one returns the layout used for this screen.
     */
    override fun getLayoutResource(): Int {return R.layout.activity_edit_product_color}
    /**
     * Fixed flag values returned to ParentActivity for this screen.
     */
    override fun hideInputeType(): Boolean {return false}
    override fun isEnableBack(): Boolean {return true}
    override fun isFullScreen(): Boolean {return false}
}
