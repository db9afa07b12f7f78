/*
 * List adapter for a spinner's popup that turns each item into a text row with its label, colour
 * and optional icon, sized by the host scale. A recycled view may have been used for another item,
 * so each path resets what the other sets, such as clearing the compound drawables for items
 * without an icon.
 */
package com.brasaren.androidonline;

import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

final class ItemAdapter extends ListAdapterBase
{
    ItemAdapter(DropDownSpinner owner) {
        this.owner = owner;
    }

    @Override
    protected final View getView(int index, View recycled) {
        TextView view = (TextView) recycled;
        if (view == null) {
            view = WireCodec.createTextView(owner.host.getContext());
            view.setGravity(Gravity.CENTER_VERTICAL);
        }
        TextItem item = (TextItem) getItem(index);
        // Widget sizes are logical units, and multiplying by the scale gives pixels: text size 80
        // at scale 0.5 is 40 px.
        float scale = owner.host.getScale();
        view.setText(item.label);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, 80.0F * scale);
        view.setTextColor(item.textColor);
        BitmapImage icon = item.getIcon();
        if (icon == null) {
            view.setCompoundDrawables(null, null, null, null);
        }
        else {
            // Uses the same icon size as the closed field, converted to pixels.
            int size = Math.round(owner.computeIconSize() * scale);
            Drawable drawable = new ScaledDrawable(icon, DrawModes.FIT);
            drawable.setBounds(0, 0, size, size);
            view.setCompoundDrawables(drawable, null, null, null);
            view.setCompoundDrawablePadding(12);
        }
        // Vertical padding is 2 logical units, while the horizontal padding follows the shared
        // insets.
        int padding = Math.round(scale * 2.0F);
        view.setPadding(Math.round(SmallInsetsHolder.insets.left * scale), padding, Math.round(SmallInsetsHolder.insets.right * scale), padding);
        view.setCompoundDrawablePadding(Math.round(scale * 80.0F / 2.0F));
        return view;
    }

    private DropDownSpinner owner;
}
