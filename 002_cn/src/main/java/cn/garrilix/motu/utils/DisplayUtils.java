/*
 * Caches screen metrics in static fields so other code can convert dp to pixels and size layouts
 * without a Context. init fills density, screen size and aspect ratio from the display metrics.
 * initVisibleDisplayFrame, which needs an Activity with an attached window, fills the status bar
 * height and the usable frame size. Until init runs, sDensity stays 1.0, so dpToPx and pxToDp
 * return their input rounded, and the size fields read 0.
 */
package cn.garrilix.motu.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import cn.garrilix.motu.photowonder.R;

public class DisplayUtils {

	public static void init(Context context){
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		sDensity = dm.density;
        sScreenWidth = dm.widthPixels;
        sScreenHeight = dm.heightPixels;
        // Height over width as a double, so 1920 by 1080 gives about 1.78; the 1.0 factor avoids
        // integer division.
        mScreenRatio = (dm.heightPixels * 1.0) / dm.widthPixels;
	}

    public static void initVisibleDisplayFrame(Activity act){
        Rect visibleRect = new Rect();
        act.getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleRect);
        sStatusBarHeight = visibleRect.top;
        sVisibleFrameWidth = visibleRect.width();
        sVisibleFrameHeight = visibleRect.height();

        boolean getHeightSuccess = false;
        // A top of 0 means the frame gave no status bar offset, so the height is read by
        // reflection from the platform's internal dimension resource; any failure is only logged
        // and leaves it 0.
        if(sStatusBarHeight == 0){
            try{
                // 获取status_bar_height资源的ID 
                Class<?> c = Class.forName("com.android.internal.R$dimen");  
                Object object = c.newInstance();  
                int id = Integer.parseInt(c.getField("status_bar_height").get(object).toString());
                sStatusBarHeight = act.getResources().getDimensionPixelSize(id);
                getHeightSuccess = true;
            }catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
        
        // Last resort when both sources gave 0: a fixed 38 pixels.
        if(sStatusBarHeight == 0){
            sStatusBarHeight = 38;
            getHeightSuccess = true;
        }
        
        // Subtract only when the height did not come from the frame's top edge; a nonzero
        // visibleRect.top means the frame already starts below the status bar, and subtracting
        // would count it twice.
        if(getHeightSuccess){
            sVisibleFrameHeight = visibleRect.height() - sStatusBarHeight;
        }
    }

	public static int dpToPx(float dp) {
	    return Math.round(dp * sDensity);
	}
	
	public static int pxToDp(int px) {
		return Math.round(px/sDensity);
	}

	/**
	 * Extra gap per item so whole items fill the area, or 0 when the leftover is between a quarter
	 * and three quarters of an item. Example: item 100, area 520 gives 5 items with 20 left, under
	 * 25, so 4 are used and (520 - 50) / 4 - 100 = 17. Area 580 leaves 80, over 75, so 5 items
	 * give 530 / 5 - 100 = 6.
	 */
	public static int calculateHorizontalListDividerWidth(int itemWidth, int viewAreaWidth) {
		if (itemWidth <= 0 || viewAreaWidth <= 0) {
			return 0;
		}
		
		int itemNumber = viewAreaWidth / itemWidth;
		int remainder = viewAreaWidth % itemWidth;
		if (remainder < itemWidth * 0.25) {
			// use (itemNumber - 1) to fill all space
			itemNumber--;
		}
		else if (remainder > itemWidth * 0.75) {
			// use itemNumber to fill all space
		}
		else {
			// remainder is fine
			return 0;
		}
		if (itemNumber <= 0) {
			return 0;
		}
		int listWidth = viewAreaWidth - itemWidth/2;
		return listWidth / itemNumber - itemWidth;
	}

    /**
     * @return 屏幕宽度 会自动减去能自动隐藏的导航条栏高度
     */
    public static int getActivityWidth(Context context) {
        int result = 0;
        if (context != null && context instanceof Activity && ((Activity) context).getWindow() != null) {
            Point pt = new Point();
            ((Activity) context).getWindow().getWindowManager().getDefaultDisplay().getSize(pt);
            result = pt.x;
        } else {
            DisplayMetrics metric = context.getResources().getDisplayMetrics();
            result = metric.widthPixels;
        }

        // When neither source gave a width, the dp_360 dimension resource is used in pixels.
        if (result == 0) {
            result = context.getResources().getDimensionPixelOffset(R.dimen.dp_360);
        }
        return result;
    }

	public static double mScreenRatio;
	public static float sDensity = 1.0f;
	public static int sScreenWidth;
	public static int sScreenHeight;
    public static int sStatusBarHeight;
    public static int sVisibleFrameWidth;
    public static int sVisibleFrameHeight;
}
