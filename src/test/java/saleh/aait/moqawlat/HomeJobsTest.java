/*
 * Robolectric tests of the client side of the app: the home map and its filters, the drawer and
 * tabs, category lists that page, sort and search, provider profiles, rating, comments, favourites
 * and notifications. Each test makes its own accounts on the shared server through Fixtures, which
 * also stores the signed-in keys in "myShared", then builds the screens and waits with until while
 * their calls go over the network and answer on the main looper. Failure cases swap the app's
 * Retrofit client with answering or late and get it back when the try block closes. The helpers at
 * the end build screens, read map markers and list rows, and make a whole finished order through
 * the API.
 */
package saleh.aait.moqawlat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static saleh.aait.moqawlat.Fixtures.*;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import saleh.aait.moqawlat.Network.Client;
import saleh.aait.moqawlat.activties.client.*;
import saleh.aait.moqawlat.fragments.ClientMainFragment;
import saleh.aait.moqawlat.fragments.ClientProfileFragment;
import saleh.aait.moqawlat.models.ModelProviders;
import saleh.aait.moqawlat.models.ModelSupliers;
import saleh.aait.moqawlat.models.ModelUserData;

/**
 * Every test shares one server, so names and phones built with newPhone keep one test's providers,
 * markers and rows apart from those of the others.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /**
     * Runs after every test, so that no call a test started is still open when the next test
     * begins.
     */
    @After
    public void settle() {
        Fixtures.settle();
    }

    @Test
    public void homeMapShowsProvidersFiltersAndOpensThem() throws Exception {
        // Category "1" holds offices and "3" suppliers, as the checks below show: office markers
        // have z-index 1 and supplier markers 3.
        String office = provider("Office" + newPhone(), "1").getName(), supplier = provider("Supp" + newPhone(), "3").getName();
        // Made last, so the "myShared" Client keys that the home screen reads belong to this
        // client.
        client("Client" + newPhone());
        // The controller is kept because the screen is later paused, stopped and resumed through
        // it; located() grants the location and gives the phone a fix before setup.
        ActivityController<ClientMainActivity> screen = located().setup();
        ClientMainActivity home = screen.get();
        // map() waits for the map's async callback, so the markers can be read from the test
        // thread afterwards.
        GoogleMap map = map(frag(home).getView().findViewById(R.id.main_map));
        // Markers come only after the providers call has answered and its callback has run on the
        // main looper, so this waits for both names.
        until(() -> marker(map, office) != null && marker(map, supplier) != null);
        assertEquals(1f, marker(map, office).getZIndex(), 0);
        // The user's own position has a marker too, titled with R.string.location.
        assertNotNull(marker(map, home.getString(R.string.location)));
        assertEquals(View.GONE, ClientMainActivity.textNotificationNum.getVisibility());
        // After the offices filter, the supplier's marker is gone, and every marker left is either
        // an office (z-index 1) or one without a snippet.
        frag(home).getView().findViewById(R.id.radioButton_offices).performClick();
        assertEquals(home.getString(R.string.offices), text(frag(home).getView(), R.id.text_filter));
        assertNull(marker(map, supplier));
        assertTrue(map.getMarkers().stream().allMatch(m -> m.getZIndex() == 1f || m.getSnippet() == null));
        // An office's info window opens OfficeDetailsActivity.
        map.getOnInfoWindowClickListener().onInfoWindowClick(marker(map, office));
        assertEquals(OfficeDetailsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // An office made after the map loaded appears only if the restart asks the server again,
        // and the supplier staying hidden shows the offices filter survives the lifecycle.
        String later = provider("Office" + newPhone(), "1").getName();
        screen.pause().stop().restart().start().resume();
        until(() -> marker(map, later) != null);
        assertNull(marker(map, supplier));
        // The zoom button passes the current filter as the "filter" extra: 1 after offices was
        // chosen.
        frag(home).getView().findViewById(R.id.image_zoom).performClick();
        Intent zoomIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(1, zoomIntent.getIntExtra("filter", -1));
        // Built from that very intent, so the zoomed map starts with the office filter and shows
        // the office.
        ZoomMapActivity zoom = Robolectric.buildActivity(ZoomMapActivity.class, zoomIntent).setup().get();
        GoogleMap zmap = map(zoom.findViewById(R.id.main_map));
        until(() -> marker(zmap, office) != null);
        // Switching to suppliers on the zoomed map shows the supplier with z-index 3 and drops the
        // office.
        zoom.findViewById(R.id.radioButton_suppliers).performClick();
        assertEquals(zoom.getString(R.string.suppliers), text(zoom, R.id.text_filter));
        assertEquals(3f, marker(zmap, supplier).getZIndex(), 0);
        assertNull(marker(zmap, office));
        // text_builds switches the map type to hybrid.
        zoom.findViewById(R.id.text_builds).performClick();
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, zmap.getMapType());
        // The info window of the user's own marker starts nothing, while a supplier's opens
        // SupplierDetailsActivity.
        zmap.getOnInfoWindowClickListener().onInfoWindowClick(marker(zmap, zoom.getString(R.string.location)));
        assertNull(shadowOf(zoom).getNextStartedActivity());
        zmap.getOnInfoWindowClickListener().onInfoWindowClick(marker(zmap, supplier));
        assertEquals(SupplierDetailsActivity.class.getName(), shadowOf(zoom).getNextStartedActivity().getComponent().getClassName());
    }

    /** A home answer that comes after the home tab has been left is dropped: it may not throw. */
    @Test
    public void homeLeftBeforeItsAnswerComesDropsIt() throws Exception {
        // Status 0 means nothing listens, so every call fails to connect; status 500 gets an error
        // with an empty body. Both must be dropped without a throw once the home tab is gone.
        client("Client" + newPhone());
        for (int status : new int[]{0, 500})
            try (AutoCloseable down = answering(status, ""); AutoCloseable slow = Fixtures.late("")) {
                // Resources close in reverse order: slow's close waits for the delayed call to end
                // and idles the looper, so the late answer is handled inside this test. It then
                // puts back the answering client it captured, and down's close puts back the real
                // one.
                ClientMainActivity home = main();
                ((TabLayout) home.findViewById(R.id.tab_layout_main)).getTabAt(1).select();
                // late("") holds every call for half a second, so this tab switch happens before
                // the home answer arrives.
                until(() -> frag(home) instanceof ClientProfileFragment);
            }
    }

    @Test
    public void mapsShowTheirProvidersOnceTheUserGrantsTheLocation() throws Exception {
        // Made before any screen opens, so the home map can show it once it is allowed to load.
        String office = provider("Office" + newPhone(), "1").getName();
        client("Client" + newPhone());
        // Built without located(), so the location is not yet granted and the home asks for it;
        // the request is saved to answer later.
        ClientMainActivity home = Robolectric.buildActivity(ClientMainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest homeAsked = shadowOf(home).getLastRequestedPermission();
        // One category-3 provider at 24.71,46.67, handed to the zoom screen as its "model" list
        // extra, so it needs no call.
        ModelProviders near = new com.google.gson.Gson().fromJson("{\"id\":\"7\",\"category_id\":\"3\",\"name\":\"Near\",\"lat\":\"24.71\",\"lng\":\"46.67\"}", ModelProviders.class);
        ZoomMapActivity zoom = Robolectric.buildActivity(ZoomMapActivity.class, new Intent().putExtra("model", new ArrayList<>(List.of(near)))).setup().get();
        GoogleMap map = map(zoom.findViewById(R.id.main_map));
        // Without the permission, the zoom map shows no provider yet.
        assertNull(marker(map, "Near"));
        // Only the side effects are used: permission granted and a GPS fix set; the returned
        // controller is dropped.
        located(); // the user grants the location in the system dialog; the phone has a fix
        ShadowActivity.PermissionsRequest asked = shadowOf(zoom).getLastRequestedPermission();
        // The grant array has two entries, answering the zoom screen's own last request; after it
        // the given provider shows at once.
        zoom.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertNotNull(marker(map, "Near"));
        // The home then gets its saved request granted, and its map must load the office from the
        // server.
        home.onRequestPermissionsResult(homeAsked.requestCode, homeAsked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        GoogleMap homeMap = map(frag(home).getView().findViewById(R.id.main_map));
        until(() -> marker(homeMap, office) != null);
    }

    @Test
    public void drawerItemsAndTabsOpenTheirScreensAndBackReturnsHome() throws Exception {
        // A fresh client and its home, with the location granted.
        ClientMainActivity home = home();
        // items and screens are parallel: the drawer item at index i must start the screen at the
        // same index.
        int[] items = {R.id.text_cart_nav, R.id.text_favourite_nav, R.id.text_bocket, R.id.text_my_orders, R.id.text_my_consultations,
                R.id.text_work_steps_nav, R.id.text_contact_us_nav, R.id.text_about_app_nav, R.id.text_terms_nav};
        Class<?>[] screens = {ClientCartActivity.class, ClientFavouritesActivity.class, saleh.aait.moqawlat.activties.CalculationsActivity.class,
                ClientOrdersActivity.class, saleh.aait.moqawlat.activties.MyConsultationActivity.class, saleh.aait.moqawlat.activties.WorkStepsActivity.class,
                saleh.aait.moqawlat.activties.ContactUsActivity.class, saleh.aait.moqawlat.activties.AboutAppActivity.class,
                saleh.aait.moqawlat.activties.TermsAndConditionsActivity.class};
        // getNextStartedActivity takes the intent off the queue, so each pass sees only the screen
        // its own click started.
        for (int i = 0; i < items.length; i++) {
            home.findViewById(items[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        TabLayout tabs = home.findViewById(R.id.tab_layout_main);
        // Tabs 1 to 4 in order; tab 0 is the home, ClientMainFragment.
        String[] fragments = {"ClientProfileFragment", "ClientProjectsFragment", "ClientCaculationsFragment", "ClientMakeOpenOrderFragment"};
        for (int i = 0; i < 4; i++) {
            tabs.getTabAt(i + 1).select();
            // The fragment swap runs on the looper, so this waits until the new fragment is
            // resumed before checking its class.
            until(() -> frag(home).isResumed());
            assertEquals(fragments[i], frag(home).getClass().getSimpleName());
        }
        // On another tab, back first returns to the home tab; only back on the home asks, in a
        // dialog, whether to exit.
        home.onBackPressed();
        until(() -> frag(home) instanceof ClientMainFragment && frag(home).isResumed());
        assertEquals(0, tabs.getSelectedTabPosition());
        home.onBackPressed();
        assertEquals(home.getString(R.string.do_you_want_to_exit), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.text_dialog));
    }

    @Test
    public void categoryListsItsProvidersSortsTogglesAndSearches() throws Exception {
        // Category "2" is the one behind text_Contractors, and only this test uses it, so this
        // provider is the newest there.
        String name = "Contr" + newPhone();
        provider(name, "2");
        ClientMainActivity home = home();
        // The contractors view has no click listener until the home has loaded, so clicking it
        // earlier would do nothing.
        until(() -> frag(home).getView().findViewById(R.id.text_Contractors).hasOnClickListeners());
        frag(home).getView().findViewById(R.id.text_Contractors).performClick();
        SubCategoriesActivity sub = Robolectric.buildActivity(SubCategoriesActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView services = sub.findViewById(R.id.recyclerView);
        // More than one row: row 0 is the "all" entry and the rest are the category's services.
        until(() -> count(services) > 1);
        assertEquals(sub.getString(R.string.all), text(row(services, 0), R.id.text));
        row(services, 0).findViewById(R.id.text).performClick();
        Intent intent = shadowOf(sub).getNextStartedActivity();
        ClientCategoriesActivity list = Robolectric.buildActivity(ClientCategoriesActivity.class, intent).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // has() lays out and reads every row, because the new provider may not be on the first
        // screen.
        until(() -> has(rows, name));
        // The map button shows the list's map, with a marker for the provider.
        list.findViewById(R.id.image_map).performClick();
        assertEquals(View.VISIBLE, list.findViewById(R.id.map).getVisibility());
        assertNotNull(marker(map(list.findViewById(R.id.map)), name));
        // Newest first puts the provider made at the top of this test in row 0.
        list.findViewById(R.id.text_newest).performClick();
        until(() -> count(rows) > 0 && name.equals(text(row(rows, 0), R.id.text_name)));
        ((TextView) list.findViewById(R.id.edit_search)).setText(name.substring(2));
        // The search button is found by its label, since the test goes by shown text.
        clickText(list, list.getString(R.string.search));
        ClientCategoriesSearchActivity search = Robolectric.buildActivity(ClientCategoriesSearchActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        RecyclerView found = search.findViewById(R.id.recyclerView);
        until(() -> count(found) == 1 && has(found, name));
    }

    @Test
    public void profileTabShowsAndSavesTheClient() throws Exception {
        // The profile tab fills its fields from the server, so the wait is for a non-empty name.
        ClientMainActivity home = home();
        ((TabLayout) home.findViewById(R.id.tab_layout_main)).getTabAt(1).select();
        until(() -> frag(home) instanceof ClientProfileFragment && !text(frag(home).getView(), R.id.edit_name).isEmpty());
        View v = frag(home).getView();
        // GlobalVariables reads the avatar stored in "myShared", to compare after the save.
        String before = new GlobalVariables(home).ClientAvatar;
        ((TextView) v.findViewById(R.id.edit_name)).setText("Renamed");
        ((TextView) v.findViewById(R.id.edit_mail)).setText("new@mail.test");
        // The image click starts a picker; the result handed back is an app drawable's resource
        // URI, used as the chosen photo.
        v.findViewById(R.id.image).performClick();
        android.net.Uri png = android.net.Uri.parse("android.resource://saleh.aait.moqawlat/" + R.drawable.placehoder_home);
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(png));
        v.findViewById(R.id.text_save).performClick();
        // navName, the drawer's name, changes only once the save has answered.
        until(() -> "Renamed".equals(ClientMainActivity.navName.getText().toString()));
        // The server's profile is read back: the new mail is saved, the avatar changed, and the
        // stored avatar matches the server's.
        ModelUserData.Data saved = api().myProfile("Bearer " + new GlobalVariables(home).ClientToken).execute().body().getData();
        assertEquals("new@mail.test", saved.getEmial());
        assertNotEquals(before, saved.getAvatar());
        assertEquals(saved.getAvatar(), new GlobalVariables(home).ClientAvatar);
    }

    @Test
    public void supplierProfileShowsItsDataAndProducts() throws Exception {
        // A supplier with one product in service "5".
        ModelUserData.Data prov = provider("Supp" + newPhone(), "3");
        product("Bearer " + prov.getToken(), "5");
        client("Client" + newPhone());
        // profile() waits until the screen shows the provider's name, so the data below has
        // loaded.
        SupplierDetailsActivity a = profile(SupplierDetailsActivity.class, prov);
        assertEquals(prov.getPhone(), text(a, R.id.text_office_phone));
        assertEquals(1, count(a.findViewById(R.id.recyclerView)));
        // This client has no finished order with the supplier: the add-rate view is hidden and,
        // below, the server refuses a rating with key "fail".
        assertEquals(View.GONE, a.findViewById(R.id.text_add_rate).getVisibility());
        // The phone number starts a call intent with a tel: URI.
        a.findViewById(R.id.text_office_phone).performClick();
        assertEquals("tel:" + prov.getPhone(), shadowOf(a).getNextStartedActivity().getDataString());
        a.findViewById(R.id.image).performClick();
        assertEquals(saleh.aait.moqawlat.activties.SingleImageActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // layout_info toggles the info panel, and its label then reads hide_info.
        a.findViewById(R.id.layout_info).performClick();
        assertEquals(a.getString(R.string.hide_info), text(a, R.id.text_info));
        // image_sort2 switches the products to a grid of two columns.
        a.findViewById(R.id.image_sort2).performClick();
        assertEquals(2, ((androidx.recyclerview.widget.GridLayoutManager) ((RecyclerView) a.findViewById(R.id.recyclerView)).getLayoutManager()).getSpanCount());
        assertEquals("fail", api().rating("Bearer " + new GlobalVariables(a).ClientToken, prov.getId(), "4.0").execute().body().getKey());
    }

    @Test
    public void chatOnAProfileOrWorkThatFailedToLoadOpensNothing() throws Exception {
        // Three parallel arrays: the screen, its no-connection view (named differently on the
        // third) and the label of its chat button.
        List<Class<? extends Activity>> screens = List.of(SupplierDetailsActivity.class, OfficeDetailsActivity.class, OfficeWorkDetailsActivity.class);
        int[] noConnection = {R.id.layout_no_connection, R.id.layout_no_connection, R.id.layoutNoConnection}, chat = {R.string.chat, R.string.chat, R.string.contact_office};
        // Nothing listens, so every load fails and each screen shows its no-connection cover; chat
        // must then start no screen.
        try (AutoCloseable off = answering(0, "")) {
            for (int i = 0; i < 3; i++) {
                // Any id does here, since no call reaches a server.
                Activity a = Robolectric.buildActivity(screens.get(i), new Intent().putExtra("id", "1")).setup().get();
                int failed = noConnection[i];
                until(() -> a.findViewById(failed).getVisibility() == View.VISIBLE);
                clickText(a, a.getString(chat[i]));
                assertNull(shadowOf(a).getNextStartedActivity());
            }
        }
    }

    @Test
    public void rateAfterAFinishedOrderShowsTheNewRate() throws Exception {
        // The signed-in client is the one with the finished order, so this client may rate the
        // supplier.
        ModelUserData.Data prov = finishedOrder("3", "5");
        SupplierDetailsActivity a = profile(SupplierDetailsActivity.class, prov);
        a.findViewById(R.id.text_add_rate).performClick();
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        ((android.widget.RatingBar) d.findViewById(R.id.rating_bar)).setRating(4);
        d.findViewById(R.id.text_rate).performClick();
        until(() -> "1".equals(text(a, R.id.text_rating_number)));
        assertEquals(4f, ((android.widget.RatingBar) a.findViewById(R.id.rating_bar)).getRating(), 0);
    }

    @Test
    public void commentsAreListedAddedAndRemoved() throws Exception {
        // An office (category "1") with a finished order, so its profile lets the client add a
        // comment.
        ModelUserData.Data prov = finishedOrder("1", "1");
        OfficeDetailsActivity office = profile(OfficeDetailsActivity.class, prov);
        office.findViewById(R.id.text_add_comment).performClick();
        saleh.aait.moqawlat.activties.CommentsActivity a = Robolectric.buildActivity(saleh.aait.moqawlat.activties.CommentsActivity.class,
                shadowOf(office).getNextStartedActivity()).setup().get();
        // No comments yet, so the no-data view shows before anything is sent.
        until(() -> a.findViewById(R.id.layout_no_data).getVisibility() == View.VISIBLE);
        ((TextView) a.findViewById(R.id.et_comment)).setText("Good work");
        // A real down and up touch at the centre of the clickable view labelled send, rather than
        // performClick.
        tap(a, withText(a, a.getString(R.string.send)));
        RecyclerView list = a.findViewById(R.id.recycler);
        until(() -> count(list) == 1);
        assertEquals("Good work", text(row(list, 0), R.id.text_comment));
        row(list, 0).findViewById(R.id.image_delete).performClick();
        until(() -> count(list) == 0);
        // Page 1 of the server's comments for this provider is empty too, so the delete reached
        // the server.
        assertTrue(api().comments("Bearer " + new GlobalVariables(a).ClientToken, prov.getId(), "1").execute().body().getData().isEmpty());
    }

    @Test
    public void officeWorkIsFavouritedListedInFavouritesAndRemoved() throws Exception {
        // An office with one work in service "1"; product() names every work "Work".
        ModelUserData.Data prov = provider("Office" + newPhone(), "1");
        String work = product("Bearer " + prov.getToken(), "1");
        client("Client" + newPhone());
        OfficeDetailsActivity office = profile(OfficeDetailsActivity.class, prov);
        // Row 0 is the only work, and clicking it opens its details.
        row(office.findViewById(R.id.recyclerView), 0).performClick();
        OfficeWorkDetailsActivity a = Robolectric.buildActivity(OfficeWorkDetailsActivity.class, shadowOf(office).getNextStartedActivity()).setup().get();
        until(() -> "Work".equals(text(a, R.id.text_office_name)));
        // favourites() asks the server, so the wait ends only once the favourite is stored there.
        a.findViewById(R.id.image_favourate).performClick();
        until(() -> favourites(a) == 1);
        // Contacting the office starts a chat whose "senderID" is the provider's id.
        clickText(a, a.getString(R.string.contact_office));
        assertEquals(prov.getId(), shadowOf(a).getNextStartedActivity().getStringExtra("senderID"));
        // The favourites screen with type "client" lists the favourited work, and its cancel
        // button removes it on the server as well.
        ClientFavouritesActivity fav = Robolectric.buildActivity(ClientFavouritesActivity.class, new Intent().putExtra("type", "client")).setup().get();
        RecyclerView list = fav.findViewById(R.id.recyclerView);
        until(() -> count(list) == 1);
        assertEquals("Work", text(row(list, 0), R.id.text_name));
        row(list, 0).findViewById(R.id.cancel).performClick();
        until(() -> count(list) == 0);
        assertEquals(0, favourites(a));
    }

    @Test
    public void notificationsAreListedOpenTheirScreenAndAreDeleted() throws Exception {
        // The order steps leave this client exactly one notification, as the badge count shows.
        finishedOrder("3", "5");
        ClientMainActivity home = main();
        until(() -> ClientMainActivity.textNotificationNum.isShown());
        assertEquals("1", ClientMainActivity.textNotificationNum.getText().toString());
        ((View) home.findViewById(R.id.layout_notifications2).getParent()).performClick();
        assertFalse(ClientMainActivity.textNotificationNum.isShown());
        ClientNotificationsActivity a = Robolectric.buildActivity(ClientNotificationsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView list = a.findViewById(R.id.recyclerView);
        until(() -> count(list) == 1);
        // A notification row opens ProjectOrderDetailsActivity; its cancel button deletes it on
        // the server.
        row(list, 0).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(ProjectOrderDetailsActivity.class.getName(), open.getComponent().getClassName());
        row(list, 0).findViewById(R.id.cancel).performClick();
        until(() -> count(list) == 0);
        assertTrue(api().get_notifications("Bearer " + new GlobalVariables(a).ClientToken, "1").execute().body().getData().isEmpty());
    }

    @Test
    public void notificationsPageThatFailsIsAskedAgain() throws Exception {
        // Eleven top-ups give eleven notifications, one more than the first page of ten.
        ModelUserData.Data me = client("Noticed" + newPhone());
        for (int i = 0; i < 11; i++) WalletJobsTest.topUp(me, "1");
        ClientNotificationsActivity a = Robolectric.buildActivity(ClientNotificationsActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.recyclerView);
        until(() -> count(list) == 10);
        try (AutoCloseable off = answering(0, "")) {
            // row() lays out the tenth row, so the scroll past it reaches the end and asks for
            // page 2, which fails with nothing listening.
            row(list, 9);
            list.scrollBy(0, 10000);
            // The connection-error toast shows the fetch failed.
            until(() -> "خطا فى الاتصال".equals(ShadowToast.getTextOfLatestToast()));
        }
        // With the server back, the same scroll must ask for page 2 again and add the eleventh
        // row.
        row(list, 9);
        list.scrollBy(0, 10000);
        until(() -> count(list) == 11);
    }

    @Test
    public void categoryListPagesAsItScrollsUntilTheLastPageAndSortsByRate() throws Exception {
        // Eleven providers in category "3", more than one page of ten.
        for (int i = 0; i < 11; i++) provider("Many" + newPhone(), "3");
        ModelUserData.Data rated = finishedOrder("3", "6");
        // finishedOrder signed in its client, so the application's GlobalVariables token is that
        // client's, which may rate this provider 5.
        api().rating("Bearer " + new GlobalVariables(RuntimeEnvironment.getApplication()).ClientToken, rated.getId(), "5.0").execute();
        ClientCategoriesActivity a = Robolectric.buildActivity(ClientCategoriesActivity.class, new Intent()
                .putExtra("id", "0").putExtra("title", "all").putExtra("catID", "3").putExtra("lat", 24.7).putExtra("lng", 46.6)).setup().get();
        RecyclerView list = a.findViewById(R.id.recyclerView);
        until(() -> count(list) == 10);
        // The total to expect is the length of the map list the server returns with page 1, taken
        // as every supplier of category 3.
        int all = api().categoryServiceSuppliers("Bearer " + new GlobalVariables(a).ClientToken, "3", null, "1", null).execute().body().getData().getMapsuppliers().size();
        // The list must grow to that total and no further.
        scrollToEnd(a, list, all);
        a.findViewById(R.id.text_high_rate).performClick();
        // After the high-rate sort, row 0 must be the supplier rated 5, and paging must again
        // reach the same total.
        until(() -> count(list) > 0 && ((android.widget.RatingBar) row(list, 0).findViewById(R.id.rating_bar)).getRating() == 5f);
        scrollToEnd(a, list, all);
    }

    @Test
    public void categoryListDropsThePageOfASortItLeftAndAsksAgainForAPageThatFailed() throws Exception {
        for (int i = 0; i < 11; i++) provider("Many" + newPhone(), "3");
        client("Client" + newPhone());
        ClientCategoriesActivity a = suppliers();
        RecyclerView list = a.findViewById(R.id.recyclerView);
        until(() -> count(list) == 10);
        // Laying out row 9 and scrolling past it asks for page 2 of the newest sort.
        row(list, 9);
        list.scrollBy(0, 10000);
        // The sort changes while page 2 may still be on its way; that late page must not be added
        // to the rated list.
        a.findViewById(R.id.text_high_rate).performClick();
        String auth = "Bearer " + new GlobalVariables(a).ClientToken;
        // Page 1 of the rate sort, straight from the server, to know which name must head the
        // list.
        List<ModelSupliers> rated = api().categoryServiceSuppliers(auth, "3", null, "1", "rate").execute().body().getData().getSuppliers();
        // Gives the left sort's page time to arrive, so the checks below see whether it was
        // dropped.
        Thread.sleep(500);
        until(() -> a.findViewById(R.id.avi_progressabout).getVisibility() != View.VISIBLE && a.findViewById(R.id.progressLoadMore).getVisibility() != View.VISIBLE);
        assertEquals(10, count(list));
        assertEquals(rated.get(0).getName(), text(row(list, 0), R.id.text_name));
        // The first name of page 2 of the rate sort, expected in row 10 once that page loads.
        String second = api().categoryServiceSuppliers(auth, "3", null, "2", "rate").execute().body().getData().getSuppliers().get(0).getName();
        try (AutoCloseable off = answering(0, "")) {
            // The page asked for with nothing listening fails.
            scrollAgain(a, list);
        }
        // The same page must be asked for again once the server is back.
        scrollAgain(a, list);
        until(() -> count(list) > 10);
        assertEquals(second, text(row(list, 10), R.id.text_name));
    }

    @Test
    public void categoryListSortedOfflineThenAgainOnlineDropsItsNoConnectionCover() throws Exception {
        provider("Back" + newPhone(), "3");
        client("Client" + newPhone());
        ClientCategoriesActivity a = suppliers();
        until(() -> count(a.findViewById(R.id.recyclerView)) > 0);
        // The high-rate sort fails with nothing listening, so the list shows its no-connection
        // cover.
        try (AutoCloseable off = answering(0, "")) {
            a.findViewById(R.id.text_high_rate).performClick();
            until(() -> a.findViewById(R.id.layoutNoConnection).getVisibility() == View.VISIBLE);
        }
        // Sorting by newest once the server is back must load the rows and hide the cover.
        a.findViewById(R.id.text_newest).performClick();
        until(() -> count(a.findViewById(R.id.recyclerView)) > 0);
        assertEquals(View.GONE, a.findViewById(R.id.layoutNoConnection).getVisibility());
    }

    @Test
    public void categoryListShowsTheRowsOfAPageWhoseMapPointsDoNotParse() throws Exception {
        // Empty lat and lng cannot parse as map points.
        String far = "{\"id\":\"5\",\"name\":\"Far\",\"rate\":\"0\",\"lat\":\"\",\"lng\":\"\"}";
        // Eleven rows: a page of more than ten is the last, so no later page adds to the count.
        String page = String.join(",", java.util.Collections.nCopies(11, far));
        try (AutoCloseable server = answering(200, "{\"key\":\"success\",\"data\":{\"suppliers\":[" + page + "],\"mapsuppliers\":[" + far + "]}}")) {
            RecyclerView list = suppliers().findViewById(R.id.recyclerView);
            until(() -> count(list) == 11);
        }
    }

    // ---- helpers

    static ClientMainActivity home() throws Exception {
        // A fresh client signed in first, so the home reads that client's keys.
        client("Client" + newPhone());
        return main();
    }

    /** The signed-in client's home, on a phone whose GPS knows where it is. */
    static ClientMainActivity main() {
        // setup() runs create, start and resume, so the home asks for its data at once.
        return located().setup().get();
    }

    static ActivityController<ClientMainActivity> located() {
        // The permission is granted on the application, so any screen built later finds it
        // granted.
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = app.getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The same point the accounts in Fixtures sign up with.
        Location at = new Location(LocationManager.GPS_PROVIDER);
        at.setLatitude(24.7136);
        at.setLongitude(46.6753);
        at.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, at);
        // Not yet created, so the caller can run setup or step through the lifecycle.
        return Robolectric.buildActivity(ClientMainActivity.class);
    }

    /** Scrolls the list page by page to its last page, the empty one after all the rows. */
    static void scrollToEnd(Activity a, RecyclerView list, int all) {
        // all / 10 + 1 scrolls: with 25 rows, i runs 0 to 2, fetching page 2 (20 rows), page 3
        // (25) and the empty page 4.
        for (int i = 0; i <= all / 10; i++) {
            // Lays out the last loaded row, so the scroll starts from the end of the list.
            row(list, count(list) - 1);
            list.scrollBy(0, 10000);
            // The load-more spinner hides when a page has answered, so the next scroll asks for
            // the next page.
            until(() -> !a.findViewById(R.id.progressLoadMore).isShown());
        }
        assertEquals(all, count(list));
    }

    /** The list of all category 3 suppliers, as SubCategoriesActivity opens it. */
    static ClientCategoriesActivity suppliers() {
        // The same extras as categoryListPagesAsItScrollsUntilTheLastPageAndSortsByRate uses.
        return Robolectric.buildActivity(ClientCategoriesActivity.class, new Intent()
                .putExtra("id", "0").putExtra("title", "all").putExtra("catID", "3").putExtra("lat", 24.7).putExtra("lng", 46.6)).setup().get();
    }

    /** Scrolls back a little and down to the end again, which asks for the next page, and waits for the answer. */
    static void scrollAgain(Activity a, RecyclerView list) {
        // The last row is laid out first, so the scrolls below move from the list's end.
        row(list, count(list) - 1);
        // Moving up a little first makes the next downward scroll a fresh move to the end.
        list.scrollBy(0, -100);
        list.scrollBy(0, 10000);
        until(() -> !a.findViewById(R.id.progressLoadMore).isShown());
    }

    /** A finger's tap at the middle of the view, through the window as the phone delivers it. */
    static void tap(Activity a, View v) {
        // Window coordinates, since the touch goes through the activity's window.
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        // Both events share down time t; the up comes 50 ms later.
        a.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        a.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        // The click a view makes from a touch runs as a posted message, so the looper is run.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T profile(Class<T> type, ModelUserData.Data prov) {
        // The profile screens take the provider's id and name as the "id" and "title" extras.
        T a = Robolectric.buildActivity(type, new Intent().putExtra("id", prov.getId()).putExtra("title", prov.getName())).setup().get();
        until(() -> prov.getName().equals(text(a, R.id.text_office_name)));
        return a;
    }

    /** A work or product of the provider, with one image; its id. */
    static String product(String auth, String service) throws Exception {
        // Three bytes sent as a PNG under the multipart name "images[]" give the product its one
        // image.
        return api().createProduct(auth, service, "Work", "100", "bag", "Riyadh", "24.7", "46.6", "A work", "#888888",
                List.of(okhttp3.MultipartBody.Part.createFormData("images[]", "a.png", okhttp3.RequestBody.create(okhttp3.MediaType.parse("image/png"), new byte[]{1, 2, 3}))))
                .execute().body().getData().getProduct_id();
    }

    /** A provider of the category with whom a new signed-in client has a finished order. */
    static ModelUserData.Data finishedOrder(String category, String service) throws Exception {
        // The client is made second, so its "myShared" Client keys are the signed-in ones for the
        // screens that follow.
        ModelUserData.Data prov = provider("Prov" + newPhone(), category), client = client("Client" + newPhone());
        String p = "Bearer " + prov.getToken(), c = "Bearer " + client.getToken(), product = product(p, service);
        // The product goes into the client's cart, then the cart is ordered.
        api().addcartProduct(c, product, "1", null).execute();
        api().createCartOrder(c, product, "1", null, "").execute();
        // The first incoming order of a brand-new client is the one just made.
        String order = api().userIncomingOrders(c).execute().body().getData().get(0).getId();
        api().providerAgreeOrder(p, order, "agree").execute();
        // The deal id joins provider and client; the order is then updated under it to "finished".
        String deal = api().providerDeal(p, client.getId()).execute().body().getData().getDeal().getDeal_id();
        api().updateOfficeDealOrder(p, order, deal, "Work", "1", "100", "100", "0", "", "finished").execute();
        return prov;
    }

    static int favourites(Activity a) {
        try {
            // IOException is wrapped, so the call can sit in an until lambda, which cannot throw
            // checked exceptions.
            return api().favorites("Bearer " + new GlobalVariables(a).ClientToken).execute().body().getData().size();
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    static Fragment frag(ClientMainActivity a) {
        // Runs the looper first, so pending fragment transactions have applied before the frame is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return a.getSupportFragmentManager().findFragmentById(R.id.main_frame_layout);
    }

    static GoogleMap map(View mapView) {
        // A one-element array lets the async callback hand the map out of the lambda.
        GoogleMap[] m = new GoogleMap[1];
        ((MapView) mapView).getMapAsync(x -> m[0] = x);
        until(() -> m[0] != null);
        return m[0];
    }

    static Marker marker(GoogleMap map, String title) {
        // The first marker with this title, or null, so asserts can check that one is gone.
        return map.getMarkers().stream().filter(m -> title.equals(m.getTitle())).findFirst().orElse(null);
    }

    static int count(RecyclerView r) {
        // 0 while the screen has set no adapter, so until can poll before the first answer.
        return r.getAdapter() == null ? 0 : r.getAdapter().getItemCount();
    }

    static boolean has(RecyclerView r, String name) {
        // Each row is laid out through row(), because only a laid-out holder can be read.
        for (int i = 0; i < count(r); i++) if (name.equals(text(row(r, i), R.id.text_name))) return true;
        return false;
    }

    static void clickText(Activity a, String s) {
        // Clicks through performClick, not a touch as tap() does.
        withText(a, s).performClick();
    }

    /** The clickable view showing this text. */
    static View withText(Activity a, String s) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // findViewsWithText may also collect views whose text only contains the label, so a click
        // listener decides which one is taken.
        a.getWindow().getDecorView().findViewsWithText(found, s, View.FIND_VIEWS_WITH_TEXT);
        // get() throws if no matching view has a click listener.
        return found.stream().filter(View::hasOnClickListeners).findFirst().get();
    }
}
