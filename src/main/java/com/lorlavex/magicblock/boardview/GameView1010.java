/*
 * Runs a block-placement puzzle on a SurfaceView: a square grid of cells, a tray of three random
 * pieces below it, and drag-and-drop placement by touch. init builds the grid and the tray,
 * surfaceCreated derives cell sizes and board position from the view size and then enables input,
 * and each touch event updates the drag, clears full rows and columns, redraws through
 * LayoutBackground and checks whether any tray piece still fits. The grid in square_color and the
 * tray in initializeBlocks are shared by drawing, placement and scoring. Score changes and game
 * over reach the activity as local broadcasts with the action "setScore".
 */
package com.lorlavex.magicblock.boardview;

import android.app.Activity;
import android.content.Context;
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

import com.lorlavex.magicblock.GameActivity1010;
import com.lorlavex.magicblock.R;
import com.lorlavex.magicblock.generatedblock.InitializeBlock1010;
import com.lorlavex.magicblock.generatedblock.SquareColor1010;

import java.io.IOException;

public class GameView1010 extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Static, so every instance shares one grid size; each constructor call overwrites it with its
     * rows argument.
     */
    private static int BoardSize = 14;
    private int NumberOfBocks;
    /**
     * Side of one board cell in pixels, set in surfaceCreated; all board and drag positions are
     * multiples of it.
     */
    private float min_w_h;
    private float boardLeft;
    private float boardTop;
    private Canvas canvas;
    /**
     * Tray cell side, half of min_w_h truncated to int, so tray pieces are shown at half scale.
     */
    private int block_w_h;
    /**
     * Drawn size of a dragged piece's cells, 0.9 of a board cell, which leaves a gap between cells
     * at board spacing.
     */
    private int drag_block_w_h;
    /**
     * Input gate: true until surfaceCreated finishes its first draw, and set again when the
     * surface is destroyed or the game ends, so touches are ignored in those states.
     */
    private boolean destroyBoard;
    private Paint paint;
    private SurfaceHolder surfaceHolder;
    private SquareColor1010[][] square_color;
    private InitializeBlock1010[] initializeBlocks;
    private int totalScore;
    private int bestScore;
    /**
     * Tray slot of the piece under the finger, or -1 when nothing is being dragged.
     */
    private int dragIndex;
    float touchX;
    float touchY;
    /**
     * Distance from the finger to the dragged piece's top-left corner, so the piece is drawn at
     * touch minus these values.
     */
    float dragOffsetX;
    float dragOffsetY;
    /**
     * Running score reported in broadcasts, separate from totalScore, which uses its own formula.
     */
    private int Score = 0;
    /**
     * Count of rows and columns cleared so far.
     */
    private int Line = 0;
    private Activity activity;

    public GameView1010(Activity activity, int rows) {
        super(activity);
        this.activity = activity;
        boardTop = 0.0f;
        boardLeft = 0.0f;
        totalScore = 0;
        bestScore = 0;
        dragIndex = -1;
        destroyBoard = true;
        BoardSize = rows;
        // init runs before the surface exists, so the grid and tray are ready when surfaceCreated
        // first draws them.
        init(activity);
    }

    private void CreateBoard() {
        System.out.println(" Block " + BoardSize);
        System.out.println(" Jordan -- CreateBoard ");
        // The board is square, so filling it as [col][row] still reaches every cell that other
        // methods read as [row][col].
        square_color = new SquareColor1010[BoardSize][BoardSize];
        for (int row = 0; row < BoardSize; row++) {
            for (int col = 0; col < BoardSize; col++) {
                square_color[col][row] = new SquareColor1010();
            }
        }
    }

    private void drawBoard(Canvas canvas) {

        System.out.println(" Jordan -- drawBoard ");

        for (int row = 0; row < BoardSize; row++) {
            for (int col = 0; col < BoardSize; col++) {
                // Each cell's colorHex must be a string Color.parseColor accepts, or parseColor
                // throws and LayoutBackground's catch ends the frame early.
                paint.setColor(Color.parseColor(square_color[row][col].colorHex));
                // Centres sit half a cell in from each cell's corner and the half-size is half a
                // cell, so with the 1-pixel inset in drawGameBoard neighbouring cells show a
                // 2-pixel gap.
                drawGameBoard(canvas, boardLeft + (col + 0.5f) * min_w_h,
                        boardTop + (row + 0.5f) * min_w_h, min_w_h / 2.0f, paint);
            }
        }
    }

    private void drawBlockCap(Canvas canvas, float centerX, float centerY, float radius, Paint paint) {

        System.out.println(" Jordan -- drawBlockCap ");
        float inset = radius - 1.0f;

        System.out.println(" f >> " + centerX + " -- " + centerY + " -- " + radius + " -- " + inset);

        Paint paintLightStroke = new Paint();
        paintLightStroke.setColor(0x20ffffff);
        paintLightStroke.setTextSize(50);

        Paint paintLightStrokeArcUp = new Paint();
        paintLightStrokeArcUp.setColor(0x20ff0000);
        paintLightStrokeArcUp.setTextSize(50);

        canvas.drawRoundRect(new RectF(centerX - inset, (centerY - inset), centerX + inset, centerY + inset), 10.0f, 10.0f, paint);
        canvas.drawRoundRect(new RectF(centerX - inset, (centerY - inset), centerX + inset, centerY + inset), 10.0f, 10.0f, paintLightStroke);
        canvas.drawArc(new RectF(centerX - inset, (centerY - inset), centerX + inset, centerY + inset), 180, 180, true, paintLightStroke);


    }

    /**
     * Draws a rounded square centred on the given point with side 2 × (radius − 1); corner radii
     * come from GameActivity1010.blockradius_X and blockradius_Y.
     */
    private void drawGameBoard(Canvas canvas, float centerX, float centerY, float radius, Paint paint) {
        System.out.println(" Jordan -- drawGameBoard ");
        float inset = radius - 1.0f;
        System.out.println(" f >> " + centerX + " -- " + centerY + " -- " + radius + " -- " + inset);
        Paint paintLightStroke = new Paint();
        paintLightStroke.setColor(0x50ffffff);
        canvas.drawRoundRect(new RectF(centerX - inset, centerY - inset, centerX + inset, centerY + inset), GameActivity1010.blockradius_X,
                GameActivity1010.blockradius_Y, paint);
    }

    private void drawGameBoardArc(Canvas canvas, float centerX, float centerY, float radius, Paint paint) {
        System.out.println(" Jordan -- drawGameBoard ");
        float inset = radius - 1.0f;
        System.out.println(" f >> " + centerX + " -- " + centerY + " -- " + radius + " -- " + inset);
        Paint paintLightStroke = new Paint();
        paintLightStroke.setColor(0xFF00FF00);
        canvas.drawArc(new RectF(centerX - inset, centerY - inset, centerX + inset, centerY + inset), -70, 200, true, paintLightStroke);
    }

    /**
     * Walks the piece's 5×5 matrix and draws a cell wherever it holds 1, all in the piece's single
     * colour; left and top are the matrix's top-left corner.
     */
    private void drawBlock(Canvas canvas, float left, float top, InitializeBlock1010 block, int size, boolean dragged) {

        System.out.println(" Jordan -- drawBlock ");

        paint.setColor(Color.parseColor(block.RandomColor));

        for (int row = 0; row < 5; row++) {
            for (int col = 0; col < 5; col++) {
                if (block.randomBlock[row][col] == 1) {
                    if (!dragged) {
                        // Tray pieces use tray spacing, so a piece whose matrix has 1s in columns
                        // 0 and 4 spans 5 × block_w_h pixels.
                        drawGameBoard(canvas, left + (col + 0.5f) * this.block_w_h, top + (row + 0.5f) * this.block_w_h, size / 2, paint);
                    } else {
                        // A dragged piece uses board spacing so it lines up with the grid cells it
                        // would land on; size / 2 is integer division.
                        drawGameBoard(canvas, left + (col + 0.5f) * this.min_w_h, top + (row + 0.5f) * this.min_w_h, size / 2, paint);
                    }
                }
            }
        }
    }

    private void drawBlocks(Canvas canvas, InitializeBlock1010[] initializeBlocks) {

        System.out.println(" Jordan -- drawBlocks ");

        // Tray pieces are drawn first and the dragged one last, so the moving piece stays on top
        // of everything.
        drawBlocksLayer(canvas, initializeBlocks, false);
        drawBlocksLayer(canvas, initializeBlocks, true);
    }

    private void drawBlocksLayer(Canvas canvas, InitializeBlock1010[] initializeBlocks, boolean dragLayer) {

        System.out.println(" Jordan -- drawBlocksLayer ");

        // Skips drawing when the tray is missing or shorter than NumberOfBocks, which would
        // otherwise index past its end.
        if (canvas != null && initializeBlocks != null && initializeBlocks.length >= NumberOfBocks) {
            for (int i = 0; i < NumberOfBocks; i++) {
                // Slots start 4 board cells apart; with min_w_h 40 slot 2 starts 320 pixels right
                // of boardLeft.
                float trayX = boardLeft + i * 4 * min_w_h;
                // The tray band starts one tray cell below the bottom edge of the grid.
                float trayY = boardTop + block_w_h + BoardSize * min_w_h;
                if (dragLayer && i == dragIndex) {
                    drawBlock(canvas, touchX - dragOffsetX, touchY - dragOffsetY, initializeBlocks[i], drag_block_w_h, true);
                } else if (!dragLayer && i != dragIndex) {
                    // Tray pieces are drawn 50 pixels lower than trayY, while onTouchEvent's hit
                    // band starts at trayY itself.
                    drawBlock(canvas, trayX, 50 + trayY, initializeBlocks[i], block_w_h, false);
                }
            }
        }
    }

    private void init(Context context) {

        System.out.println(" Jordan -- init ");

        this.surfaceHolder = getHolder();
        this.surfaceHolder.addCallback(this);
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Paint colour is replaced per cell and per piece before drawing, so this initial colour
        // is only a default.
        this.paint.setColor(context.getResources().getColor(R.color.colorAccent));
        totalScore = 0;
        // The best score defaults to 0 on first run.
        bestScore = context.getSharedPreferences("score", Context.MODE_PRIVATE).getInt("bestScore", 0);
        CreateBoard();
        generateRandomBlock();
    }

    /**
     * Draws one full frame: locks the canvas, fills the background, draws grid and tray, then
     * posts. If lockCanvas returns null, drawColor throws and the catch finds canvas null, so
     * nothing is posted.
     */
    private void LayoutBackground() {
        try {
            System.out.println(" Jordan -- try LayoutBackground ");
            canvas = surfaceHolder.lockCanvas();

            if (Score <= 500) {
                canvas.drawColor(Color.parseColor(GameActivity1010.background));
            } else if (Score <= 1000) {
                canvas.drawColor(Color.parseColor(GameActivity1010.background));
            } else if (Score <= 1200) {
                canvas.drawColor(Color.parseColor(GameActivity1010.background));
            } else if (Score <= 1500) {
                canvas.drawColor(Color.parseColor(GameActivity1010.background));
            } else {
                canvas.drawColor(Color.parseColor(GameActivity1010.background));
            }

            // The grid is painted before the pieces so a dragged piece covers the cells under it.
            drawBoard(canvas);
            drawBlocks(canvas, initializeBlocks);

            if (surfaceHolder != null && canvas != null) {
                surfaceHolder.unlockCanvasAndPost(canvas);
            }
        } catch (Exception e) {
            System.out.println(" Jordan -- catch LayoutBackground ");
            e.printStackTrace();
            // Posting in the catch releases the canvas lock taken above even when drawing failed
            // part-way.
            if (surfaceHolder != null && canvas != null) {
                surfaceHolder.unlockCanvasAndPost(canvas);
            }
        } catch (Throwable e) {
            if (surfaceHolder != null && canvas != null) {
                surfaceHolder.unlockCanvasAndPost(canvas);
            }
            System.out.println(" Jordan -- Throwable catch LayoutBackground ");
        }
    }

    private void generateRandomBlock() {

        System.out.println(" Jordan -- generateRandomBlock ");

        // Sets the slot count and the tray size together; drawing, hit testing and isGameOver all
        // loop to NumberOfBocks.
        NumberOfBocks = 3;
        initializeBlocks = new InitializeBlock1010[NumberOfBocks];
        for (int i = 0; i < NumberOfBocks; i++) {
            initializeBlocks[i] = new InitializeBlock1010();
        }
    }

    /**
     * Writes the dragged piece into the grid with origin at column x, row y: each nonzero matrix
     * cell marks its grid cell filled and takes the piece colour. It expects canPlace to have
     * passed for the same origin, since it checks no bounds.
     */
    private boolean placeBlock(int x, int y) {
        System.out.println(" Jordan -- placeBlock ");
        for (int row = 0; row < 5; row++) {
            for (int col = 0; col < 5; col++) {
                if (initializeBlocks[dragIndex].randomBlock[row][col] > 0) {
                    square_color[y + row][x + col].index = 1;
                    square_color[y + row][x + col].colorHex = initializeBlocks[dragIndex].RandomColor;
                }
            }
        }
        return true;
    }

    /**
     * Reports game over only when no tray piece fits at any origin with both coordinates from 0 to
     * BoardSize − 1, checked through canPlace; the first fit found returns false at once.
     */
    private boolean isGameOver() {
        System.out.println(" Jordan -- isGameOver ");
        for (int i = 0; i < NumberOfBocks; i++) {
            for (int x = 0; x < BoardSize; x++) {
                for (int y = 0; y < BoardSize; y++) {
                    if (canPlace(x, y, initializeBlocks[i])) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Fills the emptied tray slot with a fresh random piece; it has to run before dragIndex is
     * reset to -1.
     */
    private void replaceDraggedBlock() {

        System.out.println(" Jordan -- replaceDraggedBlock ");

        if (dragIndex >= 0) {
            initializeBlocks[dragIndex] = new InitializeBlock1010();
        }
    }

    /**
     * Finds full columns and full rows and clears them, then scores the total. Runs on every touch
     * event, so on events that place nothing it finds no full lines and changes nothing.
     */
    private void GenerateScore() {
        System.out.println(" Jordan -- GenerateScore ");
        int fullColumns = 0;
        for (int col = 0; col < BoardSize; col++) {
            int filled = 0;
            for (int row = 0; row < BoardSize; row++) {
                if (square_color[row][col].index > 0) {
                    filled++;
                }
            }
            if (filled == BoardSize) {
                fullColumns++;
                for (int row = 0; row < BoardSize; row++) {
                    // Cells are only marked here and cleared after both scans, so a full row
                    // crossing a full column is counted twice and both lines are found.
                    square_color[row][col].selected = true;
                }
            }
        }
        int lines = fullColumns;
        int row = 0;
        while (row < BoardSize) {
            int filled = 0;
            for (int col = 0; col < BoardSize; col++) {
                if (square_color[row][col].index > 0) {
                    filled++;
                }
            }
            if (filled == BoardSize) {
                lines++;
                for (int col = 0; col < BoardSize; col++) {
                    square_color[row][col].selected = true;
                }
            }
            row++;
        }
        for (row = 0; row < BoardSize; row++) {
            for (int col = 0; col < BoardSize; col++) {
                if (square_color[row][col].selected) {
                    // reset is applied only to cells marked in the scans above.
                    square_color[row][col].reset();
                }
            }
        }

        //消除的条目数
        int i_count = lines;
        // Points grow with the square of the lines cleared at once: 1 line gives 10, 2 give 40, 3
        // give 90, and exactly 4 give 160 + 100 = 260.
        if (lines > 0) {
            //lines是满行数
            if (lines == 4) {
                lines = lines * 10 * lines + 100;
            } else {
                lines = lines * 10 * lines;
            }
            Line += i_count;
            Score += lines;

            Intent intent = new Intent("setScore");
            intent.putExtra("setScore", "setScore");
            intent.putExtra("Score", String.valueOf(Score));
            intent.putExtra("Line", String.valueOf(Line));
            intent.putExtra("AnimLine", String.valueOf(i_count));
            // Flag "True" marks a line clear, and AnimLine carries how many lines went in this
            // pass.
            intent.putExtra("Flag", "True");
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        }

        // lines now holds the points, not the line count; for one line, points 10 on a 14 board
        // give (11 × 5 × 10) × 14 / 10 = 770, and with no lines the term is 0.
        totalScore += (((lines + 1) * 5) * lines) * BoardSize / 10;
    }


    /**
     * Checks whether a piece fits with its matrix top-left at column x, row y: every nonzero
     * matrix cell must land inside the grid on a cell whose index is 0 or less. Negative x or y
     * can pass when the piece's empty matrix rows or columns are the ones that fall off the board.
     */
    public boolean canPlace(int x, int y, InitializeBlock1010 block) {
        System.out.println(" Jordan -- canPlace ");
        for (int row = 0; row < 5; row++) {
            for (int col = 0; col < 5; col++) {
                if (block.randomBlock[row][col] > 0) {
                    int cellY = y + row;
                    if (cellY >= 0) {
                        int cellX = x + col;
                        if (cellX >= 0 && cellY < BoardSize && cellX < BoardSize && square_color[cellY][cellX].index <= 0) {
                            continue;
                        }
                    }
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {

        System.out.println(" Jordan -- onTouch ");

        // Touches are still consumed (true is returned) while input is gated, so no other handler
        // sees them.
        if (!this.destroyBoard) {
            this.touchX = motionEvent.getX();
            this.touchY = motionEvent.getY();
            // Move events only update the touch point for drawing.
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                //for debug
                for (int row = 0; row < BoardSize; row++) {
                    Log.d("TOMLAN >>>> 0", "i = " + row + "|||" + square_color[row][0].index + square_color[row][1].index + square_color[row][2].index + square_color[row][3].index + square_color[row][4].index + square_color[row][5].index + square_color[row][6].index + square_color[row][7].index + square_color[row][8].index + square_color[row][9].index);
                }

                // Top of the tray band, matching trayY in drawBlocksLayer; the hit band is 7 tray
                // cells tall.
                float trayTop = this.boardTop + this.block_w_h + BoardSize * this.min_w_h;

                if (this.touchY >= trayTop && this.touchY <= trayTop + block_w_h * 7) {
                    for (int index = 0; index < NumberOfBocks; index++) {
                        // Slot bands overlap, since both edges step 4 cells, as the tray is drawn,
                        // and the right edge adds 10 tray cells. With no break, the highest
                        // matching index wins. With min_w_h 40 and block_w_h 20, slot 0 spans [L,
                        // L+200] and slot 1 spans [L+160, L+360].
                        float left = boardLeft + index * min_w_h * 4.0f;
                        float right = boardLeft + index * min_w_h * 4.0f + block_w_h * 10;

                        if (this.touchX >= left && this.touchX <= right) {
                            dragIndex = index;
                            // The horizontal grab point inside the slot is truncated to whole
                            // pixels.
                            dragOffsetX = (int) (touchX - left);
                            // The piece is lifted above the finger by its height plus one board
                            // cell, so with blockHeight 2 and min_w_h 40 its top edge sits 120
                            // pixels above the touch point.
                            dragOffsetY = min_w_h * (initializeBlocks[index].blockHeight + 1.0f);
                        }
                    }
                }
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {

                // On release, the piece's drawn top-left corner is converted to a grid origin and
                // placed if it fits; otherwise it falls back into its tray slot.
                if (dragIndex >= 0) {
                    // Adding half a cell and flooring rounds to the nearest cell on the board, so
                    // an origin over half a cell left of the board lands on column -1.
                    int numX = (int) Math.floor((touchX - dragOffsetX - this.boardLeft + min_w_h * 0.5) / this.min_w_h); //consider the offset of the cursor position
                    int numY = (int) Math.floor((touchY - dragOffsetY - this.boardTop + min_w_h * 0.5) / this.min_w_h);

                    Log.d("TOMLAN >>> 1 ", "numX=" + numX + ",numY=" + numY);

                    if (canPlace(numX, numY, initializeBlocks[dragIndex])) {
                        // blockSize is read before replaceDraggedBlock puts a new piece in this
                        // slot.
                        totalScore += initializeBlocks[dragIndex].blockSize;
                        int blockSize = initializeBlocks[dragIndex].blockSize;
                        placeBlock(numX, numY);
                        replaceDraggedBlock();
                        dragIndex = -1;


                        Score = Score + blockSize;
                        Intent intent = new Intent("setScore");
                        intent.putExtra("setScore", "setScore");
                        intent.putExtra("Score", String.valueOf(Score));
                        intent.putExtra("Line", String.valueOf(Line));
                        // Flag "False" marks a placement, with the release point and piece size
                        // added to the broadcast.
                        intent.putExtra("Flag", "False");
                        intent.putExtra("addX", "" + touchX);
                        intent.putExtra("addY", "" + touchY);
                        intent.putExtra("blocksize", "" + blockSize);
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);

                        Uri uri = Uri.parse("android.resource://" + activity.getPackageName() + "/" + R.raw.cps_1);

                        MediaPlayer mediaPlayer = new MediaPlayer();
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        // The player frees itself when playback completes, so no reference is kept
                        // here.
                        mediaPlayer.setOnCompletionListener(MediaPlayer::release);
                        try {
                            // Play audio file when block is dropped
                            mediaPlayer.setDataSource(activity, uri);
                            mediaPlayer.prepare();
                            mediaPlayer.start();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A drop that does not fit puts the piece back in its tray slot, where
                        // drawBlocksLayer draws it again.
                        dragIndex = -1;
                    }
                }
            }
            // Line clearing runs before the redraw so the frame shows the board after clears, and
            // before the game-over test so freed space counts.
            GenerateScore();
            LayoutBackground();
            if (isGameOver()) {
                Log.d("TOMLAN", "game over!!!!!");
                Intent intent = new Intent("setScore");
                intent.putExtra("setScore", "gameOver");
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                // Closing the input gate stops further moves; nothing in this class opens it again
                // except a new surfaceCreated.
                destroyBoard = true;
            }
        }
        return true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        System.out.println(" Jordan -- surfaceCreated ");
        int width = getWidth();
        int height = getHeight();
        // Width leaves room for 2 cells of margin and height for 4 extra cells of tray and margin,
        // both rounded down by integer division.
        int width_unit = width / (BoardSize + 2);
        int height_unit = height / (BoardSize + 4);
        if (BoardSize == 0) {
            BoardSize = 14;
        }
        // The smaller unit keeps the square grid on screen. For 1080×1920 with BoardSize 14: units
        // 67 and 106 give min_w_h 67, block_w_h 33 and drag_block_w_h 60.
        min_w_h = Math.min(width_unit, height_unit);
        block_w_h = (int) (0.5f * min_w_h);
        drag_block_w_h = (int) (0.9f * min_w_h);

        System.out.println(" fop >> " + block_w_h + " --- " + drag_block_w_h);

        // Splits the height left after the grid and a 5-tray-cell band into thirds above the
        // board: (1920 − 938 − 165) / 3 ≈ 272.3 in the example.
        boardTop = (height - BoardSize * min_w_h - block_w_h * 5.0f) / 3.0f;
        // Dividing the spare width by 2.2 puts the grid slightly left of centre: (1080 − 938) /
        // 2.2 ≈ 64.5.
        boardLeft = (width - BoardSize * min_w_h) / 2.2f;
        LayoutBackground();
        // Input opens only after layout values exist and the first frame is drawn, since hit
        // testing and placement depend on them.
        destroyBoard = false;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        System.out.println(" Jordan -- surfaceDestroyed ");
        // Closes the input gate so touch handling no longer locks a canvas on a surface that is
        // gone.
        destroyBoard = true;
    }
}
