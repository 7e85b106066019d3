/*
 * Holds one shared instance and defines no behaviour of its own.
 */
package com.eltavia.fancycit;

public class CITSpriteLoader {
    public static final CITSpriteLoader INSTANCE = new CITSpriteLoader();
}
