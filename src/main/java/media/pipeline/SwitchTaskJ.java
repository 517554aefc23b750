/*
 * An i_2 built from a leading variant index, an owner and a j_2 value.
 */
package media.pipeline;

import android.support.v4.media.session.a_2;

import androidx.datastore.preferences.protobuf.j_2;

import j5.i_2;

public final class SwitchTaskJ implements i_2 {

    public final int variant;

    /**
     * Here the variant is the first argument, ahead of the owner, so argument order matters when
     * constructing it.
     */
    public SwitchTaskJ(int i, r_2 owner, j_2 value) { this.variant = i; }

    @Override
    public final void b(Object obj) {
        // Cases 0 to 2 and the default branch each call a_2.w on obj and then throw.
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
