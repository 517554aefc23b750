/*
 * Base for Play Developer requests that carries the shared optional query fields, each marked with
 * FieldKey, and passes the client to its superclass.
 */
package play.developer;

import core.base.AbstractPlaceholderBase;

import mapping.FieldKey;

public abstract class AbstractPlayRequest extends AbstractPlaceholderBase
{
    @FieldKey
    private String alt;

    @FieldKey
    private String fields;

    @FieldKey
    private String key;

    /**
     * The Java name differs from its key, so the key oauth_token is given explicitly.
     */
    @FieldKey("oauth_token")
    private String oauthToken;

    @FieldKey
    private Boolean prettyPrint;

    @FieldKey
    private String quotaUser;

    @FieldKey
    private String userIp;


    public AbstractPlayRequest(PlayDeveloperClient client)
    {
        super(client);
    }
}
