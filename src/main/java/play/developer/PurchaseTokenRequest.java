/*
 * Request keyed by package name, product id and purchase token. The two required values are
 * checked for null, and productId is always a fixed value.
 */
package play.developer;

import checks.AppSettings;

import mapping.FieldKey;

import resources.ResourceNode;

public final class PurchaseTokenRequest extends AbstractPlayRequest
{


    @FieldKey
    private String packageName;
    @FieldKey
    private String productId;
    @FieldKey
    private String token;

    public PurchaseTokenRequest(ResourceNode resource, String packageName, String token)
    {
        // The client is found two owners up. The resource's owner must be a ResourceNode whose own
        // owner is a PlayDeveloperClient, or a cast throws ClassCastException.
        super((PlayDeveloperClient) ((ResourceNode) resource.owner).owner);
        AppSettings.checkNotNull(packageName, "Required parameter packageName must be specified.");
        this.packageName = packageName;
        // productId is not a constructor parameter, so every request gets this same value.
        this.productId = "w2z1w";
        AppSettings.checkNotNull(token, "Required parameter token must be specified.");
        this.token = token;
    }


    @Override
    public final void setParameterValue(Object value, String name)
    {
        storeValue(value, name);
    }


}
