/*
 * Widget holding a command to run and a selected flag, which BaseView sets; hiding the button
 * drops the command.
 */
package com.brasaren.androidonline;

public abstract class ActionButton extends Widget {

    Runnable action;
    boolean selected;

    ActionButton(BaseView host, Runnable command) {
        super(host);
        this.action = command;
    }

    @Override
    protected void onHide() {
        this.action = null;
        super.onHide();
    }
}
