/*
 * Registers a store provider under the protocol name "imaps", with ImapProviderBase named as its
 * implementation class.
 */
package mail.providers;

import mailapi.MailProvider;
import mailapi.ProviderType;

public final class ImapsProvider extends MailProvider
{
    public ImapsProvider()
    {
        super(ProviderType.STORE, "imaps",
                ImapProviderBase.class.getName(), "Oracle", null);
    }
}
