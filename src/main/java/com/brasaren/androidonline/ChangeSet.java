package com.brasaren.androidonline;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/** Tracks a set of UI change flags raised while handling events, together
 *  with optional extra data for the views. */
public final class ChangeSet {

    /**
     * EnumSet keeps each flag at most once, so raising a flag twice has no extra effect.
     */
    final Set<ChangeType> flags = EnumSet.noneOf(ChangeType.class);
    public VariationStep step;
    public FilteredPlayersAnswer filteredPlayers;

    public ChangeSet(ChangeType... flagsToAdd) {
        addFlags(flagsToAdd);
    }

    final void addFlags(ChangeType... flags) {
        Collections.addAll(this.flags, flags);
    }

    /**
     * Returns true if any one of the given flags is set; an empty argument list gives false.
     */
    public final boolean hasAnyFlag(ChangeType... flags) {
        Preconditions.checkNotNull(flags);
        for (ChangeType type : flags) {
            if (this.flags.contains(type)) return true;
        }
        return false;
    }

}
