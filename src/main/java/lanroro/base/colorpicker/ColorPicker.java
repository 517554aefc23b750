/*
 * Builds a color editor from an inflated layout with a preview and a hex field, plus one row per
 * channel holding a letter label, a seek bar and a three-digit number field. A ColorMode built
 * from a mode string supplies the current slider color to applyColor and receives each applied
 * color. A ColorModel holds the one or more colors being edited. Slider drags and setColors both
 * funnel into applyColor, which updates sliders, tracks, hex text, hex position, model and
 * listener as its flags select. trackingId limits slider feedback to the dragged bar, and updating
 * marks the span of applyColor.
 */
package lanroro.base.colorpicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import attrs.Styleables;

import color.SingleColorModel;

import com.anythink.basead.ui.c_2;

import common.Utils;

import gradient.GradientColorModel;

import graphics.ColorMath;

import label.LabelView;

import layout.ConstraintParams;

import mode.ColorMode;

import picker.ColorChangeListener;
import picker.ColorModel;
import picker.GradientPreview;
import picker.PreviewLayoutListener;
import picker.Row;
import picker.ValueWatcher;

import java.util.ArrayList;

import raldezo.gesture.R;
import raldezo.ui.EditStyleDialog;

import util.UiUtils;

import view.Views;

import widget.ThemedEditText;
import widget.ThemedSeekBar;

public class ColorPicker extends ConstraintLayout implements SeekBar.OnSeekBarChangeListener
{

    /**
     * Channel rows in top-to-bottom order; setSegments grows or shrinks this list together with
     * the matching child views.
     */
    public final ArrayList<Row> rows = new ArrayList<>(4);
    public ColorModel colorModel;
    public ColorChangeListener changeListener;
    /**
     * True only while applyColor runs, so code reached from its setText and slider calls can tell
     * the change did not come from the user.
     */
    public boolean updating;
    /**
     * Holds the id of the bar being dragged, or NONE; onProgressChanged ignores every bar whose id
     * differs from it.
     */
    public int trackingId = 0;
    public final EditText hexEditor;

    /**
     * Flag values for applyColor, which tests them with Utils.hasBit; setColors passes ALL.
     */
    public static final int NONE = 0;
    private static final int HUE = 1;
    private static final int SEL = 2;
    private static final int SOURCE = 3;
    private static final int ALL = 15;

    public ColorMode colorSelector;

    public ColorPicker(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // Raises the bottom padding to at least the theme's list item padding and keeps any larger
        // padding set in XML.
        int spacing = (int) UiUtils.resolveDimension(context, R.attr.listPreferredItemPaddingStart);
        if (getPaddingBottom() < spacing)
            setPaddingRelative(getPaddingStart(), getPaddingTop(), getPaddingEnd(), spacing);

        LayoutInflater.from(context).inflate(R.layout.cp, this, true);

        final EditText editHex = findViewById(R.id.editHex);
        hexEditor = editHex;
        editHex.setBackground(UiUtils.shape(context, "c", 0x77777777, "r", 2));
        editHex.setPadding(0, 0, Math.round(UiUtils.dp(context, 6.5f)), 0);
        editHex.addTextChangedListener(new ValueWatcher(this, editHex));

        try (TypedArray a = context.obtainStyledAttributes(attrs, Styleables.COLOR_PICKER))
        {
            String mode;
            // In the layout editor only the XML attribute is used. Elsewhere a stored setting
            // wins, and the attribute is the fallback when the setting is null or empty.
            if (isInEditMode())
                mode = a.getString(1);
            else
            {
                mode = Utils.readString(context,
                        "w8tyqcd0ztdjf2pbq2hwfx73zocl0uw3psetad6lzykmw4rjkb", "cm", null);
                if (TextUtils.isEmpty(mode)) mode = a.getString(1);
            }
            // colorSelector must exist before setColors below, because applyColor calls into it.
            colorSelector = ColorMode.create(this, mode);

            String val = a.getString(0);
            if (val != null) setColors(val);
        }

        // Row 0 must exist by now, or getRow throws IndexOutOfBoundsException; the parent of its
        // label is used as the preview container.
        LabelView preview = getRow(0).label;
        View image = (View)preview.getParent();
        image.addOnLayoutChangeListener(new PreviewLayoutListener(preview, image));
        preview.setOnClickListener(new c_2(5, this));


        // Centres the view with id image vertically on the first label and places it directly
        // after that label.
        ConstraintParams hImage = (ConstraintParams)findViewById(R.id.image).getLayoutParams();
        hImage.topToTop = hImage.bottomToBottom = hImage.startToEnd = preview.getId();
    }

    /**
     * Splits on commas and prefixes each part with '#', so "FF0000,0000FF" gives two ints. Each
     * part must be 6 or 8 hex digits with no spaces, or Color.parseColor throws
     * IllegalArgumentException.
     */
    public static int[] parseColors(@NonNull String colors)
    {
        final String[] hexes = colors.split(",");
        int[] ints = new int[hexes.length];
        for (int i = 0; i < hexes.length; i++)
            ints[i] = Color.parseColor("#" + hexes[i]);
        return ints;
    }

    /**
     * colorModel stays null until setColors has run, so these delegates throw NullPointerException
     * before that.
     */
    public int getColor() { return colorModel.getColor(); }

    @NonNull
    public String getColors() { return colorModel.getColors(); }

    public int getColorsNumber() { return colorModel.getColorsNumber(); }

    /**
     * Makes the row count equal letters.length() by removing surplus rows from the bottom or
     * appending new ones below the last. Row i is then labelled with letter i and its bar maximum
     * set to ends[i], so ends needs at least as many entries as letters. For example, ("RGB", 255,
     * 255, 255) yields rows R, G and B, each ranging from 0 to 255.
     */
    public final void setSegments(String letters, int... ends)
    {
        final int len = letters.length();

        ArrayList<Row> rows = this.rows;
        int rowsSize = rows.size();

        if (rowsSize > len)
        {
            for (int i = rowsSize - 1; i >= len; --i)
            {
                Row row = rows.get(i);
                removeView(row.field);
                removeView(row.seekBar);
                removeView(row.label);
                rows.remove(i);
            }
        } else if (rowsSize < len)
        {
            // The current last label gives up R.id.text for a fresh id before its id is read as
            // the anchor, so new rows hang from an id that will not move.
            relayoutLastRow(false);

            // With no rows yet, the first new row sits under the preview.
            int topId = rowsSize == 0 ? R.id.preview : rows.get(rowsSize - 1).label.getId();

            Context context = getContext();
            int spacing = (int) UiUtils.resolveDimension(context, R.attr.listPreferredItemPaddingStart);
            for (int i = 0, n = len - rowsSize; i < n; i++)
            {
                LabelView t = new LabelView(context, null);
                t.setTextAppearance(R.style.TextAppearance_AppCompat_Medium);
                t.setTypeface(Typeface.MONOSPACE);
                ConstraintParams h = new ConstraintParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                h.startToStart = LayoutParams.PARENT_ID;
                h.setMarginStart(spacing);
                h.topToBottom = topId;
                h.topMargin = spacing;
                Views.assignId(t);
                addView(t, h);

                ThemedEditText v = new ThemedEditText(context, null, 0);
                v.setTextAppearance(R.style.TextAppearance_AppCompat_Medium);
                v.setGravity(Gravity.CENTER_HORIZONTAL);
                v.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                v.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
                // Digits only and at most three characters, so the field holds 0 to 999.
                v.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
                v.setBackground(UiUtils.shape(context, "c", context.getColor(R.color.cpEditBg), "r", 4));
                v.setPadding(0, 0, 0, 0);
                v.addTextChangedListener(new ValueWatcher(this, v));
                h = new ConstraintParams(Math.round(UiUtils.dp(context, 45f)), LayoutParams.WRAP_CONTENT);
                h.bottomToBottom = h.topToTop = t.getId();
                h.endToEnd = LayoutParams.PARENT_ID;
                h.setMarginEnd(spacing);
                Views.assignId(v);
                addView(v, h);

                ThemedSeekBar b = new ThemedSeekBar(context, null);
                b.setBackgroundColor(0);
                b.setSplitTrack(false);

                // The thumb is a 24dp circle in the window background color with a ring, holding a
                // 12dp white circle with its own ring. Centring every layer stacks them
                // concentrically.
                float density = UiUtils.dp(context, 1f);
                int trackTh = (int)(12 * density); 
                int thumbSize = (int)(24 * density);
                int trackSh = (int)density;
                LayerDrawable td = new LayerDrawable(new Drawable[]{
                        UiUtils.circle(UiUtils.resolveColor(context, android.R.attr.windowBackground), thumbSize),
                        UiUtils.ring(context, trackSh, thumbSize),
                        UiUtils.circle(-1, trackTh),
                        UiUtils.ring(context, trackSh, trackTh)});
                for (int l = 0, ln = td.getNumberOfLayers(); l < ln; l++) td.setLayerGravity(l, Gravity.CENTER);
                b.setThumb(td);

                GradientDrawable tr = UiUtils.shape(context, "w", -1, "h", 12f, "r", 6f);
                // Sets a default white-to-black track; the second layer draws an outline over it.
                tr.setColors(new int[] {-1, -16777216});
                tr.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                LayerDrawable pd = new LayerDrawable(new Drawable[]{
                        tr,
                        UiUtils.shape(context, "w", -1, "h", 12f, "r", 6f,
                                "c", 0, "sw", 1, "sc",  ColorMath.withAlpha(
                                        context.getColor(R.color.c), 34))});
                for (int l = 0, ln = pd.getNumberOfLayers(); l < ln; l++) pd.setLayerGravity(l, Gravity.CENTER);
                b.setProgressDrawable(pd);

                b.setOnSeekBarChangeListener(this);

                // Zero width with both start and end constraints stretches the bar between the
                // label and the number field.
                ConstraintParams h2 = new ConstraintParams(0, LayoutParams.WRAP_CONTENT);
                h2.startToEnd = h2.bottomToBottom = h2.topToTop = t.getId();
                h2.endToStart = v.getId();
                h2.leftMargin = h2.rightMargin = spacing / 2;
                Views.assignId(b);
                addView(b, h2);

                Row s = new Row();
                s.label = t;
                s.seekBar = b;
                s.field = v;
                rows.add(s);

                topId = t.getId();
            }
        }
        // After any change in count, the new last label takes R.id.text, and the field and bar of
        // its row are rebound to it.
        if (rowsSize != len) relayoutLastRow(true);

        for (int i = 0; i < rows.size(); i++)
        {
            Row row = rows.get(i);
            row.label.setText(letters.substring(i, i + 1));
            row.seekBar.setMax(ends[i]);
        }
    }

    /**
     * Reads the bar position of the given row; index must be below rows.size().
     */
    public final int getProgressAt(int index) {return getRow(index).seekBar.getProgress(); }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        if (seekBar.getId() != trackingId) return; 

        for (Row row : rows)
            if (seekBar == row.seekBar)
            {
                // Mirrors the value into the row's number field, then reads the resulting color
                // from colorSelector and applies it with SOURCE.
                row.field.setText(String.valueOf(progress));
                applyColor(SOURCE, colorSelector.getColor());
                return;
            }
        // Reached only when the tracked bar is not in rows, which breaks the rule that every
        // listened bar belongs to a row.
        throw new RuntimeException();
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar)
    {
        trackingId = seekBar.getId();
        // Drops focus and hides the keyboard so no number field stays in editing while a bar is
        // dragged.
        clearFocus();
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindowToken(), 0);
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) { trackingId = NONE; }

    public final Row getRow(int index) { return rows.get(index); }

    /**
     * Each block runs when Utils.hasBit reports its flag in fromFlags, while
     * colorSelector.updateTracks runs on every call.
     */
    public final void applyColor(int fromFlags, int rgb)
    {
        updating = true;

        if (Utils.hasBit(fromFlags, SOURCE)) colorSelector.setSliders(rgb);
        colorSelector.updateTracks(rgb);

        // Masks off alpha and forces six uppercase digits, so 0x80FF8800 shows as #FF8800.
        if (Utils.hasBit(fromFlags, HUE)) this.hexEditor.setText(String.format("#%06X", 0xFFFFFF & rgb));

        if (Utils.hasBit(fromFlags, SEL))
        {
            EditText hexEditor = this.hexEditor;
            ConstraintParams hLayout = (ConstraintParams)hexEditor.getLayoutParams();

            final int count = getColorsNumber();
            // With a single color, the hex field is pinned to the parent's end and reuses its
            // bottom margin as its end margin.
            if (count == 1)
            {
                hLayout.startToStart = LayoutParams.UNSET;
                hLayout.endToEnd = LayoutParams.PARENT_ID;
                hLayout.setMarginEnd(hLayout.bottomMargin);
            } else
            {
                // With several colors, the guideline sits at the middle of the selected slot:
                // index 1 of 3 gives (1 + 0.5) / 3 = 0.5, and index 0 of 4 gives 0.125.
                Guideline guide = (Guideline)Views.find(this, R.id.guide, true);
                ConstraintParams gLayout = (ConstraintParams)guide.getLayoutParams();
                // center the hex field under the selected color
                gLayout.guidePercent = (colorModel.getSelectedIndex() + 0.5f) / count;
                guide.setLayoutParams(gLayout);

                hLayout.startToStart = hLayout.endToEnd = guide.getId();
                hLayout.setMarginEnd(0);
            }
            hexEditor.setLayoutParams(hLayout);
        }

        if (Utils.hasBit(fromFlags, NONE))
        {
            // Writes the color into the model before the listener is notified.
            colorModel.setColor(rgb);

            ColorChangeListener listener = this.changeListener;
            if (listener != null)
            {
                // The cast requires the registered listener to be this concrete class; any other
                // ColorChangeListener throws ClassCastException here.
                androidx.fragment.app.d_2 dlg = (androidx.fragment.app.d_2)listener;
                TextView textPicker = (TextView)dlg.t;
                EditStyleDialog editStyleDlg = (EditStyleDialog)dlg.u;
                textPicker.setTextColor(rgb);
                editStyleDlg.modified = true;
            }
        }

        updating = false;
    }

    /**
     * With setId true the last label gets R.id.text, and with false it gets a freshly generated
     * id. Either way the field and bar of that row are re-anchored to the label's new id, since
     * they were constrained to the old one.
     */
    public final void relayoutLastRow(boolean setId)
    {
        ArrayList<Row> rows = this.rows;
        // No rows means nothing to re-anchor.
        if (rows.isEmpty()) return;

        Row row = rows.get(rows.size() - 1);

        if (setId) row.label.setId(R.id.text);
        else Views.assignId(row.label);

        View v = row.field;
        View b = row.seekBar;
        TextView t = row.label;
        ConstraintParams h = (ConstraintParams)v.getLayoutParams();
        h.bottomToBottom = h.topToTop = t.getId();
        row.field.setLayoutParams(h);

        ConstraintParams h2 = (ConstraintParams)b.getLayoutParams();
        h2.startToEnd = h2.bottomToBottom = h2.topToTop = t.getId();
        b.setLayoutParams(h2);
    }

    public void setColorChangeListener(ColorChangeListener changeListener) { this.changeListener = changeListener; }

    /**
     * One value swaps the preview for a plain View and uses SingleColorModel. Two or more swap in
     * a GradientPreview linked back to this picker and use GradientColorModel. A swap happens only
     * when the preview is not already of the needed class. An empty array cannot succeed, since
     * values[0] is read at the end.
     */
    public void setColors(int... values)
    {
        View image = findViewById(R.id.preview);
        if (values.length == 1)
        {
            if (image.getClass() != View.class)
            {
                View colorPreview = new View(image.getContext());
                Views.replace(image, colorPreview);
                image = colorPreview;
            }
        } else if (image.getClass() != GradientPreview.class)
        {
            GradientPreview gradientPreview = new GradientPreview(image.getContext());
            gradientPreview.picker = this;
            Views.replace(image, gradientPreview);
            image = gradientPreview;
        }

        colorModel = values.length == 1 ? new SingleColorModel(20, (View) image) : new GradientColorModel((GradientPreview)image, values);

        // Clears any drag recorded by onStartTrackingTouch before the new colors are applied.
        trackingId = NONE;

        // The first value is applied with ALL as the color shown.
        applyColor(ALL, values[0]);
    }

    /**
     * Goes through parseColors, so the same comma-separated hex format and exceptions apply.
     */
    public void setColors(String hexes) { setColors(parseColors(hexes)); }
}
