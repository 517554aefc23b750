// Stand-in for Play Core's missing-splits state, which is not served here: it remembers, for
// the process, whether the app was found to lack its required splits.
package splits;

import java.util.concurrent.atomic.AtomicReference;

public class SplitState {

    public static final AtomicReference<Boolean> current = new AtomicReference<>(null);
}
