package com.brasaren.androidonline;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** Section with list widgets and toggle buttons for the settings. */
public final class SettingsSection extends DialogLayout {

    final WidgetView languageRow;
    final WidgetView nameRow;
    final WidgetView toggle3033;
    final WidgetView toggle3034;
    final WidgetView toggle3035;
    final WidgetView toggle3036;
    final WidgetView toggle3037;
    final WidgetView toggle3038;
    private final Runnable syncTask = new SettingsApplier(this);

    public SettingsSection(final DialogActivity dialogActivity,
        final Callback2 routeSetup, final Callback2 routeInterrupt,
        final Callback2 routeReady) {

        // All three routes must be non-null because the listeners call them without checking.
        super(dialogActivity, routeSetup);
        Preconditions.checkNotNull(routeSetup);
        Preconditions.checkNotNull(routeInterrupt);
        Preconditions.checkNotNull(routeReady);

        final ManipulatorBase settings = ((DialogActivity) getContext()).config;

        addMessage(settings.getString(3030));
        addLabel(Spacing.TOP, settings.getString(3031));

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
        this.languageRow = addList(sep, list);
        addLabel(Spacing.UNRELATED, settings.getString(3032));
        // The theme entries depend on whether ads are enabled, so this row's content can differ
        // between builds with and without ads.
        this.nameRow = addList(sep, WireCodec.buildThemeEntries(
                settings, AdConfig.isAdsEnabled()));

        // Every toggle shares one SettingsApplier, so any press copies all six toggle states back
        // to the config at once.
        this.toggle3033 = addSecondaryButton(Spacing.UNRELATED, syncTask, settings.getString(3033));
        this.toggle3034 = addSecondaryButton(sep, syncTask, settings.getString(3034));
        this.toggle3035 = addSecondaryButton(sep, syncTask, settings.getString(3035));
        this.toggle3036 = addSecondaryButton(sep, syncTask, settings.getString(3036));
        this.toggle3037 = addSecondaryButton(sep, syncTask, settings.getString(3037));
        this.toggle3038 = addSecondaryButton(sep, syncTask, settings.getString(3038));

        // Set state of the controls.
        ((DropDownSpinner) languageRow.widget).selectByValue(settings.language);
        ((DropDownSpinner) nameRow.widget).selectByValue(settings.skin);

        ((StateButton) toggle3033.widget).setSelected(settings.soundEnabled);
        ((StateButton) toggle3034.widget).setSelected(settings.useDefaultBoard);
        ((StateButton) toggle3035.widget).setSelected(settings.showCoords);
        ((StateButton) toggle3036.widget).setSelected(settings.portrait);
        ((StateButton) toggle3037.widget).setSelected(settings.keepScreenOn);
        ((StateButton) toggle3038.widget).setSelected(settings.highlightLast);

        // Set up listeners.
        ((DropDownSpinner) languageRow.widget).setOnChangeListener(
            new NameSubmitListener(this, routeInterrupt, routeReady));
        ((DropDownSpinner) nameRow.widget).setOnChangeListener(
            new NameChangeListener(this, routeInterrupt));
    }
}
