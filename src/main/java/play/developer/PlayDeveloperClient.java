/*
 * Wraps a PlayDeveloperClientBase. Its static initializer stops the class from loading unless the
 * client library version is at least 1.15 and still in major version 1.
 */
package play.developer;

import client.ClientVersion;

import core.base.AbstractWrapperBase;

import text.TextFormat;

public final class PlayDeveloperClient extends AbstractWrapperBase
{

    static
    {
        // Only major 1 with minor 15 or above passes: 1.15 and 1.30 pass, while 1.14 and 2.0 fail.
        // A failure throws IllegalStateException, which the JVM reports as
        // ExceptionInInitializerError.
        boolean supported = ClientVersion.MAJOR_VERSION.intValue() == 1
                && ClientVersion.MINOR_VERSION.intValue() >= 15;
        Object[] args = {ClientVersion.VERSION};
        if (!supported)
        {
            throw new IllegalStateException(TextFormat.format(
                    "You are currently running with version %s of google-api-client. "
                            + "You need at least version 1.15 of google-api-client to run version "
                            + "1.25.0 of the Google Play Developer API library.",
                    args));
        }
    }

    public PlayDeveloperClient(PlayDeveloperClientBase playDeveloperClientBase)
    {
        super(playDeveloperClientBase);
    }
}
