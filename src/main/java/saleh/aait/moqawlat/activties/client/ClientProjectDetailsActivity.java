/*
 * Hosts four tabs for one project: information, orders, calculations and chats. Each tab selection
 * swaps a new fragment into the frame. The project id from the intent is kept in the static
 * proJectID, so it is reachable without a reference to this instance. On every resume the
 * notification badge mirrors ClientMainActivity.notificationNum. Opening the notifications screen
 * resets that count to "0".
 */
package saleh.aait.moqawlat.activties.client;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import saleh.aait.moqawlat.GlobalVariables;
import saleh.aait.moqawlat.R;
import saleh.aait.moqawlat.base.ParentActivity;
import saleh.aait.moqawlat.fragments.ClientProjectCalculationsFragment;
import saleh.aait.moqawlat.fragments.ClientProjectChatsFragment;
import saleh.aait.moqawlat.fragments.ClientProjectDetailsFragment;
import saleh.aait.moqawlat.fragments.ClientProjectOrdersFragment;

public class ClientProjectDetailsActivity extends ParentActivity {

    /**
     * Static, so each new instance overwrites it in init and the most recently opened project's id
     * is the one held.
     */
    public static String proJectID;
    public static GlobalVariables globalVariables;
    FrameLayout mainFrame;
    TabLayout.Tab tab1, tab2, tab3, tab4;
    TextView textNotificationNum;
    LinearLayout linearLayoutNotificationNum;
    @Override
    protected int getLayoutResource() {
        return R.layout.activity_client_project_details;
    }

    @Override
    protected boolean isEnableBack() {
        return false;
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected boolean hideInputeType() {
        return false;
    }

    @Override
    protected void init() {
        // Set before initTabs so the id is already in place when the first fragment is created.
        proJectID = getIntent().getStringExtra("id");
        initTabs();
    }

    @Override
    protected void onResume() {
        // Runs before super.onResume on the first display and on every return, so the badge picks
        // up changes made elsewhere.
        Notifications();
        super.onResume();
    }

    private void initTabs() {
        mainFrame = findViewById(R.id.frame_layout);
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setTabTextColors(getResources().getColor(R.color.white), getResources().getColor(R.color.colorPrimary));
        tabLayout.setSelectedTabIndicatorHeight(3);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorPrimary));
        TabLayout.Tab informatins = tabLayout.newTab();
        informatins.setText(getResources().getString(R.string.informations));
        TabLayout.Tab orders = tabLayout.newTab();
        orders.setText(getResources().getString(R.string.orders));
        TabLayout.Tab calculations = tabLayout.newTab();
        calculations.setText(getResources().getString(R.string.calculations));
        TabLayout.Tab chats = tabLayout.newTab();
        chats.setText(getResources().getString(R.string.chats));
        // The third argument selects the information tab as it is added.
        tabLayout.addTab(informatins, 0, true);
        tabLayout.addTab(orders, 1);
        tabLayout.addTab(calculations, 2);
        tabLayout.addTab(chats, 3);

        tab1 = tabLayout.getTabAt(0);
        tab2 = tabLayout.getTabAt(1);
        tab3 = tabLayout.getTabAt(2);
        tab4 = tabLayout.getTabAt(3);
        // The first fragment is committed directly because the selection listener is attached only
        // afterwards, so selecting tab1 here does not trigger it.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, new ClientProjectDetailsFragment()).commit();
        tab1.select();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Each selection builds a new fragment and replace discards the previous one;
                // reselecting a tab does nothing, as onTabReselected is empty.
                if (tab.getPosition() == 0) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, new ClientProjectDetailsFragment()).commit();
                }
                if (tab.getPosition() == 1) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, new ClientProjectOrdersFragment()).commit();
                }
                if (tab.getPosition() == 2) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, new ClientProjectCalculationsFragment()).commit();
                }
                if (tab.getPosition() == 3) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, new ClientProjectChatsFragment()).commit();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Looks up the badge views on each call and reads the shared count string; exactly "0" hides
     * the badge, and any other value is shown as it stands.
     */
    private void Notifications() {
        textNotificationNum = findViewById(R.id.text_notification_count);
        linearLayoutNotificationNum = findViewById(R.id.layout_notifications2);
        if (ClientMainActivity.notificationNum.equals("0")) {
            textNotificationNum.setVisibility(View.GONE);
            linearLayoutNotificationNum.setVisibility(View.GONE);
        } else {
            textNotificationNum.setVisibility(View.VISIBLE);
            linearLayoutNotificationNum.setVisibility(View.VISIBLE);
            textNotificationNum.setText(ClientMainActivity.notificationNum);
        }
    }


    /**
     * The count is reset after starting the notifications screen, and ClientMainActivity's static
     * badge is hidden too; when this screen resumes, Notifications sees "0" and hides its own
     * badge.
     */
    public void btnNotifications(View view) {
        startActivity(new Intent(ClientProjectDetailsActivity.this, ClientNotificationsActivity.class));
        ClientMainActivity.notificationNum = "0";
        ClientMainActivity.linearLayoutNotificationNum.setVisibility(View.GONE);
    }

    public void btnclose(View view) {
        finish();
    }
}
