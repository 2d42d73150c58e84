/*
 * Drives the client's shopping screens in Robolectric against the API client from Fixtures.api().
 * Before each test, product() seeds a provider's product with one colour and signs in a client.
 * Each test then clicks through the product page, favourites, cart, cart item and orders screens,
 * and checks both what the views show and what the server then holds. Screens are never navigated
 * for real: next() takes the Intent an activity started and builds the target activity from it.
 * row() and until() wait for asynchronous loads, because the static helpers read views by id at
 * once and would otherwise see the layout's default text.
 */
package saleh.aait.moqawlat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static saleh.aait.moqawlat.Fixtures.api;
import static saleh.aait.moqawlat.Fixtures.until;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import saleh.aait.moqawlat.activties.ImageViewActivity;
import saleh.aait.moqawlat.activties.client.ClientCartActivity;
import saleh.aait.moqawlat.activties.client.ClientCartProductActivity;
import saleh.aait.moqawlat.activties.client.ClientFavouritesActivity;
import saleh.aait.moqawlat.activties.client.ClientMainActivity;
import saleh.aait.moqawlat.activties.client.ClientOrdersActivity;
import saleh.aait.moqawlat.activties.client.ClientProductShowActivity;
import saleh.aait.moqawlat.adapters.SliderAdapter;
import saleh.aait.moqawlat.models.ModelCartItems2;
import saleh.aait.moqawlat.models.ModelClientOrders2;
import saleh.aait.moqawlat.models.ModelUserData;

/** Issue 10: the client buys a provider's products (product page, favourites, cart, coupon, order, my orders). */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest {

    /**
     * Runs after every test, whether it passed or failed.
     */
    @After
    public void settle() {
        Fixtures.settle();
    }

    /**
     * Bearer headers for the provider and the client, the client's user id, the product id and the
     * id of its single added colour, all set afresh by product() before each test.
     */
    private String prov, client, clientId, product, color;

    /** A provider's product (100, grey) with one colour (150, red), and a signed-in client. */
    @Before
    public void product() throws Exception {
        // Only the provider's token is kept, already prefixed as an Authorization value.
        prov = "Bearer " + Fixtures.provider("Supplier", "3").getToken();
        // The product is created at price 100 with the grey hex, and its id is taken from the
        // create response.
        product = api().createProduct(prov, "5", "Cement", "100", "bag", "Riyadh", "24.7", "46.6", "Grey cement", "#888888", image())
                .execute().body().getData().getProduct_id();
        // This response is ignored; the colour's id is read back below through showProduct
        // instead.
        api().addProductColor(prov, product, "#FF0000", "150", image()).execute();
        ModelUserData.Data buyer = Fixtures.client("Buyer");
        client = "Bearer " + buyer.getToken();
        clientId = buyer.getId();
        // With one colour added, get(0) is that red colour at 150, which cartItem() later puts in
        // the cart.
        color = api().showProduct(client, product).execute().body().getData().getColors().get(0).getColor_id();
    }

    @Test
    public void productPageShowsTheProductAndColourPricesTheTotal() throws Exception {
        Activity a = show();
        // Prices show as the number, a space and the currency label, so expected strings are built
        // the same way.
        String rs = " " + a.getString(R.string.rs);
        assertEquals("Grey cement", text(a, R.id.text_details));
        assertEquals("100" + rs, text(a, R.id.text_price));
        ViewPager slider = a.findViewById(R.id.viewPager);
        // Slider pages appear only after the product loads, so the first page is awaited before it
        // is clicked.
        until(() -> slider.getChildCount() > 0);
        slider.getChildAt(0).performClick();
        assertEquals(ImageViewActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Choosing the colour swaps the slider to that colour's images, checked against the first
        // colour image the server returns.
        row(a.findViewById(R.id.recycler_colors), 0).performClick();
        assertEquals(api().showProduct(client, product).execute().body().getData().getColors().get(0).getColor_images().get(0).getImage(),
                ((SliderAdapter) slider.getAdapter()).getList().get(0).getImage());
        assertEquals("150" + rs, text(a, R.id.text_price));
        // The counter goes from 1 to 2 while the colour is chosen, so the total is 150 × 2 =
        // 300.0, shown as a decimal unlike the unit price.
        click(a, R.id.image_plus);
        assertEquals("300.0" + rs, text(a, R.id.total_price));
        // Cancelling the colour restores the base price 100 but keeps the counter at 2, so the
        // total becomes 200.0.
        click(a, R.id.card_color_cancel);
        assertEquals("100" + rs, text(a, R.id.text_price));
        assertEquals("200.0" + rs, text(a, R.id.total_price));
        // Two decrements from 2 stop at 1, not 0: the counter never goes below one, and the total
        // falls back to 100 × 1 = 100.0.
        click(a, R.id.image_min);
        click(a, R.id.image_min);
        assertEquals("1", text(a, R.id.text_counter));
        assertEquals("100.0" + rs, text(a, R.id.total_price));
    }

    @Test
    public void aPriceWithAThousandsCommaAndADottedCurrencyLabelIsCountedOnTheProductAndCartPages() throws Exception {
        // The price has a thousands comma and a currency label after the number, yet both pages
        // must count it as 1120.50.
        String price = "\"name\":\"Steel\",\"price\":\"1,120.50 ر.س\"";
        // While the handle is open, the screen's requests get this fixed body. Closing it at the
        // end of the block lets the second block set its own.
        try (AutoCloseable server = Fixtures.answering(200, "{\"value\":\"1\",\"data\":{" + price + ",\"images\":[],\"colors\":[]}}")) {
            Activity a = Robolectric.buildActivity(ClientProductShowActivity.class, new Intent().putExtra("id", "1")).setup().get();
            until(() -> text(a, R.id.text_name).equals("Steel"));
            click(a, R.id.image_plus);
            // One plus makes the counter 2, so the total is 1120.50 × 2 = 2241.0.
            assertEquals("2241.0 " + a.getString(R.string.rs), text(a, R.id.total_price));
        }
        try (AutoCloseable server = Fixtures.answering(200, "{\"key\":\"success\",\"data\":[{" + price + ",\"quantity\":\"2\"}]}")) {
            Activity a = Robolectric.buildActivity(ClientCartProductActivity.class, new Intent().putExtra("id", "1")).setup().get();
            until(() -> a.findViewById(R.id.layout_content).getVisibility() == View.VISIBLE);
            // Here the 2 comes from the cart row's quantity, giving the same 2241.0 but without
            // the currency label.
            assertEquals("2241.0", text(a, R.id.text_total_price));
        }
    }

    @Test
    public void favouriteShowsInMyFavouritesAndUnfavouriteTakesItOut() throws Exception {
        List<MediaPlayer> sounds = new ArrayList<>();
        // Every media source is accepted and every created player is collected, so the like sound
        // can be checked. Both must be set before the page is built.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(player));
        ClientProductShowActivity a = (ClientProductShowActivity) show();
        ImageView like = a.findViewById(R.id.ivLike);
        click(a, R.id.image_favourite);
        // The favourite call is asynchronous, so the activity's own flag is polled.
        until(a::isFavourate);
        assertEquals(R.drawable.like_button, shadowOf(((ImageView) a.findViewById(R.id.image_favourite)).getDrawable()).getCreatedFromResId());
        assertEquals(new PorterDuffColorFilter(a.getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY), like.getColorFilter());
        // The first player the page created must be playing after the like.
        assertTrue(sounds.get(0).isPlaying());
        // A fresh favourites screen loads from the server, so the product must already be stored
        // there.
        Activity favourites = Robolectric.buildActivity(ClientFavouritesActivity.class).setup().get();
        View row = row(favourites.findViewById(R.id.recyclerView), 0);
        assertEquals("Cement", text(row, R.id.text_name));
        row.performClick();
        // The row opens the product page with the product's id as the id extra.
        assertEquals(product, next(favourites, ClientProductShowActivity.class).get().getIntent().getStringExtra("id"));
        // A second click on the original page removes the favourite, turns the tint back to white
        // and empties the server's favourites list.
        click(a, R.id.image_favourite);
        until(() -> !a.isFavourate());
        assertEquals(new PorterDuffColorFilter(a.getColor(R.color.white), PorterDuff.Mode.MULTIPLY), like.getColorFilter());
        assertTrue(api().favorites(client).execute().body().getData().isEmpty());
    }

    @Test
    public void addToCartListsTheItemRemovesItAndMarksADeletedProduct() throws Exception {
        Activity a = show();
        // The colour is chosen and the counter raised to 2 before adding, so the cart row should
        // show amount 2 at the colour's 150.
        row(a.findViewById(R.id.recycler_colors), 0).performClick();
        click(a, R.id.image_plus);
        click(a, R.id.text_add_to_cart);
        // Adding starts the cart screen once the call returns; waiting here keeps the API calls
        // below after the add.
        until(() -> shadowOf(a).peekNextStartedActivity() != null);
        // A second product is put in the cart and then deleted by its provider, so the cart holds
        // a row for a product that no longer exists.
        String gone = api().createProduct(prov, "5", "Sand", "40", "ton", "Riyadh", "24.7", "46.6", "Sand", "#FFFF00", image())
                .execute().body().getData().getProduct_id();
        api().addcartProduct(client, gone, "1", null).execute();
        api().deleteProduct(prov, gone).execute();
        // The cart activity is built only now, after the delete, so its load already includes the
        // deleted product.
        Activity cart = next(a, ClientCartActivity.class).get();
        RecyclerView list = cart.findViewById(R.id.recyclerView);
        until(() -> list.getChildCount() == 2);
        // The test expects the cement item first and the deleted product second.
        View item = row(list, 0), deleted = row(list, 1);
        assertEquals("2", text(item, R.id.text_amount));
        assertEquals("150 " + a.getString(R.string.rs), text(item, R.id.text_price));
        assertEquals(View.VISIBLE, item.findViewById(R.id.layout_color).getVisibility());
        assertEquals(View.VISIBLE, deleted.findViewById(R.id.text_unavailable).getVisibility());
        // Removing the cement row leaves one row on screen. It also leaves one item on the server:
        // the deleted product, flagged is_delete "1".
        item.findViewById(R.id.cancel).performClick();
        until(() -> list.getAdapter().getItemCount() == 1);
        List<ModelCartItems2> held = api().cartitems(client).execute().body().getData();
        assertEquals(1, held.size());
        assertEquals("1", held.get(0).getIs_delete());
    }

    @Test
    public void cartItemWithACouponPlacesTheOrderForTheProvider() throws Exception {
        Activity item = cartItem();
        TextView total = item.findViewById(R.id.text_total_price);
        // cartItem() holds 2 of the colour at 150, so the total starts at 300.0, with no currency
        // label yet.
        assertEquals("300.0", total.getText().toString());
        click(item, R.id.image_plus);
        // A third unit gives 150 × 3 = 450.0, now followed by the label.
        assertEquals("450.0 " + item.getString(R.string.rs), total.getText().toString());
        coupon(item, "BUILD20");
        // Once the code is accepted, the total drops from 450 to 360 and the code's value becomes
        // visible.
        until(() -> total.getText().toString().equals("360.0"));
        assertEquals(View.VISIBLE, item.findViewById(R.id.textCodeValue).getVisibility());
        byText(item, R.string.confirm_order).performClick();
        // The order call returns asynchronously, and only then does the item screen start the cart
        // screen.
        until(() -> shadowOf(item).peekNextStartedActivity() != null);
        assertEquals(ClientCartActivity.class.getName(), shadowOf(item).getNextStartedActivity().getComponent().getClassName());
        // Placing the order empties the cart, stores 360 as the order's final price and gives the
        // provider a createOrder notification.
        assertTrue(api().cartitems(client).execute().body().getData().isEmpty());
        // The first of the provider's incoming orders is taken as the one just placed.
        String order = api().providerIncomingOrders(prov).execute().body().getData().get(0).getId();
        assertEquals("360", api().providerOrder(prov, order).execute().body().getData().getFinal_price());
        assertEquals("createOrder", api().get_notifications(prov, "1").execute().body().getData().get(0).getKey());
    }

    @Test
    public void couponFieldIsRequiredAndAWrongCodeRestoresTheTotal() throws Exception {
        Activity item = cartItem();
        TextView total = item.findViewById(R.id.text_total_price);
        // A single space counts as empty and puts the required error on the code field.
        coupon(item, " ");
        assertEquals(item.getString(R.string.this_field_is_required), ((EditText) item.findViewById(R.id.etCode)).getError().toString());
        // A valid code takes 300 down to 270.
        coupon(item, "WELCOME10");
        until(() -> total.getText().toString().equals("270.0"));
        // A wrong code after a valid one puts the total back to the undiscounted 300, shows a
        // fixed toast and hides the code's value again.
        coupon(item, "NOPE");
        until(() -> total.getText().toString().equals("300.0"));
        assertEquals("كود الخصم غير صحيح", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, item.findViewById(R.id.textCodeValue).getVisibility());
    }

    @Test
    public void myOrdersTabsListOrdersAsTheProviderMovesThem() throws Exception {
        // Three orders are placed, each from a fresh one-item cart. The indices below rely on the
        // server listing them newest first.
        for (int i = 0; i < 3; i++) {
            api().addcartProduct(client, product, "1", null).execute();
            api().createCartOrder(client, product, "1", null, "").execute();
        }
        List<ModelClientOrders2> placed = api().userIncomingOrders(client).execute().body().getData();
        String newest = placed.get(0).getId(), middle = placed.get(1).getId(), oldest = placed.get(2).getId();
        // Agreeing moves the middle and oldest orders out of new. The oldest is then finished
        // through this provider's deal with the client, so each tab holds a different order.
        api().providerAgreeOrder(prov, middle, "agree").execute();
        api().providerAgreeOrder(prov, oldest, "agree").execute();
        String deal = api().providerDeal(prov, clientId).execute().body().getData().getDeal().getDeal_id();
        api().updateOfficeDealOrder(prov, oldest, deal, "Cement", "1", "100", "100", "0", "", "finished").execute();
        // The orders screen is reached the way a user reaches it, from the main screen's my-orders
        // item.
        Activity main = Robolectric.buildActivity(ClientMainActivity.class).setup().get();
        click(main, R.id.text_my_orders);
        ActivityController<ClientOrdersActivity> c = next(main, ClientOrdersActivity.class);
        Activity a = c.get();
        RecyclerView list = a.findViewById(R.id.recycler);
        // The default tab shows new orders, with the newest on top.
        assertEquals("# " + newest, text(row(list, 0), R.id.text_num));
        click(a, R.id.text_current_orders);
        until(() -> text(row(list, 0), R.id.text_num).equals("# " + middle));
        click(a, R.id.text_finished_orders);
        until(() -> text(row(list, 0), R.id.text_num).equals("# " + oldest));
        // After a pause and resume, the screen must still show the finished tab with exactly one
        // order. That tab stays dark while the new-orders tab does not.
        c.pause().resume();
        until(() -> list.getAdapter().getItemCount() == 1 && text(row(list, 0), R.id.text_num).equals("# " + oldest));
        int dark = a.getResources().getColor(R.color.colorPrimaryDark);
        assertEquals(dark, ((ColorDrawable) a.findViewById(R.id.text_finished_orders).getBackground()).getColor());
        assertFalse(dark == ((ColorDrawable) a.findViewById(R.id.text_new_orders).getBackground()).getColor());
    }

    /** The product page as a provider's product list opens it, loaded. */
    private Activity show() {
        // The id extra is what the product page loads; the product's name appearing marks the load
        // as done.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ClientProductShowActivity.class).putExtra("id", product);
        Activity a = Robolectric.buildActivity(ClientProductShowActivity.class, i).setup().get();
        until(() -> text(a, R.id.text_name).equals("Cement"));
        return a;
    }

    /** The cart item (colour, 2 of it) as the cart's row opens it, loaded. */
    private Activity cartItem() throws Exception {
        // Two of the red colour go to the cart through the API; the cart's first row then opens
        // the item screen.
        api().addcartProduct(client, product, "2", color).execute();
        Activity cart = Robolectric.buildActivity(ClientCartActivity.class).setup().get();
        row(cart.findViewById(R.id.recyclerView), 0).performClick();
        Activity a = next(cart, ClientCartProductActivity.class).get();
        // layout_content turns visible once the item has loaded, so callers can read prices
        // straight away.
        until(() -> a.findViewById(R.id.layout_content).getVisibility() == View.VISIBLE);
        return a;
    }

    /**
     * Types the code and presses the check button. The result arrives asynchronously, so callers
     * wait on the total rather than reading it at once.
     */
    private static void coupon(Activity a, String code) {
        ((EditText) a.findViewById(R.id.etCode)).setText(code);
        click(a, R.id.btnCheckCode);
    }

    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> c) {
        // Started intents are taken in order, and those for other screens are dropped until one
        // for c turns up. If none does, the null intent ends the loop in a NullPointerException.
        Intent i = shadowOf(from).getNextStartedActivity();
        while (!i.getComponent().getClassName().equals(c.getName())) i = shadowOf(from).getNextStartedActivity();
        // Building from the captured intent and running setup() gives the activity its extras as
        // if it had been started normally.
        return Robolectric.buildActivity(c, i).setup();
    }

    /** Row i of a list, once the list shows it. */
    private static View row(RecyclerView list, int i) {
        // Children appear only after the adapter's data arrives, so the index is awaited first. i
        // counts laid-out children, not adapter positions.
        until(() -> list.getChildCount() > i);
        return list.getChildAt(i);
    }

    private static View byText(Activity a, int text) {
        ArrayList<View> found = new ArrayList<>();
        // Collects every view whose text contains the string and takes the first in tree order;
        // with no match, get(0) throws IndexOutOfBoundsException.
        a.getWindow().getDecorView().findViewsWithText(found, a.getString(text), View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static List<MultipartBody.Part> image() {
        // One part under images[] holding three bytes typed as PNG, used for both the product and
        // the colour uploads.
        return List.of(MultipartBody.Part.createFormData("images[]", "a.png", RequestBody.create(MediaType.parse("image/png"), new byte[]{1, 2, 3})));
    }
}
