/*
 * Holds layout XML strings for two map pop-ups, one for a bus entry and one for an activity entry,
 * plus the click-action names used inside them. Each clickAction attribute is built from the
 * matching constant, so the code that handles a click can compare the reported action with these
 * constants to tell a tap on the pop-up body from a tap on its close button.
 */
package map.android.baidu.school.util;

public class DynamicPopXML {

    /**
     * Action reported when the body of the bus pop-up is tapped; CLOSE_RTBUS is reported by its
     * close button.
     */
    public static final String GOTO_RTBUS = "gotoRtbus";
    public static final String CLOSE_RTBUS = "closeRtbus";

    /**
     * A 295 by 80 window: a horizontal row with a scaled background image, a column with an icon
     * and title on the first line and two tag labels on the second, then a close button. All
     * labels start empty and gone, so the caller must set their text and make them visible.
     */
    public static final String POP_LAYOUT_RTBUS_XML =
            "<?xml version=\"1.0\" encoding=\"utf-8\" ?> " +
                    "<Window size=\"295,80\"> " +
                    "<HorizontalLayout name=\"MainPG\" childvalign=\"vcenter\" " +
                    "bkimage=\"res='MapRes/feed_BKImage.png' scaleX='60,90,150,180' " +
                    "scaleY='48,52' fillArea='6,221,6,86'\" " + "margin=\"0,0,0,0\" clickAction=\""+ GOTO_RTBUS +
                    "\"> " +
                    "<VerticalLayout name=\"H2\" childvalign=\"vcenter\" margin=\"15,0,0,0\"> " +
                    "<HorizontalLayout name=\"V1\" width=\"auto\" height=\"auto\" margin=\"6,0,0,5\"> " +
                    "<ImageView name=\"img1\" width=\"18\" height=\"30\" " +
                    "foreimage=\"MapRes/feed_FRImg_gouwu.png\"/> " +
                    "<Label name=\"label_title\" width=\"auto\" height=\"auto\" text=\"\" fontSize=\"24\" " +
                    "textColor=\"#FF00AA6F\" margin=\"10,0,0,0\" visibility=\"gone\"/> " +
                    "</HorizontalLayout> " +
                    "<HorizontalLayout name=\"V2\" width=\"auto\" height=\"auto\" margin=\"6,0,0,0\"> " +
                    "<Label name=\"label_tag\" width=\"auto\" " +
                    "height=\"auto\" text=\"\" fontSize=\"20\" " +
                    "textColor=\"#FF333333\" margin=\"10,0,0,0\" visibility=\"gone\"/> " +
                    "<Label name=\"label_tag2\" width=\"auto\" " +
                    "height=\"auto\" text=\"\" fontSize=\"20\" " +
                    "textColor=\"#FF878d99\" margin=\"5,0,0,0\" visibility=\"gone\"/> " +
                    "</HorizontalLayout> " +
                    "</VerticalLayout> " +
                    "<Button name=\"BClose\" width=\"50\" height=\"70\" " +
                    "foreimage=\"MapRes/feed_close.png\" " +
                    "margin=\"8,0,0,0\" clickAction=\""+ CLOSE_RTBUS +
                    "\"/> " +
                    "</HorizontalLayout> " +
                    "</Window>";

    /**
     * Action names for the activity pop-up, used the same way as the bus ones.
     */
    public static final String GOTO_ACTIVITY = "gotoActivity";
    public static final String CLOSE_ACTIVITY = "closeActivity";

    /**
     * Differs from the bus layout in its 86 height, a 36 by 18 icon, a single tag label directly
     * under the title line, and a negative left margin on the close button that pulls it left over
     * the column.
     */
    public static final String POP_LAYOUT_ACTIVITY_XML =
            "<?xml version=\"1.0\" encoding=\"utf-8\" ?> " +
                    "<Window size=\"295,86\"> " +
                    "<HorizontalLayout name=\"MainPG\" childvalign=\"vcenter\" " +
                    "bkimage=\"res='MapRes/feed_BKImage.png' scaleX='60,90,150,180' " +
                    "scaleY='48,52' fillArea='6,221,6,86'\" " + "margin=\"0,0,0,0\" clickAction=\""+ GOTO_ACTIVITY +
                    "\"> " +
                    "<VerticalLayout name=\"H2\" childvalign=\"vcenter\" margin=\"15,0,0,0\"> " +
                    "<HorizontalLayout name=\"V1\" width=\"auto\" height=\"auto\" margin=\"6,2,0,10\"> " +
                    "<ImageView name=\"img1\" width=\"36\" height=\"18\" margin=\"1,4,0,0\" " +
                    "foreimage=\"MapRes/feed_FRImg_gouwu.png\"/> " +
                    "<Label name=\"label_title\" width=\"auto\" height=\"auto\" text=\"\" fontSize=\"24\" " +
                    "textColor=\"#FF00AA6F\" margin=\"5,0,0,0\" visibility=\"gone\"/> " +
                    "</HorizontalLayout> " +
                    "<Label name=\"label_tag\" width=\"auto\" " +
                    "height=\"auto\" text=\"\" fontSize=\"20\" " +
                    "textColor=\"#FF333333\" margin=\"10,0,0,0\" visibility=\"gone\"/> " +
                    "</VerticalLayout> " +
                    "<Button name=\"BClose\" width=\"50\" height=\"70\" " +
                    "foreimage=\"MapRes/feed_close.png\" " +
                    "margin=\"-10,0,0,0\" clickAction=\""+ CLOSE_ACTIVITY +
                    "\"/> " +
                    "</HorizontalLayout> " +
                    "</Window>";
}
