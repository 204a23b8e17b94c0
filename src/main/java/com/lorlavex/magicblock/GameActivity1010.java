/*
 * Runs one game session on an 8×8 or 10×10 block board, picking the board from the "STAGE" intent
 * extra, and drives everything around the board from local "setScore" broadcasts. A line-clear
 * event plays a sound, starts particle and circle animations, counts the clear by size, changes
 * the background and the static block radii by score band, and updates the score labels after a
 * delay. A block-placement event shows a floating "+N" label and updates the score at once. A
 * game-over event saves the best and last score, loops game-over music and shows a dialog offering
 * home or replay. Tapping the trophy image starts a particle explosion, drawn on an overlay view,
 * and opens a breakdown of points.
 */
package com.lorlavex.magicblock;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Animation.Animation;
import com.Animation.AnimationListener;
import com.Animation.ShakeAnimation;
import com.circleanimation.CircleAnimationUtil;
import com.explose.Explosion;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.api.GoogleApiClient;
import com.lorlavex.magicblock.boardview.GameView1010;
import com.lorlavex.magicblock.boardview.GameView8;
import com.plattysoft.leonids.ParticleSystem;
import com.plattysoft.leonids.modifiers.ScaleModifier;

import java.io.IOException;
import java.util.EnumSet;
import java.util.Timer;
import java.util.TimerTask;

public class GameActivity1010 extends FragmentActivity implements View.OnClickListener, AdListener, InterstitialAdListener {

    /**
     * Particle count passed to each Explosion that onClick creates on the trophy image.
     */
    private static final int NUM_PARTICLES = 25;
    private static final int LIFETIME = 300;
    /**
     * Delay in milliseconds between overlay redraws while an explosion is alive, roughly 33 frames
     * per second.
     */
    private static final int FRAME_RATE = 30;
    /**
     * Static, so it outlives this instance: if an intent arrives without extras, the stage of the
     * previous game (initially empty) is reused. With an empty stage, neither board view is added.
     */
    public static String opName = "";
    /**
     * The static block radii and background are reset in onCreate and then raised by score band in
     * onNotice. Being static, they would otherwise carry over from the previous game into the one
     * that Replay starts.
     */
    public static float blockradius_X = 7;
    public static float blockradius_Y = 7;
    public static String background = "#FFFFFF";
    public static String operationName;
    InterstitialAd AdMobinterstitialAd;
    com.facebook.ads.InterstitialAd FBinterstitialAd;
    public TextView generted_score;
    public TextView line;
    FrameLayout trophyFrame;
    TextView textview;
    private GameView8 gameView8;
    private GameView1010 gameView1010;
    private LinearLayout linearLayout;
    private Explosion mExplosion;
    private ExplosionField mExplosionField;
    private Handler mHandler;
    private View mFX;
    private TextView target;
    private ImageView im1;
    private ImageView im2;
    public SharedPreferences preference88;
    private SharedPreference1010 preference;
    private MediaPlayer mediaPlayer1;
    private FrameLayout ff_layout;
    private Activity activity;
    private FrameLayout.LayoutParams relativeParams;
    private ImageView imageView;
    private Timer timer;
    public String addX;
    public String addY;
    private FrameLayout rl_main;
    private int score = 0;
    private GoogleApiClient client;
    MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Counters for how many line-clear events removed 1, 2, 3, 4 or 5 lines at once. scoreDialog
     * weights each one by ten points per line, so a single 3-line clear is worth 30.
     */
    int cutLine1 = 0, cutLine2 = 0, cutLine3 = 0, cutLine4 = 0, cutLine5 = 0, cutBlock = 0;
    /**
     * Raised 1.5 s after a full clear, which is 4 lines on the 8 board or 5 on the 10 board.
     * scoreDialog appends "00" to it, so 2 bonuses display as "200".
     */
    int bonusLine = 0;
    /**
     * Removes any pending copy of itself before invalidating the overlay, so at most one redraw is
     * queued. The overlay's onDraw re-posts it every FRAME_RATE ms while the explosion lives,
     * which forms a redraw loop that stops by itself once the explosion is dead.
     */
    private Runnable mRunner = new Runnable() {
        @Override
        public void run() {
            mHandler.removeCallbacks(mRunner);
            mFX.invalidate();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        activity = this;

        // The banner and the interstitial are each requested once per activity instance.
        // showInterstitial can later show the interstitial only if this load has finished.
        AdLoadBanner();
        loadAds();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            opName = bundle.getString("STAGE");
            operationName = opName;
            if (opName.equals("Eight")) {

            } else if (opName.equals("Ten")) {

            }
        }
        // Puts the shared statics back to their starting values before any view reads them,
        // because a replayed game is a new instance of this same class.
        blockradius_X = 7;
        blockradius_Y = 7;
        background = "#FFFFFF";
        score = 0;
        generted_score = (TextView) findViewById(R.id.score);
        Commons.setIconFont(GameActivity1010.this, generted_score);
        line = (TextView) findViewById(R.id.line);
        Commons.setIconFont(GameActivity1010.this, line);
        im1 = (ImageView) findViewById(R.id.im1);
        im2 = (ImageView) findViewById(R.id.im2);
        target = (TextView) findViewById(R.id.target);
        preference = new SharedPreference1010(activity);
        // Marks both flags "true" in the 10-board preference wrapper each time a game starts,
        // whichever board is chosen.
        preference.setString("isPut", "true");
        preference.setString("isFirst", "true");
        // Private preference file holding the 8-board best and last scores. The 10-board scores
        // are kept through the SharedPreference1010 wrapper instead.
        preference88 = getSharedPreferences("88", Context.MODE_PRIVATE);
        generted_score.setText("SCORE  " + String.valueOf(0));
        line.setText("LINE  " + String.valueOf(0));
        ff_layout = (FrameLayout) findViewById(R.id.ff_layout);
        ff_layout.setBackgroundColor(Color.parseColor(background));

        trophyFrame = (FrameLayout) findViewById(R.id.frame);
        final ImageView iv = (ImageView) findViewById(R.id.imgWordldCup);
        // Full-size overlay inside trophyFrame. While an explosion is alive, each onDraw advances
        // it one frame and schedules the next redraw. Once it is dead, onDraw restores the trophy
        // image's alpha, which onClick faded to 0.
        mFX = new View(this) {
            @Override
            protected void onDraw(final Canvas canvas) {
                if (mExplosion != null && !mExplosion.isDead()) {

                    mExplosion.update(canvas);
                    mHandler.removeCallbacks(mRunner);
                    mHandler.postDelayed(mRunner,
                            FRAME_RATE);

                } else if (mExplosion != null && mExplosion.isDead()) {


                    iv.setAlpha(1f);

                }

                super.onDraw(canvas);
            }
        };
        mFX.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        trophyFrame.addView(mFX);
        mHandler = new Handler();
        iv.setOnClickListener(this);
        // Fixed 200×200 px box for the floating "+N" label that addBlock attaches to trophyFrame.
        relativeParams = new FrameLayout.LayoutParams(200, 200);
        // A single label is created here and reused for every block placement, so only one "+N"
        // can be on screen at a time.
        textview = new TextView(getApplicationContext());
        textview.setTextColor(Color.parseColor("#FFFF00"));
        textview.setTextSize(20f);


        // Only "Eight" and "Ten" build a board. Any other stage leaves game_view empty, although
        // the broadcast handling still runs.
        if (opName.equals("Eight")) {


            linearLayout = (LinearLayout) findViewById(R.id.game_view);
            // The second argument is the board's side length in cells, the same number the stage
            // name spells out.
            gameView8 = new GameView8(this, 8);
            linearLayout.addView(gameView8);

        } else if (opName.equals("Ten")) {

            linearLayout = (LinearLayout) findViewById(R.id.game_view);
            gameView1010 = new GameView1010(this, 10);
            linearLayout.addView(gameView1010);


        }


    }

    @Override
    protected void onStart() {

        super.onStart();
        // Starts a fresh timer each time the activity becomes visible, because onPause cancels the
        // previous one.
        showAds();

    }

    private void showAds() {

        // A new Timer is required here: a cancelled java.util.Timer throws IllegalStateException
        // if anything is scheduled on it again.
        timer = new Timer();
        // First run after 55 s, then every 650 s, both in milliseconds and at a fixed rate.
        timer.scheduleAtFixedRate(new AdTimerTask(), 55000, 650000);
    }

    @Override
    protected void onResume() {

        // Registered here and unregistered in onPause, so score events are handled only while the
        // activity is in the foreground. Broadcasts sent while it is paused are not queued.
        LocalBroadcastManager.getInstance(GameActivity1010.this).registerReceiver(onNotice, new IntentFilter("setScore"));
        super.onResume();
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(onNotice);

        // Relies on onStart having created the timer, which the activity lifecycle guarantees
        // before onPause.
        timer.cancel();
        super.onPause();
    }

    /**
     * Expects the "setScore" extra to be either "setScore" or "gameOver", and it must be present.
     * On the score path, "Line" and "Score" must be decimal integer strings or parseInt throws.
     * "Flag" equal to "True" marks a line clear carrying "AnimLine", the number of lines cleared.
     * Otherwise the event is a block placement carrying "addX", "addY" and "blocksize".
     */
    private BroadcastReceiver onNotice = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            System.out.println(" pos >> " + intent.getStringExtra("Score"));

            if (intent.getStringExtra("setScore").equals("setScore")) {
                final int lines = Integer.parseInt(intent.getStringExtra("Line"));

                if (intent.getStringExtra("Flag").equals("True")) {

                    // The target label first reads the line count with a zero appended, animated
                    // toward im1, then the bare count, animated toward im2. For example, "3" gives
                    // "30" and then "3".
                    target.setText(intent.getStringExtra("AnimLine") + "" + "0");
                    new CircleAnimationUtil().attachActivity(GameActivity1010.this).setTargetView(target).setBorderColor(Color.TRANSPARENT).setDestView(im1).startAnimation();
                    target.setText(intent.getStringExtra("AnimLine"));
                    new CircleAnimationUtil().attachActivity(GameActivity1010.this).setTargetView(target).setBorderColor(Color.TRANSPARENT).setDestView(im2).startAnimation();

                    Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.line_clear);
                    MediaPlayer mp = new MediaPlayer();
                    mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    // Each clear gets its own player, released when the sound completes, so
                    // overlapping clears can play together and no finished player is kept.
                    mp.setOnCompletionListener(MediaPlayer::release);
                    try {
                        mp.setDataSource(GameActivity1010.this, uri);
                        mp.prepare();
                        mp.start();

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // One-shot burst of 10 pink stars from the board area, each living 3000 ms and
                    // fading over its last 2000 ms.
                    new ParticleSystem(activity, 10, R.drawable.star_pink, 3000)
                            .setSpeedByComponentsRange(-0.1f, 0.1f, -0.1f, 0.02f)
                            .setAcceleration(0.000003f, 90)
                            .setInitialRotationRange(0, 360)
                            .setRotationSpeed(120)
                            .setFadeOut(2000)
                            .addModifier(new ScaleModifier(0f, 1.5f, 0, 1500))
                            .oneShot(findViewById(R.id.game_view), 10);

                    // A full 4-line clear on the 8 board earns a second, delayed burst, a "100"
                    // animation toward im1 and one more bonus.
                    if (opName.equals("Eight")) {
                        if (intent.getStringExtra("AnimLine").equals("4")) {

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    new ParticleSystem(activity, 10, R.drawable.star, 3000)
                                            .setSpeedByComponentsRange(-0.1f, 0.1f, -0.1f, 0.02f)
                                            .setAcceleration(0.000003f, 90)
                                            .setInitialRotationRange(0, 360)
                                            .setRotationSpeed(120)
                                            .setFadeOut(2000)
                                            .addModifier(new ScaleModifier(0f, 1.5f, 0, 1500))
                                            .oneShot(findViewById(R.id.game_view), 10);


                                    target.setText("100");
                                    new CircleAnimationUtil().attachActivity(GameActivity1010.this).setTargetView(target).setBorderColor(Color.TRANSPARENT).setDestView(im1).startAnimation();
                                    bonusLine++;


                                }
                            }, 1500);
                        }
                    }

                    // Same bonus rule for the 10 board, triggered by a 5-line clear.
                    if (opName.equals("Ten")) {
                        if (intent.getStringExtra("AnimLine").equals("5")) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    new ParticleSystem(activity, 10, R.drawable.star, 3000)
                                            .setSpeedByComponentsRange(-0.1f, 0.1f, -0.1f, 0.02f)
                                            .setAcceleration(0.000003f, 90)
                                            .setInitialRotationRange(0, 360)
                                            .setRotationSpeed(120)
                                            .setFadeOut(2000)
                                            .addModifier(new ScaleModifier(0f, 1.5f, 0, 1500))
                                            .oneShot(findViewById(R.id.game_view), 10);

                                    target.setText("100");
                                    new CircleAnimationUtil().attachActivity(GameActivity1010.this).setTargetView(target).setBorderColor(Color.TRANSPARENT).setDestView(im1).startAnimation();
                                    bonusLine++;
                                }
                            }, 1500);
                        }
                    }
                    // Score bands: up to 500, 501–1000, 1001–1200, 1201–1500, then above 1500. For
                    // example, 1100 falls in the third band, giving radii 100 and 70. The first
                    // and last bands change only the background, so the radii keep whatever value
                    // was set last.
                    score = Integer.parseInt(intent.getStringExtra("Score"));

                    if (score <= 500) {
                        background = "#ffffff";
                        ff_layout.setBackgroundColor(Color.parseColor(background));
                    } else if (score <= 1000) {
                        background = "#fff3e1";
                        blockradius_X = 50;
                        blockradius_Y = 100;
                        ff_layout.setBackgroundColor(Color.parseColor(background));

                    } else if (score <= 1200) {
                        background = "#dbcce6";
                        blockradius_X = 100;
                        blockradius_Y = 70;
                        ff_layout.setBackgroundColor(Color.parseColor(background));

                    } else if (score <= 1500) {
                        background = "#f0e0df";
                        blockradius_X = 100;
                        blockradius_Y = 100;
                        ff_layout.setBackgroundColor(Color.parseColor(background));

                    } else {
                        background = "#F1F1F1";
                        ff_layout.setBackgroundColor(Color.parseColor(background));

                    }
                    // Labels update 1800 ms later, after the clear animations. The line count is
                    // captured per event, but score is read when the task runs, so a newer event
                    // within that window shows its own score.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            new ShakeAnimation(generted_score).setNumOfShakes(2).setDuration(100).setListener(new AnimationListener() {
                                @Override
                                public void onAnimationEnd(Animation animation) {

                                }
                            }).animate();
                            new ShakeAnimation(line).setNumOfShakes(2).setDuration(100).setListener(new AnimationListener() {
                                @Override
                                public void onAnimationEnd(Animation animation) {

                                }


                            }).animate();
                            generted_score.setText("SCORE  " + String.valueOf(score));
                            line.setText("Line  " + lines);
                        }
                    }, 1800);

                    // Tally by clear size for scoreDialog. An "AnimLine" outside "1" to "5" is not
                    // counted.
                    if (intent.getStringExtra("AnimLine").equals("1")) {
                        cutLine1++;
                    } else if (intent.getStringExtra("AnimLine").equals("2")) {
                        cutLine2++;

                    } else if (intent.getStringExtra("AnimLine").equals("3")) {
                        cutLine3++;

                    } else if (intent.getStringExtra("AnimLine").equals("4")) {
                        cutLine4++;
                    } else if (intent.getStringExtra("AnimLine").equals("5")) {
                        cutLine5++;
                    }
                    System.out.println("1");

                } else {
                    // Screen coordinates of the placed block, stored as strings and parsed by
                    // addBlock.
                    addX = intent.getStringExtra("addX");
                    addY = intent.getStringExtra("addY");
                    // Builds a bold, italic "+ N" from the placed block's size. For example,
                    // blocksize "4" gives "+ 4".
                    String temp = "+ " + intent.getStringExtra("blocksize");
                    SpannableString ss1 = new SpannableString(temp);
                    StyleSpan typeface = new StyleSpan(Typeface.BOLD);
                    ss1.setSpan(typeface, 0, ss1.length(), 0);
                    StyleSpan typefaces = new StyleSpan(Typeface.ITALIC);
                    ss1.setSpan(typefaces, 0, ss1.length(), 0);
                    textview.setText(ss1);
                    addBlock();
                    textview.setVisibility(View.INVISIBLE);

                    // Unlike line clears, a placement updates the score and line labels
                    // immediately, with no delay.
                    score = Integer.parseInt(intent.getStringExtra("Score"));

                    generted_score.setText("SCORE  " + String.valueOf(score));
                    line.setText("Line  " + lines);
                    System.out.println("2");

                }
                System.out.println("3");

            } else if (intent.getStringExtra("setScore").equals("gameOver")) {

                // Saves the scores before the dialog appears, so the best score is stored even if
                // the activity is later closed without pressing a dialog button.
                showInterstitial();
                setBestScore();

                Uri uri = Uri.parse("android.resource://" + activity.getPackageName() + "/" + R.raw.game_over);
                // Kept in a field so the dialog buttons can pause it and onDestroy can release it.
                // It loops until paused.
                mediaPlayer1 = new MediaPlayer();
                mediaPlayer1.setAudioStreamType(AudioManager.STREAM_MUSIC);
                try {
                    mediaPlayer1.setDataSource(activity, uri);
                    mediaPlayer1.setLooping(true);
                    mediaPlayer1.prepare();
                    mediaPlayer1.start();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog, null);
                LinearLayout tv_home = (LinearLayout) dialogView.findViewById(R.id.tv_home);
                LinearLayout tv_replay = (LinearLayout) dialogView.findViewById(R.id.tv_replay);
                TextView tv_score = (TextView) dialogView.findViewById(R.id.tv_score);
                tv_score.setText(score + "");
                final Dialog dialog = new Dialog(activity);
                // Not cancelable, so the back key cannot dismiss it; only the home and replay
                // buttons close it.
                dialog.setCancelable(false);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(dialogView);
                WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics displayMetrics = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(displayMetrics);
                int width = displayMetrics.widthPixels;
                // Dialog width is the screen width minus 100 px, with its height fitting the
                // content.
                dialog.getWindow().setLayout((width - 100), ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setBackgroundDrawableResource(R.drawable.roundcorner_transparent);
                dialog.show();


                tv_home.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Home: stops the music, saves the scores again and finishes, returning to
                        // the previous screen.
                        mediaPlayer1.pause();
                        dialog.cancel();
                        setBestScore();
                        finish();
                        showInterstitial();

                    }
                });

                // Replay: stops the music, saves, then finishes and restarts this activity on the
                // same stage through Replay.
                tv_replay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        mediaPlayer1.pause();
                        setBestScore();
                        dialog.cancel();
                        showInterstitial();
                        Replay();
                    }
                });
            }


        }
    };


    /**
     * Places the label 50 px left of and 180 px above the reported point. For example, addX "300"
     * and addY "600" give (250, 420). It then starts a rise from 80 px below, and reattaches the
     * label to trophyFrame.
     */
    private void addBlock() {

        textview.setVisibility(View.VISIBLE);
        textview.setX(Float.parseFloat(addX) - 50);
        textview.setY(Float.parseFloat(addY) - 180);
        TranslateAnimation animation1 = new TranslateAnimation(0, 0, 80, 0);
        animation1.setDuration(1000);
        animation1.setFillAfter(true);
        textview.startAnimation(animation1);
        // The label must be removed before it is added, because addView throws
        // IllegalStateException for a child that already has a parent.
        trophyFrame.removeView(textview);

        textview.setLayoutParams(relativeParams);
        trophyFrame.addView(textview);

        Handler handler = new Handler();
        // Posted to run after the current message, this reverses the rise, then hides the label
        // and detaches it from trophyFrame.
        handler.post(new Runnable() {
            @Override
            public void run() {
                TranslateAnimation animation1 = new TranslateAnimation(0, 0, 0, 80);
                animation1.setDuration(1000);
                animation1.setFillAfter(true);
                textview.startAnimation(animation1);
                textview.setVisibility(View.INVISIBLE);
                trophyFrame.removeView(textview);


            }
        });


    }

    /**
     * Saves the best and last score for the current stage, then finishes this instance and starts
     * a new one with the same "STAGE" extra. A stage other than "Eight" or "Ten" does nothing.
     */
    private void Replay() {

        if (opName.equals("Eight")) {

            SharedPreferences.Editor editor = preference88.edit();
            // Scores are stored as strings, defaulting to "0" when absent. The best score is
            // replaced only on a strictly higher score.
            int localbest = Integer.parseInt(preference88.getString("bestScore", "0"));
            if (score > localbest) {
                editor.putString("bestScore", String.valueOf(score));
            }

            editor.putString("lastScore", String.valueOf(score));
            // commit writes synchronously, so both scores are on disk before finish runs.
            editor.commit();
            finish();
            Intent intent = new Intent(this, GameActivity1010.class);
            intent.putExtra("STAGE", "Eight");
            startActivity(intent);


        } else if (opName.equals("Ten")) {

            // 10-board scores go through the wrapper, using the same higher-only rule for the best
            // score.
            int localbest = Integer.parseInt(preference.getString("bestScore"));
            if (score > localbest) {
                preference.setString("bestScore", String.valueOf(score));
            }

            preference.setString("lastScore", String.valueOf(score));
            finish();

            Intent intent = new Intent(this, GameActivity1010.class);
            intent.putExtra("STAGE", "Ten");
            startActivity(intent);
        }

    }

    /**
     * Same bookkeeping as Replay, without restarting. The best score only ever rises, and the last
     * score is always overwritten.
     */
    private void setBestScore() {
        // The 8-board best and last scores are committed in one editor batch, so they are written
        // together.
        if (opName.equals("Eight")) {

            SharedPreferences.Editor editor = preference88.edit();
            int localbest = Integer.parseInt(preference88.getString("bestScore", "0"));
            if (score > localbest) {
                editor.putString("bestScore", String.valueOf(score));
            }
            editor.putString("lastScore", String.valueOf(score));
            editor.commit();

        } else if (opName.equals("Ten")) {

            int localbest = Integer.parseInt(preference.getString("bestScore"));
            if (score > localbest) {
                preference.setString("bestScore", String.valueOf(score));
            }
            preference.setString("lastScore", String.valueOf(score));

        }
    }

    /**
     * Back does not leave at once. It shows a non-cancelable pause dialog with resume, home,
     * replay and share choices.
     */
    @Override
    public void onBackPressed() {
        showInterstitial();
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.back_dialog, null);
        final LinearLayout llReplay = (LinearLayout) dialogView.findViewById(R.id.llReplay);
        LinearLayout llPlay = (LinearLayout) dialogView.findViewById(R.id.llPlay);
        LinearLayout llHome = (LinearLayout) dialogView.findViewById(R.id.llHome);
        LinearLayout llShare = (LinearLayout) dialogView.findViewById(R.id.llShare);
        LinearLayout tv_replay = (LinearLayout) dialogView.findViewById(R.id.tv_replay);
        final TextView tv_score = (TextView) dialogView.findViewById(R.id.tv_score);
        tv_score.setText(score + "");
        final Dialog dialog = new Dialog(activity);
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        dialog.getWindow().setLayout((width - 100), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.roundcorner_transparent);
        dialog.show();

        // Home saves the scores and finishes the activity.
        llHome.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.cancel();
                setBestScore();
                finish();
                showInterstitial();

            }
        });

        // setBestScore and then Replay store the same values twice, which leaves the same result
        // as a single save.
        llReplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setBestScore();
                dialog.cancel();
                Replay();

            }
        });
        // Shares a plain-text recommendation with this app's store page through the system
        // chooser.
        llShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.cancel();
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "\nLet me recommend you this application\n\n" + "https://play.google.com/store/apps/details?id=" + getPackageName());
                startActivity(Intent.createChooser(sharingIntent, "Share via"));
            }
        });

        // Resume only closes the dialog, and the game continues as it was.
        llPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.cancel();


            }
        });

    }


    /**
     * Walks the view tree recursively and restores scale and alpha to 1 on every leaf view. The
     * ViewGroups themselves are not changed.
     */
    private void reset(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            for (int i = 0; i < vg.getChildCount(); i++) {
                reset(vg.getChildAt(i));
            }

        } else {
            view.setScaleX(1);
            view.setScaleY(1);
            view.setAlpha(1);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.imgWordldCup:

                // A new explosion starts only when none is running, so repeated taps do not
                // restart an explosion that is still in progress.
                if (mExplosion == null || mExplosion.isDead()) {


                    final int[] l = new int[2];
                    view.getLocationOnScreen(l);
                    // Explosion origin in screen coordinates: a quarter of the width in from the
                    // left and half the height above the top. For example, a 80×80 image at (100,
                    // 400) gives (120, 360).
                    final int x = (int) (l[0] + view.getWidth() * 0.25);
                    final int y = (int) (l[1] - view.getHeight() * 0.5);
                    mExplosion = new Explosion(NUM_PARTICLES, x, y, this);
                    mHandler.removeCallbacks(mRunner);
                    // Starts the redraw loop that the overlay's onDraw keeps going.
                    mHandler.post(mRunner);
                    // Fades the image out over 300 ms. The overlay restores it once the explosion
                    // is dead.
                    view.animate().alpha(0).setDuration(300).start();
                }
                // The breakdown dialog opens on every tap, even while an explosion is still
                // running.
                scoreDialog();

                break;
        }
    }

    /**
     * Builds the points breakdown. Line points weight each counter by ten per line, and block
     * points are whatever score remains. For example, cutLine2=3 and cutLine4=1 give 60+40=100, so
     * a score of 350 shows 250 for blocks.
     */
    private void scoreDialog() {

        showInterstitial();
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.score, null);
        TextView tvCutline1 = (TextView) dialogView.findViewById(R.id.tvCutline1);
        TextView tvCutline2 = (TextView) dialogView.findViewById(R.id.tvCutline2);
        TextView tvCutline3 = (TextView) dialogView.findViewById(R.id.tvCutline3);
        TextView tvCutline4 = (TextView) dialogView.findViewById(R.id.tvCutline4);
        TextView tvCutline5 = (TextView) dialogView.findViewById(R.id.tvCutline5);
        tvCutline1.setText(cutLine1 + "");
        tvCutline2.setText(cutLine2 + "");
        tvCutline3.setText(cutLine3 + "");
        tvCutline4.setText(cutLine4 + "");
        tvCutline5.setText(cutLine5 + "");

        TextView tvlineScore1 = (TextView) dialogView.findViewById(R.id.tvlineScore1);
        TextView tvlineScore2 = (TextView) dialogView.findViewById(R.id.tvlineScore2);
        TextView tvlineScore3 = (TextView) dialogView.findViewById(R.id.tvlineScore3);
        TextView tvlineScore4 = (TextView) dialogView.findViewById(R.id.tvlineScore4);
        TextView tvlineScore5 = (TextView) dialogView.findViewById(R.id.tvlineScore5);
        tvlineScore1.setText((cutLine1 * 10) + "");
        tvlineScore2.setText((cutLine2 * 20) + "");
        tvlineScore3.setText((cutLine3 * 30) + "");
        tvlineScore4.setText((cutLine4 * 40) + "");
        tvlineScore5.setText((cutLine5 * 50) + "");

        int linePoints = ((cutLine1 * 10) + (cutLine2 * 20) + (cutLine3 * 30) + (cutLine4 * 40) + (cutLine5 * 50));
        int blockPoints = score - linePoints;
        TextView tvBolck = (TextView) dialogView.findViewById(R.id.tvBolck);
        tvBolck.setText(blockPoints + "");
        TextView tvBonus = (TextView) dialogView.findViewById(R.id.tvBonus);
        tvBonus.setText(bonusLine + "00");
        TextView tvTotalScore = (TextView) dialogView.findViewById(R.id.tvTotalScore);
        tvTotalScore.setText(score + "");


        final Dialog dialog = new Dialog(activity);
        // The only dialog here that can be cancelable, since it is just informational.
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        dialog.getWindow().setLayout((width - 100), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.roundcorner_transparent);
        dialog.show();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field-initialised player is released unconditionally; the game-over player is
        // released only if a game-over event created it.
        mediaPlayer.release();
        if (mediaPlayer1 != null) mediaPlayer1.release();
    }


    /**
     * Ad callbacks are required by the listener interfaces and are left empty, so ad errors and
     * dismissals have no effect on the game.
     */
    @Override
    public void onError(Ad ad, AdError error) {

    }

    @Override
    public void onAdLoaded(Ad ad) {
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }
    private void AdLoadBanner() {
        // 50-unit-high banner added to the bannerFB container, using the unit id held in
        // Dashboard.fb_Banner.
        AdView adView = new AdView(this, Dashboard.fb_Banner, AdSize.BANNER_HEIGHT_50);
        RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.bannerFB);
        adContainer.addView(adView);
        adView.loadAd();
    }

    private void loadAds() {
        FBinterstitialAd = new com.facebook.ads.InterstitialAd(this, Dashboard.fb_Interstitial);
        FBinterstitialAd.setAdListener(this);
        // Requests the interstitial with video caching. The listener is this activity, whose
        // callbacks do nothing.
        FBinterstitialAd.loadAd(EnumSet.of(CacheFlag.VIDEO));

    }

    private void showInterstitial() {
        // Shows the interstitial only if the ad has loaded. Otherwise the call is a no-op, so
        // callers never wait for an ad.
        if (FBinterstitialAd != null && FBinterstitialAd.isAdLoaded()) {
            FBinterstitialAd.show();
        }
    }

    /**
     * Does nothing when run. AdTimerTask posts it to the UI thread.
     */
    private class EmptyUiRunnable implements Runnable {
        @Override
        public void run() {
        }
    }

    // Periodically posts an empty task to the UI thread.
    class AdTimerTask extends TimerTask {

        @Override
        public void run() {
            // TimerTask runs on the timer's own background thread, so any UI work has to go
            // through runOnUiThread.
            runOnUiThread(new EmptyUiRunnable());
        }
    }
}
