/*
 * Abstract keypad view that lays out ten keys in a phone-style grid, shrinks the grid when the
 * view gets less room than it needs, and maps touches back to key indexes. Subclasses supply the
 * compact content size and the hit test. Drawing reads key size, gaps, drawables and paint from
 * the Keypad subclass, so every instance must be a Keypad. A key fires only when the finger lifts
 * over the key it went down on, and the tap goes to the listener as a KeypadController.
 */
package app.pinui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import raldezo.pin.Indicator;
import raldezo.pin.Keypad;
import app.util.KeyDrawables;

/**
 * Base view of the PIN keypad: measures, draws and handles touches on the digit keys.
 */
public abstract class KeypadView extends View {
    /**
     * Key currently being pressed.
     */
    public int pressedKey;
    /**
     * Magnification factor
     */
    public float scale = 1.0F;
    /**
     * Event listener
     */
    public TapListener listener;

    public KeypadView(Context context,
                      AttributeSet attrs) {
        super(context, attrs);
        // -1 means no key is pressed; the touch and draw code both test against it.
        pressedKey = -1;
    }

    /**
     * @return Horizontal offset for centering the keypad inside the view
     */
    public final float getOffsetX() {
        // Centers the compact content in the padded width, e.g. width 400, padding 20 on each side
        // and compact width 300 give (400 - 40 - 300) * 0.5 + 20 = 50.
        return (getWidth() - getPaddingStart() -
                getPaddingEnd() - getCompactWidth()) * 0.5F + getPaddingStart();
    }

    /**
     * @return Vertical offset for centering the keypad inside the view
     */
    public final float getOffsetY() {
        return (getHeight() - getPaddingTop() -
                getPaddingBottom() - getCompactHeight()) * 0.5F + getPaddingTop();
    }

    /**
     * When false, touches get the default View handling and no key is ever pressed.
     */
    public boolean enabled = true;

    public abstract int getCompactWidth();

    public abstract int getCompactHeight();

    public abstract int getKeyIndex(float x, float y);

    /**
     * Sets the pressed key and redraws if it changed
     *
     * @param index Pressed key index
     */
    public final void setPressedKey(int index) {
        if (pressedKey != index) {
            pressedKey = index;
            invalidate();
        }
    }

    /**
     * Draws keypad's components on screen
     *
     * @param canvas View canvas
     */
    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth(), height = getHeight();
        if (width <= 0 || height <= 0)
            return; // invalid target area
        canvas.save();
        // Scaling around the view center before the offset translation keeps the shrunken grid
        // centered; onTouchEvent inverts this same transform.
        if (scale < 1.0F) {
            canvas.scale(scale, scale, width * 0.5F, height * 0.5F);
        }
        canvas.translate(getOffsetX(), getOffsetY());
        Keypad pt = (Keypad) this;
        // Indexes 0 to 8 map to keys 1 to 9 in three columns. Index 9 lands in row 3 and is forced
        // to the middle column for the 0 key, so cellLeft = keyGapH + keySize there.
        for (int i = 0; i < 10; i++) {
            int row = i / 3;
            int column = row == 3 ? 1 : i % 3;
            float cellLeft =
                    column * (pt.keyGapH + pt.keySize), cellTop = row * (pt.keyGapV + pt.keySize);
            KeyDrawables drawables = pt.keyBackground;
            // The second drawable is used for the pressed key, the first for all others.
            Keypad.drawScaled((Drawable) (i == pt.pressedKey ? drawables.second : drawables.first),
                    canvas, cellLeft, cellTop, pt.keySize);
            char keyCode = "1234567890".charAt(i);
            // textDetail 0 draws backgrounds only, and 1 draws the digit centered. Any other value
            // raises the digit by 0.12 of the key size (except 0) and draws the letter group
            // beneath it.
            if (pt.textDetail != 0) {
                Paint paint = pt.textPaint;
                paint.setTextSize(pt.keySize * pt.pressedAlpha);
                String second;
                float vertical;
                if (pt.textDetail == 1) {
                    vertical = 0.0F;
                    second = String.valueOf(keyCode);
                } else {
                    Keypad.drawLabel(String.valueOf(keyCode), paint, canvas,
                            cellLeft, cellTop, pt.keySize,
                            keyCode != '0' ? -pt.keySize * 0.12F : 0.0F);
                    switch (keyCode) {
                        default:
                            second = null;
                            break;
                        case '2':
                            second = "ABC";
                            break;
                        case '3':
                            second = "DEF";
                            break;
                        case '4':
                            second = "GHI";
                            break;
                        case '5':
                            second = "JKL";
                            break;
                        case '6':
                            second = "MNO";
                            break;
                        case '7':
                            second = "PQRS";
                            break;
                        case '8':
                            second = "TUV";
                            break;
                        case '9':
                            second = "WXYZ";
                            break;
                    }
                    // Keys without letters, 1 and 0, skip the second label.
                    if (second == null)
                        continue;
                    paint.setTextSize(pt.keySize * pt.highlightRatio);
                    // The letter group sits 0.24 of the key size lower, at the highlightRatio text
                    // size.
                    vertical = pt.keySize * 0.24F;
                }
                Keypad.drawLabel(second, paint, canvas, cellLeft, cellTop, pt.keySize, vertical);
            }
        }
        canvas.restore();
    }

    /**
     * Measures the client area
     *
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int suggestedWidth = getCompactWidth() + getPaddingStart() + getPaddingEnd();
        int suggestedHeight = getCompactHeight() + getPaddingTop() + getPaddingBottom();
        int width = Indicator.resolve(suggestedWidth, widthMeasureSpec);
        int height = Indicator.resolve(suggestedHeight, heightMeasureSpec);
        scale = 1.0F;
        // When the resolved size is too small, the grid is scaled by the smaller ratio, e.g. 300
        // by 400 wanted and 300 by 200 given yields 0.5. Under AT_MOST a side then shrinks to the
        // scaled size, here a width of 150.
        if (width < suggestedWidth || height < suggestedHeight) {
            scale = Math.min((float) width / suggestedWidth, (float) height / suggestedHeight);
            if (View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.AT_MOST && suggestedWidth * scale < width) {
                width = (int) Math.ceil(suggestedWidth * scale);
            }
            if (View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.AT_MOST && suggestedHeight * scale < height) {
                height = (int) Math.ceil(suggestedHeight * scale);
            }
        }
        setMeasuredDimension(width, height);
    }

    /**
     * Responds to touch events
     *
     * @param event Information about pointer motion
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!enabled) {
            return super.onTouchEvent(event);
        }
        // Get pointer coordinates
        float x = (event.getX() - getWidth() * 0.5F) / scale + getWidth() * 0.5F - getOffsetX();
        float y = (event.getY() - getHeight() * 0.5F) / scale + getHeight() * 0.5F - getOffsetY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL: // lost pointer
                break;
            case MotionEvent.ACTION_UP: // lifted finger
                if (pressedKey < 0 || pressedKey != getKeyIndex(x, y))
                    break;
                if (listener != null) {
                    char keyCode = "1234567890".charAt(pressedKey);
                    ((KeypadController) listener).onKeyPressed(keyCode);
                }
                // Sound effect 0 is the standard click.
                playSoundEffect(0);
                break;
            case MotionEvent.ACTION_MOVE: // dragging finger
                // Moving off the pressed key falls through to release it, so sliding back onto
                // that key later does not fire it.
                if (pressedKey < 0 || pressedKey == getKeyIndex(x, y))
                    return true; // still on the same key
                break;
            case MotionEvent.ACTION_DOWN: // pressed key
                setPressedKey(getKeyIndex(x, y));
                // Returning false for a down outside every key declines the gesture, so no further
                // events of that gesture arrive.
                if (pressedKey == -1)
                    return false; // no key under the pointer
                return true;
            default: // unsupported event
                return true;
        }
        // Reached after cancel, after a lift, and after leaving a key; clears the highlight and
        // redraws.
        setPressedKey(-1); // release key
        return true;
    }
}
