/*
 * Robolectric tests of the client's project flows: the projects and deals tabs, adding and editing
 * a project, the project details tabs, deal-account lines with attachments and search, open
 * orders, and bids. Before each test a new client is signed in and its token kept for the API
 * helpers, which build projects, orders and bids on the server through Fixtures.api() so screens
 * start with known data. Screens are then built with Robolectric controllers, driven by clicks,
 * typed text, date dialogs and handed-back pick results, and checked by view text, visibility and
 * RecyclerView counts. Several tests wait with until() because screens load asynchronously, and
 * some use pause().resume() to make a screen reload.
 */
package saleh.aait.moqawlat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static saleh.aait.moqawlat.Fixtures.api;
import static saleh.aait.moqawlat.Fixtures.until;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import saleh.aait.moqawlat.activties.DonSuccessfullyActivity;
import saleh.aait.moqawlat.activties.client.*;
import saleh.aait.moqawlat.models.ModelClientDeal2;
import saleh.aait.moqawlat.models.ModelClientProjects;
import saleh.aait.moqawlat.models.ModelUserData;

/** Issue 11: the client's projects, open orders, offers and deal accounts, run through the screens. */
@RunWith(RobolectricTestRunner.class)
public class ProjectsJobsTest {

    @After
    public void settle() {
        Fixtures.settle();
    }

    /**
     * The signed-in client's Bearer header, set before each test and used by every API helper and
     * check.
     */
    String token;

    @Before
    public void signIn() throws Exception {
        token = "Bearer " + Fixtures.client("Salem").getToken();
        // Fine location is granted up front so no screen in these tests meets a denied permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void projectsTabListsAProjectAddedThroughTheForm() throws Exception {
        ActivityController<ClientMainActivity> main = tab(2);
        // A new client has no projects, so the tab first shows its no-data layout.
        until(() -> shown(main.get(), R.id.layout_noData));
        main.get().findViewById(R.id.add_product).performClick();
        ClientAddProjectActivity form = next(main.get(), ClientAddProjectActivity.class);
        type(form, R.id.edit_name, "Villa");
        type(form, R.id.edit_details, "Two floors");
        // DatePickerDialog months are zero-based and the day is fixed at 1, so month 1 gives the
        // "2026-02-01" checked at the end.
        date(form, R.id.text_start_date, 2026, 1);
        date(form, R.id.text_end_date, 2026, 9);
        form.findViewById(R.id.text_add_images).performClick();
        pick(form, file("front.png"));
        form.findViewById(R.id.text_confirm).performClick();
        // The project is posted asynchronously; the success screen starts only after the answer.
        until(() -> shadowOf(form).peekNextStartedActivity() != null);
        assertEquals(DonSuccessfullyActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        // Pausing and resuming the main screen makes the projects tab load again and pick up the
        // new project.
        main.pause().resume();
        until(() -> count(main.get()) == 1);
        assertEquals("Villa", text(row(main.get(), 0), R.id.text_name));
        assertEquals("2026-02-01", text(row(main.get(), 0), R.id.text_date));
    }

    @Test
    public void projectDraggedToAnotherPlaceOpensTheProjectItShows() throws Exception {
        project("First");
        project("Second");
        ActivityController<ClientMainActivity> main = tab(2);
        until(() -> count(main.get()) == 2);
        RecyclerView rv = main.get().findViewById(R.id.recyclerView);
        // Laying out row 0 makes the holders for positions 0 and 1 exist before the move uses
        // them.
        row(main.get(), 0);
        new ItemMoveCallback((ItemMoveCallback.ItemTouchHelperContract) rv.getAdapter())
                .onMove(rv, rv.findViewHolderForAdapterPosition(0), rv.findViewHolderForAdapterPosition(1));
        View moved = row(main.get(), 1);
        // After the swap, the row now at position 1 must open the project whose number it shows,
        // so the click has to follow the moved data.
        moved.findViewById(R.id.text_see_details).performClick();
        assertEquals(text(moved, R.id.text_num), shadowOf(main.get()).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void projectFormRefusesNoImagesAndEndBeforeStart() throws Exception {
        ClientAddProjectActivity form = Robolectric.buildActivity(ClientAddProjectActivity.class).setup().get();
        type(form, R.id.edit_name, "Shop");
        type(form, R.id.edit_details, "One floor");
        date(form, R.id.text_start_date, 2026, 5);
        // Start in June and end in March, month index 5 then 2, so the end date falls before the
        // start.
        date(form, R.id.text_end_date, 2026, 2);
        form.findViewById(R.id.text_confirm).performClick();
        // The image check comes before the date check: with no image, the images toast shows
        // first.
        assertEquals(form.getString(R.string.add_project_images), ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.text_add_images).performClick();
        pick(form, file("side.png"));
        form.findViewById(R.id.text_confirm).performClick();
        until(() -> "تاريخ النهاية قبل تاريخ البداية".equals(ShadowToast.getTextOfLatestToast()));
        // Neither refused attempt may have created a project.
        assertTrue(api().projects(token).execute().body().getData().isEmpty());
    }

    @Test
    public void projectTabsShowInformationEditOrdersByStateAndChats() throws Exception {
        String id = project("Tower");
        // Cement stays an open order; Steel gets a 900 bid that is agreed next, so the two orders
        // list under different states.
        String open = order(id, "Cement"), bid = bid(order(id, "Steel"), "900");
        api().agreeBid(token, bid).execute();
        ModelUserData.Data provider = Fixtures.provider("Chatter", "2");
        // A message from another provider to this client gives the chats tab one row to show.
        api().sendmessage("Bearer " + provider.getToken(), new GlobalVariables(RuntimeEnvironment.getApplication()).ClientID, "Hello").execute();
        ActivityController<ClientProjectDetailsActivity> c = controller(ClientProjectDetailsActivity.class, "id", id);
        ClientProjectDetailsActivity a = c.get();
        until(() -> text(a, R.id.text_name).equals("Tower"));
        // The end date is the fixed one project() sends.
        assertEquals("2026-06-30", text(a, R.id.text_end_date));
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) a.findViewById(R.id.viewpager)).getAdapter().getCount());
        a.findViewById(R.id.text_edit).performClick();
        ClientEditProjectActivity edit = next(a, ClientEditProjectActivity.class);
        assertEquals("Tower", text(edit, R.id.edit_name));
        type(edit, R.id.edit_name, "Tower B");
        edit.findViewById(R.id.text_confirm).performClick();
        until(edit::isFinishing);
        assertEquals("Tower B", api().project(token, id).execute().body().getData().getName());

        // The orders tab first lists only Steel, the order whose bid was agreed; the open and
        // finished filters below switch the list.
        select(a, R.id.tab_layout, 1);
        until(() -> count(a) == 1);
        assertEquals("Steel", text(row(a, 0), R.id.text_name));
        a.findViewById(R.id.text_open).performClick();
        until(() -> count(a) == 1 && text(row(a, 0), R.id.text_name).equals("Cement"));
        a.findViewById(R.id.text_finished).performClick();
        assertEquals(0, count(a));
        assertTrue(shown(a, R.id.layout_noData));

        select(a, R.id.tab_layout, 3);
        until(() -> count(a) == 1);
        // Resuming makes the chats tab reload, so the row is read from a fresh answer carrying the
        // sender's name.
        c.pause().resume();
        until(() -> count(a) == 1 && text(row(a, 0), R.id.text_name).equals("Chatter"));
        assertEquals(open, api().projectOrders(token, id).execute().body().getData().getOpen_orders().get(0).getId());
    }

    @Test
    public void projectTabsAnsweredWithAnErrorSayItAndHideTheirSpinner() throws Exception {
        String id = project("Annex");
        // While the AutoCloseable from Fixtures.answering(500, "") is open, the screen's loads are
        // expected to fail: one toast on opening, a second when tab 1 loads, each with its spinner
        // hidden.
        try (AutoCloseable down = Fixtures.answering(500, "")) {
            ClientProjectDetailsActivity a = start(ClientProjectDetailsActivity.class, "id", id);
            until(() -> ShadowToast.shownToastCount() == 1);
            assertTrue(!shown(a, R.id.avi_progressabout));
            select(a, R.id.tab_layout, 1);
            until(() -> ShadowToast.shownToastCount() == 2);
            assertEquals(a.getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());
            assertTrue(!shown(a, R.id.avi_progress));
        }
    }

    /** Answers that come after their screen has gone are dropped: none of them may throw. */
    @Test
    public void projectScreensLeftBeforeTheirAnswerComesDropIt() throws Exception {
        String id = project("Depot");
        // Runs once per status value, each with late answers, so every screen is destroyed before
        // its answer arrives; the test passes if nothing throws.
        for (int status : new int[]{0, 500})
            try (AutoCloseable down = Fixtures.answering(status, ""); AutoCloseable slow = Fixtures.late("")) {
                ActivityController<ClientProjectDetailsActivity> c = controller(ClientProjectDetailsActivity.class, "id", id);
                // Tabs 1 to 3 each start their own load, so every pending answer outlives the
                // destroyed screen.
                for (int i = 1; i < 4; i++) select(c.get(), R.id.tab_layout, i);
                c.pause().stop().destroy();
                ActivityController<ClientMainActivity> main = tab(2);
                select(main.get(), R.id.tab_layout_main, 3);
                main.pause().stop().destroy();
            }
    }

    @Test
    public void dealAccountLinesAddEditSearchAndAttachments() throws Exception {
        String id = project("Farm");
        // Agreeing a 1000 bid gives the project a deal with one line owing 1000 and nothing paid.
        api().agreeBid(token, bid(order(id, "Bricks"), "1000")).execute();
        ActivityController<ClientProjectDetailsActivity> c = controller(ClientProjectDetailsActivity.class, "id", id);
        ClientProjectDetailsActivity a = c.get();
        select(a, R.id.tab_layout, 2);
        until(() -> count(a) == 1);
        assertEquals("1000", text(a, R.id.text_owed_amount));
        assertEquals("0", text(a, R.id.text_payed_amount));
        assertTrue(shown(a, R.id.layout_note));
        assertEquals(a.getString(R.string.no_files), text(row(a, 0), R.id.text_pdf));
        // A line without a file shows the no-files text, and tapping it must start nothing.
        row(a, 0).findViewById(R.id.text_pdf).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        TextView noFile = row(a, 0).findViewById(R.id.text_pdf);
        // The gray colour of the no-file text is kept to check that a reused row gets it back.
        int gray = noFile.getCurrentTextColor();

        a.findViewById(R.id.layout_greatNewAccount).performClick();
        ClientAddNewDealOrderActivity add = next(a, ClientAddNewDealOrderActivity.class);
        type(add, R.id.text_provider_name, "Ali");
        type(add, R.id.text_name, "Paint");
        type(add, R.id.text_all_price, "300");
        type(add, R.id.text_payed_money, "100");
        // The new line has total 300, paid 100 and owed 200, so owed becomes 1000 + 200 = 1200 and
        // the total 1000 + 300 = 1300.
        type(add, R.id.text_owed_money, "200");
        add.findViewById(R.id.text_add_file).performClick();
        pick(add, file("bill.pdf"));
        add.findViewById(R.id.text_confirm).performClick();
        until(add::isFinishing);
        c.pause().resume();
        until(() -> count(a) == 2 && text(a, R.id.text_owed_amount).equals("1200"));
        assertEquals("السعر الاجمالى : 1300", text(a, R.id.total_amount));
        // The order of the two lines is not fixed, so the Paint row is found by its text.
        View paint = text(row(a, 0), R.id.text_order_type).equals("Paint") ? row(a, 0) : row(a, 1);
        paint.findViewById(R.id.text_pdf).performClick();
        assertTrue(shadowOf(a).getNextStartedActivity().getData().toString().endsWith(".pdf"));
        RecyclerView lines = a.findViewById(R.id.recyclerView);
        RecyclerView.ViewHolder reused = lines.getChildViewHolder(paint);
        // With two rows, 1 minus Paint's position is the Bricks line, and binding it into Paint's
        // holder tests a recycled row.
        int bricks = 1 - reused.getAdapterPosition();
        ((RecyclerView.Adapter) lines.getAdapter()).bindViewHolder(reused, bricks);
        // The reused row must lose Paint's file: no-files text, the gray colour, and no action on
        // tap.
        assertEquals(a.getString(R.string.no_files), text(paint, R.id.text_pdf));
        assertEquals(gray, ((TextView) paint.findViewById(R.id.text_pdf)).getCurrentTextColor());
        while (shadowOf(a).getNextStartedActivity() != null) ;
        paint.findViewById(R.id.text_pdf).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        ((RecyclerView.Adapter) lines.getAdapter()).bindViewHolder(reused, 1 - bricks);

        paint.findViewById(R.id.edit).performClick();
        ClientEditDealOrderActivity edit = next(a, ClientEditDealOrderActivity.class);
        assertEquals("Paint", text(edit, R.id.text_name));
        type(edit, R.id.text_payed_money, "300");
        type(edit, R.id.text_owed_money, "0");
        edit.findViewById(R.id.text_confirm).performClick();
        until(edit::isFinishing);
        // Bricks has nothing paid, so paying 300 on Paint makes the deal's paid sum 0 + 300 = 300.
        assertEquals("300", api().userDeal(token, id).execute().body().getData().getDeal().getPaid());

        type(a, R.id.edit_search, "paint");
        a.findViewById(R.id.text_search).performClick();
        ClientSearchOrderActivity search = next(a, ClientSearchOrderActivity.class);
        // Searching "paint" must find the one line and show its provider name, Ali.
        until(() -> count(search) == 1);
        assertEquals("Ali", text(row(search, 0), R.id.text_name));
    }

    @Test
    public void dealLineSearchAnsweredWithAnErrorHidesItsSpinner() throws Exception {
        try (AutoCloseable down = Fixtures.answering(500, "")) {
            ClientSearchOrderActivity search = start(ClientSearchOrderActivity.class, "search", "paint");
            until(() -> search.getString(R.string.connection_error).equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(!shown(search, R.id.avi_progressabout));
        }
    }

    @Test
    public void myDealsTabOpensTheDealAccount() throws Exception {
        // This project has no agreed bid, so the deals tab must list only Hall.
        project("No deal");
        String id = project("Hall");
        api().agreeBid(token, bid(order(id, "Glass"), "450")).execute();
        ActivityController<ClientMainActivity> main = tab(3);
        until(() -> count(main.get()) == 1);
        assertEquals("Hall", text(row(main.get(), 0), R.id.text_name));
        row(main.get(), 0).findViewById(R.id.text_see_details).performClick();
        ClientDealActivity deal = next(main.get(), ClientDealActivity.class);
        until(() -> count(deal) == 1);
        assertEquals("450", text(deal, R.id.text_owed_amount));
        assertEquals("السعر الاجمالى : 450", text(deal, R.id.total_amount));
        assertEquals("Glass", text(row(deal, 0), R.id.text_order_type));
    }

    @Test
    public void openOrderIsRefusedEmptyThenReachesProviders() throws Exception {
        project("Garden");
        ActivityController<ClientMainActivity> main = tab(4);
        Activity a = main.get();
        Spinner project = a.findViewById(R.id.spinner_project), category = a.findViewById(R.id.spinner_category);
        // The project spinner counts 2, one project plus an entry that is not a project; services
        // load only after a category is chosen.
        until(() -> project.getCount() == 2 && category.getCount() > 1);
        project.setSelection(1);
        category.setSelection(2);
        Spinner service = a.findViewById(R.id.spinner_service);
        until(() -> service.getCount() > 1);
        service.setSelection(1);
        a.findViewById(R.id.text_send).performClick();
        // The send is refused without a product name, before any request.
        assertEquals(a.getString(R.string.this_field_is_required), ((TextView) a.findViewById(R.id.edit_product_name)).getError());
        type(a, R.id.edit_product_name, "Tiles");
        type(a, R.id.edit_quantity, "40");
        a.findViewById(R.id.text_add_file).performClick();
        pick(a, file("plan.pdf"));
        a.findViewById(R.id.text_send).performClick();
        until(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(DonSuccessfullyActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        ModelUserData.Data provider = Fixtures.provider("Tiler", "2");
        // A provider registered with "2" must see the order carrying the client's name.
        assertEquals("Salem", api().providerOpenOrders("Bearer " + provider.getToken()).execute().body().getData().get(0).getName());
    }

    @Test
    public void offerIsShownAcceptedAndTheProviderNotified() throws Exception {
        String id = project("Clinic");
        String bid = bid(order(id, "Doors"), "700");
        ClientOfferDetailsActivity offer = start(ClientOfferDetailsActivity.class, "id", bid);
        until(() -> text(offer, R.id.text_price).equals("700"));
        assertEquals("Doors", text(offer, R.id.text_product_name));
        offer.findViewById(R.id.text_accept_offer).performClick();
        until(() -> shadowOf(offer).peekNextStartedActivity() != null);
        assertEquals(DonSuccessfullyActivity.class.getName(), shadowOf(offer).getNextStartedActivity().getComponent().getClassName());
        // Accepting the bid moves its order into the in-progress list.
        assertEquals(1, api().projectOrders(token, id).execute().body().getData().getInprogress_orders().size());
        String provider = new GlobalVariables(RuntimeEnvironment.getApplication()).providerToken;
        // The provider's newest notification must be the agreeBid one.
        assertEquals("agreeBid", api().get_notifications("Bearer " + provider, "1").execute().body().getData().get(0).getKey());
    }

    @Test
    public void aBidIsAcceptedOnlyWhileItsOrderIsOpen() throws Exception {
        // Two bids on one order: the first is agreed behind the open screen's back, so the second
        // must fail when accepted.
        String order = order(project("Mall"), "Pipes"), first = bid(order, "500"), second = bid(order, "450");
        ClientOfferDetailsActivity offer = start(ClientOfferDetailsActivity.class, "id", second);
        until(() -> shown(offer, R.id.text_accept_offer));
        api().agreeBid(token, first).execute();
        offer.findViewById(R.id.text_accept_offer).performClick();
        until(() -> !shown(offer, R.id.avi_progress));
        // No success screen starts, and the order keeps the first bid's 500.
        assertNull(shadowOf(offer).getNextStartedActivity());
        assertEquals("500", api().userOrder(token, order).execute().body().getData().getPrice());
        ClientOfferDetailsActivity again = start(ClientOfferDetailsActivity.class, "id", second);
        until(() -> text(again, R.id.text_price).equals("450"));
        // Reopened, the offer no longer offers acceptance.
        assertTrue(!shown(again, R.id.text_accept_offer));
    }

    @Test
    public void projectOrderDetailsShowTheFiguresOfItsLine() throws Exception {
        String id = project("School");
        api().agreeBid(token, bid(order(id, "Wood"), "800")).execute();
        ActivityController<ClientProjectDetailsActivity> c = controller(ClientProjectDetailsActivity.class, "id", id);
        select(c.get(), R.id.tab_layout, 1);
        until(() -> count(c.get()) == 1);
        row(c.get(), 0).findViewById(R.id.text_details).performClick();
        ProjectOrderDetailsActivity details = next(c.get(), ProjectOrderDetailsActivity.class);
        until(() -> text(details, R.id.text_total_price).equals("800"));
        assertEquals("Builder", text(details, R.id.text_supplier_name));
        assertEquals("Wood", text(details, R.id.text_product_name));
        // The quantity 4 comes from order(), the supplier name from bid().
        assertEquals("4", text(details, R.id.text_amount));
        assertEquals("0", text(details, R.id.text_payed_money));
        assertEquals("800", text(details, R.id.text_owed_money));
    }

    @Test
    public void projectOrderDetailsWithNoProviderYetShowTheirFiguresAndThePlaceholder() throws Exception {
        // The canned answer has no provider fields, so the supplier name must fall back to the
        // not-visible placeholder.
        try (AutoCloseable server = Fixtures.answering(200, "{\"key\":\"success\",\"data\":{\"product_name\":\"Wood\",\"quantity\":\"4\",\"price\":\"800\",\"paid\":\"0\",\"stay\":\"800\"}}")) {
            ProjectOrderDetailsActivity details = start(ProjectOrderDetailsActivity.class, "id", "1");
            until(() -> !shown(details, R.id.avi_progressabout));
            assertEquals("800", text(details, R.id.text_total_price));
            assertEquals(details.getString(R.string.not_visible_yet), text(details, R.id.text_supplier_name));
        }
    }

    @Test
    public void dealTotalsArePaidPlusOwedAndAFinishedLineFinishesItsOrder() throws Exception {
        String id = project("Bridge"), order = order(id, "Beams");
        api().agreeBid(token, bid(order, "600")).execute();
        ModelClientDeal2 d = api().userDeal(token, id).execute().body().getData();
        // Finishing the Beams line with 250 paid and 350 owed, then adding Sand with 90, 40 and
        // 50, gives paid 290, stay 400 and total 690.
        api().updateDealOrder(token, order, d.getDeal().getDeal_id(), "Beams", "4", "600", "250", "350", "", "finished").execute();
        api().addDealOrder(token, id, d.getDeal().getDeal_id(), "Omar", "Sand", "1", "90", "40", "50", "").execute();
        d = api().userDeal(token, id).execute().body().getData();
        assertEquals(List.of("290", "400", "690"), List.of(d.getDeal().getPaid(), d.getDeal().getStay(), d.getDeal().getTotal_cost()));
        assertEquals(order, api().projectOrders(token, id).execute().body().getData().getFinished_orders().get(0).getId());
    }

    // Helpers: the client's project and orders through the app's Service, and the screens' views.

    String project(String name) throws Exception {
        File f = file("p.png");
        // Every project gets the same dates, budget, place and one image.
        api().createProject(token, name, "2026-01-01", "2026-06-30", "50000", "Riyadh", "24.7", "46.6", "Works",
                List.of(MultipartBody.Part.createFormData("images[]", f.getName(), RequestBody.create(MediaType.parse("image/*"), f)))).execute();
        List<ModelClientProjects.Item> all = api().projects(token).execute().body().getData();
        // The newest project is taken to be the last in the list.
        return all.get(all.size() - 1).getId();
    }

    /** An open order of the project (category 2, service 3, quantity 4); its id. */
    String order(String projectId, String product) throws Exception {
        api().createOrder(token, projectId, "2", "3", product, "4", "").execute();
        // Reads the first open order, which the tests take to be the one just made; the test with
        // two orders relies on this for Steel.
        return api().projectOrders(token, projectId).execute().body().getData().getOpen_orders().get(0).getId();
    }

    /** A bid of the signed-in provider on the order; its id, as the client's notification carries it. */
    String bid(String order, String price) throws Exception {
        ModelUserData.Data p = Fixtures.provider("Builder", "2");
        api().ProviderapplyBid("Bearer " + p.getToken(), order, price, "In a month").execute();
        // The bid id is read from the client's first notification, taken to be the newest.
        return api().get_notifications(token, "1").execute().body().getData().get(0).getData().getVar_id();
    }

    static File file(String name) throws Exception {
        // Files go into the app's cache directory; a second file with the same name overwrites the
        // first.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(f.toPath(), new byte[]{1, 2, 3});
        return f;
    }

    static ActivityController<ClientMainActivity> tab(int i) {
        ActivityController<ClientMainActivity> c = Robolectric.buildActivity(ClientMainActivity.class).setup();
        // Index 2 is used for projects, 3 for deals and 4 for a new order in these tests.
        select(c.get(), R.id.tab_layout_main, i);
        return c;
    }

    static void select(Activity a, int tabs, int i) {
        ((TabLayout) a.findViewById(tabs)).getTabAt(i).select();
        // Idling lets the tab's selection work, such as starting its load, run before the caller
        // reads views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> ActivityController<T> controller(Class<T> c, String key, String value) {
        return Robolectric.buildActivity(c, new Intent(RuntimeEnvironment.getApplication(), c).putExtra(key, value)).setup();
    }

    static <T extends Activity> T start(Class<T> c, String key, String value) {
        return controller(c, key, value).get();
    }

    static <T extends Activity> T next(Activity from, Class<T> c) {
        Intent i = shadowOf(from).getNextStartedActivity();
        // Consumes the next started intent and checks it targets the expected screen before
        // building it.
        assertEquals(c.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /** Hands the file back as the result of the pick intent the screen just started. */
    static void pick(Activity a, File f) {
        // Consumes the next started intent as the picker request and answers it with a single file
        // Uri.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
    }

    static void date(Activity a, int view, int year, int month) {
        a.findViewById(view).performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(year, month, 1);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity a, int id, String s) { ((TextView) a.findViewById(id)).setText(s); }

    static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    static String text(View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }

    static boolean shown(Activity a, int id) { return a.findViewById(id).getVisibility() == View.VISIBLE; }

    static int count(Activity a) {
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        // An adapter not set yet counts as zero, so polling can start before the list loads.
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    static View row(Activity a, int i) {
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        // An exact width and unspecified height lay out every row, so any position in the data has
        // a holder; a missing one throws.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }
}
