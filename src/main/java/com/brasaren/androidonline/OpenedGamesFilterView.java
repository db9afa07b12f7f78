/*
 * Form for a game offer's time control and filters: minutes and seconds fields, a color list, a
 * rating drop-down with a search icon, and a submit button. The fields are filled either from the
 * values last sent, which are kept on the config, or from a saved InfoRow. OpenedGamesSearchAction
 * validates the form and sends the offer. The icon's CustomOpenedGameAction saves the raw form and
 * opens player search. Both actions read a chosen player name out of the rating drop-down through
 * getSelectedPlayer.
 */
package com.brasaren.androidonline;

import android.text.InputType;

import java.util.ArrayList;
import java.util.List;

/**
 * Allows to choose number of seconds on player clock.
 */
public final class OpenedGamesFilterView extends DialogLayout {
    /**
     * These widgets are package-visible so the two actions can read them directly.
     */
    final InputField minutesField;
    final InputField secondsField;
    final WidgetView colorChoice;
    final WidgetView playerChoice;

    /**
     * Shared by the seconds field's action and the bottom button, so both submit the same way.
     */
    private final Runnable searchAction = new OpenedGamesSearchAction(this);

    /**
     * A null savedState fills the fields from values kept on the config; otherwise they come from the
     * saved filter state.
     */
    public OpenedGamesFilterView(DialogActivity context, InfoRow savedState) {
        super(context, new ScreenNavigator(Screen.OPENED_GAMES));
        OnlineGameManipulator config = (OnlineGameManipulator) getGame();
        LocalizedTable localizer = config.getLocalizedTable();

        addMessage(config.getString(3113));
        minutesField = addRowWithAction(Spacing.TOP, config.getString(3114), null);
        minutesField.setInputType(InputType.TYPE_CLASS_NUMBER);
        secondsField = addRowWithAction(Spacing.UNRELATED, config.getString(3115), searchAction);
        secondsField.setInputType(InputType.TYPE_CLASS_NUMBER);

        List<TextItem> items = new ArrayList<>();
        items.add(new TextItem(OpponentType.ANY, config.getString(3116)));
        items.add(new TextItem(OpponentType.WHITE, config.getString(3117)));
        items.add(new TextItem(OpponentType.BLACK, config.getString(3118)));

        addLabel(Spacing.UNRELATED, config.getString(3119));
        colorChoice = addList(Spacing.RELATED, items);

        List<TextItem> ratings = new ArrayList<>();
        // SELECTED_PLAYER is left out of the choices; it appears only when a saved state names a
        // player.
        for (GameFilter filterType : GameFilter.values()) {
            if (filterType == GameFilter.SELECTED_PLAYER) {
                continue;
            }
            ratings.add(new TextItem(filterType, TextFormatter.describeRating(localizer, filterType)));
        }
        addLabel(Spacing.UNRELATED, config.getString(3120));
        // Created separately so addPair can place it on one row beside the player-search icon.
        playerChoice = new WidgetView(new DropDownSpinner(this, ratings));
        WidgetView searchButton = createIconButton(new CustomOpenedGameAction(this), context.getImage(1452));
        addPair(Spacing.RELATED, playerChoice, searchButton);

        addButtonAt(Spacing.BUTTONS, searchAction, null, config.getString(3121));

        if (savedState == null) {
            minutesField.setText(Utils.formatOptionalInt(config.timeMinutes));
            secondsField.setText(Utils.formatOptionalInt(config.timeSeconds));
            ((DropDownSpinner) colorChoice.widget).selectByValue(config.opponentKind);
            ((DropDownSpinner) playerChoice.widget).selectByValue(config.matchFilter);
        } else {
            minutesField.setText(savedState.minutesText);
            secondsField.setText(savedState.incrementText);
            ((DropDownSpinner) colorChoice.widget).selectByValue(savedState.colorFilter);
            // A non-null selectedPlayerName is shown as a selected-player item instead of
            // a rating range.
            if (savedState.selectedPlayerName == null) {
                ((DropDownSpinner) playerChoice.widget).selectByValue(savedState.filter);
            } else {
                ((DropDownSpinner) playerChoice.widget).setSelectedItem(new TextItem(GameFilter.SELECTED_PLAYER, savedState.selectedPlayerName));
            }
        }

        // If the config or saved value matched no item, ANY is selected so the drop-down never
        // starts empty.
        if (((DropDownSpinner) playerChoice.widget).getSelectedValue() == null) {
            ((DropDownSpinner) playerChoice.widget).selectByValue(GameFilter.ANY);
        }
    }

    /**
     * Returns the selected item's label only when that item is the SELECTED_PLAYER entry; for a
     * rating range or no selection it gives null.
     */
    static String getSelectedPlayer(OpenedGamesFilterView view) {
        NamedItem selectedItem = ((DropDownSpinner) view.playerChoice.widget).selectedItem;
        return selectedItem != null && ((DropDownSpinner) view.playerChoice.widget).getSelectedValue() == GameFilter.SELECTED_PLAYER
                ? selectedItem.label : null;
    }
}
