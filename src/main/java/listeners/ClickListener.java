/*
 * Handles clicks for several screens through one class, picking the action by an integer kind and
 * casting the owner to the screen type that kind expects. The owner must match its kind, or the
 * cast fails on click. The kinds reopen ad consent, close a dialog, switch time examples between
 * 12 and 24 hours, pick a local image, open an author page, retry a wallpaper load and show
 * date-format help.
 */
package listeners;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import ads.AdsManager;
import ads.ConsentHandler;

import callbacks.IndexedCallback;

import model.ImageInfo;

import raldezo.gesture.R;
import raldezo.timepassword.DateFormatHelpDialog;
import raldezo.timepassword.TimeDisplayFragment;

import wallpaper.RemoteImageFragment;
import wallpaper.WallpaperFragment;

/**
 * The click actions of the app's screens, one kind each.
 */
public final class ClickListener implements View.OnClickListener {

    /**
     * An Activity for 5, a DialogFragment for 7, a TimeDisplayFragment for 11, a
     * RemoteImageFragment for 14, a WallpaperFragment for 15 and a Fragment for 12, 13 and 16.
     */
    public final Object owner;
    public final int kind;

    public ClickListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 5: {
                // The privacy row opens the ad consent form again.
                ConsentHandler handler = AdsManager.instance.consentHandler;
                if (handler != null)
                    handler.showConsentDialog((Activity) owner, new IndexedCallback(kind));
                break;
            }
            case 7:
                // Done closes the clock options.
                ((DialogFragment) owner).dismiss();
                break;
            case 11: {
                // The time column switches between 12- and 24-hour examples.
                TextView column = (TextView) view;
                // The R.id.text tag must already hold a Boolean or unboxing throws; false flips to
                // true, so the examples turn to 24-hour.
                boolean use24Hours = !(Boolean) column.getTag(R.id.text);
                column.setTag(R.id.text, use24Hours);
                ((TimeDisplayFragment) owner).setTimeExamples(column, use24Hours,
                        (long[]) column.getTag(R.id.text2));
                break;
            }
            case 13:
            case 16:
                // Choose a photo of one's own; the screen opens it on the result.
                ((Fragment) owner).startActivityForResult(
                        new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1);
                break;
            case 14: {
                // The photo's author, on the photo site.
                ImageInfo info = ((RemoteImageFragment) owner).imageInfo;
                view.getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://unsplash.com/@" + info.authorUsername)));
                break;
            }
            case 15: {
                // Try the first page again.
                WallpaperFragment wallpapers = (WallpaperFragment) owner;
                // The failure flag is cleared before the ad is hidden and the page is reloaded, so
                // the new load does not start in the failed state.
                wallpapers.result.failed = false;
                wallpapers.hideAd();
                wallpapers.loadPage();
                break;
            }
            case 12:
                new DateFormatHelpDialog().show(((Fragment) owner).getChildFragmentManager(), null);
                break;
            default:
                break;
        }
    }
}
