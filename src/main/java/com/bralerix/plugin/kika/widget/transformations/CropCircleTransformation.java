/*
 * A Glide bitmap transformation that draws the source through a clamped shader into a new square
 * bitmap, sized to the source's shorter side.
 */
package com.bralerix.plugin.kika.widget.transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Crops a bitmap to the largest circle centred in it.
 */
public class CropCircleTransformation extends BitmapTransformation {

    public CropCircleTransformation(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Canvas canvas = new Canvas(result);
        // Shifts the canvas so the source's centre lands on the square's centre. A 200 by 100
        // source gives size 100 and a shift of (-50, 0), so the circle drawn at (100, 50) with
        // radius 50 ends up at (50, 50).
        canvas.translate((size - source.getWidth()) / 2f, (size - source.getHeight()) / 2f);
        canvas.drawCircle(source.getWidth() / 2f, source.getHeight() / 2f, size / 2f, paint);
        return result;
    }

    @Override
    public String getId() {
        // A fixed id, so Glide treats every instance as the same transformation when it keys
        // cached results.
        return "CropCircleTransformation";
    }
}
