/*
 * Robolectric tests that drive the provider's product screens (the services dialog, adding a
 * product and its colour variants, editing, and deleting) by clicking views and handing back
 * simulated picker results, then check the outcome through the backend calls of Fixtures.api().
 * Each test first signs a provider in through Fixtures, either directly or via provider() or
 * product(), which fills the shared auth and supplier fields that every later API check reads. The
 * helpers open screens and wait for the progress cover to go, advance the main looper so
 * RecyclerView rows and dialogs exist before they are read, and feed colour swatches and image
 * results into the screens as a user would.
 */
package saleh.aait.moqawlat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static saleh.aait.moqawlat.Fixtures.api;
import static saleh.aait.moqawlat.Fixtures.snack;
import static saleh.aait.moqawlat.Fixtures.until;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.flask.colorpicker.ColorPickerView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import saleh.aait.moqawlat.activties.client.ClientProductShowActivity;
import saleh.aait.moqawlat.activties.client.SupplierDetailsActivity;
import saleh.aait.moqawlat.activties.provider.AddProductActivity;
import saleh.aait.moqawlat.activties.provider.AddProductColorsActivity;
import saleh.aait.moqawlat.activties.provider.EditProductActivity;
import saleh.aait.moqawlat.activties.provider.EditProductColorActivity;
import saleh.aait.moqawlat.activties.provider.ProductsManagementActivity;
import saleh.aait.moqawlat.models.ModelMyProducts2;
import saleh.aait.moqawlat.models.ModelProductColorsNew;
import saleh.aait.moqawlat.models.ModelProductShowNew2;
import saleh.aait.moqawlat.models.ModelSelectImages;

/** Issue 13: the provider's services, products and product colours, from ProductsManagementActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Fixtures.KnownPlace.class)
public class ProductsJobsTest {

    @After
    public void settle() {
        Fixtures.settle();
    }

    @Before
    public void freshSnackbars() throws Exception {
        Fixtures.freshSnackbars();
    }

    /**
     * Bearer header of the provider signed in by the current test. It is set by provider(), or
     * directly in the services test, and read by show(), editIntent() and every api() assertion,
     * so it must be set before any of them runs.
     */
    private String auth;

    @Test
    public void myServicesDialogSavesTheCheckedChoiceJoinedWithoutLeadingComma() throws Exception {
        // This provider is signed in without a call to addUserService, so the dialog's rows
        // reflect only what the click below saves.
        auth = "Bearer " + Fixtures.provider("Services", "3").getToken();
        Dialog dialog = servicesDialog(open(ProductsManagementActivity.class, null));
        // Only row 1 is ticked, so the saved choice holds a single service: index 0 must read
        // false and index 1 true, both in the API answer and in a dialog built again from scratch.
        checkbox(dialog, 1).performClick();
        dialog.findViewById(R.id.btn_save).performClick();
        // The dialog closes only once the save has finished, so waiting for it keeps the API read
        // below from racing the request.
        until(() -> !dialog.isShowing());
        assertEquals("تم حفظ الخدمات", ShadowToast.getTextOfLatestToast());
        ModelMyProducts2 mine = api().providerServicesProducts(auth).execute().body().getData();
        assertFalse(mine.getServices().get(0).getSelected());
        assertTrue(mine.getServices().get(1).getSelected());
        // A new list screen rebuilds the dialog from the server, so the ticked state here proves
        // the choice was stored rather than kept in views.
        Dialog again = servicesDialog(open(ProductsManagementActivity.class, null));
        assertFalse(checkbox(again, 0).isChecked());
        assertTrue(checkbox(again, 1).isChecked());
    }

    @Test
    public void addProductFromTheListThenItsDialogOpensColours() throws Exception {
        provider();
        ProductsManagementActivity list = open(ProductsManagementActivity.class, null);
        list.findViewById(R.id.layout_add_product).performClick();
        AddProductActivity add = open(AddProductActivity.class, shadowOf(list).getNextStartedActivity());
        // Spinner position 2 is expected to come back as service "6": provider() registers
        // services 5 and 6, and the edit test shows service 5 at position 1, so position 0 is not
        // a service.
        fill(add, 2, "Cement", "bag", "25", "Grey cement");
        // Swatch 0 is red, which is checked below as "#ffff0000".
        pickColor(add, 0);
        pickImages(add, R.id.image_add_images, 2);
        add.findViewById(R.id.text_location).performClick();
        // The place from Fixtures.pickPlace is expected back as lat 24.71, long 46.67 and address
        // King Fahd Rd.
        Fixtures.pickPlace(add);
        add.findViewById(R.id.btn_add).performClick();
        // The product is saved asynchronously; the dialog offering colours appears only when the
        // save answer arrives.
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_add_color).performClick();
        // Advances the main looper clock 400 ms so any posted or delayed work from the dialog
        // button runs before the started intent is read; its productID extra is how the test
        // learns the new product's id.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        String id = shadowOf(add).getNextStartedActivity().getStringExtra("productID");
        ModelProductShowNew2 p = show(id);
        assertEquals(List.of("6", "Cement", "bag", "25", "Grey cement", "#ffff0000", "24.71", "46.67", "King Fahd Rd"),
                List.of(p.getService_id(), p.getName(), p.getUnit(), p.getPrice(), p.getDescription(), p.getColor(), p.getLat(), p.getLong(), p.getAddress()));
        assertEquals(2, p.getImages().size());
        // Fetching the first stored image URL with a plain HTTP client proves the upload was kept
        // as a served file, not only recorded.
        assertEquals(200, new OkHttpClient().newCall(new Request.Builder().url(p.getImages().get(0).getImage()).build()).execute().code());
        // After the switch to a client account, the product screen must still load the product by
        // the same id.
        Fixtures.client("Buyer");
        ClientProductShowActivity seen = open(ClientProductShowActivity.class, new Intent().putExtra("id", id));
        until(() -> ((TextView) seen.findViewById(R.id.text_name)).getText().toString().equals("Cement"));
    }

    @Test
    public void addProductRefusesEachMissingFieldInOrder() throws Exception {
        provider();
        ProductsManagementActivity list = open(ProductsManagementActivity.class, null);
        list.findViewById(R.id.layout_add_product).performClick();
        AddProductActivity add = open(AddProductActivity.class, shadowOf(list).getNextStartedActivity());
        View save = add.findViewById(R.id.btn_add);
        // With nothing entered, the service check must fire first and stop the save before any
        // field is checked, which the null error on the name field confirms.
        save.performClick();
        snack(add, R.string.select_service);
        assertNull(((EditText) add.findViewById(R.id.et_name)).getError());
        String[] values = {"Cement", "bag", "25"};
        int[] fields = {R.id.et_name, R.id.et_unit, R.id.et_price};
        // Choosing service position 1 without texts leaves every field empty, so each click below
        // fails on the next field in turn.
        fill(add, 1);
        // Each pass clicks save, expects the required error on field i, then fills it, so the next
        // click moves on: name, then unit, then price.
        for (int i = 0; i < 3; i++) {
            save.performClick();
            EditText field = add.findViewById(fields[i]);
            assertEquals(add.getString(R.string.this_field_is_required), field.getError().toString());
            field.setText(values[i]);
        }
        // With the three fields set, the image check comes next, then the location check; no
        // location is picked, so the save must stop there.
        save.performClick();
        snack(add, R.string.you_must_select_at_least_one_image);
        pickImages(add, R.id.image_add_images, 1);
        save.performClick();
        snack(add, R.string.select_product_location);
        // None of the refused saves may have created a product.
        assertTrue(api().providerServicesProducts(auth).execute().body().getData().getProducts().isEmpty());
    }

    @Test
    public void addProductRefusesAnImageThatIsNoFile() throws Exception {
        provider();
        ProductsManagementActivity list = open(ProductsManagementActivity.class, null);
        list.findViewById(R.id.layout_add_product).performClick();
        AddProductActivity add = open(AddProductActivity.class, shadowOf(list).getNextStartedActivity());
        fill(add, 2, "Cement", "bag", "25", "Grey cement");
        // Everything else is valid, so the only reason left for refusing the save is the
        // unreadable image.
        pickNoFile(add);
        add.findViewById(R.id.text_location).performClick();
        Fixtures.pickPlace(add);
        add.findViewById(R.id.btn_add).performClick();
        refused(add);
        assertTrue(api().providerServicesProducts(auth).execute().body().getData().getProducts().isEmpty());
    }

    @Test
    public void addColourVariantAndTheClientSeesItsPrice() throws Exception {
        // product() gives the product one colour at 150, so the colour added here is expected at
        // index 1.
        String id = product("Tiles");
        AddProductColorsActivity add = open(AddProductColorsActivity.class, new Intent().putExtra("productID", id));
        // No colour is picked yet, so the colour check must fire before the price check.
        add.findViewById(R.id.btn_add).performClick();
        snack(add, R.string.select_color);
        // Swatch 4 is cyan, expected back as "#ff00ffff".
        pickColor(add, 4);
        add.findViewById(R.id.btn_add).performClick();
        assertEquals(add.getString(R.string.this_field_is_required), ((EditText) add.findViewById(R.id.et_price)).getError().toString());
        ((EditText) add.findViewById(R.id.et_price)).setText("175");
        pickImages(add, R.id.image_add_images, 1);
        add.findViewById(R.id.btn_add).performClick();
        until(() -> text(ShadowDialog.getLatestDialog(), R.id.text).equals(add.getString(R.string.color_added_success)));
        // The success dialog closes the screen after a delay; three seconds of looper time are
        // enough for that in this test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(add.isFinishing());
        ModelProductColorsNew c = show(id).getColors().get(1);
        assertEquals(List.of("#ff00ffff", "175", 1), List.of(c.getColor(), c.getColor_price(), c.getColor_images().size()));
        Fixtures.client("Buyer");
        ClientProductShowActivity seen = open(ClientProductShowActivity.class, new Intent().putExtra("id", id));
        until(() -> row(seen.findViewById(R.id.recycler_colors), 1) != null);
        // Tapping the second colour row on the client side must switch the shown price to that
        // colour's 175.
        row(seen.findViewById(R.id.recycler_colors), 1).performClick();
        assertTrue(((TextView) seen.findViewById(R.id.text_price)).getText().toString().startsWith("175"));
    }

    @Test
    public void addColourRefusesAnImageThatIsNoFile() throws Exception {
        String id = product("Tiles");
        AddProductColorsActivity add = open(AddProductColorsActivity.class, new Intent().putExtra("productID", id));
        pickColor(add, 4);
        ((EditText) add.findViewById(R.id.et_price)).setText("175");
        pickNoFile(add);
        add.findViewById(R.id.btn_add).performClick();
        refused(add);
        // The refused save must leave only the one colour that product() created.
        assertEquals(1, show(id).getColors().size());
    }

    @Test
    public void editProductChangesFieldsImagesAndReloadsItsColours() throws Exception {
        String id = product("Sand");
        List<ModelSelectImages> before = show(id).getImages();
        ProductsManagementActivity list = open(ProductsManagementActivity.class, null);
        // The list loads asynchronously, so row 0 is polled until its view holder exists.
        until(() -> row(list.findViewById(R.id.recycler), 0) != null);
        row(list.findViewById(R.id.recycler), 0).performClick();
        EditProductActivity edit = open(EditProductActivity.class, shadowOf(list).getNextStartedActivity());
        until(() -> text(edit, R.id.et_name).equals("Sand"));
        Spinner services = edit.findViewById(R.id.sp_services);
        // The product was made with service 5, which sits at position 1 of the spinner.
        assertEquals(1, services.getSelectedItemPosition());
        // Position 0 is not a service, so the save below must be refused with the select-service
        // snackbar.
        fill(edit, 0, "Fine sand", "ton", "90", "Washed");
        edit.findViewById(R.id.btn_save).performClick();
        snack(edit, R.string.select_service);
        // Position 2 is service 6, and swatch 3 is green, expected back as "#ff00ff00".
        fill(edit, 2);
        pickColor(edit, 3);
        edit.findViewById(R.id.text_location).performClick();
        Fixtures.pickPlace(edit);
        // Removing the first of the two stored images and adding one new file should leave two
        // images, with the survivor first.
        row(edit.findViewById(R.id.recycler), 0).findViewById(R.id.image_cancel).performClick();
        pickImages(edit, R.id.image_add_images, 1);
        assertEquals(1, ((RecyclerView) edit.findViewById(R.id.recycler_colors)).getAdapter().getItemCount());
        edit.findViewById(R.id.btn_add_colors).performClick();
        Intent colours = shadowOf(edit).getNextStartedActivity();
        // The colour is added through the API, not the form, so the only way the edit screen can
        // show it is by reloading on the result.
        api().addProductColor(auth, id, "#ff00ff00", "99", List.of(part())).execute();
        AddProductColorsActivity back = open(AddProductColorsActivity.class, colours);
        back.findViewById(R.id.image_back).performClick();
        // The back button's result intent is handed to the edit screen, which must then reload its
        // colour list from one item to two.
        shadowOf(edit).receiveResult(colours, Activity.RESULT_OK, shadowOf(back).getResultIntent());
        until(() -> ((RecyclerView) edit.findViewById(R.id.recycler_colors)).getAdapter().getItemCount() == 2);
        edit.findViewById(R.id.btn_save).performClick();
        until(() -> text(ShadowDialog.getLatestDialog(), R.id.text).equals(edit.getString(R.string.product_updated_success)));
        ModelProductShowNew2 p = show(id);
        assertEquals(List.of("6", "Fine sand", "ton", "90", "Washed", "#ff00ff00", "24.71", "King Fahd Rd"),
                List.of(p.getService_id(), p.getName(), p.getUnit(), p.getPrice(), p.getDescription(), p.getColor(), p.getLat(), p.getAddress()));
        // The image not removed keeps its server id and comes first, ahead of the new upload.
        assertEquals(List.of(before.get(1).getId()), List.of(p.getImages().get(0).getId()));
        assertEquals(2, p.getImages().size());
    }

    @Test
    public void editProductWithoutDetailsOrPlaceKeepsThemEmpty() throws Exception {
        provider();
        // The five nulls leave address, latitude, longitude, details and colour unset, in the
        // argument order product() uses.
        String id = api().createProduct(auth, "5", "Gravel", "70", "ton", null, null, null, null, null, List.of(part()))
                .execute().body().getData().getProduct_id();
        EditProductActivity edit = open(EditProductActivity.class, editIntent(id));
        until(() -> text(edit, R.id.et_name).equals("Gravel"));
        // Unset details and place must show as empty text on the edit screen.
        assertEquals(List.of("", ""), List.of(text(edit, R.id.et_details), text(edit, R.id.text_location)));
        edit.findViewById(R.id.btn_save).performClick();
        until(() -> text(ShadowDialog.getLatestDialog(), R.id.text).equals(edit.getString(R.string.product_updated_success)));
        ModelProductShowNew2 p = show(id);
        // Saving without touching them must store empty strings for description, address and
        // coordinates.
        assertEquals(List.of("", "", "", ""), List.of(p.getDescription(), p.getAddress(), p.getLat(), p.getLong()));
    }

    @Test
    public void editProductRefusesAnImageThatIsNoFile() throws Exception {
        String id = product("Lime");
        EditProductActivity edit = open(EditProductActivity.class, editIntent(id));
        until(() -> text(edit, R.id.et_name).equals("Lime"));
        pickNoFile(edit);
        edit.findViewById(R.id.btn_save).performClick();
        refused(edit);
        // product() stored two images; the refused save must keep both.
        assertEquals(2, show(id).getImages().size());
    }

    @Test
    public void editColourVariantThenDeleteIt() throws Exception {
        String id = product("Paint");
        // The id of the colour's only image is kept to prove later that it was removed rather than
        // kept alongside the new ones.
        String oldImage = show(id).getColors().get(0).getColor_images().get(0).getId();
        EditProductActivity edit = open(EditProductActivity.class, editIntent(id));
        until(() -> row(edit.findViewById(R.id.recycler_colors), 0) != null);
        row(edit.findViewById(R.id.recycler_colors), 0).performClick();
        // The colour row starts its screen for a result; the same request intent is reused to
        // build the delete screen and to return its result.
        Intent asked = shadowOf(edit).getNextStartedActivityForResult().intent;
        EditProductColorActivity colour = open(EditProductColorActivity.class, asked);
        assertEquals("150", text(colour, R.id.et_price));
        ((EditText) colour.findViewById(R.id.et_price)).setText("160");
        // Swatch 6 is magenta, expected back as "#ffff00ff"; removing the one old image and adding
        // two leaves two.
        pickColor(colour, 6);
        row(colour.findViewById(R.id.recycler), 0).findViewById(R.id.image_cancel).performClick();
        pickImages(colour, R.id.image_add_images, 2);
        colour.findViewById(R.id.btn_save).performClick();
        until(() -> text(ShadowDialog.getLatestDialog(), R.id.text).equals(colour.getString(R.string.color_updated_success)));
        ModelProductColorsNew c = show(id).getColors().get(0);
        assertEquals(List.of("#ffff00ff", "160", 2), List.of(c.getColor(), c.getColor_price(), c.getColor_images().size()));
        assertFalse(c.getColor_images().stream().anyMatch(i -> i.getId().equals(oldImage)));
        // A second screen from the same intent opens the now-updated colour for deletion.
        EditProductColorActivity delete = open(EditProductColorActivity.class, asked);
        delete.findViewById(R.id.text_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete).performClick();
        until(delete::isFinishing);
        assertEquals("تم حذف اللون", ShadowToast.getTextOfLatestToast());
        // Passing the delete screen's result back must make the edit screen reload its colours
        // down to none.
        shadowOf(edit).receiveResult(asked, Activity.RESULT_OK, shadowOf(delete).getResultIntent());
        until(() -> ((RecyclerView) edit.findViewById(R.id.recycler_colors)).getAdapter().getItemCount() == 0);
        assertTrue(show(id).getColors().isEmpty());
    }

    @Test
    public void editColourRefusesAnImageThatIsNoFile() throws Exception {
        String id = product("Glue");
        EditProductActivity edit = open(EditProductActivity.class, editIntent(id));
        until(() -> row(edit.findViewById(R.id.recycler_colors), 0) != null);
        row(edit.findViewById(R.id.recycler_colors), 0).performClick();
        EditProductColorActivity colour = open(EditProductColorActivity.class, shadowOf(edit).getNextStartedActivityForResult().intent);
        pickNoFile(colour);
        colour.findViewById(R.id.btn_save).performClick();
        refused(colour);
        // The refused save keeps the single image the colour was created with.
        assertEquals(1, show(id).getColors().get(0).getColor_images().size());
    }

    @Test
    public void deleteProductAfterConfirmGoesFromBothSides() throws Exception {
        String id = product("Bricks");
        Fixtures.client("Buyer");
        // The supplier id comes from provider(); the client's supplier page must list the product
        // before deletion for the emptiness check after it to mean anything.
        SupplierDetailsActivity before = open(SupplierDetailsActivity.class, new Intent().putExtra("id", supplier));
        until(() -> row(before.findViewById(R.id.recyclerView), 0) != null);
        EditProductActivity edit = open(EditProductActivity.class, editIntent(id));
        until(() -> text(edit, R.id.et_name).equals("Bricks"));
        edit.findViewById(R.id.text_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete).performClick();
        until(edit::isFinishing);
        assertEquals("تم حذف المنتج", ShadowToast.getTextOfLatestToast());
        ProductsManagementActivity list = open(ProductsManagementActivity.class, null);
        // An empty list shows the no-data layout instead of rows.
        until(() -> list.findViewById(R.id.layout_no_data).getVisibility() == View.VISIBLE);
        SupplierDetailsActivity after = open(SupplierDetailsActivity.class, new Intent().putExtra("id", supplier));
        until(() -> ((RecyclerView) after.findViewById(R.id.recyclerView)).getAdapter() != null);
        // The adapter is awaited before counting, so a zero here is an answer and not an unloaded
        // list.
        assertEquals(0, ((RecyclerView) after.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    // --- helpers ---

    private String supplier;

    /**
     * Signs up a provider, keeps its id and token in the shared fields, and registers services 5
     * and 6, which the spinner positions in these tests depend on.
     */
    private void provider() throws Exception {
        saleh.aait.moqawlat.models.ModelUserData.Data p = Fixtures.provider("Supplier", "3");
        supplier = p.getId();
        auth = "Bearer " + p.getToken();
        api().addUserService(auth, "5,6").execute();
    }

    /** A product of a new provider (service 5, two images, one colour at 150). */
    private String product(String name) throws Exception {
        provider();
        String id = api().createProduct(auth, "5", name, "120", "bag", "Riyadh", "24.7", "46.6", "details", "#ffff0000",
                List.of(part(), part())).execute().body().getData().getProduct_id();
        api().addProductColor(auth, id, "#ff0000ff", "150", List.of(part())).execute();
        return id;
    }

    private Intent editIntent(String id) throws Exception {
        // The edit screen is given the product id and the provider's services list, fetched with
        // the current auth.
        return new Intent().putExtra("id", id).putExtra("servicesList", api().providerServicesProducts(auth).execute().body().getData().getServices());
    }

    private static MultipartBody.Part part() {
        // A three-byte part under the images[] field, enough for the server to store an image
        // entry.
        return MultipartBody.Part.createFormData("images[]", "p.png", RequestBody.create(MediaType.parse("image/png"), new byte[]{1, 2, 3}));
    }

    private ModelProductShowNew2 show(String id) throws Exception {
        return api().showProduct(auth, id).execute().body().getData();
    }

    /**
     * Builds and starts the screen, then waits until its progress cover is hidden; a screen
     * without that cover is returned at once because the view looked up once is null.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        View progress = screen.findViewById(R.id.layout_progress);
        until(() -> progress == null || progress.getVisibility() != View.VISIBLE);
        return screen;
    }

    /** Chooses the spinner's service and types into name, unit, price and details. */
    private static void fill(Activity screen, int service, String... texts) {
        ((Spinner) screen.findViewById(R.id.sp_services)).setSelection(service);
        // Spinner selection is reported through posted work, so the looper is idled before the
        // fields are typed.
        shadowOf(Looper.getMainLooper()).idle();
        int[] ids = {R.id.et_name, R.id.et_unit, R.id.et_price, R.id.et_details};
        // Texts fill name, unit, price and details in that order; fewer may be given, but a fifth
        // would run past the id array.
        for (int i = 0; i < texts.length; i++) ((EditText) screen.findViewById(ids[i])).setText(texts[i]);
    }

    private static Dialog servicesDialog(Activity list) {
        list.findViewById(R.id.layout_add_service).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Waiting for row 1 needs at least two services in the dialog, which both callers have.
        until(() -> row(dialog.findViewById(R.id.recycler), 1) != null);
        return dialog;
    }

    private static CheckBox checkbox(Dialog dialog, int position) {
        return row(dialog.findViewById(R.id.recycler), position).findViewById(R.id.checkbox);
    }

    private static View row(RecyclerView recycler, int position) {
        // Lets 50 ms of looper time pass so pending layout can place the row; a null result means
        // not laid out yet, which the until loops rely on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static String text(Object where, int id) {
        // A missing dialog or view reads as empty text, so polling lambdas can run before the
        // dialog appears without throwing.
        if (where == null) return "";
        View v = where instanceof Dialog ? ((Dialog) where).findViewById(id) : ((Activity) where).findViewById(id);
        return v instanceof TextView ? ((TextView) v).getText().toString() : "";
    }

    /** The colour picker: taps the swatch (0 red, 3 green, 4 cyan, 6 magenta) and OK. */
    private static void pickColor(Activity screen, int swatch) {
        screen.findViewById(R.id.text_color).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((ColorPickerView) shadowOf(picker).getView()).getChildAt(swatch).performClick();
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The image picker: a tap, then files handed back as the result of its pick intent. */
    private static void pickImages(Activity screen, int button, int count) throws Exception {
        screen.findViewById(button).performClick();
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        List<Uri> uris = new ArrayList<>();
        // Each file gets a PNG signature plus its index byte, so every picked file has different
        // content.
        for (int i = 0; i < count; i++) {
            File f = File.createTempFile("pick", ".png");
            Files.write(f.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', (byte) i});
            uris.add(Uri.fromFile(f));
        }
        // The files come back as ClipData, as a multi-select picker returns them; count must be at
        // least one or uris.get(0) throws.
        ClipData clip = ClipData.newRawUri("", uris.get(0));
        for (Uri u : uris.subList(1, count)) clip.addItem(new ClipData.Item(u));
        Intent data = new Intent();
        data.setClipData(clip);
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The image picker handing back an image that is no file: a content Uri that no provider answers. */
    private static void pickNoFile(Activity screen) {
        screen.findViewById(R.id.image_add_images).performClick();
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        // A single data Uri rather than ClipData; its content scheme points at an authority that
        // nothing serves, so reading it fails.
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://nowhere/images/1")));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The save refused with the images message, the progress cover gone. */
    private static void refused(Activity screen) {
        snack(screen, R.string.error_in_loading_images);
        // The progress cover must be gone after the refusal, or the screen would stay blocked.
        assertEquals(View.GONE, screen.findViewById(R.id.layout_progress).getVisibility());
    }
}
