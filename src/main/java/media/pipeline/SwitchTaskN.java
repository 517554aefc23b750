/*
 * An i_2 built from an f0_2 input, an h_2 value and a trailing variant index, whose b hands obj to
 * a_2.w and then throws whether variant is 0 or not.
 */
package media.pipeline;

import android.support.v4.media.session.a_2;

import u3.f0_2;

import x3.h_2;

import j5.i_2;

public final class SwitchTaskN implements i_2 {

    public final int variant;

    public SwitchTaskN(r_2 owner, f0_2 input, h_2 details, int i) { this.variant = i; }

    @Override
    public final void b(Object obj) {
        switch (this.variant) {
            case 0:
                a_2.w(obj);
                throw null;
            default:
                a_2.w(obj);
                throw null;
        }
    }
}
