/*
 * Single-entry attribute array holding android.R.attr.color for style lookups.
 */
package ads;

public abstract class ThemeAttrs {

	public static final int [] colorAttrs = {android.R.attr.color};
}
