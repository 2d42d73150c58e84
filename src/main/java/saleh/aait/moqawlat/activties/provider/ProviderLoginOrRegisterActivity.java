package saleh.aait.moqawlat.activties.provider;

import android.content.Intent;
import android.view.View;

import saleh.aait.moqawlat.GlobalVariables;
import saleh.aait.moqawlat.R;
import saleh.aait.moqawlat.base.ParentActivity;

/**
 * The provider's choice between login and register. A signed-in provider goes straight to the main screen.
 */
public class ProviderLoginOrRegisterActivity extends ParentActivity {
    @Override
    protected int getLayoutResource() {
        return R.layout.activity_login_or_register;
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
        if (new GlobalVariables(this).providerLogin.equals("true")) {
            Intent intent = new Intent(this, ProviderMainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    public void goToLogin(View view) {
        startActivity(new Intent(this, ProviderLoginActivity.class));
    }

    public void goToRegister(View view) {
        startActivity(new Intent(this, ProviderRegisterActivity.class));
    }
}
