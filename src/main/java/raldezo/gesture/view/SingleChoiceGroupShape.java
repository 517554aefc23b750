/*
 * Draws white outlined shape icons as the items of a choice group: each item is a string key, and
 * drawItem fits a 70% box inside the item's cell and picks a polygon, star, rounded square, circle
 * or closed curve for that key. The static builders reset and refill a Path the caller passes in,
 * so drawItem reuses its shapePath and shapeBounds fields on every call instead of allocating them
 * while drawing.
 */
package raldezo.gesture.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import app.util.AppUtils;
import raldezo.view.ChoiceGroupView;

public class SingleChoiceGroupShape extends ChoiceGroupView {
    /**
     * drawItem handles each of these keys; an item whose key matches none of its branches is left
     * blank, and an item that is not a String fails the cast in drawItem.
     */
    public static final String[] shapeKeys = {"3", "4", "42", "5", "6", "0", "02", "43", "52", "62", "10"};
    public Path shapePath = new Path();
    public RectF shapeBounds = new RectF();
    public float cornerRadius;
    public Paint strokePaint;

    public SingleChoiceGroupShape(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(AppUtils.dpToPx(context, 1.5f));
        // The same radius rounds the corners of the "4" rounded rectangle and, through the
        // CornerPathEffect, the corners of every path drawn with this paint.
        cornerRadius = AppUtils.dpToPx(context, 3.0f);
        strokePaint.setPathEffect(new CornerPathEffect(cornerRadius));

    }

    @Override
    public void drawItem(int index, RectF rect, Canvas canvas) {
        RectF shape = shapeBounds;
        // The shape box is centred and 70% of the cell in each direction, e.g. a 100x60 cell at
        // (0,0) gives width 70, height 42, left 15, top 9.
        float width = rect.width() * 0.7f;
        float height = rect.height() * 0.7f;
        float left = rect.centerX() - (width * 0.5f);
        float top = rect.centerY() - (height * 0.5f);
        shape.set(left, top, left + width, top + height);

        String shapeKey = (String) getItem(index);

        if ("3".equals(shapeKey)) {

            buildPolygonPath(3, shape, shapePath);
            canvas.drawPath(shapePath, strokePaint);

        } else if ("4".equals(shapeKey)) {
            canvas.drawRoundRect(shape, cornerRadius, cornerRadius, strokePaint);
        } else if ("42".equals(shapeKey)) {
            buildPolygonPath(4, shape, shapePath);
            canvas.drawPath(shapePath, strokePaint);
        } else if ("5".equals(shapeKey)) {
            buildPolygonPath(5, shape, shapePath);
            canvas.drawPath(shapePath, strokePaint);
        } else if ("6".equals(shapeKey)) {
            buildPolygonPath(6, shape, shapePath);
            canvas.drawPath(shapePath, strokePaint);
        } else if ("0".equals(shapeKey)) {
            // The radius is half the box width only, so a box taller or wider than it is long
            // keeps the circle centred but sized by width.
            canvas.drawCircle(shapeBounds.centerX(), shapeBounds.centerY(), shapeBounds.width() * 0.5f, strokePaint);
        } else if ("02".equals(shapeKey)) {
            // Unlike the polygon and star builders, the curve gets both width and height, so it
            // stretches with the box's aspect ratio.
            buildCurvePath(shape.left, shape.top, shape.width(), shapeBounds.height(), shapePath);
            canvas.drawPath(shapePath, strokePaint);
        } else if ("43".equals(shapeKey)) {
            buildStarPath(4, shape, shapePath);
            canvas.drawPath(shapePath, strokePaint);
        } else if ("52".equals(shapeKey)) {
            buildStarPath(5, shape, shapePath);
            canvas.drawPath(shapePath, strokePaint);
        } else if ("62".equals(shapeKey)) {
            buildStarPath(6, shape, shapePath);
            canvas.drawPath(shapePath, strokePaint);
        } else if ("10".equals(shapeKey)) {
            buildStarPath(10, shape, shapePath);
            canvas.drawPath(shapePath, strokePaint);
        }
    }

    // Closed curve, mirrored around the vertical center line, built from relative control points.
    public static Path buildCurvePath(float left, float top, float width, float height, Path path) {
        // Pairs of fractions of width and height: a start point, then control and end points for
        // two cubic segments down the left half.
        float points[] = {0.5f, 0.2f,
                0.3f, 0.0f,
                0.05f, 0.1f,
                0.1f, 0.4f,
                0.15f, 0.6f,
                0.35f, 0.8f,
                0.5f, 0.95f
        };

        path.reset();
        path.moveTo(left + points[0] * width, top + points[1] * height);
        path.cubicTo(left + points[2] * width, top + points[3] * height, left + points[4] * width, top + points[5] * height, left + points[6] * width, top + points[7] * height);
        path.cubicTo(left + points[8] * width, top + points[9] * height, left + points[10] * width, top + points[11] * height, left + points[12] * width, top + points[13] * height);

        // Each x becomes 1 - x and the points are taken in reverse order, so the right half
        // mirrors the left and ends exactly at the start point, closing the outline without
        // close().
        path.cubicTo(left + (1.0f - points[10]) * width, top + points[11] * height, left + (1.0f - points[8]) * width, top + points[9] * height, left + (1.0f - points[6]) * width, top + points[7] * height);
        path.cubicTo(left + (1.0f - points[4]) * width, top + points[5] * height, left + (1.0f - points[2]) * width, top + points[3] * height, left + points[0] * width, top + points[1] * height);
        return path;
    }

    public static Path buildPolygonPath(int n, RectF shape, Path path) {
        return buildPolygonPath(n, shape.left, shape.top, shape.width(), path);
    }

    // Regular polygon inscribed in the square of the given width, first vertex at the top.
    public static Path buildPolygonPath(int n, float left, float top, float width, Path path) {
        // Only width sets the size, so the figure fills a width-by-width square from (left, top).
        // Starting at 90 degrees puts the first vertex at (left + r, top). Subtracting the sine
        // flips y for screen coordinates, where y grows downward.
        float r = width * 0.5f;
        path.reset();
        double fang, dang;

        fang = 0.5 * Math.PI;
        path.moveTo((float) (left + r + r * Math.cos(fang)), (float) (top + r - r * Math.sin(fang)));
        // For n = 4 the vertices fall at 90, 180, 270 and 360 degrees: top, left, bottom, right.
        // That is a diamond, unlike the axis-aligned rounded rectangle of key "4".
        dang = Math.PI * 2 / (double) n;
        for (int i = 1; i < n; ++i) {
            fang += dang;
            path.lineTo((float) (left + r + r * Math.cos(fang)), (float) (top + r - r * Math.sin(fang)));
        }
        path.close();
        return path;
    }

    public static Path buildStarPath(int n, RectF shape, Path path) {
        return buildStarPath(n, shape.left, shape.top, shape.width(), path);
    }

    // Star with n outer points; the inner points lie on half the outer radius.
    public static Path buildStarPath(int n, float left, float top, float width, Path path) {
        float r = width * 0.5f;
        path.reset();
        double fang, dang;

        fang = 0.5 * Math.PI;
        path.moveTo((float) (left + r + r * Math.cos(fang)), (float) (top + r - r * Math.sin(fang)));
        dang = Math.PI * 2 / (double) n;
        // Each inner vertex lies halfway in angle between two outer ones at half the radius, e.g.
        // for n = 5 the first inner vertex is at 126 degrees.
        path.lineTo((float) (left + r + r * 0.5f * Math.cos(fang + dang * 0.5f)), (float) (top + r - r * 0.5f * Math.sin(fang + dang * 0.5f)));
        // Together with the first outer and inner pair, the loop gives 2n vertices in alternating
        // order, and close() joins the last inner one back to the top.
        for (int i = 1; i < n; ++i) {
            fang += dang;
            path.lineTo((float) (left + r + r * Math.cos(fang)), (float) (top + r - r * Math.sin(fang)));
            path.lineTo((float) (left + r + r * 0.5f * Math.cos(fang + dang * 0.5f)), (float) (top + r - r * 0.5f * Math.sin(fang + dang * 0.5f)));
        }
        path.close();
        return path;

    }
}
