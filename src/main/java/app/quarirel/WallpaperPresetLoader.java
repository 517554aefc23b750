package app.quarirel;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tencent.mmkv.MMKV;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import raldezo.core.LockerApp;
import raldezo.gesture.R;

import links.AppLinks;
import prefs.AppSettings;
import util.Config;
import app.util.AppUtils;

/**
 * Offers choices read from a JSON asset and previews the chosen one by running its animator on a
 * full overlay window that shows the wallpaper. The animator starts 500 ms after the overlay is
 * added, and the overlay is removed when the animation ends. commitStorage saves the choice
 * outside debug builds.
 */
public class WallpaperPresetLoader extends ChipPickerFragment
		implements Animator.AnimatorListener {

	@Override
	public ArrayList buildChoices (Context context) {
		try {
			String json = AppUtils.readStream(
					context.getAssets().open("16040000"));
			// An empty asset or an empty object gives null instead of a list.
			if (TextUtils.isEmpty(json))
				return null;
			JSONObject jsonObject = new JSONObject(json);
			final int n = jsonObject.length();
			if (n == 0)
				return null;
			ArrayList<ChoiceItem> array = new ArrayList(n);
			for (Iterator<String> it = jsonObject.keys(); it.hasNext(); ) {
				String code = it.next();
				String name = jsonObject.getString(code);
				// Each key becomes a choice's code, and its string value becomes the displayed
				// name.
				array.add(new ChoiceItem(code, name));
			}
			return array;
		} catch (IOException|JSONException e) {
			e.printStackTrace();
			// Read and parse errors are rethrown unchecked after printing.
			throw new RuntimeException(e);
		}
	}

	@Override
	public CharSequence getTitle () {
		return getText(R.string.ua);
	}

	@Override
	public String getInitialTag () {
		return AppSettings.getString("ua", "");
	}

	@Override
	public void commitSelection (Context context) {
		ViewGroup container = new FrameLayout(context);
		Animator animator = AppUtils.buildAnimator(container, selectedTag);
		// With no animator for the tag, no overlay is added, so none is left without anything to
		// remove it.
		if (animator == null)
			return;
		ImageView imageView = new ImageView(context);
		LockerApp.createHost(imageView.getContext())
				.showWallpaper(imageView, null, 0);
		container.addView(imageView);
		WindowManager manager = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
		// onAnimationEnd removes the animator's target from the window manager, so buildAnimator
		// has to target this container.
		manager.addView(container, AppLinks.createOverlayParams(context));
		animator.addListener(this);
		// The Handler uses the calling thread's looper, so this needs a looper thread such as the
		// main thread.
		new Handler().postDelayed(
				animator::start, 500);
	}

	@Override
	public void commitStorage (String selection) {
		// Stored only outside debuggable builds.
		if (!Config.debug)
			MMKV.mmkvWithID("4dnhv2msjftpx6x4ut6tvstmin0cvxrs2umfo7ytgp7oojwhbe").encode("ua", selection);
	}

	@Override
	public void onAnimationStart (Animator animation) {

	}

	@Override
	public void onAnimationEnd (Animator animation) {
		// Removes the overlay synchronously once the animation finishes.
		View target = (View) ((ObjectAnimator) animation).getTarget();
		WindowManager manager = (WindowManager) target.getContext().getSystemService(
				target.getContext().WINDOW_SERVICE);
		manager.removeViewImmediate(target);
	}

	@Override
	public void onAnimationCancel (Animator animation) {

	}

	@Override
	public void onAnimationRepeat (Animator animation) {

	}
}
