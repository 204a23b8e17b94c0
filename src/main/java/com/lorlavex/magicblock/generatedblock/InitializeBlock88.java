package com.lorlavex.magicblock.generatedblock;

/**
 * One tray piece of the Eight board: the Ten board's pieces that span four cells at most.
 */
public class InitializeBlock88 extends InitializeBlock1010 {

    public InitializeBlock88() {
        super(SHAPES_8);
    }
}
