/*
 * Base activity that sets the shared transition animation ids in Config once, when the class
 * loads, and creates the LockerApp host in each onCreate. Subclasses supply the gesture and
 * pattern screens for a given type number.
 */
package app.quarirel;

import android.os.Bundle;

import ls.gesture.GestureScreen;

import app.pinui.PasscodeFragment;

import ads.AdBaseActivity;
import raldezo.core.LockerApp;
import raldezo.gesture.R;

import util.Config;

public abstract class GestureBaseActivity extends AdBaseActivity {
	static {
		Config.animations = new int[] {R.anim.slide_in, R.anim.slide_out, R.anim.slide_out_reverse, R.anim.slide_in_reverse};
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LockerApp.createHost(this);
	}
	
	public abstract GestureScreen createGestureScreen(int type);
	public abstract PasscodeFragment createPatternScreen(int type);
}
