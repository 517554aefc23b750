package prinerel.sdk.base;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Volley request that hands back the raw response body as bytes and keeps the response headers in
 * responseHeaders.
 */
public class PrineRelVideoLoader extends Request<byte[]> {

    private final Response.Listener<byte[]> mListener;
    private Map<String, String> mParams;
    public Map<String, String> responseHeaders;

    public PrineRelVideoLoader(int method, String url, Response.Listener<byte[]> listener,
                             Response.ErrorListener errorListener, HashMap<String, String> params) {
        super(method, url, errorListener);
        // With caching on, parseCacheHeaders below decides how long a stored response stays fresh.
        setShouldCache(true);
        mListener = listener;
        mParams = params;
    }

    @Override
    public void deliverResponse(byte[] response) {
        mListener.onResponse(response);
    }

    @Override
    public Map<String, String> getParams() {
        // Null when the loader was built with null params; Volley then sends no form body.
        return mParams;
    }

    @Override
    public Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        // Null until a response, network or cached, has been parsed.
        responseHeaders = response.headers;
        return Response.success(response.data,
                HttpHeaderParser.parseCacheHeaders(response));
    }
}
