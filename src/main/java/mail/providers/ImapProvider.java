/*
 * Registers a store provider under the protocol name "imap", with ImapProviderBase named as its
 * implementation class.
 */
package mail.providers;

import mailapi.MailProvider;
import mailapi.ProviderType;

public final class ImapProvider extends MailProvider
{
    public ImapProvider()
    {
        super(ProviderType.STORE, "imap",
                ImapProviderBase.class.getName(), "Oracle", null);
    }
}
