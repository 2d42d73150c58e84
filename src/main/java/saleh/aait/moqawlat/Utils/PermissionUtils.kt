/*
 * Handles the fine-location runtime permission and a dialog that sends the user to the system
 * location settings. requestPermission uses a fixed request code, which getREQUEST_CODE exposes so
 * the activity's result callback can match it and pass the returned arrays to isPermissionGranted.
 * showGpsDialog builds a non-cancelable animated dialog that closes only through its button.
 */
package saleh.aait.moqawlat.Utils

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.provider.Settings
import android.view.Window
import android.view.animation.AnimationUtils.loadAnimation
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import saleh.aait.moqawlat.R
import android.app.Dialog

object PermissionUtils {
    /**
     * The result callback must compare against this value to know the grant arrays belong to this
     * request.
     */
    private val REQUEST_CODE = 400

    fun requestPermission(activity: AppCompatActivity) {
        ActivityCompat.requestPermissions(
                activity, arrayOf(ACCESS_FINE_LOCATION),
                REQUEST_CODE)
    }

    fun getREQUEST_CODE(): Int {
        return REQUEST_CODE
    }

    /**
     * Pairs the arrays by position, so grantResults[i] is the outcome for grantPermissions[i].
     * Returns at the first fine-location entry, and false when it is absent, for example with
     * empty arrays.
     */
    fun isPermissionGranted(grantPermissions: Array<String>, grantResults: IntArray): Boolean {
        for (i in grantPermissions.indices) {
            if (ACCESS_FINE_LOCATION == grantPermissions[i]) {
                return grantResults[i] == PackageManager.PERMISSION_GRANTED
            }
        }
        return false
    }

    fun showGpsDialog(context:Context) {
        val openDialogAnimation = loadAnimation(context, R.anim.anim_open_dialog)
        var closeDialogAnimation = loadAnimation(context, R.anim.anim_close_dialog)
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Back presses and outside touches cannot close the dialog, so the settings button is the
        // only exit.
        dialog.setCancelable(false)
        val window = dialog.window
        // A transparent window background lets the card's own shape show instead of the default
        // dialog frame.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(R.layout.dialog_gps)
        val card = dialog.findViewById<CardView>(R.id.card)
        val btn = dialog.findViewById<Button>(R.id.btn_go_toSetting)
        card.startAnimation(openDialogAnimation)
        val shineAnimation = loadAnimation(context, R.anim.anim_shine)
        val image = dialog.findViewById<ImageView>(com.like.view.R.id.image)
        image.startAnimation(shineAnimation)
        btn.setOnClickListener {

            card.startAnimation(closeDialogAnimation)
            // Dismiss once the close animation has had time to play, then open the location settings
            Handler().postDelayed({
                dialog.dismiss()
                context.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            }, 300)

        }
        dialog.show()
    }
}
