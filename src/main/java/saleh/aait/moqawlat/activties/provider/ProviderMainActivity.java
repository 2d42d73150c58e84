/*
 * Hosts the service provider's home screen: a side drawer of shortcuts, a scrollable strip of
 * seven tabs that swap fragments into one frame, and confirmation dialogs for logging out and
 * leaving. init wires everything in order: it loads the stored preferences and the provider's
 * session data first, then fills the drawer header and click handlers from that data, then builds
 * the tabs and shows the main fragment. The tab fields, the shared preferences and the static
 * fragmentNum flag tie the drawer, the tab listener and back handling together. Logging out calls
 * the server, marks the provider as logged out locally, and restarts at the login screen.
 */
package saleh.aait.moqawlat.activties.provider;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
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
import saleh.aait.moqawlat.activties.QueriesActivity;
import saleh.aait.moqawlat.activties.TermsAndConditionsActivity;
import saleh.aait.moqawlat.activties.WorkStepsActivity;
import saleh.aait.moqawlat.base.ParentActivity;
import saleh.aait.moqawlat.fragments.ProviderCaculationsFragment;
import saleh.aait.moqawlat.fragments.ProviderChatsFragment;
import saleh.aait.moqawlat.fragments.ProviderCommentsFragment;
import saleh.aait.moqawlat.fragments.ProviderMainFragment;
import saleh.aait.moqawlat.fragments.ProviderOpenOrdersFragment;
import saleh.aait.moqawlat.fragments.ProviderOrdersFragment;
import saleh.aait.moqawlat.fragments.ProviderProfileFragment;
import saleh.aait.moqawlat.models.ModelUserData;

public class ProviderMainActivity extends ParentActivity {
    /**
     * Hold the seven tabs at positions 0 to 6; tab1 is selected by the drawer's main entry and by
     * back handling to return to the main fragment, so they must be set by initTabs before either
     * can run.
     */
    TabLayout.Tab tab1, tab2, tab3, tab4, tab5, tab6, tab7;
    FrameLayout mainFrame;
    /**
     * These views are static, so they stay reachable through the class itself, not just this
     * instance; they are assigned in init and initNavigationView.
     */
    public static ImageView navImage;
    public static TextView navName, textNotificationNum;
    public static LinearLayout linearLayoutNotificationNum;
    DrawerLayout drawerLayout;
    GlobalVariables globalVariables;
    SharedPreferences sharedPreferences;
    /**
     * Starts at 1; onBackPressed treats 1 as "on the main screen" and asks to exit, while any
     * other value sends the user back to the main fragment instead.
     */
    public static int fragmentNum = 1;
    @Override
    protected int getLayoutResource() {
        return R.layout.activity_provider_main;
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
    protected boolean isEnableBack() {
        return false;
    }

    @Override
    protected void init() {

        // The logout handler later writes the providerLogin flag into this same private
        // preferences file.
        sharedPreferences = getSharedPreferences("myShared", MODE_PRIVATE);

        globalVariables = new GlobalVariables(this);

        textNotificationNum = findViewById(R.id.text_notification_count);
        linearLayoutNotificationNum = findViewById(R.id.layout_notifications2);
        initNavigationView();
        initTabs();
    }

    /**
     * Takes a View so it fits a click-handler signature; it looks up the drawer again before
     * opening it from the start edge.
     */
    public void btnNavigationView(View view) {
        drawerLayout = findViewById(R.id.drawer_layout);
        drawerLayout.openDrawer(Gravity.START);
    }

    private void initNavigationView() {
        drawerLayout = findViewById(R.id.drawer_layout);
        navName = findViewById(R.id.text_nav);
        navName.setText(globalVariables.providerName);

        navImage = findViewById(R.id.imageView_nav);
        // The avatar is scaled to 300 by 300 pixels before it is placed in the header image.
        Picasso.with(this).load(globalVariables.providerAvatar).resize(300, 300).into(navImage);

        // Shows the main fragment directly, then selects tab1; if tab1 was not already selected,
        // the tab listener also runs for position 0 and replaces the frame again, and if it was,
        // onTabReselected does nothing.
        findViewById(R.id.text_main_nav).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.closeDrawer(Gravity.START);
                getSupportFragmentManager().beginTransaction().replace(R.id.main_frame_layout, new ProviderMainFragment()).commit();
                tab1.select();
            }
        });

        // Each drawer entry closes the drawer first, then opens its screen; most pass "provider"
        // under the key "type".
        findViewById(R.id.text_products_management).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.closeDrawer(Gravity.START);
                Intent intent = new Intent(ProviderMainActivity.this, ProductsManagementActivity.class);
                intent.putExtra("type", "provider");
                startActivity(intent);

            }
        });


        // This screen receives the provider marker under the key "userType" rather than "type".
        findViewById(R.id.text_bocket).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.closeDrawer(Gravity.START);
                Intent intent = new Intent(ProviderMainActivity.this, CalculationsActivity.class);
                intent.putExtra("userType", "provider");
                startActivity(intent);
            }
        });

        findViewById(R.id.text_work_steps_nav).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.closeDrawer(Gravity.START);
                Intent intent = new Intent(ProviderMainActivity.this, WorkStepsActivity.class);
                intent.putExtra("type", "provider");
                startActivity(intent);
            }
        });


        findViewById(R.id.text_contact_us_nav).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.closeDrawer(Gravity.START);
                Intent intent = new Intent(ProviderMainActivity.this, ContactUsActivity.class);
                intent.putExtra("type", "provider");
                startActivity(intent);
            }
        });

        findViewById(R.id.text_about_app_nav).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.closeDrawer(Gravity.START);
                Intent intent = new Intent(ProviderMainActivity.this, AboutAppActivity.class);
                intent.putExtra("type", "provider");
                startActivity(intent);
            }
        });

        // Builds a plain-text ACTION_SEND with the app name as subject and a fixed message with a
        // store link as body, and wraps it in a chooser so the user picks the target app.
        findViewById(R.id.text_share_app_nav).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.closeDrawer(Gravity.START);
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareSubject = getString(R.string.app_name);
                String shareBody = "\nلقد اتطلعت على هذا التطبيق الرائع و قد اعجبنى بشده لذا وجب عليا ان ارشحه لك \n\n" +
                        "https://play.google.com/store/apps/details?id=saleh.aait.moqawlat" +
                        " \n\n";

                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share_app)));
            }
        });

        // Opens the terms screen with no extras.
        findViewById(R.id.text_terms_nav).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.closeDrawer(Gravity.START);
                Intent intent = new Intent(ProviderMainActivity.this, TermsAndConditionsActivity.class);
                startActivity(intent);
            }
        });

        // Logout shows the shared dialog layout with logout text; nothing changes until the user
        // taps yes, and tapping outside or pressing back just dismisses it.
        findViewById(R.id.text_log_out_nav).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.closeDrawer(Gravity.START);
                final Dialog dialog = new Dialog(ProviderMainActivity.this);
                // Contains the dialog background
                dialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));
                // Setting dialogview
                dialog.setContentView(R.layout.dialog);
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);

                dialog.show();
                final CardView card = dialog.findViewById(R.id.card);
                // The card animates in on opening; the yes and no paths later play the close
                // animation on the same card.
                card.startAnimation(AnimationUtils.loadAnimation(ProviderMainActivity.this, R.anim.anim_recycler_questions_open_answer));

                final TextView textYes = dialog.findViewById(R.id.text_yes);
                final TextView textNo = dialog.findViewById(R.id.text_no);
                final TextView textAction = dialog.findViewById(R.id.text_action);
                final ImageView imageAction = dialog.findViewById(R.id.image);
                TextView textDialog = dialog.findViewById(R.id.text_dialog);
                textDialog.setText(getResources().getString(R.string.do_you_want_to_log_out));
                textAction.setVisibility(View.VISIBLE);
                textAction.setText(getString(R.string.log_out));

                imageAction.setVisibility(View.VISIBLE);
                imageAction.setImageResource(R.drawable.arrowright);
                imageAction.startAnimation(AnimationUtils.loadAnimation(ProviderMainActivity.this, R.anim.anim_shine));

                textYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View yesView) {
                        // Sends the provider's token as a Bearer header together with the device
                        // ID; the response arrives asynchronously through the callback below.
                        Service service = Client.getClient().create(Service.class);
                        Call<ModelUserData> call = service.logout("Bearer " + globalVariables.providerToken,
                                globalVariables.providerDeviceID);
                        call.enqueue(new Callback<ModelUserData>() {
                            @Override
                            public void onResponse(Call<ModelUserData> call, Response<ModelUserData> response) {

                                // Three outcomes: an HTTP error or a network failure shows the
                                // connection-error toast, and a success response whose key is not
                                // "success" shows the server's own message.
                                if (response.isSuccessful()) {

                                    try {

                                        // A null body or null key throws here and is caught below,
                                        // so that case only prints a stack trace and leaves the
                                        // dialog open.
                                        if (response.body().getKey().equals("success")) {
                                            SharedPreferences.Editor editor = sharedPreferences.edit();
                                            // Stored as the string "false", not a boolean; commit
                                            // writes it synchronously before the screen changes.
                                            editor.putString("providerLogin", "false");
                                            editor.commit();
                                            card.startAnimation(AnimationUtils.loadAnimation(ProviderMainActivity.this, R.anim.anim_close_dialog));
                                            // The 300 ms delay gives the close animation time to
                                            // run before the dialog is cancelled and the login
                                            // screen starts.
                                            Handler handler = new Handler();
                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    dialog.cancel();
                                                    Intent intent = new Intent(ProviderMainActivity.this, ProviderLoginActivity.class);
                                                    // CLEAR_TASK with NEW_TASK removes this activity and
                                                    // the rest of the task, so back from the login
                                                    // screen cannot return to the logged-in screens.
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                                                            Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    startActivity(intent);
                                                }
                                            }, 300);

                                        } else
                                            showLongToast(view, response.body().getMsg());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                } else
                                    showLongToast(view, getResources().getString(R.string.connection_error));
                            }

                            @Override
                            public void onFailure(Call<ModelUserData> call, Throwable t) {
                                // A failure to reach the server shows the same toast as an HTTP
                                // error.
                                showLongToast(view, getResources().getString(R.string.connection_error));
                            }
                        });
                    }
                });

                // No only animates the card closed and cancels after 300 ms; no request is sent.
                textNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        card.startAnimation(AnimationUtils.loadAnimation(ProviderMainActivity.this, R.anim.anim_close_dialog));
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dialog.cancel();
                            }
                        }, 300);

                    }
                });

            }
        });
    }

    /**
     * Builds seven fixed tabs and maps each position to one fragment in main_frame_layout; the
     * mapping in the listener must stay in step with the order tabs are added.
     */
    private void initTabs() {
        mainFrame = findViewById(R.id.main_frame_layout);
        TabLayout tabLayout = findViewById(R.id.tab_layout_main);
        // Scrollable mode lets all seven labels fit without squeezing when the screen is narrow.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setTabTextColors(getResources().getColor(R.color.white), getResources().getColor(R.color.colorPrimary));
        tabLayout.setSelectedTabIndicatorHeight(2);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorPrimary));
        tab1 = tabLayout.newTab();
        tab1.setText(getResources().getString(R.string.main));
        tab2 = tabLayout.newTab();
        tab2.setText(getResources().getString(R.string.open_orders));
        tab3 = tabLayout.newTab();
        tab3.setText(getResources().getString(R.string.profile));
        tab4 = tabLayout.newTab();
        tab4.setText(getResources().getString(R.string.orders));
        tab5 = tabLayout.newTab();
        tab5.setText(getResources().getString(R.string.calculations));
        tab6 = tabLayout.newTab();
        tab6.setText(getResources().getString(R.string.chats));
        tab7 = tabLayout.newTab();
        tab7.setText(getResources().getString(R.string.comments));

        // Passing true selects tab1 as it is added, before any listener exists, so that first
        // selection loads no fragment.
        tabLayout.addTab(tab1, 0, true);
        tabLayout.addTab(tab2, 1);
        tabLayout.addTab(tab3, 2);
        tabLayout.addTab(tab4, 3);
        tabLayout.addTab(tab5, 4);
        tabLayout.addTab(tab6, 5);
        tabLayout.addTab(tab7, 6);

        // Refresh the fields from the layout by position, so tab1 to tab7 match positions 0 to 6.
        tab1 = tabLayout.getTabAt(0);
        tab2 = tabLayout.getTabAt(1);
        tab3 = tabLayout.getTabAt(2);
        tab4 = tabLayout.getTabAt(3);
        tab5 = tabLayout.getTabAt(4);
        tab6 = tabLayout.getTabAt(5);
        tab7 = tabLayout.getTabAt(6);

        // Because the listener is not attached yet, the main fragment has to be shown explicitly
        // here; tab1.select() also fires no callback, since no listener exists yet and the tab is
        // already selected.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_frame_layout, new ProviderMainFragment()).commit();
        tab1.select();

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {


                // Each position swaps in a fresh fragment instance; the checks are exclusive, so
                // exactly one replace runs per selection, for example position 4 loads the
                // calculations fragment.
                if (tab.getPosition() == 0) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.main_frame_layout, new ProviderMainFragment()).commit();

                }
                if (tab.getPosition() == 1) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.main_frame_layout, new ProviderOpenOrdersFragment()).commit();
                }
                if (tab.getPosition() == 2) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.main_frame_layout, new ProviderProfileFragment()).commit();

                }
                if (tab.getPosition() == 3) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.main_frame_layout, new ProviderOrdersFragment()).commit();

                }
                if (tab.getPosition() == 4) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.main_frame_layout, new ProviderCaculationsFragment()).commit();

                }
                if (tab.getPosition() == 5) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.main_frame_layout, new ProviderChatsFragment()).commit();
                }
                if (tab.getPosition() == 6) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.main_frame_layout, new ProviderCommentsFragment()).commit();
                }
            }

            // Leaving or tapping the current tab again does nothing, so reselecting a tab does not
            // reload its fragment.
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

         @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Opening notifications also hides the unread badge and its count at once, without waiting for
     * the notifications screen.
     */
    public void btnNotifications(View view) {
        startActivity(new Intent(this, ProviderNotificationsActivity.class));
        linearLayoutNotificationNum.setVisibility(View.GONE);
        textNotificationNum.setVisibility(View.GONE);
    }

    /**
     * Opens the queries screen marked with "provider" under "type".
     */
    public void btnGotoQuestions(View view) {
        Intent intent = new Intent(ProviderMainActivity.this, QueriesActivity.class);
        intent.putExtra("type", "provider");
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // With fragmentNum at 1, back asks for confirmation before closing; the dialog reuses the
        // logout layout with exit text.
        if (fragmentNum == 1) {
            final Dialog dialog = new Dialog(ProviderMainActivity.this);
            // Contains the dialog background
            dialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            // Setting dialogview
            dialog.setContentView(R.layout.dialog);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);

            dialog.show();
            final CardView card = dialog.findViewById(R.id.card);
            card.startAnimation(AnimationUtils.loadAnimation(ProviderMainActivity.this, R.anim.anim_recycler_questions_open_answer));

            final TextView textYes = dialog.findViewById(R.id.text_yes);
            final TextView textNo = dialog.findViewById(R.id.text_no);
            final TextView textAction = dialog.findViewById(R.id.text_action);
            final ImageView imageAction = dialog.findViewById(R.id.image);
            TextView textDialog = dialog.findViewById(R.id.text_dialog);
            textDialog.setText(getResources().getString(R.string.do_you_want_to_exit));
            textAction.setVisibility(View.VISIBLE);
            textAction.setText(getString(R.string.exit_app));

            imageAction.setVisibility(View.VISIBLE);
            // Unlike the logout dialog, no image resource is set here, so the image keeps whatever
            // the layout defines.
            imageAction.startAnimation(AnimationUtils.loadAnimation(ProviderMainActivity.this, R.anim.anim_shine));

            // Yes animates the card closed, waits 300 ms, then cancels the dialog and finishes
            // this activity.
            textYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    card.startAnimation(AnimationUtils.loadAnimation(ProviderMainActivity.this, R.anim.anim_close_dialog));
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.cancel();
                            finish();

                        }
                    }, 300);
                }
            });


            // No only closes the dialog after its animation and keeps the user on this screen.
            textNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    card.startAnimation(AnimationUtils.loadAnimation(ProviderMainActivity.this, R.anim.anim_close_dialog));
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.cancel();

                        }
                    }, 300);
                }
            });

        } else {
            // Any other fragmentNum value returns to the main fragment and highlights tab1 instead
            // of leaving.
            getSupportFragmentManager().beginTransaction().replace(R.id.main_frame_layout, new ProviderMainFragment()).commit();
            tab1.select();
        }
    }
}
