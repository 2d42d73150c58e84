/*
 * A provider screen for a new product. It collects a service from a spinner, name, unit, price,
 * details, an optional color, a set of images and a location picked on a map, then uploads them
 * all in one multipart request. init wires each input, and each input writes its result into a
 * field: serviceID, selectedUriList, sColor, and lat/lng/address. addProduct reads those fields
 * later, so it relies on init having run first. If the server answers with value "1", a dialog
 * offers either adding colors to the new product or returning to the provider main screen.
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
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blogspot.atifsoftwares.animatoolib.Animatoo
import com.flask.colorpicker.ColorPickerView
import com.flask.colorpicker.builder.ColorPickerClickListener
import com.flask.colorpicker.builder.ColorPickerDialogBuilder
import com.google.gson.Gson

import gun0912.tedimagepicker.builder.TedImagePicker

import java.io.File

import kotlinx.android.synthetic.main.activity_add_product.*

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
import saleh.aait.moqawlat.adapters.AddImageRecyclerAdapter
import saleh.aait.moqawlat.base.ParentActivity
import saleh.aait.moqawlat.models.ModelAddProduct
import saleh.aait.moqawlat.models.ModelServices

class AddProductActivity : ParentActivity() {
    /**
     * Created in init. addProduct reads providerToken from it to build the Bearer authorization
     * header.
     */
    lateinit var globalVariables: GlobalVariables
    /**
     * Replaced wholesale each time the image picker returns. addProduct refuses to submit while it
     * is empty.
     */
    lateinit var selectedUriList: ArrayList<Uri>
    lateinit var adapter: AddImageRecyclerAdapter
    /**
     * An empty string means the placeholder row is selected, which is also the starting state.
     * addProduct stops at this check first.
     */
    var serviceID: String = ""
    /**
     * Stays null until the user accepts a color in the picker, and is passed to createProduct as
     * it is.
     */
    var sColor: String? = null
    lateinit var servicesList:ArrayList<ModelServices>
    /**
     * These three values are set only by a successful map result, and addProduct requires all of
     * them to be non-empty.
     */
    var lat = ""
    var lng = ""
    var address = ""
    /**
     * Rebuilt from scratch on every submit attempt, so parts from an earlier attempt are never
     * resent.
     */
    lateinit var multiPartList: ArrayList<MultipartBody.Part>
    override fun isEnableBack(): Boolean {
        return true
    }

    override fun hideInputeType(): Boolean {
        return true
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_add_product
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun init() {
        Animatoo.animateDiagonal(this)
        image_back.setOnClickListener { finish() }
        text_title.text = getString(R.string.add_new_product)
        globalVariables = GlobalVariables(this)

        // The launching intent must carry the services list under "list". Spinner positions are
        // mapped back onto this same list.
        servicesList = intent.getSerializableExtra("list") as ArrayList<ModelServices>
        initServicesSpinner(servicesList)
        addImages()
        selectColor()
        text_location.setOnClickListener {
            // Request code 1 is the value onActivityResult checks to recognize the map result.
            startActivityForResult(
                Intent(this, MapSelectLocationActivity::class.java),
                1
            )
        }
        btn_add.setOnClickListener { addProduct() }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or empty map result leaves any previously chosen location untouched.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            lat = data.getStringExtra("lat")
            lng = data.getStringExtra("lng")
            address = data.getStringExtra("address")
            text_location.text = data.getStringExtra("address")
        }
    }

    fun initServicesSpinner(list:ArrayList<ModelServices>) {

        var listNames =  ArrayList<String>()
        // This placeholder sits at index 0, which shifts every service down one position in the
        // spinner.
        listNames.add(getString(R.string.select_service))
        for (x in list){
            // Each service needs a non-null name, or building the spinner throws.
            listNames.add(x.name!!)
        }
        val adapter =
            ArrayAdapter<String>(this, R.layout.spinner_small, listNames)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        sp_services.adapter = adapter
        sp_services.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

            override fun onItemSelected(
                adapterView: AdapterView<*>,
                view: View,
                i: Int,
                l: Long
            ) {
                // Position 0 is the placeholder and clears the selection. Otherwise the index is
                // shifted back by one, so position 2 maps to list[1].id.
                serviceID = if(i==0){
                    ""
                }else{
                    list[i-1].id!!

                }
            }

            override fun onNothingSelected(adapterView: AdapterView<*>) {

            }
        }
    }
    fun addImages() {
        selectedUriList = ArrayList<Uri>()
        // The recycler adapter must exist before the picker callback calls adapter.updateAll.
        initRecycler()
        image_add_images.setOnClickListener {
            var title = ""
            var finished = ""

            // The title is the same in both branches. Only the confirm button text changes, from
            // add to edit, once images exist.
            if (selectedUriList.isEmpty()) {
                title = getString(R.string.add_image)
                finished = getString(R.string.add)
            } else {
                title = getString(R.string.add_image)
                finished = getString(R.string.edit)
            }

            // Passing the current selection makes the picker open with those images already
            // ticked.
            TedImagePicker.with(this@AddProductActivity)
                .title(title)
                .backButton(R.drawable.cancel)
                .buttonBackground(R.drawable.button_green)
                .buttonTextColor(R.color.white)
                .buttonText(finished)
                .errorListener { message -> Log.d("ted", "message: " + message) }
                .selectedUri(selectedUriList)
                .startMultiImage { uriList ->
                    selectedUriList = ArrayList()
                    for (uri in uriList) {
                        selectedUriList.add(uri)

                    }

                    adapter.updateAll(selectedUriList)
                    // After the first pick, the add icon switches to an edit icon.
                    image_add_images.setImageResource(R.drawable.editicon)

                }
        }
    }

    fun initRecycler() {
        // Selected images are shown in a single horizontal row.
        val mLayoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        recycler.layoutManager = mLayoutManager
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
                            dialog: DialogInterface,
                            selectedColor: Int,
                            allColors: Array<Int>
                        ) {
                            text_color.setBackgroundColor(selectedColor)
                            // toHexString on an ARGB int gives the alpha byte too. For example,
                            // opaque red 0xFFFF0000 becomes "#ffff0000".
                            sColor = "#" + Integer.toHexString(selectedColor)
                            Log.e("colooooor", sColor)
                        }
                    })
                .setNegativeButton(getString(R.string.cancel)) { dialog, which -> }
                .build()
                .show()
        }

    }

    fun addProduct() {
        // The checks run in a fixed order and only the first failure is reported. Text fields show
        // the message as an inline error, while the other checks use a toast.
        if (serviceID.isEmpty()) {

            showLongToast(view, getString(R.string.select_service))

        } else if (et_name.text.trim().isEmpty()) {

            et_name.error = getString(R.string.this_field_is_required)
        } else if (et_unit.text.trim().isEmpty()) {

            et_unit.error = getString(R.string.this_field_is_required)
        } else if (et_price.text.trim().isEmpty()) {

            et_price.error = getString(R.string.this_field_is_required)
        } else if (selectedUriList.isEmpty()) {
            showLongToast(view, getString(R.string.you_must_select_at_least_one_image))

        }else if (lat.isEmpty() || lng.isEmpty()|| address.isEmpty()) {

            showLongToast(view, getString(R.string.select_product_location))
        } else {
            // The progress overlay appears before the images are read, and the catch block and
            // both callbacks hide it again.
            layout_progress.visibility = View.VISIBLE
            multiPartList = ArrayList<MultipartBody.Part>()
            try {
                // Each URI is resolved to a file path and sent as a part named "images[]", keeping
                // the file's own name.
                for (i in 0 until selectedUriList.size) {
                    val file = File(MyUtils.getPathFromUri(this, selectedUriList[i]))
                    val requestFile = RequestBody.create(MediaType.parse("image/*"), file)
                    val uploadFile = MultipartBody.Part.createFormData("images[]", file.name, requestFile)
                    multiPartList.add(uploadFile)
                }
            }catch (ex:Exception){
                // An image that cannot be read as a file stops the save after the toast. Nothing
                // is sent in that case.
                showLongToast(view, getString(R.string.error_in_loading_images))
                layout_progress.visibility = View.GONE
                return
            }
            val retrofit = Client.getClient()
            val service = retrofit?.create<Service>(Service::class.java)
            // The arguments go in this order: token, service, name, price, unit, address, lat,
            // lng, details, color, images. It has to match the parameter order of createProduct.
            val call = service?.createProduct(
                "Bearer " + globalVariables.providerToken,
                serviceID,
                et_name.text.toString(),
                et_price.text.toString(),
                et_unit.text.toString(),
                address,lat,lng,
                et_details.text.toString(),
                sColor,
                multiPartList
            )

            call?.enqueue(object : Callback<ModelAddProduct> {
                override fun onResponse(
                    call: Call<ModelAddProduct>,
                    response: Response<ModelAddProduct>
                ) {
                    // The overlay is hidden before the outcome is checked, so every response path
                    // clears it.
                    layout_progress.visibility = View.GONE
                    if (response.isSuccessful) {
                        try {
                            // Only a body whose value is "1" counts as success. A null body or any
                            // other value shows the server's msg text instead.
                            if (response.body()?.value.equals("1")) {
                                // The product id, converted to a string, is handed to the dialog
                                // and then to the color screen.
                                showProductAddedSuccessDialog(response.body()?.data?.product_id.toString())


                            } else {
                                Toast.makeText(
                                    this@AddProductActivity,
                                    response.body()?.msg.toString(),
                                    Toast.LENGTH_LONG
                                ).show()
                            }

                        } catch (ex: java.lang.Exception) {
                            ex.printStackTrace()

                        }

                    } else {
                        // Any non-2xx HTTP status shows the same connection error as a network
                        // failure.
                        Toast.makeText(
                            this@AddProductActivity,
                            getString(R.string.connection_error),
                            Toast.LENGTH_LONG
                        ).show()

                    }
                }

                // Runs when no response was received at all. The throwable is serialized with Gson
                // for the log.
                override fun onFailure(call: Call<ModelAddProduct>, t: Throwable) {
                    Toast.makeText(
                        this@AddProductActivity,
                        getString(R.string.connection_error),
                        Toast.LENGTH_LONG
                    ).show()
                    Log.e("response", Gson().toJson(t))
                    layout_progress.visibility = View.GONE
                }
            })
        }
    }

    /**
     * The dialog has three exits: add colors, go back to main, or close. Each one plays the close
     * animation first.
     */
    fun showProductAddedSuccessDialog(productID: String) {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Being cancelable lets back or an outside tap dismiss the dialog with no animation and no
        // navigation.
        dialog.setCancelable(true)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(R.layout.dialog_product_added_successfully)
        val cardView: CardView = dialog.findViewById(R.id.card)
        //setup animation for viewing...
        cardView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_open_dialog))

        val btnAddColor: Button = dialog.findViewById(R.id.btn_add_color)
        btnAddColor.setOnClickListener {
            cardView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_close_dialog))
            // The 300 ms delay lets the close animation play before the dialog is dismissed and
            // the next screen starts.
            Handler().postDelayed({
                dialog.dismiss()
                val intent = Intent(this, AddProductColorsActivity::class.java)
                // AddProductColorsActivity receives the new product's id under the "productID"
                // extra.
                intent.putExtra("productID", productID)
                startActivity(intent)
            }, 300)
        }
        val btnBackToMain: Button = dialog.findViewById(R.id.btn_back_to_main)
        btnBackToMain.setOnClickListener {
            cardView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_close_dialog))
            Handler().postDelayed({
                dialog.dismiss()
                val intent = Intent(this, ProviderMainActivity::class.java)
                // These flags clear the task, so the main screen becomes the only activity and
                // back cannot return to this form.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(intent)
            }, 300)

        }
        val imageClose: ImageView = dialog.findViewById(R.id.image_close)
        imageClose.setOnClickListener {
            cardView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_close_dialog))
            // Closing only dismisses the dialog. The user stays on the form with every entered
            // value still in place.
            Handler().postDelayed({
                dialog.dismiss()
            }, 300)
        }
        dialog.show()
    }
}
