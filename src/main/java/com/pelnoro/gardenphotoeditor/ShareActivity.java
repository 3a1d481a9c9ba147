package com.pelnoro.gardenphotoeditor;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

/**
 * Shows the image saved at the "file" extra and shares it as a JPEG.
 */
public class ShareActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_activity);
        // Final so that the click listener below can capture it.
        final String file = getIntent().getStringExtra("file");
        ImageView imgShare = findViewById(R.id.imgShare);
        // decodeFile returns null when the path is missing or can't be decoded, which leaves the
        // preview blank.
        imgShare.setImageBitmap(BitmapFactory.decodeFile(file));
        findViewById(R.id.btnShare).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/jpeg");
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(file)));
                startActivity(Intent.createChooser(share, "Share image"));
            }
        });
    }
}
