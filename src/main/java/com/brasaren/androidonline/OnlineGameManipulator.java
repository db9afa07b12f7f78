/*
 * Runs the online chess session screen. It keeps login and game-setup preferences, sends user
 * actions as queries through the NetworkManager held in session, and turns incoming NetworkEvents
 * into board moves, toasts, sounds and screen switches. Each action gathers its effects in a
 * ChangeSet, and refreshView hands that set once to the current content view. Moves go through
 * playMove, which either starts a segment animation that onAnimationDone finishes step by step, or
 * applies the move at once. A non-null chatLog marks an online game in progress, and endGame
 * clears it.
 */
package com.brasaren.androidonline;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.format.DateUtils;
import android.view.View;

import com.brasaren.androidonline.ui.Main;

import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class OnlineGameManipulator extends ManipulatorBase
{
	public int timeMinutes;
	public int timeSeconds;
	public boolean rated;
	public GameVariant variant;
	/**
	 * Set by playMove from whether the move text is null; onAnimationDone and cancelMoveAnimation
	 * read it to step backward or forward through the board segments.
	 */
	private boolean isUndo;

	public String userName;

	/**
	 * Copied into every login query built by connect; loadState keeps a stored token only when it
	 * is exactly 20 bytes long.
	 */
	byte[] loginToken;
	public String password;

	/**
	 * Within this class it changes only through applyView, which also finishes animations and
	 * flags VIEW_TYPE; toasts and move animation depend on it being a board screen.
	 */
	public Screen currentView = Screen.LOGIN;

	public OpponentType opponentKind = OpponentType.ANY;
	public GameFilter matchFilter = GameFilter.ANY;
	public long lastInterstitialTime;
	public boolean chatEnabled = true;
	public boolean ratingsEnabled = false;

	/**
	 * Filled when an event carries a result; endGame requires it, and syncBoardState ends the game
	 * instead of restarting the clock while it is set.
	 */
	public String gameOverText;
	public BoardUpdate boardUpdate;

	/**
	 * Non-null while an online game is being played; endGame sets it to null, and nextMove,
	 * previousMove and selectCompletedGame require it to be null.
	 */
	public ChatSession chatLog;
	public final NetworkManager session;
	/**
	 * Time-stamped lines added by logConnection; connect clears the list before each new attempt.
	 */
	public final List connectionLog = new ArrayList();
	/**
	 * One saved row per screen; setViewState with a null row removes the entry instead of storing
	 * null.
	 */
	private final Map viewStates = new EnumMap(Screen.class);
	DataHolder selectedGame;
	private final Callback listener;

	/**
	 * The handler is created before the NetworkManager and assigned to it, so every session event
	 * reaches OnlineMessageHandler. readState then restores preferences from the same store name
	 * and key that pause writes.
	 */
	public OnlineGameManipulator(DialogActivity context, WireCodec codec, String version)
	{
		super(context, codec, version);
		this.listener = new OnlineMessageHandler(this);
		this.session = new NetworkManager(deviceInfo);
		Preconditions.checkNotNull(listener);
		session.listener = listener;
		readState("brasaren online", "data0");
	}

	/**
	 * Handles one event in a fixed order: chat, draw-offer state, clock warning, result text, then
	 * either game end or the opponent's move. All effects are collected in changes and sent to the
	 * view once at the end. Requires a running game, since chatLog must be set.
	 */
	void onSessionEvent(NetworkEvent event, ChangeSet changes)
	{
		Preconditions.checkNotNull(chatLog);
		if(event.chatMessage != null)
		{
			String message = event.chatMessage;
			chatLog.dirty = true;
			chatLog.messages.add(new LabeledFlag(false, message));
			changes.addFlags(new ChangeType[] {
				ChangeType.CHAT_MESSAGES
			});
			// Toasts appear only on the online board screen; elsewhere the message is only stored
			// and flagged. Example: a 150-character message shows its first 100 characters plus
			// "...".
			if(currentView == Screen.ONLINE_BOARD)
			{
				// long chat messages are cut for the popup
				if(message.length() < 100)
				{
					((Main)super.getActivity()).showToast(message);
				}
				else
				{
					((Main)super.getActivity()).showToast(message.substring(0, 100) + "...");
				}
			}
		}
		if(event.hasChangeType(NetworkChangeType.ONLINE_DRAW_STATE_CHANGED))
		{
			changes.addFlags(new ChangeType[] {
				ChangeType.ONLINE_DRAW_STATE_CHANGED
			});
			if(currentView == Screen.ONLINE_BOARD)
			{
				if(getGameStatus() == GameStatus.OPPONENT_DRAW_OFFER)
				{
					((Main)super.getActivity()).showToast(getString(508, new Object[0]));
				}
				else if(getGameStatus() == GameStatus.OWN_DRAW_OFFER)
				{
					((Main)super.getActivity()).showToast(getString(507, new Object[0]));
				}
			}
		}
		// The warning fires only on the local player's turn, and times are in milliseconds.
		// Example: with 9500 left the sound plays, and with 10000 it does not.
		if(event.hasChangeType(NetworkChangeType.TIME_CHANGED) && canMove())
		{
			Integer remaining;
			if(chatLog.playsWhite)
			{
				remaining = getWhiteTime();
			}
			else
			{
				remaining = getBlackTime();
			}
			// warning sound when less than ten seconds are left
			if(remaining != null && remaining.intValue() < 10000)
			{
				((Main)super.getActivity()).playSound(R.raw.clock_warning);
			}
		}
		if(event.result != null)
		{
			gameOverText = TextFormatter.formatGameResult(getLocalizedTable(), event.result, event.whiteLogin, event.blackLogin);
		}
		// The game ends only when the playing game is gone, no opponent move arrived with this
		// event, no animation is running and a game-over text was formatted above; otherwise
		// endGame would fail its gameOverText check.
		if(event.hasChangeType(NetworkChangeType.PLAYING_GAME_CHANGED) && session.networkState.session == null && event.moveInfo == null && !moveAnimating && gameOverText != null)
		{
			cancelMoveAnimation(changes);
			endGame(changes);
		}
		else if(event.moveInfo != null)
		{
			cancelMoveAnimation(changes);
			// A negative index means the opponent's move does not fit the current position; the
			// move is dropped, the error is logged and showConnectionLog disconnects.
			if(board.findPathIndex(event.moveInfo) < 0)
			{
				Log.error("Mistiming error");
				logConnection(getString(2907, new Object[0]), changes);
				showConnectionLog(changes);
			}
			else
			{
				changes.addFlags(new ChangeType[] {
					ChangeType.OPPONENTS_TIME_CHANGED
				});
				playMove(event.moveInfo, changes);
			}
		}
		refreshView(changes);
	}

	public final Main getMainView()
	{
		return (Main)super.getActivity();
	}

	/**
	 * Runs once the board has settled, after an immediate move, the last animation step or a
	 * cut-short animation. During a game it either restarts the clock for the side to move or, if
	 * a result text is waiting, ends the game. While watching an IndexPayload target, it also
	 * restarts the clock.
	 */
	void syncBoardState(ChangeSet changes)
	{
		if(chatLog != null)
		{
			if(gameOverText == null)
			{
				session.clock.start(board.isWhiteToMove());
			}
			else
			{
				endGame(changes);
			}
		}
		if(session.networkState.listeningKey instanceof IndexPayload)
		{
			session.clock.start(board.isWhiteToMove());
		}
	}

	@Override
	protected final void saveState(StateWriter state)
	{
		super.saveState(state);
		state.setString(1000, userName);
		state.setString(1001, password);
		// A null token removes key 1011 rather than storing an empty array, so loadState reads it
		// back as null.
		if(loginToken == null)
		{
			state.store.remove(1011);
		}
		else
		{
			state.store.put(1011, loginToken);
		}
		state.setEnum(1003, variant);
		state.setInt(1004, timeMinutes);
		state.setInt(1005, timeSeconds);
		state.setEnum(1006, opponentKind);
		state.setEnum(1009, matchFilter);
		// Written as 8 raw bytes; loadState decodes it only when exactly 8 bytes come back.
		state.store.put(1010, WireCodec.longToBytes(lastInterstitialTime, 8));
		state.setInt(1008, packFlags());
	}

	@Override
	protected final void loadState(StateWriter state)
	{
		boolean isSet = true;
		super.loadState(state);
		userName = state.getString(1000);
		password = state.getString(1001);
		byte storedHash [] = state.store.get(1011);
		// Only a 20-byte token is accepted; a missing entry or any other length leaves loginToken
		// null, and saveState then removes key 1011.
		loginToken = storedHash == null || storedHash.length != 20 ? null : storedHash;
		variant = (GameVariant)state.getEnum(1003, GameVariant.values(), variant);
		timeMinutes = state.getInt(1004, timeMinutes);
		timeSeconds = state.getInt(1005, timeSeconds);
		opponentKind = (OpponentType)state.getEnum(1006, OpponentType.values(), opponentKind);
		matchFilter = (GameFilter)state.getEnum(1009, GameFilter.values(), matchFilter);
		byte storedTime [] = state.store.get(1010);
		// The last interstitial time is stored as 8 raw bytes; any other length or a missing entry keeps
		// the previous in-memory value.
		this.lastInterstitialTime = storedTime == null || storedTime.length != 8 ? this.lastInterstitialTime : WireCodec.bytesToLong(storedTime);
		// With packFlags() as the default, a missing key keeps the current three flags.
		int flags = state.getInt(1008, packFlags());
		chatEnabled = (flags & 1) != 0;
		ratingsEnabled = (flags & 0x10) != 0;
		// isSet is always true here, so rated is true exactly when bit 8 is set. Example: flags 9
		// gives chat on, rated on, ratings off.
		rated = (flags & 8) == 0 ? false : isSet;
		// Set to 300 on every load, whatever was saved.
		animationDuration = 300;
	}

	// bit 1: chat, bit 8: rated, bit 16: ratings enabled
	private int packFlags()
	{
		// Example: chat on, rated on, ratings off packs to 1 | 8 = 9.
		return (chatEnabled ? 1 : 0) | (rated ? 8 : 0) | (ratingsEnabled ? 16 : 0);
	}

	/**
	 * Any running animation is finished and the clock synced before the state is written, so the
	 * saved board is the final position.
	 */
	@Override
	public final void pause()
	{
		ChangeSet changes = new ChangeSet();
		if(cancelMoveAnimation(changes))
		{
			syncBoardState(changes);
		}
		writeState("brasaren online", "data0");
		refreshView(changes);
	}

	@Override
	public final void dispose()
	{
		// The session is closed before the base class releases its own resources.
		session.disconnect();
		super.dispose();
	}

	public final void setView(Screen screen)
	{
		ChangeSet change = new ChangeSet();
		applyView(screen, change);
		refreshView(change);
	}

	/**
	 * Starting with VIEW_TYPE makes refreshView rebuild the content view even when the screen is
	 * already current; setView rebuilds only on an actual change.
	 */
	public final void setViewAndRedraw(Screen screen)
	{
		ChangeSet change = new ChangeSet(ChangeType.VIEW_TYPE);
		applyView(screen, change);
		refreshView(change);
	}

	// true when more than one day has passed since the last interstitial ad
	public final boolean isInterstitialDue()
	{
		return System.currentTimeMillis() - lastInterstitialTime > DateUtils.DAY_IN_MILLIS;
	}

	/**
	 * Does nothing, and adds no flags, when the screen is unchanged. Leaving the chat screen marks
	 * the chat as read. If leaving cuts short an animation during a game, the clock is restarted
	 * here, because syncBoardState will not run for that animation.
	 */
	void applyView(Screen screen, ChangeSet output)
	{
		Preconditions.checkNotNull(screen);
		if(currentView != screen)
		{
			if(currentView == Screen.CHAT && chatLog != null)
			{
				chatLog.dirty = false;
			}
			if(cancelMoveAnimation(output) && chatLog != null && gameOverText == null)
			{
				session.clock.start(board.isWhiteToMove());
			}
			currentView = screen;
			output.addFlags(new ChangeType[] {
				ChangeType.VIEW_TYPE
			});
		}
	}

	/**
	 * Each line is the current time in DateTimeFormat.TIME form, a space and the message.
	 */
	void logConnection(String message, ChangeSet changes)
	{
		connectionLog.add(WireCodec.formatDate(DateTimeFormat.TIME, new Date()) + " " + message);
		changes.addFlags(new ChangeType[] {
			ChangeType.CONNECTION_MESSAGES
		});
	}

	public final ConnectionQuality getConnectionQuality()
	{
		return session.connectionSpeed;
	}

	public final boolean hasPendingQuery()
	{
		return session.pendingMessage != null;
	}

	/**
	 * A null name means a guest login: the stored userName and password stay untouched, and the
	 * query carries null credentials. The connection log is cleared and shown before connecting.
	 * Requires connectionState NONE. An incompatible version reports an error event and opens no
	 * connection.
	 */
	public final void connect(String name, String pass, boolean isNewPlayer)
	{
		if(name != null)
		{
			userName = name;
			password = pass;
		}
		ChangeSet changes = new ChangeSet();
		connectionLog.clear();
		changes.addFlags(new ChangeType[] {
			ChangeType.CONNECTION_MESSAGES
		});
		logConnection(getString(501, new Object[0]), changes);
		applyView(Screen.CONNECTION_LOG, changes);
		refreshView(changes);
		NetworkManager gameSession = session;
        Preconditions.checkSameEnum(gameSession.connectionState, ConnectionState.NONE);
        if(gameSession.incompatibleVersion)
        {
            NetworkEvent event = new NetworkEvent();
            event.errorCode = ErrorCode.INCOMPATIBLE_VERSION;
            gameSession.notifyListener(event);
        } else
        {
            gameSession.connectionState = ConnectionState.CONNECTING;
            if(name == null)
            {
                gameSession.loginQuery.loginType = LoginType.GUEST;
                gameSession.loginQuery.userName = null;
                gameSession.loginQuery.password = null;
            } else
            {
                gameSession.loginQuery.loginType = isNewPlayer ? LoginType.NEW_PLAYER : LoginType.LOGIN;
                gameSession.loginQuery.userName = name;
                gameSession.loginQuery.password = pass;
            }
            gameSession.loginQuery.loginToken = loginToken;
            // A brasaren.server system property replaces the built-in server list with that single
            // URL.
            gameSession.transport = new ServerRequest(System.getProperty("brasaren.server") == null ? ServerUrls.SERVER_URLS : new String[] {System.getProperty("brasaren.server")}, gameSession.callback);
            gameSession.transport.start();
            gameSession.notifyListener(new NetworkEvent(NetworkChangeType.CONNECTION_STATE_CHANGED));
        }
	}

	public final void showLogin()
	{
		session.disconnect();
		setView(Screen.LOGIN);
	}

	final void showConnectionLog(ChangeSet output)
	{
		session.disconnect();
		applyView(Screen.CONNECTION_LOG, output);
	}

	/**
	 * Requires a connection and no game in play; the current chatEnabled preference travels with
	 * the offer.
	 */
	public final void sendGameOffer(GameVariant variant, TimeControl timeControl, OpponentType requiredPlayerKind, GameFilter filter, String requiredPlayerName)
	{
		NetworkManager gameSession = session;
		Preconditions.check(gameSession.isConnected());
		Preconditions.check(!gameSession.hasPlayingGame());
		Preconditions.checkNotNull(timeControl);
		Preconditions.checkNotNull(requiredPlayerKind);
		Preconditions.check(Utils.isAcceptedPlayerName(filter, requiredPlayerName));
		GameSetup game = new GameSetup(variant, timeControl, requiredPlayerKind, filter, requiredPlayerName, chatEnabled);
		OpenGameQuery message = new OpenGameQuery();
		message.game = game;
		gameSession.sendMessage(message);
	}

	/**
	 * A DrawQ still queued for sending counts as the local player's own offer before the server
	 * confirms it. Example: a local white player who sees BLACK_OFFERED gets OPPONENT_DRAW_OFFER.
	 */
	public final int getGameStatus()
	{
		NetworkManager gameSession = session;
		int gameStatus;
		if(gameSession.networkState.session == null)
		{
			gameStatus = GameStatus.NO_DRAW_OFFER;
		}
		else
		if(gameSession.hasMessageOfType(DrawQ.class))
		{
			gameStatus = GameStatus.OWN_DRAW_OFFER;
		}
		else
		{
			DrawOffer drawOffer = gameSession.networkState.session.drawOffer;
			if(drawOffer == DrawOffer.NONE)
			{
				gameStatus = GameStatus.NO_DRAW_OFFER;
			}
			else
			{
				boolean localIsWhite = gameSession.isLocalPlayerWhite();
				// An offer from the colour the local player plays is our own; an offer from the other
				// colour means the other side offered.
				gameStatus = localIsWhite && drawOffer == DrawOffer.WHITE_OFFERED || !localIsWhite && drawOffer == DrawOffer.BLACK_OFFERED ? GameStatus.OWN_DRAW_OFFER : GameStatus.OPPONENT_DRAW_OFFER;
			}
		}
		return gameStatus;
	}

	public final String getPlayerName()
	{
		return session.login;
	}

	/**
	 * Requires a connection, a non-null filter and a non-negative maxPlayerPk; the answer arrives
	 * later as a session event.
	 */
	public final void sendPlayerSearch(String filter, int maxPlayerPk, String afterName)
	{
		NetworkManager gameSession = session;
		Preconditions.check(gameSession.isConnected());
		Preconditions.checkNotNull(filter);
		Preconditions.check(maxPlayerPk >= 0);
		FilteredPlayersQ message = new FilteredPlayersQ();
		message.filter = filter;
		message.maxPlayerPk = maxPlayerPk;
		message.afterName = afterName;
		gameSession.sendMessage(message);
	}

	/**
	 * With no game running, the board's notation is played only on the local board. In a game, the
	 * mover's clock gets a final tick; if time ran out, onTimeUp runs and the move is neither
	 * played nor sent.
	 */
	@Override
	public final void commitMove()
	{
		if(chatLog == null)
		{
			ChangeSet change = new ChangeSet();
			playMove(board.notation, change);
			refreshView(change);
		}
		else
		{
			Preconditions.checkNotNull(chatLog);
			NetworkManager gameSession = session;
			Preconditions.check(gameSession.hasPlayingGame());
			boolean isLost = gameSession.clock.tick(true);
			// The clock stays stopped while the move goes out; syncBoardState restarts it for the
			// opponent once the move is applied.
			gameSession.clock.running = false;
			if(isLost)
			{
				gameSession.onTimeUp();
			}
			if(!isLost)
			{

				String lastMove = board.notation;
				Preconditions.checkNotNull(lastMove);
				// endGame reads this count to decide whether to offer a prompt.
				moveCounter++;
				// The move is played and undone only to read the result it leads to, which goes
				// with the message; playMove then applies it again.
				board.appendMove(lastMove);
				GameResult gameResult = board.getResult();
				board.undo();
				ChangeSet changes = new ChangeSet(ChangeType.OPPONENTS_TIME_CHANGED);
				playMove(lastMove, changes);
				Preconditions.check(gameSession.hasPlayingGame());
				// Once a game-over message is pending, no further moves are sent. If this move's
				// message itself makes game over pending, listeners are told so.
				if(!gameSession.hasPendingGameOver())
				{
					PlayingGameQ message = new PlayingGameQ();
					// The time sent is the mover's own remaining time after the tick.
					message.time = gameSession.isLocalPlayerWhite() ? gameSession.clock.whiteTime : gameSession.clock.blackTime;
					message.move = lastMove;
					message.gameResult = gameResult;
					gameSession.sendMessage(message);
					if(gameSession.hasPendingGameOver())
					{
						gameSession.notifyListener(new NetworkEvent(NetworkChangeType.ONLINE_SENDING_GAME_OVER_CHANGED));
					}
				}
				refreshView(changes);
			}
		}
	}

	/**
	 * Each call advances the animation by one segment in the isUndo direction. A null step ends
	 * it: the animation flag is cleared, STOP_ANIMATION is flagged and the board state synced.
	 * Otherwise the next step goes to the view.
	 */
	@Override
	public final void onAnimationDone()
	{
		Preconditions.check(moveAnimating);
		((Main)super.getActivity()).playSound(R.raw.moves);
		ChangeSet change = new ChangeSet(ChangeType.BOARD_CHANGED);
		VariationStep step;
		if(isUndo)
		{
			step = board.previousSegment();
		}
		else
		{
			step = board.nextSegment();
		}
		if(step == null)
		{
			setMoveAnimation(false);
			change.addFlags(new ChangeType[] {
				ChangeType.STOP_ANIMATION
			});
			syncBoardState(change);
		}
		else
		{
			change.step = step;
		}
		refreshView(change);
	}

	/**
	 * Works only outside a game. The cached holder is reused when the gameId matches. The moves
	 * come first from the session's recent games; otherwise a CompletedGameQ is sent, which
	 * requires a connection, and the board stays reset until the answer arrives.
	 */
	public final void selectCompletedGame(GameHeader gameData)
	{
		Preconditions.checkNull(chatLog);
		Preconditions.checkNotNull(gameData);
		if(selectedGame == null || selectedGame.source.gameId != gameData.gameId)
		{
			selectedGame = new DataHolder(gameData);
		}
		board.setVariant(gameData.variant);
		board.reset();
		if(selectedGame.data == null)
		{
			CompletedGameA card = session.findRecentGame(gameData.gameId);
			if(card != null)
			{
				selectedGame.data = card.gameData;
			}
		}
		if(selectedGame.data == null)
		{
			NetworkManager session = this.session;
			int gamePk = gameData.gameId;
			Preconditions.check(session.isConnected());
			Preconditions.checkNull(session.findRecentGame(gamePk));
			CompletedGameQ message = new CompletedGameQ();
			message.gamePk = gamePk;
			session.sendMessage(message);
		}
		else
		{
			Preconditions.check(WireCodec.unpackMoves(board, selectedGame.data));
		}
	}

	/**
	 * Requires a connection and no game in play; the chosen target is later readable through
	 * getListeningTarget.
	 */
	public final void sendListeningQuery(Payload target)
	{
		NetworkManager gameSession = session;
		Preconditions.check(gameSession.isConnected());
		Preconditions.check(!gameSession.hasPlayingGame());
		NetworkDataListeningQuery message = new NetworkDataListeningQuery();
		message.listeningKey = target;
		gameSession.sendMessage(message);
	}

	/**
	 * Browsing works only outside a game; a running animation is finished first, because playMove
	 * requires that none is active.
	 */
	public final void nextMove()
	{
		Preconditions.checkNull(chatLog);
		ChangeSet change = new ChangeSet();
		cancelMoveAnimation(change);
		if(board.hasNext())
		{
			playMove(board.getCurrentNotation(), change);
		}
		refreshView(change);
	}

	public final void previousMove()
	{
		Preconditions.checkNull(chatLog);
		ChangeSet change = new ChangeSet();
		cancelMoveAnimation(change);
		if(board.hasPrevious())
		{
			// A null move means take back one move; isUndo then becomes true in playMove.
			playMove(null, change);
		}
		refreshView(change);
	}

	public final Row getViewState(Screen viewType)
	{
		return (Row)viewStates.get(viewType);
	}

	public final void setViewState(Screen viewType, Row viewState)
	{
		if(viewState == null)
		{
			viewStates.remove(viewType);
		}
		else
		{
			viewStates.put(viewType, viewState);
		}
	}

	/**
	 * Null when the clock has no time control; otherwise milliseconds, as the ten-second warning
	 * above assumes.
	 */
	public final Integer getWhiteTime()
	{
		Clock clock = session.clock;
		return clock.timeControl == null ? null : Integer.valueOf(clock.whiteTime);
	}

	public final Integer getBlackTime()
	{
		Clock clock = session.clock;
		return clock.timeControl == null ? null : Integer.valueOf(clock.blackTime);
	}

	/**
	 * Returns whether an animation was running. The remaining segments are consumed in the same
	 * direction, so the board ends on the animation's final position without any more view steps.
	 */
	private boolean cancelMoveAnimation(ChangeSet output)
	{
		boolean wasAnimating = true;
		if(moveAnimating)
		{
			setMoveAnimation(false);
			// run the remaining animation frames to the end
			while((isUndo ? board.previousSegment() : board.nextSegment()) != null) ;
			output.addFlags(new ChangeType[] {
				ChangeType.STOP_ANIMATION, ChangeType.BOARD_CHANGED
			});
		} else
		{
			wasAnimating = false;
		}
		return wasAnimating;
	}

	/**
	 * chatLog is cleared first, then the result is logged. After at least 100 moves and with an
	 * active network, one prompt is picked at random from those whose promptFlags bit is clear and
	 * whose URL can be opened. Picking one resets moveCounter. Only RATE leads to GAME_OVER_RATE;
	 * every other case shows GAME_OVER.
	 */
	final void endGame(ChangeSet change)
	{
		Preconditions.checkNotNull(chatLog);
		Preconditions.checkNotNull(gameOverText);
		chatLog = null;
		logConnection(gameOverText, change);
		Event interactionEvent = Event.STANDARD;
		if(moveCounter >= 100)
		{
			ConnectivityManager mgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if(mgr != null)
			{
				NetworkInfo ni = mgr.getActiveNetworkInfo();
				if(ni != null && ni.isConnected())
				{
					Set events = EnumSet.noneOf(Event.class);
					if((promptFlags & 1) == 0 && AdConfig.getMarketUrl() != null && context != null && context.canOpenUrl(AdConfig.getMarketUrl()))
					{
						events.add(Event.RATE);
					}
					if((promptFlags & 2) == 0 && AdConfig.getAllInOneMarketUrl() != null && context != null && context.canOpenUrl(AdConfig.getAllInOneMarketUrl()))
					{
						events.add(Event.BRASAREN_ONLINE_ADS);
					}
					if(!events.isEmpty())
					{
						moveCounter = 0;
						Event events2[] = (Event[])events.toArray(new Event[0]);
						interactionEvent = events2[Preconditions.randomBelow(events2.length)];
					}
				}
			}
		}
		if(interactionEvent == Event.RATE)
		{
			applyView(Screen.GAME_OVER_RATE, change);
		}
		else
		{
			applyView(Screen.GAME_OVER, change);
		}
	}

	/**
	 * A null moveText means take back one move. The move is animated only when a board screen is
	 * showing and the activity is unpaused, focused and has a content view of non-zero size.
	 * Otherwise the move is applied at once and syncBoardState runs immediately.
	 */
	final void playMove(String moveText, ChangeSet change)
	{
		VariationStep step;
		DialogActivity activity;
		Preconditions.check(!moveAnimating);
		change.addFlags(new ChangeType[] {
			ChangeType.BOARD_CHANGED
		});
		isUndo = moveText == null;
		activity = (Main)super.getActivity();
		boolean rendering = (currentView == Screen.ONLINE_BOARD || currentView == Screen.COMPLETED_GAME_BOARD || currentView == Screen.PLAYING_GAME_BOARD) && activity != null && (activity.paused || !activity.hasWindowFocus() || activity.contentView == null || activity.contentView.getWidth() <= 0 || activity.contentView.getHeight() <= 0) == false;
		if(rendering)
		{
			// The move is handed to the board as notation and its first segment is taken; a null
			// step here would break the check below.
			board.setNotation(moveText);
			if(isUndo)
			{
				step = board.previousSegment();
			}
			else
			{
				step = board.nextSegment();
			}
			Preconditions.checkNotNull(step);
			setMoveAnimation(true);
			change.step = step;
		}
		else
		{
			if(isUndo)
			{
				board.undo();
			}
			else
			{
				board.appendMove(moveText);
			}
			syncBoardState(change);
		}

	}

	/**
	 * CrashReporter records only real changes of the flag, so repeated calls with the same value
	 * log nothing.
	 */
	private void setMoveAnimation(boolean moveAnimating)
	{
		if(this.moveAnimating != moveAnimating)
		{
			CrashReporter.logCall("Manipulator.setMoveAnimation", new boolean[] {moveAnimating});
			this.moveAnimating = moveAnimating;
		}
	}

	/**
	 * Any VIEW_TYPE change rebuilds the content view first, so the new screen receives this same
	 * ChangeSet. A ViewWrapper is unwrapped so the inner view can receive the event.
	 */
	public void refreshView(ChangeSet changes)
	{
		Main view = (Main)super.getActivity();
		// An empty ChangeSet, with no flags, step or filteredPlayers, is not sent to the view.
		if(view != null && (changes.flags.isEmpty() && changes.step == null && changes.filteredPlayers == null) == false)
		{
			if(changes.hasAnyFlag(new ChangeType[] {
			ChangeType.VIEW_TYPE}))
			{
				view.updateContentView();
			}
			View content = view.contentView;
			if(content instanceof ViewWrapper)
			{
				content = ((ViewWrapper)content).inner;
			}
			if(content instanceof GameEventListener)
			{
				((GameEventListener)content).onEvent(changes);
			}
		}
	}

	/**
	 * Requires a game in play; returns the chat setting of the colour the local player is not
	 * playing.
	 */
	public final boolean isOpponentChatEnabled()
	{
		NetworkManager gameSession = session;
		Preconditions.check(gameSession.hasPlayingGame());
		return gameSession.isLocalPlayerWhite() ? gameSession.networkState.session.blackChatEnabled : gameSession.networkState.session.whiteChatEnabled;
	}

	public final Payload getListeningTarget()
	{
		return session.networkState.listeningKey;
	}

	public final LeaderboardAnswer getLeaderboard()
	{
		return session.leaderboard;
	}

	public final void sendProfileRequest(String name)
	{
		NetworkManager gameSession = session;
		Preconditions.check(gameSession.isConnected());
		Preconditions.checkNotNull(name);
		Preconditions.check(Utils.isRealUser(name));
		ProfileQ message = new ProfileQ();
		message.name = name;
		gameSession.sendMessage(message);
	}

	public final ProfileA getPlayerByName(String name)
	{
        Preconditions.checkNotNull(name);
        return (ProfileA)session.profiles.get(name);
	}

	public final GameHeader getSelectedGameHeader()
	{
		return selectedGame == null ? null : selectedGame.source;
	}

	/**
	 * True only when no animation runs, the session is connected with a game in play, and the side
	 * to move is the local player's colour.
	 */
	public final boolean canMove()
	{
		return !moveAnimating && session.isConnected() && session.hasPlayingGame() && board.isWhiteToMove() == session.isLocalPlayerWhite();
	}
}
