/*
 * Coroutine that hands its completion to the wrapped continuation v. n passes f0_2.o0 of the
 * result directly to v.c, while i routes it through j_2.a together with j0_2.P(v). h exposes v as
 * the next frame when it is a w9.d_2.
 */
package pa;

import com.squareup.picasso.f0_2;

import z3.j0_2;

/**
 * A coroutine that passes its result on to the continuation it wraps.
 */
public class w_2 extends ka.a_2 implements w9.d_2 {
    public final u9.d_2 v;

    public w_2(w9.c_2 delegate, u9.h_2 context) {
        super(context, true);
        this.v = delegate;
    }

    @Override
    public final boolean F() {
        return true;
    }

    @Override
    public final w9.d_2 h() {
        u9.d_2 delegate = this.v;
        return delegate instanceof w9.d_2 ? (w9.d_2) delegate : null;
    }

    @Override
    public void i(Object result) {
        j_2.a(j0_2.P(v), f0_2.o0(result), null);
    }

    @Override
    public void n(Object result) {
        v.c(f0_2.o0(result));
    }
}
