/*
 * Dialog listing the config's connection log. The list is rebuilt from config.connectionLog when
 * the view is built and on each CONNECTION_MESSAGES event, and back navigation goes through
 * BackNavigationHandler.
 */
package com.brasaren.androidonline;

import java.util.List;

/**
 * Shows the log of connection messages.
 */
public final class ConnectionMessagesView extends DialogLayout implements GameEventListener {
    private final BoardListView listView;
    private final LabelAdapter adapter;

    public ConnectionMessagesView(DialogActivity context) {
        super(context, new BackNavigationHandler());
        addMessage(((OnlineGameManipulator) getGame()).getString(3124));
        adapter = new LabelAdapter(this);
        cellBottomMargin = LargeInsetsHolder.insets.bottom;
        listView = addAdapterView(Spacing.TOP, adapter);
        refreshMessages();
    }

    private void refreshMessages() {
        OnlineGameManipulator config = (OnlineGameManipulator) getGame();
        List<TextItem> messages = adapter.items;
        // The list is replaced rather than appended to, so entries already shown are not added
        // twice.
        messages.clear();
        messages.addAll(config.connectionLog);
        adapter.notifyDataSetChanged();
        // Count minus one is the last index, so the list jumps to the newest message.
        listView.setSelection(adapter.getCount() - 1);
    }

    @Override
    public void onEvent(ChangeSet changeSet) {
        if (changeSet.hasAnyFlag(ChangeType.CONNECTION_MESSAGES)) {
            refreshMessages();
        }
    }
}
