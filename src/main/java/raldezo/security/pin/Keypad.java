/*
 * Lays out a 4-row, 3-column PIN keypad of square keys with a fixed gap between them, and maps a
 * touch point to a key index. Key size and gap come from styled attributes, falling back to
 * dimension resources. The renderer does the hit test and is used without a null check, so
 * setRenderer must be called before keyAt.
 */
package raldezo.security.pin;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import shared.core.Dimens;
import shared.core.Styleables;
import shared.core.support.ViewClickListener;
import shared.input.keypad.BaseKeypad;
import shared.input.keypad.KeypadRenderer;

public class Keypad extends BaseKeypad {
    /**
     * Gives twelve labels in row-major order, "123456789L0R": index 9 is the bottom-left control
     * key, 10 is the zero and 11 is the bottom-right control key.
     */
    public static final String keyLabelFormat = String.format("123456789%c0%c", 'L', 'R');

    /**
     * Value 2 enables the bottom-left key (index 9) and value 1 the bottom-right key (index 11).
     * Both start cleared.
     */
    public int ctrlKeyFlags;
    public int keyGap;
    public int keySize;
    public KeypadRenderer renderer;

    public Keypad(Context ctx) {
        this(ctx, null);
    }

    public Keypad(Context ctx, AttributeSet as) {
        super(ctx, as);
        this.ctrlKeyFlags = 0;
        TypedArray a = ctx.obtainStyledAttributes(as, Styleables.Keypad);
        this.keySize = a.getDimensionPixelSize(Styleables.Keypad_itemSize,
            getResources().getDimensionPixelSize(Dimens.defaultKeypadItemSize));
        this.keyGap = a.getDimensionPixelSize(Styleables.Keypad_itemGap,
            getResources().getDimensionPixelSize(Dimens.defaultKeypadItemGap));
        a.recycle();
        this.setOnClickListener(new ViewClickListener());
    }

    @Override
    public int keyAt(float xPos, float yPos) {
        // This is the step between key origins. With keySize 60 and keyGap 10, the key at row 2,
        // column 1 starts at (70, 140).
        final float keyMargin = this.keySize + this.keyGap;
        for(int row = 0; row < 4; ++row) {
            for(int col = 0; col < 3; ++col) {
                // The bottom-left and bottom-right control keys only exist when their flag is set
                if((row == 3 && col == 0 && (this.ctrlKeyFlags & 2) == 0) ||
                   (row == 3 && col == 2 && (this.ctrlKeyFlags & 1) == 0)) {
                    continue;
                }
                if(this.renderer.hitTest(xPos, yPos, col * keyMargin, row * keyMargin, this.keySize)) {
                    // The index is row-major, so row 3, column 1 gives 10, the zero key. -1 means
                    // no key was hit, including a point in a gap or on a disabled control key.
                    return row * 3 + col;
                }
            }
        }
        return -1;
    }

    @Override
    public int getCompactHeight() {
        // Four keys and three gaps. With keySize 60 and keyGap 10 this is 270 pixels, and
        // getCompactWidth gives 3*60 + 2*10 = 200.
        return this.keySize * 4 + this.keyGap * 3;
    }

    @Override
    public int getCompactWidth() {
        return this.keySize * 3 + this.keyGap * 2;
    }

    public float getKeySize() {
        return this.keySize;
    }

    public KeypadRenderer getRenderer() {
        return this.renderer;
    }

    public void setCtrlKeyFlags(int ctrlKeyFlags) {
        this.ctrlKeyFlags = ctrlKeyFlags;
    }

    public void setRenderer(KeypadRenderer renderer) {
        // The view is invalidated so the new renderer's appearance shows.
        this.renderer = renderer;
        this.invalidate();
    }
}
