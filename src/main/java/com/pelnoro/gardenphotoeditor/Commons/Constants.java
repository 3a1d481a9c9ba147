/*
 * Loads every image or font in one assets subfolder on each call, with no caching, so repeated
 * calls return new objects in the order AssetManager lists the names. Tests compare results by
 * pixels with sameAs, not by identity. imgBitmap is the only mutable shared state: CropActivity
 * writes it on save, and the editor shows it when the crop result comes back.
 */
package com.pelnoro.gardenphotoeditor.Commons;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Shared state and the loaders of the editor's art. Frames, stickers and glares are the images of
 * the assets folders frames/, stickers/ and glares/; fonts are the files of assets/fonts/.
 */
public class Constants
{
    // The photo being edited, handed between the crop screen and the editor.
    public static Bitmap imgBitmap;

    public static ArrayList<Bitmap> getFrames(Context context) {
        return getBitmaps(context, "frames");
    }

    public static ArrayList<Bitmap> getStickers(Context context) {
        return getBitmaps(context, "stickers");
    }

    public static ArrayList<Bitmap> getGlares(Context context) {
        return getBitmaps(context, "glares");
    }

    public static ArrayList<Typeface> getFonts(Context context) {
        ArrayList<Typeface> fonts = new ArrayList<>();
        for (String name : list(context, "fonts")) {
            // Order follows list(), so index n here is the font for the nth name returned. The
            // text tool's test relies on this when it picks font row 2.
            fonts.add(Typeface.createFromAsset(context.getAssets(), "fonts/" + name));
        }
        return fonts;
    }

    public static int getDeviceWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * An asset that fails to open is skipped, so later bitmaps move up one index. One that opens
     * but can't be decoded is still added, as the null that decodeStream returns.
     */
    private static ArrayList<Bitmap> getBitmaps(Context context, String folder) {
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        AssetManager assets = context.getAssets();
        for (String name : list(context, folder)) {
            // try-with-resources closes each stream, even when decoding fails.
            try (InputStream in = assets.open(folder + "/" + name)) {
                bitmaps.add(BitmapFactory.decodeStream(in));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmaps;
    }

    private static String[] list(Context context, String folder) {
        try {
            // A missing or unreadable folder becomes an empty array, so the getters return an
            // empty list instead of throwing.
            return context.getAssets().list(folder);
        } catch (IOException e) {
            e.printStackTrace();
            return new String[0];
        }
    }
}
