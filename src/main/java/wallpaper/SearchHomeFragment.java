/*
 * Builds the search home screen: a search box, a row of suggested query chips and a button, plus
 * native ad hooks. A submitted query or a tapped chip opens WallpaperFragment through startSearch.
 * onViewCreated fills the chip row by measuring each chip and stopping once the row would overflow
 * the screen width, then spreads the leftover space between the chips. The ad callbacks pass their
 * work to ScreenAds, except onAdViewCreated, which widens the ad view over its parent's padding.
 */
package wallpaper;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import com.google.android.material.chip.Chip;

import ads.NativeAd2;
import ads.NativeSyleFen;

import java.util.Calendar;

import org.json.JSONObject;

import raldezo.gesture.R;

import links.AppLinks;

import listeners.ClickListener;

import app.util.DialogBuilder;

import app.util.AppUtils;
import ads.ScreenAds;

public class SearchHomeFragment extends Fragment implements View.OnClickListener, SearchView.OnQueryTextListener, NativeSyleFen {
    public static final int DEFAULT_INT = 0;

    @Override
    public final void onAdAttached(NativeAd2 nativeAd2, Fragment fragment, View contentView) {
        ScreenAds.removeNativeAdView(contentView);
    }

    @Override
    public final void onAdViewCreated(View contentView) {
        View parent = (View) contentView.getParent();
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        // Negative margins equal to the parent's padding let the ad view reach both edges of its
        // padded parent.
        layoutParams.setMarginStart(-parent.getPaddingStart());
        layoutParams.setMarginEnd(-parent.getPaddingEnd());
        contentView.setLayoutParams(layoutParams);
    }

    @Override
    public final boolean onQueryTextSubmit(String newText) {
        // Returning true marks the submit as handled, so SearchView takes no default action.
        WallpaperFragment.startSearch(this, newText);
        return true;
    }

    @Override
    public final boolean onQueryTextChange(String newText) {
        // Returning false leaves text changes to SearchView's default handling, so nothing is
        // searched until submit.
        return false;
    }

    @Override
    public final void onAdReady(NativeAd2 nativeAd, boolean loaded, Fragment fragment, View view) {
        ScreenAds.attachNativeAd(nativeAd, loaded, fragment, view);
    }

    @Override
    public final void onAdRemoved(Fragment fragment, NativeAd2 nativeAd) {
        ScreenAds.releaseNativeAd(fragment, nativeAd);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View button = view.findViewById(R.id.button);
        button.setOnClickListener(new ClickListener(this, 16));

        SearchView searchView = (SearchView) view.findViewById(R.id.search);
        searchView.setOnQueryTextListener(this);

        TextView textView = (TextView) searchView.findViewById(R.id.search_src_text);
        textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        LinearLayout chipLayout = (LinearLayout) view.findViewById(R.id.chips);
        // On API level 22 the whole chip row is removed and the rest of the setup is skipped.
        if (Build.VERSION.SDK_INT == 22) {
            AppUtils.removeFromParent(chipLayout);
            return;
        }

        // entries are "label#tag1,tag2"; the tag is picked by day of month
        String[] split = "popular#wallpapers,wallpaper/nature/architecture/cityscape/beautiful girls/beach/lake/texture".split("/");
        int chipMargin = AppUtils.dpToPxRounded(chipLayout.getContext(), 8.0F);
        int startPadding = (int) AppUtils.getThemeDimension(chipLayout.getContext(), R.attr.listPreferredItemPaddingStart);
        // The row may use the full screen width less the theme's start padding on each side.
        int maxWidth = Resources.getSystem().getDisplayMetrics().widthPixels - startPadding * 2;
        int totalWidth = 0;
        for (String s : split) {
            String[] chipFacets = s.split("#", 2);
            Chip chip = (Chip) LayoutInflater.from(chipLayout.getContext()).inflate(R.layout.chip_assist_elevated, chipLayout, false);
            chip.setText(chipFacets[0]);
            int w = AppUtils.measureView(chip)[0];
            // The first chip is always added even if it is wider than the row. Later chips are
            // added only while they fit.
            if (totalWidth != 0 && totalWidth + w > maxWidth) {
                // Removes the gap that was added after the last chip that fit, leaving chip widths
                // plus the gaps between them.
                totalWidth -= chipMargin;
                break;
            }
            if (chipFacets.length == 2) {
                String[] query = chipFacets[1].split(",");
                // Picks one tag per day. With the first entry's two tags, day 14 gives index 0
                // ("wallpapers") and day 15 gives index 1 ("wallpaper").
                chip.setTag(query[Calendar.getInstance().get(Calendar.DAY_OF_MONTH) % query.length]);
            }
            chip.setOnClickListener(this);
            totalWidth += w;
            chipLayout.addView(chip);
            int withMargin = totalWidth + chipMargin;
            if (withMargin > maxWidth) {
                break;
            }
            // The gap after a chip is counted only while another chip may still fit.
            totalWidth = withMargin;
        }

        // spread the remaining width evenly between the chips
        int count = chipLayout.getChildCount();
        if (count > 1) {
            // Worked case: maxWidth 1000 and gap 21, with chips of 200, 250 and 300 followed by a
            // fourth of 250 that would overflow. The loop stops with totalWidth 792, so margin is
            // (1000 - (792 - 42)) / 2 = 125. The row then holds 200 + 125 + 250 + 125 + 300 =
            // 1000.
            int margin = (maxWidth - (totalWidth - (count - 1) * chipMargin)) / (count - 1);
            for (int i = 1; i < count; i++) {
                View child = chipLayout.getChildAt(i);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
                // The first chip keeps its own margin, so it stays at the start of the row.
                params.setMarginStart(margin);
            }
        }
    }

    @Override
    public final void onClick(View view) {
        Object tag = view.getTag();
        if (tag == null) {
            // A chip without a tag searches for its own label.
            tag = ((TextView) view).getText().toString();
        }
        WallpaperFragment.startSearch(this, (String) tag);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        AppLinks.unbind(this);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return AppUtils.inflateListLayout(inflater, container, R.layout.wh, true);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is handled here; other results stop after the super call.
        if (requestCode != 1) {
            return;
        }

        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            // Skips the dialog when the result arrives after the view has been destroyed.
            if (getView() == null) {
                return;
            }
            // The picked content URI is passed as a string under the same "v" key the other
            // screens use.
            new DialogBuilder(this, 17).show(false, new PickImageFragment(), "v", data.getData().toString());
        }
    }

    @Override
    public final JSONObject getAdConfig() {
        return AppUtils.jsonOf("p", "p", "cv", 1, "l", "#c", "cs", 2);
    }
}
