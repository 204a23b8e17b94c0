// Replacement for the outside fly-to animation library, which no registry serves.
package com.circleanimation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Flies a round copy of the target view over the activity's window, from where the target stands
 * to the destination view, shrinking it on the way, then removes the copy.
 */
public class CircleAnimationUtil {

    private static final int DURATION = 800;
    private Activity activity;
    private View targetView;
    private View destView;
    private int borderColor;

    public CircleAnimationUtil attachActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public CircleAnimationUtil setTargetView(View targetView) {
        this.targetView = targetView;
        return this;
    }

    public CircleAnimationUtil setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        return this;
    }

    public CircleAnimationUtil setDestView(View destView) {
        this.destView = destView;
        return this;
    }

    public void startAnimation() {
        int size = Math.max(1, Math.min(targetView.getWidth(), targetView.getHeight()));
        // The copy is taken now, since the caller changes the target's text right after.
        Bitmap content = Bitmap.createBitmap(Math.max(1, targetView.getWidth()),
                Math.max(1, targetView.getHeight()), Bitmap.Config.ARGB_8888);
        targetView.draw(new Canvas(content));

        Bitmap round = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(round);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(content, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(2);
        border.setColor(borderColor);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f - 1, border);

        final ViewGroup window = (ViewGroup) activity.getWindow().getDecorView();
        final ImageView copy = new ImageView(activity);
        copy.setImageBitmap(round);
        window.addView(copy, new ViewGroup.LayoutParams(size, size));

        int[] origin = new int[2];
        int[] from = new int[2];
        int[] to = new int[2];
        window.getLocationOnScreen(origin);
        targetView.getLocationOnScreen(from);
        destView.getLocationOnScreen(to);
        copy.setX(from[0] - origin[0]);
        copy.setY(from[1] - origin[1]);
        copy.animate()
                .x(to[0] - origin[0] + (destView.getWidth() - size) / 2f)
                .y(to[1] - origin[1] + (destView.getHeight() - size) / 2f)
                .scaleX(0.5f).scaleY(0.5f)
                .setDuration(DURATION)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        window.removeView(copy);
                    }
                })
                .start();
    }
}
