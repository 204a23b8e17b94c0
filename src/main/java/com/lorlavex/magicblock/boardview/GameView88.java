/*
 * Draws and runs a block-placing puzzle on a SurfaceView: a square grid of BoardSize cells per
 * side, with a tray of three pieces below it. Touch input drives everything. A press picks a tray
 * piece, moves drag it, and a release snaps it to the grid if it fits. Each event then clears full
 * lines, updates the score, redraws the surface and checks whether any piece can still be placed.
 * The score and game over are sent through LocalBroadcastManager under the "setScore" action.
 * Layout sizes are computed only once the surface exists, and the destroyBoard flag keeps touches
 * ignored until then and after the game ends.
 */
package com.lorlavex.magicblock.boardview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lorlavex.magicblock.R;
import com.lorlavex.magicblock.generatedblock.InitializeBlock1010;
import com.lorlavex.magicblock.generatedblock.SquareColor1010;

import java.io.IOException;

public class GameView88 extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Side of one tray cell in pixels, set in surfaceCreated to half of min_w_h.
     */
    private int block_w_h;
    /**
     * Cell spacing passed for a dragged piece; drawBlock still spaces dragged cells by min_w_h but
     * draws each one at this size.
     */
    private int drag_block_w_h;
    private Activity activity;
    private Canvas canvas;
    /**
     * Line-clear score; it picks the background colour and is the value broadcast to listeners.
     */
    private int Score;
    private int bestScore;
    private SurfaceHolder surfaceHolder;
    private InitializeBlock1010[] initializeBlocks;
    private SquareColor1010[][] square_color;
    /**
     * Static, so each constructor call overwrites it for every instance of this view.
     */
    private static int BoardSize = 14;
    /**
     * Side of one board cell in pixels, set in surfaceCreated.
     */
    private float min_w_h;
    private Paint paint;
    /**
     * Separate running total that grows with placed piece sizes and cleared lines; it is not
     * broadcast or drawn here.
     */
    private int totalScore;
    private float boardTop;
    private float boardLeft;
    /**
     * Index into initializeBlocks of the piece being dragged, or -1 when none is held.
     */
    private int selectedBlock;
    private int NumberOfBocks;
    /**
     * While true, onTouchEvent returns at once: before the surface is laid out, after it is
     * destroyed and after game over.
     */
    private boolean destroyBoard;
    /**
     * Finger position minus the dragged piece's top-left corner, so the piece keeps its place
     * under the finger.
     */
    float dragOffsetX;
    float dragOffsetY;
    /**
     * Latest touch position, which drawBlockList reads to place the dragged piece.
     */
    float touchX;
    float touchY;

    /**
     * BoardSize must be set before init, because CreateBoard sizes the grid from it.
     */
    public GameView88 (Activity activity, int boardSize) {
        super(activity);
        this.Score = 0;
        this.activity = activity;
        this.boardTop = 0.0f;
        this.boardLeft = 0.0f;
        this.totalScore = 0;
        this.bestScore = 0;
        this.selectedBlock = -1;
        this.destroyBoard = true;
        BoardSize=boardSize;
        init(activity);
    }

    /**
     * Fills the grid with a fresh SquareColor1010 in every cell; the grid is square, so the x/y
     * order of the indices does not change the result.
     */
    private void CreateBoard(){
        System.out.println(" Block "+BoardSize);
        System.out.println(" Alex -- CreateBoard ");
        this.square_color = new SquareColor1010[BoardSize][BoardSize];
        for (int y = 0; y < BoardSize; y++) {
            for (int x = 0; x < BoardSize; x++) {
                this.square_color[x][y] = new SquareColor1010();
            }
        }
    }

    /**
     * Cells are read as square_color[row][column] and painted in the colour stored in each cell.
     */
    private void drawBoard(Canvas canvas) {
        System.out.println(" Alex -- drawBoard ");
        for (int y = 0; y < BoardSize; y++) {
            for (int x = 0; x < BoardSize; x++) {
                this.paint.setColor(Color.parseColor(this.square_color[y][x].colorHex));
                // Cell (x, y) is centred half a cell into its slot, so with min_w_h 40 column 2 is
                // centred 100px right of boardLeft.
                drawGameBoard(canvas, this.boardLeft + (x + 0.5f) * this.min_w_h, this.boardTop + (y + 0.5f) * this.min_w_h, this.min_w_h / 2.0f, this.paint);
            }
        }
    }

    /**
     * Fills a rounded square with the given paint, then lays a translucent white layer over it.
     */
    private void drawDecorBlock(Canvas canvas, float cx, float cy, float radius, Paint paint) {
        System.out.println(" Alex -- drawDecorBlock ");
        float inset = radius - 1;
        System.out.println(" f >> " + cx + " -- " + cy + " -- " + radius + " -- " + inset);
        RectF r = new RectF(cx - inset, cy - inset, cx + inset, cy + inset);
        Paint paint1 = new Paint();
        paint1.setColor(0x20FFFFFF);
        paint1.setTextSize(50);
        Paint PaitColor = new Paint();
        PaitColor.setColor(0x20FF0000);
        PaitColor.setTextSize(50);
        canvas.drawRoundRect(r, 10, 10, paint);
        canvas.drawRoundRect(r, 10, 10, paint1);
        // The arc starts at 180 degrees and sweeps 180 clockwise, which covers the upper half as a
        // filled wedge.
        canvas.drawArc(r, 180, 180, true, paint1);
    }

    /**
     * Draws one cell as a rounded square whose sides sit 1px inside the radius, leaving a 2px gap
     * between neighbouring cells.
     */
    private void drawGameBoard(Canvas canvas, float cx, float cy, float radius, Paint paint) {
        System.out.println(" Alex -- drawGameBoard ");
        float inset = radius - 1;
        System.out.println(" f >> " + cx + " -- " + cy + " -- " + radius + " -- " + inset);
        Paint paint1 = new Paint();
        paint1.setColor(0x50FFFFFF);
        RectF r = new RectF(cx - inset, cy - inset, cx + inset, cy + inset);
        canvas.drawRoundRect(r, 9.0f, 9.0f, paint);
    }

    /**
     * Draws a green filled wedge that starts at -70 degrees and sweeps 200 degrees within the
     * cell's square.
     */
    private void drawGameBoardArc(Canvas canvas, float cx, float cy, float radius, Paint paint) {
        System.out.println(" Alex -- drawGameBoard ");
        float inset = radius - 1;
        System.out.println(" f >> " + cx + " -- " + cy + " -- " + radius + " -- " + inset);
        Paint paint1 = new Paint();
        paint1.setColor(Color.GREEN);
        RectF r = new RectF(cx - inset, cy - inset, cx + inset, cy + inset);
        canvas.drawArc(r, -70, 200, true, paint1);
    }

    /**
     * Pieces are 5x5 masks where 1 marks a filled cell, drawn in the piece's own colour with xpos
     * and ypos as the mask's top-left corner.
     */
    private void drawBlock(Canvas canvas, float xpos, float ypos, InitializeBlock1010 initializeBlock, int size, boolean isDrag) {
        System.out.println(" Alex -- drawBlock ");
        this.paint.setColor(Color.parseColor(initializeBlock.RandomColor));
        for (int y = 0; y < 5; y++) {
            for (int x = 0; x < 5; x++) {
                if (initializeBlock.randomBlock[y][x] == 1) {
                    // A dragged piece is spaced at full board-cell size so it lines up with the
                    // grid it will drop onto; a tray piece uses the smaller tray spacing.
                    if (isDrag) {
                        drawGameBoard(canvas, xpos + (x + 0.5f) * this.min_w_h, ypos + (y + 0.5f) * this.min_w_h, size / 2, this.paint);
                    } else {
                        drawGameBoard(canvas, xpos + (x + 0.5f) * this.block_w_h, ypos + (y + 0.5f) * this.block_w_h, size / 2, this.paint);
                    }
                }
            }
        }
    }

    /**
     * The tray pieces are drawn first and the dragged piece last, so the dragged one is painted on
     * top.
     */
    private void drawBlocks(Canvas canvas, InitializeBlock1010[] initializeBlocks) {
        System.out.println(" Alex -- drawBlocks ");
        drawBlockList(canvas, initializeBlocks, false);
        drawBlockList(canvas, initializeBlocks, true);
    }

    private void drawBlockList(Canvas canvas, InitializeBlock1010[] initializeBlocks, boolean isDrag) {
        System.out.println(" Alex -- drawBlockList ");
        // Nothing is drawn if the canvas is null or there are fewer pieces than NumberOfBocks.
        if (canvas != null && initializeBlocks != null && initializeBlocks.length >= this.NumberOfBocks) {
            for (int i = 0; i < this.NumberOfBocks; i++) {
                // Tray slots sit 3 board cells apart, so with min_w_h 108 slot 2 starts 648px
                // right of boardLeft, just below the board after a gap of one tray cell.
                float xpos = this.boardLeft + i * 3 * this.min_w_h;
                float ypos = this.boardTop + this.block_w_h + BoardSize * this.min_w_h;
                if (isDrag && i == this.selectedBlock) {
                    drawBlock(canvas, this.touchX - this.dragOffsetX, this.touchY - this.dragOffsetY, initializeBlocks[i], this.drag_block_w_h, true);
                } else if (!isDrag && i != this.selectedBlock) {
                    drawBlock(canvas, xpos, ypos, initializeBlocks[i], this.block_w_h, false);
                }
            }
        }
    }

    /**
     * Writes without bounds checks, so it must only follow a true canPlaceBlock at the same
     * origin, with selectedBlock at 0 or more. Each filled mask cell marks its grid cell occupied
     * and copies the piece colour.
     */
    private boolean placeBlock(int numX, int numY) {
        System.out.println(" Alex -- placeBlock ");
        for (int y = 0; y < 5; y++) {
            for (int x = 0; x < 5; x++) {
                if (this.initializeBlocks[this.selectedBlock].randomBlock[y][x] > 0) {
                    this.square_color[y + numY][x + numX].index = 1;
                    this.square_color[y + numY][x + numX].colorHex = this.initializeBlocks[this.selectedBlock].RandomColor;
                }
            }
        }
        return true;
    }

    /**
     * The tray always holds three pieces, each a new InitializeBlock1010.
     */
    private void generateRandomBlock() {
        System.out.println(" Alex -- generateRandomBlock ");
        this.NumberOfBocks = 3;
        this.initializeBlocks = new InitializeBlock1010[this.NumberOfBocks];
        for (int k = 0; k < this.NumberOfBocks; k++) {
            this.initializeBlocks[k] = new InitializeBlock1010();
        }
    }

    /**
     * Registers this view for surface callbacks so surfaceCreated later computes the layout, then
     * builds the grid and the first three pieces.
     */
    private void init(Context ctx) {
        System.out.println(" Alex -- init ");
        this.surfaceHolder = getHolder();
        this.surfaceHolder.addCallback(this);
        // bestScore is 0 if never saved.
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int color = ctx.getResources().getColor(R.color.colorAccent);
        this.paint.setColor(color);
        this.totalScore = 0;
        this.bestScore = ctx.getSharedPreferences("score", Context.MODE_PRIVATE).getInt("bestScore", 0);
        CreateBoard();
        generateRandomBlock();
    }

    /**
     * Draws one full frame: background, grid and pieces, between lockCanvas and
     * unlockCanvasAndPost.
     */
    private void LayoutBackground() {
        try {
            System.out.println(" Alex -- try LayoutBackground ");
            this.canvas = this.surfaceHolder.lockCanvas();
            // The background changes at Score boundaries 50, 100, 200 and 500, each boundary value
            // belonging to the lower band.
            if (Score<=50)
            this.canvas.drawColor(Color.parseColor("#ffffff"));
            else if (Score>50 && Score<=100)
            this.canvas.drawColor(Color.parseColor("#fff3e1"));
            else if (Score>100 && Score<=200)
            this.canvas.drawColor(Color.parseColor("#dbcce6"));
            else if (Score>200 && Score<=500)
            this.canvas.drawColor(Color.parseColor("#f0e0df"));
            else
            this.canvas.drawColor(Color.parseColor("#F1F1F1"));
            drawBoard(this.canvas);
            drawBlocks(this.canvas, this.initializeBlocks);
            // The canvas is posted only when one was locked; a failed lock leaves this.canvas
            // null.
            if (this.surfaceHolder != null && this.canvas != null) {
                this.surfaceHolder.unlockCanvasAndPost(this.canvas);
            }
        } catch (Exception e) {
            System.out.println(" Alex -- catch LayoutBackground ");
            e.printStackTrace();
            if (this.surfaceHolder != null && this.canvas != null) {
                this.surfaceHolder.unlockCanvasAndPost(this.canvas);
            }
        } catch (Throwable th) {
            if (this.surfaceHolder != null && this.canvas != null) {
                this.surfaceHolder.unlockCanvasAndPost(this.canvas);
            }
            System.out.println(" Alex -- Throwable catch LayoutBackground ");
        }
    }

    /**
     * The used piece is replaced with a new one, keeping three pieces in the tray.
     */
    private void removeSelectedBlock() {
        System.out.println(" Alex -- removeSelectedBlock ");
        if (this.selectedBlock >= 0) {
            this.initializeBlocks[this.selectedBlock] = new InitializeBlock1010();
        }
    }

    /**
     * Finds full lines, clears them and adds the points to Score.
     */
    private void GenerateScore() {
        int clearH = 0;
        int clearV = 0;
        System.out.println(" Alex -- GenerateScore ");
        int k;
        // This loop walks columns and counts them in clearH; the next loop walks rows and counts
        // them in clearV.
        for (int x = 0; x < BoardSize; x++) {
            k = 0;
            for (int y = 0; y < BoardSize; y++) {
                if (this.square_color[y][x].index > 0) {
                    k++;
                }
            }
            if (k == BoardSize) {
                clearH++;
                for (int j = 0; j < BoardSize; j++) {
                    this.square_color[j][x].selected = true;
                }
            }
        }
        for (int y = 0; y < BoardSize; y++) {
            k = 0;
            for (int x = 0; x < BoardSize; x++) {
                if (this.square_color[y][x].index > 0) {
                    k++;
                }
            }
            if (k == BoardSize) {
                clearV++;
                for (int j = 0; j < BoardSize; j++) {
                    this.square_color[y][j].selected = true;
                }
            }
        }
        // Cells are only marked during both scans and cleared afterwards. A full row and a full
        // column that cross are both counted, and their shared cell is reset once.
        for (int y = 0; y < BoardSize; y++) {
            for (int x = 0; x < BoardSize; x++) {
                if (this.square_color[y][x].selected) {
                    this.square_color[y][x].reset();
                }
            }
        }
        int sum = clearH + clearV;
        int mul = 0;
        if (sum > 0) {
            // Points per clear count: 1 gives 10, 2 give 30, 3 give 50, 4 give 70 and 5 give 100,
            // while 6 give 110 by the general rule.
            if (sum == 5) {
                mul = (sum * 10) + (sum * 10);
            } else {
                mul = (sum * 10) + ((sum * 10) - 10);
            }
            this.Score += mul;
            Intent intent = new Intent("setScore");
            intent.putExtra("setScore", "setScore");
            intent.putExtra("Score", String.valueOf(this.Score));
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            Log.d("BOARDLOG", "sum = " + mul + ",h = " + clearH + ",v = " + clearV);
        }
        // With no clear mul is 0 and totalScore is unchanged. With mul 10 and BoardSize 8,
        // 10*55*8/10 adds 440 in integer arithmetic.
        this.totalScore = mul * ((mul + 1) * 5) * BoardSize / 10 + this.totalScore;
    }

    /**
     * Tries every tray piece at every non-negative origin on the grid and stops at the first fit,
     * so a full check costs 3 pieces times BoardSize squared origins times 25 mask cells.
     */
    private boolean isGameOver() {
        System.out.println(" Alex -- isGameOver ");
        for (int k = 0; k < this.NumberOfBocks; k++) {
            for (int y = 0; y < BoardSize; y++) {
                for (int x = 0; x < BoardSize; x++) {
                    if (canPlaceBlock(x, y, this.initializeBlocks[k])) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * A piece fits only if each filled mask cell lands inside the grid on an empty cell; empty
     * mask cells may fall outside.
     */
    public boolean canPlaceBlock(int numX, int numY, InitializeBlock1010 block) {
        System.out.println(" Alex -- canPlaceBlock ");
        for (int y = 0; y < 5; y++) {
            for (int x = 0; x < 5; x++) {
                // The bounds tests come first, so square_color is read only when the index is in
                // range.
                if (block.randomBlock[y][x] > 0 && (numY + y < 0 || numX + x < 0 || numY + y >= BoardSize || numX + x >= BoardSize || this.square_color[y + numY][x + numX].index > 0)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        System.out.println(" Alex -- onTouch ");
        // Input is ignored here so nothing is drawn before layout, after the surface is gone or
        // after game over.
        if (this.destroyBoard) {
            return true;
        }
        this.touchX = event.getX();
        this.touchY = event.getY();
        int i;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            for(i = 0;i<BoardSize;i++){
                Log.d("BOARDLOG >>>> 0","i = "+i+"|||"+square_color[i][0].index+square_color[i][1].index+square_color[i][2].index+square_color[i][3].index+square_color[i][4].index+square_color[i][5].index+square_color[i][6].index+square_color[i][7].index);
            }
            // A press counts only inside the tray band, from just below the board to seven tray
            // cells lower.
            float yposMin = this.boardTop + this.block_w_h + BoardSize * this.min_w_h;
            float yposMax = this.boardTop + this.block_w_h + (BoardSize * this.min_w_h) + (block_w_h*7);
            if (this.touchY >= yposMin && this.touchY <= yposMax) {
                // Overlapping hit areas: the last matching block wins
                for (i = 0; i < this.NumberOfBocks; i++) {
                    float xposMin = this.boardLeft + i * this.min_w_h * 3.0f;
                    // Each slot's hit area is 10 tray cells, about 5 board cells wide, so
                    // neighbouring slots overlap.
                    float xposMax = this.boardLeft + i * this.min_w_h * 3.0f + (block_w_h*10);
                    if (this.touchX >= xposMin && this.touchX <= xposMax) {
                        this.selectedBlock = i;
                        this.dragOffsetX = (int) (this.touchX - xposMin);
                        // The piece is lifted so its top sits (blockHeight + 1) board cells above
                        // the finger, keeping it visible while dragged.
                        this.dragOffsetY = this.min_w_h * (this.initializeBlocks[i].blockHeight + 1.0f);
                    }
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP && this.selectedBlock >= 0) {
            // Adding half a cell and flooring snaps to the nearest column: with min_w_h 40 and
            // the piece 55px right of boardLeft, (55+20)/40 = 1.875 gives 1, and a piece over half
            // a cell left of the board gives -1.
            int numX = (int) Math.floor((this.touchX - this.dragOffsetX - this.boardLeft + this.min_w_h * 0.5) / this.min_w_h);
            // Rows snap the same way as columns, using the lifted vertical offset.
            int numY = (int) Math.floor((this.touchY - this.dragOffsetY - this.boardTop + this.min_w_h * 0.5) / this.min_w_h);
            Log.d("BOARDLOG >>> 1 ","numX="+numX+",numY="+numY);
            // A successful drop adds the piece size to totalScore, writes it to the grid, refills
            // its slot, releases the selection and plays a sound.
            if (canPlaceBlock(numX, numY, this.initializeBlocks[this.selectedBlock])) {
                this.totalScore += this.initializeBlocks[this.selectedBlock].blockSize;
                placeBlock(numX, numY);
                removeSelectedBlock();
                this.selectedBlock = -1;
                // The raw sound resource is addressed by an android.resource URI built from the
                // package name and resource id.
                String path = "android.resource://" + this.activity.getPackageName() + "/" + R.raw.cps_1;
                MediaPlayer mp = new MediaPlayer();
                // prepare() is synchronous, and the player is made again on every drop.
                mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mp.setOnCompletionListener(MediaPlayer::release);
                try {
                    mp.setDataSource(this.activity, Uri.parse(path));
                    mp.prepare();
                    mp.start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                // On a failed drop only the selection is cleared, so the piece is drawn back in
                // its tray slot.
                this.selectedBlock = -1;
            }
        }
        // Every event, including moves, runs the line check, redraws and checks for game over; a
        // move only updates touchX and touchY, so the dragged piece follows the finger.
        GenerateScore();
        LayoutBackground();
        // Once no tray piece fits anywhere, a dialog is shown.
        if (isGameOver()) {
            Log.d("BOARDLOG", "game over!!!!!");
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle("game over!!!!!");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Pressing OK sends the same action with "gameOver" in place of a score.
                    Intent intent = new Intent("setScore");
                    intent.putExtra("setScore", "gameOver");
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                }
            });
            builder.create().show();
            // Further touches are ignored, so the dialog is shown once.
            this.destroyBoard = true;
        }
        return true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        System.out.println(" Alex -- surfaceCreated ");
        int screenWidth = getWidth();
        int screenHeight = getHeight();
        // Dividing by BoardSize + 2 leaves about one cell of margin on each side. The width and
        // height units are computed before the zero check below.
        int width_unit = screenWidth / (BoardSize + 2);
        int height_unit = screenHeight / (BoardSize + 2);
        if (BoardSize == 0){
            BoardSize=14;
        }
        this.min_w_h = Math.min(width_unit, height_unit);
        // For a 1080x1920 surface and BoardSize 8, min_w_h is min(108, 192) = 108, block_w_h is 54
        // and drag_block_w_h is 97.
        this.block_w_h = (int) (this.min_w_h * 0.5f);
        this.drag_block_w_h = (int) (this.min_w_h * 0.9f);
        System.out.println(" fop >> " + this.block_w_h + " --- " + this.drag_block_w_h);
        // Same example: (1920 - 864 - 270) / 3 = 262, leaving a third of the spare height above
        // the board and keeping room for a five-row tray piece.
        this.boardTop = (screenHeight - BoardSize * this.min_w_h - this.block_w_h * 5.0f) / 3.0f;
        // Same example: (1080 - 864) / 2.2 gives a left margin of about 98px.
        this.boardLeft = (screenWidth - BoardSize * this.min_w_h) / 2.2f;
        LayoutBackground();
        // Touches are enabled only after sizes are known and the first frame is drawn.
        this.destroyBoard = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed( SurfaceHolder holder) {
        System.out.println(" Alex -- surfaceDestroyed ");
        // Blocks touch handling so no frames are drawn to a surface that no longer exists.
        this.destroyBoard = true;
    }
}
