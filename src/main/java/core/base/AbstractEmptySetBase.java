package core.base;

import java.util.Collections;

import app.util.InterstitialEventListener;
import common.SetBase;
import config.ConfigSource;
import events.EventCallback;
import report.Reporter;
import source.DelegatingSource;

/**
 * Base whose listener starts with no pending ids.
 */
public abstract class AbstractEmptySetBase extends SetBase {

    /**
     * Initializes the set with a listener that wraps the callback.
     * 
     * @param source configuration source
     * @param cb callback wrapped by the listener
     * @param reporter reporter passed to the parent
     */
    public AbstractEmptySetBase(ConfigSource source,
                                EventCallback cb,
                                Reporter reporter) {
        // The listener is built in a static helper because no statement can run before super() in
        // a constructor.
        super(source, new DelegatingSource(createListener(cb)), reporter);
    }

    /**
     * Each call makes a new listener. Collections.emptySet() is immutable, so adding to pendingIds
     * throws until the field is replaced.
     */
    private static InterstitialEventListener createListener(EventCallback cb) {
        InterstitialEventListener listener = new InterstitialEventListener(cb);
        listener.pendingIds = Collections.emptySet();

        return listener;
    }

}
