/*
 * Static helpers shared by the teacher screens. They build and load HTML pages into a WebView,
 * render HTML text into a TextView with remote images, and post work to the main thread through
 * the application's handler. They also wire the video area of a list row and format dates,
 * percentages, scores and durations. The text rendering hands image loading to HtmlImageGetter.
 * The video setup attaches VideoClickListener and VideoCompletionListener, which call back into
 * the posting helpers.
 */
package edu.evbetra.teacher.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.universalvideoview.UniversalMediaController;
import com.universalvideoview.UniversalVideoView;

import edu.evbetra.library.util.HtmlUtils;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.YjyxApplication;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Map;

public class CommonUtils {

    /**
     * Unchecked cast: a non-null value that is not a T throws ClassCastException where the caller
     * assigns the result.
     */
    public static <T> T defaultIfNull(Object value ,T defaultValue) {
        return null == value ? defaultValue : (T)value;
    }

    /**
     * 用于普通网页的加载，不加载MathJax。
     * @param webView WebView
     * @param bodyContent HTML正文内容
     */
    public static void loadHtml(WebView webView, String bodyContent) {
        // Only this path installs an HtmlWebViewClient. The MathJax path keeps whatever client the
        // WebView already has.
        webView.setWebViewClient(new HtmlWebViewClient(webView));
        buildAndLoadHtml(webView, bodyContent, false);
    }

    /**
     * 用于解析题目相关的公共字段，如题目中提问字段，提问等。
     * @param webView WebView
     * @param bodyContent HTML正文内容
     */
    public static void loadHtmlWithMathJax(WebView webView, String bodyContent) {
        buildAndLoadHtml(webView, bodyContent, true);
    }

    public static void buildAndLoadHtml(WebView webView, String bodyContent, boolean isMathJaxEnabled) {
        StringBuilder htmlBuilder = new StringBuilder();
        htmlBuilder.append("<!DOCTYPE HTML><html>");
        htmlBuilder.append("<head>")
                .append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=1.0, maximum-scale=1.0, user-scalable=no\" />");
        if(isMathJaxEnabled) {
            htmlBuilder.append("<script type=\"text/javascript\" async src=\"mathjax/MathJax.js?config=MML_CHTML\"></script>");
        }

        htmlBuilder.append("<style>body,table,*{font-weight: normal}</style>")
                .append("</head>");
        htmlBuilder.append("<body>")
                .append(bodyContent)
                .append("</body>")
                .append("</html>");
        // MathJax needs JavaScript to run; it is turned on for plain pages as well.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadDataWithBaseURL("file:///android_asset/formula/", htmlBuilder.toString(), "text/html", "utf-8", null);
    }

    /**
     * 含空格改下划线
     */
    public static void setFormattedText(TextView textView, String text) {
        if (!TextUtils.isEmpty(text)) {
            // Blank underline runs are turned into underscores first. The image getter receives
            // the original text so it can render this view again after images load. Null or empty
            // text leaves the view unchanged.
            textView.setText(HtmlUtils.fromHtml(FormatUtils.replaceUnderlineBlanks(text, 0), new HtmlImageGetter(textView, text), null));
        }
    }

    public static void postToMainThread(Runnable action) {
        YjyxApplication.mainHandler.post(action);
    }

    public static void postToMainThreadDelayed(Runnable action, long delayMills) {
        YjyxApplication.mainHandler.postDelayed(action, delayMills);
    }

    @Nullable
    public static VideoViews setupVideo(View convertView, UniversalVideoView.VideoViewCallback videoViewCallback,@NonNull String videoUrl) {
        // Returns null when the URL is empty, after hiding whichever of the three video-related
        // views this layout has. Otherwise the row must contain every video view looked up below.
        VideoViews videoViews = null;
        if (TextUtils.isEmpty(videoUrl)) {
            if(null != convertView.findViewById(R.id.question_video_explanation_textview)) {
                convertView.findViewById(R.id.question_video_explanation_textview).setVisibility(View.GONE);
            }
            if(null != convertView.findViewById(R.id.has_video_label)) {
                convertView.findViewById(R.id.has_video_label).setVisibility(View.GONE);
            }
            if(null != convertView.findViewById(R.id.video_part)) {
                convertView.findViewById(R.id.video_part).setVisibility(View.GONE);
            }

        } else {
            final View videoPart = convertView.findViewById(R.id.video_part);
            videoPart.setVisibility(View.VISIBLE);
            final UniversalVideoView videoView = (UniversalVideoView) convertView.findViewById(R.id.video_id);
            final UniversalMediaController mediaController = (UniversalMediaController) convertView.findViewById(R.id.video_controller);
            final ImageView cover = (ImageView) convertView.findViewById(R.id.video_bkg); // 封面
            convertView.findViewById(R.id.homework_detail_float_back).setVisibility(View.GONE);
            final View videoBackground = convertView.findViewById(R.id.video_image_bg);

            videoView.setMediaController(mediaController);
            videoView.setVideoViewCallback(videoViewCallback);
            videoViews = new VideoViews();
            videoViews.controller = mediaController;
            videoViews.cover = cover;
            videoViews.videoPart = videoPart;
            videoViews.videoView = videoView;
            videoViews.videoBackground = videoBackground;
            // Ending playback shows the cover again, and clicking the cover starts playing
            // videoUrl.
            videoView.setOnCompletionListener(new VideoCompletionListener(cover));
            cover.setOnClickListener(new VideoClickListener(videoView, videoUrl, cover, videoBackground));
        }
        return videoViews;
    }

    // 处理时间
    // 2015-06-01T11:16:41.917
    public static String formatDate(String dateStr) {
        // New formatters on each call avoid sharing SimpleDateFormat, which is not thread-safe.
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
        SimpleDateFormat timeFormat1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String date = null;
        // Null or empty input returns null, and unparseable input returns an empty string. A "."
        // in the input selects the millisecond pattern, so "2015-06-01T11:16:41.917" gives
        // "2015-06-01".
        if (!TextUtils.isEmpty(dateStr)) {
            if (dateStr.contains(".")) {
                date = "";
                try {
                    date = dateFormat.format(timeFormat.parse(dateStr));
                } catch (ParseException e) {
                }
            } else {
                date = "";
                try {
                    date = dateFormat.format(timeFormat1.parse(dateStr));
                } catch (ParseException e) {

                }
            }
        }
        return date;
    }

    // 2015-06-01T11:16:41.917
    public static String formatDateMinute(String dateStr) {
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
        SimpleDateFormat timeFormat1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
        // Same rules as formatDate, e.g. "2015-06-01T11:16:41" gives "06-01 11:16".
        String date = null;
        if (!TextUtils.isEmpty(dateStr)) {
            if (dateStr.contains(".")) {
                date = "";
                try {
                    date = dateFormat.format(timeFormat.parse(dateStr));
                } catch (ParseException e) {
                }
            } else {
                date = "";
                try {
                    date = dateFormat.format(timeFormat1.parse(dateStr));
                } catch (ParseException e) {

                }
            }
        }
        return date;
    }

    /**
     * 判断对象是否非null
     * @return 非null返回true
     */
    public static boolean isPresent(Object obj, String argsErrorFmt) {
        // argsErrorFmt is not used; only null-ness counts.
        return obj != null;
    }

    public static boolean isNonNull(Object obj) {
        return isPresent(obj, "");
    }

    /**
     * 索引值合法性判断, 大于等于0且小于所有元素总数
     */
    public static boolean isValidIndex(Collection list,  int index, String errorFmt) {
        // list must be non-null; a list of size 3 accepts indexes 0 to 2.
        return index >= 0 && index < list.size();
    }

    public static  boolean isIndexInBounds(Collection list, int index) {
        return isValidIndex(list, index, "");
    }

    public static void ignore(Exception ex) {

    }

    public static boolean isCollectionEmpty(Collection collection) {
        return collection == null || collection.size() == 0;
    }

    public static boolean isMapEmpty(Map map) {
        // A null map counts as empty.
        return null == map ? true : map.size() == 0;
    }

    public  static  void createTempDir(Context context) {
        // Creates files/temp/ under the app's internal storage. mkdirs also creates any missing
        // parents, and its result is not checked.
        String dir = context.getFilesDir().getAbsolutePath() + "/temp/";
        File fileDir = new File(dir);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
    }

    /**
     * Whole numbers print with no decimals and others with one: "50.0" gives "50%" and "12.34"
     * gives "12.3%". Text that is not a number gives "0%".
     */
    public static String formatPercent(String percentStr) {
        String result = "0%";
        try {
            Double percentNum = Double.valueOf(percentStr);
            // intValue truncates, so the two values are equal only when there is no fractional
            // part.
            if(percentNum.equals(Double.valueOf(percentNum.intValue()))) {
                result = String.format("%d%%", percentNum.intValue());
            } else {
                result = String.format("%.1f%%", percentNum);
            }
        } catch (NumberFormatException e) {

            e.getMessage();
        }

        return result;
    }

    /**
     * A 0..1 ratio as a whole score: 0.856 gives 86分.
     */
    public static String formatScore(Context context, double ratio) {
        // Math.round returns a long, which fills the score_format string resource.
        return context.getString(R.string.score_format, Math.round(ratio * 100));
    }

    public static String getPackageName() {
        return YjyxApplication.appContext.getPackageName();
    }

    /**
     * Example: 3725000 ms is 3725 s, giving "01:02:05". Hours are taken modulo 60.
     */
    public static String formatDuration(int durationMilliSeconds) {
        int durationSeconds = durationMilliSeconds / 1000;
        int seconds = durationSeconds % 60;
        int minutes = (durationSeconds / 60) % 60;
        int hours = (durationSeconds / 3600) % 60;

        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }
}
