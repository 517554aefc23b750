package model;

import android.content.Context;
import android.graphics.Color;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A photo of the wallpaper search, from its JSON: id, size, color, raw address and author.
 */
public final class ImageInfo {

    public final String id;
    public final int width;
    public final int height;
    public final int color;
    public final String rawUrl;
    public final String authorName;
    public final String authorUsername;

    public ImageInfo(JSONObject json) throws JSONException {
        id = json.getString("id");
        width = json.optInt("width");
        height = json.optInt("height");
        color = Color.parseColor(json.optString("color", "#808080"));
        rawUrl = json.getJSONObject("urls").getString("raw");
        JSONObject user = json.optJSONObject("user");
        authorName = user != null ? user.optString("name") : "";
        authorUsername = user != null ? user.optString("username") : "";
    }

    /** The photo at the width of the screen. */
    public String resolveUrl(Context context) {
        return rawUrl + "&fm=jpg&fit=max&q=85&w=" + context.getResources().getDisplayMetrics().widthPixels;
    }
}
