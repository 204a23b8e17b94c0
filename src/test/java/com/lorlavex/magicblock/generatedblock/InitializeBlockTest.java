/*
 * Draws many random pieces of both kinds and checks each one's mask, cell count, height and
 * colour. It then checks that the shared shapes turn up for both boards.
 */
package com.lorlavex.magicblock.generatedblock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class InitializeBlockTest {

    /** Checks a piece's mask, size, height and colour, and returns its shape. */
    private static String check(InitializeBlock1010 piece) {
        StringBuilder shape = new StringBuilder();
        int cells = 0, lastRow = -1;
        boolean topRow = false, leftColumn = false;
        for (int row = 0; row < 5; row++) {
            for (int col = 0; col < 5; col++) {
                int cell = piece.randomBlock[row][col];
                assertTrue(cell == 0 || cell == 1);
                cells += cell;
                topRow |= row == 0 && cell == 1;
                leftColumn |= col == 0 && cell == 1;
                // lastRow ends as the lowest row holding a 1, so the height is lastRow + 1. For
                // "11", "01" that gives 1 + 1 = 2.
                lastRow = cell == 1 ? row : lastRow;
                shape.append(cell);
            }
        }
        // Touching both row 0 and column 0 means the shape sits in the top-left corner and is not
        // shifted.
        assertTrue("shape at the top-left: " + shape, topRow && leftColumn);
        assertEquals(cells, piece.blockSize);
        assertEquals(lastRow + 1, piece.blockHeight);
        assertTrue(piece.RandomColor.matches("#[0-9a-fA-F]{6}"));
        assertNotEquals("#bcbcbc", piece.RandomColor.toLowerCase());
        return shape.toString();
    }

    @Test
    public void everyPieceIsAFilledShapeAtTheTopLeftWithItsSizeHeightAndColour() {
        Set<String> ten = new HashSet<>(), eight = new HashSet<>();
        // From InitializeBlock1010 a given shared shape comes up with chance 12/19 × 1/12 = 1/19
        // per draw, so missing it in 2000 draws has odds of (18/19)^2000, practically nil. From
        // InitializeBlock88 the chance is 1/12 per draw.
        for (int i = 0; i < 2000; i++) {
            ten.add(check(new InitializeBlock1010()));
            eight.add(check(new InitializeBlock88()));
        }
        // Both boards deal squares, lines across and down, and corners.
        String rest = "00000" + "00000" + "00000";
        for (Set<String> shapes : Arrays.asList(ten, eight)) {
            assertTrue(shapes.contains("11000" + "11000" + rest));
            assertTrue(shapes.contains("11000" + "00000" + rest));
            assertTrue(shapes.contains("10000" + "10000" + rest));
            assertTrue(shapes.contains("10000" + "11000" + rest));
        }
    }
}
