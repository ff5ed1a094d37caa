/*
 * Builds a grid of effect tiles, four per row, from a nested typed-array resource, and hands the
 * chosen effect to a LayoutController. The constructor runs three steps in a fixed order: root
 * padding and margins, then each effect's EffectModal and icon, then the rows of tiles. Each tile
 * carries its EffectModal as its view tag, so one shared click handler can tell tiles apart. A
 * click forwards the effect to the controller and hides the whole layout.
 */
package cn.garrilix.motu.layout;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garrilix.lib.utils.PhotoAPIProxy;
import cn.garrilix.motu.effectlib.EffectModal;
import cn.garrilix.motu.photowonder.R;
import cn.garrilix.motu.utils.DisplayUtils;

public class SeniorEffectsLayout extends LinearLayout implements View.OnClickListener {
    
    // Layout显示的列数
    private static final int COLUMN_NUM = 4;

    private Context mContext;

    private EffectModal[] mEffectModals;
    private Drawable[] mDrawables;

    private LayoutController mController;

    public SeniorEffectsLayout(Context context) {
        this(context, null);
    }

    public SeniorEffectsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeniorEffectsLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mContext = context;
        // initItemViewData must run before initLayoutContent, which loops over mEffectModals and
        // would throw on a null array.
        initRootViewParams();
        initItemViewData();
        initLayoutContent();
    }

    private void initRootViewParams() {
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The dp_15 side margins and dp_20 side padding set here are the same amounts
        // createItemView subtracts from the screen width to size each tile.
        lp.setMargins(getResources().getDimensionPixelOffset(R.dimen.dp_15), 0,
                getResources().getDimensionPixelOffset(R.dimen.dp_15), 0);
        setLayoutParams(lp);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setPadding(getResources().getDimensionPixelOffset(R.dimen.dp_20),
                getResources().getDimensionPixelOffset(R.dimen.dp_13),
                getResources().getDimensionPixelOffset(R.dimen.dp_20),
                getResources().getDimensionPixelOffset(R.dimen.dp_13));
    }

    private void initItemViewData() {
        Resources r = PhotoAPIProxy.getResources();

        // Each entry of the outer array is itself the id of an inner typed array that describes
        // one effect; index 0 of that inner array holds its icon.
        TypedArray resourceIds = r.obtainTypedArray(R.array.image_edit_senior_effects);
        mEffectModals = new EffectModal[resourceIds.length()];
        mDrawables = new Drawable[resourceIds.length()];
        for (int i = 0; i < resourceIds.length(); i++) {
            TypedArray effectResourceIds = r.obtainTypedArray(resourceIds.getResourceId(i, 0));
            mEffectModals[i] = new EffectModal(effectResourceIds);

            // When the icon is missing, mDrawables[i] stays null and that tile's ImageView gets no
            // image, but the tile is still built.
            Drawable drawable = effectResourceIds.getDrawable(0);
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable
                        .getIntrinsicHeight());
                mDrawables[i] = drawable;
            }

            // The inner array is recycled only after EffectModal's constructor and the icon lookup
            // have read from it.
            effectResourceIds.recycle();
        }
        resourceIds.recycle();
    }

    private void initLayoutContent() {
        removeAllViews();

        View view = null;
        LinearLayout ll = null;
        for (int i = 0; i < mEffectModals.length; i++) {
            // j is the column and k the row; for example i = 5 gives j = 1 and k = 1, the second
            // tile of the second row. Nine effects make three rows, the last holding one tile.
            int j = i % COLUMN_NUM;
            int k = i / COLUMN_NUM;
            // A new dp_78-high row starts at every column 0. Only the first row (k == 0) gets a
            // dp_3 bottom margin, which puts a gap between rows one and two.
            if (j == 0) {
                ll = new LinearLayout(getContext());
                LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                        getResources().getDimensionPixelOffset(R.dimen.dp_78));
                ll.setOrientation(LinearLayout.HORIZONTAL);
                ll.setGravity(Gravity.CENTER_VERTICAL);
                if (k == 0) {
                    lp.setMargins(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.dp_3));
                }
                ll.setLayoutParams(lp);
                addView(ll);
            }

            view = createItemView(mEffectModals[i], mDrawables[i]);
            // ll is never null here, because i = 0 always has j == 0. view is null only when the
            // EffectModal is null, and such a slot adds nothing to its row.
            if (view != null && ll != null) {
                ll.addView(view);
            }
        }
    }

    private View createItemView(EffectModal effectModal, Drawable drawable) {

        if (effectModal == null) {
            return null;
        }

        // The tile width is the activity width minus the root's two dp_20 paddings and two dp_15
        // margins, split over four columns. For example, with a width of 1080 and those dimensions
        // at 60 and 45, that is (1080 − 120 − 90) / 4 = 217, since integer division drops the .5.
        int width = (DisplayUtils.getActivityWidth(mContext)
                - getResources().getDimensionPixelOffset(R.dimen.dp_20) * 2
                - getResources().getDimensionPixelOffset(R.dimen.dp_15) * 2 ) / COLUMN_NUM;

        LayoutInflater inflater = PhotoAPIProxy.getInflater();
        View convertView = inflater.inflate(R.layout.item_bounce_gallery, null);
        LayoutParams lp = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
        convertView.setLayoutParams(lp);
        // The tag is what onClick reads back to learn which effect was tapped.
        convertView.setTag(effectModal);

        TextView textView = ((TextView) convertView.findViewById(R.id.text));
        textView.setText(effectModal.getTitle());
        // The cast needs the text view's parent in item_bounce_gallery to be a LinearLayout; any
        // other parent would throw ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView.getLayoutParams();
        params.topMargin = getResources().getDimensionPixelOffset(R.dimen.dp_7);
        textView.setLayoutParams(params);
        ((ImageView) convertView.findViewById(R.id.effect_icon)).setImageDrawable(drawable);
        convertView.setOnClickListener(this);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // With no controller set, taps do nothing and the layout stays visible.
        if (mController != null && v.getTag() != null) {
            EffectModal effectModal = (EffectModal) v.getTag();
            mController.doEffect(effectModal);
            // 选中特效后隐藏本布局
            setVisibility(View.GONE);
        }
    }

    /**
     * Can be called at any time; passing null turns tile taps into no-ops.
     */
    public void setLayoutController(LayoutController layoutController) {
        mController = layoutController;
    }
}
