/*
 * Adds each bitmap as a new ImageView child with its own MultiTouchListener, so every sticker
 * keeps separate touch state and its own transform.
 */
package com.pelnoro.gardenphotoeditor.Views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pelnoro.gardenphotoeditor.multitouch.MultiTouchListener;

/**
 * Holds the stickers over the photo. Each one sits in the middle at first and is moved and zoomed
 * with MultiTouchListener.
 */
public class StickerView extends FrameLayout
{
    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addBitImage(Bitmap bitmap) {
        ImageView sticker = new ImageView(getContext());
        sticker.setImageBitmap(bitmap);
        sticker.setOnTouchListener(new MultiTouchListener());
        // WRAP_CONTENT keeps the view at the bitmap's size and CENTER places it in the middle.
        // Later drags only change its translation from that spot.
        addView(sticker, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
