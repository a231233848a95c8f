// Stand-in for ConnectSDK's MediaInfo: what is beamed to the TV.
package com.connectsdk.core;

public class MediaInfo {
    private final String url;
    private final String mimeType;
    /**
     * Title and description are stored but have no getters here, unlike ConnectSDK's MediaInfo.
     */
    private String title;
    private String description;

    private MediaInfo(String url, String mimeType) {
        this.url = url;
        this.mimeType = mimeType;
    }

    public String getUrl() {
        return url;
    }

    public static class Builder {
        private final MediaInfo media;

        public Builder(String url, String mimeType) {
            media = new MediaInfo(url, mimeType);
        }

        public Builder setTitle(String title) {
            media.title = title;
            return this;
        }

        public Builder setDescription(String description) {
            media.description = description;
            return this;
        }

        public MediaInfo build() {
            return media;
        }
    }
}
