/*
 * Paints the source through a clamped BitmapShader into a rounded rectangle on a new ARGB_8888
 * bitmap of the same size, so only the corners become transparent.
 */
package com.lantevia.android.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that rounds the corners of an icon.
 */
public class RoundedTransformation implements Transformation {

    private static final float RADIUS = 25;

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(output).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), RADIUS, RADIUS, paint);
        // createBitmap always gives a new bitmap here, so the source is recycled and must not be
        // drawn again; Picasso expects that when a transformation returns a new bitmap.
        if (output != source) {
            source.recycle();
        }
        return output;
    }

    @Override
    public String key() {
        // Picasso caches results under this key, so it must change whenever RADIUS does; with 25
        // it reads rounded(25.0), since float concatenation adds the .0.
        return "rounded(" + RADIUS + ")";
    }
}
