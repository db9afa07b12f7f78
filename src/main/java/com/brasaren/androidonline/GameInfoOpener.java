package com.brasaren.androidonline;

/**
 * Opens the profile of the chat session's opponent, returning to the game info screen.
 */
final class GameInfoOpener implements Runnable {

    /** Reference to the owner object initiating the action. */
    private GameOverPanel owner;

    /** Chat session naming the opponent whose profile is opened. */
    private ChatSession chat;

    /**
     * Creates an action that opens the profile of a player.
     * @param chat Chat session holding the opponent's name.
     */
    GameInfoOpener(GameOverPanel owner, ChatSession chat) {
        this.owner = owner;
        this.chat = chat;
    }

    /** Opens the profile screen for the player. */
    @Override
    public final void run() {
        OnlineGameManipulator game = (OnlineGameManipulator) owner.getGame();
        game.setViewState(Screen.PROFILE,
            new ProfileNavigation(chat.opponentName, chat.variant,
                Screen.GAME_INFO, /*editInfo=*/null));
        game.setView(Screen.PROFILE);
    }

}
