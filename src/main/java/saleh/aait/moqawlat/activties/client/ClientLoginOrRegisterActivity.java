/*
 * Sends a user who is already signed in straight to the role's main screen in a cleared task.
 * Otherwise it stays and offers buttons to the login and register screens. signedIn(),
 * mainScreen(), loginScreen() and registerScreen() are the hooks a subclass overrides so the same
 * screen serves another role.
 */
package saleh.aait.moqawlat.activties.client;

import android.content.Intent;
import android.view.View;

import saleh.aait.moqawlat.GlobalVariables;
import saleh.aait.moqawlat.R;
import saleh.aait.moqawlat.base.ParentActivity;

/**
 * The client's choice between login and register. A signed-in client goes straight to the main screen.
 * ProviderLoginOrRegisterActivity does the same for the provider.
 */
public class ClientLoginOrRegisterActivity extends ParentActivity {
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
        // The check runs in init(), so it repeats each time this activity is created. Because the
        // redirect clears the task, Back from the main screen does not come back here.
        if (signedIn()) {
            Intent intent = new Intent(this, mainScreen());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    public void goToLogin(View view) {
        startActivity(new Intent(this, loginScreen()));
    }

    public void goToRegister(View view) {
        startActivity(new Intent(this, registerScreen()));
    }

    protected boolean signedIn() {
        // Only the exact string "true" counts as signed in; any other stored value leaves the user
        // on this screen.
        return new GlobalVariables(this).ClientLogin.equals("true");
    }

    protected Class<?> mainScreen() {
        return ClientMainActivity.class;
    }

    protected Class<?> loginScreen() {
        return ClientLoginActivity.class;
    }

    protected Class<?> registerScreen() {
        return ClientRegisterActivity.class;
    }
}
