/*
 * Implements i_2 with a b that passes its argument to a_2.w and then throws, so it never returns
 * normally.
 */
package media.pipeline;

import android.support.v4.media.session.a_2;

import java.io.IOException;

import j5.i_2;

public final class ErrorTaskF implements i_2 {

    public ErrorTaskF(r_2 owner, u4.i_2 info, u4.n_2 data, IOException error, boolean flag) {
    }

    @Override
    public final void b(Object obj) {
        a_2.w(obj);
        throw null;
    }
}
