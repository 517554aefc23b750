/*
 * Base for grid fragments that show an ad slot: subclasses report whether an ad is ready or needs
 * loading and supply the show, load, hide and fallback actions, which bindView chooses among once
 * the view exists.
 */
package ads;

import android.os.Bundle;
import android.view.View;

public abstract class AdFragment extends AdGridFragment {

	public abstract boolean isAdReady();
	public abstract boolean needsLoad();

	public abstract void showAd();
	public abstract void loadAd();
	public abstract void hideAd();
	public abstract void showFallback();

	public final void refreshView() {
		if (isAdReady()) showAd();
		else showFallback();
	}

	public final void bindView() {
		if (isLoadingEnabled()) {
			if (isAdReady()) showAd();
			else showFallback();
		}
		else {
			if (needsLoad())
				loadAd();
			hideAd();
		}
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		bindView();
	}
}
