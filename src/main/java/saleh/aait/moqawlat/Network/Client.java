package saleh.aait.moqawlat.Network;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit client of the app's server. HOST comes from the system property "moqawlat.host"
 * (a run points it at this machine); the app's own server is the default. Callbacks run on the main
 * thread, as the screens expect.
 */
public class Client {
    public static final String HOST = System.getProperty("moqawlat.host", "https://api.contractor-app.example/");

    private static Retrofit retrofit;

    public static Retrofit getClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(HOST + "api/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
        return retrofit;
    }
}
