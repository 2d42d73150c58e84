package saleh.aait.moqawlat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import saleh.aait.moqawlat.Network.Client;
import saleh.aait.moqawlat.activties.MapSelectLocationActivity;
import saleh.aait.moqawlat.Network.Service;
import saleh.aait.moqawlat.models.ModelUserData;

/**
 * Shared by the job tests: accounts made on the server stand-in through the app's Service, kept in
 * "myShared" as activation keeps them, and a wait that runs the main looper while the app's calls
 * go over the network.
 */
public final class Fixtures {
    private static long last;

    public static Service api() {
        return Client.getClient().create(Service.class);
    }

    /** A phone number no other test has used on this server run. */
    public static synchronized String newPhone() {
        last = Math.max(last + 1, System.currentTimeMillis() % 1_000_000_000L);
        return "05" + String.format("%09d", last).substring(1);
    }

    /**
     * Robolectric drops the main looper's messages between tests, so a Snackbar left showing by an
     * earlier test would never time out and would hold back the next ones: start with none.
     */
    public static void freshSnackbars() throws Exception {
        ReflectionHelpers.setStaticField(Class.forName("com.google.android.material.snackbar.SnackbarManager"), "snackbarManager", null);
    }

    public static void snack(Activity a, int message) {
        snack(a, a.getString(message));
    }

    /**
     * Waits for the Snackbar (showLongToast) with this text, then lets it time out: the material
     * library holds a Snackbar that waits behind another one weakly, so a garbage collection could
     * lose it before it shows.
     */
    public static void snack(Activity a, String message) {
        until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shows(a.getWindow().getDecorView(), message);
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    static boolean shows(View v, String text) {
        if (v.getId() == com.google.android.material.R.id.snackbar_text) return text.equals(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /**
     * Waits, 15 s at most, for the calls a test started to end: Robolectric drops the main looper's
     * messages after a test, but an answer that came later would run on the next test's looper, where
     * the screen that asked has lost its application.
     */
    public static void settle() {
        Dispatcher calls = ((OkHttpClient) Client.getClient().callFactory()).dispatcher();
        long end = System.currentTimeMillis() + 15000;
        while (calls.runningCallsCount() + calls.queuedCallsCount() > 0 && System.currentTimeMillis() < end)
            LockSupport.parkNanos(20_000_000L);
    }

    /** Runs the main looper until the condition holds, 15 s at most. */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Points the app's Retrofit client, until close, at a server on this machine that answers every
     * call with this HTTP status and body; status 0: nothing listens there, so every call fails.
     */
    public static AutoCloseable answering(int status, String body) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            byte[] b = body.getBytes(StandardCharsets.UTF_8);
            x.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
            x.getResponseBody().write(b);
            x.close();
        });
        server.start();
        if (status == 0) server.stop(0);
        Field retrofit = Client.class.getDeclaredField("retrofit");
        retrofit.setAccessible(true);
        Object real = retrofit.get(null);
        retrofit.set(null, new Retrofit.Builder().baseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/api/")
                .addConverterFactory(GsonConverterFactory.create()).callbackExecutor(new Handler(Looper.getMainLooper())::post).build());
        return () -> {
            server.stop(0);
            retrofit.set(null, real);
        };
    }

    /** Until close, the app's calls to this path ("": all) reach the server half a second late; close waits for all answers. */
    public static AutoCloseable late(String path) {
        Retrofit now = Client.getClient();
        OkHttpClient slow = new OkHttpClient.Builder().addInterceptor(chain -> {
            if (chain.request().url().encodedPath().endsWith(path)) LockSupport.parkNanos(500_000_000L);
            return chain.proceed(chain.request());
        }).build();
        ReflectionHelpers.setStaticField(Client.class, "retrofit", now.newBuilder().client(slow).build());
        return () -> {
            until(() -> slow.dispatcher().runningCallsCount() == 0);
            shadowOf(Looper.getMainLooper()).idle();
            ReflectionHelpers.setStaticField(Client.class, "retrofit", now);
        };
    }

    /** A client signed up, activated and signed in on this phone ("myShared" Client keys). */
    public static ModelUserData.Data client(String name) throws Exception {
        ModelUserData up = api().signUpUser(name, newPhone(), name + "@mail.test", "secret1",
                "Riyadh", "24.7136", "46.6753", "device", "android").execute().body();
        return activate(up, "Client");
    }

    /** A provider of the category, signed up, activated and signed in ("myShared" provider keys). */
    public static ModelUserData.Data provider(String name, String categoryId) throws Exception {
        ModelUserData up = api().signUpProvider(name, newPhone(), name + "@mail.test", "secret1",
                "Riyadh", "24.7140", "46.6760", categoryId, "device", "android").execute().body();
        return activate(up, "provider");
    }

    /** Clicks the view and opens, as the phone would, the screen of that type it starts. */
    public static <T extends Activity> T next(Activity from, View view, Class<T> type) {
        view.performClick();
        until(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /** The row at this position of the list, laid out. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text of the TextView with this id in the screen or view. */
    public static String text(Object where, int id) {
        View v = where instanceof Activity ? ((Activity) where).findViewById(id) : ((View) where).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /** The phone's geocoder (tests give it with @Config(shadows = Fixtures.KnownPlace.class)): every point but 0,0 (the sea) is on King Fahd Rd. */
    @Implements(Geocoder.class)
    public static class KnownPlace {
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            if (lat == 0 && lng == 0) return List.of();
            Address place = new Address(Locale.getDefault());
            place.setAddressLine(0, "King Fahd Rd");
            return List.of(place);
        }
    }

    /** MapSelectLocationActivity as started by the screen: a tap on the map at 24.71,46.67, select, the result back. */
    public static void pickPlace(Activity screen) {
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        MapSelectLocationActivity map = Robolectric.buildActivity(MapSelectLocationActivity.class, asked).setup().get();
        ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(m -> m.getOnMapClickListener().onMapClick(new LatLng(24.71, 46.67)));
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewGroup) map.findViewById(R.id.textView).getParent()).getChildAt(3).performClick();
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, shadowOf(map).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ModelUserData.Data activate(ModelUserData up, String prefix) throws Exception {
        ModelUserData.Data user = api().accountActivation("Bearer " + up.getData().getToken(),
                up.getData().getCode()).execute().body().getData();
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("myShared", Context.MODE_PRIVATE).edit()
                .putString(prefix + "ID", user.getId())
                .putString(prefix + "Name", user.getName())
                .putString(prefix + "Avatar", user.getAvatar())
                .putString(prefix + "Token", user.getToken())
                .putString(prefix + "Login", "true")
                .putString(prefix + "DeviceID", user.getDevice_id())
                .commit();
        return user;
    }
}
