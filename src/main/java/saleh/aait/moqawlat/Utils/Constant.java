package saleh.aait.moqawlat.Utils;

public class Constant {

    public static final String REGULAR_FONT = "fonts/JF-Flat-regular.ttf";
    /**
     * Base URLs; callers append a relative path to each.
     */
    public static final String IMAGE_BASE = "https://api.contractor-app.example/img/user/";

    public static final String MEDIA_BASE = "https://api.contractor-app.example/";

}
