// Replacement for the outside explosion effect, which no registry serves.
package com.explose;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * A burst of particles from one point. Each update moves and fades every particle and draws it;
 * the explosion is dead once all of them have faded out.
 */
public class Explosion {

    private static final int[] COLORS = {Color.YELLOW, Color.RED, Color.MAGENTA, Color.CYAN};
    private final float[] x, y, speedX, speedY;
    private final int[] alpha, colors;
    private final float radius;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Explosion(int particles, int x, int y, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        Random random = new Random();
        radius = 3 * density;
        this.x = new float[particles];
        this.y = new float[particles];
        speedX = new float[particles];
        speedY = new float[particles];
        alpha = new int[particles];
        colors = new int[particles];
        for (int i = 0; i < particles; i++) {
            this.x[i] = x;
            this.y[i] = y;
            double angle = random.nextDouble() * 2 * Math.PI;
            float speed = (2 + random.nextFloat() * 6) * density;
            speedX[i] = (float) Math.cos(angle) * speed;
            speedY[i] = (float) Math.sin(angle) * speed;
            alpha[i] = 255;
            colors[i] = COLORS[random.nextInt(COLORS.length)];
        }
    }

    public void update(Canvas canvas) {
        for (int i = 0; i < alpha.length; i++) {
            if (alpha[i] <= 0) {
                continue;
            }
            x[i] += speedX[i];
            y[i] += speedY[i];
            alpha[i] = Math.max(0, alpha[i] - 15);
            paint.setColor(colors[i]);
            paint.setAlpha(alpha[i]);
            canvas.drawCircle(x[i], y[i], radius, paint);
        }
    }

    public boolean isDead() {
        for (int value : alpha) {
            if (value > 0) {
                return false;
            }
        }
        return true;
    }
}
