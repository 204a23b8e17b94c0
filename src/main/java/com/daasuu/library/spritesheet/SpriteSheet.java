/*
 * Steps through the cells of a sprite sheet grid and keeps dx and dy as the pixel offset of the
 * cell to draw, for a caller that invokes updateFrame once per tick. Cells run left to right and
 * row by row, or follow customFrameList when it is set. At the end, playback restarts, counts
 * passes against spriteLoopNum, or holds on the last cell. Pausing freezes the offset, and the
 * finish callback fires when playback ends.
 */
package com.daasuu.library.spritesheet;

import com.daasuu.library.callback.AnimCallBack;

import java.util.List;

public class SpriteSheet {
    private static final int DEFAULT_SPRITE_SHEET_NUM = -1;
    public float frameWidth;
    public float frameHeight;
    public int frameNum;
    public int frameNumPerLine;
    public boolean spriteLoop = false;

    /**
     * When non-null, each entry is a zero-based cell index, and the list order replaces the
     * row-by-row sequence.
     */
    public List<Integer> customFrameList;

    public float dx = 0;
    public float dy = 0;
    public int currentFrame = 1;
    public int spriteLoopNum = DEFAULT_SPRITE_SHEET_NUM;
    private int currentLoopNum = 0;

    private AnimCallBack mSpriteSheetFinishCallback;

    protected boolean mSpritePause = false;

    /**
     * Constructor
     *
     * @param frameWidth      1フレームの横幅
     * @param frameHeight     1フレームの縦幅
     * @param frameNum        フレーム数
     * @param frameNumPerLine 1行あたりのフレーム数
     */
    public SpriteSheet(float frameWidth, float frameHeight, int frameNum, int frameNumPerLine) {
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.frameNum = frameNum;
        this.frameNumPerLine = frameNumPerLine;
    }

    public boolean isSpritePause() {
        return mSpritePause;
    }

    public void setSpritePause(boolean mSpritePause) {
        this.mSpritePause = mSpritePause;
    }

    public void setSpriteSheetFinishCallback(AnimCallBack spriteSheetFinishCallback) {
        mSpriteSheetFinishCallback = spriteSheetFinishCallback;
    }

    /**
     * フレームのアップデート
     */
    public void updateFrame() {

        if (mSpritePause) return;

        if (customFrameList != null) {
            updateCustomFrame();
            return;
        }

        if (currentFrame > frameNum + 2) {
            return;
        }

        // 一行分のフレームを進めたらdxをリセット
        boolean hasLineFrame = (currentFrame % frameNumPerLine == 0);
        // Example with frameNumPerLine 3 and frameNum 5: from frame 3 the count becomes 4, dx
        // returns to 0 and dy grows by frameHeight. From frame 5 the count becomes 6, beyond
        // frameNum, so the offset stays on cell 5.
        if (hasLineFrame) {
            currentFrame++;
            if (currentFrame <= frameNum) {
                dx = 0;
                dy += frameHeight;
            }
            repeatFrame();
            return;
        }
        currentFrame++;

        if (currentFrame <= frameNum) {
            dx += frameWidth;
        }
        repeatFrame();
    }


    protected void repeatFrame() {
        // ループ処理
        if (currentFrame != frameNum + 1) {
            return;
        }

        // With a positive spriteLoopNum each pass is counted, and the last pass fires the callback
        // without a reset, so the final cell stays shown.
        if (spriteLoopNum > 0) {
            currentLoopNum++;
            if (spriteLoopNum == currentLoopNum) {
                dispatchCallback();
            } else {
                resetFrame();
            }
            return;
        }


        if (spriteLoop) {
            resetFrame();
        } else {
            currentFrame = frameNum;
        }

        dispatchCallback();
    }

    private void resetFrame() {
        currentFrame = 1;
        dx = 0;
        dy = 0;
    }

    private void dispatchCallback() {
        if (mSpriteSheetFinishCallback != null) {
            mSpriteSheetFinishCallback.call();
            // The callback is cleared after one call except for endless looping (spriteLoop with
            // no positive count), where it runs on every pass.
            if (!spriteLoop || spriteLoopNum > 0) mSpriteSheetFinishCallback = null;
        }
    }

    protected void updateCustomFrame() {
        // カスタムフレームの場合
        if (currentFrame > customFrameList.size()) {
            if (spriteLoop) {
                currentFrame = 1;
            } else {
                return;
            }

        }
        int cellIndex = customFrameList.get(currentFrame - 1);
        // Example with frameNumPerLine 4: cell index 6 gives column 2 and row 1, so dx = 2 ×
        // frameWidth and dy = frameHeight.
        dx = frameWidth * (cellIndex % frameNumPerLine);
        dy = frameHeight * (cellIndex / frameNumPerLine);
        currentFrame++;
    }
}
