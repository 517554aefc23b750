package listeners;

import pinui.OnProgressChangeListener;

/**
 * Ties an indicator's progress to the page that shows it.
 */
public final class ProgressListener implements OnProgressChangeListener {

    public final Object page;
    public final int kind;

    public ProgressListener(Object page, int kind) {
        this.page = page;
        this.kind = kind;
    }
}
