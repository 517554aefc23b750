/*
 * An i_2 whose last constructor argument becomes variant, while both branches of b pass the
 * argument to a_2.w and then throw, so the variant does not change the outcome.
 */
package media.pipeline;

import android.support.v4.media.session.a_2;

import j5.i_2;

public final class StringTaskM implements i_2 {

    public final int variant;

    public StringTaskM(r_2 owner, String str, int i) { this.variant = i; }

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
