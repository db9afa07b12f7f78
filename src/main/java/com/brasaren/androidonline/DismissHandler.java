/*
 * Popup dismiss listener for a DropDownSpinner: detaches the item click listener, clears the
 * spinner's popup and adapter references, and redraws the field.
 */
package com.brasaren.androidonline;

import android.widget.ListView;
import android.widget.PopupWindow;

final class DismissHandler implements PopupWindow.OnDismissListener
{

    DismissHandler(DropDownSpinner owner, ListView list) {
        this.owner = owner;
        this.list = list;
    }

    @Override
    public final void onDismiss() {
        list.setOnItemClickListener(null);
        // With popup null, later dismissPopup calls do nothing.
        owner.popup = null;
        owner.adapter = null;
        owner.host.refreshButton(owner);
    }

    private DropDownSpinner owner;
    private ListView list;
}
