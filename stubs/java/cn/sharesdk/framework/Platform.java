package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Stand-in for a ShareSDK platform (a share service that cannot run here; not served by any registry):
 * share sends nothing and tells the listener through onError that sharing is not available.
 */
public class Platform {
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike ShareSDK, whose share sends the params to the platform and reports success through
     * onComplete, this stub ignores the params and never calls onComplete or onCancel.
     */
    public void share(ShareParams params) {
        if (listener != null) {
            listener.onError(this, ACTION_SHARE, new UnsupportedOperationException("分享到" + name + "在此不可用"));
        }
    }

    /** 分享参数 */
    public static class ShareParams {
        private final HashMap<String, Object> map = new HashMap<>();

        public void setTitle(String title) { map.put("title", title); }
        public String getTitle() { return (String) map.get("title"); }
        public void setText(String text) { map.put("text", text); }
        public String getText() { return (String) map.get("text"); }
        public void setUrl(String url) { map.put("url", url); }
        public String getUrl() { return (String) map.get("url"); }
        public void setImageUrl(String imageUrl) { map.put("imageUrl", imageUrl); }
        public String getImageUrl() { return (String) map.get("imageUrl"); }
        public void setTitleUrl(String titleUrl) { map.put("titleUrl", titleUrl); }
        public void setComment(String comment) { map.put("comment", comment); }
        public void setSite(String site) { map.put("site", site); }
        public void setSiteUrl(String siteUrl) { map.put("siteUrl", siteUrl); }
        public void setShareType(int shareType) { map.put("shareType", shareType); }
    }
}
