/*
 * Input-row action that calls ChatPage.sendChat.
 */
package com.brasaren.androidonline;

final class SendChatRunnable implements Runnable {

    private ChatPage owner;

    SendChatRunnable(ChatPage owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.sendChat();
    }

}
