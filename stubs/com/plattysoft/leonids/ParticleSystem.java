// Replacement for the outside particle library, which no registry serves: a one-shot burst.
package com.plattysoft.leonids;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.plattysoft.leonids.modifiers.ScaleModifier;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Copies of a drawable burst from the centre of an emitter view over the activity's window. Speeds
 * are in pixels per ms, the acceleration in pixels per ms squared at an angle in degrees, the
 * rotation speed in degrees per second. The copies are removed after timeToLive ms.
 */
public class ParticleSystem {

    private final Activity activity;
    private final int maxParticles;
    private final int drawableResId;
    private final long timeToLive;
    private final Random random = new Random();
    private final List<ScaleModifier> modifiers = new ArrayList<>();
    private float minSpeedX, maxSpeedX, minSpeedY, maxSpeedY;
    private float accelerationX, accelerationY;
    private int minRotation, maxRotation;
    private float rotationSpeed;
    private long fadeOut;

    public ParticleSystem(Activity activity, int maxParticles, int drawableResId, long timeToLive) {
        this.activity = activity;
        this.maxParticles = maxParticles;
        this.drawableResId = drawableResId;
        this.timeToLive = timeToLive;
    }

    /**
     * This stub takes the speeds as pixels per ms and uses them unchanged, unlike Leonids, which
     * treats them as dp per ms and scales them by the screen density first, so the same numbers
     * give slower particles here on any screen denser than the baseline.
     */
    public ParticleSystem setSpeedByComponentsRange(float minX, float maxX, float minY, float maxY) {
        minSpeedX = minX;
        maxSpeedX = maxX;
        minSpeedY = minY;
        maxSpeedY = maxY;
        return this;
    }

    public ParticleSystem setAcceleration(float acceleration, int angle) {
        accelerationX = (float) (acceleration * Math.cos(Math.toRadians(angle)));
        accelerationY = (float) (acceleration * Math.sin(Math.toRadians(angle)));
        return this;
    }

    public ParticleSystem setInitialRotationRange(int minAngle, int maxAngle) {
        minRotation = minAngle;
        maxRotation = maxAngle;
        return this;
    }

    public ParticleSystem setRotationSpeed(float rotationSpeed) {
        this.rotationSpeed = rotationSpeed;
        return this;
    }

    public ParticleSystem setFadeOut(long millis) {
        fadeOut = millis;
        return this;
    }

    public ParticleSystem addModifier(ScaleModifier modifier) {
        modifiers.add(modifier);
        return this;
    }

    public void oneShot(View emitter, int numParticles) {
        final ViewGroup window = (ViewGroup) activity.getWindow().getDecorView();
        int[] origin = new int[2];
        int[] at = new int[2];
        window.getLocationOnScreen(origin);
        emitter.getLocationOnScreen(at);
        final float startX = at[0] - origin[0] + emitter.getWidth() / 2f;
        final float startY = at[1] - origin[1] + emitter.getHeight() / 2f;

        final int count = Math.min(numParticles, maxParticles);
        final ImageView[] particles = new ImageView[count];
        final float[][] motion = new float[count][3];
        for (int i = 0; i < count; i++) {
            particles[i] = new ImageView(activity);
            particles[i].setImageResource(drawableResId);
            window.addView(particles[i], new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            motion[i][0] = minSpeedX + random.nextFloat() * (maxSpeedX - minSpeedX);
            motion[i][1] = minSpeedY + random.nextFloat() * (maxSpeedY - minSpeedY);
            motion[i][2] = minRotation + random.nextInt(maxRotation - minRotation + 1);
        }

        ValueAnimator life = ValueAnimator.ofFloat(0, timeToLive);
        life.setDuration(timeToLive);
        life.setInterpolator(new LinearInterpolator());
        life.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (float) animation.getAnimatedValue();
                float alpha = Math.min(1f, (timeToLive - t) / Math.max(1, fadeOut));
                for (int i = 0; i < count; i++) {
                    View particle = particles[i];
                    particle.setX(startX - particle.getWidth() / 2f
                            + motion[i][0] * t + accelerationX * t * t / 2);
                    particle.setY(startY - particle.getHeight() / 2f
                            + motion[i][1] * t + accelerationY * t * t / 2);
                    particle.setRotation(motion[i][2] + rotationSpeed * t / 1000);
                    particle.setAlpha(alpha);
                    for (ScaleModifier modifier : modifiers) {
                        modifier.apply(particle, (long) t);
                    }
                }
            }
        });
        life.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                for (View particle : particles) {
                    window.removeView(particle);
                }
            }
        });
        life.start();
    }
}
