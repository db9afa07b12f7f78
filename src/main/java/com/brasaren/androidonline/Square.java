package com.brasaren.androidonline;

/**
 * A cell of the board: row is the file (x, from the left), column the rank (y, from white's side).
 */
public final class Square {
    public final int row;
    public final int column;

    public Square(int row, int column) {
        this.row = row;
        this.column = column;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Square && ((Square) o).row == row && ((Square) o).column == column;
    }

    @Override
    public int hashCode() {
        return row * 31 + column;
    }

    @Override
    public String toString() {
        return "(" + row + "," + column + ")";
    }
}
