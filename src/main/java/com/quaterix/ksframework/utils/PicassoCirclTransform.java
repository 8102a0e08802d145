/*
 * Crops a Picasso image to its centred square and paints it as a circle, optionally with a white
 * ring along the edge; the key keeps the two variants apart in Picasso's cache.
 */
package com.quaterix.ksframework.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso圆形图片，border为true时加白色圆环
 */

public class PicassoCirclTransform implements Transformation {

    private boolean border;

    public PicassoCirclTransform(boolean border) {
        this.border = border;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        // Centred crop of the shorter side: 200×300 gives a 200 square starting at (0, 50).
        Bitmap squared = Bitmap.createBitmap(source, (source.getWidth() - size) / 2,
                (source.getHeight() - size) / 2, size, size);
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float radius = size / 2f;
        canvas.drawCircle(radius, radius, radius, paint);
        if (border) {
            Paint ring = new Paint();
            ring.setAntiAlias(true);
            ring.setColor(Color.WHITE);
            ring.setStyle(Paint.Style.STROKE);
            ring.setStrokeWidth(size / 20f);
            // A stroke is centred on its path, so shrinking the radius by half the width puts the
            // ring's outer edge on the bitmap edge: size 200 gives a 10 px ring from 90 to 100.
            canvas.drawCircle(radius, radius, radius - size / 40f, ring);
        }
        // createBitmap may hand back the source itself, so only a distinct crop is recycled here;
        // Picasso expects the source recycled when a new bitmap is returned.
        if (squared != source) {
            squared.recycle();
        }
        source.recycle();
        return result;
    }

    @Override
    public String key() {
        return border ? "circle(border)" : "circle";
    }
}
