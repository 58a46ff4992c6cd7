package unnamed;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.swing.JFrame;

/**
 * Standard JAAS callback handler to pop-up a dialog and read the password from
 * the user.
 */
public final class PasswordCallbackHandler implements CallbackHandler {
    /**
     * This stays null because the constructor ignores its parent argument, so the dialogs have no
     * owner.
     */
    private JFrame parentFrame = null;
    private String keyStoreName = null;

    /**
     * Create a new password callback handler for a key store.
     *
     * @param parent the parent frame, currently not used
     * @param ksName the key store name
     */
    public PasswordCallbackHandler(JFrame parent, String ksName) {
        keyStoreName = ksName;
    }

    /**
     * Pop up a password dialog and read the password in it.
     *
     * @param callbacks the callback to fill in
     * @throws UnsupportedCallbackException when the @link{javax.security.auth.callback.Callback}
     *                    is not supported
     */
    @Override
	public final void handle(Callback[] callbacks) throws UnsupportedCallbackException {
        // Every callback must be a PasswordCallback. Any other type throws, and callbacks handled
        // before it keep their passwords.
        for (int i = 0; i < callbacks.length; i++) {
            if (callbacks[i] instanceof PasswordCallback) {
                PasswordCallback passwordCallback = (PasswordCallback) callbacks[i];
                String ksTitle = Messages.format("digiSigner.dialog.password.keyStore.title", "'" + keyStoreName + "'");
                String ksMessage = Messages.format("digiSigner.dialog.password.enterKeyStorePassword.msg", keyStoreName);
                PasswordDialog passwordDialog = new PasswordDialog(parentFrame, ksTitle, ksMessage);
                passwordDialog.setVisible(true);
                if (passwordDialog.isCancelled()) {
                	// TokenKeyStore.loadStore catches this and fails without asking again.
                	throw new PasswordCanceledException("Password input for key store " + keyStoreName + " was canceled");
                } else {
	                String passwd = passwordDialog.getPassword();
	                // A null password leaves the callback's password unset rather than empty.
	                if (passwd != null) {
	                    passwordCallback.setPassword(passwd.toCharArray());
	                }
                }
            } else {
                throw new UnsupportedCallbackException(callbacks[i], "Unrecognized Callback");
            }
        }
    }
}
