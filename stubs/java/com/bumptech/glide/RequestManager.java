// Stand-in for Glide's RequestManager: starts requests with this context's default options.
package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.request.RequestOptions;

public class RequestManager {
    private final Context context;
    private RequestOptions defaults = new RequestOptions();

    RequestManager(Context context) {
        this.context = context;
    }

    public RequestManager setDefaultRequestOptions(RequestOptions options) {
        defaults = options;
        return this;
    }

    public RequestBuilder asBitmap() {
        return new RequestBuilder(context, defaults);
    }

    /**
     * Starts a Bitmap request, where the library's load starts a Drawable request.
     */
    public RequestBuilder load(Object model) {
        return asBitmap().load(model);
    }
}
