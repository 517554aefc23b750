/*
 * Applies edits typed into the color picker's text fields. A hex edit sets every channel at once.
 * A red, green or blue edit moves the matching seek bar and then rewrites the hex text. Both paths
 * end by updating the preview. Only afterTextChanged acts; the other two callbacks are empty.
 */
package ui.picker;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.SeekBar;

import lanroro.base.ColorPicker;

public final class ColorPickerTextWatcher implements TextWatcher
{
    public final ColorPicker picker;
    public final EditText input;

    public ColorPickerTextWatcher(ColorPicker picker, EditText input)
    {
        this.picker = picker;
        this.input = input;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void afterTextChanged(Editable edit)
    {
        EditText input = this.input;
        int type = ColorPicker.UPDATE_ALL;
        ColorPicker picker = this.picker;
        try
        {
            // Only edits made in the focused field are applied.
            if (!input.hasFocus())
                return;
            String text = edit.toString();
            int color;
            // The watcher tells its field apart by identity, because one class serves all four
            // inputs.
            if (picker.hexEdit == input)
            {
                // Don't handle invalid hex color code
                Integer value = ColorPicker.parseHexColor(text);
                if (value == null)
                    return;
                color = value;
                picker.setChannels(color);
            }
            else
            {
                // Empty or non-numeric text makes parseInt throw NumberFormatException, a subclass
                // of IllegalArgumentException, which the catch below swallows.
                color = Integer.parseInt(text);
                // Don't handle invalid color components
                if (color < 0 || color > 255)
                    return;
                // Any field other than the red or green one is treated as blue.
                SeekBar seek = picker.redEdit == input ? picker.redSeekBar :
                        picker.greenEdit == input ? picker.greenSeekBar : picker.blueSeekBar;
                seek.setProgress(color);
                // After the seek bar moves, the combined color is read back from the picker, so
                // the hex text and preview show all three channels.
                picker.setHexText(color = picker.getColor());
            }
            picker.applyColorToPreview(color);
        }
        catch (IllegalArgumentException ignored)
        {
            // Ignore it if edit contains invalid digits
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }
}
