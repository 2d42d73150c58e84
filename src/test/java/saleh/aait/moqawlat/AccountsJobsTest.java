/*
 * Robolectric tests drive the client and provider sign-up, activation, sign-in, sign-out and
 * map-picking screens by clicking real views. They check results both on screen and by calling the
 * server API directly through Fixtures.api(). The helpers at the end chain screens: started drains
 * the intents one screen launched and returns the one for the expected next screen, open builds
 * that screen from it, and pickLocation runs the map round trip the register forms need. Place
 * names come from the Fixtures.KnownPlace geocoder shadow set on the class, and located() supplies
 * the permission and last GPS fix the map screen centres on. Static fields of
 * MapGetLocationActivity and Offline.now carry state between screens within a test.
 */
package saleh.aait.moqawlat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static saleh.aait.moqawlat.Fixtures.api;
import static saleh.aait.moqawlat.Fixtures.newPhone;
import static saleh.aait.moqawlat.Fixtures.snack;
import static saleh.aait.moqawlat.Fixtures.until;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import saleh.aait.moqawlat.App.AppController;
import saleh.aait.moqawlat.Utils.GlobalPreferences;
import saleh.aait.moqawlat.Utils.PermissionUtils;
import saleh.aait.moqawlat.activties.MapGetLocationActivity;
import saleh.aait.moqawlat.activties.SelectTypeActivity;
import saleh.aait.moqawlat.activties.client.*;
import saleh.aait.moqawlat.activties.provider.*;
import saleh.aait.moqawlat.models.ModelUserData;

/** Issue 7: accounts for clients and providers, run through the screens against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Fixtures.KnownPlace.class)
public class AccountsJobsTest {

    /**
     * JUnit runs this after every test, passed or failed; the whole teardown is the call to
     * Fixtures.settle.
     */
    @After
    public void settle() {
        Fixtures.settle();
    }

    /**
     * Runs before every test, so each test's snack checks start from what Fixtures.freshSnackbars
     * sets up.
     */
    @Before
    public void freshSnackbars() throws Exception {
        Fixtures.freshSnackbars();
    }

    /**
     * Walks both roles from SelectTypeActivity: each role tap must open its login-or-register
     * screen, whose two buttons open the matching login and register screens. select and client
     * take several taps, which works because started drains every queued intent each time. Last,
     * with a signed-in client made by Fixtures.client, the login-or-register screen skips straight
     * to ClientMainActivity.
     */
    @Test
    public void eachRoleLeadsToLoginAndRegisterAndASignedInOneStraightToMain() throws Exception {
        // setup() runs create, start and resume, so the click listeners are in place before the
        // taps.
        SelectTypeActivity select = Robolectric.buildActivity(SelectTypeActivity.class).setup().get();
        select.findViewById(R.id.text_client).performClick();
        Activity client = open(select, ClientLoginOrRegisterActivity.class);
        client.findViewById(R.id.btn_login).performClick();
        open(client, ClientLoginActivity.class);
        client.findViewById(R.id.btn_register).performClick();
        open(client, ClientRegisterActivity.class);
        select.findViewById(R.id.text_provider).performClick();
        Activity provider = open(select, ProviderLoginOrRegisterActivity.class);
        provider.findViewById(R.id.btn_login).performClick();
        open(provider, ProviderLoginActivity.class);
        provider.findViewById(R.id.btn_register).performClick();
        open(provider, ProviderRegisterActivity.class);

        Fixtures.client("Hind");
        started(Robolectric.buildActivity(ClientLoginOrRegisterActivity.class).setup().get(), ClientMainActivity.class);
    }

    /**
     * Registers a client through the form and the map. It then checks that the code screen gets a
     * four-character "code" extra, and that the server answers a sign-in for the new phone with
     * the message asserted below.
     */
    @Test
    public void clientSignsUpWithAPickedLocationAndGetsTheCodeScreen() throws Exception {
        ActivityController<ClientRegisterActivity> screen = Robolectric.buildActivity(ClientRegisterActivity.class).setup();
        ClientRegisterActivity form = screen.get();
        String phone = newPhone();
        fill(form, "Fahd", phone);
        pickLocation(screen);
        click(form, R.string.register);
        Intent next = started(form, ClientConfirmCodeActivity.class);
        assertEquals(4, next.getStringExtra("code").length());
        // signIn takes the phone, the password and two further strings; "secret1" is the password
        // fill typed.
        assertEquals("الحساب غير مفعل", api().signIn(phone, "secret1", "d", "android").execute().body().getMsg());
    }

    /**
     * Registers a provider with the category at spinner position 2, then activates with the code
     * the register screen passed on, and checks the provider session read back through
     * GlobalVariables.
     */
    @Test
    public void providerSignsUpWithACategoryAndActivates() throws Exception {
        ActivityController<ProviderRegisterActivity> screen = Robolectric.buildActivity(ProviderRegisterActivity.class).setup();
        ProviderRegisterActivity form = screen.get();
        Spinner spinner = form.findViewById(R.id.spinner_type);
        // The spinner's entries arrive later, so this waits for exactly four before reading
        // position 2.
        until(() -> spinner.getCount() == 4);
        assertEquals("المقاولون", spinner.getItemAtPosition(2));
        spinner.setSelection(2);
        // setSelection delivers its listener callback through the main looper, so idling lets the
        // screen see the chosen category before the form is filled.
        shadowOf(Looper.getMainLooper()).idle();
        fill(form, "Bina Co", newPhone());
        pickLocation(screen);
        click(form, R.string.register);
        Intent next = started(form, ProviderConfirmCodeActivity.class);

        // The confirm screen is built from the very intent the register screen started, so it gets
        // the same extras.
        Activity confirm = Robolectric.buildActivity(ProviderConfirmCodeActivity.class, next).setup().get();
        // Types the code from the extra, the one the server issued at sign-up.
        type(confirm, R.id.et_code, next.getStringExtra("code"));
        click(confirm, R.string.Continue);
        started(confirm, ProviderMainActivity.class);
        assertEquals("Bina Co", new GlobalVariables(confirm).providerName);
        // providerLogin holds the text "true", not a Boolean.
        assertEquals("true", new GlobalVariables(confirm).providerLogin);
    }

    /**
     * Runs the same activation from an API sign-up rather than the form: a wrong code must bring
     * the snackbar message asserted below, and the code from the sign-up answer must then open
     * ProviderMainActivity.
     */
    @Test
    public void providerActivationSendsTheTypedCodeForTheServerToCheck() throws Exception {
        ModelUserData.Data up = api().signUpProvider("Rasif", newPhone(), "r@mail.test", "secret1", "Riyadh", "24.7", "46.6", "3", "d", "android")
                .execute().body().getData();
        // The code reaches the user by SMS alone: the screen is given the token only.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProviderConfirmCodeActivity.class).putExtra("token", up.getToken());
        Activity confirm = Robolectric.buildActivity(ProviderConfirmCodeActivity.class, intent).setup().get();
        type(confirm, R.id.et_code, "0000");
        click(confirm, R.string.Continue);
        snack(confirm, "كود التفعيل غير صحيح");
        type(confirm, R.id.et_code, up.getCode());
        click(confirm, R.string.Continue);
        started(confirm, ProviderMainActivity.class);
        assertEquals("true", new GlobalVariables(confirm).providerLogin);
    }

    @Test
    public void activationRefusesAWrongCodeAndResendReplacesTheCode() throws Exception {
        String phone = newPhone();
        ModelUserData.Data up = api().signUpUser("Noura", phone, "n@mail.test", "secret1", "Riyadh", "24.7", "46.6", "d", "android")
                .execute().body().getData();
        // Unlike the provider case above, this screen is given both the token and the code.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClientConfirmCodeActivity.class)
                .putExtra("token", up.getToken()).putExtra("code", up.getCode());
        Activity confirm = Robolectric.buildActivity(ClientConfirmCodeActivity.class, intent).setup().get();
        type(confirm, R.id.et_code, "0000");
        click(confirm, R.string.Continue);
        // The client screen answers with the app's false_code resource, where the provider test
        // above checks a literal message.
        snack(confirm, R.string.false_code);

        // Right after the screen opens, resend is disabled while the countdown runs.
        assertFalse(confirm.findViewById(R.id.button_resend).isEnabled());
        // Advances the main looper's clock 61 seconds, past the countdown, which then shows
        // "Done".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("Done", ((TextView) confirm.findViewById(R.id.counter)).getText().toString());
        confirm.findViewById(R.id.button_resend).performClick();
        snack(confirm, R.string.confirmation_code_sent);
        // The new code as the screen got it from the server (the stand-in's SMS).
        String sms = ReflectionHelpers.getField(confirm, "code");
        // The resent code must differ from the first one.
        assertNotEquals(up.getCode(), sms);
        // The server must now reject the first code for the same token; activation takes the same
        // "Bearer " plus token form that userhome does.
        assertEquals("كود التفعيل غير صحيح", api().accountActivation("Bearer " + up.getToken(), up.getCode()).execute().body().getMsg());
        type(confirm, R.id.et_code, sms);
        click(confirm, R.string.Continue);
        started(confirm, ClientMainActivity.class);
        assertEquals("true", new GlobalVariables(confirm).ClientLogin);
        // Once the account is activated, the phone signs in with key "success".
        assertEquals("success", api().signIn(phone, "secret1", "d", "android").execute().body().getKey());
    }

    /**
     * Signs in a client with a wrong and then the right password, and checks the stored name and
     * that userhome accepts the stored token with code "200". It then signs in a provider made
     * with "3" as the category argument.
     */
    @Test
    public void signInWritesTheAccountAndOpensMainWrongPasswordShowsTheServersMessage() throws Exception {
        String phone = Fixtures.client("Sara").getPhone();
        Activity login = Robolectric.buildActivity(ClientLoginActivity.class).setup().get();
        type(login, R.id.edit_phone, phone);
        type(login, R.id.edit_password, "wrong12");
        login.findViewById(R.id.btn_login).performClick();
        // The wrong password is answered with the server's message in a snackbar.
        snack(login, "رقم الجوال أو كلمة المرور غير صحيحة");
        type(login, R.id.edit_password, "secret1");
        login.findViewById(R.id.btn_login).performClick();
        started(login, ClientMainActivity.class);
        GlobalVariables me = new GlobalVariables(login);
        assertEquals("Sara", me.ClientName);
        assertEquals("200", api().userhome("Bearer " + me.ClientToken).execute().body().getCode());

        String providerPhone = Fixtures.provider("Amal", "3").getPhone();
        Activity providerLogin = Robolectric.buildActivity(ProviderLoginActivity.class).setup().get();
        type(providerLogin, R.id.edit_phone, providerPhone);
        type(providerLogin, R.id.edit_password, "secret1");
        providerLogin.findViewById(R.id.btn_login).performClick();
        started(providerLogin, ProviderMainActivity.class);
    }

    /**
     * Signs out each role and checks that the server now answers the old token with code "419"; a
     * ClientMainActivity opened after that goes to login with an empty stored token.
     */
    @Test
    public void signOutRevokesTheTokenAndAStaleSessionReturnsToLogin() throws Exception {
        // Fixtures.client signs a client in and returns its data; the token is kept to check
        // revocation after sign-out.
        String token = Fixtures.client("Reem").getToken();
        signOut(ClientMainActivity.class, ClientLoginActivity.class, "ClientLogin");
        assertEquals("419", api().userhome("Bearer " + token).execute().body().getCode());
        // The main screen gets a granted location permission and a last fix before it is built.
        located();
        Activity stale = Robolectric.buildActivity(ClientMainActivity.class).setup().get();
        started(stale, ClientLoginActivity.class);
        assertEquals("", new GlobalVariables(stale).ClientToken);

        String providerToken = Fixtures.provider("Waleed", "2").getToken();
        signOut(ProviderMainActivity.class, ProviderLoginActivity.class, "providerLogin");
        assertEquals("419", api().userhome("Bearer " + providerToken).execute().body().getCode());
    }

    /**
     * Writes a device id through one GlobalPreferences and reads it through a second one, built
     * from the application once as an AppController and once as a Context, so the value must live
     * outside either instance.
     */
    @Test
    public void settingsKeptThroughTheApplicationAreReadBack() {
        new GlobalPreferences((AppController) RuntimeEnvironment.getApplication()).storeDevId("device-7");
        assertEquals("device-7", new GlobalPreferences((Context) RuntimeEnvironment.getApplication()).getDeviceId());
    }

    /**
     * Opens the map from the register form: it centres on the located() fix and shows one marker
     * with that place's name, and a tap moves the single marker. select finishes the map with la
     * and lo set from the tap, and the form shows the name on resume. Without the location
     * permission, a tap at 0,0 is refused with a toast and leaves the address blank, and select
     * then only asks for a tap.
     */
    @Test
    public void mapCentresOnThePhoneAndATapFillsTheAddressThatSelectHandsBack() {
        located();
        ActivityController<ClientRegisterActivity> screen = Robolectric.buildActivity(ClientRegisterActivity.class).setup();
        ClientRegisterActivity form = screen.get();
        form.findViewById(R.id.text_location).performClick();
        Intent asked = started(form, MapGetLocationActivity.class);
        MapGetLocationActivity map = Robolectric.buildActivity(MapGetLocationActivity.class, asked).setup().get();
        GoogleMap m = map(map);
        assertEquals(24.7136, m.getCameraTarget().latitude, 1e-6);
        assertEquals(1, m.getMarkers().size());
        // The name comes from the Fixtures.KnownPlace geocoder shadow.
        assertEquals("King Fahd Rd", Fixtures.text(map, R.id.textView));

        m.getOnMapClickListener().onMapClick(new LatLng(24.75, 46.70));
        assertEquals(24.75, m.getMarkers().get(0).getPosition().latitude, 1e-9);
        // Still one marker: a tap moves it rather than adding another.
        assertEquals(1, m.getMarkers().size());
        click(map, R.string.common_select);
        assertTrue(map.isFinishing());
        // la and lo hold the tap as strings: 24.75 stays "24.75", while 46.70 becomes "46.7", the
        // double's string form.
        assertEquals("24.75", MapGetLocationActivity.la);
        assertEquals("46.7", MapGetLocationActivity.lo);
        // Pausing and resuming runs the form's onResume, after which it shows the picked name.
        screen.pause().resume();
        assertEquals("King Fahd Rd", Fixtures.text(form, R.id.text_location));

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Built from the same request intent, after the denial, so the denial applies to this
        // screen.
        MapGetLocationActivity unplaced = Robolectric.buildActivity(MapGetLocationActivity.class, asked).setup().get();
        map(unplaced).getOnMapClickListener().onMapClick(new LatLng(0, 0));
        assertEquals(map.getString(R.string.select_real_location), ShadowToast.getTextOfLatestToast());
        assertEquals("", Fixtures.text(unplaced, R.id.textView));
        click(unplaced, R.string.common_select);
        assertEquals(map.getString(R.string.click_on_map_to_select_your_location), ShadowToast.getTextOfLatestToast());
        assertFalse(unplaced.isFinishing());
    }

    /**
     * Leaving the map without select must hand back nothing: the static address stays "" and the
     * form keeps its select_address prompt. A tap whose geocoding throws must also be refused by
     * select, even though an earlier place had been named.
     */
    @Test
    @Config(shadows = Offline.class)
    public void mapHandsBackOnlyASelectedPlaceAndRefusesOneItCouldNotName() {
        located();
        ActivityController<ClientRegisterActivity> screen = Robolectric.buildActivity(ClientRegisterActivity.class).setup();
        ClientRegisterActivity form = screen.get();
        form.findViewById(R.id.text_location).performClick();
        Intent asked = started(form, MapGetLocationActivity.class);
        MapGetLocationActivity left = Robolectric.buildActivity(MapGetLocationActivity.class, asked).setup().get();
        map(left).getOnMapClickListener().onMapClick(new LatLng(24.75, 46.70));
        assertEquals("King Fahd Rd", Fixtures.text(left, R.id.textView));
        left.finish();
        screen.pause().resume();
        // address is a static field of MapGetLocationActivity; after the map was left without
        // select it must still be "".
        assertEquals("", MapGetLocationActivity.address);
        assertEquals(form.getString(R.string.select_address), Fixtures.text(form, R.id.text_location));

        MapGetLocationActivity map = Robolectric.buildActivity(MapGetLocationActivity.class, asked).setup().get();
        // A new map screen names the located() fix again, so a name is already showing before the
        // failing tap.
        assertEquals("King Fahd Rd", Fixtures.text(map, R.id.textView));
        // Offline.now is static; the finally block resets it so the geocoder works again even if
        // the tap throws.
        Offline.now = true;
        try {
            map(map).getOnMapClickListener().onMapClick(new LatLng(24.80, 46.72));
        } finally {
            Offline.now = false;
        }
        click(map, R.string.common_select);
        // select refuses with the same toast as when nothing was picked, though a name was shown
        // before the tap.
        assertEquals(map.getString(R.string.click_on_map_to_select_your_location), ShadowToast.getTextOfLatestToast());
        assertFalse(map.isFinishing());
    }

    /**
     * Clicking the dialog's settings button must close the dialog and start the system
     * location-settings action; the 300 ms idle lets work posted on the main looper run first.
     */
    @Test
    public void theGpsPromptOpensTheLocationSettings() {
        Activity screen = Robolectric.buildActivity(ClientRegisterActivity.class).setup().get();
        PermissionUtils.INSTANCE.showGpsDialog(screen);
        Dialog prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.btn_go_toSetting).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(prompt.isShowing());
        // getNextStartedActivity takes the intent off the queue; its action must be the
        // location-settings one.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
    }

    /**
     * A blank name, the five-digit phone "05123" and a five-character password must each get their
     * field error, and the missing location gives the select_address snackbar. Then a phone
     * already registered by Fixtures.client is refused by the server, and no next screen starts.
     */
    @Test
    public void registerChecksItsFieldsAndTheServerRefusesAUsedPhone() throws Exception {
        ActivityController<ClientRegisterActivity> screen = Robolectric.buildActivity(ClientRegisterActivity.class).setup();
        ClientRegisterActivity form = screen.get();
        fill(form, "", "05123");
        // Overwrites the "secret1" that fill typed, so the password length check fails.
        type(form, R.id.edit_password, "12345");
        click(form, R.string.register);
        assertEquals(form.getString(R.string.this_field_is_required), ((EditText) form.findViewById(R.id.edit_name)).getError());
        assertEquals(form.getString(R.string.false_phone), ((EditText) form.findViewById(R.id.edit_phone)).getError());
        assertEquals(form.getString(R.string.password_Must_be_at_least), ((EditText) form.findViewById(R.id.edit_password)).getError());
        snack(form, R.string.select_address);

        String used = Fixtures.client("Omar").getPhone();
        fill(form, "Omar2", used);
        pickLocation(screen);
        click(form, R.string.register);
        snack(form, "رقم الجوال مستخدم من قبل");
        // peekNextStartedActivity leaves the queue untouched; null means the refused sign-up
        // started nothing.
        assertTrue(shadowOf(form).peekNextStartedActivity() == null);
    }

    // ---- helpers ----

    static <T extends Activity> T open(Activity from, Class<T> screen) {
        // Builds and sets up the screen from the intent that from launched, so extras reach it as
        // in the app; started waits until that intent appears.
        return Robolectric.buildActivity(screen, started(from, screen)).setup().get();
    }

    /** Waits until the screen is started (skipping other started intents, such as permission requests). */
    static Intent started(Activity from, Class<?> screen) {
        // A one-element array lets the lambda store the match, since captured locals must be
        // effectively final.
        Intent[] found = new Intent[1];
        until(() -> {
            // Each poll drains every queued intent: non-matching ones, such as permission
            // requests, are dropped, and if several match, the last one wins.
            for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; )
                if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) found[0] = i;
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Opens the role's main screen, taps log out and confirms with text_yes. It waits until the
     * role's flag in the "myShared" preferences reads "false", lets 300 ms of posted work run,
     * then waits for the login screen. key is the preference name: "ClientLogin" or
     * "providerLogin" in the tests above.
     */
    static void signOut(Class<? extends Activity> main, Class<?> login, String key) {
        Activity screen = Robolectric.buildActivity(main).setup().get();
        screen.findViewById(R.id.text_log_out_nav).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.text_yes).performClick();
        SharedPreferences prefs = screen.getSharedPreferences("myShared", Context.MODE_PRIVATE);
        until(() -> "false".equals(prefs.getString(key, "")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        started(screen, login);
    }

    static void fill(Activity form, String name, String phone) {
        type(form, R.id.edit_name, name);
        type(form, R.id.edit_mail, name + "@mail.test");
        type(form, R.id.edit_phone, phone);
        type(form, R.id.edit_password, "secret1");
    }

    /**
     * Replaces the field's text; the id must belong to an EditText or the cast throws.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Clicks the view showing exactly this text (the layouts' buttons without ids). */
    static void click(Activity a, int text) {
        // findViewsWithText matches any view whose text contains s, ignoring case, so the loop
        // keeps only an exact match and skips longer labels that contain s.
        ArrayList<View> found = new ArrayList<>();
        String s = a.getString(text);
        a.getWindow().getDecorView().findViewsWithText(found, s, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found)
            if (((TextView) v).getText().toString().equals(s)) {
                v.performClick();
                return;
            }
        // Reached only when no view's text equals s exactly.
        throw new AssertionError("no view shows " + s);
    }

    /** The phone's last location, with the location permission granted. */
    static void located() {
        // Grants fine location, enables GPS and sets its last known fix to 24.7136, 46.6753 with
        // the current time, the point the map test expects the camera to centre on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(24.7136);
        here.setLongitude(46.6753);
        here.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /** The phone's geocoder (Fixtures.KnownPlace) that fails, as it does without a network, while now is set. */
    @Implements(Geocoder.class)
    public static class Offline {
        /**
         * Static, so the test can switch it while Robolectric creates the shadow instance.
         */
        static boolean now;

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) throws IOException {
            // Throws only while now is set; otherwise answers exactly as Fixtures.KnownPlace does.
            if (now) throw new IOException("no network");
            return new Fixtures.KnownPlace().getFromLocation(lat, lng, max);
        }
    }

    static GoogleMap map(FragmentActivity a) {
        // getMapAsync hands the map to a callback and idling the main looper runs it, so m[0]
        // stays null if the callback never ran.
        GoogleMap[] m = new GoogleMap[1];
        ((SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(g -> m[0] = g);
        shadowOf(Looper.getMainLooper()).idle();
        return m[0];
    }

    /** The register screen's goToMap, a tap and select on the map screen, and the return to the form. */
    static void pickLocation(ActivityController<? extends Activity> screen) {
        // Grants a location, opens the map through the form's select_address view, taps 24.69,
        // 46.68 and idles so the map screen handles the tap, then presses select. Pausing and
        // resuming the form lets it take up the picked place.
        Activity form = screen.get();
        located();
        click(form, R.string.select_address);
        MapGetLocationActivity map = open(form, MapGetLocationActivity.class);
        map(map).getOnMapClickListener().onMapClick(new LatLng(24.69, 46.68));
        shadowOf(Looper.getMainLooper()).idle();
        click(map, R.string.common_select);
        screen.pause().resume();
    }
}
