/*
 * Send button action that calls ChatPage.sendChat.
 */
package com.brasaren.androidonline;

final class SendChatButtonRunnable implements Runnable {

    private ChatPage owner;

    SendChatButtonRunnable(ChatPage owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.sendChat();
    }

}
