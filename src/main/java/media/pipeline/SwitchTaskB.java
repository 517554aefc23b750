/*
 * An i_2 taking a string, two longs and a trailing int that becomes variant, whose b gives variant
 * 0 its own branch yet, like the default, calls a_2.w and then throws.
 */
package media.pipeline;

import android.support.v4.media.session.a_2;

import j5.i_2;

public final class SwitchTaskB implements i_2 {

    public final int variant;

    public SwitchTaskB(r_2 owner, String str, long first, long second, int i) { this.variant = i; }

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
