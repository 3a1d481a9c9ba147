/*
 * Reads an image file twice: first only its dimensions, then its pixels at the chosen sampling
 * factor.
 */
package com.pelnoro.gardenphotoeditor.imagecrop.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapLoadUtils
{
    private static final int MAX_SIDE = 1024;

    /**
     * Decodes the file at path with a power-of-two sample size, so that its longer side fits
     * MAX_SIDE. Returns null when the file can't be decoded.
     */
    public static Bitmap getImageCompress(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int side = Math.max(options.outWidth, options.outHeight);
        options.inSampleSize = 1;
        // Doubles the factor until the longer side divided by it is at most 1024. A 4000 px side
        // tries 1, 2 and 4, and stops at 4, giving 1000 px.
        while (side / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
