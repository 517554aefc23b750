/*
 * An i_2 taking a flag and a trailing variant index.
 */
package media.pipeline;

import android.support.v4.media.session.a_2;

import j5.i_2;

public final class SwitchTaskO implements i_2 {

    public final int variant;

    public SwitchTaskO(r_2 owner, boolean flag, int i) { this.variant = i; }

    @Override
    public final void b(Object obj) {
        // Cases 0 to 2 and the default branch are identical, each passing obj to a_2.w and then
        // throwing, so b never returns normally.
        switch (this.variant) {
            case 0:
                a_2.w(obj);
                throw null;
            case 1:
                a_2.w(obj);
                throw null;
            case 2:
                a_2.w(obj);
                throw null;
            default:
                a_2.w(obj);
                throw null;
        }
    }
}
