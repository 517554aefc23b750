/*
 * An i_2 whose variant is fixed by which constructor is called rather than passed in, and whose b
 * calls a_2.w and then throws in both branches.
 */
package media.pipeline;

import android.support.v4.media.session.a_2;

import j5.i_2;

public final class SwitchTaskK implements i_2 {

    public final int variant;

    /**
     * The int-then-long parameter order selects variant 0.
     */
    public SwitchTaskK(r_2 owner, int value, long longValue) {
        this.variant = 0;
    }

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

    /**
     * The long-then-int parameter order selects variant 1, which reaches the default branch of b.
     */
    public SwitchTaskK(r_2 owner, long longValue, int value) {
        this.variant = 1;
    }
}
