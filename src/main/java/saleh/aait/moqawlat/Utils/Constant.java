package saleh.aait.moqawlat.Utils;

import saleh.aait.moqawlat.Network.Client;

public class Constant {

    public static final String REGULAR_FONT = "fonts/JF-Flat-regular.ttf";
    /**
     * Base URLs on the server that Client.HOST names; callers append a relative path to each.
     */
    public static final String IMAGE_BASE = Client.HOST + "img/user/";

    public static final String MEDIA_BASE = Client.HOST;

}
