/*
 * An i_2 constructed with an owner and a variant index.
 */
package media.pipeline;

import android.support.v4.media.session.a_2;

import j5.i_2;

public final class SwitchTaskG implements i_2 {

    public final int variant;

    public SwitchTaskG(r_2 owner, int i) { this.variant = i; }

    @Override
    public final void b(Object obj) {
        // Variants 0 to 5 each have their own case and any other value falls to default; every
        // branch passes obj to a_2.w and then throws, so b never returns normally.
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
            case 3:
                a_2.w(obj);
                throw null;
            case 4:
                a_2.w(obj);
                throw null;
            case 5:
                a_2.w(obj);
                throw null;
            default:
                a_2.w(obj);
                throw null;
        }
    }
}
