package com.brasaren.androidonline;

import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * Drop-down of game variants, paired with a button that opens the chosen variant's link.
 */
public final class EnumSelector extends DropDownSpinner {

    /** Called every time the user changes the option. */
    public Runnable changeListener;

    /**
     * Creates a selector over all game variants. The given button opens the
     * link of the selected variant.
     */
    public EnumSelector(BaseView host, IconButton button, GameVariant initialValue) {
        // Starts empty; setOptions fills in every variant.
        super(host, Collections.<TextItem>emptyList());
        Preconditions.checkNotNull(button);
        setOptions(EnumSet.allOf(GameVariant.class));
        selectByValue(initialValue);
        // The superclass listener is set directly, because the override below only stores the
        // caller's hook.
        super.setOnChangeListener(new SelectionUpdater(this, button));
        button.setEnabled(canOpenRulesLink());
        // Enables the button only for a selection whose link can be opened.
        button.action = new PreferenceSaver(this, host);
    }

    @Override
    public final void setOnChangeListener(Runnable changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * Shows a count next to each game type that has a positive count.
     * @param gameTypeCounts Count for each game type. May be null.
     */
    public final void updateCounts(int[] gameTypeCounts) {
        for (TextItem option : items) {
            GameVariant type = (GameVariant) option.value;
            // Indexed by ordinal, so a non-null array needs one entry per variant.
            int count = (gameTypeCounts == null) ? 0 : gameTypeCounts[type.ordinal()];
            String optionName = TextFormatter.localizeGameType(host.getGame().getLocalizedTable(), type);
            // Variants with a positive count show it in brackets and use the bright color; the
            // rest are dimmed.
            if (count > 0) {
                optionName += " [" + count + "]";
                option.textColor = -268616;
            } else {
                option.textColor = -5592406;
            }
            option.label = optionName;
        }
        refresh();
    }

    /** Highlights the game types contained in the given set.
     * @param gameTypes Set of game types.
     */
    public final void updateSelection(Set<GameVariant> gameTypes) {
        for (TextItem option : items) {
            GameVariant type = (GameVariant) option.value;
            option.textColor = gameTypes.contains(type)
                ? -268616
                : -5592406;
        }
        refresh();
    }

    /**
     * Lists all valid options in the selector.
     * @param gameTypes Set of game types.
     */
    public final void setOptions(Set<GameVariant> gameTypes) {
        LocalizedTable table = host.getGame().getLocalizedTable();
        // Kept so the selection survives the rebuild when the variant stays in the new set.
        GameVariant selectedType = (GameVariant) getSelectedValue();
        List<TextItem> items = this.items;
        items.clear();
        boolean isFound = false;
        for (GameVariant type : gameTypes) {
            // After the first match, short-circuit skips later comparisons.
            isFound = isFound || (selectedType == type);
            items.add(new TextItem(
                type,
                TextFormatter.localizeGameType(table, type)));
        }
        Utils.sortByName(items);
        // Clears the selection when the chosen variant is no longer listed.
        if (!isFound) {
            selectByValue(null);
        }
        // An empty list gets no default item.
        setDefaultItem(items.isEmpty() ? null : new TextItem(
            null,
            table.format(505)));
        refresh();
    }

    /**
     * Checks whether the button should be enabled: a value is selected and
     * its link exists and can be opened.
     */
    final boolean canOpenRulesLink() {
        GameVariant type = (GameVariant) getSelectedValue();
        DialogActivity activity = (DialogActivity) host.getContext();
        // No selection means the button stays disabled.
        if (type == null) {
            return false;
        }
        String rulesUrl = activity.rulesLinks
            .findText(type, activity.config.language);
        // findText gives the variant's rules link, and a missing one disables the button.
        return rulesUrl != null && activity.canOpenUrl(rulesUrl);
    }
}
