/*
 * Runs one photo-editing screen: a photo, a frame image, sticker, glare and text layers, colour
 * filters and a native banner ad in its own container. onCreate binds the views, wires the tool
 * buttons and seek bars, and loads the frame, sticker, glare and font lists from Constants into
 * horizontal adapters whose taps change the frame, add stickers or set the text font. A new photo
 * arrives in one of two ways. A gallery pick is compressed by LoadImageTask and then sent to
 * CropActivity, whose OK result reloads Constants.imgBitmap. The shuffle button instead loads a
 * random large media-store image straight into the photo view. Saving snapshots squareFrameLayout
 * on the UI thread, trims transparent margins, writes a JPEG in the background and opens
 * ShareActivity with its path, with the dialog, file_path and _uri fields shared between these
 * tasks and the result handler.
 */
package com.pelnoro.gardenphotoeditor;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.ak.android.widget.colorpickerseekbar.ColorPickerSeekBar;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdViewAttributes;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.pelnoro.gardenphotoeditor.Commons.Constants;
import com.pelnoro.gardenphotoeditor.Views.SquareFrameLayout;
import com.pelnoro.gardenphotoeditor.Views.StickerTextView;
import com.pelnoro.gardenphotoeditor.Views.StickerView;
import com.pelnoro.gardenphotoeditor.adapter.FontsAdapter;
import com.pelnoro.gardenphotoeditor.adapter.FrameAdapter;
import com.pelnoro.gardenphotoeditor.adapter.GlareAdapter;
import com.pelnoro.gardenphotoeditor.adapter.StickersAdapter;
import com.pelnoro.gardenphotoeditor.imagecrop.util.BitmapLoadUtils;
import com.pelnoro.gardenphotoeditor.multitouch.MultiTouchListener;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

public class EditingActivity extends AppCompatActivity
{
    /**
     * imgPhoto receives every loaded, shuffled or cropped photo and the photo colour filters;
     * imgFrame receives the selected frame bitmap and its own tint.
     */
    ImageView imgPhoto, imgFrame;
    ImageView imgOK;
    EditText edtText;
    /**
     * Each tool button (linFrame, linGlare, linSticker and so on) hides every panel through
     * setViewGONE and then shows its own panel (linFrames, linGlares, linStickers, linColFrame and
     * so on).
     */
    LinearLayout linGlare, linFrame, linFrames, linColFrame, linStickers, linGlares;
    LinearLayout linGalery, linShuffle, linSticker, linPhotoFill, linFrameFill, linContra, linContrast;
    LinearLayout linAddText, linText;

    AppCompatSeekBar seekPhoto, seekFrame, seekContrast;
    RecyclerView recFrames, recStickers, recGlare, recFont;
    LinearLayout linColPhoto;
    SquareFrameLayout squareFrameLayout;
    StickerView stickerView;
    StickerTextView textStickerView;
    ColorPickerSeekBar seekColor;

    /**
     * Kept so loadImage can cancel a pick that is still being processed before it starts a new
     * one.
     */
    private LoadImageTask mLoadImageTask;
    /**
     * Holds the trimmed snapshot taken in DoneImage.onPreExecute, which its doInBackground writes
     * to disk.
     */
    private Bitmap mainBitmap;
    /**
     * file_path holds the picked image's path, which is replaced by the compressed copy's path
     * before cropping. _uri holds the saved JPEG's path, or null when writing failed.
     */
    private String _uri, file_path;

    /**
     * Filled by setArray from Constants. Adapter positions index straight into these lists.
     */
    ArrayList<Bitmap> bmpFrames, bmpStickers, bmpGlare;
    ArrayList<Typeface> typeFonts;
    FrameAdapter frameAdapter;
    StickersAdapter stickersAdapter;
    GlareAdapter glareAdapter;
    FontsAdapter fontsAdapter;
    private InputMethodManager imm;
    /**
     * Font for the text sticker. It stays null until a font is tapped in recFont.
     */
    Typeface typeface;
    /**
     * Shared by LoadImageTask and DoneImage. Each setDialog call builds a new dialog and replaces
     * this field, and each onPostExecute dismisses whatever the field holds at that moment.
     */
    Dialog dialog;


    /**
     * Colour passed to the text sticker. It mirrors edtText's current text colour and starts as
     * white, matching setIDs.
     */
    int color = Color.WHITE;
    String text;
    /**
     * Identity 4x5 colour matrix. setBlackAndWhite writes its red, green and blue offsets (indices
     * 4, 9 and 14) in place, so a value stays set from one call to the next.
     */
    public float[] mainMatrix = new float[]{
            1.0f, 0.0f, 0.0f, 0.0f, 0.0f,
            0.0f, 1.0f, 0.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 1.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 0.0f, 1.0f, 0.0f};
    ColorMatrix cm = new ColorMatrix();
    //===============================Facebook===================================================
    @Nullable
    private NativeBannerAd mNativeBannerAd;
    private LinearLayout mNativeAdContainer;
    /**
     * Banner height type used when the loaded ad is rendered in reloadAdContainer.
     */
    private NativeBannerAdView.Type mViewType = NativeBannerAdView.Type.HEIGHT_50;
    private int mRowBackgroundColor;
    private int mTitleColor;
    private int mLinkColor;
    private int mContentColor;

      /**
       * Reused for every render. reloadAdContainer copies the colour fields into it just before
       * rendering.
       */
      private final NativeAdViewAttributes mAdViewAttributes = new NativeAdViewAttributes();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editing_activity);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        createAndLoadNativeAd();
        // setIDs must run before setClickers, setArray and setAdapters, which all use the views it
        // looks up. setArray must run before setAdapters, which hands its lists to the adapters.
        setIDs();
        setClickers();
        setArray();
        // Shows whatever bitmap Constants.imgBitmap holds when the screen opens.
        imgPhoto.setImageBitmap(Constants.imgBitmap);
        imgPhoto.setOnTouchListener(new MultiTouchListener());
        setAdapters();
    }

    /**
     * Sets the ad colours, registers a listener that renders the ad once it has loaded, then
     * starts the request. It looks up its own container because it runs before setIDs.
     */
    protected void createAndLoadNativeAd() {
        mNativeAdContainer = findViewById(R.id.native_ad_container);
        mRowBackgroundColor = Color.DKGRAY;
        mTitleColor = Color.WHITE;
        mLinkColor = Color.GREEN;
        mContentColor = Color.WHITE;

        mNativeBannerAd = new NativeBannerAd(this, getString(R.string.fb_native_banner));
        mNativeBannerAd.setAdListener(new NativeAdListener()
        {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignore callbacks for an ad other than the current one
                if (mNativeBannerAd == null || mNativeBannerAd != ad) {
                    return;
                }
                // Inflate Native Banner Ad into Container
                reloadAdContainer();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        // Request an ad
        mNativeBannerAd.loadAd();
    }

    private void reloadAdContainer()
    {
        // Nothing is drawn until the current ad has finished loading.
        if (mNativeBannerAd == null || !mNativeBannerAd.isAdLoaded()) {
            return;
        }

        // Add the Ad view into the ad container.
        mNativeAdContainer.removeAllViews();


        mAdViewAttributes.setBackgroundColor(mRowBackgroundColor);
        mAdViewAttributes.setTitleTextColor(mTitleColor);
        mAdViewAttributes.setDescriptionTextColor(mContentColor);
        mAdViewAttributes.setButtonBorderColor(mLinkColor);
        mAdViewAttributes.setButtonTextColor(mLinkColor);

        // Renders a fresh ad view from the current attributes. The container was cleared just
        // before, so a second load does not stack another view.
        View adView = NativeBannerAdView.render(this, mNativeBannerAd, mViewType, mAdViewAttributes);
        mNativeAdContainer.addView(adView, 0);
        mNativeAdContainer.setBackgroundColor(Color.TRANSPARENT);


    }
    /**
     * Loads the four lists from Constants and shows the first frame by default, so the frame list
     * must hold at least one bitmap.
     */
    private void setArray()
    {
        bmpFrames = new ArrayList<>();
        bmpStickers = new ArrayList<>();
        bmpGlare = new ArrayList<>();
        typeFonts = new ArrayList<>();

        bmpFrames = Constants.getFrames(this);
        bmpStickers = Constants.getStickers(this);
        bmpGlare = Constants.getGlares(this);
        typeFonts = Constants.getFonts(this);
        imgFrame.setImageBitmap(bmpFrames.get(0));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        // Up navigation closes the screen. The save item starts DoneImage, which snapshots, writes
        // the file and then opens the share screen.
        if (id == android.R.id.home)
        {
            finish();
            return true;
        }
        if (id == R.id.menu_save)
        {
            new DoneImage().execute();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Crops the square layout's snapshot to the smallest box holding every pixel whose ARGB value
     * is not 0. l and t are the first such column and row; r and b are distances from the right
     * and bottom edges, so a content pixel in column 89 of a 100-wide bitmap leaves 10 columns to
     * its right, r = 10.
     */
    private Bitmap getMainFrameBitmap() {
        // With the drawing cache on, getDrawingCache returns a bitmap of the layout as drawn. The
        // cache is switched off again once the bitmap has been created from it.
        squareFrameLayout.setDrawingCacheEnabled(true);
        Bitmap viewBitmap = Bitmap.createBitmap(squareFrameLayout.getDrawingCache());
        // Bitmap.setConfig exists only from API 19, so older devices keep the cache's own config.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            viewBitmap.setConfig(Bitmap.Config.ARGB_8888);
        squareFrameLayout.setDrawingCacheEnabled(false);
        int height = viewBitmap.getHeight(), width = viewBitmap.getWidth();
        int pixel;
        // Each bound starts at the full size, so any non-zero pixel lowers it. For a 100x100
        // bitmap with content only in columns 10 to 89 and rows 5 to 94, the loop ends with l=10,
        // r=10, t=5 and b=5.
        int l = width, r = width, t = height, b = height;
        for (int i = 0; i < width; i++) {
            for (int k = 0; k < height; k++) {
                pixel = viewBitmap.getPixel(i, k);
                if (pixel != 0) {
                    if (i < l)
                        l = i;

                    if ((width - i - 1) < r)
                        r = (width - i - 1);

                    if (k < t)
                        t = k;

                    if ((height - k - 1) < b)
                        b = (height - k - 1);
                }
            }
        }

        Log.d("Trimed bitmap", "left:" + l + " right:" + r + " top:" + t + " bottom:" + b);
        // With the example above, the crop starts at (10, 5) and is 80 wide (100-10-10) and 90
        // tall (100-5-5).
        return Bitmap.createBitmap(viewBitmap, l, t, (width - l - r), (height - t - b));
    }

    /**
     * Gives each list a horizontal RecyclerView. Taps come back as positions into the same list
     * the adapter was built with.
     */
    private void setAdapters() {
        recFrames.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        frameAdapter = new FrameAdapter(bmpFrames, this, new FrameAdapter.FrameInterface() {
            @Override
            public void FrameClick(int position) {
                // Replaces only the bitmap. Any tint set through seekFrame stays on imgFrame,
                // because an ImageView keeps its colour filter when its image changes.
                imgFrame.setImageBitmap(bmpFrames.get(position));
            }
        });
        recFrames.setAdapter(frameAdapter);

        recStickers.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        stickersAdapter = new StickersAdapter(bmpStickers, this, new StickersAdapter.StickersInterface() {
            @Override
            public void FrameClick(int position) {
                // Each tap adds another sticker to stickerView. Glares below are added to the same
                // view.
                stickerView.addBitImage(bmpStickers.get(position));
            }
        });
        recStickers.setAdapter(stickersAdapter);

        recGlare.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        glareAdapter = new GlareAdapter(bmpGlare, this, new GlareAdapter.GlareInterface() {
            @Override
            public void FrameClick(int position) {
                stickerView.addBitImage(bmpGlare.get(position));
            }
        });
        recGlare.setAdapter(glareAdapter);

        recFont.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        fontsAdapter = new FontsAdapter(typeFonts, this, new FontsAdapter.FontInterface() {
            @Override
            public void FrameClick(int position) {
                // Previews the font in the entry field and keeps it for the text sticker built
                // when imgOK is tapped.
                edtText.setTypeface(typeFonts.get(position));
                typeface = typeFonts.get(position);
            }
        });
        recFont.setAdapter(fontsAdapter);
    }

    /**
     * Shows a title-less, non-cancellable dialog from R.layout.ad_dialog and stores it in dialog,
     * so the running task's onPostExecute can dismiss it.
     */
    private void setDialog() {
        dialog = new Dialog(this, R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.ad_dialog);
        dialog.show();
    }

    /**
     * Wires the tool buttons, the text confirm button, the three seek bars and the text colour
     * bar. Every tool button first calls setViewGONE, so only its own panel stays open.
     */
    private void setClickers()
    {
        edtText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        linGalery.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                setViewGONE();
                // The picked result comes back to onActivityResult with request code 10.
                pickFromGallery();
            }
        });
        linShuffle.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                setViewGONE();
                // A null uri means the query failed or found no image over the size limit, and
                // nothing is loaded.
                Uri uri = pickRandomImage();
                if (null != uri)
                {
                    loadAsync(uri);
                }
            }
        });
        linFrame.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                setViewGONE();
                linFrames.setVisibility(View.VISIBLE);
            }
        });
        linSticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setViewGONE();
                linStickers.setVisibility(View.VISIBLE);
            }
        });
        linGlare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setViewGONE();
                linGlares.setVisibility(View.VISIBLE);
            }
        });
        linPhotoFill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setViewGONE();
                linColPhoto.setVisibility(View.VISIBLE);
            }
        });
        linFrameFill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setViewGONE();
                linColFrame.setVisibility(View.VISIBLE);
            }
        });
        linContra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                setViewGONE();
                linContrast.setVisibility(View.VISIBLE);
            }
        });

        linAddText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setViewGONE();
                linText.setVisibility(View.VISIBLE);
            }
        });
        imgOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text sticker is built from the field's text, the last tapped font (null if
                // none was tapped) and the colour last set through seekColor.
                text = edtText.getText().toString();
                textStickerView.textAsBitmap(text, typeface, color);
                hideInput();
                setViewGONE();
            }
        });
        seekPhoto.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b)
            {
                Random rand = new Random();
                // Only zero versus non-zero matters here. Zero removes the tint. Any other
                // position draws a new random colour with each channel in 0..254, so dragging
                // retints the photo with a different colour at every step. MULTIPLY darkens each
                // pixel by that colour.
                if(i==0)
                {
                    imgPhoto.clearColorFilter();
                }
                else
                {
                    imgPhoto.setColorFilter(new PorterDuffColorFilter(
                            Color.rgb(rand.nextInt(255),rand.nextInt(255),rand.nextInt(255)),
                            PorterDuff.Mode.MULTIPLY));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekFrame.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                Random rand = new Random();
                // Same rule as seekPhoto, applied to the frame image instead of the photo.
                if(i==0)
                {
                    imgFrame.clearColorFilter();
                }
                else
                {
                    imgFrame.setColorFilter(new PorterDuffColorFilter(
                            Color.rgb(rand.nextInt(255),rand.nextInt(255),rand.nextInt(255)),
                            PorterDuff.Mode.MULTIPLY));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekContrast.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // The derived value is used as a saturation. With a max of 100, progress 100 gives
                // (100-50)/10 = 5 and then 5/100 = 0.05. Progress 50 gives 0, which is full
                // grayscale, and lower positions give negative values.
                float contrast = (progress-(seekBar.getMax()/2))/10.0f;
                float percentValue = contrast/100;

                ColorMatrix cm = new ColorMatrix();
                cm.setSaturation(percentValue);
                ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
                // An ImageView holds one colour filter, so this replaces any seekPhoto tint, and a
                // later tint replaces this filter.
                imgPhoto.setColorFilter(f);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekColor.setProgress(50);
        seekColor.setOnColorSeekbarChangeListener(new ColorPickerSeekBar.OnColorSeekBarChangeListener() {
            @Override
            public void onColorChanged(SeekBar seekBar, int i, boolean b)
            {
                // b is true only for user drags. Programmatic changes, such as setProgress(50)
                // above, reset the field to white, and color takes the colour the field shows, so
                // the text sticker gets that colour too.
                if(b)
                    edtText.setTextColor(i);
                else
                    edtText.setTextColor(Color.WHITE);

                color = edtText.getCurrentTextColor();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {

            }
        });
    }

    /**
     * Returns early when there is no application context, no focused view or no active input
     * method, because hiding needs the focused view's window token.
     */
    public void hideInput() {
        if(getApplicationContext() == null){
            return;
        }
        if(getCurrentFocus() == null){
            return;
        }
        if(!isInputMethodShow()){
            return;
        }
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * InputMethodManager.isActive() reports whether any view is active in the input method, which
     * is not quite the same as the keyboard being on screen.
     */
    public boolean isInputMethodShow() {
        return imm.isActive();
    }

    /**
     * Centred on 100. At 100 or above it draws a white layer over the image with alpha
     * 255*(value-100)/100, so 150 gives 127. Below 100 it draws a black layer only where the image
     * has pixels, with alpha 255*(100-value)/100, so 40 gives 153.
     */
    public static PorterDuffColorFilter setBrightness(int value) {

        if (value >= 100) {
            value -= 100;
            int lightness = (255 * value) / 100;
            return new PorterDuffColorFilter(
                    Color.argb(lightness, 255, 255, 255),
                    PorterDuff.Mode.SRC_OVER);
        } else {
            value = 100 - value;
            int darkness = (255 * value) / 100;
            return new PorterDuffColorFilter(
                    Color.argb(darkness, 0, 0, 0),
                    PorterDuff.Mode.SRC_ATOP);
        }
    }
    /**
     * Scales each colour channel by value+1 and shifts it so mid-gray stays fixed, leaving alpha
     * alone. For example, value 1 gives scale 2 and translate (-1+0.5)*255 = -127.5, and
     * 127.5*2-127.5 = 127.5. Value 0 gives the identity.
     */
    private static void setContrast(ColorMatrix cm, float value) {
        float scale = value + 1.f;
        float translate = (-.5f * scale + .5f) * 255.f;
        cm.set(new float[]
                {scale, 0, 0, 0, translate,
                        0, scale, 0, 0, translate,
                        0, 0, scale, 0, translate,
                        0, 0, 0, 1, 0});
    }
    /**
     * Sets the red, green and blue offsets of the shared mainMatrix to whites-255 and applies it.
     * whites 255 leaves the image unchanged, while whites 0 subtracts 255 from each channel and
     * turns the image black.
     */
    private void setBlackAndWhite(ImageView iv, int whites) {
        mainMatrix[4] = mainMatrix[9] = mainMatrix[14] = -255 + whites;
        iv.setColorFilter(new ColorMatrixColorFilter(mainMatrix));
    }
    /**
     * Decodes off the UI thread through DownloadAsync, which puts the result straight into
     * imgPhoto without cropping.
     */
    private void loadAsync(Uri uri)
    {
        new DownloadAsync().execute(uri);
    }

    private Uri pickRandomImage()
    {
        // Only images larger than 90000 bytes are considered. The DATA column holds a file path,
        // which is parsed into the returned Uri and later read back as a File path by
        // DownloadAsync.
        final String[] projection = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.ImageColumns.DATA};
        final String selection = MediaStore.Images.ImageColumns.SIZE + ">?";
        final String[] selectionArgs = new String[]{"90000"};
        final String sortOrder = null; // the sort order for the returned rows
        Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, selection, selectionArgs, sortOrder);
        if (null != c) {
            int count = c.getCount();
            // Math.random() is below 1, so the position is 0..count-1; with 5 rows it is at most
            // 4. The cursor is closed on both the found and not-found paths.
            if (count > 0 && c.moveToPosition((int) (Math.random() * count))) {
                Uri uri = Uri.parse(c.getString(c.getColumnIndex(MediaStore.Images.Media.DATA)));
                c.close();
                return uri;
            }
            c.close();
        }
        return null;
    }

    private void pickFromGallery() {
        //Create an Intent with action as ACTION_PICK
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Launching the Intent
        startActivityForResult(Intent.createChooser(intent, "Choose a Picture"), 10);
    }

    /**
     * onActivityResult answers request code 100 by showing Constants.imgBitmap again. file_path
     * must already point at the compressed copy.
     */
    private void startCrop() {

        Intent intent = new Intent(this, CropActivity.class);
        intent.putExtra("path", file_path);
        startActivityForResult(intent, 100);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not OK are ignored for both request codes.
        if (resultCode == RESULT_OK) {
            switch (requestCode)
            {
                case 100:
                    imgPhoto.setImageBitmap(Constants.imgBitmap);
                    break;
                case 10:
                    // The picked content URI is resolved to a file path through its DATA column.
                    // That path becomes file_path before loading starts.
                    Uri selectedImage = data.getData();
                    String[] filePath = {MediaStore.Images.Media.DATA};
                    Cursor c = getContentResolver().query(selectedImage, filePath, null, null, null);
                    c.moveToFirst();
                    int columnIndex = c.getColumnIndex(filePath[0]);
                    String picturePath = c.getString(columnIndex);
                    c.close();
                    file_path = picturePath;
                    loadImage(file_path);
                    break;
            }
        }
    }

    /**
     * 图片加载AsyncTask
     */
    private final class LoadImageTask extends AsyncTask<String, Void, Bitmap>
    {

        /**
         * Shows the shared dialog while compression runs.
         */
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            setDialog();

        }

        @Override
        protected Bitmap doInBackground(String... params)
        {
            // Compresses the file at file_path (not the params) into a new file and replaces
            // file_path with that copy's path, so the crop screen receives it. The decoded bitmap
            // is returned only to signal success, and an IOException returns null.
            File compressedImage = null;
            try {
                compressedImage = new Compressor(EditingActivity.this)
                        .compressToFile(new File(file_path));
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }

            file_path = compressedImage.getAbsolutePath();
            return BitmapLoadUtils.getImageCompress(compressedImage.getAbsolutePath());
        }

        @Override
        protected void onPostExecute(Bitmap result)
        {
            if(dialog.getWindow()!= null)
                dialog.dismiss();
            // A null result means the picked file could not be compressed or loaded.
            if (null == result) {
                Toast.makeText(EditingActivity.this, "Failed to load image " + file_path,
                        Toast.LENGTH_SHORT).show();
                return;
            }
            // The decoded bitmap is not shown here. The cropped photo reaches imgPhoto through
            // request code 100.
            startCrop();
        }

    }

    /**
     * 传入图片显示路径，加载显示图片
     *
     * @param path
     */
    public void loadImage(String path) {
        // A task still running is cancelled before the new one starts. doInBackground ignores the
        // path argument, so file_path must be set before this call.
        if (null != mLoadImageTask) {
            mLoadImageTask.cancel(true);
        }
        mLoadImageTask = new LoadImageTask();
        mLoadImageTask.execute(path);
    }

    /**
     * Looks up every view this screen uses and sets the text field to white, matching the starting
     * value of color.
     */
    private void setIDs()
    {
        squareFrameLayout = findViewById(R.id.fraSquare);
        imgFrame = findViewById(R.id.imgFrame);
        imgPhoto = findViewById(R.id.imgPhoto);
        imgOK = findViewById(R.id.imgOK);
        linFrame = findViewById(R.id.linFrame);
        linGalery = findViewById(R.id.linGallery);
        linShuffle = findViewById(R.id.linShuffle);
        linSticker = findViewById(R.id.linSticker);
        linGlare = findViewById(R.id.linGlare);
        linPhotoFill = findViewById(R.id.linColorPhoto);
        linFrameFill = findViewById(R.id.linColorFrame);
        linContra = findViewById(R.id.linContra);

        linFrames = findViewById(R.id.linFrames);
        recFrames = findViewById(R.id.recFrames);

        linText = findViewById(R.id.linText);
        linAddText = findViewById(R.id.linAddText);
        textStickerView = findViewById(R.id.textStickerView);

        linStickers = findViewById(R.id.linStickers);
        recStickers = findViewById(R.id.recStickers);

        linGlares = findViewById(R.id.linGlares);
        recGlare = findViewById(R.id.recGlare);

        stickerView = findViewById(R.id.stickerView);
        seekFrame = findViewById(R.id.seekFrame);
        seekPhoto = findViewById(R.id.seekPhoto);
        seekContrast = findViewById(R.id.seekContrast);

        linColFrame = findViewById(R.id.linColFrame);
        linColPhoto = findViewById(R.id.linColPhoto);
        linContrast = findViewById(R.id.linContrast);
        edtText = findViewById(R.id.edtText);
        edtText.setTextColor(Color.WHITE);
        seekColor = findViewById(R.id.imgColor);
        recFont = findViewById(R.id.recFont);
    }

    /**
     * Hides all seven panels. Tool buttons call this before showing their own panel, and imgOK
     * calls it to close the text panel.
     */
    public void setViewGONE()
    {
        linFrames.setVisibility(View.GONE);
        linStickers.setVisibility(View.GONE);
        linGlares.setVisibility(View.GONE);
        linColPhoto.setVisibility(View.GONE);
        linColFrame.setVisibility(View.GONE);
        linContrast.setVisibility(View.GONE);
        linText.setVisibility(View.GONE);
    }

    /**
     * Loads the shuffled image. It shows a cancellable progress dialog, compresses the file named
     * by the Uri's string form into a bitmap in the background, and then shows that bitmap or a
     * failure toast.
     */
    class DownloadAsync extends AsyncTask<Uri, Void, Bitmap> implements DialogInterface.OnCancelListener {
        private Uri mUri;
        ProgressDialog mProgress;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgress = new ProgressDialog(EditingActivity.this);
            mProgress.setIndeterminate(true);
            // Cancelling the dialog calls onCancel below, which cancels the task. AsyncTask then
            // runs onCancelled instead of onPostExecute, so the photo is left unchanged.
            mProgress.setCancelable(true);
            mProgress.setMessage("Loading image...");
            mProgress.setOnCancelListener(this);
            mProgress.show();
        }

        @Override
        protected Bitmap doInBackground(Uri... uris) {
            mUri = uris[0];
            Bitmap bitmap = null;
            try {
                bitmap = new Compressor(EditingActivity.this)
                        .compressToBitmap(new File(mUri.toString()));
            } catch (IOException e) {
                // On IOException the bitmap stays null, and onPostExecute shows the toast.
                e.printStackTrace();
            }
            return bitmap;
        }


        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            if(mProgress.getWindow()!= null)
                mProgress.dismiss();
            if (null != result) {
                imgPhoto.setImageBitmap(result);
            } else {
                Toast.makeText(EditingActivity.this, "Failed to load image " + mUri,
                        Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            cancel(true);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Saves the edited image in three steps. onPreExecute takes the snapshot, doInBackground
     * writes it as a JPEG, and onPostExecute opens ShareActivity with the file path or shows a
     * toast.
     */
    public class DoneImage extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The snapshot reads the views, so it is taken here on the UI thread.
            mainBitmap = getMainFrameBitmap();
            setDialog();
        }

        @Override
        protected Void doInBackground(Void... voids)
        {
            File extStorageDirectory = Environment.getExternalStorageDirectory();
            OutputStream outStream = null;
            // The output folder sits under the external storage root and is named after the app.
            // mkdirs does nothing if the folder already exists.
            File folder = new File(extStorageDirectory.getAbsolutePath() + "/" + getString(R.string.app_name));
            folder.mkdirs();
            String fileName = null;

            // Names the file after the current time down to the second. Two saves within the same
            // second target the same file, and the second overwrites the first.
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss");
            String formattedDate = df.format(new Date());
            fileName = formattedDate + ".jpeg";
            File file = new File(folder, fileName);
            file.renameTo(file);
            // Set before writing so the path is ready on success. The catch sets it to null, which
            // onPostExecute treats as failure.
            _uri = extStorageDirectory.getAbsolutePath() + "/"
                    + getString(R.string.app_name) + "/" + fileName;
            try
            {
                outStream = new FileOutputStream(file);
                // Quality 100 is the highest JPEG setting. Any exception here, including a failure
                // to open the file, lands in the catch.
                mainBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                outStream.flush();
                outStream.close();
            } catch (Exception e) {
                e.printStackTrace();
                _uri = null;
            } finally {
                try {
                    // The stream may already be closed by the try block. Closing a stream that is
                    // already closed has no effect under the Closeable contract.
                    if (outStream != null)
                        outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if(dialog.getWindow()!= null)
                dialog.dismiss();
            // A null _uri means the file could not be written, so there is nothing to share.
            if (null == _uri) {
                Toast.makeText(EditingActivity.this, "Failed to save image",
                        Toast.LENGTH_SHORT).show();
                return;
            }
            Intent mainIntent = new Intent(EditingActivity.this, ShareActivity.class);
            mainIntent.putExtra("file", _uri);
            // If ShareActivity is already in the task, the activities above it are cleared and it
            // receives this intent.
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            EditingActivity.this.startActivity(mainIntent);
        }
    }
}
