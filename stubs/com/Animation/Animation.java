// Replacement for the outside animation library, which no registry serves: the base type that listeners receive.
package com.Animation;

/** An animation of one view that tells its AnimationListener when it ends. */
public abstract class Animation {
}
