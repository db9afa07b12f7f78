package com.brasaren.androidonline;

/**
 * A cell of the board: x is the file (from the left), y the rank (from white's side).
 */
public final class Square {
    public final int x;
    public final int y;

    public Square(int x, int y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Square && ((Square) o).x == x && ((Square) o).y == y;
    }

    @Override
    public int hashCode() {
        return x * 31 + y;
    }

    @Override
    public String toString() {
        return "(" + x + "," + y + ")";
    }
}
