/*
 * Runs only when the spinner has items. It closes any earlier popup, hides the keyboard and moves
 * focus to the activity's content view, then builds a new ItemAdapter and ListView and measures
 * the list at the popup width. The popup goes below the field, or above it when the field is in
 * the lower half and the list does not fit below. The popup and adapter are stored on the spinner
 * together with a DismissHandler that clears them again.
 */
package com.brasaren.androidonline;

import android.graphics.drawable.InsetDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

/** Click action of a {@link DropDownSpinner}: builds and shows its popup list
 *  above or below the field, depending on the space available. */
final class PopupShower implements Runnable {
    private DropDownSpinner owner;

    PopupShower(DropDownSpinner owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        DropDownSpinner spinner = owner;
        if (!spinner.items.isEmpty()) {
            spinner.dismissPopup();
            ((DialogActivity) spinner.host.getContext()).hideKeyboard();
            View view = ((DialogActivity) spinner.host.getContext()).contentView;
            if (view != null) {
                view.setFocusableInTouchMode(true);
                view.setFocusable(true);
                view.requestFocus();
            }
            spinner.popup = new PopupWindow(spinner.host);
            ListAdapterBase adapter = new ItemAdapter(spinner);
            adapter.items.addAll(spinner.items);
            adapter.notifyDataSetChanged();
            spinner.adapter = adapter;
            ViewBounds layout = spinner.host.viewBounds;
            float scale = spinner.host.getScale();
            // Leaves 80 logical units at each side: a layout width of 1080 at scale 0.5 gives a
            // popup 460 px wide.
            int width = Math.round((layout.width - 160) * scale);
            ListView list = new ListView((DialogActivity) spinner.host.getContext());
            list.setAdapter(spinner.adapter);
            list.setDrawSelectorOnTop(true);
            BitmapImage dividerImage = spinner.host.loadImage(1409);
            ScaledDrawable divider = new ScaledDrawable(dividerImage, DrawModes.STRETCH);
            int dividerHeight = Math.round(dividerImage.getHeight() * scale);
            int horizontalInset = Math.round(24.0F * scale);
            int padding = Math.round(16.0F * scale);
            list.setDivider(new InsetDrawable(divider, horizontalInset, 0, horizontalInset, 0));
            list.setDividerHeight(dividerHeight);
            list.setPadding(0, dividerHeight / 2, 0, dividerHeight / 2);
            // The width is fixed to the popup width minus the frame margins on both sides, and the
            // height bound is large, so the measured height is that of all rows.
            list.measure(View.MeasureSpec.makeMeasureSpec(width - padding * 2, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(999999, View.MeasureSpec.AT_MOST));

            // Adds the frame margins above and below; the result is in pixels.
            int listHeight = list.getMeasuredHeight() + padding * 2;
            // Positions here are logical units with a 6-unit gap around the popup: a field at
            // offset 500 and height 100 gives top 606, and available is the layout height minus
            // 612.
            int top = spinner.offset + spinner.height + 6;
            int available = layout.height - top - 6;
            boolean belowField = true;

            // Open upwards when the field sits in the lower half and the list does not fit below it
            if (spinner.offset + spinner.height / 2 > layout.height / 2 &&
                    available * scale < listHeight) {
                // Above the field, top is the popup's bottom edge, and showAtLocation subtracts
                // the list height from it.
                top = spinner.offset - 6;
                available = top - 6;
                belowField = false;
            }

            list.setOnItemClickListener(new ItemClickHandler(spinner));
            // Caps the list at the room in the chosen direction, converted to pixels: 400 units at
            // scale 0.5 caps it at 200 px.
            int scaledAvailableHeight = Math.round(available * scale);
            listHeight = Preconditions.min(scaledAvailableHeight, listHeight);
            // The popup background is drawn at the host scale.
            spinner.background.scale = scale;
            FrameLayout wrapper = new FrameLayout(spinner.host.getContext());
            FrameLayout.LayoutParams wrapperParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            wrapperParams.setMargins(padding, padding, padding, padding);
            wrapper.addView(list, wrapperParams);
            spinner.popup.setContentView(wrapper);
            spinner.popup.setBackgroundDrawable(spinner.background);
            spinner.popup.setWidth(width);
            spinner.popup.setHeight(listHeight);
            spinner.popup.setFocusable(true);
            spinner.popup.setOnDismissListener(new DismissHandler(spinner, list));
            // Scrolls to the selected item; -1, as when nothing is selected, leaves the list at
            // its top.
            int selectedIndex = spinner.indexOfItem(spinner.selectedItem);

            if (selectedIndex >= 0)
                list.setSelection(selectedIndex);

            // Converts logical coordinates to pixels; when opening upwards, the pixel height is
            // subtracted so the popup ends at the field.
            spinner.popup.showAtLocation(spinner.host, Gravity.NO_GRAVITY, Math.round(layout.scaleX(80)), Math.round(layout.scaleY(top) - (belowField ? 0 : listHeight)));
        }
    }

}
