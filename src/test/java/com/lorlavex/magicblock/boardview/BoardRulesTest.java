/*
 * Checks that the three board views share one placement rule: a piece fits only where each filled
 * cell of its mask falls inside the grid on a free cell. Each board is built on an activity that
 * was never started and is probed through its own placement method with a piece two cells across.
 */
package com.lorlavex.magicblock.boardview;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lorlavex.magicblock.generatedblock.InitializeBlock88;
import com.lorlavex.magicblock.generatedblock.SquareColor1010;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BoardRulesTest {

    /**
     * Lets one set of assertions call canPlace and canPlaceBlock alike.
     */
    private interface Fits {
        boolean at(int x, int y);
    }

    /**
     * An activity that is built but never created is enough of a Context to construct the board
     * views.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).get();

    /** A piece two cells across. */
    private static InitializeBlock88 pair() {
        InitializeBlock88 piece = new InitializeBlock88();
        // Only the mask is replaced. blockSize and blockHeight keep the random shape's values, so
        // each board is expected to judge by the mask.
        piece.randomBlock = new int[5][5];
        piece.randomBlock[0][0] = piece.randomBlock[0][1] = 1;
        return piece;
    }

    /** x is the column and y the row of the piece's top-left cell. */
    private static void assertFitsOnlyOnFreeCells(Object board, int size, Fits fits) {
        // At column size - 2 the pair's second cell sits in the last column and fits. At size - 1
        // it overhangs, and at -1 the first cell is off the left edge.
        assertTrue(fits.at(size - 2, 0));
        assertFalse(fits.at(size - 1, 0));
        assertFalse(fits.at(-1, 0));
        assertTrue(fits.at(0, size - 1));
        assertFalse(fits.at(0, size));
        assertFalse(fits.at(0, -1));
        SquareColor1010[][] cells = ReflectionHelpers.getField(board, "square_color");
        // Cells are indexed [row][col], so this fills row 3, column 5. Pairs starting at column 4
        // or 5 of row 3 cover it; column 6, or row 2, does not.
        cells[3][5].index = 1;
        assertFalse(fits.at(4, 3));
        assertFalse(fits.at(5, 3));
        assertTrue(fits.at(6, 3));
        assertTrue(fits.at(4, 2));
    }

    @Test
    public void piecesFitOnlyInsideTheBoardOnFreeCells() {
        InitializeBlock88 piece = pair();
        GameView1010 ten = new GameView1010(activity, 10);
        assertFitsOnlyOnFreeCells(ten, 10, (x, y) -> ten.canPlace(x, y, piece));
        GameView8 eight = new GameView8(activity, 8);
        assertFitsOnlyOnFreeCells(eight, 8, (x, y) -> eight.canPlaceBlock(x, y, piece));
        GameView88 eightOld = new GameView88(activity, 8);
        assertFitsOnlyOnFreeCells(eightOld, 8, (x, y) -> eightOld.canPlaceBlock(x, y, piece));
    }
}
