package pa;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

import ka.l1_2;

/**
 * A fixed-size node of a linked list of segments. The number of cleaned slots
 * and the number of pointers to the segment share one atomic counter.
 */
public abstract class x_2 extends e_2 implements l1_2 {
    public final long u;
    /**
     * Number of slots in this segment.
     */
    public abstract int f();

    public x_2(long id, x_2 prev, int pointers) {
        super(prev);
        this.u = id;
        // Pointers live above bit 16 and cleaned slots in the low 16 bits, which start at 0. So
        // f() must stay below 65536, or cleaned counts would spill into the pointer bits.
        this.cleanedAndPointers = pointers << 16;
    }
    private volatile int cleanedAndPointers;
    // low 16 bits: cleaned slots, upper bits: pointers to this segment
    /**
     * Returns `true` if all the slots are cleaned, no pointers refer to this segment and {@link #b()} is set.
     */
    @Override
    public final boolean c() {
        // Equal to f() only when the pointer part is zero and all f() slots are cleaned.
        return ((cleanedAndPointers == f()) && b() != null);
    }

    /**
     * Releases one pointer to this segment. Returns `true` if all the slots are cleaned, no pointers are left
     * and {@link #b()} is set.
     */
    public final boolean e() {
        // Subtracting 65536 drops one pointer. For example, with f() = 32, one pointer and 32
        // cleaned slots: 65568 - 65536 = 32, so the segment is removable.
        return ((v.addAndGet(this, -65536) == f())
                && b() != null);
    }

    /**
     * Counts one more cleaned slot and calls {@link #d()} once all the slots are cleaned and no pointers are left.
     */
    public final void h() {
        // d() runs only on the increment that reaches f() with no pointers left. If pointers
        // remain, the last e() reports removability instead.
        if (v.incrementAndGet(this) == f()) {
            d();
        }
    }

    /**
     * Adds a pointer to this segment unless it is already removable.
     *
     * @return `true` if the pointer was added, `false` if the segment is removable.
     */
    public final boolean i() {
        // The removable check and the add must act on the same observed value, so the loop retries
        // until the CAS succeeds or the segment is removable.
        do {
            int cur = v.get(this);
            if ((cur == f() && b() != null)) return false;
            if (v.compareAndSet(this, cur, cur + 65536)) return true;
        } while (true);
    }

    /**
     * The field name string must match the declared field, or class initialisation fails.
     */
    public static final AtomicIntegerFieldUpdater v =
        AtomicIntegerFieldUpdater.newUpdater(x_2.class, "cleanedAndPointers");

    /**
     * Handles the slot at {@code index}.
     */
    public abstract void g(int index, u9.h_2 context);
}
