/*
 * An i_2 built from an owner, an exception and a trailing variant index.
 */
package media.pipeline;

import android.support.v4.media.session.a_2;

import j5.i_2;

public final class SwitchTaskC implements i_2 {

    public final int variant;

    public SwitchTaskC(r_2 owner, Exception exc, int i) { this.variant = i; }

    @Override
    public final void b(Object obj) {
        // Cases 0 to 2 and the default branch each pass obj to a_2.w and then throw, so b never
        // completes normally for any variant.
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
