package com.brasaren.androidonline;

/**
 * Interface to subscriber that participates in publish-subscribe exchange pattern.
 */
public interface GameEventListener {
    /**
     * @param changeSet provides information about some previous UI state change.
     */
    void onEvent(ChangeSet changeSet);
}
