// Replacement for the sprite-sheet library's callback, which no registry serves: what SpriteSheet calls.
package com.daasuu.library.callback;

/** Called by SpriteSheet when a sheet finishes. */
public interface AnimCallBack {
    void call();
}
