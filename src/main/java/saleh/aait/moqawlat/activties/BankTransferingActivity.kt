/*
 * Collects a bank transfer's details and a receipt image, checks them, and uploads them as a
 * multipart request authorised with the user's token. init reads userType and userToken from the
 * intent and wires up both click handlers. addImage stores the picked image's file path in
 * realPROFILEImagePath, and send reads that path to build the upload. A success reply opens a
 * dialog whose OK button sends the user to the client or provider main screen, clearing the back
 * stack.
 */
package saleh.aait.moqawlat.activties

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.Window
import android.view.animation.AnimationUtils
import android.content.Intent
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView

import com.blogspot.atifsoftwares.animatoolib.Animatoo
import com.google.gson.Gson
import com.squareup.picasso.Picasso

import gun0912.tedimagepicker.builder.TedImagePicker

import kotlinx.android.synthetic.main.activity_bank_transfering.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import java.io.File

import saleh.aait.moqawlat.R
import saleh.aait.moqawlat.Network.Client
import saleh.aait.moqawlat.Network.Service
import saleh.aait.moqawlat.Utils.GetPath
import saleh.aait.moqawlat.activties.client.ClientMainActivity
import saleh.aait.moqawlat.activties.provider.ProviderMainActivity
import saleh.aait.moqawlat.base.ParentActivity
import saleh.aait.moqawlat.models.ModelBallance

class BankTransferingActivity : ParentActivity() {
    /**
     * Chooses the main screen that showFinishDialog opens; it is matched only against "client" and
     * "provider".
     */
    var userType = ""
    /**
     * Prefixed with "Bearer " and passed as the first argument of sendTransfer.
     */
    var userToken = ""
    override fun isFullScreen(): Boolean {
        return false
    }

    override fun isEnableBack(): Boolean {
        return true
    }

    override fun hideInputeType(): Boolean {
        return false
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_bank_transfering
    }

    override fun init() {
        Animatoo.animateSplit(this)
        text_title.text = getString(R.string.back_transfer)
        image_back.setOnClickListener { finish() }
        userType = intent.getStringExtra("userType")
        userToken = intent.getStringExtra("userToken")
        // These calls only register click listeners; nothing is picked or uploaded until the user
        // taps.
        addImage()
        send()

    }

    fun addImage() {
        image_add_image.setOnClickListener {
            TedImagePicker.with(this)
                    .title(getString(R.string.transfer_image))
                    .errorListener { message ->
                        Log.d("ted", "message: $message") }
                    .start { uriList ->
                        // An image with no file path leaves the path empty, so send() asks for a receipt.
                        realPROFILEImagePath = GetPath.getPathFromUri(this, uriList) ?: ""
                        // The picked image is shown as a 300x300 preview in the same view that
                        // opens the picker, so tapping it again replaces the choice.
                        Picasso.with(this).load(uriList).resize(300, 300)
                                .into(image_add_image)
                    }

        }
    }

    /**
     * Written by the picker callback and read by send; while it is empty, the upload is refused.
     */
    var realPROFILEImagePath = ""

    fun send() {
        text_send.setOnClickListener {
            // The checks run in order and stop at the first failure, so only one field is flagged
            // per tap. Trimming counts whitespace-only input as empty: a name of "  " with an
            // empty bank name flags only the name.
            if (et_name.text.trim().isEmpty()) {
                et_name.error = getString(R.string.this_field_is_required)
            } else if (et_bank_name.text.trim().isEmpty()) {
                et_bank_name.error = getString(R.string.this_field_is_required)
            } else if (et_iban_number.text.trim().isEmpty()) {
                et_iban_number.error = getString(R.string.this_field_is_required)
            } else if (et_amount.text.trim().isEmpty()) {
                et_amount.error = getString(R.string.this_field_is_required)
            } else if (realPROFILEImagePath.isEmpty()) {
                Toast.makeText(this, getString(R.string.transfer_image), Toast.LENGTH_LONG).show()
            } else {
                val imagefil = File(realPROFILEImagePath)
                // The file is sent under the form field "img" with its own file name.
                val fileReqBody = RequestBody.create(MediaType.parse("image/*"), imagefil)
                val part = MultipartBody.Part.createFormData("img", imagefil.name, fileReqBody)
                // The progress layout is shown before the request and hidden in both onResponse
                // and onFailure.
                layout_progress.visibility = View.VISIBLE
                val call: Call<ModelBallance>?
                val service = Client.getClient()?.create(Service::class.java)
                // Arguments are positional: bank name first, then et_name, IBAN, amount and the
                // image part, so swapping fields here sends them under the wrong parameters.
                call = service?.sendTransfer("Bearer $userToken",
                        et_bank_name.text.toString(), et_name.text.toString(), et_iban_number.text.toString(), et_amount.text.toString(), part)
                call?.enqueue(object : Callback<ModelBallance> {
                    override fun onResponse(call: Call<ModelBallance>?, response: Response<ModelBallance>?) {
                        layout_progress.visibility = View.GONE
                        // A non-2xx HTTP status shows the generic connection error. A 2xx reply is
                        // judged by the body's value field instead.
                        if (response!!.isSuccessful()) {
                            try {
                                // Only a value of "1" counts as success; any other value shows the
                                // server's msg as a toast.
                                if (response.body()?.value == "1") {
                                    // toString() on a missing msg gives the text "null", which is
                                    // then shown in the dialog.
                                    showFinishDialog(response.body()?.msg.toString())
                                } else {
                                    Toast.makeText(this@BankTransferingActivity, response.body()?.msg.toString(), Toast.LENGTH_LONG)
                                            .show()
                                }
                            } catch (e: Exception) {
                                // Errors while reading the body are only printed, and the progress
                                // layout is already hidden.
                                e.printStackTrace()

                            }

                        } else {
                            Toast.makeText(this@BankTransferingActivity, getString(R.string.connection_error), Toast.LENGTH_LONG).show()
                        }
                    }

                    override fun onFailure(call: Call<ModelBallance>, t: Throwable) {
                        Toast.makeText(this@BankTransferingActivity, getString(R.string.connection_error), Toast.LENGTH_LONG).show()
                        // The throwable is logged as Gson JSON for debugging only.
                        Log.e("response", Gson().toJson(t))
                        layout_progress.visibility = View.GONE
                    }
                })

            }

        }
    }

    fun showFinishDialog(text: String) {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Not cancelable, so the OK button is the only way to leave the dialog.
        dialog.setCancelable(false)
        if (dialog.getWindow() != null) {
            // A colour of 0 is fully transparent, so only the animated card is visible, not the
            // default dialog frame.
            dialog.getWindow()!!.setBackgroundDrawable(ColorDrawable(0))
        }
        dialog.setContentView(R.layout.dialog_back_to_main)
        val card = dialog.findViewById<CardView>(R.id.card)
        val btn_ok = dialog.findViewById<Button>(R.id.btn_ok)
        val textView = dialog.findViewById<TextView>(R.id.text)
        textView.text = text
        val animation_top_to_bot = AnimationUtils.loadAnimation(this, R.anim.anim_open_dialog)
        card.startAnimation(animation_top_to_bot)
        btn_ok.setOnClickListener {
            val animation = AnimationUtils.loadAnimation(this, R.anim.anim_close_dialog)
            card.startAnimation(animation)
            // Let the close animation play before leaving for the main screen
            Handler().postDelayed({
                dialog.dismiss()
                var intent: Intent? = null
                // Each user type maps to its own main activity; any other type leaves intent null.
                if (userType.equals("client")) {
                    intent = Intent(this, ClientMainActivity::class.java)
                }
                if (userType.equals("provider")) {
                    intent = Intent(this, ProviderMainActivity::class.java)
                }
                if (intent != null) {
                    // Clearing the task means Back from the main screen cannot return to this form
                    // after a completed transfer.
                    intent.flags = (Intent.FLAG_ACTIVITY_CLEAR_TASK
                            or Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                startActivity(intent)
                // Also finishes this activity, so it does not linger behind the new task.
                finish()

            }, 300)

        }
        dialog.show()

    }
}
