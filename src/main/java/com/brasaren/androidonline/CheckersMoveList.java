/*
 * Converts moves of the current position between notation strings and square paths from the
 * RuleSetter base. Squares in a notation are joined by 'x' when isCapture is true and by '-'
 * otherwise. setNotation fills enteredSquares from a notation, and getNextSquares offers every
 * square that can extend that prefix. onPositionChanged clears both because old paths no longer
 * apply.
 */
package com.brasaren.androidonline;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CheckersMoveList extends RuleSetter {
  public String notation;
  /**
   * Holds a prefix of some legal path. It is filled by setNotation, read by getNextSquares and
   * cleared whenever the position changes.
   */
  public final List enteredSquares = new ArrayList();
  /**
   * Scratch space reused by each findPathIndex call for the squares parsed from one notation, up
   * to 31 of them.
   */
  private final Square[] squareBuffer = new Square[31];

  /**
   * The argument is ignored, and the base is always built with false.
   */
  CheckersMoveList(boolean unused) {
    super(false);
  }

  /**
   * Renders the first path collectPaths yields for move i in FIRST mode. The reversed flag does
   * not affect the result.
   */
  public final String notationAt(int i, boolean reversed) {
    List pathList = new ArrayList();
    collectPaths(pathList, i, PathMode.FIRST);
    Square[] path = (Square[]) pathList.get(0);
    return toNotation(path);
  }

  // Squares that can follow the squares entered so far, sorted by x, then y.
  public final List getNextSquares() {
    List pathList = new ArrayList();
    int moveCount = getMoveCount();
    // Gathers every path of every legal move, so moves with several routes contribute each one.
    for (int i = 0; i < moveCount; i++) {
      collectPaths(pathList, i, PathMode.ALL);
    }
    List result = new ArrayList();
    for (Square[] path : (List<Square[]>) pathList) {
      Square added = null;
      // With nothing entered, each path's first square is a candidate. Otherwise the path must be
      // longer than the prefix and match it square by square on x and y. For example, entered
      // [a,b] with path [a,b,c] yields c, while path [a,b] yields nothing.
      if (enteredSquares.isEmpty()) {
        added = path[0];
      } else if (enteredSquares.size() < path.length) {
        for (int i = 0; i < enteredSquares.size(); i++) {
          Square existing = (Square) enteredSquares.get(i);
          if (existing.x != path[i].x || existing.y != path[i].y) break;
          if (i + 1 == enteredSquares.size()) {
            added = path[i + 1];
            break;
          }
        }
      }
      if (added != null) {
        // Insertion sort without duplicates: x, then y ascending.
        for (int i = 0; i < result.size(); i++) {
          Square r = (Square) result.get(i);
          // Duplicates are detected with equals, although prefix matching above compares only x
          // and y.
          if (r.equals(added)) {
            added = null;
            break;
          } else if (r.x > added.x || r.x == added.x && r.y > added.y) {
            result.add(i, added);
            added = null;
            break;
          }
        }
        if (added != null) result.add(added);
      }
    }
    return result;
  }

  /**
   * Passing null just clears the entered squares. A non-null notation must match a legal move, or
   * Preconditions.check fails. Among that move's paths, the one whose toNotation equals the text
   * exactly is used, and the first collected path is the fallback.
   */
  public final void setNotation(String notation) {
    this.notation = notation;
    enteredSquares.clear();
    if (notation != null) {
      int pathIndex = findPathIndex(notation);
      Preconditions.check(pathIndex >= 0);
      List pathList = new ArrayList();
      collectPaths(pathList, pathIndex, PathMode.ALL);
      for (Square[] pathEntry : (List<Square[]>) pathList) {
        if (notation.equals(toNotation(pathEntry))) {
          Collections.addAll(enteredSquares, pathEntry);
          return;
        }
      }
      Collections.addAll(enteredSquares, (Square[]) pathList.get(0));
    }
  }

  /**
   * Splits the text on the current separator and parses each piece with board.parseSquare. Any
   * unparsable piece returns -1. A trailing separator adds no piece because the loop ends once
   * start reaches the length.
   */
  public final int findPathIndex(String move) {
    int separator = super.isCapture() ? 'x' : '-';
    int count = 0;
    for (int start = 0; start < move.length(); ) {
      int end = move.indexOf(separator, start);
      if (end < 0) end = move.length();
      Square square = board.parseSquare(move.substring(start, end));
      if (square == null) return -1;
      squareBuffer[count] = square;
      count++;
      start = end + 1;
    }
    // The parsed squares are turned into indices so matchesPath can compare them with each move's
    // path.
    int path[] = new int[count];
    for (int i = 0; i < count; i++) {
      Square square = squareBuffer[i];
      path[i] = squareIndex(square.x, square.y);
    }
    int moveCount = super.getMoveCount();
    // The first move that matches in MATCH mode wins. -1 means no move fits.
    for (int i = 0; i < moveCount; i++) {
      if (matchesPath(path, i, PathMode.MATCH)) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Returns the field itself, so callers see later changes and can alter it.
   */
  public final List getEnteredSquares() {
    return enteredSquares;
  }

  @Override
  protected void onPositionChanged() {
    // The base handling runs first, and then the entered path is dropped because it belongs to the
    // old position.
    super.onPositionChanged();
    setNotation(null);
  }

  /**
   * Joins the square names with 'x' for captures and '-' otherwise. An empty path gives an empty
   * string.
   */
  public String toNotation(Square[] path) {
    StringBuilder result = new StringBuilder();
    int separator = super.isCapture() ? 'x' : '-';
    for (Square square : path) {
      if (result.length() > 0) result.append((char) separator);
      result.append(board.squareName(square.x, square.y));
    }
    return result.toString();
  }
}
