package saleh.aait.moqawlat;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import saleh.aait.moqawlat.Network.Client;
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
