/*
 * Holds only a public TAG string and has no behavior.
 */
package com.calsatra.bis.manager;

public class LevelManager {
    public static String TAG = "LevelManager";
}
