/*
 * Renders strings into a TextView, parsing them as HTML only when they contain something
 * tag-shaped, and memoizes parsed results in a shared LRU cache keyed by the raw string.
 */
package map.android.baidu.school.text;

import android.text.Html;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.TextView;

import java.util.regex.Pattern;

public class HtmlText {
    private static final Pattern tagPattern = Pattern.compile("<[^>]*>");
    private static final LruCache<String, CharSequence> htmlCache = new LruCache<>(200);

    public static boolean hasHtmlTags(String text) {
        return tagPattern.matcher(text).find();
    }

    public static void setTextWithHtml(TextView textView, String text) {
        if (!hasHtmlTags(text)) {
            textView.setText(text);
            return;
        }
        // The raw string is the cache key; an empty cached result counts as a miss, so that string
        // is parsed and stored again.
        if (!TextUtils.isEmpty(htmlCache.get(text))) {
            textView.setText(htmlCache.get(text));
            return;
        }
        CharSequence source = Html.fromHtml(text);
        htmlCache.put(text, source);
        textView.setText(TextUtils.isEmpty(source) ? "" : source);
    }
}
