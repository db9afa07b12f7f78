package com.brasaren.androidonline;

import android.text.InputFilter;
import android.util.TypedValue;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

/**
 * EditText with a customized appearance, containing only the features which are
 * used by the application.
 */
public final class InputField extends EditText implements Resizable {

    /** Owning view. */
    private final BaseView parent;

    /** Background image for the normal (unfocused) state. */
    private final ScaledDrawable unfocusedBackground;

    /** Background image for when the InputField has the keyboard focus. */
    private final ScaledDrawable focusedBackground;

    private final VisibilityHelper visibilityHelper;

    /**
     * Input field for committing with ENTER key code.
     * @param runnable Method to run when pressing Enter. Can be null.
     */
    public InputField(BaseView parent,
            ScaledDrawable unfocusedBackground,
            ScaledDrawable focusedBackground,
            Runnable runnable) {

        // The parent's context must be a DialogActivity, or this cast throws.
        super((DialogActivity) parent.getContext());
        Preconditions.checkNotNull(unfocusedBackground);
        Preconditions.checkNotNull(focusedBackground);

        this.parent = parent;
        this.unfocusedBackground = unfocusedBackground;
        this.focusedBackground = focusedBackground;
        // Single line, so Enter is handled as an editor action instead of a newline.
        setSingleLine();
        setTextColor(-268616);
        setBackground(unfocusedBackground);
        // Input is capped at 256 characters.
        setFilters(new InputFilter[] {new InputFilter.LengthFilter(256)});
        visibilityHelper = new VisibilityHelper(this);
        // Swaps between the two backgrounds as focus changes; the unfocused one is set first to
        // match the starting state.
        setOnFocusChangeListener(
            new FocusBackgroundListener(this, focusedBackground, unfocusedBackground));
        
        // With no runnable the keyboard offers Next and moves focus on; with one it offers Done
        // and Enter runs it.
        if (runnable == null) {
            setImeOptions(EditorInfo.IME_ACTION_NEXT);
        } else {
            setImeOptions(EditorInfo.IME_ACTION_DONE);
            setOnEditorActionListener(new EnterKeyListener(this, runnable));
        }
        // Height is fixed by the style, so setMargin refuses changes.
        visibilityHelper.height = SmallInsetsHolder.rowHeight;
    }

    @Override
    public final int getSize() {
        return visibilityHelper.width;
    }

    @Override
    public final void setSize(int size) {
        visibilityHelper.width = size;
    }

    @Override
    public final int getMargin() {
        return visibilityHelper.height;
    }

    @Override
    public final void setMargin(int margin) {
        // The height is fixed by SmallInsetsHolder.rowHeight and cannot be set.
        Preconditions.fail();
    }

    @Override
    public final void setBounds(int x, int y) {
        // Padding, background scale and text size all follow the board scale, so a scale change
        // needs a new setBounds call.
        float scale = parent.viewBounds.scale;
        setPadding(
            (int) (SmallInsetsHolder.insets.left * scale),
            (int) (SmallInsetsHolder.insets.top * scale),
            (int) (SmallInsetsHolder.insets.right * scale),
            (int) (SmallInsetsHolder.insets.bottom * scale));
        unfocusedBackground.scale = scale;
        focusedBackground.scale = scale;
        // Text size is in raw pixels: 80 at scale 1.0, 40 at scale 0.5.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, 80.0f * scale);
        parent.viewBounds.layoutView(this, x, y, getSize(), getMargin());
    }

    @Override
    public final boolean isVisible() {
        return visibilityHelper.isVisible();
    }

    public final void setVisible(boolean value) {
        visibilityHelper.setVisible(value);
    }

}
