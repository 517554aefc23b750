/*
 * Builds the choice list for ChipPickerFragment from fragment arguments and the device's
 * notification sounds. Tapping a row plays its sound through SoundPlayer. Tapping its chip writes
 * the row's tag to an MMKV store under the key in argument "k". Arguments "t" and "v" give the
 * title and starting tag, so getArguments must not be null.
 */
package app.quarirel;

import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mmkv.MMKV;

import app.util.AppUtils;

import java.util.ArrayList;

import util.Config;

import raldezo.gesture.R;

import app.view.SoundPlayer;

public class RingtonePickerFragment extends ChipPickerFragment {
    @Override
    public final CharSequence getTitle() {
        return (CharSequence) getArguments().get("t");
    }

    @Override
    public final String getInitialTag() {
        return (String) getArguments().get("v");
    }

    @Override
    public final void configureHolder(ChoiceViewHolder choiceViewHolder) {
        // Turns off the view's click sound, so a row tap is heard only as the preview that
        // commitSelection plays.
        choiceViewHolder.itemView.setSoundEffectsEnabled(false);
    }

    @Override
    public final void commitSelection(Context context) {
        SoundPlayer.play(context, this.selectedTag);
    }

    @Override
    public final void commitStorage(String tag) {
        String key = (String) getArguments().get("k");
        // Nothing is stored in debuggable builds. The key comes from argument "k".
        if (!Config.debug) {
            MMKV.mmkvWithID("4dnhv2msjftpx6x4ut6tvstmin0cvxrs2umfo7ytgp7oojwhbe").encode(key, tag);
        }
    }

    @Override
    public final ArrayList buildChoices(Context context) {
        Bundle arguments = getArguments();
        ArrayList arrayList = new ArrayList();
        // An empty-tag entry comes first unless argument "n" is false. Argument "d", when not
        // empty, adds an entry whose tag is that string.
        if (arguments.getBoolean("n", true)) {
            arrayList.add(new ChoiceItem("", getString(R.string.nn)));
        }
        String string = arguments.getString("d");
        if (!TextUtils.isEmpty(string)) {
            arrayList.add(new ChoiceItem(string, getString(R.string.zd)));
        }
        RingtoneManager ringtoneManager = new RingtoneManager(context);
        ringtoneManager.setType(RingtoneManager.TYPE_NOTIFICATION);
        Cursor cursor = ringtoneManager.getCursor();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String title = cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
                if (title != null) {
                    // Keeps only the text after the last slash, so "a/b" becomes "b"; null titles
                    // stay null.
                    int lastIndexOf = title.lastIndexOf("/");
                    if (lastIndexOf != -1) {
                        title = title.substring(lastIndexOf + 1);
                    }
                }
                arrayList.add(new ChoiceItem(cursor.getString(RingtoneManager.URI_COLUMN_INDEX) + "/"
                        + cursor.getString(RingtoneManager.ID_COLUMN_INDEX), title));
            }
        }
        AppUtils.closeQuietly(cursor);
        return arrayList;
    }
}
