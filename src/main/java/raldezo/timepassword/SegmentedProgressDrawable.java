/*
 * Draws a horizontal track split into segmentCount equal bars with gaps between them. Bars are
 * filled in the indicator color up to the drawable's level and in the track color after it. The
 * constructor reads optional settings as key/value varargs and falls back to three segments, the
 * theme's colorPrimary and colorSurfaceContainerHighest, a 4dp track and an 8dp gap. A ProgressBar
 * drives it by setting the level.
 */
package raldezo.timepassword;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import java.util.HashMap;

import raldezo.gesture.R;
import app.util.AppUtils;

public final class SegmentedProgressDrawable extends Drawable {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final int segmentCount;
    public final int indicatorColor;
    public final int trackColor;
    public final float trackThickness;
    public final float gapWidth;

    public SegmentedProgressDrawable(Context context, Object... properties) {
        HashMap<String, Object> m = new HashMap<>();
        // Arguments pair as name then value, and a trailing unpaired argument is ignored; a key
        // that is not a String, or a value of the wrong type, throws ClassCastException.
        for (int i = 0; i + 1 < properties.length; i += 2) {
            m.put((String) properties[i], properties[i + 1]);
        }
        this.segmentCount = (int) AppUtils.getMapValueOrDefault(m, "segNum", 3);
        Integer indicator = (Integer) AppUtils.getMapValueOrDefault(m, "indicatorColor", null);
        this.indicatorColor = indicator != null ? indicator : AppUtils.getThemeColor(context, R.attr.colorPrimary);
        Integer track = (Integer) AppUtils.getMapValueOrDefault(m, "trackColor", null);
        this.trackColor = null != track ? track : AppUtils.getThemeColor(context, R.attr.colorSurfaceContainerHighest);
        Float thickness = (Float) AppUtils.getMapValueOrDefault(m, "trackThickness", null);
        this.trackThickness = thickness != null ? thickness : AppUtils.dpToPx(context, 4.0F);
        Float gapWidth = (Float) AppUtils.getMapValueOrDefault(m, "gapWidth", null);
        this.gapWidth = gapWidth != null ? gapWidth : AppUtils.dpToPx(context, 8.0F);
    }

    @Override
    public final void draw(@NonNull Canvas canvas) {
        Paint paint = this.paint;
        paint.setColor(indicatorColor);
        final Rect bounds = getBounds();

        float inkHeight;
        float inkTop;
        // Centers a track of trackThickness vertically, or uses the full height when the bounds
        // are thinner than that.
        if (bounds.height() > trackThickness) {
            inkHeight = trackThickness;
            inkTop = (bounds.height() - inkHeight) / 2;
        } else {
            inkHeight = bounds.height();
            inkTop = 0;
        }
        float inkBottom = inkTop + inkHeight;
        float barsWidth = bounds.width() - (segmentCount - 1) * gapWidth;
        float segmentWidth = barsWidth / segmentCount;
        float segmentShare = 1 / (float) segmentCount;
        // The level of 0..10000 becomes 0..1, and each segment owns an equal share of that range.
        float level = getLevel() / 10000f;
        for (int i = 0; i < segmentCount; i++) {
            float left = i * (segmentWidth + gapWidth);
            float right = left + segmentWidth;
            float segmentStart = i * segmentShare;
            // Example: 3 segments across 300px with 8px gaps are 94.67px wide; level 0.5 falls in
            // segment 1 (0.333 to 0.667), whose fill is 284 × 0.167 ≈ 47px, half of the bar.
            if (segmentStart <= level && level < segmentStart + segmentShare) {
                float section = (segmentCount * segmentWidth) * (level - segmentStart);
                canvas.drawRect(left, inkTop, left + section, inkBottom, paint);
                // The paint keeps the track color, so every later segment is drawn empty while
                // earlier ones kept the indicator color; at level 1.0 no segment matches and all
                // are filled.
                paint.setColor(trackColor);
                canvas.drawRect(left + section, inkTop, right, inkBottom, paint);
            } else {
                canvas.drawRect(left, inkTop, right, inkBottom, paint);
            }
        }
    }

    @Override
    public final int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Requests a redraw and returns true to report that the appearance changed.
     */
    @Override
    public final boolean onLevelChange(int level) {
        invalidateSelf();
        return true;
    }

    @Override
    public final void setAlpha(int alpha) {
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
    }
}
