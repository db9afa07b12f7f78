/*
 * Concrete activity for the online game. It builds an OnlineGameManipulator around a WireCodec of
 * its raw resources, creates a Notifier when AdConfig supplies an ad unit, and then shows the
 * screen for the manipulator's current view. updateContentView maps each Screen value to a freshly
 * built view and a LayoutMode; screens that need extra state get a row from getViewState, cast to
 * the type their view takes. Toasts are paired with a sound through playSound.
 */
package com.brasaren.androidonline.ui;

import android.os.Bundle;

import com.brasaren.androidonline.HeadedSection;
import com.brasaren.androidonline.SettingsSection;
import com.brasaren.androidonline.OnlineGameManipulator;
import com.brasaren.androidonline.Row;
import com.brasaren.androidonline.BooleanRow;
import com.brasaren.androidonline.InfoRow;
import com.brasaren.androidonline.ListRow;
import com.brasaren.androidonline.GameOverPanel;
import com.brasaren.androidonline.LeaderboardPage;
import com.brasaren.androidonline.LoginPage;
import com.brasaren.androidonline.OpenSettingsAction;
import com.brasaren.androidonline.MainMenuBackAction;
import com.brasaren.androidonline.ListViewTarget;
import com.brasaren.androidonline.ProfileNavigation;
import com.brasaren.androidonline.Screen;
import com.brasaren.androidonline.ChatPage;
import com.brasaren.androidonline.ScreenNavigator;
import com.brasaren.androidonline.GameMenuView;
import com.brasaren.androidonline.CompletedGameView;
import com.brasaren.androidonline.ConnectionMessagesView;
import com.brasaren.androidonline.OpenedGamesFilterView;
import com.brasaren.androidonline.PlayersView;
import com.brasaren.androidonline.AdConfig;
import com.brasaren.androidonline.CompletedGamesFragment;
import com.brasaren.androidonline.GameInfoPanel;
import com.brasaren.androidonline.OnlinePlayersPanel;
import com.brasaren.androidonline.OpenedGamesPanel;
import com.brasaren.androidonline.OpenedGamesScreen;
import com.brasaren.androidonline.ActiveGameScreen;
import com.brasaren.androidonline.PlayingGamesScreen;
import com.brasaren.androidonline.Preconditions;
import com.brasaren.androidonline.Labeled;
import com.brasaren.androidonline.CrashReporter;
import com.brasaren.androidonline.ManipulatorBase;
import com.brasaren.androidonline.WireCodec;
import com.brasaren.androidonline.R;
import com.brasaren.androidonline.Notifier;
import com.brasaren.androidonline.ActionView;
import com.brasaren.androidonline.DialogActivity;
import com.brasaren.androidonline.LayoutMode;

public class Main extends DialogActivity {
	/**
	 * Null when AdConfig has no ad unit; the GAME_OVER screen checks for that before using it.
	 */
	private Notifier notifier;

	/**
	 * Static accessor for the notifier; returns null in the same case.
	 */
	public static Notifier getNotifier(Main main) {
		return main.notifier;
	}

	@Override
	public final ManipulatorBase createConfig() {
		return new OnlineGameManipulator(this, new WireCodec( //
				R.raw.main_data, //
				2130903051, //
				R.raw.skin_marble, //
				R.raw.header_image, //
				R.raw.background_image, //
				R.raw.skin_blackwhite, //
				R.raw.skin_leather, //
				R.raw.skin_carton, //
				R.raw.skin_wood //
		), "2020.11.12");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The parent loads images and localized text first, so the screen built below can use
		// them.
		super.onCreate(savedInstanceState);
		Labeled adUnit = AdConfig.getAdUnit();
		if (adUnit != null) {
			this.notifier = new Notifier(this, adUnit);
		}
		// Shows the first screen, chosen by config.currentView.
		updateContentView();
	}

	public void updateContentView() {
		final Main main = this;
		final OnlineGameManipulator config = (OnlineGameManipulator) this.config;
		// Fetched for every screen, but only PROFILE, LEADERBOARD, FILTERED_PLAYERS,
		// CUSTOM_OPENED_GAME and COMPLETED_GAME_BOARD use it, each casting it to the row type its
		// view takes; any other type there throws ClassCastException.
		Row viewSelector = config.getViewState(config.currentView);
		// Records the screen name so crash reports show which screen was being built.
		CrashReporter.logCall("Main.updateContentView", new String[] { config.currentView.toString() });
		switch (config.currentView) {
		case LOGIN: {
			setContentScreen(new LoginPage(main), LayoutMode.DIALOG);
			break;
		}
		case CONNECTION_LOG: {
			setContentScreen(new ConnectionMessagesView(main), LayoutMode.DIALOG);
			break;
		}
		case INCOMPATIBLE_VERSION: {
			// Its action leads back to LOGIN.
			setContentScreen(new ActionView(main, new ScreenNavigator(Screen.LOGIN)), LayoutMode.DIALOG);
			break;
		}
		case MAIN_MENU: {
			setContentScreen(new ActionView(main), LayoutMode.DIALOG);
			break;
		}
		case SETTINGS: {
			// The only screen here that uses WIDE_DIALOG, so mini-icon caches are on only while
			// settings are shown; its third action opens UNCOMPLETED_LANGUAGE, whose back action
			// returns here.
			setContentScreen(new SettingsSection(main, //
					new ScreenNavigator(Screen.MAIN_MENU), //
					new OpenSettingsAction(main), //
					new ScreenNavigator(Screen.UNCOMPLETED_LANGUAGE)), //
					LayoutMode.WIDE_DIALOG);
			break;
		}
		case ABOUT: {
			// The back target is fixed when the screen is built: MAIN_MENU if the session is
			// connected, LOGIN otherwise.
			setContentScreen(new ActionView(main, //
					new ScreenNavigator(config.session.isConnected() ? Screen.MAIN_MENU : Screen.LOGIN), //
					"2020.11.12 (" + AdConfig.getTypeName() + ")", null), //
					LayoutMode.DIALOG);
			break;
		}
		case PROFILE: {
			setContentScreen(new CompletedGamesFragment(main, (ProfileNavigation) viewSelector), LayoutMode.DIALOG);
			break;
		}
		case LEADERBOARD: {
			setContentScreen(new LeaderboardPage(main, (ListViewTarget) viewSelector), LayoutMode.DIALOG);
			break;
		}
		case FILTERED_PLAYERS: {
			setContentScreen(new PlayersView(main, (ListRow) viewSelector), LayoutMode.DIALOG);
			break;
		}
		case OPENED_GAMES: {
			setContentScreen(new OpenedGamesScreen(main), LayoutMode.DIALOG);
			break;
		}
		case OPENED_GAMES_FILTER: {
			setContentScreen(new OpenedGamesPanel(main), LayoutMode.DIALOG);
			break;
		}
		case PLAYING_GAMES: {
			setContentScreen(new PlayingGamesScreen(main), LayoutMode.DIALOG);
			break;
		}
		case CUSTOM_OPENED_GAME: {
			setContentScreen(new OpenedGamesFilterView(main, (InfoRow) viewSelector), LayoutMode.DIALOG);
			break;
		}
		case FIND_PLAYER: {
			setContentScreen(new OnlinePlayersPanel(main), LayoutMode.DIALOG);
			break;
		}
		case ONLINE_BOARD: {
			// ONLINE_BOARD, PLAYING_GAME_BOARD and COMPLETED_GAME_BOARD use FULL_SCREEN, which
			// turns on the board image caches.
			setContentScreen(new GameInfoPanel(main), LayoutMode.FULL_SCREEN);
			break;
		}
		case PLAYING_GAME_BOARD: {
			setContentScreen(new ActiveGameScreen(main), LayoutMode.FULL_SCREEN);
			break;
		}
		case GAME_INFO: {
			setContentScreen(new GameOverPanel(main), LayoutMode.DIALOG);
			break;
		}
		case CHAT: {
			setContentScreen(new ChatPage(main), LayoutMode.DIALOG);
			break;
		}
		case GAME_OVER: {
			String gameOverText = config.gameOverText;
			// The extra line is added only when the notifier exists and is enabled and an interstitial ad is
			// due.
			if (notifier != null && notifier.isEnabled() && config.isInterstitialDue()) {
				gameOverText += "\n\n" + config.getString(3300, new Object[0]);
			}
			// Titled with string 3000; its back action goes to the main menu.
			setContentScreen(new HeadedSection(main, //
					new MainMenuBackAction(main), //
					config.getString(3000, new Object[0]), gameOverText), //
					LayoutMode.DIALOG);
			break;
		}
		case GAME_OVER_RATE: {
			// Shows the same gameOverText as GAME_OVER but never adds the extra line, and leads
			// back to MAIN_MENU.
			setContentScreen(new ActionView(main, new ScreenNavigator(Screen.MAIN_MENU), config.gameOverText), LayoutMode.DIALOG);
			break;
		}
		case UNCOMPLETED_LANGUAGE: {
			// Fixed English text, with no localized string; its back action returns to SETTINGS.
			setContentScreen(new HeadedSection(main, //
					new ScreenNavigator(Screen.SETTINGS), //
					"Information", //
					"The game is not completely translated into the selected language, so some text will be in English.\n\n" //
							+ "You can help to translate the program, just send mail to the author:\n" //
							+ "support@boardgames.example"), //
					LayoutMode.DIALOG);
			break;
		}
		case ACCOUNT_BLOCKED: {
			// Title and body come from strings 2740 and 2913; back goes to LOGIN.
			setContentScreen(new HeadedSection(main, //
					new ScreenNavigator(Screen.LOGIN), //
					config.getString(2740, new Object[0]), //
					config.getString(2913, new Object[0])), //
					LayoutMode.DIALOG);
			break;
		}
		case COMPLETED_GAME_BOARD: {
			setContentScreen(new GameMenuView(main, (BooleanRow) viewSelector), LayoutMode.FULL_SCREEN);
			break;
		}
		case COMPLETED_GAME_INFO: {
			setContentScreen(new CompletedGameView(main), LayoutMode.DIALOG);
			break;
		}
		default: {
			// Any Screen value not handled above fails through Preconditions.fail.
			Preconditions.fail();
			break;
		}
		}
	}

	@Override
	public final void showToast(String text) {
		// The sound is started before the toast appears; playSound does nothing when sound is off.
		playSound(R.raw.toast);
		super.showToast(text);
	}
}
