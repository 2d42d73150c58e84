/*
 * First screen after the splash: it animates the logo and two role labels, and opens the client or
 * provider login-or-register screen. The two go methods take a View, so they can be bound as click
 * handlers from the layout. This activity stays on the stack, so Back from either login screen
 * returns here.
 */
package saleh.aait.moqawlat.activties;

import android.content.Intent;
import android.view.View;
import android.view.animation.AnimationUtils;

import saleh.aait.moqawlat.R;
import saleh.aait.moqawlat.activties.client.ClientLoginOrRegisterActivity;
import saleh.aait.moqawlat.activties.provider.ProviderLoginOrRegisterActivity;
import saleh.aait.moqawlat.base.ParentActivity;

public class SelectTypeActivity extends ParentActivity {
    @Override
    protected int getLayoutResource() {
        return R.layout.activity_select_type;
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

    @Override
    protected void init() {
        // Each view gets its own freshly loaded animation; the two labels use the same slow open
        // animation, so they appear together.
        findViewById(R.id.image)
                .startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_shine_slow));

        findViewById(R.id.text_client)
                .startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_open_dialog_slow));
        findViewById(R.id.text_provider)
                .startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_open_dialog_slow));
    }

    /**
     * Launches without finishing, so the user can come back and choose the other role.
     */
    public void goToProvider(View view) {
        Intent intent = new Intent(this, ProviderLoginOrRegisterActivity.class);
        startActivity(intent);
    }

    public void goToClient(View view) {
        Intent intent = new Intent(this, ClientLoginOrRegisterActivity.class);
        startActivity(intent);
    }
}
