/*
 * Small static helpers: a permission check for voice recording, formatting of milliseconds as
 * minutes and seconds, Uri-to-path lookup, and opening a link in another app.
 */
package saleh.aait.moqawlat.Utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.app.ActivityCompat;

import java.util.Locale;

public class Util {

    /**
     * True when recording (microphone and the voice file's storage) is allowed; otherwise asks for
     * it with requestCode and returns false.
     */
    public static boolean checkRecordPermission(Activity activity, int requestCode) {
        String[] permissions = {Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        for (String permission : permissions) {
            // Stops at the first missing permission and requests both together; the answer arrives
            // later in the activity's onRequestPermissionsResult with requestCode.
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
                return false;
            }
        }
        return true;
    }

    /** "m:ss" of a duration in milliseconds. */
    public static String getHumanTimeText(long ms) {
        // Minutes do not wrap at 60. For 125000 ms, 125000/60000 = 2 and 125000/1000 % 60 = 5,
        // giving "2:05"; 3700000 ms gives "61:40".
        return String.format(Locale.ENGLISH, "%d:%02d", ms / 60000, ms / 1000 % 60);
    }

    public static String getPath(Context context, Uri uri) {
        return GetPath.getPathFromUri(context, uri);
    }

    public static void openUrl(Activity activity, String url) {
        // If no installed app handles ACTION_VIEW for the Uri, startActivity throws
        // ActivityNotFoundException.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
