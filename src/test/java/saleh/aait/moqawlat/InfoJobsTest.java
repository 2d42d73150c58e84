/*
 * Robolectric tests for the information screens. Most tests first prepare a signed-in client or
 * provider through Fixtures, then build a main screen. They tap a menu entry and take the opened
 * activity from next. They then poll with until, because the content comes in asynchronously. The
 * static helpers at the end are shared by the tests: withText finds a view by its string resource,
 * close taps a screen's first clickable view and checks that it finishes, and shown lets the main
 * looper run until a PhotoView has a picture.
 */
package saleh.aait.moqawlat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static saleh.aait.moqawlat.Fixtures.next;
import static saleh.aait.moqawlat.Fixtures.row;
import static saleh.aait.moqawlat.Fixtures.text;
import static saleh.aait.moqawlat.Fixtures.until;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import saleh.aait.moqawlat.Network.Client;
import saleh.aait.moqawlat.activties.AboutAppActivity;
import saleh.aait.moqawlat.activties.ContactUsActivity;
import saleh.aait.moqawlat.activties.DonSuccessfullyActivity;
import saleh.aait.moqawlat.activties.ImageViewActivity;
import saleh.aait.moqawlat.activties.QueriesActivity;
import saleh.aait.moqawlat.activties.SingleImageActivity;
import saleh.aait.moqawlat.activties.TermsAndConditionsActivity;
import saleh.aait.moqawlat.activties.WorkStepsActivity;
import saleh.aait.moqawlat.activties.client.ClientMainActivity;
import saleh.aait.moqawlat.activties.client.ClientRegisterActivity;
import saleh.aait.moqawlat.activties.provider.ProviderMainActivity;
import uk.co.senab.photoview.PhotoView;

/** Issue 8: about, terms, FAQ, work stages, contact us, share, the done screen and the full-screen images. */
@RunWith(RobolectricTestRunner.class)
public class InfoJobsTest {

    @After
    public void settle() {
        // JUnit runs this after each test, including failing ones, so Fixtures.settle runs between
        // every pair of tests.
        Fixtures.settle();
    }

    @Test
    public void aboutAndTermsShowTheServersTexts() throws Exception {
        Fixtures.client("Info About");
        ClientMainActivity main = Robolectric.buildActivity(ClientMainActivity.class).setup().get();
        // next gets the current screen, the view to tap and the expected activity class, and
        // returns the opened activity typed as that class.
        AboutAppActivity about = next(main, main.findViewById(R.id.text_about_app_nav), AboutAppActivity.class);
        // The text arrives asynchronously, so until repeats the check instead of asserting once;
        // only the start of the text is compared.
        until(() -> text(about, R.id.text).startsWith("تطبيق يجمع أصحاب مشاريع البناء"));
        close(about);
        // The terms are reached from the registration screen rather than the main menu, through
        // the view showing the terms string.
        ClientRegisterActivity register = Robolectric.buildActivity(ClientRegisterActivity.class).setup().get();
        TermsAndConditionsActivity terms = next(register, withText(register, R.string.terms), TermsAndConditionsActivity.class);
        until(() -> text(terms, R.id.text).startsWith("1. يلتزم المستخدم بإدخال بيانات صحيحة."));
        close(terms);
    }

    @Test
    public void faqListsTheQuestionsWithTheirAnswers() throws Exception {
        Fixtures.client("Info Faq");
        ClientMainActivity main = Robolectric.buildActivity(ClientMainActivity.class).setup().get();
        QueriesActivity faq = next(main, withText(main, R.string.faq), QueriesActivity.class);
        RecyclerView list = faq.findViewById(R.id.recyclerView);
        // The adapter is only set once the list has loaded, so reading it earlier would give null.
        until(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getItemCount());
        // Index 2 is the third of the three expected questions.
        View third = row(list, 2);
        assertEquals("كيف أشحن المحفظة؟", text(third, R.id.text_question));
        assertTrue(text(third, R.id.text_answer).startsWith("حوّل المبلغ إلى أحد حسابات الإدارة"));
    }

    @Test
    public void workStagesShowTheStagesOfEachRole() throws Exception {
        Fixtures.client("Info Steps");
        Fixtures.provider("Info Steps", "1");
        // Both a client and a provider are prepared, so each main screen opens with its own role;
        // the expected description below is picked by the screen's class.
        for (Activity main : List.of(Robolectric.buildActivity(ClientMainActivity.class).setup().get(),
                Robolectric.buildActivity(ProviderMainActivity.class).setup().get())) {
            WorkStepsActivity steps = next(main, main.findViewById(R.id.text_work_steps_nav), WorkStepsActivity.class);
            RecyclerView list = steps.findViewById(R.id.recyclerView);
            until(() -> list.getAdapter() != null);
            View first = row(list, 0);
            assertEquals("1", text(first, R.id.text_number));
            assertEquals(main instanceof ClientMainActivity ? "أنشئ حسابك وفعّله بالكود المرسل إلى جوالك." : "سجّل حسابك مع نوع الخدمة وفعّله بالكود.",
                    text(first, R.id.text_description));
        }
    }

    @Test
    public void contactUsSendsTheMessageAndTheDoneScreenShowsTheReply() throws Exception {
        Fixtures.provider("Info Contact", "1");
        ProviderMainActivity main = Robolectric.buildActivity(ProviderMainActivity.class).setup().get();
        ContactUsActivity contact = next(main, main.findViewById(R.id.text_contact_us_nav), ContactUsActivity.class);
        ((EditText) contact.findViewById(R.id.et_name)).setText("Info Contact");
        ((EditText) contact.findViewById(R.id.et_email)).setText("contact@mail.test");
        EditText message = contact.findViewById(R.id.et_message);
        View send = withText(contact, R.string.send);
        // The first tap leaves the message empty while name and email are filled, so the
        // required-field error is expected on the message field.
        send.performClick();
        assertEquals(contact.getString(R.string.this_field_is_required), message.getError());
        message.setText("The app needs a dark mode");
        // With the message filled the second tap passes the check and opens the done screen, and
        // the contact screen is expected to finish.
        DonSuccessfullyActivity done = next(contact, send, DonSuccessfullyActivity.class);
        assertTrue(contact.isFinishing());
        assertEquals("تم إرسال رسالتك، شكرا لتواصلك", text(done, R.id.text));
        close(done);
    }

    @Test
    public void shareStartsTheChooserWithTheAppsText() throws Exception {
        Fixtures.client("Info Share");
        ClientMainActivity main = Robolectric.buildActivity(ClientMainActivity.class).setup().get();
        main.findViewById(R.id.text_share_app_nav).performClick();
        // The share intent is wrapped in a chooser, so the send intent itself is read from the
        // chooser's EXTRA_INTENT extra.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Only the part of the shared text holding the app's store id is checked, not the whole
        // text.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=saleh.aait.moqawlat"));
    }

    @Test
    public void imagesShowFullScreenZoomableAndClose() {
        // The image address is built from Client.HOST, so it follows whatever host the client
        // uses.
        String url = Client.HOST + "img/user/default.png";
        SingleImageActivity single = Robolectric.buildActivity(SingleImageActivity.class, new Intent().putExtra("image", url)).setup().get();
        PhotoView photo = single.findViewById(R.id.image);
        shown(photo);
        assertTrue(photo.canZoom());
        close(single);
        ImageViewActivity gallery = Robolectric.buildActivity(ImageViewActivity.class, new Intent()
                .putStringArrayListExtra("images", new ArrayList<>(List.of(url, url))).putExtra("position", 1)).setup().get();
        ViewPager pager = gallery.findViewById(R.id.view_pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(2, pager.getAdapter().getCount());
        // Only the first child the pager has attached is checked for a loaded picture.
        shown((PhotoView) pager.getChildAt(0));
        close(gallery);
    }

    @Test
    public void faqShowsNoDataForAnEmptyListAndNoConnectionWhenTheServerIsDown() throws Exception {
        // answering returns an AutoCloseable, so try-with-resources ends this canned reply when
        // the block exits; a 200 reply with an empty data array should bring up the no-data
        // layout.
        try (AutoCloseable empty = Fixtures.answering(200, "{\"key\":\"success\",\"data\":[]}")) {
            QueriesActivity faq = Robolectric.buildActivity(QueriesActivity.class).setup().get();
            until(() -> faq.findViewById(R.id.layout_no_data).getVisibility() == View.VISIBLE);
        }
        // Status 0 with an empty body should show the no-connection layout, and the no-data layout
        // must stay gone, so the two states never show together.
        try (AutoCloseable off = Fixtures.answering(0, "")) {
            QueriesActivity down = Robolectric.buildActivity(QueriesActivity.class).setup().get();
            until(() -> down.findViewById(R.id.layout_no_connection).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, down.findViewById(R.id.layout_no_data).getVisibility());
        }
    }

    /** Waits for Picasso to put the picture in, letting the clock run for its batching delay. */
    static void shown(PhotoView photo) {
        until(() -> {
            // Each poll moves the paused main looper's clock forward 250 ms and runs the tasks
            // that fall due, so delayed image work can finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return photo.getDrawable() != null;
        });
    }

    static View withText(Activity screen, int text) {
        ArrayList<View> found = new ArrayList<>();
        // The search covers the whole window from the decor view; get(0) takes the first match and
        // throws IndexOutOfBoundsException when nothing matches.
        screen.getWindow().getDecorView().findViewsWithText(found, screen.getString(text), View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    /** Taps the screen's close button (its first view with a click handler) and sees it finish. */
    static void close(Activity screen) {
        // The search starts at android.R.id.content, the parent of the screen's own layout, so
        // window decoration is not searched.
        clickable(screen.findViewById(android.R.id.content)).performClick();
        assertTrue(screen.isFinishing());
    }

    static View clickable(View v) {
        // The search is depth-first and pre-order: a parent with a listener wins over its
        // children, and children are tried in index order.
        if (v.hasOnClickListeners()) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = clickable(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        // null means no view in this subtree has a click listener; close would then fail with a
        // NullPointerException.
        return null;
    }
}
