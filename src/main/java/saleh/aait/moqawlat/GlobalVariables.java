/*
 * Loads the signed-in client's and provider's id, name, avatar, token, login value and device id
 * from the private "myShared" preferences into public fields, all at construction.
 */
package saleh.aait.moqawlat;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in client's and provider's data, read from the "myShared" preferences that
 * activation and login write.
 */
public class GlobalVariables {
    public String ClientID, ClientName, ClientAvatar, ClientToken, ClientLogin, ClientDeviceID;
    public String providerID, providerName, providerAvatar, providerToken, providerLogin, providerDeviceID;

    /**
     * Each instance is a snapshot: values written to the preferences later are not seen until a
     * new instance is made, and a missing key reads as the empty string.
     */
    public GlobalVariables(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("myShared", Context.MODE_PRIVATE);
        ClientID = prefs.getString("ClientID", "");
        ClientName = prefs.getString("ClientName", "");
        ClientAvatar = prefs.getString("ClientAvatar", "");
        ClientToken = prefs.getString("ClientToken", "");
        ClientLogin = prefs.getString("ClientLogin", "");
        ClientDeviceID = prefs.getString("ClientDeviceID", "");
        providerID = prefs.getString("providerID", "");
        providerName = prefs.getString("providerName", "");
        providerAvatar = prefs.getString("providerAvatar", "");
        providerToken = prefs.getString("providerToken", "");
        providerLogin = prefs.getString("providerLogin", "");
        providerDeviceID = prefs.getString("providerDeviceID", "");
    }
}
