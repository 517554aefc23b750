/*
 * An i_2 built from an int, two e1_2 values and an owner, whose b calls a_2.w on its argument and
 * then throws.
 */
package media.pipeline;

import android.support.v4.media.session.a_2;

import u3.e1_2;

import j5.i_2;

public final class PlaceholderTaskE implements i_2 {

    public PlaceholderTaskE(int i, e1_2 first, e1_2 second, r_2 owner) {
    }

    @Override
    public final void b(Object obj) {
        a_2.w(obj);
        throw null;
    }
}
