/*
 * Tracks remaining milliseconds for white and black under an optional time control. setTimeControl
 * gives both sides the same budget, start records the side to move and the reference instant, and
 * each tick charges the elapsed time to that side. start must run before tick so that lastTick
 * holds a real instant. tick never flips whiteToMove; in the code shown, only start sets it.
 */
package com.brasaren.androidonline;

public final class Clock {
    private long lastTick;
    public TimeControl timeControl;
    public int whiteTime;
    public int blackTime;
    public boolean running;
    boolean whiteToMove;

    Clock() {
    }

    public final void setTimeControl(TimeControl timeControl) {
        this.timeControl = timeControl;
        if (timeControl == null) {
            // With no time control the budget is effectively unlimited, and tick returns false at
            // once.
            this.whiteTime = Integer.MAX_VALUE;
        } else {
            this.whiteTime = timeControl.toMillis();
        }
        this.blackTime = this.whiteTime;
    }

    public final void start(boolean whiteToMove) {
        this.whiteToMove = whiteToMove;
        this.running = true;
        this.lastTick = Preconditions.nowMillis();
    }

    // Returns true when the side to move has run out of time.
    public final boolean tick(boolean playerActed) {
        if (this.timeControl == null) {
            return false;
        }
        // Per-move increment: a control whose seconds is 2 gives a bonus of 2000 ms.
        int bonus = this.timeControl.seconds * 1000;
        long now = Preconditions.nowMillis();
        // Elapsed time since the previous tick or start; a negative value means the clock went
        // backwards, which is logged and reported as out of time.
        int delta = (int) (now - this.lastTick);
        this.lastTick = now;
        // Example: white has 5000 ms and 1200 ms passed, leaving 3800, plus the bonus if
        // playerActed; a result of 0 or less is clamped to 0 and flags.
        if (delta >= 0) {
            if (this.whiteToMove) {
                this.whiteTime -= delta;
                if (this.whiteTime <= 0) {
                    this.whiteTime = 0;
                    return true;
                } else if (playerActed) {
                    this.whiteTime += bonus;
                }
            } else {
                this.blackTime -= delta;
                if (this.blackTime <= 0) {
                    this.blackTime = 0;
                    return true;
                } else if (playerActed) {
                    this.blackTime += bonus;
                }
            }
            return false;
        }
        Log.error("Mistiming error");
        return true;
    }
}
