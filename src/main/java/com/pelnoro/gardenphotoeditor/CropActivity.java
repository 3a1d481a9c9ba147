/*
 * Loads a downsampled copy of the file named by the "path" extra into an image the user can drag,
 * pinch and turn inside a square frame. On save it snapshots that frame as a new bitmap. The
 * result travels back through Constants.imgBitmap, not through the result intent, so the caller
 * must read the static field after RESULT_OK.
 */
package com.pelnoro.gardenphotoeditor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import com.pelnoro.gardenphotoeditor.Commons.Constants;
import com.pelnoro.gardenphotoeditor.Views.SquareFrameLayout;
import com.pelnoro.gardenphotoeditor.imagecrop.util.BitmapLoadUtils;
import com.pelnoro.gardenphotoeditor.multitouch.MultiTouchListener;

/**
 * Crops the picture at the "path" extra to a square: the user moves and zooms it in the square
 * window, and Save puts what the window shows in Constants.imgBitmap and returns RESULT_OK.
 */
public class CropActivity extends AppCompatActivity
{
    SquareFrameLayout squareFrameLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_activity);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        squareFrameLayout = findViewById(R.id.fraSquare);
        ImageView imgPhoto = findViewById(R.id.imgPhoto);
        // getImageCompress returns null for an unreadable path, which leaves the image empty
        // instead of failing.
        imgPhoto.setImageBitmap(BitmapLoadUtils.getImageCompress(getIntent().getStringExtra("path")));
        imgPhoto.setOnTouchListener(new MultiTouchListener());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if (id == android.R.id.home)
        {
            // Leaving by the up arrow sets no result, so the caller sees RESULT_CANCELED and
            // imgBitmap keeps its old value.
            finish();
            return true;
        }
        if (id == R.id.menu_save)
        {
            // The snapshot takes the frame's measured size, which SquareFrameLayout keeps square.
            // draw() then renders the photo with its current translation, scale and rotation,
            // clipped to the frame.
            Bitmap bitmap = Bitmap.createBitmap(squareFrameLayout.getWidth(),
                    squareFrameLayout.getHeight(), Bitmap.Config.ARGB_8888);
            squareFrameLayout.draw(new Canvas(bitmap));
            Constants.imgBitmap = bitmap;
            setResult(RESULT_OK);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
