package saleh.aait.moqawlat.App;

import android.app.Application;

/**
 * The app's Application class.
 */
public class AppController extends Application {
}
