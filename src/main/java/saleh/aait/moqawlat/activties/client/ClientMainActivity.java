/*
 * Hosts the client's home screen. A TabLayout's five tabs each swap a newly created fragment into
 * main_frame_layout, and a navigation drawer's items mostly launch other activities. init must run
 * first: it builds globalVariables, which the drawer reads for the client's name, avatar, token
 * and device ID, then wires the drawer and then the tabs. Logging out calls the logout service
 * through Retrofit; on a "success" key it marks the client logged out in shared preferences and
 * restarts at the login screen. Back either asks to exit or returns to the home fragment, and
 * btnNotifications clears the badge views held in static fields.
 */
package saleh.aait.moqawlat.activties.client;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.Picasso;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import saleh.aait.moqawlat.GlobalVariables;
import saleh.aait.moqawlat.Network.Client;
import saleh.aait.moqawlat.Network.Service;
import saleh.aait.moqawlat.R;
import saleh.aait.moqawlat.activties.AboutAppActivity;
import saleh.aait.moqawlat.activties.CalculationsActivity;
import saleh.aait.moqawlat.activties.ContactUsActivity;
import saleh.aait.moqawlat.activties.MyConsultationActivity;
import saleh.aait.moqawlat.activties.QueriesActivity;
import saleh.aait.moqawlat.activties.TermsAndConditionsActivity;
import saleh.aait.moqawlat.activties.WorkStepsActivity;
import saleh.aait.moqawlat.base.ParentActivity;
import saleh.aait.moqawlat.fragments.ClientCaculationsFragment;
import saleh.aait.moqawlat.fragments.ClientMainFragment;
import saleh.aait.moqawlat.fragments.ClientMakeOpenOrderFragment;
import saleh.aait.moqawlat.fragments.ClientProfileFragment;
import saleh.aait.moqawlat.fragments.ClientProjectsFragment;
import saleh.aait.moqawlat.models.ModelUserData;

public class ClientMainActivity extends ParentActivity {

    /**
     * The badge views are static, so every instance of this activity writes to the same fields,
     * and the one whose init ran last owns them.
     */
    public static LinearLayout linearLayoutNotificationNum;
    public static TextView textNotificationNum;
    /**
     * Unread count kept as a string. btnNotifications resets it to "0" and hides the badge.
     */
    public static String notificationNum = "0";
    /**
     * Built in init and read by the drawer header and the logout call; being static, a later
     * instance replaces it.
     */
    public static GlobalVariables globalVariables;
    DrawerLayout drawerLayout;
    SharedPreferences sharedPreferences;
    public static TextView navName;
    public static ImageView navImage;
    FrameLayout mainFram;
    /**
     * Back-button mode: 1, its initial value, makes onBackPressed ask to exit, and any other value
     * makes it go back to the home fragment instead. Nothing in this class changes it.
     */
    public static int fragmentNum = 1;
    /**
     * Handles to the five tabs in index order, filled by initTabs; tab1 (index 0, home) is the one
     * the drawer and back handling select.
     */
    TabLayout.Tab tab1, tab2, tab3, tab4, tab5;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_client_main;
    }

    @Override
    protected boolean isEnableBack() {
        return false;
    }

    @Override
    protected boolean hideInputeType() {
        return false;
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected void init() {

        globalVariables = new GlobalVariables(this);
        textNotificationNum = findViewById(R.id.text_notification_count);
        linearLayoutNotificationNum = findViewById(R.id.layout_notifications2);
        initNavigationView();
        initTabs();
    }


    /**
     * Public void taking a View, the signature a layout's android:onClick handler needs. It looks
     * the drawer up again rather than relying on initNavigationView having stored it.
     */
    public void btnNavigationView(View view) {
        drawerLayout = findViewById(R.id.drawer_layout);
        drawerLayout.openDrawer(Gravity.START);
    }

    /**
     * Finds the drawer and fills the header with the stored client name and an avatar that Picasso
     * loads and resizes to 300 by 300. It then gives each item a listener that first closes the
     * drawer. Most items start another activity, some passing "client" under a "type" or
     * "userType" extra.
     */
    private void initNavigationView() {

        drawerLayout = findViewById(R.id.drawer_layout);
        navName = findViewById(R.id.text_nav);
        navName.setText(globalVariables.ClientName);
        navImage = findViewById(R.id.imageView_nav);
        Picasso.with(this).load(globalVariables.ClientAvatar).resize(300, 300).into(navImage);
        findViewById(R.id.text_main_nav).setOnClickListener(v -> {
            drawerLayout.closeDrawer(Gravity.START);
            // Shows the home fragment even when tab 0 is already selected (then tab1.select()
            // fires only the empty onTabReselected).
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_frame_layout, new ClientMainFragment()).commit();
            // When another tab was selected, this fires onTabSelected for position 0, which
            // replaces the frame a second time with another new ClientMainFragment.
            tab1.select();

        });
        findViewById(R.id.text_cart_nav).setOnClickListener(v -> {
            drawerLayout.closeDrawer(Gravity.START);
            Intent intent = new Intent(ClientMainActivity.this, ClientCartActivity.class);
            startActivity(intent);

        });
        findViewById(R.id.text_favourite_nav).setOnClickListener(v -> {
            drawerLayout.closeDrawer(Gravity.START);
            Intent intent = new Intent(ClientMainActivity.this, ClientFavouritesActivity.class);
            intent.putExtra("type", "client");
            startActivity(intent);

        });
        // The calculations, orders and consultations screens get "userType", while favourites,
        // work steps, contact and about get "type"; terms and cart get no extra.
        findViewById(R.id.text_bocket).setOnClickListener(v -> {
            drawerLayout.closeDrawer(Gravity.START);
            Intent intent = new Intent(ClientMainActivity.this, CalculationsActivity.class);
            intent.putExtra("userType", "client");
            startActivity(intent);

        });
        findViewById(R.id.text_my_orders).setOnClickListener(v -> {
            drawerLayout.closeDrawer(Gravity.START);
            Intent intent = new Intent(ClientMainActivity.this, ClientOrdersActivity.class);
            intent.putExtra("userType", "client");

            startActivity(intent);

        });
        findViewById(R.id.text_my_consultations).setOnClickListener(v -> {
            drawerLayout.closeDrawer(Gravity.START);
            Intent intent = new Intent(ClientMainActivity.this, MyConsultationActivity.class);
            intent.putExtra("userType", "client");

            startActivity(intent);

        });
        findViewById(R.id.text_work_steps_nav).setOnClickListener(v -> {
            drawerLayout.closeDrawer(Gravity.START);
            Intent intent = new Intent(ClientMainActivity.this, WorkStepsActivity.class);
            intent.putExtra("type", "client");
            startActivity(intent);
        });
        findViewById(R.id.text_contact_us_nav).setOnClickListener(v -> {
            drawerLayout.closeDrawer(Gravity.START);
            Intent intent = new Intent(ClientMainActivity.this, ContactUsActivity.class);
            intent.putExtra("type", "client");
            startActivity(intent);
        });

        findViewById(R.id.text_about_app_nav).setOnClickListener(v -> {
            drawerLayout.closeDrawer(Gravity.START);
            Intent intent = new Intent(ClientMainActivity.this, AboutAppActivity.class);
            intent.putExtra("type", "client");
            startActivity(intent);
        });

        findViewById(R.id.text_share_app_nav).setOnClickListener(v -> {
            drawerLayout.closeDrawer(Gravity.START);

            // Plain-text ACTION_SEND with the app name as subject; the chooser lets the user pick
            // any app that accepts it.
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT,
                    getString(R.string.app_name));
            sharingIntent.putExtra(Intent.EXTRA_TEXT, "\n" + "لقد اتطلعت على هذا التطبيق الرائع و قد اعجبنى بشده لذا وجب عليا ان ارشحه لك \n\n"  + "https://play.google.com/store/apps/details?id=saleh.aait.moqawlat" + " \n\n");
            startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share_app)));

        });
        findViewById(R.id.text_terms_nav).setOnClickListener(v -> {
            drawerLayout.closeDrawer(Gravity.START);
            Intent intent = new Intent(ClientMainActivity.this, TermsAndConditionsActivity.class);
            startActivity(intent);

        });

        findViewById(R.id.text_log_out_nav).setOnClickListener(v -> {
            drawerLayout.closeDrawer(Gravity.START);
            // Builds a confirmation dialog from the shared dialog layout. Its window background is
            // made transparent so only the layout's own views draw, and back or a touch outside
            // dismisses it.
            Dialog dialog = new Dialog(ClientMainActivity.this);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
            CardView card = dialog.findViewById(R.id.card);
            // Opening animation on the card; Yes and No each play the closing animation before
            // cancelling.
            Animation myAnim = AnimationUtils.loadAnimation(ClientMainActivity.this, R.anim.anim_recycler_questions_open_answer);
            card.startAnimation(myAnim);


            final TextView textYes = dialog.findViewById(R.id.text_yes);
            final TextView textNo = dialog.findViewById(R.id.text_no);
            final TextView confirm = dialog.findViewById(R.id.text_confirm);
            final ImageView imageView=dialog.findViewById(R.id.image);
            TextView textView = dialog.findViewById(R.id.text_dialog);

            textView.setText(getResources().getString(R.string.do_you_want_to_log_out));
            confirm.setVisibility(View.VISIBLE);
            confirm.setText(getString(R.string.log_out));
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.arrowright);
            Animation myAnim2 = AnimationUtils.loadAnimation(ClientMainActivity.this, R.anim.anim_shine);
            imageView.startAnimation(myAnim2);

            // Yes sends the logout request asynchronously, with the client's token as a Bearer
            // header plus the device ID. The dialog stays open until a response or failure
            // arrives.
            textYes.setOnClickListener(v1 -> Client.getClient().create(Service.class).logout("Bearer " + globalVariables.ClientToken,
                    globalVariables.ClientDeviceID).enqueue(new Callback<ModelUserData>() {
                @Override
                public void onResponse(Call<ModelUserData> call, Response<ModelUserData> response) {
                    if (response.isSuccessful()) {
                        try {
                            // A null body throws here and lands in the catch, which only prints
                            // the stack trace, so the user sees no message in that case.
                            if (response.body().getKey().equals("success")) {

                                sharedPreferences = getSharedPreferences("myShared", MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                // The login flag is stored as the string "false", not a boolean.
                                // commit writes it synchronously, so it is saved before the login
                                // screen starts.
                                editor.putString("ClientLogin", "false");
                                editor.commit();
                                card.startAnimation(AnimationUtils.loadAnimation(ClientMainActivity.this, R.anim.anim_close_dialog));
                                // The 300 ms delay lets the close animation run before the dialog
                                // is cancelled and the login screen starts.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        dialog.cancel();
                                        Intent intent = new Intent(ClientMainActivity.this, ClientLoginActivity.class);
                                        // NEW_TASK with CLEAR_TASK empties the task, so back from
                                        // the login screen cannot return to this home screen.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                    }
                                }, 300);

                            } else {

                                // The server answered with another key: its own message is shown
                                // and the stored login flag is left as it was.
                                showLongToast(v, response.body().getMsg());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A non-2xx HTTP status here and a transport failure in onFailure both
                        // show the same connection error.
                        showLongToast(v, getResources().getString(R.string.connection_error));
                    }
                }

                @Override
                public void onFailure(Call<ModelUserData> call, Throwable t) {
                    showLongToast(v, getResources().getString(R.string.connection_error));
                }
            }));

            // No only plays the close animation and cancels after the same 300 ms; no request is
            // sent.
            textNo.setOnClickListener(v12 -> {
                card.startAnimation(AnimationUtils.loadAnimation(ClientMainActivity.this, R.anim.anim_close_dialog));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.cancel();
                    }
                }, 300);

            });
        });
    }

    /**
     * Builds five tabs in fixed order: 0 home, 1 profile, 2 projects, 3 calculations, 4 send order
     * offer. These positions must match the checks in onTabSelected.
     */
    private void initTabs() {

        mainFram = findViewById(R.id.main_frame_layout);
        TabLayout tabLayout = findViewById(R.id.tab_layout_main);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // Scrollable mode with fill gravity; text is white when unselected and colorPrimary when
        // selected.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setTabTextColors(getResources().getColor(R.color.white), getResources().getColor(R.color.colorPrimary));
        // The indicator height is given in pixels, not dp, so it is 2 px on every screen density.
        tabLayout.setSelectedTabIndicatorHeight(2);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorPrimary));
        TabLayout.Tab tMain = tabLayout.newTab();
        tMain.setText(getResources().getString(R.string.main));
        TabLayout.Tab tProfile = tabLayout.newTab();
        tProfile.setText(getResources().getString(R.string.profile));
        TabLayout.Tab tProjects = tabLayout.newTab();
        tProjects.setText(getResources().getString(R.string.projects));
        TabLayout.Tab tCalculations = tabLayout.newTab();
        tCalculations.setText(getResources().getString(R.string.calculations));
        TabLayout.Tab tOpenOrder = tabLayout.newTab();
        tOpenOrder.setText(getResources().getString(R.string.send_order_offer));
        // Passing true selects home here, before any listener is registered, so that selection
        // loads no fragment.
        tabLayout.addTab(tMain, 0, true);
        tabLayout.addTab(tProfile, 1);
        tabLayout.addTab(tProjects, 2);
        tabLayout.addTab(tCalculations, 3);
        tabLayout.addTab(tOpenOrder, 4);

        tab1 = tabLayout.getTabAt(0);
        tab2 = tabLayout.getTabAt(1);
        tab3 = tabLayout.getTabAt(2);
        tab4 = tabLayout.getTabAt(3);
        tab5 = tabLayout.getTabAt(4);

        // Hence the home fragment is placed by hand. tab1.select() on the already selected tab
        // then changes nothing, since no listener exists yet.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_frame_layout, new ClientMainFragment()).commit();
        tab1.select();
        // Registered last so the setup selections do not trigger it; from here each change of tab
        // runs onTabSelected.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {


            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Every selection creates a new fragment and replaces the frame, so a tab's
                // earlier fragment state is not kept. Example: tapping profile (1) and then home
                // (0) builds a new ClientMainFragment.
                if (tab.getPosition() == 0) {

                    getSupportFragmentManager().beginTransaction().replace(R.id.main_frame_layout, new ClientMainFragment()).commit();
                }

                if (tab.getPosition() == 1) {

                    getSupportFragmentManager().beginTransaction().replace(R.id.main_frame_layout, new ClientProfileFragment()).commit();

                }
                if (tab.getPosition() == 2) {

                    getSupportFragmentManager().beginTransaction().replace(R.id.main_frame_layout, new ClientProjectsFragment()).commit();

                }
                if (tab.getPosition() == 3) {

                    getSupportFragmentManager().beginTransaction().replace(R.id.main_frame_layout, new ClientCaculationsFragment()).commit();
                }
                if (tab.getPosition() == 4) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.main_frame_layout, new ClientMakeOpenOrderFragment()).commit();
                }

            }


            // Unselecting and reselecting do nothing, so tapping the current tab does not reload
            // it.
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * startActivity returns at once, so the reset below still runs in this activity before the
     * notifications screen covers it.
     */
    public void btnNotifications(View view) {
        startActivity(new Intent(ClientMainActivity.this, ClientNotificationsActivity.class));
        // The counter and the badge are cleared once the notifications screen is started.
        notificationNum = "0";
        // Both the container and the count text are hidden, and nothing in this class makes them
        // visible again.
        linearLayoutNotificationNum.setVisibility(View.GONE);
        textNotificationNum.setVisibility(View.GONE);

    }

    public void btnGotoQuestions(View view) {
        Intent intent = new Intent(ClientMainActivity.this, QueriesActivity.class);
        intent.putExtra("type", "client");

        startActivity(intent);
    }

    /**
     * super.onBackPressed is never called, so back alone never closes this screen. In the default
     * mode the only way out through back is Yes in the dialog below.
     */
    @Override
    public void onBackPressed() {
        if (fragmentNum == 1) {
            // Same dialog layout as logout, but with the exit text and no image resource set, so
            // the image shows whatever the layout gives it.
            Dialog dialog = new Dialog(ClientMainActivity.this);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
            CardView card = dialog.findViewById(R.id.card);
            Animation myAnim = AnimationUtils.loadAnimation(ClientMainActivity.this, R.anim.anim_recycler_questions_open_answer);
            card.startAnimation(myAnim);


            final TextView textYes = dialog.findViewById(R.id.text_yes);
            final TextView textNo = dialog.findViewById(R.id.text_no);
            final TextView confirm = dialog.findViewById(R.id.text_confirm);
            final ImageView imageView=dialog.findViewById(R.id.image);
            TextView textView = dialog.findViewById(R.id.text_dialog);

            textView.setText(getResources().getString(R.string.do_you_want_to_exit));
            confirm.setVisibility(View.VISIBLE);
            confirm.setText(getString(R.string.exit_app));
            imageView.setVisibility(View.VISIBLE);
            Animation myAnim2 = AnimationUtils.loadAnimation(ClientMainActivity.this, R.anim.anim_shine);
            imageView.startAnimation(myAnim2);

            textYes.setOnClickListener(v -> {
                card.startAnimation(AnimationUtils.loadAnimation(ClientMainActivity.this, R.anim.anim_close_dialog));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.cancel();
                        // finish runs 300 ms after Yes, once the close animation has had time to
                        // play, and ends only this activity.
                        ClientMainActivity.this.finish();

                    }
                }, 300);
            });

            textNo.setOnClickListener(v -> {
                card.startAnimation(AnimationUtils.loadAnimation(ClientMainActivity.this, R.anim.anim_close_dialog));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.cancel();
                    }
                }, 300);

            });

        } else {
            // Same target as the drawer's main item: ClientMainFragment, then tab 0 is selected.
            getSupportFragmentManager().beginTransaction().replace(R.id.main_frame_layout, new ClientMainFragment()).commit();
            tab1.select();

        }

    }
}
