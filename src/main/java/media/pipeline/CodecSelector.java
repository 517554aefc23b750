/*
 * Bundles several callback interfaces into one object whose variant field picks the branch in
 * methods that switch on it. c scores a k_2 by its name field a, with variant 19 applying a wider
 * rule than every other variant. a returns a fresh array from newExtractors whatever URI and
 * headers it gets, accept calls release on field b of a k0_2, and apply filters out b_2 instances.
 */
package media.pipeline;

import android.net.Uri;
import android.support.v4.media.session.a_2;

import j5.a0_2;

import java.util.Map;
import java.util.regex.Pattern;

import l4.t_2;

import u4.k0_2;

import k4.d_2;

import a4.l_2;

import a5.b_2;

import l4.k_2;

public final class CodecSelector implements j5.i_2, j5.c_2, z3.s_2, a4.o_2, r4.h_2, l4.s_2, i7.h_2 {

    // Selects which behaviour this instance has.
    public final int variant;

    public CodecSelector(int i) {
        this.variant = i;
    }

    @Override
    public l_2[] a(Uri uri, Map responseHeaders) {
        return newExtractors();
    }

    @Override
    public void accept(Object obj) {
        switch (this.variant) {
            default:
                ((k0_2) obj).b.release();
                return;
        }
    }

    @Override
    public boolean apply(Object obj) {
        switch (this.variant) {
            default:
                // A null argument fails instanceof, so it passes the filter and yields true.
                return !(obj instanceof b_2);
        }
    }

    @Override
    public void b(Object obj) {
        switch (this.variant) {
            case 0:
                a_2.w(obj);
                throw null;
            case 1:
                a_2.w(obj);
                throw null;
            default:
                a_2.w(obj);
                throw null;
        }
    }

    // Codecs named OMX.google or c2.android score 1; below API 26 the raw MTK audio decoder scores -1.
    @Override
    public int c(Object obj) {
        String str;
        switch (this.variant) {
            case 19:
                k_2 codecInfo = (k_2) obj;
                Pattern pattern = t_2.a;
                str = codecInfo.a;
                // For example "c2.android.x" scores 1 here but 0 in the default branch, which
                // checks only the OMX.google prefix.
                if (str.startsWith("OMX.google") || str.startsWith("c2.android")) {
                    return 1;
                }
                if (a0_2.a >= 26 || !str.equals("OMX.MTK.AUDIO.DECODER.RAW")) {
                    return 0;
                }
                return -1;
            default:
                k_2 codecInfo2 = (k_2) obj;
                Pattern pattern2 = t_2.a;
                return codecInfo2.a.startsWith("OMX.google") ? 1 : 0;
        }
    }

    public l_2[] newExtractors() {
        l_2[] extractors = new l_2[1];
        // Each call builds a new array holding a new d_2, so callers never share extractor
        // instances.
        extractors[0] = new d_2();
        return extractors;
    }

    @Override
    public void release() {
    }

    public CodecSelector(r_2 owner, u4.i_2 info, u4.n_2 data, int i) { this.variant = i; }
}
