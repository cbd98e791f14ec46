/*
 * STAND-IN for com.felipecsl.gifimageview (GifImageView), which no registry here serves: only the
 * members the game calls. An ImageView that shows the image bytes it is given and animates a GIF
 * with the platform's decoder (ImageDecoder, AnimatedImageDrawable).
 */
package com.felipecsl.gifimageview.library;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import java.io.IOException;
import java.nio.ByteBuffer;

public class GifImageView extends ImageView {
    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBytes(byte[] bytes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                Drawable drawable = ImageDecoder.decodeDrawable(ImageDecoder.createSource(ByteBuffer.wrap(bytes)));
                setImageDrawable(drawable);
                return;
            } catch (IOException e) {
                setImageDrawable(null);
            }
        }
        setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
    }

    public void startAnimation() {
        if (getDrawable() instanceof Animatable) ((Animatable) getDrawable()).start();
    }
}
