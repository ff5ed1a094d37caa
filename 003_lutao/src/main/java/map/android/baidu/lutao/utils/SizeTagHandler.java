/*
 * Html.TagHandler that applies one fixed text size, converted from dp to pixels, to the text
 * between an opening and a closing size tag, matched case-insensitively.
 */
package map.android.baidu.lutao.utils;

import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.AbsoluteSizeSpan;

import map.android.baidu.lutao.api.ApiHelper;

import org.xml.sax.XMLReader;

public class SizeTagHandler implements Html.TagHandler {

  private int tagStart = 0;
  private int tagEnd = 0;
  private int textSize;

  public SizeTagHandler(int textSize) {
    this.textSize = textSize;
  }

  public static int dpToPx(float dp) {
    // Rounds to the nearest pixel: 14 dp at density 2.75 is 38.5, and adding 0.5 then truncating
    // gives 39.
    return (int) (dp * ApiHelper.getSysApi().getScreenDensity() + 0.5f);
  }

  @Override
  public void handleTag(boolean opening, String tag, Editable output, XMLReader reader) {
    if (tag.toLowerCase().equals("size")) {
      if (opening) {
        // Only one start offset is stored, so a nested size tag overwrites the outer start.
        tagStart = output.length();
      } else {
        tagEnd = output.length();
        output.setSpan(new AbsoluteSizeSpan(dpToPx(textSize)), tagStart, tagEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
    }
  }
}
