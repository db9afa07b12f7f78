/*
 * Popup item click listener that looks up the clicked item in the spinner's adapter, selects it
 * and then closes the popup. The lookup has to run before the dismiss, because dismissing clears
 * the adapter.
 */
package com.brasaren.androidonline;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickHandler implements AdapterView.OnItemClickListener {
    private DropDownSpinner owner;

    ItemClickHandler(DropDownSpinner owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView adapter, View view, int position, long id) {
        TextItem item = (TextItem) owner.adapter.getItem(position);
        if (item != null) {
            owner.setSelectedItem(item);
            owner.dismissPopup();
        }
    }

}
