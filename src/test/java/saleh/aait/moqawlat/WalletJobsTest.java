/*
 * Exercises a client's wallet screens against the API. Balances are set up by API top-ups and
 * transfers, then the wallet is opened from the main screen's drawer item and its buttons are
 * followed to the statement, bank transfer, payout and user-transfer screens. Each test creates
 * its own users through Fixtures and checks both the screens and the server's balance through the
 * static helpers at the end. Fixtures.answering(0, "") is opened and closed around loads to make
 * them fail and then recover.
 */
package saleh.aait.moqawlat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static saleh.aait.moqawlat.Fixtures.api;
import static saleh.aait.moqawlat.Fixtures.next;
import static saleh.aait.moqawlat.Fixtures.row;
import static saleh.aait.moqawlat.Fixtures.until;
import static saleh.aait.moqawlat.Fixtures.text;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import saleh.aait.moqawlat.activties.BankAccountsActivity;
import saleh.aait.moqawlat.activties.BankTransferingActivity;
import saleh.aait.moqawlat.activties.CalculationsActivity;
import saleh.aait.moqawlat.activties.CalculationsListActivity;
import saleh.aait.moqawlat.activties.SearchForUsersActivity;
import saleh.aait.moqawlat.activties.SettlementActivity;
import saleh.aait.moqawlat.activties.client.ClientMainActivity;
import saleh.aait.moqawlat.activties.client.ClientNotificationsActivity;
import saleh.aait.moqawlat.models.ModelBalanceCalculations2;
import saleh.aait.moqawlat.models.ModelUserData;

/** Issue 14: balance, statement, bank transfer, payout and transfer to another user, from the drawer's wallet item. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {

    @After
    public void settle() {
        Fixtures.settle();
    }

    @Test
    public void balanceIsCreditsLessDebits() throws Exception {
        ModelUserData.Data me = Fixtures.client("Wallet Balance"), other = Fixtures.provider("Wallet Other", "1");
        // 300 is credited and 120.5 sent away, so the wallet must show 300 − 120.5 = 179.5.
        topUp(me, "300");
        api().ConvertAmountToUserWallet(bearer(me), other.getId(), "120.5", "share").execute();
        wallet("179.5");
    }

    @Test
    public void statementShowsEachTabWithItsTotalAndPagesOnScroll() throws Exception {
        ModelUserData.Data giver = Fixtures.provider("Wallet Giver", "1"), me = Fixtures.client("Wallet Statement");
        topUp(giver, "100");
        // 21 gifts of 2 give 42 in credits, and the 5 sent back is the only debit, so the balance
        // is 42 − 5 = 37.
        for (int i = 1; i <= 21; i++) api().ConvertAmountToUserWallet(bearer(giver), me.getId(), "2", "gift " + i).execute();
        api().ConvertAmountToUserWallet(bearer(me), giver.getId(), "5", "back").execute();
        CalculationsActivity wallet = wallet("37");
        CalculationsListActivity list = next(wallet, wallet.findViewById(R.id.btn_calculation_list), CalculationsListActivity.class);
        RecyclerView records = list.findViewById(R.id.recycler);
        // The first page holds 20 of the 21 credit records.
        until(() -> count(records) == 20);
        // text_total is the current tab's sum, 42 for credits; text_total2 is credits less debits,
        // 37.
        assertEquals("42", text(list, R.id.text_total));
        assertEquals(list.getString(R.string.total_of_credit_depit) + " :  37 " + list.getString(R.string.sr), text(list, R.id.text_total2));
        // Records come newest first, so the last gift leads, its reason naming the sender.
        assertEquals("تحويل من Wallet Giver: gift 21", text(row(records, 0), R.id.text_reason));
        // The test expects the 21st record to load once row 19, the last of the first page, is on
        // screen.
        row(records, 19);
        until(() -> count(records) == 21);
        assertEquals("تحويل من Wallet Giver: gift 1", text(row(records, 20), R.id.text_reason));
        // The debit tab then holds only the 5 sent back, and its total follows.
        list.findViewById(R.id.text_dept).performClick();
        until(() -> count(records) == 1 && text(list, R.id.text_total).equals("5"));
        assertEquals("5 " + list.getString(R.string.sr), text(row(records, 0), R.id.text_amount));
    }

    @Test
    public void statementShowsAfterAFailedLoadAndAsksAFailedPageAgain() throws Exception {
        ModelUserData.Data me = Fixtures.client("Wallet Retry");
        // 21 separate top-ups make 21 credit records, one more than a page.
        for (int i = 1; i <= 21; i++) topUp(me, "1");
        AutoCloseable off = Fixtures.answering(0, "");
        // The list is opened directly with the user's token as an extra while every request fails,
        // so the no-network layout should show.
        CalculationsListActivity list = Robolectric.buildActivity(CalculationsListActivity.class, new Intent().putExtra("userToken", me.getToken())).setup().get();
        until(() -> list.findViewById(R.id.layout_no_net).getVisibility() == View.VISIBLE);
        off.close();
        // With the API back, a tab switch retries: there are no debits, so no-data shows and
        // no-network hides.
        list.findViewById(R.id.text_dept).performClick();
        until(() -> list.findViewById(R.id.layout_no_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.findViewById(R.id.layout_no_net).getVisibility());
        list.findViewById(R.id.text_credit).performClick();
        RecyclerView records = list.findViewById(R.id.recycler);
        until(() -> count(records) == 20);
        // The second page is requested while requests fail; afterwards the loading flag returns to
        // false and a connection-error toast shows.
        off = Fixtures.answering(0, "");
        row(records, 19);
        scroll(records);
        // isLoading is a private field of the activity read by reflection; false means the page
        // request has ended.
        until(() -> Boolean.FALSE.equals(ReflectionHelpers.getField(list, "isLoading")));
        assertEquals("خطا فى الاتصال", ShadowToast.getTextOfLatestToast());
        off.close();
        // The same scroll, now with the API answering, asks for the failed page again and brings
        // the count to 21.
        row(records, 19);
        scroll(records);
        until(() -> Boolean.FALSE.equals(ReflectionHelpers.getField(list, "isLoading")));
        assertEquals(21, count(records));
    }

    @Test
    public void bankTransferWithItsReceiptCreditsTheWalletAndItsNoticeOpensTheWallet() throws Exception {
        ModelUserData.Data me = Fixtures.client("Wallet Transfer");
        CalculationsActivity wallet = wallet("0");
        BankAccountsActivity banks = next(wallet, wallet.findViewById(R.id.btn_pay), BankAccountsActivity.class);
        assertEquals("البنك الأول", text(row(banks.findViewById(R.id.recycler), 0), R.id.text_bank_name));
        BankTransferingActivity form = next(banks, banks.findViewById(R.id.text_next), BankTransferingActivity.class);
        // The amount is left empty first so that sending shows the required error on that field.
        fill(form, "Wallet Transfer", "Ahli Bank", "SA4420000001234567891234", "");
        form.findViewById(R.id.text_send).performClick();
        assertEquals(form.getString(R.string.this_field_is_required), ((EditText) form.findViewById(R.id.et_amount)).getError());
        ((EditText) form.findViewById(R.id.et_amount)).setText("250");
        form.findViewById(R.id.image_add_image).performClick();
        // A picked image whose content URI cannot be read still leaves the form asking for the
        // transfer image.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://nowhere/images/1")));
        form.findViewById(R.id.text_send).performClick();
        assertEquals(form.getString(R.string.transfer_image), ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.image_add_image).performClick();
        // A real three-byte file in the app's cache serves as the readable receipt.
        File receipt = new File(RuntimeEnvironment.getApplication().getCacheDir(), "receipt.png");
        Files.write(receipt.toPath(), new byte[]{1, 2, 3});
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(receipt)));
        form.findViewById(R.id.text_send).performClick();
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("تم إرسال التحويل وإضافة المبلغ إلى رصيدك", text(done.findViewById(R.id.card), R.id.text));
        done.findViewById(R.id.btn_ok).performClick();
        // After OK, the looper gets 400 ms before the started main screen is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Intent main = shadowOf(form).getNextStartedActivity();
        assertEquals(ClientMainActivity.class.getName(), main.getComponent().getClassName());
        // The server credits the 250 at once, and its newest credit's reason ends with the bank
        // name.
        assertEquals("250", balance(me));
        assertTrue(api().myBalanceDetails(bearer(me), "credit", "1").execute().body().getData().getRecords().get(0).getReason().endsWith(" إلى Ahli Bank"));
        ClientNotificationsActivity notes = Robolectric.buildActivity(ClientNotificationsActivity.class).setup().get();
        RecyclerView rows = notes.findViewById(R.id.recyclerView);
        until(() -> count(rows) == 1);
        // The transfer's notification is the only row, and tapping it opens the wallet, which
        // loads the new 250.
        CalculationsActivity fromNotice = next(notes, row(rows, 0), CalculationsActivity.class);
        until(() -> text(fromNotice, R.id.text_balance).equals("250"));
    }

    @Test
    public void payoutRequestNeedsItsFourFieldsAndIsSent() throws Exception {
        Fixtures.client("Wallet Payout");
        CalculationsActivity wallet = wallet("0");
        SettlementActivity form = next(wallet, wallet.findViewById(R.id.btn_settlement_request), SettlementActivity.class);
        // The bank name is the one field left empty, so the required error must land on it; once
        // it is filled, the form finishes with a sent toast.
        fill(form, "Wallet Payout", "", "SA4420000001234567891234", "80");
        form.findViewById(R.id.text_send).performClick();
        assertEquals(form.getString(R.string.this_field_is_required), ((EditText) form.findViewById(R.id.et_bank_name)).getError());
        ((EditText) form.findViewById(R.id.et_bank_name)).setText("Ahli Bank");
        form.findViewById(R.id.text_send).performClick();
        until(form::isFinishing);
        assertEquals("تم إرسال طلب التسوية", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sendingBalanceToAUserMovesItAndMoreThanTheBalanceIsRefused() throws Exception {
        ModelUserData.Data me = Fixtures.client("Wallet Sender");
        // The phone number makes the receiver's name unique, so the search below finds exactly one
        // user.
        String name = "Wallet Receiver " + Fixtures.newPhone();
        ModelUserData.Data to = Fixtures.provider(name, "1");
        topUp(me, "100");
        CalculationsActivity wallet = wallet("100");
        SearchForUsersActivity search = next(wallet, wallet.findViewById(R.id.btn_transfer), SearchForUsersActivity.class);
        EditText query = search.findViewById(R.id.et_search);
        // A name matching nobody shows the no-users message.
        query.setText("nobody by this name");
        search.findViewById(R.id.image_search).performClick();
        until(() -> search.findViewById(R.id.layout_no_data).getVisibility() == View.VISIBLE);
        assertEquals(search.getString(R.string.no_users), text(search, R.id.text_no_data));
        query.setText(name);
        search.findViewById(R.id.image_search).performClick();
        RecyclerView users = search.findViewById(R.id.recycler);
        until(() -> count(users) == 1);
        row(users, 0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(name, text(dialog.findViewById(R.id.card), R.id.text_name));
        ((EditText) dialog.findViewById(R.id.et_amount)).setText("150");
        ((EditText) dialog.findViewById(R.id.et_reason)).setText("rent");
        // 150 is more than the 100 balance, so a refusal toast shows and the same dialog is used
        // again for a smaller amount.
        dialog.findViewById(R.id.btn_ok).performClick();
        until(() -> "رصيدك لا يكفي لتحويل هذا المبلغ".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) dialog.findViewById(R.id.et_amount)).setText("40");
        dialog.findViewById(R.id.btn_ok).performClick();
        // 40 goes through: the sender keeps 100 − 40 = 60, the receiver gets 40, and the
        // receiver's newest credit names the sender and the reason.
        until(() -> ("تم تحويل المبلغ إلى " + name).equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(ClientMainActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
        assertEquals("60", balance(me));
        assertEquals("40", balance(to));
        ModelBalanceCalculations2 received = api().myBalanceDetails(bearer(to), "credit", "1").execute().body().getData();
        assertEquals("تحويل من Wallet Sender: rent", received.getRecords().get(0).getReason());
    }

    /** The client's wallet opened from the drawer, once it shows this balance. */
    static CalculationsActivity wallet(String balance) {
        // A fresh main screen is built each call; the wallet is the screen its text_bocket item
        // starts, awaited until the balance text equals the given string exactly.
        ClientMainActivity main = Robolectric.buildActivity(ClientMainActivity.class).setup().get();
        CalculationsActivity wallet = next(main, main.findViewById(R.id.text_bocket), CalculationsActivity.class);
        until(() -> text(wallet, R.id.text_balance).equals(balance));
        return wallet;
    }

    /**
     * Sets the four fields the bank-transfer and payout forms share; passing an empty string
     * leaves a field blank for the required check.
     */
    static void fill(Activity form, String name, String bank, String iban, String amount) {
        ((EditText) form.findViewById(R.id.et_name)).setText(name);
        ((EditText) form.findViewById(R.id.et_bank_name)).setText(bank);
        ((EditText) form.findViewById(R.id.et_iban_number)).setText(iban);
        ((EditText) form.findViewById(R.id.et_amount)).setText(amount);
    }

    /**
     * Gives 0 before the list has an adapter, so waits can begin before the first load arrives.
     */
    static int count(RecyclerView list) { return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount(); }

    /** A scroll down the list as a finger gives it: its scroll listeners are told of 40 px. */
    static void scroll(RecyclerView list) {
        // mScrollListeners is RecyclerView's private list. It is copied first so a listener that
        // adds or removes listeners during the call cannot break the loop. dx 0 and dy 40 make a
        // downward scroll.
        List<RecyclerView.OnScrollListener> listeners = ReflectionHelpers.getField(list, "mScrollListeners");
        for (RecyclerView.OnScrollListener l : List.copyOf(listeners)) l.onScrolled(list, 0, 40);
    }

    static String bearer(ModelUserData.Data u) { return "Bearer " + u.getToken(); }

    static String balance(ModelUserData.Data u) throws Exception {
        // Returns the balance string exactly as the server reports it, for example 60 after the
        // user transfer.
        return api().myBalance(bearer(u)).execute().body().getData().getBalance();
    }

    /** Credits the wallet by a bank transfer with its receipt, through the app's Service. */
    static void topUp(ModelUserData.Data u, String amount) throws Exception {
        // createTempFile makes an empty file, which is sent as the receipt image with bank Bank
        // and IBAN SA01; the response is not checked.
        File receipt = File.createTempFile("receipt", ".png");
        api().sendTransfer(bearer(u), "Bank", u.getName(), "SA01", amount,
                MultipartBody.Part.createFormData("img", receipt.getName(), RequestBody.create(MediaType.parse("image/png"), receipt))).execute();
    }
}
