/*
 * One prize on the wheel, with its picture once loaded.
 */
package map.android.baidu.lutao.bean;

import android.graphics.Bitmap;

public class PrizeBean {
    public String prizeId;
    public String prizeName;
    public String prizePic;
    public String prizeLevel;
    public Bitmap bitmap;

    public String getPicUrl() {
        return prizePic;
    }
}
