/*
 * Keeps the client's view of a game server connection and turns server messages into NetworkEvents
 * for a single listener. Outgoing messages go through sendMessage: one query is in flight at a
 * time as pendingMessage, later messages wait in queuedMessages, and each timed answer clears the
 * pending query, records a ping sample and flushes the queue. handleMessage decodes each incoming
 * message, updates shared state such as networkState, the listened lists, profiles and the
 * completed-game caches, and gathers every change in one event before notifyListener. Disconnects,
 * decode failures and technical errors go through resetConnection, which ends a playing game as a
 * lost connection and clears all connection-scoped state.
 */
package com.brasaren.androidonline;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class NetworkManager {
    /**
     * While a query is pending, a new message of one of these types removes the first queued
     * message of exactly the same class and is then appended, so only the latest such request
     * waits.
     */
    private static final Class[] replaceableMessageTypes = {
        ChatSettingMessage.class,
        ConnectGameQ.class,
        DrawQ.class,
        LoginQuery.class,
        NetworkDataListeningQuery.class,
        OpenGameQuery.class,
        PingQuery.class,
        PlayingGameQ.class,
        };
    /**
     * Maps exact server error strings to codes; handleConnectionError passes any other non-empty
     * string through as errorMessage.
     */
    static final Map errorMessages = Preconditions.typedMap(String.class, ErrorCode.class, new Object[]{
        "Incompatible brasaren version", ErrorCode.INCOMPATIBLE_VERSION,
        "Brasaren: technical error", ErrorCode.TECHNICAL_ERROR,
        "Brasaren: doubled login", ErrorCode.DOUBLED_LOGIN,
        "Brasaren: invalid login or password", ErrorCode.INVALID_LOGIN_PASSWORD,
        "Brasaren: player exists", ErrorCode.PLAYER_EXISTS,
        "Brasaren: account is blocked", ErrorCode.ACCOUNT_BLOCKED,
        });
    /**
     * Messages that canSendMessage refuses while a game is being played.
     */
    private final Class[] messageTypesWhenNotPlaying = {
        ConnectGameQ.class,
        NetworkDataListeningQuery.class,
        OpenGameQuery.class,
        };
    /**
     * Messages that canSendMessage allows only while a game is being played; a type in neither
     * list is always allowed.
     */
    private final Class[] messageTypesWhenPlaying = {
        ChatSettingMessage.class,
        ChatQ.class,
        DrawQ.class,
        PlayingGameQ.class,
        };
    final DeviceInfoBase eventSink;
    /**
     * openedGames, playingGames and onlinePlayers are created only when a
     * NetworkDataListeningAnswer selects the matching target, and clearListenedLists sets each
     * back to null.
     */
    public EntryList openedGames;
    public CountersHolder playingGames;
    public ConnectionState connectionState;
    /**
     * Pages of completed games keyed by login and variant, most recently used first and capped at
     * EntryCache.capacity pages.
     */
    public final EntryCache completedGames;
    /**
     * Single completed games, most recently used first and capped at 50 entries.
     */
    final SlotList recentGames;
    public final LoginQuery loginQuery;
    public ConnectionQuality connectionSpeed;
    /**
     * Last three ping samples, newest first, always accessed under SampleAverager.LOCK.
     */
    private final SampleAverager pingHistory;
    public final Clock clock;
    /**
     * Last state accepted from the server; a non-null session means a game is being played.
     */
    public GameUpdate networkState;
    /**
     * Messages waiting behind pendingMessage, sent in order by flushQueuedMessages.
     */
    private final List queuedMessages;
    /**
     * Profiles by login; after a ProfileA it holds at most the local player's own profile and the
     * one just received.
     */
    public final Map profiles;
    public Callback listener;
    public boolean incompatibleVersion;
    public KeyedMapHolder onlinePlayers;
    public LeaderboardAnswer leaderboard;
    public ServerRequest transport;
    /**
     * The query sent and not yet answered; while it is null the next sendMessage goes out at once.
     */
    public NetworkMessage pendingMessage;
    /**
     * Time in milliseconds when pendingMessage was sent, the start point of the ping measurement.
     */
    long pendingSentAt;
    /**
     * Created and started on each LoginAnswer, stopped and cleared by resetConnection.
     */
    PeriodicTask timer;
    public final MessageListener callback;
    public byte[] loginToken;
    public String login;

    /**
     * A known error string becomes errorCode, an unknown one becomes errorMessage, and a null or
     * empty string sets neither. The transport is not closed here because callClose is false,
     * unlike disconnect. INCOMPATIBLE_VERSION also sets the flag, which resetConnection leaves
     * unchanged.
     */
    static void handleConnectionError(NetworkManager manager, String error) {
        NetworkEvent event = new NetworkEvent();
        if (error != null && !error.isEmpty()) {
            ErrorCode code = (ErrorCode) errorMessages.get(error);
            if (code == null) {
                event.errorMessage = error;
            } else {
                if (code == ErrorCode.INCOMPATIBLE_VERSION) {
                    manager.incompatibleVersion = true;
                }
                event.errorCode = code;
            }
        }
        manager.resetConnection(false, event);
        manager.notifyListener(event);
    }

    /**
     * Decodes one server message and applies it to the local state. Any message other than
     * LoginAnswer is dropped unless the manager is connected.
     */
    static void handleMessage(NetworkManager manager, byte[] data) {
        NetworkMessage message;
        try {
            // A message that cannot be decoded is taken as a protocol mismatch: the flag is set,
            // the connection is closed and the listener gets INCOMPATIBLE_VERSION.
            message = MessageCodec.decode(data);
        } catch (IOException e) {
            manager.incompatibleVersion = true;
            NetworkEvent event = new NetworkEvent();
            manager.resetConnection(true, event);
            event.errorCode = ErrorCode.INCOMPATIBLE_VERSION;
            manager.notifyListener(event);
            return;
        }
        message.describe();
        Log.init();
        // Every timed reply must pair with the query now pending; a reply with nothing pending or
        // with the wrong query goes to Preconditions.fail.
        if (message instanceof TimedMessage && (manager.pendingMessage == null || !MessageCodec.isValidPair(manager.pendingMessage, (TimedMessage) message))) {
            Preconditions.fail();
        }
        // LoginAnswer is accepted in any state; it stores the login and token, marks the manager
        // connected and starts a new ping timer.
        if (message instanceof LoginAnswer) {
            LoginAnswer answer = (LoginAnswer) message;
            manager.login = answer.login;
            manager.loginToken = answer.loginToken;
            manager.connectionState = ConnectionState.CONNECTED;
            manager.timer = new ConnectionTimer(manager);
            PeriodicTask task = manager.timer;
            boolean alreadyStarted;
            // The running flag is checked and set under the task's lock, so the ping thread is
            // started at most once.
            synchronized (task.lock) {
                alreadyStarted = task.running;
                task.running = true;
            }
            if (!alreadyStarted) {
                task.thread.start();
            }
            CrashReporter.logCall("NetworkManager.connected", new String[]{manager.login});
            NetworkEvent event = new NetworkEvent(NetworkChangeType.CONNECTION_STATE_CHANGED);
            // LoginAnswer is itself a timed reply, so it clears the pending query and records
            // the first ping sample.
            manager.handleTimedAnswer(event, answer);
            manager.notifyListener(event);
        } else if (manager.isConnected()) {
            NetworkEvent event = new NetworkEvent();
            // A PingAnswer changes no state here; it only goes through handleTimedAnswer below.
            if (!(message instanceof PingAnswer)) {
                if (message instanceof ConnectGameA) {
                    ConnectGameA reply = (ConnectGameA) message;
                    // OUTDATED_GAME_NOT_FOUND reports an error without touching state, and
                    // OUTDATED_PLAYING changes nothing.
                    switch (reply.status) {
                        case OUTDATED_GAME_NOT_FOUND:
                            event.errorCode = ErrorCode.OPENED_GAME_NOT_FOUND;
                            break;
                        case OUTDATED_PLAYING:
                            break;
                        case SUCCESS:
                            // When updateNetworkState rejects a state it has already reset the
                            // connection and notified the listener, so returning here avoids a
                            // second event and skips handleTimedAnswer.
                            if (!manager.updateNetworkState(reply.state, event)) {
                                return;
                            }
                            break;
                        default:
                            Preconditions.fail();
                            break;
                    }
                } else if (message instanceof ChatEnabledAckMessage) {
                    ChatEnabledAckMessage reply = (ChatEnabledAckMessage) message;
                    switch (reply.status) {
                        case OUTDATED:
                            break;
                        case SUCCESS:
                            if (!manager.updateNetworkState(reply.state, event)) {
                                return;
                            }
                            break;
                        default:
                            Preconditions.fail();
                            break;
                    }
                } else if (message instanceof DrawA) {
                    DrawA reply = (DrawA) message;
                    switch (reply.status) {
                        case OUTDATED:
                            break;
                        case MUTUAL_AGREEMENT:
                            // The draw result and the new state are applied together through
                            // finishGame.
                            manager.finishGame(new GameResult(Outcome.DRAW, EndReason.DRAW_ACCEPTED), reply.state, event);
                            break;
                        case DRAW_SENT:
                            Preconditions.check(manager.hasPlayingGame());
                            if (!manager.updateNetworkState(reply.state, event)) {
                                return;
                            }
                            break;
                        default:
                            Preconditions.fail();
                            break;
                    }
                } else if (message instanceof OpenedGamesNotice) {
                    // Incremental updates apply only while the listening target is the
                    // opened-games one (EmptyPayload); otherwise the notice is ignored.
                    if (manager.networkState.listeningKey instanceof EmptyPayload) {
                        EntryList openedGames = manager.openedGames;
                        OpenedGamesNotice update = (OpenedGamesNotice) message;
                        // The request that updateNetworkState marked as pending is dropped before
                        // the server's changes are applied.
                        openedGames.pending = null;
                        for (OpenGameRequest entry : (List<OpenGameRequest>) update.added) {
                            // An added id must not already be listed and a removed id must be
                            // listed; either mismatch fails a check.
                            Preconditions.check(openedGames.indexOfId(entry.gameId) < 0);
                            openedGames.games.add(entry);
                        }
                        for (Integer id : (List<Integer>) update.removed) {
                            int index = openedGames.indexOfId(id.intValue());
                            if (index >= 0) {
                                openedGames.games.remove(index);
                                continue;
                            }
                            Preconditions.fail();
                        }
                        event.addChangeTypes(NetworkChangeType.OPENED_GAMES_LIST_CHANGED);
                    }
                } else if (message instanceof PlayingGamesListN) {
                    if (manager.networkState.listeningKey instanceof ColorSelectionPayload) {
                        CountersHolder playingGames = manager.playingGames;
                        PlayingGamesListN update = (PlayingGamesListN) message;
                        // Counts are copied for the length of the local array, so
                        // update.gameCounts must have at least that many entries or arraycopy
                        // throws.
                        System.arraycopy(update.gameCounts, 0, playingGames.counts, 0, playingGames.counts.length);
                        for (RankedPlayer entry : update.addedGames) {
                            // put must return null (no duplicate id), and each removed id must
                            // have been present.
                            Preconditions.checkNull(playingGames.gamesById.put(Integer.valueOf(entry.gameId), entry));
                        }
                        for (Integer id : update.removedGameIds) {
                            Preconditions.checkNotNull(playingGames.gamesById.remove(id));
                        }
                        event.addChangeTypes(NetworkChangeType.PLAYING_GAMES_LIST_CHANGED);
                    }
                } else if (message instanceof PlayersNotice) {
                    if (manager.networkState.listeningKey instanceof ColorPayload) {
                        KeyedMapHolder onlinePlayers = manager.onlinePlayers;
                        PlayersNotice update = (PlayersNotice) message;
                        for (PlayerRef player : (List<PlayerRef>) update.added) {
                            // Players are keyed by name; a duplicate added name or an unknown
                            // removed name fails a check.
                            Preconditions.checkNull(onlinePlayers.entries.put(player.name, player));
                        }
                        for (String name : (List<String>) update.removed) {
                            Preconditions.checkNotNull(onlinePlayers.entries.remove(name));
                        }
                        event.addChangeTypes(NetworkChangeType.ONLINE_PLAYERS_CHANGED);
                    }
                } else if (message instanceof ProfileA) {
                    // The answer is stored under the name taken from the pending ProfileQ, so that
                    // query must still be pending here.
                    ProfileQ query = (ProfileQ) manager.pendingMessage;
                    ProfileA profile = (ProfileA) message;
                    // keep the local player's own profile, replace any other
                    ProfileA ownProfile = (ProfileA) manager.profiles.get(manager.login);
                    manager.profiles.clear();
                    if (ownProfile != null) {
                        manager.profiles.put(manager.login, ownProfile);
                    }
                    manager.profiles.put(query.name, profile);
                    event.addChangeTypes(NetworkChangeType.PROFILE_CHANGED);
                } else if (message instanceof LeaderboardAnswer) {
                    LeaderboardAnswer leaderboard = (LeaderboardAnswer) message;
                    // Compared by reference, so each newly decoded answer replaces the stored one
                    // and reports a change.
                    if (manager.leaderboard != leaderboard) {
                        manager.leaderboard = leaderboard;
                        event.addChangeTypes(NetworkChangeType.LEADERBOARD_CHANGED);
                    }
                } else if (message instanceof CompletedGamesListA) {
                    CompletedGamesListQ query = (CompletedGamesListQ) manager.pendingMessage;
                    EntryCache completedGames = manager.completedGames;
                    int maxGamePk = query.maxGamePk;
                    CompletedGamesListA answer = (CompletedGamesListA) message;
                    // Pages are found by login and variant; an existing page is taken out so it
                    // can be put back at the front.
                    int position = completedGames.indexOf(answer.login, answer.variant);
                    CacheEntry page;
                    if (position >= 0) {
                        // Both the stored page and the answer must be non-empty, since their first
                        // game ids are compared; when the answer is not older, the page stays as
                        // it was and is only moved to the front.
                        page = (CacheEntry) completedGames.entries.remove(position);
                        int firstGameId = ((GameHeader) page.items.get(0)).gameId;
                        // prepend only games older than the ones already loaded
                        if (answer.games.get(0).gameId < firstGameId) {
                            // An older batch must end just before the first loaded game. For
                            // example, with firstGameId 20 the query's maxGamePk must be 19.
                            Preconditions.checkEquals(firstGameId - 1, maxGamePk);
                            page.items.addAll(0, answer.games);
                        }
                    } else {
                        // A new page records the query's maxGamePk and takes the answer's games in
                        // their given order.
                        page = new CacheEntry(answer.login, answer.variant, maxGamePk);
                        page.items.addAll(answer.games);
                    }
                    // Truncated after the new page is added, so the oldest page goes and at most
                    // capacity pages are held.
                    completedGames.entries.add(0, page);
                    Preconditions.truncate(completedGames.entries, EntryCache.capacity);
                    event.addChangeTypes(NetworkChangeType.COMPLETED_GAMES_LIST_CHANGED);
                } else if (message instanceof CompletedGameA) {
                    // A received game moves to the front; one already listed is removed first, so
                    // no id appears twice. For example, game 7 at index 3 is reinserted at index
                    // 0, and a 51st distinct game pushes the last one off the end.
                    SlotList recentGames = manager.recentGames;
                    CompletedGameA game = (CompletedGameA) message;
                    int position = recentGames.indexOfId(game.game.gameId);
                    if (position >= 0) {
                        recentGames.items.remove(position);
                    }
                    recentGames.items.add(0, game);
                    Preconditions.truncate(recentGames.items, 50);
                    event.addChangeTypes(NetworkChangeType.COMPLETED_GAMES_CHANGED);
                } else if (message instanceof FilteredPlayersAnswer) {
                    // Passed straight to the listener; no state is kept.
                    event.filteredPlayers = (FilteredPlayersAnswer) message;
                } else if (message instanceof ChatN) {
                    // Chat text is accepted only during a game and is only forwarded.
                    Preconditions.check(manager.hasPlayingGame());
                    event.chatMessage = ((ChatN) message).text;
                } else if (message instanceof OpenGameAnswer) {
                    // Both GAME_OPENED and GAME_STARTED simply adopt the server's state.
                    OpenGameAnswer reply = (OpenGameAnswer) message;
                    switch (reply.status) {
                        case OUTDATED:
                            break;
                        case GAME_OPENED:
                        case GAME_STARTED:
                            if (!manager.updateNetworkState(reply.state, event)) {
                                return;
                            }
                            break;
                        default:
                            Preconditions.fail();
                            break;
                    }
                } else if (message instanceof NetworkDataListeningAnswer) {
                    NetworkDataListeningAnswer reply = (NetworkDataListeningAnswer) message;
                    switch (reply.resultCode) {
                        case OUTDATED:
                            break;
                        // Reports that the listened game no longer exists, without changing state.
                        case OUTDATED_PLAYING_GAME_NOT_FOUND:
                            event.errorCode = ErrorCode.PLAYING_GAME_NOT_FOUND;
                            break;
                        case SUCCESS:
                            // Once the state is accepted, every list is cleared and only the list
                            // for the new target is rebuilt. A board target is the only case where
                            // boardUpdate may be non-null.
                            if (manager.updateNetworkState(reply.state, event)) {
                                BoardUpdate boardUpdate = reply.networkData;
                                manager.clearListenedLists(event);
                                Payload target = manager.networkState.listeningKey;
                                if (target instanceof IndexPayload) {
                                    event.boardUpdate = boardUpdate;
                                    break;
                                }
                                Preconditions.checkNull(boardUpdate);
                                if (target instanceof EmptyPayload) {
                                    manager.openedGames = new EntryList(manager.login);
                                    event.addChangeTypes(NetworkChangeType.OPENED_GAMES_LIST_CHANGED);
                                    break;
                                }
                                if (target instanceof ColorSelectionPayload) {
                                    manager.playingGames = new CountersHolder(((ColorSelectionPayload) target).variant);
                                    event.addChangeTypes(NetworkChangeType.PLAYING_GAMES_LIST_CHANGED);
                                    break;
                                }
                                if (target instanceof ColorPayload) {
                                    manager.onlinePlayers = new KeyedMapHolder(((ColorPayload) target).variant);
                                    event.addChangeTypes(NetworkChangeType.ONLINE_PLAYERS_CHANGED);
                                    break;
                                }
                                // No other target type is expected; a non-null target of another
                                // type fails the check.
                                Preconditions.checkNull(target);
                                break;
                            }
                            // Reached only when updateNetworkState rejected the state and has
                            // already reported the error.
                            return;
                        default:
                            Preconditions.fail();
                            break;
                    }
                } else if (message instanceof PlayingGameLn) {
                    PlayingGameLn playingGame = (PlayingGameLn) message;
                    // The state is adopted only when the result is completed; for an uncompleted
                    // result only sessionInfo goes to the listener.
                    if (!playingGame.gameResult.isUncompleted() && !manager.updateNetworkState(playingGame.state, event)) {
                        return;
                    }
                    event.sessionInfo = playingGame;
                } else if (message instanceof StateNotice) {
                    if (!manager.updateNetworkState(((StateNotice) message).state, event)) {
                        return;
                    }
                } else if (message instanceof PlayingGameA) {
                    PlayingGameQ query = (PlayingGameQ) manager.pendingMessage;
                    PlayingGameA reply = (PlayingGameA) message;
                    switch (reply.status) {
                        case OUTDATED:
                            break;
                        case GAME_OVER:
                            // The game ends with the result carried by the pending PlayingGameQ,
                            // the one the local side sent.
                            manager.finishGame(query.gameResult, reply.state, event);
                            break;
                        case MOVE_SENT:
                            Preconditions.check(manager.hasPlayingGame());
                            if (!manager.updateNetworkState(reply.state, event)) {
                                return;
                            }
                            break;
                        default:
                            Preconditions.fail();
                            break;
                    }
                } else {
                    // Any message type not handled above is treated as a technical error, which
                    // resets the connection.
                    if (!(message instanceof PlayingGameN)) {
                        manager.handleTechnicalError(message.getClass().getName());
                        return;
                    }
                    Preconditions.check(manager.hasPlayingGame());
                    PlayingGameN move = (PlayingGameN) message;
                    GameSession session = move.state.session;
                    // A move notice without a session ends the game with the notice's result.
                    // Otherwise the clock takes the server's times, and it is stopped only after
                    // the new state is accepted. The move text is forwarded in both cases.
                    if (session == null) {
                        manager.finishGame(move.gameResult, move.state, event);
                    } else {
                        manager.clock.whiteTime = session.whiteTime;
                        manager.clock.blackTime = session.blackTime;
                        event.addChangeTypes(NetworkChangeType.TIME_CHANGED);
                        if (!manager.updateNetworkState(move.state, event)) {
                            return;
                        }
                        manager.clock.running = false;
                    }
                    event.moveInfo = move.move;
                }
            }
            // Timed replies are handled after the state changes above, so the same event also
            // carries any speed change and the queue status.
            if (message instanceof TimedMessage) {
                manager.handleTimedAnswer(event, (TimedMessage) message);
            }
            manager.notifyListener(event);
        }
    }

    /**
     * Starts disconnected with GOOD speed, an empty state and empty caches; listener, transport
     * and the listened lists start null.
     */
    public NetworkManager(DeviceInfoBase eventSink) {
        callback = new ConnectionCallbacks(this);
        connectionState = ConnectionState.NONE;
        completedGames = new EntryCache();
        recentGames = new SlotList();
        loginQuery = new LoginQuery();
        connectionSpeed = ConnectionQuality.GOOD;
        pingHistory = new SampleAverager();
        clock = new Clock();
        networkState = new GameUpdate();
        queuedMessages = new ArrayList();
        profiles = new TreeMap();
        this.eventSink = eventSink;
    }

    /**
     * Closes the transport as well as clearing state, then reports the resulting event.
     */
    public final void disconnect() {
        NetworkEvent event = new NetworkEvent();
        resetConnection(true, event);
        notifyListener(event);
    }

    /**
     * Does nothing when already disconnected, so a second call adds no change. Otherwise it ends
     * any playing game as a lost connection, clears every connection-scoped field and adds
     * CONNECTION_STATE_CHANGED. With callClose set, transport must be non-null, as it is read
     * without a check.
     */
    private void resetConnection(boolean callClose, NetworkEvent details) {
        if (connectionState != ConnectionState.NONE) {
            CrashReporter.addLine("NetworkManager.disconnected");
            connectionState = ConnectionState.NONE;
            if (callClose) {
                ServerRequest connectionRef = transport;
                boolean callReset;
                synchronized (connectionRef.stateLock) {
                    // state values are numbered from 1
                    switch (TransportStateSwitch.cases[connectionRef.state - 1]) {
                        case 1:
                            connectionRef.state = TransportState.CLOSED;
                            connectionRef.close();
                            callReset = false;
                            break;
                        case 2:
                            callReset = true;
                            break;
                        default:
                            callReset = false;
                            break;
                    }
                }

                // The reset runs after the lock is released; only the choice between closing and
                // resetting is made under it.
                if (callReset) {
                    connectionRef.reset(false, false);
                }
            }

            transport = null;
            if (timer != null) {
                timer.stop();
                timer = null;
            }
            // The game is finished before login is cleared, because finishGame reads login through
            // isLocalPlayerWhite. For example, a local white player gets BLACK_WINS.
            if (hasPlayingGame()) {
                GameResult result = new GameResult(isLocalPlayerWhite() ? Outcome.BLACK_WINS : Outcome.WHITE_WINS, EndReason.LOST_CONNECTION);
                finishGame(result, new GameUpdate(), details);
            } else {
                // connectionState is already NONE here, so if the empty state is rejected, the
                // nested reset inside handleTechnicalError returns at once.
                updateNetworkState(new GameUpdate(), details);
            }
            clearListenedLists(details);
            login = null;
            connectionSpeed = ConnectionQuality.GOOD;
            pendingMessage = null;
            leaderboard = null;
            // Cleared under the same lock that handleTimedAnswer uses to add samples.
            synchronized (SampleAverager.LOCK) {
                pingHistory.samples.clear();
            }
            profiles.clear();
            queuedMessages.clear();
            recentGames.items.clear();
            completedGames.entries.clear();
            details.addChangeTypes(NetworkChangeType.CONNECTION_STATE_CHANGED);
        }

    }

    public final boolean isConnected() {
        return connectionState == ConnectionState.CONNECTED;
    }

    public final boolean isDisconnected() {
        return connectionState == ConnectionState.NONE;
    }

    public final boolean hasPlayingGame() {
        return networkState.session != null;
    }

    /**
     * Returns null when the id is absent; a hit is moved to the front, so looking a game up also
     * keeps it from being truncated soon.
     */
    public final CompletedGameA findRecentGame(int id) {
        SlotList recentGames = this.recentGames;
        int index = recentGames.indexOfId(id);
        CompletedGameA game;
        if (index < 0) {
            game = null;
        } else {
            game = (CompletedGameA) recentGames.items.get(index);
            recentGames.items.remove(index);
            recentGames.items.add(0, game);
        }
        return game;
    }

    /**
     * Requires a playing game and returns the name of the side the local player is not on.
     */
    public final String getOpponentLogin() {
        Preconditions.check(hasPlayingGame());
        return isLocalPlayerWhite() ? networkState.session.blackName : networkState.session.whiteName;
    }

    /**
     * Compares login with the session's white name, so login must be set, which holds between
     * LoginAnswer and resetConnection.
     */
    public final boolean isLocalPlayerWhite() {
        Preconditions.check(hasPlayingGame());
        return login.equals(networkState.session.whiteName);
    }

    public final GameVariant getPlayingGameType() {
        Preconditions.check(hasPlayingGame());
        return networkState.session.variant;
    }

    /**
     * Fails a check if the message is not allowed in the current game state. With nothing pending,
     * the queue must be empty and the message is sent at once; otherwise it waits. For example,
     * two PingQuery calls while a query is pending leave only the second one queued.
     */
    public void sendMessage(NetworkMessage message) {
        Preconditions.checkNotNull(message);
        Preconditions.check(canSendMessage(message));
        if (pendingMessage == null) {
            Preconditions.check(queuedMessages.isEmpty());
            queuedMessages.add(message);
            flushQueuedMessages();
        } else {
            if (Utils.containsItem(replaceableMessageTypes, message.getClass())) {
                for (int i = 0; i < queuedMessages.size(); ++i) {
                    if (queuedMessages.get(i).getClass() == message.getClass()) {
                        queuedMessages.remove(i);
                        break;
                    }
                }
            }

            queuedMessages.add(message);
        }

    }

    /**
     * Sends queued messages in order until a query goes out, since only queries wait for a reply.
     * A message that canSendMessage no longer allows, because the game state changed after it was
     * queued, is dropped.
     */
    private void flushQueuedMessages() {
        while (!queuedMessages.isEmpty()) {
            NetworkMessage message = (NetworkMessage) queuedMessages.remove(0);
            if (canSendMessage(message)) {
                byte[] content;
                try {
                    content = MessageCodec.encode(message);
                } catch (IOException e) {
                    Log.error(e);
                    handleTechnicalError("Invalid message " + message.getClass().getName());
                    return;
                }

                message.describe();
                Log.init();
                // The bytes are handed to the sender only while the transport reports CONNECTED.
                ServerRequest sender = transport;
                synchronized (sender.stateLock) {
                    if (sender.state == TransportState.CONNECTED) {
                        sender.sender.send(content);
                    }
                }

                if (MessageCodec.isQuery(message)) {
                    pendingMessage = message;
                    pendingSentAt = Preconditions.nowMillis();
                    break;
                }
            }
        }

    }

    /**
     * True if the pending query or any queued message is a PlayingGameQ with a completed result;
     * onTimeUp uses it so a game-over is not sent twice.
     */
    public final boolean hasPendingGameOver() {
        Iterator iterator = snapshotMessages().iterator();

        NetworkMessage message;
        do {
            if (!iterator.hasNext()) {
                return false;
            }

            message = (NetworkMessage) iterator.next();
        } while (!(message instanceof PlayingGameQ) || ((PlayingGameQ) message).gameResult.isUncompleted());

        return true;
    }

    /**
     * Must be called while connected and with a query pending. The ping is the round trip minus
     * the server's own time: sent at 1000, answered at 1450 with serverTime 50 gives 400. The
     * average of the last three samples picks the band, so an average of 300 is MEDIUM and 1000 is
     * BAD.
     */
    private void handleTimedAnswer(NetworkEvent details, TimedMessage response) {
        Preconditions.check(isConnected());
        Preconditions.checkNotNull(pendingMessage);
        int serverTime = response.serverTime;
        long current = Preconditions.nowMillis();
        long ping = current - pendingSentAt - serverTime;
        // A negative result is clamped to 0, so the checks below hold.
        if (ping < 0L) {
            ping = 0L;
        }

        SampleAverager pingHistory = this.pingHistory;
        Preconditions.check(ping >= 0L);
        Preconditions.check(ping <= Integer.MAX_VALUE);
        synchronized (SampleAverager.LOCK) {
            pingHistory.samples.add(0, Integer.valueOf((int) ping));
            Preconditions.truncate(pingHistory.samples, 3);
        }

        int average = pingHistory.average();

        ConnectionQuality newSpeed;
        if (average < 300) {
            newSpeed = ConnectionQuality.GOOD;
        } else if (average < 1000) {
            newSpeed = ConnectionQuality.MEDIUM;
        } else {
            newSpeed = ConnectionQuality.BAD;
        }

        if (connectionSpeed != newSpeed) {
            connectionSpeed = newSpeed;
            details.addChangeTypes(NetworkChangeType.CONNECTION_SPEED_CHANGED);
        }

        // Clearing the pending query first lets the next queued message go out;
        // NO_SCHEDULED_MESSAGES is added only if nothing new became pending.
        pendingMessage = null;
        flushQueuedMessages();
        if (pendingMessage == null) {
            details.addChangeTypes(NetworkChangeType.NO_SCHEDULED_MESSAGES);
        }

    }

    /**
     * Each list that was active is set to null and its change kind reported; a list that is
     * already null reports nothing.
     */
    final void clearListenedLists(NetworkEvent details) {
        if (openedGames != null) {
            details.addChangeTypes(NetworkChangeType.OPENED_GAMES_LIST_CHANGED);
            openedGames = null;
        }

        if (playingGames != null) {
            details.addChangeTypes(NetworkChangeType.PLAYING_GAMES_LIST_CHANGED);
            playingGames = null;
        }

        if (onlinePlayers != null) {
            details.addChangeTypes(NetworkChangeType.ONLINE_PLAYERS_CHANGED);
            onlinePlayers = null;
        }

    }

    /**
     * Returns false after resetting the connection through handleTechnicalError when newState
     * fails validation, or when an ongoing game changes variant, time control or a player name;
     * callers must stop at once. On success it adds a change kind for each difference from the old
     * state and only then replaces networkState.
     */
    private boolean updateNetworkState(GameUpdate newState, NetworkEvent details) {
        Preconditions.checkNotNull(newState);
        Preconditions.checkNotNull(details);
        GameUpdate oldState = networkState;
        String error = WireCodec.validateState(newState);
        if (error == null && oldState.session != null && newState.session != null && (oldState.session.variant != newState.session.variant || !oldState.session.timeControl.equals(newState.session.timeControl) || !oldState.session.whiteName.equals(newState.session.whiteName) || !oldState.session.blackName.equals(newState.session.blackName))) {
            error = "validateTransition: playing game modified";
        }

        if (error != null) {
            handleTechnicalError(error);
            return false;
        } else {
            GameSession oldGame = networkState.session;
            GameSession newGame = newState.session;
            // A game starting or ending counts as a change; on a start the clock takes the new
            // game's time control.
            if (oldGame == null && newGame != null || oldGame != null && newGame == null) {
                details.addChangeTypes(NetworkChangeType.PLAYING_GAME_CHANGED);
                if (newGame != null) {
                    clock.setTimeControl(newGame.timeControl);
                }
            }

            if (oldGame != null && newGame != null) {
                // Compares the sessions and checks the local player's colour before networkState is
                // replaced, so the colour is decided by the current game.
                if (isLocalPlayerWhite() && oldGame.blackChatEnabled != newGame.blackChatEnabled || !isLocalPlayerWhite() && oldGame.whiteChatEnabled != newGame.whiteChatEnabled) {
                    details.addChangeTypes(new NetworkChangeType[]{NetworkChangeType.OPPONENT_CHAT_ENABLED_CHANGED});
                }

                if (oldGame.drawOffer != newGame.drawOffer) {
                    details.addChangeTypes(NetworkChangeType.ONLINE_DRAW_STATE_CHANGED);
                }
            }

            GameSetup oldRequest = networkState.openedGame;
            GameSetup newRequest = newState.openedGame;
            // Two opened-game requests are equal only when variant, time control, colour filter,
            // filter and selected player all match; the selected player may be null on both.
            boolean openedGameEqual = oldRequest != null && newRequest != null && newRequest.variant == oldRequest.variant && newRequest.timeControl.equals(oldRequest.timeControl) && newRequest.colorFilter == oldRequest.colorFilter && newRequest.filter == oldRequest.filter && Utils.equalsNullable(newRequest.selectedPlayerName, oldRequest.selectedPlayerName);
            if (oldRequest == null && newRequest != null || oldRequest != null && newRequest == null || oldRequest != null && newRequest != null && !openedGameEqual) {
                details.addChangeTypes(NetworkChangeType.OPENED_GAME_CHANGED);
                if (openedGames != null) {
                    // The new request is kept as pending in the opened-games list until the next
                    // OpenedGamesNotice clears it.
                    openedGames.pending = newRequest;
                    details.addChangeTypes(NetworkChangeType.OPENED_GAMES_LIST_CHANGED);
                }
            }

            // A null listening target means nothing is listened to, so every list is dropped.
            if (newState.listeningKey == null) {
                clearListenedLists(details);
            }

            networkState = newState;
            CrashReporter.logCall("NetworkManager.updateNetworkState", new String[]{WireCodec.toDebugString(newState)});
            return true;
        }
    }

    /**
     * Must be called while a game is in progress. The result is set with white's login first, then
     * black's, and the state is replaced last, because isLocalPlayerWhite and getOpponentLogin
     * need the session that is still there.
     */
    final void finishGame(GameResult result, GameUpdate newState, NetworkEvent details) {
        Preconditions.check(hasPlayingGame());
        Preconditions.checkNotNull(newState);
        Preconditions.checkNotNull(details);
        // The leaderboard is dropped without a change kind, while clearing non-empty profiles
        // reports PROFILE_CHANGED.
        leaderboard = null;
        if (!profiles.isEmpty()) {
            profiles.clear();
            details.addChangeTypes(NetworkChangeType.PROFILE_CHANGED);
        }

        if (isLocalPlayerWhite()) {
            details.setResult(result, login, getOpponentLogin());
        } else {
            details.setResult(result, getOpponentLogin(), login);
        }

        clock.running = false;
        // If the new state is rejected, the connection is reset inside updateNetworkState; the
        // result already set on this event is kept.
        updateNetworkState(newState, details);
    }

    /**
     * The listener gets TECHNICAL_ERROR before the reason is logged and the crash report is
     * submitted.
     */
    private void handleTechnicalError(String reason) {
        NetworkEvent details = new NetworkEvent();
        resetConnection(true, details);
        details.errorCode = ErrorCode.TECHNICAL_ERROR;
        notifyListener(details);
        if (reason != null) {
            CrashReporter.addLine(reason);
        }

        CrashReporter.submitCrash(null);
    }

    /**
     * Unless a game-over is already pending or queued, sends a PlayingGameQ claiming that the
     * local player lost on time and tells the listener a game-over is being sent. For example, a
     * local black player sends WHITE_WINS.
     */
    public void onTimeUp() {
        Preconditions.check(hasPlayingGame());
        if (!hasPendingGameOver()) {
            PlayingGameQ message = new PlayingGameQ();
            message.gameResult = new GameResult(isLocalPlayerWhite() ? Outcome.BLACK_WINS : Outcome.WHITE_WINS, EndReason.TIME_UP);
            sendMessage(message);
            notifyListener(new NetworkEvent(NetworkChangeType.ONLINE_SENDING_GAME_OVER_CHANGED));
        }

    }

    /**
     * Events with no change kind and no payload are dropped, as is every event while no listener
     * is set.
     */
    public void notifyListener(NetworkEvent details) {
        if (listener != null && (!details.changedTypes.isEmpty() || details.result != null || details.errorCode != null || details.moveInfo != null || details.chatMessage != null || details.errorMessage != null || details.exception != null || details.filteredPlayers != null || details.boardUpdate != null || details.sessionInfo != null)) {
            listener.accept(details);
        }

    }

    private boolean canSendMessage(NetworkMessage message) {
        boolean allowed = true;
        if (Utils.containsItem(messageTypesWhenNotPlaying, message.getClass())) {
            if (hasPlayingGame()) {
                allowed = false;
            }
        } else if (Utils.containsItem(messageTypesWhenPlaying, message.getClass())) {
            allowed = hasPlayingGame();
        }

        return allowed;
    }

    /**
     * Searches the pending query and the queue; isInstance also matches subclasses of the given
     * type.
     */
    public boolean hasMessageOfType(Class type) {
        Iterator iterator = snapshotMessages().iterator();

        NetworkMessage message;
        do {
            if (!iterator.hasNext()) {
                return false;
            }

            message = (NetworkMessage) iterator.next();
        } while (!type.isInstance(message));

        return true;
    }

    /**
     * Returns a copy with the pending query first, so iterating it is unaffected by later queue
     * changes.
     */
    private List snapshotMessages() {
        List messages = new ArrayList(queuedMessages);
        if (pendingMessage != null) {
            messages.add(0, pendingMessage);
        }

        return messages;
    }


}
