package com.lorlavex.magicblock.generatedblock;

import java.util.Random;

/**
 * One tray piece of the Ten board, picked at random. randomBlock is a 5x5 mask of 0 and 1 with
 * the shape at its top-left corner; blockHeight is the rows it spans and blockSize its cells.
 */
public class InitializeBlock1010 {

    /** The rows of the pieces that both boards deal, "1" for a filled cell. */
    static final String[][] SHAPES_8 = {
            {"1"},
            {"11"}, {"111"}, {"1111"},
            {"1", "1"}, {"1", "1", "1"}, {"1", "1", "1", "1"},
            {"11", "11"},
            {"11", "1"}, {"11", "01"}, {"1", "11"}, {"01", "11"},
    };
    /** The larger pieces that only the Ten board deals. */
    private static final String[][] SHAPES_10 = {
            {"11111"}, {"1", "1", "1", "1", "1"},
            {"111", "111", "111"},
            {"111", "1", "1"}, {"111", "001", "001"}, {"1", "1", "111"}, {"001", "001", "111"},
    };
    private static final String[] COLORS = {
            "#e74c3c", "#f39c12", "#f1c40f", "#2ecc71", "#1abc9c", "#3498db", "#9b59b6",
    };
    private static final Random RANDOM = new Random();

    public int[][] randomBlock = new int[5][5];
    public String RandomColor;
    public int blockHeight;
    public int blockSize;

    public InitializeBlock1010() {
        this(RANDOM.nextInt(SHAPES_8.length + SHAPES_10.length) < SHAPES_8.length
                ? SHAPES_8 : SHAPES_10);
    }

    InitializeBlock1010(String[][] shapes) {
        String[] shape = shapes[RANDOM.nextInt(shapes.length)];
        blockHeight = shape.length;
        for (int row = 0; row < shape.length; row++) {
            for (int col = 0; col < shape[row].length(); col++) {
                if (shape[row].charAt(col) == '1') {
                    randomBlock[row][col] = 1;
                    blockSize++;
                }
            }
        }
        RandomColor = COLORS[RANDOM.nextInt(COLORS.length)];
    }
}
