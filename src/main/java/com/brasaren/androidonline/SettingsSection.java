/*
 * Builds the settings dialog: a heading, a language list, a skin list and six toggle buttons, then
 * loads each control from the activity's config and attaches change handlers. All toggles share
 * one SettingsApplier, which writes every toggle back into the config. The language list uses
 * NameSubmitListener with redrawAction and incompleteLanguageAction, and the skin list uses
 * NameChangeListener with redrawAction. The drop-downs are given their current values before their
 * listeners are attached.
 */
package com.brasaren.androidonline;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** Section with list widgets and toggle buttons for the settings. */
public final class SettingsSection extends DialogLayout {

    /**
     * The rows are kept package-visible so the listeners and SettingsApplier can read their
     * widgets.
     */
    final WidgetView languageRow;
    final WidgetView skinRow;
    final WidgetView soundToggle;
    final WidgetView defaultBoardToggle;
    final WidgetView coordsToggle;
    final WidgetView portraitToggle;
    final WidgetView keepScreenOnToggle;
    final WidgetView highlightLastToggle;
    /**
     * Field initializers run after the super call and before the constructor body, so this shared
     * applier already exists when the toggles below are created.
     */
    private final Runnable syncTask = new SettingsApplier(this);

    public SettingsSection(final DialogActivity dialogActivity,
        final ActivityAction backAction, final ActivityAction redrawAction,
        final ActivityAction incompleteLanguageAction) {

        // All three actions must be non-null because the listeners call them without checking.
        super(dialogActivity, backAction);
        Preconditions.checkNotNull(backAction);
        Preconditions.checkNotNull(redrawAction);
        Preconditions.checkNotNull(incompleteLanguageAction);

        final ManipulatorBase settings = ((DialogActivity) getContext()).config;

        addMessage(settings.getString(3030));
        addLabel(Spacing.TOP, settings.getString(3031));

        // RELATED separates items within a group, and UNRELATED starts the skin group and the
        // toggle group.
        final Spacing sep = Spacing.RELATED;

        // Add the language list.
        Preconditions.checkNotNull(dialogActivity);
        // Each language key becomes a choice shown under its own name (text 2 of its table); the list
        // is sorted before it is shown.
        final List list = new ArrayList<>();
        final StringTable languages = dialogActivity.config.languages;
        for (final String key : (Set<String>) languages.getTableNames()) {
            list.add(new ColorChoice(key, languages.getTable(key).format(2), dialogActivity));
        }
        Utils.sortByName(list);
        // The drop-down in this row is what NameSubmitListener reads when the selection changes.
        this.languageRow = addList(sep, list);
        addLabel(Spacing.UNRELATED, settings.getString(3032));
        // The ads-enabled flag is passed in, so the skin entries offered can depend on it.
        this.skinRow = addList(sep, WireCodec.buildThemeEntries(
                settings, AdConfig.isAdsEnabled()));

        // Each toggle gets the same syncTask, so pressing any one of them rewrites every toggle
        // setting.
        this.soundToggle = addSecondaryButton(Spacing.UNRELATED, syncTask, settings.getString(3033));
        this.defaultBoardToggle = addSecondaryButton(sep, syncTask, settings.getString(3034));
        this.coordsToggle = addSecondaryButton(sep, syncTask, settings.getString(3035));
        this.portraitToggle = addSecondaryButton(sep, syncTask, settings.getString(3036));
        this.keepScreenOnToggle = addSecondaryButton(sep, syncTask, settings.getString(3037));
        this.highlightLastToggle = addSecondaryButton(sep, syncTask, settings.getString(3038));

        // Set state of the controls.
        ((DropDownSpinner) languageRow.widget).selectByValue(settings.language);
        ((DropDownSpinner) skinRow.widget).selectByValue(settings.skin);

        ((StateButton) soundToggle.widget).setChecked(settings.soundEnabled);
        ((StateButton) defaultBoardToggle.widget).setChecked(settings.useDefaultBoard);
        ((StateButton) coordsToggle.widget).setChecked(settings.showCoords);
        ((StateButton) portraitToggle.widget).setChecked(settings.portrait);
        ((StateButton) keepScreenOnToggle.widget).setChecked(settings.keepScreenOn);
        ((StateButton) highlightLastToggle.widget).setChecked(settings.highlightLast);

        // Set up listeners.
        ((DropDownSpinner) languageRow.widget).setOnChangeListener(
            new NameSubmitListener(this, redrawAction, incompleteLanguageAction));
        ((DropDownSpinner) skinRow.widget).setOnChangeListener(
            new NameChangeListener(this, redrawAction));
    }
}
