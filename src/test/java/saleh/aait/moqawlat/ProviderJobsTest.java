/*
 * Robolectric tests that drive the provider side of the app, screen by screen. Each test seeds
 * users, products, orders, bids and comments through calls on Fixtures.api(). It then builds
 * activities with Robolectric and waits with Fixtures.until for asynchronous answers to reach the
 * views. Intents that a screen starts are taken off its shadow and handed to the next activity
 * built, so one flow crosses several screens. Many tests also read server state back through the
 * same api afterwards. The helpers at the bottom switch the main tabs, bind list rows by laying
 * lists out at 1080 × 1920, and find views by the method name their layout onClick names.
 */
package saleh.aait.moqawlat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static saleh.aait.moqawlat.Fixtures.api;
import static saleh.aait.moqawlat.Fixtures.until;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;


import saleh.aait.moqawlat.Network.Client;
import saleh.aait.moqawlat.activties.*;
import saleh.aait.moqawlat.activties.provider.*;
import saleh.aait.moqawlat.fragments.*;
import saleh.aait.moqawlat.models.ModelNotifications2;
import saleh.aait.moqawlat.models.ModelUserData;

/**
 * Robolectric keeps a simulated main looper, so answers posted to it reach the screens only when
 * the looper is run, as idle() and idleFor do.
 */
@RunWith(RobolectricTestRunner.class)
public class ProviderJobsTest {

    @After
    public void settle() {
        Fixtures.settle();
    }

    @Test
    public void homeTabsDrawerBackAndBadge() throws Exception {
        // Eleven cart orders give the provider eleven notifications, while the notification list
        // pages ten at a time, so the badge must count beyond the first page.
        ModelUserData.Data p = Fixtures.provider("Home Supplier", "3"), c = Fixtures.client("Badge Client");
        for (int k = 0; k < 11; k++) cartOrder(c, p);
        ProviderMainActivity a = Robolectric.buildActivity(ProviderMainActivity.class).setup().get();
        TextView badge = a.findViewById(R.id.text_notification_count);
        // The count arrives asynchronously, so the wait holds until the badge both reads 11 and is
        // visible.
        until(() -> "11".equals(badge.getText().toString()) && badge.getVisibility() == View.VISIBLE);
        assertEquals("Home Supplier", text(a, R.id.text_nav));
        // tabs[i] must be the fragment shown after tapping tab i + 1, so only tabs 1 to 6 are
        // checked here.
        Class<?>[] tabs = {ProviderOpenOrdersFragment.class, ProviderProfileFragment.class, ProviderOrdersFragment.class,
                ProviderCaculationsFragment.class, ProviderChatsFragment.class, ProviderCommentsFragment.class};
        for (int i = 0; i < tabs.length; i++) assertEquals(tabs[i], tab(a, i + 1).getClass());
        // items[i] in the drawer must start screens[i], so the two arrays are paired by position
        // and must keep the same length and order.
        int[] items = {R.id.text_products_management, R.id.text_bocket, R.id.text_work_steps_nav, R.id.text_contact_us_nav,
                R.id.text_about_app_nav, R.id.text_terms_nav};
        Class<?>[] screens = {ProductsManagementActivity.class, CalculationsActivity.class, WorkStepsActivity.class,
                ContactUsActivity.class, AboutAppActivity.class, TermsAndConditionsActivity.class};
        for (int i = 0; i < items.length; i++) {
            a.findViewById(items[i]).performClick();
            assertEquals(screens[i].getName(), next(a).getComponent().getClassName());
        }
        // Opening the notifications must also hide the badge, which is checked right after.
        tap(a, "btnNotifications");
        assertEquals(ProviderNotificationsActivity.class.getName(), next(a).getComponent().getClassName());
        assertEquals(View.GONE, badge.getVisibility());
        tap(a, "btnGotoQuestions");
        assertEquals(QueriesActivity.class.getName(), next(a).getComponent().getClassName());
        // Sharing goes through a chooser, so only the action is checked and no target class.
        a.findViewById(R.id.text_share_app_nav).performClick();
        assertEquals(Intent.ACTION_CHOOSER, next(a).getAction());
        // Logging out asks for confirmation, and only the yes button in the latest dialog goes on.
        a.findViewById(R.id.text_log_out_nav).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.text_yes).performClick();
        // After yes, the stored providerLogin value must become the string "false".
        until(() -> "false".equals(a.getSharedPreferences("myShared", 0).getString("providerLogin", "")));
        // The main looper clock is advanced 300 ms before the login screen is expected, so work
        // posted with a delay gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(ProviderLoginActivity.class.getName(), next(a).getComponent().getClassName());
        // The old token must no longer be accepted: myProfile answers with key "fail".
        assertEquals("fail", api().myProfile(auth(p)).execute().body().getKey());
        // The first back press from a tab must return to ProviderMainFragment rather than ask to
        // exit; only the second press, from there, brings the exit dialog.
        a.onBackPressed();
        idle();
        assertEquals(ProviderMainFragment.class, shown(a).getClass());
        a.onBackPressed();
        assertEquals(a.getString(R.string.do_you_want_to_exit), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.text_yes).performClick();
        // As after logout, the clock is advanced 300 ms after yes before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(a.isFinishing());
    }

    /** Answers that come after their tab has been left are dropped: none of them may throw. */
    @Test
    public void tabsLeftBeforeTheirAnswerComesDropIt() throws Exception {
        // There are no assertions here, so the test fails only if something throws.
        Fixtures.provider("Hopping Supplier", "3");
        // Each pass sets the server up with Fixtures.answering (status 0, then 500) and
        // Fixtures.late, and try-with-resources closes both settings at the end of the pass.
        for (int status : new int[]{0, 500})
            try (AutoCloseable down = Fixtures.answering(status, ""); AutoCloseable slow = Fixtures.late("")) {
                ProviderMainActivity a = Robolectric.buildActivity(ProviderMainActivity.class).setup().get();
                for (int i = 1; i < 7; i++) tab(a, i);
            }
    }

    @Test
    public void profileWithServiceRadiusIsSavedAndTheDrawerFollows() throws Exception {
        ModelUserData.Data p = Fixtures.provider("Radius Office", "1");
        ActivityController<ProviderMainActivity> ac = Robolectric.buildActivity(ProviderMainActivity.class).setup();
        ProviderMainActivity a = ac.get();
        // Tab 2 is the profile, and its name field is filled from the server, so the test waits
        // for it before editing.
        tab(a, 2);
        EditText name = a.findViewById(R.id.edit_name);
        until(() -> "Radius Office".equals(name.getText().toString()));
        a.findViewById(R.id.text_distance).performClick();
        // The map screen is built from the intent the profile started, so it gets whatever extras
        // the profile put there.
        MapSelectDistanceActivity m = Robolectric.buildActivity(MapSelectDistanceActivity.class, next(a)).setup().get();
        idle();
        // The map is read from the fragment's private field "map" by reflection, and marker 1 is
        // then moved north by 0.01 degree of latitude.
        GoogleMap map = ReflectionHelpers.getField(m.getSupportFragmentManager().findFragmentById(R.id.map), "map");
        Marker end = map.getMarkers().get(1);
        end.setPosition(new LatLng(end.getPosition().latitude + 0.01, end.getPosition().longitude));
        // The drag listener is called by hand, so the screen recomputes text_distance as if the
        // marker had been dragged.
        map.getOnMarkerDragListener().onMarkerDrag(end);
        String metres = text(m, R.id.text_distance);
        // One degree of latitude is pinned at 111170 m (within 200) on the next line, so 0.01
        // degree must show about 1112 m, within 30.
        assertTrue(metres, Math.abs(Integer.parseInt(metres) - 1112) < 30);
        // The two points 24,46 and 25,46 differ by one degree of latitude only, so distance must
        // give about 111.17 km.
        assertEquals(111170, m.distance(24f, 46f, 25f, 46f), 200);
        tap(m, "goBack");
        // Pausing and resuming the main activity lets the profile show the radius the map screen
        // left, which must equal the metres read above.
        ac.pause().resume();
        assertEquals(metres, text(a, R.id.text_distance));
        name.setText("Radius Office Two");
        a.findViewById(R.id.btn_save).performClick();
        // Saving is confirmed first by the drawer name changing, then by the name and distance the
        // server has stored.
        until(() -> "Radius Office Two".equals(text(a, R.id.text_nav)));
        ModelUserData.Data saved = api().myProfile(auth(p)).execute().body().getData();
        assertEquals("Radius Office Two", saved.getName());
        assertEquals(metres, saved.getDistance());
    }

    @Test
    public void distanceMapLeftBeforeItLoadsKeepsTheRadius() {
        // The radius and end point live in static fields of the profile fragment, so they outlive
        // screens and tests; they are set here and must come back unchanged.
        ProviderProfileFragment.distance = "500";
        ProviderProfileFragment.endLat = "24.72";
        ProviderProfileFragment.endLng = "46.68";
        // Shown but not yet drawn, so the map has not answered yet.
        MapSelectDistanceActivity m = Robolectric.buildActivity(MapSelectDistanceActivity.class).create().start().resume().get();
        // btnBuilds, btnMap and goBack are tapped before the map has answered; none may throw, and
        // goBack must still finish the screen.
        tap(m, "btnBuilds");
        tap(m, "btnMap");
        tap(m, "goBack");
        assertTrue(m.isFinishing());
        assertEquals(List.of("500", "24.72", "46.68"),
                List.of(ProviderProfileFragment.distance, ProviderProfileFragment.endLat, ProviderProfileFragment.endLng));
    }

    @Test
    public void openOrderTakesABidAndTheClientIsTold() throws Exception {
        ModelUserData.Data c = Fixtures.client("Open Client"), p = Fixtures.provider("Bidding Supplier", "3");
        String order = openOrder(c, p);
        ProviderMainActivity a = Robolectric.buildActivity(ProviderMainActivity.class).setup().get();
        // Tab 1 lists open orders, and its adapter may still be null before the first answer,
        // hence the null check in the wait.
        RecyclerView list = tab(a, 1).getView().findViewById(R.id.recyclerView);
        until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // Details must start a screen that carries the order id in the "id" extra, and that intent
        // then builds the details activity.
        row(list, 0).findViewById(R.id.text_details).performClick();
        Intent i = next(a);
        assertEquals(order, i.getStringExtra("id"));
        ProviderOpenOrderDetailsActivity d = Robolectric.buildActivity(ProviderOpenOrderDetailsActivity.class, i).setup().get();
        until(() -> "Steel bars".equals(text(d, R.id.text_product_name)));
        // openOrder sends an attachment, so its link must be visible and must open through
        // ACTION_VIEW.
        assertEquals(View.VISIBLE, d.findViewById(R.id.text_attatchment).getVisibility());
        d.findViewById(R.id.text_attatchment).performClick();
        assertEquals(Intent.ACTION_VIEW, next(d).getAction());
        // An empty price must set an error on edit_price and keep the offer from being sent.
        tap(d, "btnSendOffer");
        assertNotNull(((EditText) d.findViewById(R.id.edit_price)).getError());
        ((EditText) d.findViewById(R.id.edit_price)).setText("950");
        ((EditText) d.findViewById(R.id.edit_details)).setText("Delivered in a week");
        tap(d, "btnSendOffer");
        until(d::isFinishing);
        assertEquals(DonSuccessfullyActivity.class.getName(), next(d).getComponent().getClassName());
        // The bid must reach the client as the newest notification, keyed "applyBid".
        assertEquals("applyBid", api().get_notifications(auth(c), "1").execute().body().getData().get(0).getKey());
    }

    @Test
    public void newOrderIsAcceptedThenListedWithItsChat() throws Exception {
        ModelUserData.Data p = Fixtures.provider("Accepting Supplier", "3"), c = Fixtures.client("Ordering Client");
        String order = cartOrder(c, p);
        // The new order is the provider's only notification, and tapping it must pass type "new"
        // to the order details screen.
        ProviderNotificationsActivity n = Robolectric.buildActivity(ProviderNotificationsActivity.class).setup().get();
        RecyclerView list = n.findViewById(R.id.recyclerView);
        until(() -> list.getAdapter().getItemCount() == 1);
        row(list, 0).performClick();
        Intent i = next(n);
        assertEquals("new", i.getStringExtra("type"));
        ProviderOrderDetailsActivity d = Robolectric.buildActivity(ProviderOrderDetailsActivity.class, i).setup().get();
        until(() -> "Ordering Client".equals(text(d, R.id.text_client_name)));
        // Agreeing finishes the screen, opens the success screen, and tells the client with
        // "agreeOrder".
        d.findViewById(R.id.text_agree).performClick();
        until(d::isFinishing);
        assertEquals(DonSuccessfullyActivity.class.getName(), next(d).getComponent().getClassName());
        assertEquals("agreeOrder", api().get_notifications(auth(c), "1").execute().body().getData().get(0).getKey());

        ProviderMainActivity a = Robolectric.buildActivity(ProviderMainActivity.class).setup().get();
        // Tab 3 lists the provider's orders, and the accepted order must be its only row.
        RecyclerView current = tab(a, 3).getView().findViewById(R.id.recyclerView);
        until(() -> current.getAdapter() != null && current.getAdapter().getItemCount() == 1);
        row(current, 0).findViewById(R.id.text_details).performClick();
        Intent j = next(a);
        assertEquals(order, j.getStringExtra("id"));
        ProviderOrderDetailsActivity o = Robolectric.buildActivity(ProviderOrderDetailsActivity.class, j).setup().get();
        until(() -> "Cement".equals(text(o, R.id.text_product_name)));
        // An accepted order no longer shows the agree action.
        assertEquals(View.GONE, o.findViewById(R.id.text_agree).getVisibility());
        tap(o, "btnGotoChat");
        Intent chat = next(o);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat must open with the client's id as the "senderID" extra.
        assertEquals(c.getId(), chat.getStringExtra("senderID"));
        // The deal id is read from the server, and the order is then marked "finished" there
        // through updateOfficeDealOrder.
        String deal = api().providerDeal(auth(p), c.getId()).execute().body().getData().getDeal().getDeal_id();
        api().updateOfficeDealOrder(auth(p), order, deal, "Cement", "2", "40", "40", "0", "", "finished").execute();
        // The current adapter is kept so the wait can tell a fresh list from the old one;
        // text_finished must put in a new adapter holding the finished order.
        Object before = current.getAdapter();
        shown(a).getView().findViewById(R.id.text_finished).performClick();
        until(() -> current.getAdapter() != before && current.getAdapter().getItemCount() == 1);
    }

    @Test
    public void ordersShowTheTabTappedLastWhicheverListAnswersFirst() throws Exception {
        ModelUserData.Data p = Fixtures.provider("Quick Supplier", "3"), c = Fixtures.client("Quick Client");
        // An agreed order fills the in-progress list, while the finished list stays empty.
        api().providerAgreeOrder(auth(p), cartOrder(c, p), "agree").execute();
        ProviderMainActivity a = Robolectric.buildActivity(ProviderMainActivity.class).setup().get();
        // The finished tab is tapped while Fixtures.late holds back "providerInprogressOrders",
        // and closing the try block ends that setting right after the tap.
        try (AutoCloseable slow = Fixtures.late("providerInprogressOrders")) {
            tab(a, 3).getView().findViewById(R.id.text_finished).performClick();
        }
        // Whichever answer arrived last, the shown list must be the empty finished one, with its
        // no-data view visible.
        View orders = shown(a).getView();
        assertEquals(0, ((RecyclerView) orders.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, orders.findViewById(R.id.layout_no_data).getVisibility());
    }

    @Test
    public void acceptedBidShows() throws Exception {
        ModelUserData.Data c = Fixtures.client("Agreeing Client"), p = Fixtures.provider("Chosen Supplier", "3");
        String order = openOrder(c, p);
        // The bid id is taken as var_id from the client's newest notification and agreed by the
        // client, which gives the provider one notification that opens the offer.
        api().ProviderapplyBid(auth(p), order, "700", "Fast delivery").execute();
        String bid = api().get_notifications(auth(c), "1").execute().body().getData().get(0).getData().getVar_id();
        api().agreeBid(auth(c), bid).execute();
        ProviderNotificationsActivity n = Robolectric.buildActivity(ProviderNotificationsActivity.class).setup().get();
        RecyclerView list = n.findViewById(R.id.recyclerView);
        until(() -> list.getAdapter().getItemCount() == 1);
        row(list, 0).performClick();
        ProviderOfferDetailsActivity o = Robolectric.buildActivity(ProviderOfferDetailsActivity.class, next(n)).setup().get();
        // The price, product and details shown must match the bid and the order made by openOrder.
        until(() -> "700".equals(text(o, R.id.text_price)));
        assertEquals("Steel bars", text(o, R.id.text_product_name));
        assertEquals("Fast delivery", text(o, R.id.text_other_details));
    }

    @Test
    public void accountsWithAClient() throws Exception {
        ModelUserData.Data p = Fixtures.provider("Account Supplier", "3"), c = Fixtures.client("Account Client");
        String order = cartOrder(c, p);
        api().providerAgreeOrder(auth(p), order, "agree").execute();
        ProviderMainActivity a = Robolectric.buildActivity(ProviderMainActivity.class).setup().get();
        // Tab 4 lists clients with accounts, and the agreed order must make exactly one.
        RecyclerView clients = tab(a, 4).getView().findViewById(R.id.recyclerView);
        until(() -> clients.getAdapter() != null && clients.getAdapter().getItemCount() == 1);
        row(clients, 0).findViewById(R.id.client_info).performClick();
        ClientInformationActivity info = Robolectric.buildActivity(ClientInformationActivity.class, next(a)).setup().get();
        until(() -> "Account Client".equals(text(info, R.id.text_name)));
        // Tapping the phone number must start a dial intent.
        info.findViewById(R.id.text_phone).performClick();
        assertEquals(Intent.ACTION_DIAL, next(info).getAction());

        row(clients, 0).findViewById(R.id.account_details).performClick();
        ActivityController<ProviderDealCalculationsActivity> dc = Robolectric.buildActivity(ProviderDealCalculationsActivity.class, next(a)).setup();
        ProviderDealCalculationsActivity deal = dc.get();
        RecyclerView lines = deal.findViewById(R.id.recyclerView);
        until(() -> lines.getAdapter() != null && lines.getAdapter().getItemCount() == 1);
        // The first account line is the cart order of 2 × 20, so 40 is owed.
        assertEquals("40", text(deal, R.id.text_owed_amount));
        tap(deal, "greatNewAccount");
        ProviderAddNewAccountActivity add = Robolectric.buildActivity(ProviderAddNewAccountActivity.class, next(deal)).setup().get();
        // Confirming with empty fields must flag text_name and start no screen.
        tap(add, "btnConfirm");
        assertNotNull(((EditText) add.findViewById(R.id.text_name)).getError());
        assertNull(shadowOf(add).getNextStartedActivity());
        // fill sets name, amount, total, paid and owed in that order: Sand, 3, 300 total, 100
        // paid, 200 owed.
        fill(add, "Sand", "3", "300", "100", "200");
        // Reading storage is granted first, then the picker is started for a result; the reply
        // carrying the temp file's URI must show that file's name.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        tap(add, "addFile");
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        File f = File.createTempFile("invoice", ".pdf");
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        assertEquals(f.getName(), text(add, R.id.text_add_file));
        tap(add, "btnConfirm");
        until(add::isFinishing);
        // Pausing and resuming the calculations screen must make it load its lines again, now two.
        dc.pause().resume();
        until(() -> lines.getAdapter().getItemCount() == 2);
        // After the new line, paid is 100, owed is 40 + 200 = 240 and the total is 40 + 300 = 340,
        // of which only the ending of the text is checked.
        assertEquals("100", text(deal, R.id.text_payed_amount));
        assertEquals("240", text(deal, R.id.text_owed_amount));
        assertTrue(text(deal, R.id.total_amount).endsWith("340"));

        // The second line on the server, the one just added, must keep the picked file as a .pdf
        // attachment.
        assertTrue(api().providerDeal(auth(p), c.getId()).execute().body().getData().getOrders().get(1).getAttachment().endsWith(".pdf"));
        row(lines, 1).findViewById(R.id.edit).performClick();
        ProviderEditAccountActivity edit = Robolectric.buildActivity(ProviderEditAccountActivity.class, next(deal)).setup().get();
        // The same line is edited to 300 paid and 0 owed, and the edit must be saved before the
        // search.
        fill(edit, "Sand", "3", "300", "300", "0");
        tap(edit, "btnConfirm");
        until(edit::isFinishing);
        ((EditText) deal.findViewById(R.id.edit_search)).setText("sand");
        // The query is typed lowercase while the line is named "Sand", and the search must still
        // find exactly that line, showing the edited paid amount of 300.
        tap(deal, "btnSearch");
        ProviderSearchOrderActivity search = Robolectric.buildActivity(ProviderSearchOrderActivity.class, next(deal)).setup().get();
        RecyclerView found = search.findViewById(R.id.recyclerView);
        until(() -> found.getAdapter() != null && found.getAdapter().getItemCount() == 1);
        assertEquals("300", ((TextView) row(found, 0).findViewById(R.id.text_payed_amount)).getText().toString());
    }

    @Test
    public void accountLinesTakeFilesFromDownloads() throws Exception {
        ModelUserData.Data p = Fixtures.provider("Download Supplier", "3"), c = Fixtures.client("Download Client");
        api().providerAgreeOrder(auth(p), cartOrder(c, p), "agree").execute();
        // The deal id lets the add screen be opened directly with dealID and clientID, skipping
        // the calculations tab.
        String deal = api().providerDeal(auth(p), c.getId()).execute().body().getData().getDeal().getDeal_id();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // A provider with this downloads authority is registered as serving
        // DocumentsContract.PROVIDER_INTERFACE, so the platform treats URIs under it as document
        // URIs.
        String downloads = "com.android.providers.downloads.documents";
        ProviderInfo info = new ProviderInfo();
        info.authority = downloads;
        info.packageName = "com.android.providers.downloads";
        info.name = "DownloadStorageProvider";
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addOrUpdateProvider(info);
        pm.addIntentFilterForProvider(new ComponentName(info.packageName, info.name), new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        File raw = File.createTempFile("receipt", ".pdf");
        // Media.path is the file the Media provider reports for row 7.
        Media.path = File.createTempFile("bill", ".pdf").getPath();
        // Media is set up under the authority "media", the one MediaStore content URIs use, so
        // queries sent there land on it.
        Robolectric.setupContentProvider(Media.class, "media");
        // Two document ids are tried: "raw:" followed by a file path, and "msf:7" naming a media
        // row. Each must show the name of the file it leads to and then be saved as a new line.
        for (String id : new String[]{"raw:" + raw.getPath(), "msf:7"}) {
            ProviderAddNewAccountActivity add = Robolectric.buildActivity(ProviderAddNewAccountActivity.class,
                    new Intent().putExtra("dealID", deal).putExtra("clientID", c.getId())).setup().get();
            fill(add, "Gravel", "1", "50", "50", "0");
            tap(add, "addFile");
            Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
            shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(DocumentsContract.buildDocumentUri(downloads, id)));
            assertEquals(new File(id.startsWith("raw:") ? raw.getPath() : Media.path).getName(), text(add, R.id.text_add_file));
            tap(add, "btnConfirm");
            until(add::isFinishing);
        }
        List<saleh.aait.moqawlat.models.ModelOrder> lines = api().providerDeal(auth(p), c.getId()).execute().body().getData().getOrders();
        // The second and third lines are the two just added after the cart order, and both must
        // keep a .pdf attachment.
        assertTrue(lines.get(1).getAttachment().endsWith(".pdf") && lines.get(2).getAttachment().endsWith(".pdf"));
    }

    /** The phone's media store, as far as the file of row 7 goes. */
    public static class Media extends ContentProvider {
        /**
         * The _data value returned for row 7; it is static because Robolectric creates the
         * provider instance itself.
         */
        static String path;

        @Override public boolean onCreate() { return true; }
        /**
         * Any query gets a cursor with one _data column, holding a row with path only when the
         * first selection argument is "7" and empty otherwise; the uri, projection, selection text
         * and order are not read.
         */
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{"_data"});
            if (args != null && args[0].equals("7")) c.addRow(new Object[]{path});
            return c;
        }
        /**
         * The remaining operations change nothing: they return null or 0.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    @Test
    public void commentsLeftOnMeShow() throws Exception {
        ModelUserData.Data c = Fixtures.client("Commenting Client"), p = Fixtures.provider("Commented Office", "1");
        api().createComment(auth(c), p.getId(), "Very good work").execute();
        ProviderMainActivity a = Robolectric.buildActivity(ProviderMainActivity.class).setup().get();
        // Tab 6 lists comments on this provider, and the client's one comment must be its only
        // row.
        RecyclerView list = tab(a, 6).getView().findViewById(R.id.recyclerView);
        until(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Very good work", ((TextView) row(list, 0).findViewById(R.id.text_comment)).getText().toString());
    }

    @Test
    public void commentsAskTheNextPageOnceWhileItIsOnItsWay() throws Exception {
        ModelUserData.Data c = Fixtures.client("Keen Client"), p = Fixtures.provider("Much Commented Office", "1");
        // 21 comments make two full pages of ten and one left over.
        for (int i = 1; i <= 21; i++) api().createComment(auth(c), p.getId(), "Comment " + i).execute();
        ProviderMainActivity a = Robolectric.buildActivity(ProviderMainActivity.class).setup().get();
        RecyclerView list = tab(a, 6).getView().findViewById(R.id.recyclerView);
        // Only the first page of ten shows at first, and row 9 brings the last row into view
        // before the scrolling.
        until(() -> list.getAdapter().getItemCount() == 10);
        row(list, 9);
        WalletJobsTest.scroll(list);
        WalletJobsTest.scroll(list); // the finger goes on before page 2 is back
        // The wait lasts until OkHttp has no call running, then the looper is run so every answer
        // is handled; 20 rows means one page of ten was added, not two.
        until(() -> ((OkHttpClient) Client.getClient().callFactory()).dispatcher().runningCallsCount() == 0);
        idle();
        assertEquals(20, list.getAdapter().getItemCount());
    }

    @Test
    public void notificationsPageRouteAndDelete() throws Exception {
        ModelUserData.Data p = Fixtures.provider("Busy Supplier", "3"), c = Fixtures.client("Busy Client");
        // Eleven notifications are one more than the first page of ten.
        for (int k = 0; k < 11; k++) cartOrder(c, p);
        ProviderNotificationsActivity n = Robolectric.buildActivity(ProviderNotificationsActivity.class).setup().get();
        RecyclerView list = n.findViewById(R.id.recyclerView);
        until(() -> list.getAdapter().getItemCount() == 10);
        // Laying the list out at full size lets its scroll listener see the end and fetch page 2,
        // which brings the count to 11.
        layout(list);
        until(() -> list.getAdapter().getItemCount() == 11);
        // Deleting the first row must remove it from the list and from the server: the ten left
        // fit on page 1, so page 2 comes back empty.
        row(list, 0).findViewById(R.id.cancel).performClick();
        until(() -> list.getAdapter().getItemCount() == 10);
        List<ModelNotifications2> left = api().get_notifications(auth(p), "2").execute().body().getData();
        assertEquals(0, left.size());
    }

    @Test
    public void notificationsPageThatFailsIsAskedAgain() throws Exception {
        ModelUserData.Data p = Fixtures.provider("Patient Supplier", "3"), c = Fixtures.client("Patient Client");
        for (int k = 0; k < 11; k++) cartOrder(c, p);
        ProviderNotificationsActivity n = Robolectric.buildActivity(ProviderNotificationsActivity.class).setup().get();
        RecyclerView list = n.findViewById(R.id.recyclerView);
        until(() -> list.getAdapter().getItemCount() == 10);
        // Page 2 is asked for while the server answers 500, then status 0. Each time the scroll
        // must set isLoading, and the failure must clear it so the list can ask again.
        for (int status : new int[]{500, 0})
            try (AutoCloseable server = Fixtures.answering(status, "")) {
                scrolled(list);
                assertTrue(ReflectionHelpers.getField(n, "isLoading"));
                until(() -> !(boolean) ReflectionHelpers.getField(n, "isLoading"));
            }
        // With the server back to normal, one more scroll must bring in the eleventh row.
        scrolled(list);
        until(() -> list.getAdapter().getItemCount() == 11);
    }

    @Test
    public void bidsOnlyOnOpenOrdersAndAnswersOnlyForNewOnes() throws Exception {
        ModelUserData.Data c = Fixtures.client("Rule Client"), p = Fixtures.provider("Rule Supplier", "3"),
                q = Fixtures.provider("Late Supplier", "3");
        String open = openOrder(c, p);
        // Once the client has agreed to a bid, the same open order must refuse a bid from another
        // provider.
        api().ProviderapplyBid(auth(p), open, "500", "First").execute();
        String bid = api().get_notifications(auth(c), "1").execute().body().getData().get(0).getData().getVar_id();
        api().agreeBid(auth(c), bid).execute();
        assertEquals("fail", api().ProviderapplyBid(auth(q), open, "400", "Late").execute().body().getKey());
        // Refusing a new order succeeds and tells the client "refuseOrder"; agreeing afterwards
        // must fail, because only new orders take an answer.
        String order = cartOrder(c, p);
        assertEquals("success", api().providerAgreeOrder(auth(p), order, "disagree").execute().body().getKey());
        assertEquals("refuseOrder", api().get_notifications(auth(c), "1").execute().body().getData().get(0).getKey());
        assertEquals("fail", api().providerAgreeOrder(auth(p), order, "agree").execute().body().getKey());
    }

    private static String auth(ModelUserData.Data u) {
        // Every api call takes the user's token in this Bearer form.
        return "Bearer " + u.getToken();
    }

    private static MultipartBody.Part part(String name) throws Exception {
        // A three-byte temp file sent as image/png under the given form name; the bytes only need
        // to exist.
        File f = File.createTempFile("file", ".png");
        Files.write(f.toPath(), new byte[]{1, 2, 3});
        return MultipartBody.Part.createFormData(name, f.getName(), RequestBody.create(MediaType.parse("image/png"), f));
    }

    /** A product of the provider (service 5) that the client orders from the cart, 2 × 20; the order's id. */
    private static String cartOrder(ModelUserData.Data c, ModelUserData.Data p) throws Exception {
        // The provider makes the product, the client puts 2 of it in the cart and orders them, and
        // the first of the provider's incoming orders is taken as this one, so it must be listed
        // first.
        String product = api().createProduct(auth(p), "5", "Cement", "20", "bag", "Riyadh", "24.7", "46.6", "Grey cement", "",
                List.of(part("images[]"))).execute().body().getData().getProduct_id();
        api().addcartProduct(auth(c), product, "2", null).execute();
        api().createCartOrder(auth(c), product, "2", null, null).execute();
        return api().providerIncomingOrders(auth(p)).execute().body().getData().get(0).getId();
    }

    /** An open order (with an attachment) of a new project of the client; its id. */
    private static String openOrder(ModelUserData.Data c, ModelUserData.Data p) throws Exception {
        // The client makes a project, takes the first of its projects, and adds an order with an
        // attachment to it; the first of the provider's open orders is returned as that order.
        api().createProject(auth(c), "Villa", "2026-01-01", "2026-12-31", "100000", "Riyadh", "24.7", "46.6", "Two floors",
                List.of(part("images[]"))).execute();
        String project = api().projects(auth(c)).execute().body().getData().get(0).getId();
        api().createOrderWithAttachment(auth(c), project, "3", "5", "Steel bars", "40", "12 mm", part("attachment")).execute();
        return api().providerOpenOrders(auth(p)).execute().body().getData().get(0).getId();
    }

    private static void fill(Activity a, String... values) {
        // Ids and values pair by position, so callers pass five values; fewer throws, and any
        // extra ones are ignored.
        int[] ids = {R.id.text_name, R.id.text_amount, R.id.text_all_price, R.id.text_payed_money, R.id.text_owed_money};
        for (int i = 0; i < ids.length; i++) ((EditText) a.findViewById(ids[i])).setText(values[i]);
    }

    private static Fragment tab(ProviderMainActivity a, int i) {
        ((TabLayout) a.findViewById(R.id.tab_layout_main)).getTabAt(i).view.performClick();
        // Clicking the tab's own view goes through the same listener a user's tap would. The
        // looper is then run so the fragment transaction completes before the shown fragment is
        // read.
        idle();
        return shown(a);
    }

    private static Fragment shown(ProviderMainActivity a) {
        // The fragment now in main_frame_layout, the one that tabs and back presses replace.
        return a.getSupportFragmentManager().findFragmentById(R.id.main_frame_layout);
    }

    private static Intent next(Activity a) {
        // Takes the next started intent off the shadow's queue, so each call returns a newer one,
        // or null when none is left.
        return shadowOf(a).getNextStartedActivity();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void idle() {
        // Runs everything already due on the main looper, without advancing its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void layout(View v) {
        // An exact 1080 × 1920 pass, so a list creates and binds the rows that fit in that size.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    /** Lays the list out short, then full, so that its scroll listener hears of the end again. */
    private static void scrolled(RecyclerView list) {
        // The 100 px tall pass shows only part of the list, so the full pass that follows reaches
        // the end anew.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 100);
        layout(list);
    }

    private static View row(RecyclerView list, int i) {
        // Scrolls row i into view and lays out so its holder exists; a row that isn't bound gives
        // a null holder, and reading itemView then throws.
        list.scrollToPosition(i);
        layout(list);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** Clicks the view whose layout onClick names this method. */
    private static void tap(Activity a, String method) {
        // The search starts at the decor view, so views inside fragments are found too.
        View v = find(a.getWindow().getDecorView(), method);
        assertNotNull(method, v);
        v.performClick();
    }

    private static View find(View v, String method) {
        // Reads the view's private click listener: a layout onClick installs a
        // DeclaredOnClickListener, which keeps the method name in mMethodName.
        Object info = ReflectionHelpers.getField(v, "mListenerInfo");
        Object l = info == null ? null : ReflectionHelpers.getField(info, "mOnClickListener");
        if (l != null && l.getClass().getName().contains("DeclaredOnClickListener")
                && method.equals(ReflectionHelpers.getField(l, "mMethodName"))) return v;
        // Depth-first through the children, returning the first match; a view without listener
        // info is only searched below.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), method);
            if (f != null) return f;
        }
        return null;
    }
}
