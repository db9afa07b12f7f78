/*
 * Handles the chat toggle: it stores the button's checked state in game.chatEnabled, tells the
 * server only when a game is being played and both logins pass Utils.isRealUser, then rebuilds the
 * CHAT screen so ChatPage decides again whether chat is shown.
 */
package com.brasaren.androidonline;

final class ChatToggleRunnable implements Runnable {

    private ChatPage owner;

    ChatToggleRunnable(ChatPage owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        final OnlineGameManipulator game = (OnlineGameManipulator) owner.getGame();
        boolean enabled = game.chatEnabled = ((StateButton) owner.chatToggle.widget).checked;
        if (game.session.hasPlayingGame()) {
            NetworkManager session = game.session;
            Preconditions.check(session.hasPlayingGame());
            Preconditions.check(session.hasPlayingGame());
            // Otherwise no ChatSettingMessage is sent, though the local setting has already
            // changed.
            boolean isChatSupported = Utils.isRealUser(session.login) &&
                    Utils.isRealUser(session.getOpponentLogin());
            if (isChatSupported) {
                ChatSettingMessage request = new ChatSettingMessage();
                request.enabled = enabled;
                session.sendMessage(request);
            }
        }
        game.setViewAndRedraw(Screen.CHAT);
    }

}
