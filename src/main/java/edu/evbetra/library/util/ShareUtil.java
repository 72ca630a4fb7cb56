/*
 * Builds a Umeng web share from ShareParams, with the page URL, a thumbnail loaded from imageUrl,
 * a title and a description, and starts it from the activity. Results go to the given listener.
 */
package edu.evbetra.library.util;

import android.app.Activity;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * Shares a web page with its thumbnail, title and description.
 */
public class ShareUtil {

    public static class ShareParams {
        public final String url;
        public final String imageUrl;
        public final String title;
        public final String description;

        public ShareParams(String url, String imageUrl, String title, String description, int iconRes) {
            this.url = url;
            this.imageUrl = imageUrl;
            this.title = title;
            this.description = description;
        }
    }

    public static void share(Activity activity, ShareParams params, UMShareListener listener) {
        UMWeb web = new UMWeb(params.url);
        web.setThumb(new UMImage(activity, params.imageUrl));
        web.setTitle(params.title);
        web.setDescription(params.description);
        // The share runs asynchronously. Success, error and cancel are reported through the
        // listener, not returned here.
        new ShareAction(activity).withMedia(web).setCallback(listener).share();
    }
}
