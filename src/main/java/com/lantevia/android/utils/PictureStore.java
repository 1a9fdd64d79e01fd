/*
 * Holds one picture string in a static field, and each store replaces the previous one.
 */
package com.lantevia.android.utils;

public class PictureStore {

    private static String picture;

    public static void storePicture(String picture_from) {
        picture = picture_from;
    }

    public static String getPicture() {
        return picture;
    }
    
}
