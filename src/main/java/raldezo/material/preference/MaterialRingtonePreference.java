/*
 * Lists ringtones of the preference's type in an AppCompat single-choice dialog, optionally headed
 * by a default row and a "Silent" row. Tapping a row previews it, and the choice is saved only on
 * OK. onClick builds a RingtoneManager, maps the persisted URI to a row and opens the dialog.
 * getItemTitles and getUriAt share one row layout: prefix rows first, then the manager's cursor
 * rows. onDismiss drops the manager and releases the preview player.
 */
package raldezo.material.preference;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.preference.RingtonePreference;
import android.provider.Settings;
import android.util.AttributeSet;

import androidx.appcompat.app.AlertDialog;

import app.view.SoundPlayer;
import raldezo.gesture.R;

public class MaterialRingtonePreference extends RingtonePreference
        implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener {
    private Dialog dialog;
    private RingtoneManager ringtoneManager;
    private SoundPlayer previewer;
    /**
     * selectedIndex is the row that matched the stored value when the dialog opened, and
     * pendingIndex is the last tapped row. Both are -1 when no row matches.
     */
    private int selectedIndex, pendingIndex;
    private String defaultTitle, defaultUri;


    public MaterialRingtonePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            setWidgetLayoutResource(0);

        // The default title and URI are read only when the default row is shown; every later use
        // of defaultUri sits behind the same flag.
        if (getShowDefault()) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaterialRingtonePreference);

            defaultTitle = a.getString(R.styleable.MaterialRingtonePreference_defaultTitle);
            if (defaultTitle == null)
                defaultTitle = "Default ringtone";

            defaultUri = a.getString(R.styleable.MaterialRingtonePreference_defaultUri);
            // With no defaultUri attribute, the system default notification URI stands in.
            if (defaultUri == null)
                defaultUri = Settings.System.DEFAULT_NOTIFICATION_URI.toString();

            a.recycle();
        }
    }


    @Override
    protected void onClick() {
        if (dialog == null || !dialog.isShowing()) {
            ringtoneManager = new RingtoneManager(getContext());
            ringtoneManager.setType(getRingtoneType());

            // An empty persisted string means silent, the same value that a null URI is reported
            // as on save.
            final String existingUri = getPersistedString("");
            final boolean showDefault = getShowDefault();
            final boolean showSilent = getShowSilent();
            // prefix counts the rows ahead of the cursor rows. With both extras shown it is 2, so
            // cursor position 0 becomes row 2.
            final int prefix = (showDefault ? 1 : 0) + (showSilent ? 1 : 0);

            int index;
            if (showDefault && defaultUri.equals(existingUri))
                index = 0;
            else if (showSilent && existingUri.equals(""))
                index = showDefault ? 1 : 0;
            else {
                // getRingtonePosition yields -1 for a URI not in the cursor. The -1 is kept rather
                // than shifted, so no row starts checked.
                index = ringtoneManager.getRingtonePosition(Uri.parse(existingUri));
                if (index != -1)
                    index += prefix;
            }
            // Both indexes start equal, so pressing OK without a tap saves nothing.
            pendingIndex = index;
            selectedIndex = index;

            dialog = new AlertDialog.Builder(getContext())
                    .setTitle(getTitle())
                    .setSingleChoiceItems(getItemTitles(), selectedIndex, this)
                    .setNegativeButton(android.R.string.cancel, this)
                    .setPositiveButton(android.R.string.ok, this)
                    .create();
            dialog.setOnDismissListener(this);
            dialog.show();
        }
    }

    private String[] getItemTitles() {
        final boolean showDefault = getShowDefault();
        final boolean showSilent = getShowSilent();
        // This is the cursor whose positions getRingtoneUri reads in getUriAt, which keeps titles
        // and URIs aligned row for row.
        final Cursor cursor = ringtoneManager.getCursor();

        // For example, with the default row shown and 5 ringtones the array holds 6 titles. An
        // empty cursor leaves only the extra rows.
        String[] titles = new String[(showDefault ? 1 : 0) + (showSilent ? 1 : 0) + cursor.getCount()];
        int i = 0;

        if (showDefault)
            titles[i++] = defaultTitle;

        if (showSilent)
            titles[i++] = "Silent";

        if (cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndex("title");
            titles[i++] = cursor.getString(columnIndex);
            while (cursor.moveToNext())
                titles[i++] = cursor.getString(columnIndex);
        }
        return titles;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            dialog.dismiss();
            // Tapping around and then returning to the original row before OK also saves nothing.
            if (selectedIndex != pendingIndex) {
                Uri uri = getUriAt(pendingIndex);
                // A change listener may refuse the ringtone.
                if (callChangeListener(uri == null ? "" : uri.toString())) {
                    // This hands the URI to the preference's save hook; notifyChanged then lets
                    // the shown row refresh.
                    onSaveRingtone(uri);
                    notifyChanged();
                }
            }
        } else if (which == DialogInterface.BUTTON_NEGATIVE)
            dialog.dismiss();
        else {
            // A row tap only previews. previewer is only checked for null, so it marks that a
            // preview played and that onDismiss must release the player.
            if (previewer == null)
                previewer = new SoundPlayer();

            // The silent row maps to null, which is passed on to the player as null.
            Uri uri = getUriAt(pendingIndex = which);
            SoundPlayer.play(getContext(), uri == null ? null : uri.toString());
        }
    }

    private Uri getUriAt(int position) {
        final boolean showDefault = getShowDefault();
        int prefix = (showDefault ? 1 : 0) + (getShowSilent() ? 1 : 0);

        // With both extras shown (prefix 2): row 0 is defaultUri, row 1 is null (silent), and row
        // 3 is cursor position 1. With one extra, row 0 is whichever of the two is shown.
        if (position >= prefix)
            return ringtoneManager.getRingtoneUri(position - prefix);
        else {
            if (prefix == 1)
                return showDefault ? Uri.parse(defaultUri)
                        : null;
            else
                return position == 0 ? Uri.parse(defaultUri) : null;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.dialog = null;
        // The manager is rebuilt on every open, so its reference is dropped here.
        ringtoneManager = null;
        if (previewer != null) {
            SoundPlayer.release();
            previewer = null;
        }
    }
}
