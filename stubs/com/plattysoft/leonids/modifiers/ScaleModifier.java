// Replacement for the outside particle library, which no registry serves: a particle's scale over time.
package com.plattysoft.leonids.modifiers;

import android.view.View;

/** Scales a particle from one value to another between startMillis and endMillis of its life. */
public class ScaleModifier {

    private final float from, to;
    private final long startMillis, endMillis;

    public ScaleModifier(float from, float to, long startMillis, long endMillis) {
        this.from = from;
        this.to = to;
        this.startMillis = startMillis;
        this.endMillis = endMillis;
    }

    public void apply(View particle, long millis) {
        float progress = Math.min(1f, Math.max(0f,
                (millis - startMillis) / (float) Math.max(1, endMillis - startMillis)));
        float scale = from + (to - from) * progress;
        particle.setScaleX(scale);
        particle.setScaleY(scale);
    }
}
