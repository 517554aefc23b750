/*
 * Combines three seek bars, three decimal fields, a hex field and a preview swatch into one RGB
 * color editor. The seek bars hold the color: getColor reads only their progress. setColor pushes
 * one value out to the bars, the decimal fields, the hex text and the preview. Dragging a bar
 * updates its decimal field, the hex text and the preview. Typed text goes to
 * ColorPickerTextWatcher instances, which receive this picker and their own field.
 */
package lanroro.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import callbacks.PayloadCallback;

import ads.ThemeAttrs;

import app.quarirel.ClockFragment;

import app.util.AppUtils;

import raldezo.gesture.R;

import ui.picker.ColorPickerTextWatcher;

public class ColorPicker extends ConstraintLayout implements SeekBar.OnSeekBarChangeListener {
    /**
     * Optional hook whose target TextView is recolored and whose payload ClockFragment has its
     * dirty field set on every preview update; it is set through setColorChangeListener.
     */
    @Nullable
    public PayloadCallback colorChangeListener;
    public static final int UPDATE_ALL = 0;
    /**
     * Per-channel views, found by id in the inflated layout; the constructor dereferences every
     * one of them, so the layout must define each id.
     */
    public SeekBar redSeekBar, greenSeekBar, blueSeekBar;
    public EditText hexEdit, redEdit, greenEdit, blueEdit;
    public View previewView;

    public ColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        setFocusableInTouchMode(true);

        // Raises the bottom padding to the theme's list item start padding, and leaves a larger
        // padding set in XML untouched.
        final int verticalPadding = (int) AppUtils.getThemeDimension(context, R.attr.listPreferredItemPaddingStart);
        if (getPaddingBottom() < verticalPadding) {
            setPaddingRelative(
                    getPaddingStart(),
                    getPaddingTop(),
                    getPaddingEnd(),
                    verticalPadding
            );
        }

        LayoutInflater.from(context).inflate(R.layout.cp, this, true);

        redSeekBar = findViewById(R.id.rSeekBar);
        redEdit = findViewById(R.id.rEdit);
        greenSeekBar = findViewById(R.id.gSeekBar);
        greenEdit = findViewById(R.id.gEdit);
        blueSeekBar = findViewById(R.id.bSeekBar);
        blueEdit = findViewById(R.id.bEdit);
        hexEdit = findViewById(R.id.hexEdit);
        previewView = findViewById(R.id.preview);

        final float padding = AppUtils.dpToPx(getContext(), 8);

        // Sizes all three decimal fields from the measured width of a three-digit sample plus 8dp
        // on each side, then clears the sample so the fields start empty.
        redEdit.setText("888");
        final ViewGroup.LayoutParams r = redEdit.getLayoutParams();
        final ViewGroup.LayoutParams g = greenEdit.getLayoutParams();
        final ViewGroup.LayoutParams b = blueEdit.getLayoutParams();
        int rgbWidth = (int) (AppUtils.measureView(redEdit)[0] + 2 * padding);
        b.width = g.width = r.width = rgbWidth;
        redEdit.setText("");

        hexEdit.setText("AAAAAA");
        final ViewGroup.LayoutParams hex = hexEdit.getLayoutParams();
        // The measured width of six characters, divided by six and multiplied by 6.5, leaves room
        // for half a character more; e.g. a 120px sample gives 130px plus 2 × padding.
        hex.width = (int) (AppUtils.measureView(hexEdit)[0] / 6 * 6.5f + 2 * padding);
        hexEdit.setPaddingRelative(0, 0, (int) padding, 0);
        hexEdit.setText("");

        // The picker is the shared listener for all three bars; onProgressChanged tells them apart
        // by identity.
        redSeekBar.setOnSeekBarChangeListener(this);
        greenSeekBar.setOnSeekBarChangeListener(this);
        blueSeekBar.setOnSeekBarChangeListener(this);

        redEdit.addTextChangedListener(new ColorPickerTextWatcher(this, redEdit));
        greenEdit.addTextChangedListener(new ColorPickerTextWatcher(this, greenEdit));
        blueEdit.addTextChangedListener(new ColorPickerTextWatcher(this, blueEdit));
        hexEdit.addTextChangedListener(new ColorPickerTextWatcher(this, hexEdit));

        // Index 0 of ThemeAttrs.colorAttrs supplies an initial color; without it the views stay as
        // inflated. The TypedArray has to be recycled after reading.
        TypedArray a = context.obtainStyledAttributes(attrs, ThemeAttrs.colorAttrs);

        if (a.hasValue(0)) {
            setColor(a.getInt(0, 0xFF00FF00));
        }

        a.recycle();
    }

    /**
     * Returns null for null or blank input, and for input longer than six digits after trimming
     * and dropping one leading '#'. Three digits double each one ("abc" becomes "aabbcc"); one,
     * two, four or five digits are left-padded with zeros ("ff" becomes "0000ff"). Non-hex
     * characters make Color.parseColor throw IllegalArgumentException. The result always has alpha
     * 0xFF.
     */
    public static @Nullable Integer parseHexColor(String hexColor) {
        if (hexColor == null)
            return null;

        hexColor = hexColor.trim();

        if (hexColor.startsWith("#")) {
            hexColor = hexColor.substring(1);
        }

        if (TextUtils.isEmpty(hexColor) || hexColor.length() > 6)
            return null;

        if (hexColor.length() == 3) {
            final String
                    r = String.valueOf(hexColor.charAt(0)),
                    g = String.valueOf(hexColor.charAt(1)),
                    b = String.valueOf(hexColor.charAt(2));

            hexColor = r + r + g + g + b + b;
        } else {

            final StringBuilder builder = new StringBuilder(hexColor);

            // The bound uses the unchanged string's length, so exactly 6 minus that length zeros
            // are prepended.
            for (int i = 0; i < 6 - hexColor.length(); i++) {
                builder.insert(0, "0");
            }

            hexColor = builder.toString();
        }

        return Color.parseColor("#"+ hexColor);
    }

    public final void setHexText(final int color) {
        // Masking drops the alpha byte, so 0xFF123456 is shown as "#123456".
        hexEdit.setText(String.format("#%06X", 0xFFFFFF & color));
    }

    public final void applyColorToPreview(final int color) {
        previewView.setBackgroundColor(color);

        final PayloadCallback listener = colorChangeListener;
        if (listener != null) {
            // A listener set here must have a TextView target and a ClockFragment payload;
            // otherwise these casts throw.
            final TextView textView = (TextView) listener.target;
            final ClockFragment fragment = (ClockFragment) listener.payload;
            textView.setTextColor(color);
            fragment.dirty = true;
        }
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Bars are focused in onStartTrackingTouch and cleared in onStopTrackingTouch, so a drag
        // passes this check, while progress set by setChannels on an unfocused bar returns here.
        if (!seekBar.isFocused()) {
            return;
        }

        // Set text value when SeekBar value changes
        final EditText edit;

        // Any bar other than red or green is treated as blue.
        if (redSeekBar == seekBar) {
            edit = redEdit;
        } else if (greenSeekBar == seekBar) {
            edit = greenEdit;
        } else {
            edit = blueEdit;
        }

        edit.setText(String.valueOf(progress));

        // Update hex value
        final int color = getColor();
        setHexText(color);
        applyColorToPreview(color);
    }

    /**
     * Splits the color into its red, green and blue components and writes each to its bar and
     * decimal field; alpha is ignored.
     */
    public final void setChannels(int color) {
        final int r = Color.red(color);
        final int g = Color.green(color);
        final int b = Color.blue(color);

        // Update RGB SeekBar & EditText
        redSeekBar.setProgress(r);
        redEdit.setText(String.valueOf(r));

        greenSeekBar.setProgress(g);
        greenEdit.setText(String.valueOf(g));

        blueSeekBar.setProgress(b);
        blueEdit.setText(String.valueOf(b));
    }

    public void setColorChangeListener(@Nullable PayloadCallback colorChangeListener) {
        this.colorChangeListener = colorChangeListener;
    }

    /**
     * Built only from the bars' progress, with alpha 255; e.g. progress 255, 128 and 0 gives
     * 0xFFFF8000.
     */
    public int getColor() {
        final int r = redSeekBar.getProgress();
        final int g = greenSeekBar.getProgress();
        final int b = blueSeekBar.getProgress();

        return Color.rgb(r, g, b);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        seekBar.requestFocus();
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        seekBar.clearFocus();
    }

    /**
     * The hex text and the preview take the passed color directly, not from getColor. A color with
     * alpha below 0xFF therefore shows that alpha in the preview, while the bars hold only RGB.
     */
    public void setColor(int color) {
        setChannels(color);
        setHexText(color);
        applyColorToPreview(color);
    }
}
