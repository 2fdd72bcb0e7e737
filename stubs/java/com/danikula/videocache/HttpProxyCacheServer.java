package com.danikula.videocache;

import android.content.Context;

/**
 * Stand-in for danikula's video cache (a local caching proxy; not served by any registry): nothing is cached,
 * getProxyUrl answers the URL it is given, so the player reads from the source.
 */
public class HttpProxyCacheServer {

    public String getProxyUrl(String url) {
        return url;
    }

    public static class Builder {

        public Builder(Context context) {
        }

        public Builder maxCacheSize(long maxSize) {
            return this;
        }

        public Builder maxCacheFilesCount(int count) {
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer();
        }
    }
}
