/*
 * Supplies list rows as text views whose padding and text size scale with the form's scale factor,
 * reusing a recycled TextView when one is given.
 */
package com.brasaren.androidonline;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

public final class LabelAdapter extends ListAdapterBase {

    private final BaseView form;

    // GUI routines

    @Override
    protected final View getView(final int index, final View reusedView) {
        TextView rowView = (TextView) reusedView;

        // A reused row keeps its old settings, so padding and size are set again on every call.
        if (rowView == null) {
            rowView = WireCodec.createTextView(form.getContext());
        }

        final float scaleFactor = form.getScale();

        // Casts truncate; a scale of 0.5 gives 2 px vertical padding, 10 px horizontal padding and
        // 25 px text.
        final int paddingVertical = (int)(4.0F * scaleFactor);
        final int paddingHorizontal = (int)(20.0F * scaleFactor);
        rowView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal,
            paddingVertical);

        rowView.setText((CharSequence) getItem(index));
        rowView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 50.0F * scaleFactor);

        return rowView;
    }

    // Lifecycle routines

    public LabelAdapter(final BaseView form) {
        this.form = form;
    }
}
