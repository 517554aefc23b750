/*
 * Holds a path, four paints and a set of colors for drawing a shadow. setShadowColor derives three
 * colors from one base color through ColorAlpha.withAlpha, with 0x44, 0x14 and 0x00, and gives the
 * 0x44 one to shadowPaint. The constructor starts with black and sets clearPaint to transparent.
 */
package app.shadow;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import graphics.ColorAlpha;

public final class ShadowRenderer
{
    public static final int[] shadowColors = new int[3];
    public static final float[] shadowStops = new float[] {0, .5f, 1f};
    public static final int[] haloColors = new int[4];
    public static final float[] haloStops = new float[] {0, 0, .5f, 1f};
    public final Path path = new Path();
    public final Paint clearPaint;
    public final Paint shadowPaint;
    public final Paint fillPaint;
    public final Paint fillCopyPaint;
    public int alphaOuter;
    public int alphaMiddle;
    public int alphaInner;

    public ShadowRenderer()
    {
        clearPaint = new Paint();
        shadowPaint = new Paint();
        // setShadowColor writes to shadowPaint, so shadowPaint must already be created here.
        setShadowColor(Color.BLACK);
        clearPaint.setColor(Color.TRANSPARENT);
        fillPaint = new Paint(Paint.DITHER_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        // fillCopyPaint starts with fillPaint's dither flag and fill style.
        fillCopyPaint = new Paint(fillPaint);
    }

    public final void setShadowColor(int color)
    {
        alphaOuter = ColorAlpha.withAlpha(color, 0x44);
        alphaMiddle = ColorAlpha.withAlpha(color, 0x14);
        alphaInner = ColorAlpha.withAlpha(color, 0x00);
        shadowPaint.setColor(alphaOuter);
    }
}
