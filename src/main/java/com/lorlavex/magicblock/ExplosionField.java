package com.lorlavex.magicblock;

/**
 * Declared as a field type by GameActivity1010, which calls nothing on it.
 */
public class ExplosionField {
}
