/*
 * Replaces a run of text with itself, drawn in the host paint, plus an optional arc with a head at
 * each end above it and an underline below it, both in the span's own round-capped stroke paint.
 * getSize measures the text and the arrow, stores both widths and the result in public fields and
 * returns the larger width rounded up. draw reads those fields, so it relies on getSize having run
 * first for the same text.
 */
package raldezo.timepassword;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class ArrowUnderlineSpan extends ReplacementSpan {
    public float textWidth;
    public float arrowExtent;
    public boolean arrowVisible = true;
    public int spanWidth;
    public final Paint strokePaint;

    public ArrowUnderlineSpan(float strokeWidth) {
        int i = 0xFFFF0000;
        Paint ink = new Paint(Paint.ANTI_ALIAS_FLAG);
        ink.setStrokeWidth(strokeWidth);

        ink.setColor(i);
        ink.setStyle(Paint.Style.STROKE);
        ink.setStrokeCap(Paint.Cap.ROUND);
        strokePaint = ink;
    }

    /**
     * draws the text, an optional arrow above it and an underline
     */
    @Override
    public final void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        float centerOffset = 0f;
        // The text is centered only when the arrow is wider; for example spanWidth 42 and
        // textWidth 30 shift the text right by 6.
        if (arrowExtent > textWidth) {
            centerOffset = (spanWidth - textWidth) * 0.5f;
        }
        float left = x + centerOffset;
        canvas.drawText(text, start, end, left, y, paint);
        Paint ink = strokePaint;

        if (arrowVisible) {
            float size = paint.getTextSize() * 0.4f;
            float halfWidth = size * 0.8f;
            float height = size * 0.7f;
            centerOffset = spanWidth * 0.5f + x;
            left = centerOffset + halfWidth;
            // Puts the oval's top, arcY - height, half a stroke below the font's top line, so the
            // outer edge of the stroke lands on that line.
            float arcY = paint.getFontMetrics().top + y + height;
            arcY = ink.getStrokeWidth() * 0.5f + arcY;
            // Sweeping -180 degrees from 0 draws the upper half of the oval, from its right end
            // over the top to its left end.
            canvas.drawArc(centerOffset - halfWidth, arcY - height, left, arcY + height, 0, -180, false, ink);
            float headLength = size * 0.5f;
            // Each head is two lines of headLength meeting at a right angle at one end of the arc
            // and rotated about that end; save and restore keep the rotation out of later drawing.
            canvas.save();
            canvas.translate(left, arcY);
            canvas.rotate(-150);
            canvas.drawLine(0, headLength, 0, 0, ink);
            canvas.drawLine(0, 0, headLength, 0, ink);
            canvas.restore();
            canvas.save();
            canvas.translate(centerOffset - halfWidth, arcY);
            canvas.rotate(-120);
            canvas.drawLine(0, headLength, 0, 0, ink);
            canvas.drawLine(0, 0, headLength, 0, ink);
            canvas.restore();
        }
        float strokeOffset = (ink.getStrokeWidth() * 0.5f);
        // Each underline end is inset by one full stroke width, so with round caps the painted
        // ends stay half a stroke inside the span.
        centerOffset = ink.getStrokeWidth() * 0.5f + strokeOffset;
        float lineY = ink.getStrokeWidth() * 0.5f + y + paint.descent() * 0.5f;
        canvas.drawLine(x + centerOffset, lineY, x + spanWidth - centerOffset, lineY, ink);
    }

    /**
     * Copying the paint's metrics into fm keeps the line height unchanged. The arrow needs the arc
     * width, 1.6 × size, plus 0.5 × size of head room on each side, 2.6 × size in all; text size
     * 40 gives size 16 and arrowExtent 41.6, so text measuring 30 gives spanWidth 42.
     */
    @Override
    public final int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        if (fm != null) {
            Paint.FontMetricsInt ff = paint.getFontMetricsInt();
            fm.top = ff.top;
            fm.ascent = ff.ascent;
            fm.descent = ff.descent;
            fm.bottom = ff.bottom;
        }
        float textSize = paint.getTextSize() * 0.4f;
        float halfWidth = 0.8f * textSize;
        this.arrowExtent = 0.5f * textSize * 2 + halfWidth * 2;
        this.textWidth = paint.measureText(text, start, end);
        return spanWidth = (int) Math.ceil(Math.max(this.arrowExtent, this.textWidth));
    }
}
