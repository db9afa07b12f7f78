/*
 * Keeps the item list, the selected and default items and the popup state that PopupShower,
 * ItemAdapter, ItemClickHandler and DismissHandler read and write. A click runs PopupShower, which
 * fills popup and adapter. Picking an item calls setSelectedItem and then dismisses the popup, and
 * the dismiss listener clears both fields again. The closed field draws the selected item, or the
 * default item when nothing is selected. The offset that the layout passes in tells the popup
 * where the field sits.
 */
package com.brasaren.androidonline;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** A drop-down field that opens a popup list of its items when clicked. The
 *  popup is sized and positioned from the host's layout bounds and scale. */
public class DropDownSpinner extends ActionButton {
    /**
     * PopupShower copies these into a new adapter each time the popup opens.
     */
    public final List<TextItem> items = new ArrayList<>();

    public TextItem selectedItem;
    private TextItem defaultItem;
    private final ScaledDrawable normalBackground;
    private final ScaledDrawable pressedBackground;
    final ScaledDrawable background;
    private Runnable onChangeListener;
    /**
     * Non-null only while a popup is open: PopupShower sets it and DismissHandler clears it.
     */
    PopupWindow popup;
    ListAdapterBase adapter;
    /**
     * Top of the field in logical units, as last passed by the layout through onOffsetChanged;
     * PopupShower places the popup relative to it.
     */
    int offset;

    public DropDownSpinner(BaseView host, List items) {
        super(host, null);
        Preconditions.checkNotNull(items);
        Preconditions.checkNotNull(host);
        normalBackground = createBackground(host, 1406);
        pressedBackground = createBackground(host, 1407);
        background = host.loadImageMode(1408, FrameMode.ALL);
        this.items.addAll(items);
        // Clicking the field runs PopupShower, which opens the list.
        action = new PopupShower(this);
        // The field height starts from the shared row height; the popup and the icon size are both
        // derived from it.
        super.height = SmallInsetsHolder.rowHeight;
    }

    @Override
    protected final void draw(Canvas canvas) {
        // The pressed image is used while the button is selected.
        ScaledDrawable bg = selected ? pressedBackground : normalBackground;
        bg.setBounds(0, 0, width, super.height);
        bg.draw(canvas);

        // Falls back to the default item, so a field with no selection still shows the default
        // item's icon and label.
        TextItem item = selectedItem == null ? defaultItem : selectedItem;
        if (item != null) {
            int height = super.height;
            int inset = SmallInsetsHolder.insets.left;
            int left = inset;
            BitmapImage icon = item.getIcon();
            if (icon != null) {
                Drawable scaledIcon = new ScaledDrawable(icon, DrawModes.FIT);
                int iconSize = computeIconSize();
                // Centres the icon vertically: with height 100 and iconSize 60, iconTop is 20.
                int iconTop = (height - iconSize) / 2;
                scaledIcon.setBounds(inset, iconTop, inset + iconSize, iconTop + iconSize);
                scaledIcon.draw(canvas);
                // The label starts 12 units right of the icon instead of at the left inset.
                left = iconSize + 12 + inset;
            }
            String label = item.label;
            if (label != null) {
                // The text width leaves out the right inset as well.
                WireCodec.drawText(
                    label, left, 0.0F, width - left - inset, height, inset,
                    WireCodec.createTextPaint(80.0F, enabled), canvas
                );
            }
        }
    }

    @Override
    protected final void onHide() {
        dismissPopup();
        super.onHide();
    }

    @Override
    protected final void onOffsetChanged(int top) {
        offset = top;
    }

    /**
     * Compares by identity, so selecting the same item again neither redraws nor runs the
     * listener; passing null clears the selection and does run it.
     */
    public final void setSelectedItem(TextItem item) {
        if (item != selectedItem) {
            selectedItem = item;
            host.refreshButton(this);
            if (onChangeListener != null)
                onChangeListener.run();
        }
    }

    /**
     * Redraws only when nothing is selected, because the default item is drawn only then.
     */
    public final void setDefaultItem(TextItem item) {
        if (defaultItem != item) {
            defaultItem = item;
            if (selectedItem == null)
                host.refreshButton(this);
        }
    }

    /**
     * The cast holds because TextItem extends NamedItem.
     */
    public final Object getSelectedValue() {
        return selectedItem == null ? null : ((NamedItem) selectedItem).value;
    }

    /**
     * Selects the first item whose value equals the argument; when none matches, the current
     * selection is kept, and a null value clears it.
     */
    public final void selectByValue(Object value) {
        if (value == null) {
            setSelectedItem(null);
            return;
        }
        Iterator it = items.iterator();
        do {
            if (!it.hasNext())
                return;
            TextItem item = (TextItem) it.next();
            if (value.equals(((NamedItem)item).value)) {
                setSelectedItem(item);
                return;
            }
        } while (true);
    }

    public void setOnChangeListener(Runnable listener) {
        onChangeListener = listener;
    }

    protected final void dismissPopup() {
        if (popup != null)
            popup.dismiss();
    }
    /**
     * Redraws an open list as well as the closed field.
     */
    protected final void refresh() {
        if (adapter != null)
            adapter.notifyDataSetChanged();
        host.refreshButton(this);
    }

    /**
     * Both field backgrounds are loaded this way and differ only in the image.
     */
    private static ScaledDrawable createBackground(BaseView host, int resourceId) {
        BitmapImage bitmap = host.loadImage(resourceId);
        return new ScaledDrawable(bitmap, FrameMode.ALL, 57);
    }

    /**
     * Compares by identity; -1 when the item is not in the list, which PopupShower treats as
     * nothing to scroll to.
     */
    final int indexOfItem(TextItem item) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) == item) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Icon side is the field height minus the width of the shared insets: height 100 with insets
     * 40 wide gives 60.
     */
    int computeIconSize() {
        return height - SmallInsetsHolder.insets.getWidth();
    }
}
