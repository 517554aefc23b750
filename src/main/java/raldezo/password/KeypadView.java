/*
 * A 3-by-4 keypad view that sizes itself to fit twelve square keys and hands their drawing to a
 * KeyDrawer picked by a theme string. Taps are reported as the key's label character. Touch
 * handling tracks one pressed key index: a down picks it, a move off it or a cancel clears it, and
 * an up on the same key fires the listener and performClick. onDraw and keyIndexAt centre the grid
 * the same way, so hit areas match the drawn keys, and the gaps between keys are not hits.
 */
package raldezo.password;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import app.util.AppUtils;
import raldezo.gesture.R;

public class KeypadView extends View {

    /**
     * 键位标签
     */
    private static final String KEY_LABELS = "123456789L0R";

    /**
     * The key is a char from the row-major label string: for example '5' for the centre key, '0'
     * for the bottom middle, and 'L' and 'R' for the bottom corners.
     */
    public interface KeyTapListener {
        void onKeyTap(char key);
    }

    private KeyTapListener keyTapListener;

    /**
     * 显示样式
     */
    private KeyDrawer drawer;

    /**
     * 按下的 Key 索引
     */
    private int pressedKey = -1;

    /**
     * 是否显示背景轮廓线
     */
    private boolean showOutline = true;

    /**
     * 默认颜色
     */
    private int color = 0xFFFFFFFF;

    /**
     * 单个 Key 的宽高尺寸
     */
    private float keySize;
    /**
     * 每个 Key 之间的间隔
     */
    private float keyGap;

    /**
     * 重置和删除图标
     */
    VectorDrawableCompat resetIcon;
    VectorDrawableCompat deleteIcon;


    public KeypadView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode()) {

            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.KeypadView);

            // A missing attribute reads as 0 and there is no fallback here, so both sizes must be
            // set for the keypad to take up any space.
            keySize = ta.getDimension(R.styleable.KeypadView_keySize, 0);

            keyGap = ta.getDimension(R.styleable.KeypadView_keyGap, 0);

            ta.recycle();
        } else {
            // The editor preview uses 72 dp keys and 24 dp gaps, cut to whole pixels.
            keySize = (int) AppUtils.dpToPx(context, 72f);
            keyGap = (int) AppUtils.dpToPx(context, 24f);
        }

        Resources res = getResources();

        resetIcon = VectorDrawableCompat.create(res, R.drawable.pkv_reset, null);
        deleteIcon = VectorDrawableCompat.create(res, R.drawable.pkv_delete, null);

        // This tints both icons with the default white; the drawer is still null at this point, so
        // only the icons change.
        setColor(color);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Width
        int w = (int) Math.ceil(getDesiredWidth());

        // Height
        int h = (int) Math.ceil(getDesiredHeight());

        setMeasuredDimension(w, h);
    }

    private float getDesiredWidth() {
        // For example, 72 dp keys with 24 dp gaps give 3*72 + 2*24 = 264 dp of width, and the
        // height below gives 4*72 + 3*24 = 360 dp.
        return (3 * keySize + 2 * keyGap);
    }

    private float getDesiredHeight() {
        return (4 * keySize + 3 * keyGap);
    }

    /**
     * 图片绘制操作
     * @param canvas 该对象提供了实际的绘图 API,描绘的结果存放在 Bitmap 中
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Keys stay invisible until a drawer is set.
        if (drawer != null) {
            final int w = getWidth();
            final int h = getHeight();

            if (w > 0 && h > 0) {
                // This is the grid's top-left corner, centred in the view; keyIndexAt computes the
                // same origin.
                final float cX0 = (w - getDesiredWidth()) * 0.5f;
                final float cY0 = (h - getDesiredHeight()) * 0.5f;

                float step = keySize + keyGap;

                int key;
                // i is the row and j the column, so the key index matches keyIndex(row, col).
                for (int i = 0; i < 4; i++) {
                    for (int j = 0; j < 3; j++) {
                        // 计算当前 Key 的索引
                        key = i * 3 + j;

                        // 执行当前显示样式的绘制,传入 Key 的位置、尺寸和是否按下
                        drawer.drawKey(canvas, i, j, cX0 + j * step, cY0 + i * step, keySize, key == pressedKey);
                    }
                }
            }
        }
    }

    /**
     * 监听键盘按下
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // 获取当前按下的 Key 索引
                setPressedKeyIndex(keyIndexAt(event));

                // Returning false for a down outside every key means this view gets no later
                // events of that gesture.
                return pressedKey != -1;

            case MotionEvent.ACTION_UP:

                // 抬起时仍在同一 Key 上则回调
                if (pressedKey >= 0 && pressedKey == keyIndexAt(event)) {

                    if (keyTapListener != null)
                        keyTapListener.onKeyTap(KEY_LABELS.charAt(pressedKey));

                    // performClick runs after the tap listener, so any click listener and
                    // accessibility see a click as well.
                    performClick();
                }

                setPressedKeyIndex(-1);
                break;

            case MotionEvent.ACTION_MOVE:
                // Sliding off the pressed key drops it for the rest of the gesture. Sliding back
                // does not press it again, because pressedKey is then -1.
                if (pressedKey >= 0 && pressedKey != keyIndexAt(event))
                    setPressedKeyIndex(-1);
                break;

            case MotionEvent.ACTION_CANCEL:
                setPressedKeyIndex(-1);
                break;
        }
        // All other actions are consumed.
        return true;
    }


    /**
     * 更新按下的 Key 并重绘
     */
    private void setPressedKeyIndex(int index) {
        // Repeating the same index skips the redraw.
        if (pressedKey != index) {
            pressedKey = index;
            invalidate();
        }
    }

    private int keyIndexAt(MotionEvent event) {
        int index = -1;

        float cX0 = (getWidth() - getDesiredWidth()) * 0.5f;
        float cY0 = (getHeight() - getDesiredHeight()) * 0.5f;

        float evX = event.getX();
        float evY = event.getY();

        // Each axis is measured in key-plus-gap steps: the whole part picks the cell, and the
        // fraction must fall within the key's share of a step. With 72 px keys and 24 px gaps the
        // share is 0.75. An offset of 80 px gives 0.83, a gap with no key; 100 px gives 1.04,
        // which is column 1. Points left of or above the grid return -1.
        if (!(evX < cX0)) {
            float pos = ((evX - cX0) / (keySize + keyGap));
            int tX = (int) pos;
            if (!(pos - tX > keySize / (keySize + keyGap))) {
                if (!(evY < cY0)) {
                    pos = ((evY - cY0) / (keySize + keyGap));
                    int tY = (int) pos;
                    // Right of or below the 3 x 4 keys there is no key either.
                    if (!(pos - tY > keySize / (keySize + keyGap)) && tX < 3 && tY < 4)
                        index = tY * 3 + tX;
                }
            }
        }
        return index;
    }

    /**
     * This is the same row-major index onDraw uses. Row 3, column 1 gives 10, whose label is '0'.
     */
    static int keyIndex(int row, int col) {
        return row * 3 + col;
    }

    static char keyLabel(int key) {
        return KEY_LABELS.charAt(key);
    }

    /**
     * Index 9 is the bottom-left key 'L'; isRightKey checks index 11, the bottom-right key 'R'.
     */
    static boolean isLeftKey(char m) {
        return m == KEY_LABELS.charAt(9);
    }

    static boolean isRightKey(char m) {
        return m == KEY_LABELS.charAt(11);
    }

    /**
     * Only one listener is held; passing null stops the callbacks.
     */
    public void setKeyTapListener(KeyTapListener listener) {
        keyTapListener = listener;
    }

    /**
     * 设置键盘样式
     */
    public void setDrawer(String theme) {
        // An unrecognised theme string leaves the current drawer in place but still redraws.
        if ("3".equals(theme))
            drawer = new SidedKeyDrawer(this, 3);
        else if ("4".equals(theme))
            drawer = new FourSidedKeyDrawer(this);
        else if ("42".equals(theme))
            drawer = new SidedKeyDrawer(this, 4);
        else if ("5".equals(theme))
            drawer = new SidedKeyDrawer(this, 5);
        else if ("6".equals(theme))
            drawer = new SidedKeyDrawer(this, 6);
        else if ("0".equals(theme))
            drawer = new DefaultKeyDrawer(this);
        else if ("02".equals(theme))
            drawer = new DefaultKeyDrawerAlt(this);
        else if ("43".equals(theme))
            drawer = new SidedKeyDrawerAlt(this, 4);
        else if ("52".equals(theme))
            drawer = new SidedKeyDrawerAlt(this, 5);
        else if ("62".equals(theme))
            drawer = new SidedKeyDrawerAlt(this, 6);
        else if ("10".equals(theme))
            drawer = new SidedKeyDrawerAlt(this, 10);
        invalidate();
    }

    /**
     * 使用自定义样式
     */
    @Deprecated
    public void setDrawer(KeyDrawer drawer) {
        // Passing null hides the keys, since onDraw then skips drawing.
        this.drawer = drawer;
        invalidate();
    }

    /**
     * 设置轮廓显示
     */
    public void setShowOutline(boolean showOutline) {
        this.showOutline = showOutline;
        invalidate();
    }

    /**
     * 返回当前轮廓显示状态
     */
    public boolean getShowOutline() {
        return showOutline;
    }

    /**
     * 设置键盘颜色
     */
    public void setColor(int color) {
        this.color = color;
        // The icons are package-visible, so classes in this package can draw them already tinted.
        resetIcon.setTint(color);
        deleteIcon.setTint(color);
        // Before any drawer is set, only the stored colour and the icons change.
        if (drawer != null)
            drawer.setColor(color);
        invalidate();
    }

    /**
     * 返回当前键盘颜色
     */
    public int getColor() {
        return color;
    }
}
