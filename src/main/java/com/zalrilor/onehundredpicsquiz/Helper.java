/*
 * Draws a bitmap again with rounded, transparent corners by masking it onto a rounded rectangle,
 * and also holds a method that returns a fixed string.
 */
package com.zalrilor.onehundredpicsquiz;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

public class Helper {

    /** The bitmap with its corners rounded to a tenth of its shorter side. */
    public static Bitmap getRoundedCornerImage(Bitmap bitmap) {
        // ARGB_8888 keeps an alpha channel so the cut-off corners can stay transparent.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // A 200×100 bitmap gets a radius of 10 pixels.
        float radius = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 10f;
        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
        // SRC_IN keeps the bitmap's pixels only where the rounded rectangle was drawn.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    public static String getP2() {
        return "YOUR_GP_KEY_PART_2";
    }
}
