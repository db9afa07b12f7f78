/*
 * Handles each session event in a fixed order and gathers refresh flags in a new ChangeSet. Error
 * texts, exceptions and error codes are logged first, and an incompatible version or a blocked
 * account switches the screen and stops there. Most network change types are then copied onto UI
 * flags. After that, a board update restores a running game; when there is none, session info, the
 * connection state and game changes are applied in turn, and several of these refresh and return
 * early. With a chat session active, the rest goes to onSessionEvent; otherwise the view is
 * refreshed with the gathered flags.
 */
package com.brasaren.androidonline;

/** Listens to session events for {@link OnlineGameManipulator} and turns them
 *  into connection log entries, screen changes and UI refresh flags. */
final class OnlineMessageHandler implements Callback {
    /**
     * Shared state read and changed by every branch: board, session, chat log, selected game,
     * current screen and login token.
     */
    private OnlineGameManipulator owner;

    OnlineMessageHandler(OnlineGameManipulator owner) {
        this.owner = owner;
    }

    @Override
    public final void accept(Object event) {
        // The cast assumes every event delivered to this listener is a NetworkEvent; any other
        // type throws ClassCastException.
        NetworkEvent sessionEvent = (NetworkEvent) event;
        // Events that arrive while there is no main view are dropped entirely, including their
        // errors and board updates.
        if (owner.getMainView() != null) {
            ChangeSet changes = new ChangeSet();
            LocalizedTable localizedTable = owner.getLocalizedTable();
            // The three error sources are independent, so one event can add up to three log
            // entries.
            if (sessionEvent.errorMessage != null) {
                owner.logConnection(sessionEvent.errorMessage, changes);
            }
            if (sessionEvent.exception != null) {
                owner.logConnection(TextFormatter.describeException(localizedTable, sessionEvent.exception), changes);
            }
            if (sessionEvent.errorCode != null) {
                owner.logConnection(TextFormatter.localizeError(localizedTable, sessionEvent.errorCode), changes);
                // Only two codes end handling here; the not-found codes add a toast on the
                // matching list screen and then go on through the rest of the event, and other
                // codes are only logged.
                switch (sessionEvent.errorCode) {
                    case INCOMPATIBLE_VERSION:
                        // The refresh carries only the log entries added so far, because the flag
                        // mapping below is never reached.
                        owner.applyView(Screen.INCOMPATIBLE_VERSION, changes);
                        owner.refreshView(changes);
                        return;
                    case ACCOUNT_BLOCKED:
                        owner.applyView(Screen.ACCOUNT_BLOCKED, changes);
                        owner.refreshView(changes);
                        return;
                    case PLAYING_GAME_NOT_FOUND:
                        if (owner.currentView == Screen.PLAYING_GAMES) {
                            owner.getMainView().showToast(TextFormatter.localizeError(localizedTable, sessionEvent.errorCode));
                        }
                        break;
                    case OPENED_GAME_NOT_FOUND:
                        if (owner.currentView == Screen.OPENED_GAMES) {
                            owner.getMainView().showToast(TextFormatter.localizeError(localizedTable, sessionEvent.errorCode));
                        }
                        break;
                }
            }
            // Each check is independent, so one event can raise several flags.
            if (sessionEvent.hasChangeType(NetworkChangeType.CONNECTION_SPEED_CHANGED)) {
                changes.addFlags(ChangeType.NETWORK_CONNECTION_SPEED_CHANGED);
            }
            if (sessionEvent.hasChangeType(NetworkChangeType.OPENED_GAMES_LIST_CHANGED)) {
                changes.addFlags(ChangeType.NETWORK_OPENED_GAMES_LIST_CHANGED);
            }
            if (sessionEvent.hasChangeType(NetworkChangeType.PLAYING_GAMES_LIST_CHANGED)) {
                changes.addFlags(ChangeType.NETWORK_PLAYING_GAMES_LIST_CHANGED);
            }
            if (sessionEvent.hasChangeType(NetworkChangeType.ONLINE_PLAYERS_CHANGED)) {
                changes.addFlags(ChangeType.NETWORK_ONLINE_PLAYERS_CHANGED);
            }
            if (sessionEvent.hasChangeType(NetworkChangeType.COMPLETED_GAMES_LIST_CHANGED)) {
                changes.addFlags(ChangeType.NETWORK_COMPLETED_GAMES_LIST_CHANGED);
            }
            // The finished game's data is filled in only once, while no chat session is active and
            // the selected game still lacks data.
            if (sessionEvent.hasChangeType(NetworkChangeType.COMPLETED_GAMES_CHANGED) && owner.chatLog == null
                    && owner.selectedGame != null && owner.selectedGame.data == null) {
                // Looks up the game by the id of the selected game's source; when it is not among
                // the recent games, data stays null and a later event of this type tries again.
                CompletedGameA completedGame = owner.session.findRecentGame(owner.selectedGame.source.gameId);
                if (completedGame != null) {
                    owner.selectedGame.data = completedGame.gameData;
                    // A record that does not unpack fails the check instead of leaving a half-set
                    // board.
                    Preconditions.check(WireCodec.unpackMoves(owner.board, owner.selectedGame.data));
                    changes.addFlags(ChangeType.BOARD_CHANGED);
                }
            }
            if (sessionEvent.hasChangeType(NetworkChangeType.LEADERBOARD_CHANGED)) {
                changes.addFlags(ChangeType.NETWORK_LEADERBOARD_CHANGED);
            }
            if (sessionEvent.hasChangeType(NetworkChangeType.PROFILE_CHANGED)) {
                changes.addFlags(ChangeType.NETWORK_PROFILE_CHANGED);
            }
            if (sessionEvent.hasChangeType(NetworkChangeType.TIME_CHANGED)) {
                changes.addFlags(ChangeType.OPPONENTS_TIME_CHANGED);
            }
            if (sessionEvent.hasChangeType(NetworkChangeType.OPPONENT_CHAT_ENABLED_CHANGED)) {
                changes.addFlags(ChangeType.NETWORK_OPPONENT_CHAT_ENABLED_CHANGED);
            }
            if (sessionEvent.hasChangeType(NetworkChangeType.ONLINE_SENDING_GAME_OVER_CHANGED)) {
                changes.addFlags(ChangeType.NETWORK_ONLINE_SENDING_GAME_OVER_CHANGED);
            }
            if (sessionEvent.hasChangeType(NetworkChangeType.NO_SCHEDULED_MESSAGES)) {
                changes.addFlags(ChangeType.NO_SCHEDULED_MESSAGES);
            }
            // The filtered-players answer is copied on every event, so a null here clears any earlier
            // filteredPlayers on this change set.
            changes.filteredPlayers = sessionEvent.filteredPlayers;
            // A board update takes priority: it resets the board, rules and clock and opens the
            // board screen, and the session-info and connection branches below are skipped.
            if (sessionEvent.boardUpdate != null) {
                // syncBoardState runs before the board is rebuilt, in the same order as the other
                // two board branches below.
                owner.syncBoardState(changes);
                owner.boardUpdate = sessionEvent.boardUpdate;
                // The variant is set first, so the moves are unpacked on a board of that variant.
                owner.board.setVariant(owner.boardUpdate.variant);
                Preconditions.check(WireCodec.unpackMoves(owner.board, owner.boardUpdate.history));
                // The restored record starts at its first ply, so it is wound on to the last position.
                owner.board.goToPly(Integer.MAX_VALUE);
                changes.addFlags(ChangeType.BOARD_CHANGED);
                Clock clock = owner.session.clock;
                // The time control is set before the remaining times, then the clock starts for
                // the side to move at the last ply.
                clock.setTimeControl(owner.boardUpdate.timeControl);
                clock.whiteTime = owner.boardUpdate.whiteTime;
                clock.blackTime = owner.boardUpdate.blackTime;
                clock.start(owner.board.isWhiteToMove());
                // This path never reaches onSessionEvent; it ends with the common refresh at the
                // bottom.
                owner.applyView(Screen.PLAYING_GAME_BOARD, changes);
            } else {
                if (sessionEvent.sessionInfo != null) {
                    PlayingGameLn playingGame = sessionEvent.sessionInfo;
                    owner.syncBoardState(changes);
                    if (playingGame.move != null) {
                        // A move the board cannot find from the current position is logged and the
                        // connection log is shown, and nothing more of the event is applied.
                        if (owner.board.findPathIndex(playingGame.move) < 0) {
                            Log.error("Mistiming error");
                            owner.logConnection(owner.getString(2907), changes);
                            owner.showConnectionLog(changes);
                            owner.refreshView(changes);
                            return;
                        }
                        // The side to move is read before playMove, so the reported time goes to
                        // the player who made this move.
                        owner.session.clock.running = false;
                        if (owner.board.isWhiteToMove()) {
                            owner.session.clock.whiteTime = playingGame.time;
                        } else {
                            owner.session.clock.blackTime = playingGame.time;
                        }
                        changes.addFlags(ChangeType.OPPONENTS_TIME_CHANGED);
                        owner.playMove(playingGame.move, changes);
                    }
                    GameResult gameResult = playingGame.gameResult;
                    // The toast reads the player names from the last board update and is shown
                    // only on the playing-game board.
                    if (!gameResult.isUncompleted() && owner.currentView == Screen.PLAYING_GAME_BOARD) {
                        owner.getMainView().showToast(TextFormatter.formatGameResult(owner.getLocalizedTable(), gameResult, owner.boardUpdate.whiteName, owner.boardUpdate.blackName));
                        // Without a move in this event, the board flag is added here so the board
                        // is redrawn with the result.
                        if (playingGame.move == null) {
                            changes.addFlags(ChangeType.BOARD_CHANGED);
                        }
                    }
                }
                // A connection change ends any chat session and always ends handling: when
                // connected, the main menu opens and the login token is stored; in any other state
                // the connection log opens. The status is logged only while connected or
                // connecting.
                if (sessionEvent.hasChangeType(NetworkChangeType.CONNECTION_STATE_CHANGED)) {
                    owner.chatLog = null;
                    if (owner.session.isConnected() || owner.session.connectionState == ConnectionState.CONNECTING) {
                        ValueHolder message = TextFormatter.statusMessage(localizedTable, owner.session);
                        owner.logConnection((String) message.value, changes);
                    }
                    if (owner.session.isConnected()) {
                        owner.applyView(Screen.MAIN_MENU, changes);
                        owner.loginToken = owner.session.loginToken;
                    } else {
                        owner.applyView(Screen.CONNECTION_LOG, changes);
                    }
                    owner.refreshView(changes);
                    return;
                }
                // Either change type enters this block.
                if (sessionEvent.hasChangeType(NetworkChangeType.OPENED_GAME_CHANGED, NetworkChangeType.PLAYING_GAME_CHANGED)) {
                    GameUpdate gameUpdate = owner.session.networkState;
                    // A session in the network state means a game has started: the chat session is
                    // created, the board is reset to the game's variant, the start sound plays,
                    // the clock starts and the online board opens.
                    if (gameUpdate.session != null) {
                        // The earlier board state is synced and refreshed with its own change set,
                        // which keeps those flags apart from the game-start flags.
                        ChangeSet nestedChanges = new ChangeSet();
                        owner.syncBoardState(nestedChanges);
                        owner.refreshView(nestedChanges);
                        ValueHolder message = TextFormatter.statusMessage(localizedTable, owner.session);
                        owner.logConnection((String) message.value, changes);
                        owner.gameOverText = null;
                        owner.chatLog = new ChatSession(owner.session.getPlayingGameType(), owner.session.isLocalPlayerWhite(), owner.session.getOpponentLogin());
                        owner.board.setVariant(owner.session.getPlayingGameType());
                        owner.board.reset();
                        changes.addFlags(ChangeType.CHAT_MESSAGES);
                        owner.getMainView().playSound(R.raw.game_start);
                        owner.session.clock.start(owner.board.isWhiteToMove());
                        owner.applyView(Screen.ONLINE_BOARD, changes);
                        owner.refreshView(changes);
                        return;
                    }
                    // No game and no opened offer: the request ended without a game, which is reported
                    // only when no game is in progress.
                    if (gameUpdate.openedGame == null) {
                        if (owner.chatLog == null) {
                            owner.logConnection(owner.getString(2905), changes);
                            // The toast appears only when connected and on the opened-games list
                            // or the main menu.
                            if (owner.session.isConnected() && (owner.currentView == Screen.OPENED_GAMES || owner.currentView == Screen.MAIN_MENU)) {
                                owner.getMainView().showToast(owner.getString(2905));
                            }
                        }
                    } else {
                        // An opened offer still exists, so the current status is logged instead.
                        ValueHolder message = TextFormatter.statusMessage(localizedTable, owner.session);
                        owner.logConnection((String) message.value, changes);
                        if (owner.currentView == Screen.OPENED_GAMES) {
                            owner.getMainView().showToast(owner.getString(3240));
                        }
                    }
                }
                // With a chat session, the event and the flags gathered so far go to
                // onSessionEvent, and this method does not refresh the view itself.
                if (owner.chatLog != null) {
                    owner.onSessionEvent(sessionEvent, changes);
                    return;
                }
            }
            // Reached after a board update, or when nothing returned early and there is no chat
            // session.
            owner.refreshView(changes);
        }
    }

}
