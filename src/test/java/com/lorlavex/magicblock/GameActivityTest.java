/*
 * Plays GameActivity1010 end to end in Robolectric for the Ten and Eight stages. open() starts the
 * activity the way the dashboard does and fires surfaceCreated on the board's SurfaceView. The
 * helpers then read the board's private fields by reflection, swap in known pieces, set cells
 * directly and replay touch gestures in board pixels. The tests check placement and scoring, line
 * clears and their bonuses, the trophy breakdown, game over, the back menu, where scores are
 * saved, and the background colour bands. Every sound player created is collected so a test can
 * assert that each one was released after playing.
 */
package com.lorlavex.magicblock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.explose.Explosion;
import com.lorlavex.magicblock.generatedblock.InitializeBlock1010;
import com.lorlavex.magicblock.generatedblock.SquareColor1010;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    private GameActivity1010 game;
    private SurfaceView board;
    /**
     * The create listener from setUp fills this with every MediaPlayer the game makes during a
     * test, including short-lived ones.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        // Only the game's sound resources play; any other source throws, as a missing one does on a phone.
        for (int sound : new int[] {R.raw.line_clear, R.raw.cps_1, R.raw.game_over}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.lorlavex.magicblock/"
                    + sound), new ShadowMediaPlayer.MediaInfo());
        }
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    /** Once its one-second sound is over, every player that played has been let go. */
    private void assertSoundsReleased() {
        // The registered clips last one second, so idling 1000 ms lets every started sound finish.
        // A state of IDLE or END then means the player was reset or released.
        idle(1000);
        for (MediaPlayer player : players) {
            ShadowMediaPlayer.State state = shadowOf(player).getState();
            assertTrue(state.toString(), state == ShadowMediaPlayer.State.IDLE
                    || state == ShadowMediaPlayer.State.END);
        }
    }

    /** Opens the game as Dashboard's tile does, and creates the board's surface as a phone would. */
    private void open(String stage) {
        Intent intent = new Intent().putExtra("STAGE", stage);
        game = Robolectric.buildActivity(GameActivity1010.class, intent).setup().get();
        // Runs work the activity posted to the main looper during setup, before the board is read.
        idle(0);
        board = (SurfaceView) ((ViewGroup) game.findViewById(R.id.game_view)).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(board).getFakeSurfaceHolder();
        // The fake holder does not report a surface on its own, so each registered callback is
        // called by hand, as a phone would once the surface exists.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
    }

    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private float number(String field) {
        // Accepts any boxed number type and widens it to float, so int and float fields can be
        // mixed in pixel maths.
        return ((Number) ReflectionHelpers.getField(board, field)).floatValue();
    }

    private SquareColor1010[][] cells() {
        return ReflectionHelpers.getField(board, "square_color");
    }

    private InitializeBlock1010[] tray() {
        return ReflectionHelpers.getField(board, "initializeBlocks");
    }

    /** Puts a piece of the board's own kind, given by its rows, in a tray slot. */
    private void deal(int slot, String... rows) throws Exception {
        // The tray array's component type is the board's own piece class, InitializeBlock1010 or
        // InitializeBlock88. Its no-argument constructor deals a random shape, which the next
        // lines overwrite; only the random colour is kept.
        InitializeBlock1010 piece = (InitializeBlock1010) tray().getClass().getComponentType().newInstance();
        piece.randomBlock = new int[5][5];
        piece.blockSize = 0;
        piece.blockHeight = rows.length;
        for (int row = 0; row < rows.length; row++) {
            for (int col = 0; col < rows[row].length(); col++) {
                // Subtracting '0' turns the character '1' into 1 and '0' into 0. blockSize then
                // counts the ones, so "11" gives 2.
                piece.randomBlock[row][col] = rows[row].charAt(col) - '0';
                piece.blockSize += piece.randomBlock[row][col];
            }
        }
        tray()[slot] = piece;
    }

    private void touch(int action, float x, float y) {
        board.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        // Runs anything the board posted in response before the next event arrives.
        idle(0);
    }

    /** The tray's top edge: one tray cell below the board. */
    private float trayTop() {
        // This is boardTop, plus one block_w_h gap, plus one min_w_h for each row of the grid.
        return number("boardTop") + number("block_w_h") + cells().length * number("min_w_h");
    }

    /** Drags the piece in tray slot 0 and drops it with its top-left cell on (col, row). */
    private void drop(int col, int row) {
        float left = number("boardLeft"), top = number("boardTop"), cell = number("min_w_h");
        float trayTop = trayTop();
        // Pressing one pixel inside the tray's top-left corner picks slot 0 with a drag offset of
        // about one pixel.
        touch(MotionEvent.ACTION_DOWN, left + 1, trayTop + 1);
        // Moves the finger to one cell above the tray, in the target column.
        touch(MotionEvent.ACTION_MOVE, left + 1 + col * cell, trayTop - cell);
        // The finger is released blockHeight + 1 cells below the target row's top edge. For
        // example, a 4-high bar dropped on row 0 is released at boardTop + 5 cells, and the board
        // is expected to map that back to row 0.
        touch(MotionEvent.ACTION_UP, left + 1 + col * cell,
                top + cell * (tray()[0].blockHeight + 1) + row * cell);
    }

    private void fill(int row, int col) {
        // index 1 marks a filled cell and 0 a free one. Setting it directly skips scoring and line
        // clearing.
        cells()[row][col].index = 1;
    }

    private String text(int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void placingAPieceFillsItsCellsAndScoresItsSize() {
        // Each stage opens a fresh activity, so game and board are reassigned on each pass.
        for (String stage : new String[]{"Ten", "Eight"}) {
            open(stage);
            InitializeBlock1010 piece = tray()[0];
            drop(2, 1);
            for (int row = 0; row < 5; row++) {
                for (int col = 0; col < 5; col++) {
                    // The whole 5x5 mask lands shifted by one row and two columns. Because the
                    // board started empty, the mask's zeros must also still read 0 there.
                    assertEquals(piece.randomBlock[row][col], cells()[row + 1][col + 2].index);
                }
            }
            assertEquals("SCORE  " + piece.blockSize, text(R.id.score));
            // After a placement, slot 0 holds a new piece object.
            assertTrue(tray()[0] != piece);
            assertSoundsReleased();
        }
    }

    @Test
    public void aTraySlotIsPickedUpWhereItIsDrawn() {
        open("Eight");
        float cell = number("min_w_h");
        // Slots are drawn three cells apart; this is inside slot 1, past where slot 2's band began.
        touch(MotionEvent.ACTION_DOWN, number("boardLeft") + 5.2f * cell, trayTop() + 1);
        assertEquals(1, (int) ReflectionHelpers.getField(board, "selectedBlockIndex"));
        assertEquals((int) (2.2f * cell), number("dragOffsetX"), 1);

        open("Ten");
        cell = number("min_w_h");
        // On Ten, a press one pixel past 8 cells is expected to pick slot 2 with a one-pixel
        // offset. This board stores the slot in dragIndex rather than selectedBlockIndex.
        touch(MotionEvent.ACTION_DOWN, number("boardLeft") + 8 * cell + 1, trayTop() + 1);
        assertEquals(2, (int) ReflectionHelpers.getField(board, "dragIndex"));
        assertEquals(1, number("dragOffsetX"), 1);
    }

    @Test
    public void aFullRowAndColumnClearTogetherAndScore() throws Exception {
        open("Ten");
        // Rows 0-3 lack only column 0, and column 0 lacks only rows 0-3: a 4-long bar fills all.
        for (int i = 1; i < 10; i++) {
            for (int row = 0; row < 4; row++) {
                fill(row, i);
            }
            if (i >= 4) {
                fill(i, 0);
            }
        }
        // Cell (9, 9) shares row 9 with column 0's cells and column 9 with rows 0-3, but neither
        // of those lines becomes full, so it must survive the clear.
        fill(9, 9);
        deal(0, "1", "1", "1", "1");
        drop(0, 0);

        for (int i = 0; i < 10; i++) {
            assertEquals(0, cells()[0][i].index);
            assertEquals(0, cells()[3][i].index);
            assertEquals(0, cells()[i][0].index);
        }
        assertEquals(1, cells()[9][9].index);
        // Five lines at once: 4 cells, then 5 * 10 * 5 for the lines.
        assertEquals(1, game.cutLine5);
        // The score and line labels change only after a delay, and idling 1800 ms lets that update
        // land.
        idle(1800);
        assertEquals("SCORE  254", text(R.id.score));
        assertEquals("Line  5", text(R.id.line));
        assertEquals(1, game.bonusLine);
        assertSoundsReleased();
    }

    @Test
    public void fourLinesOnEightAddTheBonusAndTheTrophyShowsTheBreakdown() throws Exception {
        open("Eight");
        // On the 8 board, rows 0-3 each lack only column 0. The bar completes all four rows, but
        // column 0 gets just 4 of its 8 cells, so it stays.
        for (int row = 0; row < 4; row++) {
            for (int col = 1; col < 8; col++) {
                fill(row, col);
            }
        }
        deal(0, "1", "1", "1", "1");
        drop(0, 0);
        idle(1800);
        // Four lines: 4 cells, then 4 * 10 * 4 + 100.
        assertEquals("SCORE  264", text(R.id.score));
        assertEquals("Line  4", text(R.id.line));

        // The breakdown dialog appears only after a delay, hence the 1000 ms idle before reading
        // it.
        game.findViewById(R.id.imgWordldCup).performClick();
        idle(1000);
        Dialog breakdown = ShadowDialog.getLatestDialog();
        assertTrue(breakdown.isShowing());
        assertEquals("1", text(breakdown, R.id.tvCutline4));
        assertEquals("0", text(breakdown, R.id.tvCutline1));
        assertEquals("40", text(breakdown, R.id.tvlineScore4));
        assertEquals("224", text(breakdown, R.id.tvBolck));
        assertEquals("100", text(breakdown, R.id.tvBonus));
        // The dialog repeats the 264 total and the 100 bonus from the four-line clear, along with
        // a count of one four-line move.
        assertEquals("264", text(breakdown, R.id.tvTotalScore));

        // The trophy's explosion runs frame by frame as the window is drawn, then the trophy shows.
        Explosion explosion = ReflectionHelpers.getField(game, "mExplosion");
        Canvas frame = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        // Forty draws 30 ms apart give the explosion 1.2 s of frames, and each draw of the decor
        // view advances it.
        for (int i = 0; i < 40; i++) {
            game.getWindow().getDecorView().draw(frame);
            idle(30);
        }
        assertTrue(explosion.isDead());
        // An alpha of 1 means the trophy is fully visible again once the explosion is over.
        assertEquals(1f, game.findViewById(R.id.imgWordldCup).getAlpha(), 0);
    }

    /** A checkerboard leaves no two free cells side by side, and no row or column full. */
    private void blockEveryPieceButADot() throws Exception {
        for (int row = 0; row < cells().length; row++) {
            for (int col = 0; col < cells().length; col++) {
                // Cells where row + col is odd are filled. Row 0 then keeps (0, 0), (0, 2) and so
                // on free, so a dot fits but no pair does.
                if ((row + col) % 2 == 1) {
                    fill(row, col);
                }
            }
        }
        // The tray holds a dot, a horizontal pair and a vertical pair, so only the dot has a
        // place.
        deal(0, "1");
        deal(1, "11");
        deal(2, "1", "1");
    }

    @Test
    public void gameOverShowsTheScoreSavesItAndOffersHomeAndReplay() throws Exception {
        SharedPreference1010 ten = new SharedPreference1010(
                org.robolectric.RuntimeEnvironment.getApplication());
        open("Ten");
        blockEveryPieceButADot();
        // The dot drops on the free corner (0, 0) and scores 1.
        drop(0, 0);
        // Slot 0's refill is forced to a pair, so no piece in the tray fits anywhere.
        deal(0, "11");
        // After this move event at the corner, with nothing picked up, the game-over dialog is
        // expected to be showing.
        touch(MotionEvent.ACTION_MOVE, 0, 0);

        Dialog over = ShadowDialog.getLatestDialog();
        assertTrue(over.isShowing());
        assertEquals("1", text(over, R.id.tv_score));
        // The first game's score becomes both the best and the last score in Ten's file.
        assertEquals("1", ten.getString("bestScore"));
        assertEquals("1", ten.getString("lastScore"));
        over.findViewById(R.id.tv_home).performClick();
        assertTrue(game.isFinishing());

        // Eight keeps its scores in the "88" file, and a lower score leaves the best alone.
        android.content.SharedPreferences eight = org.robolectric.RuntimeEnvironment.getApplication()
                .getSharedPreferences("88", Context.MODE_PRIVATE);
        // Preloads a best score of 500 in Eight's file, higher than the 1 this game will reach.
        eight.edit().putString("bestScore", "500").commit();
        open("Eight");
        blockEveryPieceButADot();
        drop(0, 0);
        deal(0, "11");
        touch(MotionEvent.ACTION_MOVE, 0, 0);
        over = ShadowDialog.getLatestDialog();
        assertEquals("1", text(over, R.id.tv_score));
        over.findViewById(R.id.tv_replay).performClick();
        // Since 1 is less than 500 the best score stays, while the last score is written
        // regardless.
        assertEquals("500", eight.getString("bestScore", null));
        assertEquals("1", eight.getString("lastScore", null));
        assertTrue(game.isFinishing());
        // Replay starts a new GameActivity1010 for the same stage.
        assertEquals("Eight", shadowOf(game).getNextStartedActivity().getStringExtra("STAGE"));
    }

    @Test
    public void backMenuShowsTheScoreAndItsButtonsWork() throws Exception {
        open("Ten");
        drop(0, 0);
        // Strips the label prefix, leaving the number the back menu should repeat.
        String score = text(R.id.score).replace("SCORE  ", "");

        game.onBackPressed();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertEquals(score, text(menu, R.id.tv_score));
        // Play dismisses the menu and keeps the game running.
        menu.findViewById(R.id.llPlay).performClick();
        assertFalse(menu.isShowing());
        assertFalse(game.isFinishing());

        game.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.llShare).performClick();
        Intent send = shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("\nLet me recommend you this application\n\n"
                        + "https://play.google.com/store/apps/details?id=com.lorlavex.magicblock",
                send.getStringExtra(Intent.EXTRA_TEXT));

        game.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.llReplay).performClick();
        assertTrue(game.isFinishing());
        assertEquals("Ten", shadowOf(game).getNextStartedActivity().getStringExtra("STAGE"));
        SharedPreference1010 ten = new SharedPreference1010(game);
        // Replay saves the current score as the last score.
        assertEquals(score, ten.getString("lastScore"));

        // Presets the last score to 77 so the next check can tell that Home overwrote it.
        ten.setString("lastScore", "77");
        open("Ten");
        game.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.llHome).performClick();
        // Home on a new, unplayed game saves its score of 0 as the last score. The best score
        // keeps the earlier game's value.
        assertEquals("0", ten.getString("lastScore"));
        assertEquals(score, ten.getString("bestScore"));
        assertTrue(game.isFinishing());
    }

    @Test
    public void backgroundBandsChangeJustPastTheirUpperEdges() {
        open("Ten");
        // Each pair is a score and the background colour it should bring. Scores on both sides of
        // 500, 1000, 1200 and 1500 show that a band changes one point past its edge: 500 is still
        // white and 501 is not.
        String[][] bands = {{"500", "#ffffff"}, {"501", "#fff3e1"}, {"1000", "#fff3e1"},
                {"1001", "#dbcce6"}, {"1200", "#dbcce6"}, {"1201", "#f0e0df"}, {"1500", "#f0e0df"},
                {"1501", "#F1F1F1"}};
        for (String[] band : bands) {
            // The board's message for a line cleared.
            Intent cleared = new Intent("setScore").putExtra("setScore", "setScore")
                    .putExtra("Score", band[0]).putExtra("Line", "1").putExtra("AnimLine", "1")
                    .putExtra("Flag", "True");
            // Sent through LocalBroadcastManager with the board's extras, and idle(0) then
            // delivers it.
            LocalBroadcastManager.getInstance(game).sendBroadcast(cleared);
            idle(0);
            // background is a static field, so it is read after each broadcast. The failure
            // message names the score that went wrong.
            assertEquals(band[0], band[1], GameActivity1010.background);
            assertEquals(Color.parseColor(band[1]),
                    ((ColorDrawable) game.findViewById(R.id.ff_layout).getBackground()).getColor());
        }
        // The static blockradius_X is also expected to hold 100 after these updates.
        assertEquals(100, GameActivity1010.blockradius_X, 0);
    }
}
