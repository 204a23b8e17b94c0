/*
 * Drives Dashboard through Robolectric. Each test starts it with start() and then reads its views,
 * its private mediaPlayer field, the saved preferences, and the intents and toasts it produced.
 * The tests cover score labels refreshed on return, background music across the lifecycle, the
 * volume switch, the store and share links, pressing back twice to exit, the two game tiles and
 * the storage permission request. leaveAndReturn takes the same instance through a full stop and
 * restart, so work done on return is exercised without building a new activity.
 */
package com.lorlavex.magicblock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlavex.magicblock.boardview.GameView1010;
import com.lorlavex.magicblock.boardview.GameView8;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    private ActivityController<Dashboard> controller;
    private Dashboard dashboard;

    @Before
    public void setUp() {
        // Only the music resource plays; any other source throws, as a missing one does on a phone.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(
                "android.resource://com.lorlavex.magicblock/" + R.raw.music), new ShadowMediaPlayer.MediaInfo());
    }

    /**
     * setup() runs create, start and resume, so the views and the music exist when it returns. A
     * second call builds a fresh activity that reads the same saved preferences.
     */
    private void start() {
        controller = Robolectric.buildActivity(Dashboard.class).setup();
        dashboard = controller.get();
    }

    private String text(int id) {
        return ((TextView) dashboard.findViewById(id)).getText().toString();
    }

    private MediaPlayer music() {
        // Reads the private field by its name, so renaming mediaPlayer in Dashboard breaks every
        // music assertion here.
        return ReflectionHelpers.getField(dashboard, "mediaPlayer");
    }

    private int shownImage() {
        ImageView volume = dashboard.findViewById(R.id.imgVolume);
        // The shadow remembers which drawable resource the image was created from, which is how
        // volumeon is told apart from volumeoff.
        return shadowOf(volume.getDrawable()).getCreatedFromResId();
    }

    private void leaveAndReturn() {
        // This is the order Android uses when the user leaves the screen and comes back to it.
        controller.pause().stop().restart().start().resume();
    }

    @Test
    public void startsWithBothModesTheirScoresAndMusic() {
        start();
        assertTrue(dashboard.findViewById(R.id.llPlay88Game).isShown());
        assertTrue(dashboard.findViewById(R.id.llPlay10Game).isShown());
        // Nothing has been saved yet, so the labels are expected to show "0". That is what
        // SharedPreference1010.getString returns for a key that was never set.
        assertEquals("Best Score : 0", text(R.id.tvBestScore88));
        assertEquals("Last Score : 0", text(R.id.tvBestScoreLine10));
        assertTrue(music().isPlaying());

        // Scores saved while a game was open show on return, and the old player is let go.
        MediaPlayer first = music();
        // Eight's scores are written straight into the "88" preferences file, while Ten's go
        // through SharedPreference1010 into its own file.
        dashboard.getSharedPreferences("88", Context.MODE_PRIVATE).edit()
                .putString("bestScore", "120").putString("lastScore", "45").commit();
        SharedPreference1010 ten = new SharedPreference1010(dashboard);
        ten.setString("bestScore", "300");
        ten.setString("lastScore", "90");
        leaveAndReturn();
        assertEquals("Best Score : 120", text(R.id.tvBestScore88));
        assertEquals("Last Score : 45", text(R.id.tvBestscoreLine88));
        assertEquals("Best Score : 300", text(R.id.tvBestScore10));
        assertEquals("Last Score : 90", text(R.id.tvBestScoreLine10));
        // END means the player from the first visit was released rather than left running beside
        // the new one.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertTrue(music().isPlaying());
        controller.pause().stop().destroy();
        // Destroying the activity is expected to release the current player too.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(music()).getState());
    }

    @Test
    public void musicSwitchStopsRestartsAndIsRemembered() {
        start();
        dashboard.findViewById(R.id.imgVolume).performClick();
        assertFalse(music().isPlaying());
        assertEquals(R.drawable.volumeoff, shownImage());
        assertEquals("off", new SharedPreference1010(dashboard).getString("sound"));

        // A stopped player can't be paused, as on a phone.
        shadowOf(music()).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        // With ASSERT set, any call the player's stopped state forbids fails the test. So
        // returning with the music off must leave the stopped player alone.
        leaveAndReturn();
        assertFalse(music().isPlaying());
        assertEquals(R.drawable.volumeoff, shownImage());

        // A second click restarts the music and flips the saved "sound" value back to "on".
        dashboard.findViewById(R.id.imgVolume).performClick();
        assertTrue(music().isPlaying());
        assertEquals(R.drawable.volumeon, shownImage());
        assertEquals("on", new SharedPreference1010(dashboard).getString("sound"));
    }

    @Test
    public void rateOpensThisPackagesStorePage() {
        start();
        dashboard.findViewById(R.id.imgRating).performClick();
        Intent view = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.lorlavex.magicblock",
                view.getDataString());
    }

    @Test
    public void shareSendsTheRecommendationThroughAChooser() {
        start();
        dashboard.findViewById(R.id.imgShare).performClick();
        // Share wraps an ACTION_SEND intent in a chooser, and the send intent travels in the
        // chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("\nLet me recommend you this application\n\n"
                        + "https://play.google.com/store/apps/details?id=com.lorlavex.magicblock",
                send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("810 Magic Block Game", send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        start();
        dashboard.onBackPressed();
        assertFalse(dashboard.isFinishing());
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());

        // Waiting 2001 ms is just past the two-second window, so the second press counts as a
        // first press again and shows a second toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2001));
        dashboard.onBackPressed();
        assertFalse(dashboard.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());

        // This third press comes right after the second, inside the window, so the activity
        // finishes.
        dashboard.onBackPressed();
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void tilesOpenTheirBoards() {
        start();
        dashboard.findViewById(R.id.llPlay88Game).performClick();
        // Opening a board is expected to stop the dashboard's music.
        assertFalse(music().isPlaying());
        Intent eight = shadowOf(dashboard).getNextStartedActivity();
        assertEquals("Eight", eight.getStringExtra("STAGE"));
        assertBoard(eight, GameView8.class, 8);

        dashboard.findViewById(R.id.llPlay10Game).performClick();
        Intent ten = shadowOf(dashboard).getNextStartedActivity();
        assertEquals("Ten", ten.getStringExtra("STAGE"));
        assertBoard(ten, GameView1010.class, 10);
    }

    private void assertBoard(Intent intent, Class<?> type, int size) {
        assertEquals(GameActivity1010.class.getName(), intent.getComponent().getClassName());
        // Builds the game from the very intent the tile sent. This checks that the STAGE extra
        // alone picks the board class and its grid size.
        GameActivity1010 game = Robolectric.buildActivity(GameActivity1010.class, intent).setup().get();
        Object board = ((android.view.ViewGroup) game.findViewById(R.id.game_view)).getChildAt(0);
        assertEquals(type, board.getClass());
        // square_color holds one array per row, so its length is the board's side: 8 for Eight, 10
        // for Ten.
        assertEquals(size, ((Object[]) ReflectionHelpers.getField(board, "square_color")).length);
    }

    @Test
    public void startAsksForStorageOrRecordsIt() {
        start();
        ShadowActivity.PermissionsRequest request = shadowOf(dashboard).getLastRequestedPermission();
        // 111 is the request code Dashboard passes, and the test pins it.
        assertEquals(111, request.requestCode);
        assertTrue(java.util.Arrays.asList(request.requestedPermissions).containsAll(java.util.Arrays.asList(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)));
        // Before any grant, "storage" was never written, so it reads as the default "0".
        assertEquals("0", new SharedPreference1010(dashboard).getString("storage"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Once both permissions are granted, a fresh start records "true".
        start();
        assertEquals("true", new SharedPreference1010(dashboard).getString("storage"));
    }
}
