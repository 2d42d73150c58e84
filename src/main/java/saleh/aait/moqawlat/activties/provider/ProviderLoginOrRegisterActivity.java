/*
 * Reuses the client's login-or-register screen for providers by overriding its four hooks. The
 * signed-in check reads the provider flag, and the main, login and register targets are the
 * provider screens.
 */
package saleh.aait.moqawlat.activties.provider;

import saleh.aait.moqawlat.GlobalVariables;
import saleh.aait.moqawlat.activties.client.ClientLoginOrRegisterActivity;

/**
 * The provider's choice between login and register, as the client's.
 */
public class ProviderLoginOrRegisterActivity extends ClientLoginOrRegisterActivity {
    @Override
    protected boolean signedIn() {
        // Same exact match on "true" as the client check, but on the provider field.
        return new GlobalVariables(this).providerLogin.equals("true");
    }

    @Override
    protected Class<?> mainScreen() {
        return ProviderMainActivity.class;
    }

    @Override
    protected Class<?> loginScreen() {
        return ProviderLoginActivity.class;
    }

    @Override
    protected Class<?> registerScreen() {
        return ProviderRegisterActivity.class;
    }
}
