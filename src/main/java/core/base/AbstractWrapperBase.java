package core.base;

import common.WrapperBase;

/**
 * Base of wrapper.
 */
public abstract class AbstractWrapperBase extends WrapperBase {

    /**
     * Initializes the base which was passed as parameter.
     * 
     * @param base base which will be wrapped
     */
    public AbstractWrapperBase(AbstractEmptySetBase base) {
        // The parameter type limits wrapped bases to AbstractEmptySetBase subclasses.
        super(base);
    }

}
