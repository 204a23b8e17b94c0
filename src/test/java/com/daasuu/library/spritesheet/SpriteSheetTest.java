/*
 * Checks SpriteSheet's frame stepping on a sheet of 3 columns and 2 rows. Each updateFrame call
 * advances currentFrame and moves dx and dy to the cell being shown: its column times the width
 * and its row times the height. Pausing, looping, counted loops and a custom frame list each
 * change how a run ends, and a counter records the finish callbacks.
 */
package com.daasuu.library.spritesheet;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;

public class SpriteSheetTest {

    /**
     * JUnit makes a new test instance for every test method, so this callback counter starts at
     * zero in each test.
     */
    private int finished;

    /** Six 10x20 frames, three a line. */
    private SpriteSheet sheet() {
        SpriteSheet sheet = new SpriteSheet(10, 20, 6, 3);
        sheet.setSpriteSheetFinishCallback(() -> finished++);
        return sheet;
    }

    private static void step(SpriteSheet sheet, int times) {
        for (int i = 0; i < times; i++) {
            sheet.updateFrame();
        }
    }

    private static void assertAt(SpriteSheet sheet, int frame, float dx, float dy) {
        assertEquals(frame, sheet.currentFrame);
        // An exact compare with a delta of 0 is enough because every offset is a whole multiple of
        // 10 or 20.
        assertEquals(dx, sheet.dx, 0);
        assertEquals(dy, sheet.dy, 0);
    }

    @Test
    public void framesStepAcrossThenDownAndStopOnTheLast() {
        SpriteSheet sheet = sheet();
        step(sheet, 2);
        // Frame 3 is the third cell of the first line, so dx = 2 * 10 and dy = 0. One more step
        // moves to frame 4, which starts the second line at dy = 20.
        assertAt(sheet, 3, 20, 0);
        step(sheet, 1);
        assertAt(sheet, 4, 0, 20);
        sheet.setSpritePause(true);
        step(sheet, 5);
        assertAt(sheet, 4, 0, 20);
        sheet.setSpritePause(false);
        step(sheet, 2);
        assertAt(sheet, 6, 20, 20);
        // Past the last frame the offsets stay on cell 6, and the callback fires once, not once
        // per extra step.
        step(sheet, 10);
        assertEquals(20, sheet.dx, 0);
        assertEquals(20, sheet.dy, 0);
        assertEquals(1, finished);
    }

    @Test
    public void aLoopingSheetShowsItsLastCellThenWrapsAndCallsBackEachTime() {
        SpriteSheet sheet = sheet();
        sheet.spriteLoop = true;
        step(sheet, 5);
        assertAt(sheet, 6, 20, 20);
        step(sheet, 1);
        // In a looping sheet the step after frame 6 wraps back to frame 1 at 0, 0 and fires the
        // callback.
        assertAt(sheet, 1, 0, 0);
        assertEquals(1, finished);
        step(sheet, 6);
        assertEquals(2, finished);
    }

    @Test
    public void aCountedLoopPlaysThatManyTimesThenCallsBackOnce() {
        SpriteSheet sheet = sheet();
        sheet.spriteLoopNum = 2;
        step(sheet, 5);
        assertAt(sheet, 6, 20, 20);
        step(sheet, 1);
        assertAt(sheet, 1, 0, 0);
        assertEquals(0, finished);
        step(sheet, 6);
        // The second pass of a two-pass loop ends on frame 7, which still shows the last cell.
        // Only then does the callback fire.
        assertAt(sheet, 7, 20, 20);
        assertEquals(1, finished);
    }

    @Test
    public void aCustomFrameListPicksCellsByIndex() {
        SpriteSheet sheet = sheet();
        sheet.customFrameList = Arrays.asList(4, 2);
        step(sheet, 1);
        // The list entries are zero-based cell indexes: 4 is column 1, row 1, giving (10, 20), and
        // 2 is column 2, row 0, giving (20, 0). Meanwhile currentFrame counts 2, 3.
        assertAt(sheet, 2, 10, 20);
        step(sheet, 1);
        assertAt(sheet, 3, 20, 0);
        step(sheet, 1);
        assertAt(sheet, 3, 20, 0);
        sheet.spriteLoop = true;
        step(sheet, 1);
        assertAt(sheet, 2, 10, 20);
    }
}
