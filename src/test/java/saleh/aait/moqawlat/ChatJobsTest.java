/*
 * Robolectric tests that drive the chat, consultation payment, consultation room, consultation
 * list and site visit screens, then check both what the screens show and what the backend reached
 * through Fixtures.api() has recorded. Each test creates its users through Fixtures, builds
 * screens with open(), and waits on asynchronous work with until() or later(). Picker and contact
 * screens are answered by handing a result intent back through the started activity's shadow. The
 * room test adds extra socket.io clients through socket() to watch the relay. RecyclerView rows
 * are reached through row(), which lays the list out at a fixed size so view holders exist.
 */
package saleh.aait.moqawlat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static saleh.aait.moqawlat.Fixtures.api;
import static saleh.aait.moqawlat.Fixtures.until;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import saleh.aait.moqawlat.activties.CalculationsActivity;
import saleh.aait.moqawlat.activties.ChatActivity;
import saleh.aait.moqawlat.activties.ChatContactsActivity;
import saleh.aait.moqawlat.activties.ConsultationActivity;
import saleh.aait.moqawlat.activties.ConsultationPaymentActivity;
import saleh.aait.moqawlat.activties.MyConsultationActivity;
import saleh.aait.moqawlat.activties.VisitRequestActivity;
import saleh.aait.moqawlat.activties.client.ClientProjectDetailsActivity;
import saleh.aait.moqawlat.activties.provider.ProviderMainActivity;
import saleh.aait.moqawlat.adapters.RecyclerAdapterChats;
import saleh.aait.moqawlat.models.ModelChats2;
import saleh.aait.moqawlat.models.ModelUserData;
import saleh.aait.whyitclient.socket.SocketConstant;

/** Issue 15: chats between client and provider, paid consultations with their live rooms, site visits. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Fixtures.KnownPlace.class)
public class ChatJobsTest {

    @After
    public void settle() {
        // Runs after every test, including one that failed part way.
        Fixtures.settle();
    }

    @Test
    public void chatSendsTextAndImageAndTheProviderSeesItUnreadUntilOpened() throws Exception {
        ModelUserData.Data p = Fixtures.provider("Sami Supplies", "3"), c = Fixtures.client("Huda");
        // The chat is opened toward the provider p, whose name and id travel as senderName and
        // senderID with type "user".
        ChatActivity chat = open(ChatActivity.class, new Intent().putExtra("type", "user")
                .putExtra("senderName", p.getName()).putExtra("senderID", p.getId()));
        EditText et = chat.findViewById(R.id.et_message);
        // The send and attach controls are reached as children of the message field's parent, by
        // index, so this depends on the order of views in that bar.
        ViewGroup bar = (ViewGroup) et.getParent();
        et.setText("When can you deliver?");
        // Clicking the bar's third child is expected to post the typed text, so the list grows to
        // one row.
        bar.getChildAt(2).performClick();
        RecyclerView list = chat.findViewById(R.id.chat_recycler);
        until(() -> count(list) == 1);
        // The first child of the bar starts the pick intent that pick() answers next; pick() must
        // come after this click, since it reads the next started-for-result intent.
        bar.getChildAt(0).performClick();
        // Five bytes, so the served image can be checked by length below.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 7};
        pick(chat, file("photo.png", png));
        until(() -> count(list) == 2);
        assertEquals("When can you deliver?", text(row(list, 0), R.id.text_msg));
        row(list, 1).findViewById(R.id.image_chat).performClick();
        // The image row's click starts a screen with an "image" URL; fetching it must return the 5
        // bytes that were uploaded.
        assertEquals(5, served(shadowOf(chat).getNextStartedActivity().getStringExtra("image")).length);

        ProviderMainActivity home = open(ProviderMainActivity.class, new Intent());
        ((TabLayout) home.findViewById(R.id.tab_layout_main)).getTabAt(5).select();
        RecyclerView chats = list(home, R.id.recyclerView, 1);
        View top = row(chats, 0);
        assertEquals(c.getName(), text(top, R.id.text_name));
        // The client's message is still unseen by the provider, so that row's text is expected in
        // bold.
        assertTrue(bold(top));
        top.performClick();
        // The intent the row click started is used to build the reply screen, so it carries the
        // same extras the list gave it.
        ChatActivity reply = open(ChatActivity.class, shadowOf(home).getNextStartedActivity());
        until(() -> count(reply.findViewById(R.id.chat_recycler)) == 2);
        // Opening the conversation is expected to mark it seen on the server, so the provider's
        // first chat on page 1 now reports "true".
        assertEquals("true", api().chats("Bearer " + p.getToken(), "1").execute().body().getData().get(0).getSeen());
    }

    @Test
    public void clientChatsTabIsPagedUnreadInBoldAndOpensTheConversation() throws Exception {
        ModelUserData.Data c = Fixtures.client("Rana"), p = null;
        // Eleven providers are one more than the first page of 10 that list() waits for below, so
        // reaching the last row needs a second page.
        for (int i = 0; i < 11; i++) {
            p = Fixtures.provider("Office " + i, "1");
            api().sendmessage("Bearer " + c.getToken(), p.getId(), "Hello " + i).execute();
        }
        // After the loop p is the last provider, "Office 10"; his reply makes that chat the unread
        // one the client should see on top and in bold.
        api().sendmessage("Bearer " + p.getToken(), c.getId(), "Welcome").execute();
        ClientProjectDetailsActivity project = open(ClientProjectDetailsActivity.class, new Intent().putExtra("id", "0"));
        ((TabLayout) project.findViewById(R.id.tab_layout)).getTabAt(3).select();
        RecyclerView chats = list(project, R.id.recyclerView, 10);
        // Each poll scrolls to the last loaded row to trigger the next page, and stops once all 11
        // chats are loaded.
        until(() -> {
            chats.scrollToPosition(count(chats) - 1);
            return count(chats) == 11;
        });
        assertTrue(bold(row(chats, 0)));
        // The second row holds only the client's own message, so it is not bold.
        assertFalse(bold(row(chats, 1)));
        row(chats, 0).performClick();
        Intent next = shadowOf(project).getNextStartedActivity();
        assertEquals(p.getId(), next.getStringExtra("senderID"));
        assertEquals("user", next.getStringExtra("type"));
    }

    @Test
    public void clientChatsTabAsksAgainForAPageThatFailedToLoad() throws Exception {
        ModelUserData.Data c = Fixtures.client("Maha");
        // Eleven chats again, so a second page exists that the test can make fail.
        for (int i = 0; i < 11; i++) api().sendmessage("Bearer " + c.getToken(), Fixtures.provider("Store " + i, "3").getId(), "Hi " + i).execute();
        ClientProjectDetailsActivity project = open(ClientProjectDetailsActivity.class, new Intent().putExtra("id", "0"));
        ((TabLayout) project.findViewById(R.id.tab_layout)).getTabAt(3).select();
        RecyclerView chats = list(project, R.id.recyclerView, 10);
        // A one-element array so the lambdas below can count polls; even counts scroll to row 9
        // and odd counts to row 0, moving back and forth so the paging listener fires again.
        int[] n = {0};
        try (AutoCloseable off = Fixtures.answering(0, "")) {
            until(() -> {
                chats.scrollToPosition(n[0]++ % 2 == 0 ? 9 : 0);
                // Stops once the latest toast is the screen's connection-error text.
                return "خطا فى الاتصال".equals(ShadowToast.getTextOfLatestToast());
            });
        }
        // With the block above closed, the same back-and-forth scrolling must ask for the failed
        // page again until all 11 rows are there.
        until(() -> {
            chats.scrollToPosition(n[0]++ % 2 == 0 ? count(chats) - 1 : 0);
            return count(chats) == 11;
        });
    }

    @Test
    public void chatListsFirstLoadedOfflineDropTheNoConnectionCoverOnceTheyLoad() throws Exception {
        ModelUserData.Data p = Fixtures.provider("Late Office", "1"), c = Fixtures.client("Reem");
        api().sendmessage("Bearer " + c.getToken(), p.getId(), "Hello").execute();
        ActivityController<ProviderMainActivity> home;
        ActivityController<ClientProjectDetailsActivity> project;
        // Both screens are built and their chats tabs selected while this is open, and the test
        // expects each to show its no-connection cover.
        try (AutoCloseable off = Fixtures.answering(0, "")) {
            home = Robolectric.buildActivity(ProviderMainActivity.class).setup();
            ((TabLayout) home.get().findViewById(R.id.tab_layout_main)).getTabAt(5).select();
            project = Robolectric.buildActivity(ClientProjectDetailsActivity.class, new Intent().putExtra("id", "0")).setup();
            ((TabLayout) project.get().findViewById(R.id.tab_layout)).getTabAt(3).select();
            for (Activity a : List.of(home.get(), project.get()))
                until(() -> a.findViewById(R.id.layoutNoConnection) != null && a.findViewById(R.id.layoutNoConnection).getVisibility() == View.VISIBLE);
        }
        // Pausing and resuming each screen is expected to load the chats again now that answering
        // is closed.
        home.pause().resume();
        project.pause().resume();
        for (Activity a : List.of(home.get(), project.get())) {
            // At least one row must appear (the one chat from "Hello") and the cover must then be
            // gone.
            list(a, R.id.recyclerView, 1);
            assertEquals(View.GONE, a.findViewById(R.id.layoutNoConnection).getVisibility());
        }
    }

    @Test
    public void chatsListShowsTheChatsItIsGivenAndDropsARemovedRowAtOnce() throws Exception {
        ModelUserData.Data c = Fixtures.client("Dana");
        for (int i = 0; i < 2; i++) api().sendmessage("Bearer " + c.getToken(), Fixtures.provider("Firm " + i, "2").getId(), "Hi").execute();
        ClientProjectDetailsActivity project = open(ClientProjectDetailsActivity.class, new Intent().putExtra("id", "0"));
        ((TabLayout) project.findViewById(R.id.tab_layout)).getTabAt(3).select();
        RecyclerView chats = list(project, R.id.recyclerView, 2);
        // A copy of the client's first page, so removing from it below changes only the adapter's
        // data, not the server's.
        List<ModelChats2> two = new ArrayList<>(api().chats("Bearer " + c.getToken(), "1").execute().body().getData());
        RecyclerAdapterChats given = new RecyclerAdapterChats(project, two, "user");
        // Replacing the fragment's adapter checks that RecyclerAdapterChats shows exactly the list
        // it is given.
        chats.setAdapter(given);
        assertEquals(2, count(chats));
        row(chats, 1);
        // The data is changed first and the adapter told afterwards, the order RecyclerView
        // expects for notifyItemRemoved.
        two.remove(0);
        given.notifyItemRemoved(0);
        row(chats, 0);
        // After a fresh layout only one child is left, so the removed row is not kept on screen
        // for an animation.
        assertEquals(1, chats.getChildCount());
        given.notifyItemChanged(0);
        // After notifyItemChanged the row's holder must still be recyclable.
        assertTrue(chats.getChildViewHolder(row(chats, 0)).isRecyclable());
    }

    @Test
    public void consultationPriceWithACouponForConsultations() throws Exception {
        ModelUserData.Data c = Fixtures.client("Faisal");
        ConsultationPaymentActivity pay = open(ConsultationPaymentActivity.class, new Intent().putExtra("userType", "client"));
        TextView cost = pay.findViewById(R.id.text_cost);
        // The consultation cost loads as 50 and the duration text is expected to mention 30.
        until(() -> cost.getText().toString().equals("50"));
        assertTrue(text(pay.getWindow().getDecorView(), R.id.text_chat_duration).contains("30"));
        coupon(pay, "BUILD20");
        // An unknown code shows the screen's invalid-code toast and leaves the cost at 50.
        until(() -> "كود الخصم غير صحيح".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("50", cost.getText().toString());
        // A valid code in a different letter case than the next test's "WELCOME10", so case is not
        // expected to matter.
        coupon(pay, "welcome10");
        // A 10% discount on 50 gives 45, and the code value text shows "10%".
        until(() -> cost.getText().toString().equals("45"));
        assertTrue(text(pay.getWindow().getDecorView(), R.id.text_code_value).contains("10%"));
        pay.findViewById(R.id.text_agree).performClick();
        // Agreeing opens the title dialog; titled() fills it and presses OK.
        titled(ShadowDialog.getLatestDialog(), "Foundations");
        later(pay::isFinishing);
        // The wallet is charged the discounted 45, not 50.
        assertEquals("-45", api().myBalance("Bearer " + c.getToken()).execute().body().getData().getBalance());
    }

    @Test
    public void aCouponThatBringsTheCostWithinTheBalanceLetsTheConsultationStart() throws Exception {
        ModelUserData.Data c = Fixtures.client("Nawaf");
        while ("1".equals(api().newConsult("Bearer " + c.getToken(), "spent", null).execute().body().getValue())) ;
        // Keeps creating consultations until a response's value is no longer "1", then tops up 47;
        // the test relies on 47 covering the discounted 45 but not the full 50.
        WalletJobsTest.topUp(c, "47");
        ConsultationPaymentActivity pay = open(ConsultationPaymentActivity.class, new Intent().putExtra("userType", "client"));
        TextView cost = pay.findViewById(R.id.text_cost);
        until(() -> cost.getText().toString().equals("50"));
        coupon(pay, "WELCOME10");
        until(() -> cost.getText().toString().equals("45"));
        pay.findViewById(R.id.text_agree).performClick();
        // Because 45 fits in the balance, the dialog shown must be the title dialog, which has
        // et_name, and not the low-balance dialog.
        assertNotNull("the title dialog, not the wallet's", ShadowDialog.getLatestDialog().findViewById(R.id.et_name));
        titled(ShadowDialog.getLatestDialog(), "Stairs");
        later(pay::isFinishing);
        assertEquals("-998", api().myBalance("Bearer " + c.getToken()).execute().body().getData().getBalance());
    }

    @Test
    public void paidConsultationAsksATitleChargesTheWalletAndOpensTheRoom() throws Exception {
        ModelUserData.Data c = Fixtures.client("Majed");
        ConsultationPaymentActivity pay = open(ConsultationPaymentActivity.class, new Intent().putExtra("userType", "client"));
        until(() -> text(pay.getWindow().getDecorView(), R.id.text_cost).equals("50"));
        pay.findViewById(R.id.text_agree).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Pressing OK with an empty title must set an error on the field instead of closing the
        // dialog.
        dialog.findViewById(R.id.btn_ok).performClick();
        assertNotNull(((EditText) dialog.findViewById(R.id.et_name)).getError());
        titled(dialog, "Villa roof");
        // The screen finishes only after the dialog's delayed close, hence later() rather than
        // until().
        later(pay::isFinishing);
        Intent room = shadowOf(pay).getNextStartedActivity();
        assertEquals(ConsultationActivity.class.getName(), room.getComponent().getClassName());
        // A new room is opened on its first page of messages.
        assertEquals(1, room.getIntExtra("page", 0));
        assertEquals("Villa roof", api().my_consults("Bearer " + c.getToken(), "1").execute().body().getData().getData().get(0).getConsult_title());
        // The room id passed to the room is the one stored for the newest consultation.
        assertEquals(room.getStringExtra("roomID"), api().my_consults("Bearer " + c.getToken(), "1").execute().body().getData().getData().get(0).getRoom_id());
        // Without a coupon the full 50 is charged.
        assertEquals("-50", api().myBalance("Bearer " + c.getToken()).execute().body().getData().getBalance());
    }

    @Test
    public void roomLoadsOlderPagesAndRelaysTextsLiveToTheOtherMemberOnly() throws Exception {
        // A provider is created for the consultation to be assigned to; the id of the room's other
        // member is read from the send replies below.
        Fixtures.provider("Eng. Nasser", "1");
        ModelUserData.Data stranger = Fixtures.client("Stranger"), c = Fixtures.client("Lama");
        String auth = "Bearer " + c.getToken(), roomId = api().newConsult(auth, "Cracks", null).execute().body().getData().getRoom_id();
        String engineer = null;
        // Twelve messages, so the room opened at page 2 starts with only part of them and must
        // load the older ones; engineer keeps the first other member from the last reply.
        for (int i = 1; i <= 12; i++) engineer = api().send_message(auth, roomId, "text", "m" + i).execute().body().getData().getOther_users().get(0);
        List<JSONObject> got = new CopyOnWriteArrayList<>(), wrong = new CopyOnWriteArrayList<>();
        // Two extra socket.io clients: one as the room's other member, whose inbox got should
        // fill, and one as an outsider, whose inbox wrong must stay empty.
        Socket other = socket(engineer, got), outsider = socket(stranger.getId(), wrong);
        ConsultationActivity room = open(ConsultationActivity.class, new Intent().putExtra("userType", "client").putExtra("roomID", roomId).putExtra("page", 2));
        RecyclerView list = room.findViewById(R.id.chat_recycler);
        // Scrolling to the top each poll triggers loading of older pages until all 12 messages are
        // in the list.
        until(() -> {
            list.scrollToPosition(0);
            return count(list) == 12;
        });
        // The oldest message m1 ends at the top once the older pages are loaded.
        assertEquals("m1", text(row(list, 0), R.id.text_msg));
        assertTrue((((TextView) row(list, 0).findViewById(R.id.text_msg)).getPaintFlags() & Paint.ANTI_ALIAS_FLAG) != 0);
        // Waits for the room's own socket, read through reflection, to connect so the relay can
        // pass the sent text on.
        until(((Socket) ReflectionHelpers.getField(room, "mSocket"))::connected);
        ((EditText) room.findViewById(R.id.et_message)).setText("Is it structural?");
        room.findViewById(R.id.send_message).performClick();
        // Only the other member's socket is expected to receive the sent text, with its body under
        // message.body.
        until(() -> got.size() == 1);
        assertEquals("Is it structural?", got.get(0).getJSONObject("message").getString("body"));
        // A reply emitted as the other member, marked is_sender "1", with a text body.
        JSONObject answer = new JSONObject().put("room_id", roomId).put("is_sender", "1")
                .put("message", new JSONObject().put("type", "text").put("body", "Send me a photo"));
        other.emit("addMessage", answer);
        // Fourteen rows: the 12 loaded messages, the one just sent and the relayed reply, which is
        // the last at index 13.
        until(() -> count(list) == 14);
        assertEquals("Send me a photo", text(row(list, 13), R.id.text_msg));
        // Gives any message meant for the outsider time to arrive before checking that none did.
        Thread.sleep(300);
        assertTrue(wrong.isEmpty());
        // The extra sockets are closed so they do not outlive the test.
        other.disconnect();
        outsider.disconnect();
    }

    @Test
    public void roomSendsImageVideoPdfAndVoiceNoteShownAsMedia() throws Exception {
        ConsultationActivity room = room(Fixtures.client("Yousef"));
        RecyclerView list = room.findViewById(R.id.chat_recycler);
        // Each attach control starts a pick intent that pick() answers with a file, and each
        // upload adds one row.
        room.findViewById(R.id.layout_picture).performClick();
        pick(room, file("wall.jpg", new byte[]{1, 2, 3}));
        until(() -> count(list) == 1);
        room.findViewById(R.id.layout_videos).performClick();
        pick(room, file("site.mp4", new byte[]{4, 5}));
        until(() -> count(list) == 2);
        room.findViewById(R.id.layout_files).performClick();
        // The files control starts the file picker for a result; the test builds that picker,
        // picks a PDF in it and forwards the picker's own result to the room.
        Intent asked = shadowOf(room).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(com.jaiselrahman.filepicker.activity.FilePickerActivity.class, asked).setup().get();
        pick(picker, file("plan.pdf", "%PDF-1".getBytes()));
        shadowOf(room).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        until(() -> count(list) == 3);
        View mic = room.findViewById(R.id.record_button);
        // Pressing the record button is expected to start a recording and set voicePath, read
        // through reflection right after.
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        File voice = new File((String) ReflectionHelpers.getField(room, "voicePath"));
        voice.getParentFile().mkdirs();
        // Four bytes are written at that path so the upload has content, since no real recording
        // takes place here.
        Files.write(voice.toPath(), new byte[]{9, 9, 9, 9});
        // Lets two seconds pass on the main looper between press and release.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Releasing at event time 2000 ends the recording and sends it as the fourth row.
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 5, 5, 0));
        until(() -> count(list) == 4);
        // The PDF row at index 2 shows the download text rather than media.
        assertEquals(room.getString(R.string.file_download), text(row(list, 2), R.id.text_msg));
        row(list, 2).findViewById(R.id.text_msg).performClick();
        // Clicking it opens the file URL, which must serve the 6 bytes of "%PDF-1".
        assertEquals(6, served(shadowOf(room).getNextStartedActivity().getData().toString()).length);
        // Rows 0, 1 and 3 (image, video and voice note) show their media list, and the voice note
        // is labelled as one.
        for (int i : new int[]{0, 1, 3}) assertEquals(View.VISIBLE, row(list, i).findViewById(R.id.recycler).getVisibility());
        assertEquals(room.getString(R.string.voice_note), text(row(list, 3), R.id.text_media));
    }

    @Test
    public void roomSharesMyLocationAsAMapCardAndChosenContacts() throws Exception {
        ConsultationActivity room = room(Fixtures.client("Noura"));
        RecyclerView list = room.findViewById(R.id.chat_recycler);
        room.findViewById(R.id.layout_location).performClick();
        // Fixtures.pickPlace answers the location pick, which adds a row showing the map card.
        Fixtures.pickPlace(room);
        until(() -> count(list) == 1);
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.card_map).getVisibility());
        // The fake Contacts cursor is installed for Phone.CONTENT_URI before the contacts screen
        // is opened, so that screen reads those three rows.
        shadowOf(room.getContentResolver()).setCursor(Phone.CONTENT_URI, new Contacts());
        room.findViewById(R.id.layout_contacts).performClick();
        Intent asked = shadowOf(room).getNextStartedActivityForResult().intent;
        ChatContactsActivity contacts = open(ChatContactsActivity.class, asked);
        // Sending with nothing selected only shows the at-least-one-contact toast.
        contacts.findViewById(R.id.text_send).performClick();
        assertEquals(contacts.getString(R.string.you_must_select_at_least_one_contact), ShadowToast.getTextOfLatestToast());
        RecyclerView all = contacts.findViewById(R.id.recycler);
        // Three cursor rows give two entries, as the two Omar rows share the same digits.
        assertEquals(2, count(all));
        ((EditText) contacts.findViewById(R.id.et_search)).setText("Omar");
        // The recycler is looked up again after the search, and only the Omar entry must remain.
        assertEquals(1, count(all = contacts.findViewById(R.id.recycler)));
        row(all, 0).performClick();
        contacts.findViewById(R.id.text_send).performClick();
        // The contacts screen's result is handed back to the room, which sends the chosen contact
        // as one more row.
        shadowOf(room).receiveResult(asked, shadowOf(contacts).getResultCode(), shadowOf(contacts).getResultIntent());
        until(() -> count(list) == 2);
        RecyclerView shared = row(list, 1).findViewById(R.id.recycler);
        assertEquals(1, count(shared));
        // The shared contact shows its number as digits only, 0501112222.
        assertEquals("0501112222", text(row(shared, 0), R.id.text_phone));
    }

    @Test
    public void myConsultationsArePagedAndATapOpensItsRoom() throws Exception {
        ModelUserData.Data c = Fixtures.client("Salem");
        // Twelve consultations, two more than a first page of 10.
        for (int i = 1; i <= 12; i++) api().newConsult("Bearer " + c.getToken(), "Consult " + i, null).execute();
        MyConsultationActivity mine = open(MyConsultationActivity.class, new Intent().putExtra("userType", "client"));
        RecyclerView list = mine.findViewById(R.id.recycler);
        until(() -> {
            // Scrolls to the last loaded row to ask for the next page; Math.max keeps the position
            // at 0 while the list is still empty.
            list.scrollToPosition(Math.max(0, count(list) - 1));
            return count(list) == 12;
        });
        // The newest consultation, "Consult 12", is listed first.
        assertEquals("Consult 12", text(row(list, 0), R.id.text_title));
        row(list, 0).performClick();
        Intent room = shadowOf(mine).getNextStartedActivity();
        assertEquals(ConsultationActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(api().my_consults("Bearer " + c.getToken(), "1").execute().body().getData().getData().get(0).getRoom_id(), room.getStringExtra("roomID"));
    }

    @Test
    public void myConsultationsShowAfterAFailedLoadAndAFailedPageIsAskedAgain() throws Exception {
        ModelUserData.Data c = Fixtures.client("Hesham");
        for (int i = 1; i <= 12; i++) api().newConsult("Bearer " + c.getToken(), "Consult " + i, null).execute();
        // Opened without try so it can be closed part way through the test; the screen is expected
        // to show its connection-failed layout.
        AutoCloseable off = Fixtures.answering(0, "");
        ActivityController<MyConsultationActivity> screen = Robolectric.buildActivity(MyConsultationActivity.class, new Intent().putExtra("userType", "client")).setup();
        MyConsultationActivity mine = screen.get();
        until(() -> mine.findViewById(R.id.layout_connection_failed).getVisibility() == View.VISIBLE);
        off.close();
        // Pausing and resuming is expected to reload the first page of 10 and hide the failure
        // layout.
        screen.pause().resume();
        RecyclerView list = mine.findViewById(R.id.recycler);
        until(() -> count(list) == 10);
        assertEquals(View.GONE, mine.findViewById(R.id.layout_connection_failed).getVisibility());
        // Answering is opened again just for the second page load, which is then expected to fail.
        off = Fixtures.answering(0, "");
        row(list, 9);
        WalletJobsTest.scroll(list);
        // Waits until the failed page load is over before closing answering, so the retry below is
        // a new request.
        until(() -> !mine.isLoading());
        off.close();
        // Reaching row 9 and scrolling again must ask for the failed page once more, bringing the
        // list to all 12.
        row(list, 9);
        WalletJobsTest.scroll(list);
        until(() -> !mine.isLoading());
        assertEquals(12, count(list));
    }

    @Test
    public void siteVisitFromTheRoomNeedsNamePhoneAndPlaceAndChargesTheWallet() throws Exception {
        ModelUserData.Data c = Fixtures.client("Ahmad");
        ConsultationActivity room = room(c);
        room.findViewById(R.id.text_visit_request).performClick();
        VisitRequestActivity visit = open(VisitRequestActivity.class, shadowOf(room).getNextStartedActivity());
        // The visit price is expected to contain 150.
        until(() -> text(visit.getWindow().getDecorView(), R.id.text_price).contains("150"));
        // With every field empty, sending must mark the name field with an error.
        visit.findViewById(R.id.text_send_request).performClick();
        assertNotNull(((EditText) visit.findViewById(R.id.et_name)).getError());
        ((EditText) visit.findViewById(R.id.et_name)).setText("Ahmad");
        ((EditText) visit.findViewById(R.id.et_phone)).setText("0551234567");
        visit.findViewById(R.id.text_send_request).performClick();
        // Name and phone alone are not enough; without a place the screen stays open.
        assertFalse(visit.isFinishing());
        visit.findViewById(R.id.text_location).performClick();
        Fixtures.pickPlace(visit);
        // The picked place's text, "King Fahd Rd", is shown in the location field.
        assertEquals("King Fahd Rd", text(visit.getWindow().getDecorView(), R.id.text_location));
        visit.findViewById(R.id.text_send_request).performClick();
        until(visit::isFinishing);
        assertEquals("تم إرسال طلب الزيارة، سنتواصل معك قريبا", ShadowToast.getTextOfLatestToast());
        // The expected -200 is the 50 of the room's consultation plus the 150 visit.
        assertEquals("-200", api().myBalance("Bearer " + c.getToken()).execute().body().getData().getBalance());
    }

    @Test
    public void tooLittleBalanceOpensTheWalletForAConsultationAndAVisit() throws Exception {
        ModelUserData.Data c = Fixtures.client("Broke");
        while ("1".equals(api().newConsult("Bearer " + c.getToken(), "spent", null).execute().body().getValue())) ;
        ConsultationPaymentActivity pay = open(ConsultationPaymentActivity.class, new Intent().putExtra("userType", "client"));
        until(() -> text(pay.getWindow().getDecorView(), R.id.text_cost).equals("50"));
        pay.findViewById(R.id.text_agree).performClick();
        // Too little balance opens the wallet dialog instead of the title dialog.
        wallet(pay);
        // The visit screen is opened directly, with the user's token and type as extras.
        VisitRequestActivity visit = open(VisitRequestActivity.class, new Intent().putExtra("userToken", c.getToken()).putExtra("userType", "client"));
        until(() -> text(visit.getWindow().getDecorView(), R.id.text_price).contains("150"));
        visit.findViewById(R.id.text_send_request).performClick();
        // The visit request with too little balance leads to the same wallet dialog.
        wallet(visit);
    }

    // helpers

    /** The phone's contacts: two people, the first one twice under the same number written differently. */
    static class Contacts extends BaseCursor {
        /**
         * Two columns, name then number; the first and third rows differ only in how the number is
         * written.
         */
        final String[][] rows = {{"Omar Builder", "050 111-2222"}, {"Adel Plumber", "(050) 3334444"}, {"Omar B.", "0501112222"}};
        /**
         * Starts before the first row, so the first moveToNext lands on row 0.
         */
        int i = -1;

        /**
         * Returns false after the third row, ending the screen's read loop.
         */
        @Override public boolean moveToNext() { return ++i < rows.length; }
        /**
         * The number column maps to index 1; any other column name maps to the name at index 0.
         */
        @Override public int getColumnIndex(String column) { return Phone.NUMBER.equals(column) ? 1 : 0; }
        @Override public String getString(int column) { return rows[i][column]; }
        /**
         * Does nothing, so the shared rows stay readable.
         */
        @Override public void close() { }
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Runtime permissions are granted before the activity is built, so screens that check them
        // on start go ahead without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        // setup() takes the activity through create, start and resume so its views and first loads
        // are in place.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A new consultation of the signed-in client, its room open. */
    static ConsultationActivity room(ModelUserData.Data c) throws Exception {
        // Creating a consultation through the API gives a room id to open at page 1.
        String roomId = api().newConsult("Bearer " + c.getToken(), "Kitchen", null).execute().body().getData().getRoom_id();
        return open(ConsultationActivity.class, new Intent().putExtra("userType", "client").putExtra("roomID", roomId).putExtra("page", 1));
    }

    /** Waits as until does, letting the clock run on for the screens' delayed steps (their dialogs' close animation). */
    static void later(BooleanSupplier condition) {
        until(() -> {
            // Each poll lets 100 ms of main-looper time pass, so steps posted with a delay run
            // before the condition is checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /**
     * A list with no adapter yet counts as empty rather than throwing.
     */
    static int count(RecyclerView list) { return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount(); }

    /** The list (of a fragment shown in the screen) once it holds at least n rows. */
    static RecyclerView list(Activity screen, int id, int n) {
        // Runs pending main-thread work first, such as fragment transactions, so the list view can
        // exist.
        shadowOf(Looper.getMainLooper()).idle();
        // The view may be missing before its fragment is attached, so null is checked before
        // counting.
        until(() -> screen.findViewById(id) != null && count(screen.findViewById(id)) >= n);
        return screen.findViewById(id);
    }

    static View row(RecyclerView list, int i) {
        // Scrolling alone does not bind a holder; the looper is idled and the list measured and
        // laid out at 480 by 800 so the holder at i exists.
        list.scrollToPosition(i);
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Would throw if position i is not laid out, so callers scroll to a row before asking for
        // it.
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    static boolean bold(View chatRow) {
        Typeface face = ((TextView) chatRow.findViewById(R.id.text_msg)).getTypeface();
        // A row whose text has no typeface counts as not bold.
        return face != null && face.getStyle() == Typeface.BOLD;
    }

    static String text(View root, int id) { return ((TextView) root.findViewById(id)).getText().toString(); }

    static File file(String name, byte[] bytes) throws Exception {
        // Written in the app's cache dir so the screens can read it back through a file Uri.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(f.toPath(), bytes);
        return f;
    }

    /** The file handed back as the result of the pick intent the screen started. */
    static void pick(Activity screen, File f) {
        // Takes the last intent the screen started for a result, so the screen's pick click must
        // come first.
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Returns RESULT_OK with the file's Uri as data, then idles so the screen's result
        // handling runs.
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static byte[] served(String url) throws Exception {
        // Reads the whole response so tests can compare its length with the uploaded bytes.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    static void coupon(Activity pay, String code) {
        ((EditText) pay.findViewById(R.id.et_code)).setText(code);
        // Pressing the check button sends the typed code for checking; tests wait for the toast or
        // the new cost.
        pay.findViewById(R.id.btn_check_code).performClick();
    }

    static void titled(Dialog dialog, String title) {
        ((EditText) dialog.findViewById(R.id.et_name)).setText(title);
        // Fills the title field and presses OK on the given dialog.
        dialog.findViewById(R.id.btn_ok).performClick();
    }

    /** The wallet dialog is shown; its button opens the wallet (CalculationsActivity). */
    static void wallet(Activity screen) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog must show the not-enough-balance text.
        assertEquals(screen.getString(R.string.your_ballance_not_enough), text(dialog.getWindow().getDecorView(), R.id.text));
        dialog.findViewById(R.id.btn_ok).performClick();
        // Lets 400 ms pass so the dialog's delayed step that starts the wallet screen runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // The wallet screen started is CalculationsActivity.
        assertEquals(CalculationsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** A second socket.io client of the relay, as the user with this id. */
    static Socket socket(String id, List<JSONObject> got) throws Exception {
        IO.Options o = new IO.Options();
        // forceNew gives this client its own connection, apart from the socket the room screen
        // holds.
        o.forceNew = true;
        // The user id is passed in the connection query, which is how this client joins the relay
        // as that user.
        o.query = "id=" + id;
        Socket s = IO.socket(SocketConstant.Companion.getBASE(), o);
        // Collects every addMessageResponse payload into the given list.
        s.on("addMessageResponse", a -> got.add((JSONObject) a[0]));
        s.connect();
        // Waits for the connection, so no relayed message is missed before the test goes on.
        until(s::connected);
        return s;
    }
}
