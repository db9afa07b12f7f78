package com.brasaren.androidonline;

final class ResignOrRejectTask implements Runnable {
    /** Object owning this action. */
    private GameOverPanel owner;

    /** If true, send a resign move to the online game, otherwise send a reject move. */
    private boolean resign;

    /** Creates a new resign/reject method with specified resign setting.
     * @param resign Should be true if the user indicated resign, otherwise false.
     */
    ResignOrRejectTask(GameOverPanel owner, boolean resign) {
        this.owner = owner;
        this.resign = resign;
    }

    /** Sends a game over message (resign or reject) unless one is already pending. */
    @Override
    public final void run() {
        OnlineGameManipulator game = (OnlineGameManipulator) owner.getGame();
        NetworkManager session = game.session;
        // Needs a game in play; the panel passes true for resign only in that case.
        Preconditions.check(session.hasPlayingGame());
        // Does nothing while a game-over message is pending.
        if (!session.hasPendingGameOver()) {
            PlayingGameQ message = new PlayingGameQ();
            boolean playsWhite = session.isLocalPlayerWhite();
            message.time = playsWhite ? session.clock.whiteTime : session.clock.blackTime;
            message.gameResult = new GameResult(
                playsWhite ? Outcome.BLACK_WINS : Outcome.WHITE_WINS,
                resign ? EndReason.RESIGN : EndReason.REJECT);
            session.sendMessage(message);
            // Notifies listeners so GameOverPanel disables its button.
            session.notifyListener(new NetworkEvent(NetworkChangeType.ONLINE_SENDING_GAME_OVER_CHANGED));
        }
    }

}
