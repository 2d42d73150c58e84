/*
 * Returns the file path of a picked Uri by delegating to GetPath.
 */
package saleh.aait.moqawlat.Utils;

import android.content.Context;
import android.net.Uri;

public class MyUtils {
    public static String getPathFromUri(Context context, Uri uri) {
        return GetPath.getPathFromUri(context, uri);
    }
}
