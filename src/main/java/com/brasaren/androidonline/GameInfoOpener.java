package com.brasaren.androidonline;

/**
 * Opens the profile of the chat session's titled player, returning to the game info screen.
 */
final class GameInfoOpener implements Runnable {

    /** Reference to the owner object initiating the action. */
    private GameOverPanel owner;

    /** GameInfo object indicating which player was selected. */
    private ChatSession gameInfo;

    /**
     * Creates an action that opens the profile of a player.
     * @param gameInfo Object holding the player's display name.
     */
    GameInfoOpener(GameOverPanel owner, ChatSession gameInfo) {
        this.owner = owner;
        this.gameInfo = gameInfo;
    }

    /** Opens the profile screen for the player. */
    @Override
    public final void run() {
        OnlineGameManipulator game = (OnlineGameManipulator) owner.getGame();
        game.setViewState(Screen.PROFILE,
            new ProfileNavigation(gameInfo.title, gameInfo.board,
                Screen.GAME_INFO, /*editInfo=*/null));
        game.setView(Screen.PROFILE);
    }

}
