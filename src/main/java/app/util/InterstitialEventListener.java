/*
 * Routes the callbacks of one ad, from either the MAX or the TopOn SDK, and of one search box
 * through a single listener whose kind decides how owner and view are cast. Load, failure and
 * close events pass through loaded, failed and closed. Each of these first checks that the
 * CachedAd owner has not been released, then forwards to the loader view's InterstitialListener
 * hooks. Display and play-start events only mark the ad shown, and the reward event reaches the
 * RewardedAdLoader view. A listener built with one kind must only be attached to the matching
 * source, because every cast assumes it.
 */
package app.util;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

import ads.CachedAd;
import ads.InterstitialAd2;
import ads.InterstitialListener;
import ads.RewardedAdLoader;

import wallpaper.WallpaperFragment;

/**
 * Kind 24: the search box of the wallpaper results searches again for a submitted query.
 * Kinds 21 (MAX interstitial), 22 (TopOn interstitial) and 23 (TopOn rewarded video): the events of
 * ad owner go to its loader view, as InterstitialListener hooks; events after the ad's release
 * (state -1) are dropped.
 */
public final class InterstitialEventListener implements SearchView.OnQueryTextListener, MaxAdListener,
        ATInterstitialListener, ATRewardVideoListener {

    /**
     * For the ad kinds this is a CachedAd that is also an InterstitialAd2; for kind 24 it is the
     * Fragment that runs the search.
     */
    public final Object owner;
    /**
     * For kinds 21 and 22 this is an InterstitialListener. For kind 23 it is a RewardedAdLoader,
     * which failed and closed also cast to InterstitialListener. For kind 24 it is the SearchView.
     */
    public final Object view;
    public final int kind;

    public InterstitialEventListener(Object owner, Object view, int kind) {
        this.owner = owner;
        this.view = view;
        this.kind = kind;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        ((SearchView) view).clearFocus();
        // Focus leaves the box before the search starts. Returning true marks the submit as
        // handled, so the SearchView does not act on it itself.
        WallpaperFragment.startSearch((Fragment) owner, query);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String text) {
        // False leaves text changes to the SearchView's own handling; a search happens only on
        // submit.
        return false;
    }

    private void loaded() {
        CachedAd ad = (CachedAd) owner;
        // A released ad (state -1) is neither marked loaded nor offered to the user.
        if (ad.state == -1)
            return;
        ad.markLoaded();
        // A rewarded ad lets the prompt's OK button start it.
        if (kind == 23)
            ((RewardedAdLoader) view).enableOkButton();
    }

    /** A failed load: the loader's onAdLoaded hook drops the ad and tries the next placement. */
    private void failed() {
        if (((CachedAd) owner).state != -1)
            ((InterstitialListener) view).onAdLoaded((InterstitialAd2) owner);
    }

    /**
     * A closed ad is reported through the onAdShown hook once the user has left it; a released ad
     * stays silent.
     */
    private void closed() {
        if (((CachedAd) owner).state != -1)
            ((InterstitialListener) view).onAdShown((InterstitialAd2) owner);
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        loaded();
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        failed();
    }

    /**
     * Marks the ad shown as soon as it appears on screen; the close comes later through
     * onAdHidden.
     */
    @Override
    public void onAdDisplayed(MaxAd ad) {
        ((CachedAd) owner).markShown();
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        closed();
    }

    @Override
    public void onAdClicked(MaxAd ad) {
    }

    /**
     * A failed display is ignored: the ad is neither marked shown nor reported closed.
     */
    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
    }

    @Override
    public void onInterstitialAdLoaded() {
        loaded();
    }

    @Override
    public void onInterstitialAdLoadFail(AdError error) {
        failed();
    }

    @Override
    public void onInterstitialAdShow(ATAdInfo info) {
        ((CachedAd) owner).markShown();
    }

    @Override
    public void onInterstitialAdClose(ATAdInfo info) {
        closed();
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        loaded();
    }

    @Override
    public void onRewardedVideoAdFailed(AdError error) {
        failed();
    }

    @Override
    public void onRewardedVideoAdPlayStart(ATAdInfo info) {
        ((CachedAd) owner).markShown();
    }

    /** The video played to the end: the screen that asked for it gets its reward. */
    @Override
    public void onReward(ATAdInfo info) {
        // Only an ad that has not been released hands out the reward.
        if (((CachedAd) owner).state != -1)
            ((RewardedAdLoader) view).dispatchToFragment();
    }

    @Override
    public void onRewardedVideoAdClosed(ATAdInfo info) {
        closed();
    }
}
