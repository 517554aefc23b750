package androidx.fragment.app;

/**
 * The app's own listener (not the fragment library's API). Kind 21: the color picker recolors
 * the text t of the clock screen u.
 */
public final class f_2 {

	public final int kind;
	public final Object t;
	public final Object u;

	public f_2(int kind, Object t, Object u) {
		this.kind = kind;
		this.t = t;
		this.u = u;
	}
}
