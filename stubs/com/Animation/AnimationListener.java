// Replacement for the outside animation library, which no registry serves: its end listener.
package com.Animation;

public interface AnimationListener {
    void onAnimationEnd(Animation animation);
}
