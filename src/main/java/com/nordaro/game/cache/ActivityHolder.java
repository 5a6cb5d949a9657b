/*
 * Keeps one static game activity for the cache classes to reach.
 */
package com.nordaro.game.cache;

import com.nordaro.game.GameActivity;

public class ActivityHolder {
    public static GameActivity activity;
}
