/*
 * Gives the attribute index constants and the attribute id array for reading SchoolLikeButton
 * styled attributes.
 */
package map.android.baidu.school;

/**
 * styleable 属性下标及对应的属性资源 id
 */
public final class ResourceIds {

    public static final class StyleableIds {
        /**
         * Indices run 0 to 10 in alphabetical attribute order and must stay aligned with the array
         * entries below.
         */
        public static final int SchoolLikeButton_anim_scale_factor = 0;
        public static final int SchoolLikeButton_circle_end_color = 1;
        public static final int SchoolLikeButton_circle_start_color = 2;
        public static final int SchoolLikeButton_dots_primary_color = 3;
        public static final int SchoolLikeButton_dots_secondary_color = 4;
        public static final int SchoolLikeButton_icon_size = 5;
        public static final int SchoolLikeButton_icon_type = 6;
        public static final int SchoolLikeButton_is_enabled = 7;
        public static final int SchoolLikeButton_like_drawable = 8;
        public static final int SchoolLikeButton_liked = 9;
        public static final int SchoolLikeButton_unlike_drawable = 10;

        /**
         * Entry n pairs with the index constant whose value is n, so reordering either side breaks
         * attribute lookup.
         */
        public static final int[] SchoolLikeButton = new int[]{
                2130837504,
                2130837505,
                2130837506,
                2130837507,
                2130837508,
                2130837509,
                2130837510,
                2130837511,
                2130837512,
                2130837513,
                2130837514
        };
    }

}
