/*
 * Loads one existing product from the server, fills an edit form with it, lets the provider change
 * it, and then saves or deletes it. The flow runs from init to getdata. When getdata succeeds it
 * stores the product in model and calls initView, which fills the fields and wires every click
 * handler, so nothing on the form responds until that first load succeeds. The pickers, the map
 * screen and the image list all write into shared fields: serviceID, lat/lng/address, sColor,
 * imagesList and deleteIds. saveChanges reads those fields back and sends them in one update
 * request. After a successful save the screen closes with RESULT_OK; after a delete it closes with
 * no result set.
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
import android.widget.AdapterView
import android.widget.ArrayAdapter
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

import gun0912.tedimagepicker.builder.TedImagePicker

import java.io.File

import kotlinx.android.synthetic.main.activity_edit_product.*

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
import saleh.aait.moqawlat.activties.MapSelectLocationActivity
import saleh.aait.moqawlat.adapters.AddUpdateImageRecyclerAdapter
import saleh.aait.moqawlat.adapters.ColorsAdapter2
import saleh.aait.moqawlat.base.ParentActivity
import saleh.aait.moqawlat.models.ModelAddProductColor
import saleh.aait.moqawlat.models.ModelProductColorsNew
import saleh.aait.moqawlat.models.ModelProductShowNew
import saleh.aait.moqawlat.models.ModelProductShowNew2
import saleh.aait.moqawlat.models.ModelSelectImages
import saleh.aait.moqawlat.models.ModelServices

/**
 * Implements the image adapter's ItemClickListener, so a tap on a thumbnail comes back to
 * onItemClick, which removes that image.
 */
class EditProductActivity : ParentActivity(), AddUpdateImageRecyclerAdapter.ItemClickListener {
    override fun isEnableBack() = true

    override fun getLayoutResource() = R.layout.activity_edit_product

    override fun isFullScreen() = false

    override fun hideInputeType() = false

    lateinit var globalVariables: GlobalVariables
    lateinit var servicesList: ArrayList<ModelServices>
    /**
     * Taken from the "id" extra and sent with the show, update and delete requests.
     */
    var productID = ""
    lateinit var imagesAdapter: AddUpdateImageRecyclerAdapter
    /**
     * Holds both server images (type "old") and images picked on the device (type "new"). After
     * each change the whole list is passed to the adapter again through updateAll.
     */
    lateinit var imagesList: ArrayList<ModelSelectImages>
    /**
     * Empty means no service is chosen; saveChanges refuses to send while it is empty.
     */
    var serviceID = ""
    var lat = ""
    var lng = ""
    var address = ""
    /**
     * Comma-separated ids of server images removed in this session. For example, removing ids 5
     * and then 9 gives "5,9".
     */
    var deleteIds = ""
    var model: ModelProductShowNew2? = null
    /**
     * Colour as a hex string. It starts from the loaded product's colour, is replaced by the
     * picker, and is sent as it stands on save, which may be null.
     */
    var sColor :String? =null

    /**
     * globalVariables must be set before getdata, because the request reads providerToken from it.
     * The spinner is built before the load so that initView can select the product's service in
     * it.
     */
    override fun init() {
        Animatoo.animateZoom(this)
        image_back.setOnClickListener {
            finish()

        }
        text_title.text = getString(R.string.edit_product)
        globalVariables = GlobalVariables(this)
        productID = intent.getStringExtra("id")
        servicesList = intent.getSerializableExtra("servicesList") as ArrayList<ModelServices>
        initServicesSpinner(servicesList)
        getdata()

    }

    /**
     * Sets model and calls initView only when the body's value is "1". In every other case it
     * shows a message and hides the progress view.
     */
    fun getdata() {
        layout_progress.visibility = View.VISIBLE
        val service: Service? = Client.getClient()?.create(Service::class.java)
        val call = service?.showProduct("Bearer " + globalVariables.providerToken, productID)
        call?.enqueue(object : Callback<ModelProductShowNew> {
            override fun onFailure(call: Call<ModelProductShowNew>, t: Throwable) {
                showLongToast(view, getString(R.string.connection_error))
                Log.e("response", Gson().toJson(t))
                layout_progress.visibility = View.GONE

            }

            override fun onResponse(
                call: Call<ModelProductShowNew>,
                response: Response<ModelProductShowNew>
            ) {
                layout_progress.visibility = View.GONE
                if (response.isSuccessful) {
                    try {
                        // value is compared as a string. A null body makes equals return false, so
                        // it falls to the message branch.
                        if (response.body()?.value.equals("1")) {
                            model = response.body()?.data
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

        })
    }

    /**
     * Order matters here. imagesList has to be taken from the model before addImages wires the
     * picker that appends to it. imagesRecycler has to create the adapter before updateAll is
     * called on it.
     */
    fun initView() {
        selectColor()
        imagesList = model?.images!!
        imagesRecycler()
        imagesAdapter.updateAll(imagesList)
        addImages()
        // A product may have no description, address or location: those stay empty, so that no
        // text "null" is shown or sent back on save.
        serviceID = "${model?.service_id}"
        // Spinner positions are shifted by one because of the placeholder. A service at index 2 in
        // servicesList is selected at position 3. An id that is not in the list gives indexOfFirst
        // -1, plus 1, which is the placeholder at position 0.
        sp_services.setSelection(servicesList.indexOfFirst { it.id == model?.service_id } + 1)
        lat = model?.lat ?: ""
        lng = model?.long ?: ""
        address = model?.address ?: ""
        et_name.setText("${model?.name}")
        et_unit.setText("${model?.unit}")
        et_price.setText("${model?.price}")
        text_location.text = address
        et_details.setText(model?.description ?: "")
        sColor=model?.color
        // Color.parseColor throws on a null or unparsable string. The empty catch then leaves the
        // swatch as it was, while sColor still holds the loaded value.
        try {
            text_color.setBackgroundColor(Color.parseColor(sColor))
        } catch (e: Exception) {
        }

        colorsRecycler(model?.colors!!)

        // Request code 111 is matched in onActivityResult, which reloads only the colour list.
        btn_add_colors.setOnClickListener {
            val intent = Intent(this, AddProductColorsActivity::class.java)
            intent.putExtra("productID", productID)
            startActivityForResult(intent, 111)
        }
        // Request code 1 brings back the lat, lng and address extras from the map screen.
        text_location.setOnClickListener {
            val intent = Intent(this, MapSelectLocationActivity::class.java)
            startActivityForResult(intent, 1)
        }
        text_delete.setOnClickListener {
            showDeleteDialog()
        }
        btn_save.setOnClickListener {
            saveChanges()
        }


    }

    /**
     * Puts a placeholder entry first and then one entry per service. Adapter position p therefore
     * maps to list[p - 1]: with services [A, B], position 2 selects B.
     */
    fun initServicesSpinner(list: ArrayList<ModelServices>) {
        val spinnerArray = ArrayList<String>()
        spinnerArray.add(getString(R.string.select_service))
        for (i in list.indices) {
            // A service with a null name throws here.
            spinnerArray.add(list[i].name!!)
        }
        val adapter = ArrayAdapter(this, R.layout.spinner_small, spinnerArray)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        sp_services.adapter = adapter
        sp_services.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parentView: AdapterView<*>,
                selectedItemView: View,
                position: Int,
                id: Long
            ) {
                // position 0 is the "select service" placeholder
                serviceID = if (position == 0) {
                    ""
                } else {
                    list[position - 1].id!!
                }
            }

            override fun onNothingSelected(parentView: AdapterView<*>) {
            }
        }
    }

    /**
     * Only wires the swatch click. The picker always opens on green, not on the current colour,
     * and only the accept button stores a result.
     */
    fun selectColor() {

        text_color.setOnClickListener {
            ColorPickerDialogBuilder
                .with(this)
                .showBorder(true)
                .setTitle(getString(R.string.select_color))
                .initialColor(Color.GREEN)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorSelectedListener { selectedColor -> }
                .setPositiveButton(getString(R.string.accept), object : ColorPickerClickListener {
                    override fun onClick(
                        dialog: DialogInterface?,
                        selectedColor: Int,
                        allColors: Array<out Int>?
                    ) {
                        text_color.setBackgroundColor(selectedColor)
                        // Integer.toHexString on the ARGB int puts alpha first. Opaque red,
                        // 0xFFFF0000, becomes "#ffff0000", which parseColor reads as #AARRGGBB.
                        // Leading zeros are dropped, so a colour with a small alpha gives fewer
                        // than eight digits.
                        sColor="#${Integer.toHexString(selectedColor)}"

                        Log.e("colooooor", "$sColor")
                    }

                })
                .setNegativeButton(
                    getString(R.string.cancel),
                    DialogInterface.OnClickListener { dialog, which -> })
                .build()
                .show()

        }

    }

    /**
     * Horizontal list of the product's images, with this activity registered as the remove-click
     * receiver.
     */
    fun imagesRecycler() {
        val linearLayoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recycler.setLayoutManager(linearLayoutManager)
        imagesAdapter = AddUpdateImageRecyclerAdapter(this)
        recycler.adapter = imagesAdapter
        imagesAdapter.setClickListener(this)

    }

    /**
     * position indexes imagesList directly, so it must match the list last given to the adapter. A
     * "new" image is simply dropped, because it was never uploaded and needs no delete id.
     */
    override fun onItemClick(position: Int) {
        // images already on the server are collected so the update request can delete them
        if (imagesList[position].type.equals("old")) {
            if (deleteIds.isEmpty()) {
                deleteIds = "${imagesList[position].id}"
            } else {
                deleteIds += ",${imagesList[position].id}"
            }
        }
        imagesList.removeAt(position)
        imagesAdapter.updateAll(imagesList)

        var gson = Gson()
        Log.e("list", gson.toJson(imagesList))
        Log.e("deleteIds", deleteIds)


    }

    /**
     * Each picked URI becomes a "new" entry holding the URI string. saveChanges later turns that
     * string back into a file to upload.
     */
    fun addImages() {
        image_add_images.setOnClickListener {
            TedImagePicker.with(this)
                .title(getString(R.string.add_image))
                .backButton(R.drawable.cancel)
                .buttonBackground(R.drawable.button_green)
                .buttonTextColor(R.color.white)
                .buttonText(R.string.add)
                .errorListener { message -> Log.d("ted", "message: $message") }
                .startMultiImage { uriList ->
                    for (i in uriList.indices) {
                        var imagesModel = ModelSelectImages()
                        imagesModel.image = uriList[i].toString()
                        imagesModel.type = "new"
                        imagesList.add(imagesModel)
                    }
                    imagesAdapter.updateAll(imagesList)
                }
        }

    }

    /**
     * Builds a fresh adapter on each call, replacing the old one. It is used both on the first
     * load and after the add-colours screen returns.
     */
    fun colorsRecycler(list: ArrayList<ModelProductColorsNew>) {
        val linearLayoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recycler_colors.setLayoutManager(linearLayoutManager)
        var adapter = ColorsAdapter2(this, list)
        recycler_colors.adapter = adapter


    }

    /**
     * Confirmation dialog. Delete starts the request with the dialog still open. Cancel plays the
     * close animation and dismisses 300 ms later, so the animation has time to show.
     */
    fun showDeleteDialog() {
        val dialog = Dialog(this)

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.window?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        dialog.setContentView(R.layout.dialog_delete_confirm)
        val card = dialog.findViewById(R.id.card) as CardView

        val animation = AnimationUtils.loadAnimation(this, R.anim.anim_open_dialog)
        card.startAnimation(animation)

        val text = dialog.findViewById(R.id.text) as TextView
        text.text = getString(R.string.do_you_want_to_delete_product)
        val btnDelete = dialog.findViewById(R.id.btn_delete) as Button
        val btnCancel = dialog.findViewById(R.id.btn_cancel) as Button
        btnDelete.setOnClickListener {
            deleteProduct(card, dialog)
        }
        btnCancel.setOnClickListener {
            var animationClose = AnimationUtils.loadAnimation(this, R.anim.anim_close_dialog)
            card.startAnimation(animationClose)
            val handler = Handler()
            handler.postDelayed({
                dialog?.dismiss()
            }, 300)
        }
        dialog.show()
    }

    /**
     * On success it animates the card closed and, after 300 ms, shows the server message,
     * dismisses the dialog and finishes without setting a result. On any failure the dialog stays
     * open, so the user can retry or cancel.
     */
    fun deleteProduct(card: CardView, dialog: Dialog) {
        layout_progress.visibility = View.VISIBLE
        val service: Service? = Client.getClient()?.create(Service::class.java)
        val call = service?.deleteProduct("Bearer " + globalVariables.providerToken, productID)
        call?.enqueue(object : Callback<ModelProductShowNew> {
            override fun onFailure(call: Call<ModelProductShowNew>, t: Throwable) {
                showLongToast(view, getString(R.string.connection_error))
                Log.e("response", Gson().toJson(t))
                layout_progress.visibility = View.GONE

            }

            override fun onResponse(
                call: Call<ModelProductShowNew>,
                response: Response<ModelProductShowNew>
            ) {
                layout_progress.visibility = View.GONE
                if (response.isSuccessful) {
                    try {
                        if (response.body()?.value.equals("1")) {
                            var animationClose =
                                AnimationUtils.loadAnimation(this@EditProductActivity, R.anim.anim_close_dialog)
                            card.startAnimation(animationClose)
                            val handler = Handler()
                            handler.postDelayed({

                                Toast.makeText(this@EditProductActivity, "${response.body()?.msg}", Toast.LENGTH_SHORT).show()
                                dialog.dismiss()
                                finish()
                            }, 300)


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

        })
    }

    /**
     * Only RESULT_OK with a non-null intent is handled. Any other request code, a cancel or
     * missing data leaves the form unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.e("result intent", "public")
        if (requestCode == 111 && resultCode == RESULT_OK && data != null) {
            Log.e("result intent", "111")
            colorsUpdate()

        } else if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            lat = data.getStringExtra("lat")
            lng = data.getStringExtra("lng")
            address = data.getStringExtra("address")
            text_location.text = data.getStringExtra("address")

        }


    }

    /**
     * Sends the same request as getdata but replaces only model and the colour list. The form
     * fields, sColor, imagesList and deleteIds are not touched, so edits the user has not yet
     * saved survive the colour screen.
     */
    fun colorsUpdate() {
        layout_progress.visibility = View.VISIBLE
        val service: Service? = Client.getClient()?.create(Service::class.java)
        val call = service?.showProduct("Bearer " + globalVariables.providerToken, productID)
        call?.enqueue(object : Callback<ModelProductShowNew> {
            override fun onFailure(call: Call<ModelProductShowNew>, t: Throwable) {
                showLongToast(view, getString(R.string.connection_error))
                Log.e("response", Gson().toJson(t))
                layout_progress.visibility = View.GONE

            }

            override fun onResponse(
                call: Call<ModelProductShowNew>,
                response: Response<ModelProductShowNew>
            ) {
                layout_progress.visibility = View.GONE
                if (response.isSuccessful) {
                    try {
                        if (response.body()?.value.equals("1")) {
                            model = response.body()?.data
                            colorsRecycler(model?.colors!!)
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

        })
    }

    /**
     * Checks run in order and the first one that fails stops the save: service, name, unit, price,
     * then at least one image. Old images count toward that last check, so a product can be saved
     * with no new upload.
     */
    fun saveChanges() {
        if (serviceID.isEmpty()) {
            showLongToast(view, getString(R.string.select_service))
        }
        else if (et_name.text.trim().isEmpty()) {
            et_name.setError(getString(R.string.this_field_is_required))
        }
        else if (et_unit.text.trim().isEmpty()) {
            et_unit.setError(getString(R.string.this_field_is_required))
        }
        else if (et_price.text.trim().isEmpty()) {
            et_price.setError(getString(R.string.this_field_is_required))
        }
        else if (imagesList.isEmpty()) {
            showLongToast(view, getString(R.string.you_must_select_at_least_one_image))
        }

        else {
            layout_progress.visibility = View.VISIBLE
            var serviceCall: Call<ModelAddProductColor>? = null
            val service: Service? = Client.getClient()?.create(Service::class.java)
            val imageParts: ArrayList<MultipartBody.Part> = ArrayList()


            // Any exception while turning a "new" URI into a file part stops the whole save before
            // a request is sent, and the progress view is cleared again.
            try {


                for (i in imagesList.indices) {
                    if (imagesList[i].type.equals("new")){
                        val file = File(MyUtils.getPathFromUri(this, Uri.parse(imagesList[i].image)))
                        val requestFile: RequestBody =
                            RequestBody.create(MediaType.parse("image/*"), file)
                        val part =
                            MultipartBody.Part.createFormData("images[]", file.name, requestFile)
                        imageParts.add(part)
                    }

                }


            } catch (e: Exception) {
                showLongToast(view, getString(R.string.error_in_loading_images))
                layout_progress.visibility = View.GONE
                return
            }


            // Without new images, the updateProduct overload that takes no parts is used. Both
            // calls send deleteIds, so server images removed in this session are deleted either
            // way.
            if (imageParts.isEmpty()) {
                serviceCall = service?.updateProduct(
                    "Bearer " + globalVariables.providerToken,
                    productID,
                    serviceID,
                    et_name.text.toString(),
                    et_price.text.toString(),
                    et_unit.text.toString(),
                    sColor,
                    et_details.text.toString(),
                    address,
                    lat,
                    lng,
                    deleteIds
                )

            } else {
                serviceCall = service?.updateProduct(
                    "Bearer " + globalVariables.providerToken,
                    productID,
                    serviceID,
                    et_name.text.toString(),
                    et_price.text.toString(),
                    et_unit.text.toString(),
                    sColor,
                    et_details.text.toString(),
                    address,
                    lat,
                    lng,
                    deleteIds,
                    imageParts
                )
            }
            // Only a value of "1" counts as success; it opens the success dialog, which finishes
            // the screen. Any other outcome shows a toast and keeps the form open for another try.
            serviceCall?.enqueue(object : Callback<ModelAddProductColor> {
                override fun onFailure(call: Call<ModelAddProductColor>, t: Throwable) {
                    Toast.makeText(this@EditProductActivity, getString(R.string.connection_error), Toast.LENGTH_LONG)
                        .show()
                    Log.e("response", Gson().toJson(t))
                    layout_progress.visibility = View.GONE
                }

                override fun onResponse(
                    call: Call<ModelAddProductColor>,
                    response: Response<ModelAddProductColor>
                ) {
                    layout_progress.visibility = View.GONE
                    if (response.isSuccessful) {
                        try {
                            if (response.body()?.value.equals("1")) {

                                showProductUpdatedSuccessDialog()
                            } else {
                                Toast.makeText(
                                    this@EditProductActivity,
                                    "${response.body()?.msg}",
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    } else {
                        Toast.makeText(
                            this@EditProductActivity,
                            getString(R.string.connection_error),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }


            })
        }
    }

    /**
     * Reuses the "product added" dialog layout with its buttons and close icon hidden. After 2500
     * ms it plays the close animation, then after 300 ms more it dismisses, sets RESULT_OK and
     * finishes. The dialog is cancelable, but the posted handlers still run and close the screen
     * if it is dismissed early.
     */
    fun showProductUpdatedSuccessDialog() {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.window?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        dialog.setContentView(R.layout.dialog_product_added_successfully)
        val card = dialog.findViewById(R.id.card) as CardView
        val animation = AnimationUtils.loadAnimation(this, R.anim.anim_open_dialog)
        card.startAnimation(animation)

        val text = dialog.findViewById(R.id.text) as TextView
        text.text = getString(R.string.product_updated_success)
        val btnAddColor = dialog.findViewById(R.id.btn_add_color) as Button
        val btnBack = dialog.findViewById(R.id.btn_back_to_main) as Button
        val imageClose = dialog.findViewById(R.id.image_close) as ImageView
        btnAddColor.visibility = View.GONE
        btnBack.visibility = View.GONE
        imageClose.visibility = View.GONE
        val handler = Handler()
        handler.postDelayed({
            var animationClose = AnimationUtils.loadAnimation(this, R.anim.anim_close_dialog)
            card.startAnimation(animationClose)
            val handler2 = Handler()
            handler2.postDelayed({
                dialog.dismiss()
                val returnIntent = Intent()
                setResult(Activity.RESULT_OK, returnIntent)
                finish()
            }, 300)

        }, 2500)
        dialog.show()
    }


}
