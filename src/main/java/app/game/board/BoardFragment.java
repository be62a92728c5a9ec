/*
 * Builds and starts one puzzle level screen. When the fragment starts, it reads the level's
 * layouts from the data.xml asset through the activity's LevelReader. It then stacks GridLayouts
 * of square views, all the same tile size: board background, tiles, two optional ice layers, and
 * an optional advance layer with two extra rows. Each layout string is indexed row-major, as row *
 * columns + column. The filled Tile matrix and a BoardModel are handed to controllers registered
 * on a new GameContext, which is stopped, reset and then driven by a fresh GameLoop; onStop stops
 * the engine again.
 */
package app.game.board;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;


import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import sound.SoundPlayer;
import core.BaseController;
import core.GameContext;
import core.GameLoop;
import levels.BoardConfig;
import levels.LevelReader;
import puzzle.board.BoardModel;
import render.BoardRenderer;
import rules.ComboRule;
import rules.MoveRule;
import rules.ScoreRule;
import rules.SkipRule;
import rules.TimerRule;
import puzzle.state.BoardStateController;
import tiles.Tile;
import tiles.TileRule;
import app.puzzle.util.PressScaleTouchListener;

/**
 * Fragment that owns one level's GameContext from onStart until onStop; level is read from the
 * arguments in onCreate, so onCreate must run before onStart uses it.
 */
public class BoardFragment extends BaseFragment {
    
    /**
     * Value that level keeps when no LEVEL argument is given, since 0 is both the int field
     * default and what Bundle.getInt returns for a missing key.
     */
    public static final int NO_LEVEL = 0;
    
    /**
     * Level number used to build the tags the reader looks up, and copied into the BoardConfig
     * before the engine is created.
     */
    public int level;
    /**
     * Engine created anew on every onStart and shared with the renderer, the board model and every
     * controller registered below.
     */
    public GameContext engine;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        // Inflated without attaching to group, because the fragment framework adds the returned
        // view to the container itself.
        return inflater.inflate(com.mellevia.fashiongirl.R.layout.fragment_game, group, false);
    }
    
    @Override
    public final boolean handleBackPressed() {
        // Leaving the board is handed to the activity's finishWithAd; the method then reports
        // false to its caller.
        getPuzzleActivity().finishWithAd();
        return false;
    }
    
    @Override
    public final void onCreate(Bundle inState) {
        super.onCreate(inState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // A Bundle without the LEVEL key yields 0 here, the same value as NO_LEVEL; with no
            // arguments at all the field also stays 0.
            level = arguments.getInt("LEVEL");
        }
    }
    
    @Override
    public final void onStart() {
        super.onStart();
        ImageButton backButton = getView().findViewById(com.mellevia.fashiongirl.R.id.btn_back);
        backButton.setOnTouchListener(new PressScaleTouchListener(backButton));
        // Pressing scales the button through the touch listener, while the back action itself is
        // delegated to BackClickListener, which receives this fragment.
        backButton.setOnClickListener(new BackClickListener(this));
        SoundPlayer sound = getPuzzleActivity().soundPlayer;
        // The MediaPlayer is paused only when musicEnabled is set, so a player that was never
        // started is left untouched.
        if (sound.musicEnabled) {
            sound.mediaPlayer.pause();
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getPuzzleActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        int grid = 9;
        // Tile size assumes 9 cells across the screen width minus 20 pixels, whatever
        // config.columns later says; e.g. 1080 px gives (1080 - 20) / 9 = 117 px after integer
        // division, and every grid below is sized with it.
        int tileSize = (screenWidth - 20) / grid;
        // read levels data
        LevelReader reader = getPuzzleActivity().levelReader;
        // The reader gets the tag of this level and of the next one before parsing; for level 4
        // these are level4 and level5.
        reader.levelTag = "level" + level;
        reader.nextLevelTag = "level" + (level + 1);
        InputStream in = null;
        try {
            // A new pull parser without namespace processing reads the data.xml asset on every
            // start, and the finally block closes the stream whether or not reading succeeds.
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            in = reader.context.getAssets().open("data.xml");
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in, null);
            reader.read(parser);
        } catch (XmlPullParserException e) {
            // Parse and IO errors are printed and not rethrown, so the code below continues with
            // whatever reader.config then holds.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // configure level
        BoardConfig config = reader.config;
        // The parsed config is stamped with the current level before the engine receives it.
        config.level = level;
        int rows = config.rows;
        int columns = config.columns;
        // init engine
        engine = new GameContext(getPuzzleActivity(), config, tileSize);
        // GameContext takes the same tile size used for every grid here; BoardModel is bound to it
        // and later receives the optional ice and advance view arrays.
        BoardModel boardModel = new BoardModel(engine);
        // Tile matrix indexed [row][column]; it is filled by the loops below and then shared by
        // BoardStateController and TileRule.
        Tile[][] tileStates = new Tile[rows][columns];
        // retrieve objects calculated on creation
        Activity activity = engine.activity;
        // The background grid gets one view per character of boardLayout, so the string needs rows
        // * columns characters for the cells to line up with the tiles.
        GridLayout viewGrid = getView().findViewById(com.mellevia.fashiongirl.R.id.grid_board);
        char[] boardData = config.boardLayout.toCharArray();
        viewGrid.setColumnCount(columns);
        viewGrid.setRowCount(rows);
        viewGrid.getLayoutParams().width = columns * tileSize;
        viewGrid.getLayoutParams().height = rows * tileSize;
        ImageView viewTile;
        // Characters with no case still add a plain view, which keeps every later cell in its
        // place.
        for (int i = 0, dataLen = boardData.length; i < dataLen; ++i) {
            viewTile = new ImageView(activity);
            viewTile.setLayoutParams(new ViewGroup.LayoutParams(tileSize, tileSize));
            char dataChar = boardData[i];
            switch (dataChar) {
                case 'U':
                case 'h':
                case 'n':
                case 'o':
                case 'q':
                case 'u':
                    // One margin drawable serves every shape; the groups differ only in rotation,
                    // 0, 90, 180 or 270 degrees.
                    viewTile.setBackgroundResource(com.mellevia.fashiongirl.R.drawable.block_margin_new);
                    break;
                case 'R':
                case 'r':
                case 'v':
                case 'w':
                    viewTile.setBackgroundResource(com.mellevia.fashiongirl.R.drawable.block_margin_new);
                    viewTile.setRotation(90);
                    break;
                case 'D':
                case 'd':
                case 's':
                    viewTile.setBackgroundResource(com.mellevia.fashiongirl.R.drawable.block_margin_new);
                    viewTile.setRotation(180);
                    break;
                case 'L':
                case 'a':
                case 'l':
                    viewTile.setBackgroundResource(com.mellevia.fashiongirl.R.drawable.block_margin_new);
                    viewTile.setRotation(270);
                    break;
            }
            viewGrid.addView(viewTile);
        }
        GridLayout fruitGrid = getView().findViewById(com.mellevia.fashiongirl.R.id.fruit_board);
        for (int i = 0; i < rows; ++i) {
            for (int j = 0; j < columns; ++j) {
                // Each Tile makes its own view, and these are added in row-major order, so child
                // index equals row * columns + column.
                tileStates[i][j] = new Tile(engine);
                fruitGrid.addView(tileStates[i][j].view);
            }
        }
        char[][] tileData = new char[rows][columns];
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                // Row-major lookup: with 9 columns, row 2 and column 3 read index 2 * 9 + 3 = 21.
                char tileChar = config.tileLayout.charAt(i * columns + j);
                tileData[i][j] = tileChar;
            }
        }
        fruitGrid.setColumnCount(columns);
        fruitGrid.setRowCount(rows);
        fruitGrid.getLayoutParams().width = columns * tileSize;
        fruitGrid.getLayoutParams().height = rows * tileSize;
        // Cells are filled column by column from the left, and within a column from the bottom row
        // up. When a cell is set, the two cells below it and the two to its left are therefore
        // already final, which the repeat test below depends on.
        for (int i = 0; i < columns; i++) {
            for (int j = rows - 1; j >= 0; j--) {
                Tile tile = tileStates[j][i];
                tile.row = j;
                tile.col = i;
                // Pixel position is the cell's top-left corner; column 2, row 3 with 117 px tiles
                // gives (234, 351).
                tile.pixelX = i * tileSize;
                tile.pixelY = j * tileSize;
                // Cases ending in continue fix the cell and skip the random pick; cases ending in
                // break, and any character not listed, fall through to randomizing.
                switch (tileData[j][i]) {
                    case 'O':
                        tile.image = com.mellevia.fashiongirl.R.drawable.cookie;
                        tile.blocking = true;
                        // Cookie strength by letter: o sets no layer count, O sets 1, q sets 2 and
                        // Q sets 3, and all four are blocking and breakable.
                        tile.layers = 1;
                        tile.breakable = true;
                        continue;
                    case 'Q':
                        tile.image = com.mellevia.fashiongirl.R.drawable.cookie;
                        tile.blocking = true;
                        tile.layers = 3;
                        tile.breakable = true;
                        continue;
                    case 'Z':
                        tile.image = com.mellevia.fashiongirl.R.drawable.lemon;
                        continue;
                    case 'c':
                        tile.image = com.mellevia.fashiongirl.R.drawable.cracker;
                        tile.breakable = true;
                        continue;
                    case 'e':
                        // Hole cells are blocking and get no image here; t also marks the cell
                        // locked.
                        tile.hole = true;
                        tile.blocking = true;
                        continue;
                    case 'o':
                        tile.image = com.mellevia.fashiongirl.R.drawable.cookie;
                        tile.blocking = true;
                        tile.breakable = true;
                        continue;
                    case 'q':
                        tile.image = com.mellevia.fashiongirl.R.drawable.cookie;
                        tile.blocking = true;
                        tile.layers = 2;
                        tile.breakable = true;
                        continue;
                    case 'z':
                        tile.image = com.mellevia.fashiongirl.R.drawable.strawberry;
                        continue;
                    case 'h':
                        // h, s and v mark an armed special whose specialType is the upper-case
                        // letter, and through break they still receive a random image.
                        tile.armed = true;
                        tile.specialType = 'H';
                        break;
                    case 'i':
                        // i is armed too, but it keeps a fixed icecream image instead of a random
                        // one.
                        tile.armed = true;
                        tile.specialType = 'I';
                        tile.image = com.mellevia.fashiongirl.R.drawable.icecream;
                        continue;
                    case 's':
                        tile.armed = true;
                        tile.specialType = 'S';
                        break;
                    case 't':
                        tile.hole = true;
                        tile.blocking = true;
                        tile.locked = true;
                        continue;
                    case 'v':
                        tile.armed = true;
                        tile.specialType = 'V';
                        break;
                    case 'w':
                        // w only sets points to 2 and skips the random pick.
                        tile.points = 2;
                        continue;
                    case 'x':
                        tile.image = com.mellevia.fashiongirl.R.drawable.starfish;
                        continue;
                }
                // pick again while the tile would complete three in a row below or to the left
                do {
                    // randomize runs at least once. It repeats while the pick equals both cells
                    // below, tested only when j + 2 is inside the board, or both cells to the
                    // left, tested only when i >= 2. Fixed images count as well: a random cell
                    // above two fixed lemons is redrawn until it is not a lemon.
                    tileStates[j][i].randomize();
                } while ((j < rows - 2
                        && tileStates[j + 1][i].image == tileStates[j][i].image
                        && tileStates[j + 2][i].image == tileStates[j][i].image)
                        || (i >= 2
                        && tileStates[j][i - 1].image == tileStates[j][i].image
                        && tileStates[j][i - 2].image == tileStates[j][i].image));
            }
        }
        // icewall
        ImageView[][] iceViews;
        // Only mode 3 builds the two ice grids; in every other mode this method sets no ice views
        // and raises no tile's iceLayers.
        if (config.mode == 3) {
            iceViews = new ImageView[rows][columns];
            ImageView[][] iceViews2 = new ImageView[rows][columns];
            GridLayout iceGrid = getView().findViewById(com.mellevia.fashiongirl.R.id.ice_board);
            GridLayout iceGrid2 = getView().findViewById(com.mellevia.fashiongirl.R.id.ice_board2);
            char iceChar;
            // iceLayout is read row-major like tileLayout and must hold rows * columns characters.
            char[][] iceData = new char[rows][columns];
            for (int i = 0; i < rows; i++) {
                for (int j = 0; j < columns; j++) {
                    iceChar = config.iceLayout.charAt(i * columns + j);
                    iceData[i][j] = iceChar;
                }
            }
            iceGrid.setColumnCount(columns);
            iceGrid.setRowCount(rows);
            iceGrid.getLayoutParams().width = columns * tileSize;
            iceGrid.getLayoutParams().height = rows * tileSize;
            iceGrid2.setColumnCount(columns);
            iceGrid2.setRowCount(rows);
            iceGrid2.getLayoutParams().width = columns * tileSize;
            iceGrid2.getLayoutParams().height = rows * tileSize;
            for (int i = 0; i < rows; i++) {
                cellCycle: for (int j = 0; j < columns; j++) {
                    ImageView imgIce = new ImageView(activity);
                    imgIce.setLayoutParams(new ViewGroup.LayoutParams(tileSize, tileSize));
                    ImageView imgIce2 = new ImageView(activity);
                    imgIce2.setLayoutParams(new ViewGroup.LayoutParams(tileSize, tileSize));
                    // n means no ice. Empty views are still added to both ice grids so later
                    // positions stay aligned, and iceLayers is left unchanged.
                    if (iceData[i][j] == 'n') {
                        iceViews[i][j] = imgIce;
                        iceGrid.addView(imgIce);
                        iceViews2[i][j] = imgIce2;
                        iceGrid2.addView(imgIce2);
                        continue cellCycle;
                    }
                    tileStates[i][j].iceLayers = tileStates[i][j].iceLayers + 1;
                    // Ice shape follows the board background character of the same cell, so ice
                    // edges match the margin drawing; a character with no case leaves the view
                    // blank.
                    switch (boardData[i * columns + j]) {
                        case 'U':
                            imgIce.setBackgroundResource(com.mellevia.fashiongirl.R.drawable.ice_sole);
                            break;
                        case 'R':
                            imgIce.setBackgroundResource(com.mellevia.fashiongirl.R.drawable.ice_sole);
                            imgIce.setRotation(90);
                            break;
                        case 'D':
                            imgIce.setBackgroundResource(com.mellevia.fashiongirl.R.drawable.ice_sole);
                            imgIce.setRotation(180);
                            break;
                        case 'L':
                            imgIce.setBackgroundResource(com.mellevia.fashiongirl.R.drawable.ice_sole);
                            imgIce.setRotation(270);
                            break;
                        case 'u':
                            imgIce.setBackgroundResource(com.mellevia.fashiongirl.R.drawable.ice_margin);
                            break;
                        case 'r':
                            imgIce.setBackgroundResource(com.mellevia.fashiongirl.R.drawable.ice_margin);
                            imgIce.setRotation(90);
                            break;
                        case 'd':
                            imgIce.setBackgroundResource(com.mellevia.fashiongirl.R.drawable.ice_margin);
                            imgIce.setRotation(180);
                            break;
                        case 'l':
                            imgIce.setBackgroundResource(com.mellevia.fashiongirl.R.drawable.ice_margin);
                            imgIce.setRotation(270);
                            break;
                        case 'h':
                            imgIce.setBackgroundResource(com.mellevia.fashiongirl.R.drawable.ice_bar);
                            break;
                        case 'v':
                            imgIce.setBackgroundResource(com.mellevia.fashiongirl.R.drawable.ice_bar);
                            imgIce.setRotation(90);
                            break;
                        case 'o':
                            imgIce.setBackgroundResource(com.mellevia.fashiongirl.R.drawable.ice_one);
                            break;
                        case 'n':
                            imgIce.setBackgroundResource(com.mellevia.fashiongirl.R.drawable.ice);
                            break;
                        case 'q':
                            imgIce.setBackgroundResource(com.mellevia.fashiongirl.R.drawable.ice_corner);
                            break;
                        case 'a':
                            imgIce.setBackgroundResource(com.mellevia.fashiongirl.R.drawable.ice_corner);
                            imgIce.setRotation(270);
                            break;
                        case 'w':
                            imgIce.setBackgroundResource(com.mellevia.fashiongirl.R.drawable.ice_corner);
                            imgIce.setRotation(90);
                            break;
                        case 's':
                            imgIce.setBackgroundResource(com.mellevia.fashiongirl.R.drawable.ice_corner);
                            imgIce.setRotation(180);
                            break;
                    }
                    if (iceData[i][j] == 'I') {
                        tileStates[i][j].iceLayers++;
                        switch (boardData[i * columns + j]) {
                            case 'U':
                                imgIce2.setBackgroundResource(com.mellevia.fashiongirl.R.drawable.ice2_sole);
                                break;
                            case 'R':
                                imgIce2.setBackgroundResource(com.mellevia.fashiongirl.R.drawable.ice2_sole);
                                imgIce2.setRotation(90);
                                break;
                            case 'D':
                                imgIce2.setBackgroundResource(com.mellevia.fashiongirl.R.drawable.ice2_sole);
                                imgIce2.setRotation(180);
                                break;
                            case 'L':
                                imgIce2.setBackgroundResource(com.mellevia.fashiongirl.R.drawable.ice2_sole);
                                imgIce2.setRotation(270);
                                break;
                            case 'u':
                                imgIce2.setBackgroundResource(com.mellevia.fashiongirl.R.drawable.ice2_margin);
                                break;
                            case 'r':
                                imgIce2.setBackgroundResource(com.mellevia.fashiongirl.R.drawable.ice2_margin);
                                imgIce2.setRotation(90);
                                break;
                            case 'd':
                                imgIce2.setBackgroundResource(com.mellevia.fashiongirl.R.drawable.ice2_margin);
                                imgIce2.setRotation(180);
                                break;
                            case 'l':
                                imgIce2.setBackgroundResource(com.mellevia.fashiongirl.R.drawable.ice2_margin);
                                imgIce2.setRotation(270);
                                break;
                            case 'h':
                                imgIce2.setBackgroundResource(com.mellevia.fashiongirl.R.drawable.ice2_bar);
                                break;
                            case 'v':
                                imgIce2.setBackgroundResource(com.mellevia.fashiongirl.R.drawable.ice2_bar);
                                imgIce2.setRotation(90);
                                break;
                            case 'o':
                                imgIce2.setBackgroundResource(com.mellevia.fashiongirl.R.drawable.ice2_one);
                                break;
                            case 'n':
                                imgIce2.setBackgroundResource(com.mellevia.fashiongirl.R.drawable.ice2);
                                break;
                            case 'q':
                                imgIce2.setBackgroundResource(com.mellevia.fashiongirl.R.drawable.ice2_corner);
                                break;
                            case 'a':
                                imgIce2.setBackgroundResource(com.mellevia.fashiongirl.R.drawable.ice2_corner);
                                imgIce2.setRotation(270);
                                break;
                            case 'w':
                                imgIce2.setBackgroundResource(com.mellevia.fashiongirl.R.drawable.ice2_corner);
                                imgIce2.setRotation(90);
                                break;
                            case 's':
                                imgIce2.setBackgroundResource(com.mellevia.fashiongirl.R.drawable.ice2_corner);
                                imgIce2.setRotation(180);
                                break;
                        }
                    }
                    // Both paths add one view to each ice grid per cell, so each ice grid ends
                    // with rows * columns children in row-major order.
                    iceViews[i][j] = imgIce;
                    iceGrid.addView(imgIce);
                    iceViews2[i][j] = imgIce2;
                    iceGrid2.addView(imgIce2);
                }
            }
            // The arrays go to BoardModel, indexed [row][column] like the tiles.
            boardModel.iceViews = iceViews;
            boardModel.iceViews2 = iceViews2;
        }
        // advance layer
        if (config.advanceLayout != null) {
            // The advance layout spans rows + 2 rows and is read row-major, so it must hold (rows
            // + 2) * columns characters; the grid height grows by two tiles to match.
            ImageView[][] advanceViews = new ImageView[rows + 2][columns];
            GridLayout advanceGrid = getView().findViewById(com.mellevia.fashiongirl.R.id.advance_board);
            char advanceChar;
            int advanceRows = rows + 2;
            char[][] advanceData = new char[advanceRows][columns];
            for (int i = 0; i < advanceRows; i++) {
                for (int j = 0; j < columns; j++) {
                    advanceChar = config.advanceLayout.charAt(i * columns + j);
                    advanceData[i][j] = advanceChar;
                }
            }
            // One Animation instance is loaded once and started on every arrow view.
            Animation arrowAnim = AnimationUtils.loadAnimation(activity, com.mellevia.fashiongirl.R.anim.arrow_pulse);
            advanceGrid.setColumnCount(columns);
            advanceGrid.setRowCount(advanceRows);
            advanceGrid.getLayoutParams().width = columns * tileSize;
            advanceGrid.getLayoutParams().height = advanceRows * tileSize;
            for (int i = 0; i < advanceRows; i++) {
                for (int j = 0; j < columns; j++) {
                    ImageView advanceView = new ImageView(activity);
                    advanceView.setLayoutParams(new ViewGroup.LayoutParams(tileSize, tileSize));
                    switch (advanceData[i][j]) {
                        case 'n':
                            advanceViews[i][j] = advanceView;
                            advanceGrid.addView(advanceView);
                            break;
                        case 'A':
                            // An A at advance row i marks the tile at board row i - 2, so an A at
                            // row 2 marks board row 0. A therefore must not appear in the first
                            // two advance rows, where i - 2 is out of range.
                            tileStates[i - 2][j].collectable = true;
                            advanceView.setBackgroundResource(com.mellevia.fashiongirl.R.drawable.arrow);
                            advanceView.setAlpha(0.5f);
                            advanceView.startAnimation(arrowAnim);
                            // The arrow is shown half transparent and pulsing, and it is moved up
                            // half a tile; with 117 px tiles it slides 58.5 px.
                            advanceView.animate().translationY(-tileSize / 2.0f);
                            advanceGrid.addView(advanceView);
                            break;
                        case 'I':
                            advanceView.setBackgroundResource(com.mellevia.fashiongirl.R.drawable.tube);
                            advanceView.setAlpha(0.7f);
                            advanceGrid.addView(advanceView);
                            break;
                        case 'x':
                            // An x at advance row i locks the tile at board row i - 1, making it
                            // linked and blocking, so x needs i >= 1.
                            Tile locked = tileStates[i - 1][j];
                            locked.linked = true;
                            locked.blocking = true;
                            advanceView.setBackgroundResource(com.mellevia.fashiongirl.R.drawable.lock);
                            advanceViews[i][j] = advanceView;
                            advanceGrid.addView(advanceView);
                            break;
                    }
                }
            }
            boardModel.advanceViews = advanceViews;
        }
        // engine
        engine.renderer = new BoardRenderer(getView(), engine);
        // The renderer is built from the inflated view; the state controller receives the same
        // Tile matrix as TileRule and the BoardModel filled above.
        BoardStateController stateController = new BoardStateController(engine, tileStates);
        stateController.boardModel = boardModel;
        // All seven controllers are added before the reset loop runs, so each of them is reset
        // before the game loop starts.
        engine.addController(stateController);
        engine.addController(new ScoreRule());
        engine.addController(new MoveRule(engine));
        engine.addController(new ComboRule(engine));
        engine.addController(new TimerRule(engine));
        engine.addController(new SkipRule(engine));
        engine.addController(new TileRule(engine, tileStates));
        // Stop is called before the controllers reset and before the new GameLoop is created and
        // started.
        engine.stop();
        // reset all controllers before the loop starts
        for (BaseController controller : engine.controllers) {
            controller.reset();
        }
        engine.loop = new GameLoop(engine);
        engine.loop.start();
        // The board is shown through ShowBoardRunnable on the UI thread, and only after the loop
        // has started.
        getPuzzleActivity().runOnUiThread(new ShowBoardRunnable(this));
    }
    
    @Override
    public final void onStop() {
        // engine is assigned only in onStart, so stopping it relies on onStart having run first.
        super.onStop();
        // Stopping the fragment also stops the engine.
        engine.stop();
    }
}
