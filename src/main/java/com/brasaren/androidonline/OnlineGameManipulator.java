package com.brasaren.androidonline;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
	public int wins;
	public int losses;
	public boolean rated;
	public GameVariant variant;
	private boolean isLocalBoard;

	public String userName;

	byte[] passwordHash;
	public String password;

	public Screen currentView = Screen.LOGIN;

	public OpponentType opponentKind = OpponentType.ANY;
	public GameFilter matchFilter = GameFilter.ANY;
	public long lastSyncTime;
	public boolean chatEnabled = true;
	public boolean ratingsEnabled = false;

	public String savedGame;
	public BoardUpdate updater;

	public ChatSession chatLog;
	public final NetworkManager session;
	public final List connectionLog = new ArrayList();
	private final Map viewStates = new EnumMap(Screen.class);
	DataHolder moveState;
	private final Callback listener;

	public OnlineGameManipulator(DialogActivity context, WireCodec codec, String gameStoreName)
	{
		super(context, codec, gameStoreName);
		this.listener = new OnlineMessageHandler(this);
		this.session = new NetworkManager(sessionConfig);
		Preconditions.checkNotNull(listener);
		session.listener = listener;
		readState("brasaren online", "data0");
	}

	/**
	 * Turns one session event into view changes; every branch adds flags to the same ChangeSet,
	 * which is pushed to the view once at the end.
	 */
	void onSessionEvent(NetworkEvent event, ChangeSet changes)
	{
		// Session events here assume an active online game; chatLog is required for every branch
		// below.
		Preconditions.checkNotNull(chatLog);
		if(event.chatMessage != null)
		{
			String message = event.chatMessage;
			chatLog.dirty = true;
			chatLog.messages.add(new LabeledFlag(false, message));
			changes.addFlags(new ChangeType[] {
				ChangeType.CHAT_MESSAGES
			});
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
		if(event.hasChangeType(ChangeType2.ONLINE_DRAW_STATE_CHANGED))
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
		// The clock warning is played only while it is the local player's move, from that player's
		// own clock.
		if(event.hasChangeType(ChangeType2.TIME_CHANGED) && canMove())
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
				((Main)super.getActivity()).playSound(2130903042);
			}
		}
		if(event.result != null)
		{
			savedGame = TextFormatter.formatGameResult(getLocalizedTable(), event.result, event.resultLogin, event.resultTarget);
		}
		// The game ends only when the playing game is gone, no opponent move arrived with this
		// event, no animation is running and a game-over text was formatted above; otherwise
		// endGame would fail its savedGame check.
		if(event.hasChangeType(ChangeType2.PLAYING_GAME_CHANGED) && session.networkState.session == null && event.moveInfo == null && !moveAnimating && savedGame != null)
		{
			cancelMoveAnimation(changes);
			endGame(changes);
		}
		else if(event.moveInfo != null)
		{
			cancelMoveAnimation(changes);
			// An opponent move not legal on the local board means the two sides are out of step,
			// so the connection is logged and dropped instead of applying the move.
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
				loadBoard(event.moveInfo, changes);
			}
		}
		refreshView(changes);
	}

	public final Main getMainView()
	{
		return (Main)super.getActivity();
	}

	/**
	 * Called once the board has settled after a move: restarts the clock for the side to move, or
	 * finishes the game if a game-over text is waiting.
	 */
	void syncBoardState(ChangeSet chagnset)
	{
		if(chatLog != null)
		{
			if(savedGame == null)
			{
				session.chat.start(board.isWhiteToMove());
			}
			else
			{
				endGame(chagnset);
			}
		}
		if(session.networkState.result instanceof IndexPayload)
		{
			session.chat.start(board.isWhiteToMove());
		}
	}

	@Override
	protected final void saveState(StateWriter saveState)
	{
		super.saveState(saveState);
		saveState.setString(1000, userName);
		saveState.setString(1001, password);
		// A null hash removes key 1011 rather than storing an empty array, so loadState reads it
		// back as null.
		if(passwordHash == null)
		{
			saveState.store.remove(1011);
		}
		else
		{
			saveState.store.put(1011, passwordHash);
		}
		saveState.setEnum(1003, variant);
		saveState.setInt(1004, wins);
		saveState.setInt(1005, losses);
		saveState.setEnum(1006, opponentKind);
		saveState.setEnum(1009, matchFilter);
		long lastSyncTime = this.lastSyncTime;
		// The long is written as 8 bytes because loadState rejects any stored length other than 8.
		saveState.store.put(1010, WireCodec.longToBytes(lastSyncTime, 8));
		saveState.setInt(1008, packFlags());
	}

	@Override
	protected final void loadState(StateWriter loadState)
	{
		boolean isSet = true;
		super.loadState(loadState);
		userName = loadState.getString(1000);
		password = loadState.getString(1001);
		byte storedHash [] = loadState.store.get(1011);
		// Only a 20-byte hash is accepted; a missing entry or any other length leaves passwordHash
		// null, and saveState then removes key 1011.
		passwordHash = storedHash == null || storedHash.length != 20 ? null : storedHash;
		variant = (GameVariant)loadState.getEnum(1003, GameVariant.values(), variant);
		wins = loadState.getInt(1004, wins);
		losses = loadState.getInt(1005, losses);
		opponentKind = (OpponentType)loadState.getEnum(1006, OpponentType.values(), opponentKind);
		matchFilter = (GameFilter)loadState.getEnum(1009, GameFilter.values(), matchFilter);
		long lastSyncTime = this.lastSyncTime;
		byte storedTime [] = loadState.store.get(1010);
		// The last sync time is stored as 8 raw bytes; any other length or a missing entry keeps
		// the previous in-memory value.
		this.lastSyncTime = storedTime == null || storedTime.length != 8 ? lastSyncTime : WireCodec.bytesToLong(storedTime);
		// When key 1008 is missing, the current flags are packed and used as the default, so the
		// fields keep their present values instead of being cleared.
		int flags = loadState.getInt(1008, packFlags());
		chatEnabled = (flags & 1) != 0;
		ratingsEnabled = (flags & 0x10) != 0;
		// Bit 8 of the packed flags restores rated; when absent, rated is false, matching
		// packFlags so a save/load round trip keeps all three flags.
		rated = (flags & 8) == 0 ? false : isSet;
		animationDuration = 300;
	}

	// bit 1: hints, bit 8: rated, bit 16: ratings enabled
	private int packFlags()
	{
		// Example: hints on, rated on, ratings off packs to 1 | 8 = 9.
		return (chatEnabled ? 1 : 0) | (rated ? 8 : 0) | (ratingsEnabled ? 16 : 0);
	}

	@Override
	public final void pause()
	{
		// Finishing a running animation first lets the board settle before state is written, so
		// the saved state never holds a half-played move.
		ChangeSet chagnset = new ChangeSet();
		if(cancelMoveAnimation(chagnset))
		{
			syncBoardState(chagnset);
		}
		writeState("brasaren online", "data0");
		refreshView(chagnset);
	}

	@Override
	public final void dispose()
	{
		session.disconnect();
		super.dispose();
	}

	public final void setView(Screen screen)
	{
		ChangeSet change = new ChangeSet();
		applyView(screen, change);
		refreshView(change);
	}

	public final void setViewAndRedraw(Screen screen)
	{
		ChangeSet change = new ChangeSet(ChangeType.VIEW_TYPE);
		applyView(screen, change);
		refreshView(change);
	}

	// true when more than one day has passed since the last sync
	public final boolean isSyncDue()
	{
		// 86400000 ms is 24 * 60 * 60 * 1000, one day; the check is strict, so exactly one day is
		// not yet due.
		return System.currentTimeMillis() - lastSyncTime > 86400000L;
	}

	void applyView(Screen screen, ChangeSet output)
	{
		Preconditions.checkNotNull(screen);
		// Switching to the screen already shown changes nothing and adds no VIEW_TYPE flag.
		if(currentView != screen)
		{
			if(currentView == Screen.CHAT && chatLog != null)
			{
				chatLog.dirty = false;
			}
			// Any animation is jumped to its end before leaving the screen; the clock restarts
			// only while a game is still in progress.
			if(cancelMoveAnimation(output) && chatLog != null && savedGame == null)
			{
				session.chat.start(board.isWhiteToMove());
			}
			currentView = screen;
			output.addFlags(new ChangeType[] {
				ChangeType.VIEW_TYPE
			});
		}
	}

	void logConnection(String message, ChangeSet changes)
	{
		connectionLog.add(WireCodec.formatDate(DateTimeFormat.TIME, new Date()) + " " + message);
		changes.addFlags(new ChangeType[] {
			ChangeType.CONNECTION_MESSAGES
		});
	}

	public final ConnectionQuality getBoard()
	{
		return session.connectionSpeed;
	}

	public final boolean hasActiveGame()
	{
		return session.pendingMessage != null;
	}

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
        byte[] wpasswordHash = passwordHash;
        // Connecting is only allowed from the NONE state; a second connect without disconnecting
        // fails this check.
        Preconditions.checkSameEnum(gameSession.connectionState, ConnectionState.NONE);
        if(gameSession.incompatibleVersion)
        {
            NetworkEvent sessioneventargs = new NetworkEvent();
            sessioneventargs.errorCode = ErrorCode.INCOMPATIBLE_VERSION;
            gameSession.notifyListener(sessioneventargs);
        } else
        {
            gameSession.connectionState = ConnectionState.CONNECTING;
            // A null name means a guest login, so the stored credentials are cleared rather than
            // sent.
            if(name == null)
            {
                gameSession.statistics.loginType = LoginType.GUEST;
                gameSession.statistics.userName = null;
                gameSession.statistics.password = null;
            } else
            {
                gameSession.statistics.loginType = isNewPlayer ? LoginType.NEW_PLAYER : LoginType.LOGIN;
                gameSession.statistics.userName = name;
                gameSession.statistics.password = pass;
            }
            gameSession.statistics.deviceId = wpasswordHash;
            gameSession.transport = new ServerRequest(System.getProperty("brasaren.server") == null ? ServerUrls.SERVER_URLS : new String[] {System.getProperty("brasaren.server")}, gameSession.callback);
            gameSession.transport.start();
            gameSession.notifyListener(new NetworkEvent(ChangeType2.CONNECTION_STATE_CHANGED));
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

	public final void sendGameOffer(GameVariant variant, TimeControl timeControl, OpponentType requiredPlayerKind, GameFilter filter, String requiredPlayerName)
	{
		NetworkManager gameSession = session;
		boolean chatEnabled = this.chatEnabled;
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
				boolean localPlayerOwner = gameSession.isLocalPlayerOwner();
				// White offering means the owner offered, because the owner plays white; black
				// offering means the other side offered.
				gameStatus = localPlayerOwner && drawOffer == DrawOffer.WHITE_OFFERED || !localPlayerOwner && drawOffer == DrawOffer.BLACK_OFFERED ? GameStatus.OWN_DRAW_OFFER : GameStatus.OPPONENT_DRAW_OFFER;
			}
		}
		return gameStatus;
	}

	public final String getPlayerName()
	{
		return session.login;
	}

	public final void sendMove(String filter, int page, String numberFilter)
	{
		NetworkManager gameSession = session;
		Preconditions.check(gameSession.isConnected());
		Preconditions.checkNotNull(filter);
		Preconditions.check(page >= 0);
		FilteredPlayersQ message = new FilteredPlayersQ();
		message.filter = filter;
		message.maxPlayerPk = page;
		message.first = numberFilter;
		gameSession.sendMessage(message);
	}

	@Override
	public final void commitMove()
	{
		if(chatLog == null)
		{
			ChangeSet change = new ChangeSet();
			loadBoard(board.notation, change);
			refreshView(change);
		}
		else
		{
			Preconditions.checkNotNull(chatLog);
			NetworkManager gameSession = session;
			Preconditions.check(gameSession.hasPlayingGame());
			// The clock is ticked one last time before the move is committed; if time ran out, the
			// move is dropped and the session reports time up.
			boolean isLost = gameSession.chat.tick(true);
			gameSession.chat.running = false;
			if(isLost)
			{
				gameSession.onTimeUp();
			}
			if(!isLost)
			{

				String lastMove = board.notation;
				Preconditions.checkNotNull(lastMove);
				moveCounter++;
				// The move is played and undone only to read the result it leads to, which goes
				// with the message; loadBoard then applies it again.
				board.appendMove(lastMove);
				GameResult gameResult = board.getResult();
				board.undo();
				ChangeSet changes = new ChangeSet(ChangeType.OPPONENTS_TIME_CHANGED);
				loadBoard(lastMove, changes);
				NetworkManager gameSession2 = session;
				Preconditions.check(gameSession2.hasPlayingGame());
				// Once a game-over message is pending, no more moves are sent.
				if(!gameSession2.hasPendingGameOver())
				{
					PlayingGameQ message = new PlayingGameQ();
					message.time = gameSession2.isLocalPlayerOwner() ? gameSession2.chat.whiteTime : gameSession2.chat.blackTime;
					message.move = lastMove;
					message.gameResult = gameResult;
					gameSession2.sendMessage(message);
					if(gameSession2.hasPendingGameOver())
					{
						gameSession2.notifyListener(new NetworkEvent(ChangeType2.ONLINE_SENDING_GAME_OVER_CHANGED));
					}
				}
				refreshView(changes);
			}
		}
	}

	@Override
	public final void onAnimationDone()
	{
		// This is only reached while an animation runs; each call plays one frame and, after the
		// last frame, settles the board.
		Preconditions.check(moveAnimating);
		((Main)super.getActivity()).playSound(R.raw.moves);
		ChangeSet change = new ChangeSet(ChangeType.BOARD_CHANGED);
		VariationStep callback;
		if(isLocalBoard)
		{
			callback = board.previousVariation();
		}
		else
		{
			callback = board.nextVariation();
		}
		if(callback == null)
		{
			setMoveAnimation(false);
			change.addFlags(new ChangeType[] {
				ChangeType.STOP_ANIMATION
			});
			syncBoardState(change);
		}
		else
		{
			change.callback = callback;
		}
		refreshView(change);
	}

	public final void selectMove(GameInfo2 gameData)
	{
		Preconditions.checkNull(chatLog);
		Preconditions.checkNotNull(gameData);
		// Stored move data is reused only for the same game id; a different game starts a new
		// holder.
		if(moveState == null || moveState.source.gameId != gameData.gameId)
		{
			moveState = new DataHolder(gameData);
		}
		((RuleSetter)board).setVariant(gameData.variant);
		board.reset();
		if(moveState.data == null)
		{
			CompletedGameA card = session.findRecentGame(gameData.gameId);
			if(card != null)
			{
				moveState.data = card.gameData;
			}
		}
		// With no local record, the completed game is requested from the server; the check
		// confirms it is not already among recent games.
		if(moveState.data == null)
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
			Preconditions.check(WireCodec.unpackPosition(board, moveState.data));
		}
	}

	public final void sendSetting(Payload payload)
	{
		NetworkManager gameSession = session;
		Preconditions.check(gameSession.isConnected());
		Preconditions.check(!gameSession.hasPlayingGame());
		NetworkDataListeningQuery message = new NetworkDataListeningQuery();
		message.listeningKey = payload;
		gameSession.sendMessage(message);
	}

	public final void nextGame()
	{
		Preconditions.checkNull(chatLog);
		ChangeSet change = new ChangeSet();
		cancelMoveAnimation(change);
		// Lets the user step through a completed game; this is used only when no online game is
		// active.
		if(board.hasNext())
		{
			loadBoard(board.getCurrentNotation(), change);
		}
		refreshView(change);
	}

	public final void skipTurn()
	{
		Preconditions.checkNull(chatLog);
		ChangeSet change = new ChangeSet();
		cancelMoveAnimation(change);
		if(board.hasPrevious())
		{
			// A null move means take back one move; isLocalBoard then becomes true in loadBoard.
			loadBoard(null, change);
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

	public final Integer getWhiteTime()
	{
		Clock chat = session.chat;
		return chat.timeControl == null ? null : Integer.valueOf(chat.whiteTime);
	}

	public final Integer getBlackTime()
	{
		Clock chat = session.chat;
		return chat.timeControl == null ? null : Integer.valueOf(chat.blackTime);
	}

	/**
	 * Returns true only if an animation was running; in that case its frames are played to the end
	 * so the board reaches its final position at once.
	 */
	private boolean cancelMoveAnimation(ChangeSet output)
	{
		boolean flag = true;
		if(moveAnimating)
		{
			setMoveAnimation(false);
			// run the remaining animation frames to the end
			while((isLocalBoard ? board.previousVariation() : board.nextVariation()) != null) ;
			output.addFlags(new ChangeType[] {
				ChangeType.STOP_ANIMATION, ChangeType.BOARD_CHANGED
			});
		} else
		{
			flag = false;
		}
		return flag;
	}

	final void endGame(ChangeSet change)
	{
		Preconditions.checkNotNull(chatLog);
		Preconditions.checkNotNull(savedGame);
		chatLog = null;
		logConnection(savedGame, change);
		Event interactionEvent = Event.STANDARD;
		// A prompt is picked only after at least 100 moves and with a live network; the move
		// counter is reset only when an event is actually chosen.
		if(moveCounter >= 100)
		{
			ConnectivityManager mgr = (ConnectivityManager)context.getSystemService("connectivity");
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
						// One of the available prompts is picked at random, so each appears with
						// equal chance.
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

	final void loadBoard(String moveText, ChangeSet change)
	{
		VariationStep callback;
		DialogActivity activity;
		Preconditions.check(!moveAnimating);
		change.addFlags(new ChangeType[] {
			ChangeType.BOARD_CHANGED
		});
		// A null move means undo; this flag also decides which frame sequence onRedraw and
		// cancelMoveAnimation will step through.
		isLocalBoard = moveText == null;
		activity = (Main)super.getActivity();
		// The move is animated only on a board screen whose activity is focused, not paused and
		// laid out with a nonzero size; otherwise it is applied at once.
		boolean rendering = (currentView == Screen.ONLINE_BOARD || currentView == Screen.COMPLETED_GAME_BOARD || currentView == Screen.PLAYING_GAME_BOARD) && activity != null && (activity.paused || !activity.hasWindowFocus() || activity.contentView == null || activity.contentView.getWidth() <= 0 || activity.contentView.getHeight() <= 0) == false;
		if(rendering)
		{
			board.setNotation(moveText);
			if(isLocalBoard)
			{
				callback = board.previousVariation();
			}
			else
			{
				callback = board.nextVariation();
			}
			// Starting an animation must give at least one frame, or moveAnimating would be set
			// with nothing to play.
			Preconditions.checkNotNull(callback);
			setMoveAnimation(true);
			change.callback = callback;
		}
		else
		{
			if(isLocalBoard)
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

	private void setMoveAnimation(boolean moveAnimating)
	{
		if(this.moveAnimating != moveAnimating)
		{
			CrashReporter.logCall("Manipulator.setMoveAnimation", new boolean[] {moveAnimating});
			this.moveAnimating = moveAnimating;
		}
	}

	public void refreshView(ChangeSet eventArgs)
	{
		Main view = (Main)super.getActivity();
		// An empty ChangeSet, with no flags, callback or status, is not sent to the view.
		if(view != null && (eventArgs.flags.isEmpty() && eventArgs.callback == null && eventArgs.status == null) == false)
		{
			if(eventArgs.hasAnyFlag(new ChangeType[] {
			ChangeType.VIEW_TYPE}))
			{
				view.updateContentView();
			}
			View _v = view.contentView;
			// The content view may be wrapped; the inner view is the one that takes the event.
			if(_v instanceof ViewWrapper)
			{
				_v = ((ViewWrapper)_v).inner;
			}
			if(_v instanceof GameEventListener)
			{
				((GameEventListener)_v).onEvent(eventArgs);
			}
		}
	}

	public final boolean isMyTurn()
	{
		NetworkManager gameSession = session;
		Preconditions.check(gameSession.hasPlayingGame());
		return gameSession.isLocalPlayerOwner() ? gameSession.networkState.session.finished : gameSession.networkState.session.paused;
	}

	public final Payload getCurrentSettings()
	{
		return session.networkState.result;
	}

	public final LeaderboardAnswer getMoveHistory()
	{
		return session.leaderboard;
	}

	public final void sendNameRequest(String name)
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

	public final GameInfo2 getLastMove()
	{
		return moveState == null ? null : moveState.source;
	}

	public final boolean canMove()
	{
		// A move is allowed only with no animation running, a connected session, a game in
		// progress, and the side to move matching the local player's color.
		return !moveAnimating && session.isConnected() && session.hasPlayingGame() && board.isWhiteToMove() == session.isLocalPlayerOwner();
	}
}
