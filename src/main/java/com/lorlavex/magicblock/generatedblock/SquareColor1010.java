/*
 * Holds one square's index, hex color and selection flag, mutable in place through public fields.
 */
package com.lorlavex.magicblock.generatedblock;

public class SquareColor1010 {
    public int index = 0;
    public String colorHex = "#bcbcbc";
    public boolean selected = false;

    /**
     * Restores the same values the field initializers give a new instance.
     */
    public void reset() {
        this.index = 0;
        this.colorHex = "#bcbcbc";
        this.selected = false;
    }
}
