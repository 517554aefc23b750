/*
 * An i_2 taking a flag and two ints, the last of which becomes variant, whose two branches of b
 * each call a_2.w on obj and then throw.
 */
package media.pipeline;

import android.support.v4.media.session.a_2;

import j5.i_2;

public final class SwitchTaskL implements i_2 {

    public final int variant;

    public SwitchTaskL(r_2 owner, boolean flag, int i, int variant) { this.variant = variant; }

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
