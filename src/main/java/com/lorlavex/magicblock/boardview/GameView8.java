/*
 * Draws a square grid of cells and a tray of three random pieces on a SurfaceView, lets the player
 * drag a tray piece onto the grid, and clears full rows and columns for points. The constructor
 * reads the best score and builds the grid and tray. surfaceCreated then works out cell sizes and
 * the board origin from the view size, draws the first frame and turns on touch handling. Each
 * touch event may pick or drop a piece, then clears and scores full lines, redraws the whole frame
 * and checks whether any tray piece still fits anywhere. Score, line and game-over changes go out
 * as local broadcasts with action "setScore"; grid state lives in square_color, where index above
 * zero marks a filled cell.
 */
package com.lorlavex.magicblock.boardview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.lorlavex.magicblock.generatedblock.InitializeBlock88;
import com.lorlavex.magicblock.generatedblock.SquareColor1010;

import java.io.IOException;

/**
 * The hosting Activity is kept for loading the drop sound, and BoardSize is static, so the size
 * passed to the most recently built view applies to every instance.
 */
public class GameView8 extends SurfaceView implements SurfaceHolder.Callback{
    /**
     * Latest touch position in view pixels, updated on every accepted event and used to draw the
     * dragged piece and to map a drop to a cell.
     */
    float touchX;
    float touchY;

    /**
     * Distance from the finger to the dragged piece's top-left corner, set on touch-down;
     * subtracting it both when drawing and when dropping makes the piece land where it was drawn.
     */
    float dragOffsetX;
    float dragOffsetY;


    /**
     * destroyBoard starts true so touches are ignored until surfaceCreated has set the layout, and
     * selectedBlockIndex -1 means no piece is held; size is stored before init because init builds
     * the grid from BoardSize.
     */
    public GameView8(Activity actx,int size){
        super(actx); this.activity = actx;
        boardTop = 0;
        boardLeft = 0;
        bonusScore = 0;
        bestScore = 0;
        selectedBlockIndex = -1;
        destroyBoard = true;
        BoardSize = size;
        init(actx);
    }

    private Activity activity;
    private static int BoardSize = 14;

    private SurfaceHolder surfaceHolder;
    private Canvas canvas;
    private Paint paint;

    /**
     * Indexed [row][column] by placeBlock and canPlaceBlock; a cell with index above zero is
     * filled and carries the colour it is drawn with.
     */
    private SquareColor1010[][] square_color;

    private float boardTop;
    private float boardLeft;
    private int bonusScore;
    private int bestScore;



    /**
     * Tray pieces, each a 5x5 randomBlock mask with a colour; a placed slot is replaced in place,
     * so the tray always holds NumberOfBocks pieces.
     */
    private InitializeBlock88[] initializeBlocks;
    private int NumberOfBocks;
    private int selectedBlockIndex;
    /**
     * Tray cell size in pixels, half a board cell; drag_block_w_h is 0.9 of a board cell and is
     * passed as the drawn size of a dragged piece.
     */
    private int block_w_h;
    private int drag_block_w_h;
    /**
     * While true, onTouchEvent returns at once; set on construction, game over and surface loss,
     * cleared only in surfaceCreated.
     */
    private boolean destroyBoard;

    private int Score = 0;
    private int Line  = 0;


    /**
     * Edge of one board cell in pixels, zero until surfaceCreated runs.
     */
    private float min_w_h;




    /*===================Initialisation Start======================*/

    private void CreateBoard(){
        System.out.println(" Block "+BoardSize );
        System.out.println(" Devon -- CreateBoard ");
        // Filling with [j][i] still reaches every cell because the grid is square and both loops
        // run to BoardSize.
        square_color = new SquareColor1010[BoardSize][BoardSize];

        for(int i=0;i<BoardSize;++i){
            for(int j=0; j<BoardSize;++j){
                square_color[j][i] = new SquareColor1010();
            }
        }
    }
    private void generateRandomBlock(){
        System.out.println(" Devon -- generateRandomBlock ");
        NumberOfBocks = 3;
        initializeBlocks = new InitializeBlock88[NumberOfBocks];
        for(int i=0;i<NumberOfBocks;++i)
            initializeBlocks[i] = new InitializeBlock88();
    }
    private void init(Context ctx){
        System.out.println(" Devon -- init ");
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
        paint =new Paint(Paint.ANTI_ALIAS_FLAG);
        int color = ctx.getResources().getColor(R.color.colorAccent);
        paint.setColor(color);
        bonusScore = 0;

        // Reads key "bestScore" from the private preference file "score", giving 0 when it has
        // never been stored.
        SharedPreferences sp = ctx.getSharedPreferences("score",Context.MODE_PRIVATE);
        bestScore = sp.getInt("bestScore",0);

        // The grid and tray must exist before surfaceCreated draws them.
        CreateBoard();
        generateRandomBlock();
    }
    /*===================Initialisation END======================*/


    /*===================UI Start======================*/

    private void drawBoardCells(Canvas canvas){
        System.out.println(" Devon -- drawBoardCells ");
        for(int i=0;i<BoardSize;++i){
            for(int j=0; j<BoardSize;++j){
                // colorHex must be a string Color.parseColor accepts; otherwise it throws and
                // LayoutBackground's catch ends the frame.
                paint.setColor(Color.parseColor(square_color[i][j].colorHex));

                // Each cell is centred half a cell into its slot; with min_w_h 67, row 2 column 3
                // centres at boardLeft+234.5, boardTop+167.5.
                drawGameBoard(canvas, boardLeft+ (j+0.5f)*min_w_h,
                        boardTop+(i+0.5f)*min_w_h, min_w_h/2, paint);
            }
        }
    }
    /**
     * Fills a rounded square with the given paint, then lays a translucent white rounded square
     * and an upper half-disc (start 180 degrees, sweep 180) over it.
     */
    private void drawDome(Canvas canvas, float x, float y, float r, Paint paint) {
        System.out.println(" Devon -- drawDome ");
        float f = r-1;
        System.out.println(" f >> "+x+" -- "+y+" -- "+r+" -- "+f);
        Paint p = new Paint();
        {
            p.setColor(0x20FFFFFF);
            p.setTextSize(50);
        }
        Paint paintp = new Paint();
        {
            paintp.setColor(0x20FF0000);
            paintp.setTextSize(50);
        }

        RectF oval = new RectF(x - f, y - f, x + f, y + f); // set bounds of rectangle
        RectF ovl = new RectF(x - f, y - f, x + f, y + f); // set bounds of rectangle
        RectF ov = new RectF(x - f, y - f, x + f, y + f); // set bounds of rectangle
        canvas.drawRoundRect(ovl,10,10,paint);
        canvas.drawRoundRect(ov,10,10,p);
        canvas.drawArc(oval, 180, 180, true, p);     // Draw pie
    }
    /**
     * Draws a square of side 2(r-1) centred on (x, y), so each side is inset one pixel and
     * neighbouring cells show a gap; r 33.5 gives a 65 px square with corner radii from
     * GameActivity1010.
     */
    private void drawGameBoard(Canvas canvas, float x, float y, float r, Paint paint){
        System.out.println(" Devon -- drawGameBoard ");
        float f = r-1;

        System.out.println(" f >> "+x+" -- "+y+" -- "+r+" -- "+f);
        Paint p = new Paint();
        {
            p.setColor(0x50FFFFFF);

        }

        RectF oval = new RectF(x - f, y - f, x + f, y + f);
        canvas.drawRoundRect(oval,GameActivity1010.blockradius_X,GameActivity1010.blockradius_Y,paint);
    }

    /**
     * Draws a green pie starting at -70 degrees and sweeping 200 degrees inside the same inset
     * square.
     */
    private void drawGameBoard_1(Canvas canvas, float x, float y, float r, Paint paint){
        System.out.println(" Devon -- drawGameBoard ");
        float f = r-1;

        System.out.println(" f >> "+x+" -- "+y+" -- "+r+" -- "+f);
        Paint p = new Paint();
        {
            p.setColor(0xFF00FF00);
        }
        RectF oval = new RectF(x - f, y - f, x + f, y + f);
        canvas.drawArc(oval, -70, 200, true, p);     // Draw pie
    }

    /**
     * x and y are the top-left of the 5x5 mask; a dragged piece steps by a board cell so it
     * matches the grid it will drop onto, while a tray piece steps by a tray cell, and w_h/2 is
     * integer division.
     */
    private void drawBlock(Canvas canvas,float x, float y,
                           InitializeBlock88 block, int w_h, boolean drag){
        System.out.println(" Devon -- drawBlock ");

        paint.setColor(Color.parseColor(block.RandomColor));


        for(int i=0; i<5; ++i){
            for(int j=0; j<5; ++j){
                if(block.randomBlock[i][j]==1){
                    if(drag) {
                        drawGameBoard(canvas, x + (j + 0.5f) * min_w_h,
                                y + (i + 0.5f) * min_w_h,
                                w_h / 2, paint);
                    }else {
                        drawGameBoard(canvas, x + (j + 0.5f) * block_w_h,
                                y + (i + 0.5f) * block_w_h,
                                w_h / 2, paint);
                    }
                }
            }
        }
    }

    private void drawBlocks(Canvas canvas, InitializeBlock88[] blocks){
        System.out.println(" Devon -- drawBlocks ");
        // The tray pass runs first so the dragged piece is painted over it.
        drawBlockTray(canvas, blocks,false);
        drawBlockTray(canvas, blocks,true);
    }

    private void drawBlockTray(Canvas canvas, InitializeBlock88[] blocks,boolean drag){
        System.out.println(" Devon -- drawBlockTray ");
        // Draws nothing if the array holds fewer pieces than NumberOfBocks.
        if(canvas==null || blocks==null || blocks.length<NumberOfBocks){
            return;
        }

        for(int i=0;i<NumberOfBocks ; ++i){
            // Slots start three board cells apart and sit one tray cell below the board; the
            // non-drag pass adds another 50 px.
            float x = boardLeft + i* min_w_h *3;
            float y = boardTop + block_w_h + BoardSize*min_w_h;
            // The drag pass draws only the held piece at the finger minus the drag offset, and the
            // tray pass skips that piece, so it is never shown twice.
            if(drag && i==selectedBlockIndex){
                drawBlock(canvas, touchX-dragOffsetX, touchY-dragOffsetY, blocks[i], drag_block_w_h, true);
            }else if(!drag && i!=selectedBlockIndex){
                drawBlock(canvas, x, y + 50, blocks[i], block_w_h,false);
            }
        }
    }

    /**
     * Expects canPlaceBlock to have approved the same tx (column) and ty (row) for the selected
     * piece; it writes without bounds checks and always returns true.
     */
    private boolean placeBlock(int tx,int ty){
        System.out.println(" Devon -- placeBlock ");
        for(int i=0; i<5; ++i){
            for(int j=0; j<5; ++j){
                if(initializeBlocks[selectedBlockIndex].randomBlock[i][j]>0){
                    square_color[i+ty][j+tx].index = 1;
                    square_color[i+ty][j+tx].colorHex = initializeBlocks[selectedBlockIndex].RandomColor;
                }
            }
        }
        return true;
    }

    private void refillSelectedBlock(){
        System.out.println(" Devon -- refillSelectedBlock ");
        if(selectedBlockIndex >=0 ){
            initializeBlocks[selectedBlockIndex] =
                    new InitializeBlock88();
        }
    }
    /**
     * Marks every full line, clears the marked cells, and scores the count of cleared lines; the
     * first pass walks square_color[j][i] down column i, the second walks row i.
     */
    private void GenerateScore(){
        System.out.println(" Devon -- GenerateScore ");
            int h = 0;
            int v = 0;
            for (int i = 0; i < BoardSize; ++i) {
                int count = 0;
                for (int j = 0; j < BoardSize; ++j) {
                    if (square_color[j][i].index > 0) {
                        ++count;
                    }
                }
                if (count == BoardSize) {
                    ++h;
                    for (int j = 0; j < BoardSize; ++j) {
                        square_color[j][i].selected = true;
                    }
                }
            }
            for (int i = 0; i < BoardSize; ++i) {
                int count = 0;
                for (int j = 0; j < BoardSize; ++j) {
                    if (square_color[i][j].index > 0) {
                        ++count;
                    }
                }
                if (count == BoardSize) {
                    ++v;
                    for (int j = 0; j < BoardSize; ++j) {
                        square_color[i][j].selected = true;
                    }
                }
            }

            // Clearing waits until both scans finish, so a cell shared by a full row and a full
            // column counts toward both lines.
            for (int i = 0; i < BoardSize; ++i) {
                for (int j = 0; j < BoardSize; ++j) {
                    if (square_color[i][j].selected) {
                        square_color[i][j].reset();
                    }
                }
            }

            // n lines score 10*n*n, plus 100 when exactly four clear: 2 lines give 40, 4 give 260.
            if (h + v > 0) {
                int sum = h + v;
                if(sum == 4){
                    sum = sum*10*sum + 100;
                }else{
                    sum = sum*10*sum;
                }
                Line += h+v;
                Score = Score + sum;

                // Flag "True" and AnimLine mark a line-clear update, set apart from the drop
                // broadcast, which sends Flag "False".
                Intent broadcast = new Intent("setScore");
                broadcast.putExtra("setScore", "setScore");
                broadcast.putExtra("Score", String.valueOf(Score));
                broadcast.putExtra("Line", String.valueOf(Line));
                broadcast.putExtra("AnimLine", String.valueOf(h+v));
                broadcast.putExtra("Flag", "True");
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(broadcast);
                Log.d("TMVALE", "sum = " + sum + ",h = " + h + ",v = " + v);

                // With sum 40 on a 14 board, bonusScore grows by 40*5*41*14/10 = 11480.
                bonusScore = bonusScore + (sum* 5*(sum+1)*BoardSize)/10;
            }else {

                bonusScore = bonusScore + (h+v* 5*(h+v+1)*BoardSize)/10;
            }


    }
    /**
     * Tries each tray piece at every anchor from 0 to BoardSize-1 in both directions and returns
     * false at the first fit; with no pieces it returns true.
     */
    private boolean hasNoValidMove(){
        System.out.println(" Devon -- hasNoValidMove ");
        for(int u=0;u<NumberOfBocks;++u){

                for(int i=0; i<BoardSize; ++i){
                    for(int j=0; j<BoardSize; ++j){
                        if(canPlaceBlock(i, j,initializeBlocks[u])){
                            return false;
                        }
                    }
                }


        }
        return true;
    }
    /**
     * tx is the column and ty the row of the mask's top-left; each filled mask cell must land
     * inside the grid on an empty cell, and bounds are checked before the array is read.
     */
    public boolean canPlaceBlock(int tx, int ty, InitializeBlock88 block){
        System.out.println(" Devon -- canPlaceBlock ");
        for(int i=0; i<5; ++i){
            for(int j=0; j<5; ++j){
                if(block.randomBlock[i][j]>0){
                    if((tx+j)<0 || (ty+i)<0
                            || (tx+j)>=BoardSize || (ty+i)>=BoardSize
                            || square_color[ty+i][tx+j].index>0){
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Locks the whole surface, paints the background, cells and tray, then posts; the catches keep
     * a bad colour string or a null canvas from ending the app, and a canvas is unlocked only when
     * it was obtained.
     */
    private void LayoutBackground(){
        try{
            System.out.println(" Devon -- try LayoutBackground ");
            canvas = surfaceHolder.lockCanvas();
            if (Score <= 500){
                canvas.drawColor(Color.parseColor(GameActivity1010.background));
            }else  if (Score <= 1000){
                canvas.drawColor(Color.parseColor(GameActivity1010.background));
            }else  if (Score <= 1200){
                canvas.drawColor(Color.parseColor(GameActivity1010.background));
            }else  if (Score <= 1500){
                canvas.drawColor(Color.parseColor(GameActivity1010.background));
            }else {
                canvas.drawColor(Color.parseColor(GameActivity1010.background));
            }

            drawBoardCells(canvas);
            drawBlocks(canvas, initializeBlocks);
            if (surfaceHolder != null&&canvas!=null) {
                surfaceHolder.unlockCanvasAndPost(canvas);
            }
        }catch (Exception e){
            System.out.println(" Devon -- catch LayoutBackground ");
            e.printStackTrace();
            if (surfaceHolder != null&&canvas!=null) {
                surfaceHolder.unlockCanvasAndPost(canvas);
            }
        }catch (Throwable e){
            if (surfaceHolder != null&&canvas!=null) {
                surfaceHolder.unlockCanvasAndPost(canvas);
            }
            System.out.println(" Devon -- Throwable catch LayoutBackground ");
        }
    }

    /**
     * Consumes every event; each accepted event, moves included, ends in scoring, a full redraw
     * and the game-over check, and redrawing on each move is what animates the drag.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        System.out.println(" Devon -- onTouch ");
        if(destroyBoard){
            return true;
        }
        touchX = ev.getX();
        touchY = ev.getY();

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            for(int i=0;i< BoardSize;++i){
                Log.d("TMVALE >>>> 0", "i = "+i+"|||"+square_color[i][0].index+square_color[i][1].index+square_color[i][2].index+square_color[i][3].index+square_color[i][4].index+square_color[i][5].index+square_color[i][6].index+square_color[i][7].index);
            }
            // The tray hit band runs from the tray's top edge down seven tray cells.
            float maxY = boardTop+ block_w_h +BoardSize*min_w_h +block_w_h*7;
            if(touchY >= boardTop+ block_w_h +BoardSize*min_w_h && touchY <=maxY){
                for(int i=0;i<NumberOfBocks;++i){
                    // Each slot's band is ten tray cells wide, but slots start only three board
                    // cells apart, so bands overlap and the later slot wins: with min_w_h 67 and
                    // block_w_h 33, slot 0 spans 0-330 past boardLeft, slot 1 201-531, and a touch
                    // at 250 picks slot 1.
                    float minX = boardLeft+i*min_w_h*3;
                    float maxX = boardLeft+i*min_w_h*3 + block_w_h*10 ;
                    if(touchX>=minX && touchX<=maxX){
                        selectedBlockIndex = i;
                        dragOffsetX = (int)(touchX - minX);
                        // Lifting the piece blockHeight+1 cells above the finger keeps it visible
                        // while dragging.
                        dragOffsetY = min_w_h*(initializeBlocks[selectedBlockIndex].blockHeight+1);
                    }
                }
            }
        }else if(ev.getAction() == MotionEvent.ACTION_UP && selectedBlockIndex >= 0) {
                // The cell under the block's top-left corner is found by adding half a cell and
                // dividing by the cell size. With min_w_h 67, a corner 100 px right of boardLeft
                // gives (100+33.5)/67 = 1.99, so column 1. Flooring maps a corner over half a cell
                // left of or above the board to -1.
                int numx = (int) Math.floor(((touchX - dragOffsetX - boardLeft) + 0.5 * min_w_h) / min_w_h);
                int numY = (int) Math.floor(((touchY - dragOffsetY - boardTop) + 0.5 * min_w_h) / min_w_h);
                Log.d("TMVALE >>> 1 ", "numX=" + numx + ",numY=" + numY);
                // A piece that fits adds its blockSize to both bonusScore and Score.
                if (canPlaceBlock(numx, numY, initializeBlocks[selectedBlockIndex])) {
                bonusScore = bonusScore + initializeBlocks[selectedBlockIndex].blockSize;

                int Value = 0;
                if (initializeBlocks[selectedBlockIndex].blockSize <= 5) {
                    Value = initializeBlocks[selectedBlockIndex].blockSize;
                } else {
                    Value = initializeBlocks[selectedBlockIndex].blockSize;
                }


                // The piece is placed before its slot is refilled, since placeBlock reads the
                // selected piece, and the index is cleared only after refill, which also uses it.
                placeBlock(numx, numY);
                refillSelectedBlock();
                selectedBlockIndex = -1;

                Log.e("Marloxx", touchX + "");
                Log.e("Marlo yy", touchY + "");


                Score = Score + Value;

                // The drop broadcast carries the new totals, the finger position and the points
                // gained.
                Intent broadcast = new Intent("setScore");
                broadcast.putExtra("setScore", "setScore");
                broadcast.putExtra("Score", String.valueOf(Score));
                broadcast.putExtra("Line", String.valueOf(Line));
                broadcast.putExtra("Flag", "False");
                broadcast.putExtra("addX", touchX + "");
                broadcast.putExtra("addY", touchY + "");
                broadcast.putExtra("blocksize", Value + "");
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast
                        (broadcast);

                // Each drop plays the sound on a new MediaPlayer, prepared synchronously and
                // released by its completion listener.
                Uri mp3 = Uri.parse("android.resource://" + activity.getPackageName() + "/" + R.raw.cps_1);
                MediaPlayer mplayer = new MediaPlayer();
                mplayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mplayer.setOnCompletionListener(MediaPlayer::release);
                try {
                    mplayer.setDataSource(activity, mp3);
                    mplayer.prepare();
                    mplayer.start();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } else {
                // A drop that does not fit just releases the piece; its tray entry is unchanged,
                // so it is drawn back in its slot.
                selectedBlockIndex = -1;
            }
        }

            GenerateScore();
            LayoutBackground();
            // Game over is broadcast once, and setting destroyBoard makes later touches return
            // early.
            if (hasNoValidMove()) {
                Log.d("TMVALE","game over!!!!!");
                Intent broadcast = new Intent("setScore");
                broadcast.putExtra("setScore", "gameOver");
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(broadcast);
                destroyBoard = true;
            }
        return true;
    }


    /**
     * Layout depends on the view's size, so it is computed here; touch handling is enabled only
     * after the first frame is drawn.
     */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {

        System.out.println(" Devon -- surfaceCreated ");
        int width = getWidth();
        int height = getHeight();

        // Two spare cells across and four down leave room for margins and the tray. With 1080x1920
        // and 14 cells, units 67 and 106 give min_w_h 67, block_w_h 33 and drag_block_w_h
        // 60.
        int width_unit = width / (BoardSize+2);
        int height_unit = height / (BoardSize+4);
        if(BoardSize == 0){
            BoardSize = 14;
        }

        // Cells are square, so the smaller of the two units is used to fit both ways.
        min_w_h = Math.min(width_unit, height_unit);

        block_w_h = (int)(min_w_h*0.5f);
        drag_block_w_h = (int)(min_w_h*0.9f);

        System.out.println(" fop >> "+block_w_h+" --- "+drag_block_w_h);

        // A third of the vertical space left after the board and five tray cells goes above the
        // board: 1920-938-165 = 817, giving boardTop 272.3; boardLeft is (1080-938)/2.2 = 64.5.
        boardTop = (height - BoardSize * min_w_h- block_w_h*5)/3.0f;
        boardLeft = (width - BoardSize * min_w_h)/2.2f;

        LayoutBackground();
        destroyBoard = false;
    }

    /**
     * Sizes stay those set in surfaceCreated; a size change does not redo the layout.
     */
    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {



    }


    /**
     * Touches stay ignored until the surface is created again, which also redoes the layout and
     * redraws.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

        System.out.println(" Devon -- surfaceDestroyed ");
        destroyBoard = true;
    }

}
