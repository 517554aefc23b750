package core.base;

import common.PlaceholderBase;

/**
 * Base of placeholder.
 */
public abstract class AbstractPlaceholderBase extends PlaceholderBase {

    /**
     * Always {@code null}.
     */
    public final Object placeholder = null;

    /**
     * Initializes the base which was passed as parameter.
     * 
     * @param base base which will be wrapped
     */
    public AbstractPlaceholderBase(AbstractWrapperBase base) {
        // The parent always gets null as its second argument, and only AbstractWrapperBase
        // subclasses are accepted.
        super(base, null);
    }

}
