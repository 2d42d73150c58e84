/*
 * Sets up every screen in one fixed order inside onCreate: window options chosen by isFullScreen()
 * and hideInputeType(), then the content layout, then the up arrow when isEnableBack() is true,
 * and last the subclass init(). The up arrow is routed to onBackPressed(), and showLongToast shows
 * a long Snackbar anchored on the given view.
 */
package saleh.aait.moqawlat.base;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;

/**
 * Base of the app's screens: applies the window options, sets getLayoutResource() as the content
 * and then calls init().
 */
public abstract class ParentActivity extends AppCompatActivity {

    protected abstract int getLayoutResource();

    protected abstract boolean isFullScreen();

    protected abstract boolean isEnableBack();

    protected abstract boolean hideInputeType();

    protected abstract void init();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFullScreen()) {
            // Window flags are set before setContentView so the first layout pass already runs
            // full screen.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (hideInputeType()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        setContentView(getLayoutResource());
        // getSupportActionBar() returns null for themes without an action bar, so the up arrow is
        // only enabled when one exists.
        if (isEnableBack() && getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // init() runs last so subclasses can look up views in the layout that was just set.
        init();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the id of the up arrow; returning true consumes the event so the
        // superclass never handles it.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void showLongToast(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }
}
