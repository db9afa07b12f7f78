/*
 * Converts between move-text lists and bytes through one shared DraughtsGame; both directions lock
 * on one object because each resets and loads that game's state.
 */
package com.brasaren.androidonline;

import java.util.ArrayList;
import java.util.List;

public final class GameSerializer {

    /**
     * Loads the moves into the shared game, which throws if any text is not a playable move, then
     * packs the game with WireCodec.
     */
    public static byte[] serialize(GameVariant gameVariant, List moves) throws DraughtsException {
        synchronized (lock) {
            sharedGame.load(gameVariant, moves);
            return WireCodec.packMoves(sharedGame);
        }
    }

    /**
     * Returns null when WireCodec cannot unpack the data; otherwise rewinds and collects the text
     * of each move along the selected line.
     */
    public static List deserialize(GameVariant gameVariant, byte[] data) {
        synchronized (lock) {
            sharedGame.setVariant(gameVariant);
            List result;
            if (!WireCodec.unpackMoves(sharedGame, data)) {
                result = null;
            } else {
                result = new ArrayList<>();
                sharedGame.goToPly(Integer.MIN_VALUE);
                while (sharedGame.hasNext()) {
                    result.add(sharedGame.getCurrentNotation());
                    sharedGame.goToPly(1);
                }
            }
            return result;
        }
    }

    private static Object lock = new Object();

    private static DraughtsGame sharedGame = new DraughtsGame();
}
