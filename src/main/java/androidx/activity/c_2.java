/*
 * Adapts an activity into a ba.a_2 whose g call reports the activity fully drawn and returns null;
 * the constructor's f0_2 argument is stored as a ComponentActivity.
 */
package androidx.activity;

import androidx.fragment.app.f0_2;

public final class c_2 implements ba.a_2 {

    public final ComponentActivity s;

    public c_2(f0_2 s) {
        this.s = s;
    }

    @Override
    public final Object g() {
        this.s.reportFullyDrawn();
        return null;
    }
}
