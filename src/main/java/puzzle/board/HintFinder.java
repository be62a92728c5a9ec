/*
 * Decides whether any one swap of neighbouring tiles would do something, and stores the answer in
 * stuck. scan hands each cell and its right and lower neighbour to makesMove, which briefly swaps
 * their images on the live board, asks inLine whether either cell then sits in a run of three, and
 * swaps them back.
 */
package puzzle.board;

import tiles.Tile;

/** Looks for a swap that would make a line of three, or join two specials or an ice cream. */
public final class HintFinder {
    public boolean stuck;

    public boolean isStuck() {
        return stuck;
    }

    public void scan(Tile[][] board) {
        for (int row = 0; row < board.length; row++) {
            for (int col = 0; col < board[row].length; col++) {
                if (makesMove(board, row, col, row, col + 1) || makesMove(board, row, col, row + 1, col)) {
                    stuck = false;
                    return;
                }
            }
        }
        stuck = true;
    }

    private static boolean makesMove(Tile[][] board, int row1, int col1, int row2, int col2) {
        // row2 and col2 are only ever one past row1 and col1, so only the far edges need checking.
        if (row2 >= board.length || col2 >= board[0].length) {
            return false;
        }
        Tile first = board[row1][col1];
        Tile second = board[row2][col2];
        if (!first.isSwappable() || !second.isSwappable()) {
            return false;
        }
        // && binds first: two armed tiles, or either tile with specialType 'I', count as a move
        // without any line.
        if (first.armed && second.armed || first.specialType == 'I' || second.specialType == 'I') {
            return true;
        }
        int image = first.image;
        first.image = second.image;
        second.image = image;
        boolean line = inLine(board, row1, col1) || inLine(board, row2, col2);
        // first.image now holds second's old image, so restoring in this order leaves the board
        // unchanged.
        second.image = first.image;
        first.image = image;
        return line;
    }

    private static boolean inLine(Tile[][] board, int row, int col) {
        // Matches on both sides add up: hearts at cols 0 and 1 with a heart swapped into col 2
        // give 2 + 0, a line of three.
        return run(board, row, col, 0, 1) + run(board, row, col, 0, -1) >= 2 || run(board, row, col, 1, 0) + run(board, row, col, -1, 0) >= 2;
    }

    /** How many tiles past (row, col) in one direction are fruits of its image. */
    private static int run(Tile[][] board, int row, int col, int dRow, int dCol) {
        int image = board[row][col].image;
        int count = 0;
        for (int r = row + dRow, c = col + dCol; r >= 0 && c >= 0 && r < board.length && c < board[0].length
                && board[r][c].isFruit() && board[r][c].image == image; r += dRow, c += dCol) {
            count++;
        }
        return count;
    }
}
