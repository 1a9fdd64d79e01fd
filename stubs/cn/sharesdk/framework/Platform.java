/*
 * Stand-in for the ShareSDK social sharing service (cn.sharesdk), not the real library: one share target. No share
 * is carried out (there is no service to reach); every share reports cancel to the action listener.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public abstract class Platform {
    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;
    public static final int SHARE_MUSIC = 5;

    /** The action code handed to the listener for a share. */
    static final int ACTION_SHARE = 9;

    private PlatformActionListener mListener;

    public abstract String getName();

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    /**
     * Unlike ShareSDK, whose share sends the content and reports complete, error or cancel, this
     * ignores params and only reports cancel.
     */
    public void share(ShareParams params) {
        if (mListener != null) {
            mListener.onCancel(this, ACTION_SHARE);
        }
    }

    /** What to share; each setter keeps its value under the field's name. */
    public static class ShareParams {
        private final HashMap<String, Object> mParams = new HashMap<String, Object>();

        public void setText(String text) {
            mParams.put("text", text);
        }

        public void setTitle(String title) {
            mParams.put("title", title);
        }

        public void setUrl(String url) {
            mParams.put("url", url);
        }

        public void setTitleUrl(String titleUrl) {
            mParams.put("titleUrl", titleUrl);
        }

        public void setImageUrl(String imageUrl) {
            mParams.put("imageUrl", imageUrl);
        }

        public void setImagePath(String imagePath) {
            mParams.put("imagePath", imagePath);
        }

        public void setMusicUrl(String musicUrl) {
            mParams.put("musicUrl", musicUrl);
        }

        public void setSite(String site) {
            mParams.put("site", site);
        }

        public void setSiteUrl(String siteUrl) {
            mParams.put("siteUrl", siteUrl);
        }

        public void setShareType(int shareType) {
            mParams.put("shareType", shareType);
        }
    }
}
