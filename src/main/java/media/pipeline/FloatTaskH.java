/*
 * An i_2 whose b hands its argument to a_2.w and then throws instead of returning.
 */
package media.pipeline;

import android.support.v4.media.session.a_2;

import j5.i_2;

public final class FloatTaskH implements i_2 {

    public FloatTaskH(r_2 owner, float f) {
    }

    @Override
    public final void b(Object obj) {
        a_2.w(obj);
        throw null;
    }
}
