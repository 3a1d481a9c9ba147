/*
 * Renders a string into a tightly sized bitmap and hands it to StickerView.addBitImage, so text
 * stickers get the same centring and touch handling as image stickers.
 */
package com.pelnoro.gardenphotoeditor.Views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;

/**
 * Shows text as a sticker: the text is drawn into a bitmap that is then moved and zoomed like any
 * other sticker.
 */
public class StickerTextView extends StickerView
{
    public StickerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Draws text in typeface (null: the default) and color, and adds it as a sticker.
     */
    public void textAsBitmap(String text, Typeface typeface, int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The size is 40 density-independent pixels, so on a density-2 screen the text is 80 px
        // tall.
        paint.setTextSize(40 * getResources().getDisplayMetrics().density);
        paint.setTypeface(typeface);
        paint.setColor(color);
        // ascent() is negative, so its negation is the distance from the bitmap's top to the
        // baseline, and tall glyphs are not cut off.
        float baseline = -paint.ascent();
        // At least 1, because createBitmap rejects a zero width, which empty text would produce.
        int width = Math.max(1, (int) Math.ceil(paint.measureText(text)));
        int height = (int) Math.ceil(baseline + paint.descent());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawText(text, 0, baseline, paint);
        addBitImage(bitmap);
    }
}
