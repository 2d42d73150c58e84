package saleh.aait.moqawlat.activties.provider;

import saleh.aait.moqawlat.activties.client.ClientLoginActivity;

/**
 * The provider signs in as the client does, into the provider's "myShared" keys and main screen.
 */
public class ProviderLoginActivity extends ClientLoginActivity {
    @Override
    protected String role() {
        return "provider";
    }

    @Override
    protected Class<?> mainScreen() {
        return ProviderMainActivity.class;
    }

    @Override
    protected Class<?> registerScreen() {
        return ProviderRegisterActivity.class;
    }
}
