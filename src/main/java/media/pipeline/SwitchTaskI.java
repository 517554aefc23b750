/*
 * An i_2 whose b switches on a variant taken from the third constructor parameter rather than from
 * the int i before it.
 */
package media.pipeline;

import android.support.v4.media.session.a_2;

import j5.i_2;

public final class SwitchTaskI implements i_2 {

    public final int variant;

    public SwitchTaskI(r_2 owner, int i, int variant) { this.variant = variant; }

    @Override
    public final void b(Object obj) {
        // Cases 0 to 3 and the default branch all pass obj to a_2.w and then throw, so no variant
        // returns normally.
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
            default:
                a_2.w(obj);
                throw null;
        }
    }
}
