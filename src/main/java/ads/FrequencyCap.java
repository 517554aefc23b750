/*
 * Frequency-cap state for interstitials: a show count, the last show time and a block deadline in
 * epoch milliseconds, with the deadline restored from a cache-directory file that
 * InterstitialCache writes when the cap is reached.
 */
package ads;

import android.content.Context;
import android.text.TextUtils;

import app.util.AppUtils;

import java.io.File;
import java.io.FileInputStream;

public final class FrequencyCap {
	public int shownCount;
	public long blockUntil, lastShownTime;
	public final InterstitialCache cache;

	public FrequencyCap(InterstitialCache cache) {
		this.cache = cache;
		shownCount = 0;

		final Context ctx = cache.context;
		String durationStr = null;
		long millis = 0;
		try {
			File f = AppUtils.resolveFile(ctx.getCacheDir(), "54762925616337117773402397389903");
			if ((f != null) && f.exists())
				durationStr = AppUtils.readStream(new FileInputStream(f));
			// A missing file, empty text or unparsable number leaves blockUntil at 0, which never
			// blocks.
			millis = !TextUtils.isEmpty(durationStr) ? Long.parseLong(durationStr) : 0;
		}
		catch (Exception ignored) {}
		blockUntil = millis;
		lastShownTime = 0;
	}
}
