/*
 * Shows a confirmation screen whose text comes from the starting activity in the "text" extra, and
 * closes itself from its close button.
 */
package saleh.aait.moqawlat.activties;

import android.view.View;
import android.widget.TextView;

import saleh.aait.moqawlat.R;
import saleh.aait.moqawlat.base.ParentActivity;

/**
 * The done screen: shows the "text" it is given (the server's message) and closes back.
 */
public class DonSuccessfullyActivity extends ParentActivity {
    @Override
    protected int getLayoutResource() {
        return R.layout.activity_don_successfully;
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
    protected boolean hideInputeType() {
        return false;
    }

    /**
     * A missing "text" extra yields null, which TextView displays as empty text.
     */
    @Override
    protected void init() {
        ((TextView) findViewById(R.id.text)).setText(getIntent().getStringExtra("text"));
    }

    public void btnclose(View view) {
        finish();
    }
}
