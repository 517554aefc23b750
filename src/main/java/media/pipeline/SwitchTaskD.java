/*
 * An i_2 whose b calls a_2.w on its argument and then throws, in either branch.
 */
package media.pipeline;

import android.support.v4.media.session.a_2;

import j5.i_2;

public final class SwitchTaskD implements i_2 {

    public final int variant;

    /**
     * The variant comes from the fifth parameter, not from the earlier int i.
     */
    public SwitchTaskD(r_2 owner, int i, long first, long second, int variant) { this.variant = variant; }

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
