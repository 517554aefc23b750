/*
 * Empty abstract MessageStore subclass whose class name both the imap and imaps providers pass as
 * their implementation.
 */
package mail.providers;

import mailstore.MessageStore;

public abstract class ImapProviderBase extends MessageStore
{
}
