/*
 * Abstract ConstraintLayout base for the color picker, built from a Context alone, with
 * DEFAULT_STATE set to zero.
 */
package ui.picker;

import android.content.Context;

import androidx.constraintlayout.widget.ConstraintLayout;

public abstract class ColorPickerLayoutBase extends ConstraintLayout
{
    public static final int DEFAULT_STATE = 0;

    protected ColorPickerLayoutBase(Context context)
    {
        super(context);
    }
}
