/*
 * Login screen with three checkable tab buttons: login, register and guest. selectMode checks
 * exactly one of them and shows the credential fields for login and register only. submit reads
 * which tab is checked, validates the input and calls game.connect. The page starts in login mode
 * with both fields filled from game.userName and game.password.
 */
package com.brasaren.androidonline;

import android.text.method.PasswordTransformationMethod;

import com.brasaren.androidonline.ui.Main;

public final class LoginPage extends DialogLayout {

    final InputField usernameField;
    final InputField passwordField;
    final WidgetView guestTab;
    final WidgetView registerTab;

    private final WidgetView loginTab;
    private final WidgetView accountHint;
    private final WidgetView passwordHint;
    private final WidgetView guestHint;

    public LoginPage(DialogActivity context) {
        super(context, null);

        final OnlineGameManipulator game = (OnlineGameManipulator) getGame();
        addMessage(game.getString(3200));
        loginTab = addPrimaryButton(Spacing.TOP, new SelectLoginTabRunnable(this), game.getString(2520));
        registerTab = addPrimaryButton(Spacing.RELATED, new SelectRegisterTabRunnable(this), game.getString(2521));
        guestTab = addPrimaryButton(Spacing.RELATED, new SelectGuestTabRunnable(this), game.getString(2522));
        accountHint = addLabel(Spacing.UNRELATED, game.getString(2523));
        // The name field has no Enter action; only the password field submits.
        usernameField = addInputRow(Spacing.RELATED, null);
        passwordHint = addLabel(Spacing.UNRELATED, game.getString(2525));
        passwordField = addInputRow(Spacing.RELATED, new ConditionalSubmitRunnable(this));
        // Masks the typed characters.
        passwordField.setTransformationMethod(new PasswordTransformationMethod());
        WidgetView aboutButton = createIconButton(new OpenAboutRunnable(this), context.getImage(1450));
        ((IconButton) aboutButton.widget).setSize(160);
        ((IconButton) aboutButton.widget).height = 160;
        WidgetView submitButton = createButton(new SubmitRunnable(this), null, game.getString(2528));
        guestHint = addLabel(Spacing.UNRELATED, game.getString(2527));
        addPair(Spacing.BUTTONS, submitButton, aboutButton);

        ((IconButton) submitButton.widget).setEnabled(game.session.isDisconnected());
        // Login is the tab checked on entry.
        selectMode(LoginMode.MODE_LOGIN);
        usernameField.setText(game.userName);
        passwordField.setText(game.password);
    }

    final void selectMode(int mode) {
        ((StateButton) loginTab.widget).setChecked(mode == LoginMode.MODE_LOGIN);
        ((StateButton) registerTab.widget).setChecked(mode == LoginMode.MODE_REGISTER);
        ((StateButton) guestTab.widget).setChecked(mode == LoginMode.MODE_GUEST);
        // Only the guest tab hides the credential fields; login and register both use them.
        boolean guest = mode == LoginMode.MODE_GUEST;

        // the credential inputs are hidden for this mode
        accountHint.setVisible(!guest);
        usernameField.setVisible(!guest);
        passwordHint.setVisible(!guest);
        passwordField.setVisible(!guest);
        guestHint.setVisible(guest);

        // No input stays visible in guest mode, so the keyboard is put away.
        if (guest) {
            ((DialogActivity) getContext()).hideKeyboard();
        }
    }

    /**
     * A guest connects with no credentials; the other modes check the name, and the register tab
     * also checks the password, before connecting.
     */
    final void submit() {
        final OnlineGameManipulator game = (OnlineGameManipulator) getGame();
        Main activity = (Main) getContext();
        if (((StateButton) guestTab.widget).checked) {
            // Guests pass no name or password and true as the last argument, the same value the
            // register tab passes.
            game.connect(null, null, true);
        } else {
            // The name is trimmed and the password is not, so spaces in a password are kept.
            String username = usernameField.getText().toString().trim();
            String password = passwordField.getText().toString();
            InputField errorField;
            String errorMessage;
            if (!Utils.isValidUsername(username)) {
                errorField = usernameField;
                errorMessage = game.getString(2524);
            } else if (((StateButton) registerTab.widget).checked && !Utils.isValidTag(password)) {
                errorField = passwordField;
                errorMessage = game.getString(2526);
            } else {
                errorField = null;
                errorMessage = null;
            }
            if (errorField == null) {
                game.connect(username, password, ((StateButton) registerTab.widget).checked);
            } else {
                // Nothing is sent; focus moves to the failing field, and a toast shows the reason.
                errorField.requestFocus();
                activity.showToast(errorMessage);
            }
        }
    }

}
