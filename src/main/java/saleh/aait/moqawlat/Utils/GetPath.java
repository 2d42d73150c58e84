package saleh.aait.moqawlat.Utils;

import android.content.Context;
import android.net.Uri;

import saleh.aait.moqawlat.activties.provider.ProviderAddNewAccountActivity;

/**
 * The file path of a picked Uri: one implementation, ProviderAddNewAccountActivity.getPathFromUri
 * (null where the Uri has no file path).
 */
public class GetPath {
    public static String getPathFromUri(Context context, Uri uri) {
        return ProviderAddNewAccountActivity.getPathFromUri(context, uri);
    }
}
