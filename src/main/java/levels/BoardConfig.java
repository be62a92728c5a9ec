package levels;

/**
 * One level as assets/data.xml gives it (LevelReader sets each field from the element of the same name),
 * plus the score and stars of the game being played. The layouts hold one character per cell, row
 * by row; advanceLayout has two rows more than the board.
 */
public final class BoardConfig {
    public int level, rows, columns, mode, moves, goal, star2, star3, score, stars;
    public String boardLayout, tileLayout, iceLayout, advanceLayout;
}
