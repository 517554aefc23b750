/*
 * Final base object for the Play client. Its constructor passes null for all three superclass
 * arguments.
 */
package play.developer;

import core.base.AbstractEmptySetBase;

public final class PlayDeveloperClientBase extends AbstractEmptySetBase
{

    protected PlayDeveloperClientBase()
    {
        super(null, null, null);
    }

}
