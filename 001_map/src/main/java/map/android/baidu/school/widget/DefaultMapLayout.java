/*
 * Sets up a map layout with a location action added to its stateful controls, and with the floor,
 * road condition, layer, clear and zoom controls hidden.
 */
package map.android.baidu.school.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.mapframework.common.mapview.LocationAction;
import com.baidu.mapframework.common.mapview.SimpleMapLayout;

public class DefaultMapLayout extends SimpleMapLayout {
    public DefaultMapLayout(Context context) {
        super(context);
    }

    public DefaultMapLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DefaultMapLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super.initViews(context, attributeSet, defStyleAttr);
        // Added to mStatefulList after the parent's setup, so the parent layout manages it along
        // with its other stateful controls.
        mLocationAction = new LocationAction(this);
        mStatefulList.add(mLocationAction);

        setFloorNotshow();
        setRoadConditionVisible(false);
        setLayerButtonVisible(false);
        setClearButtonVisible(false);
        setZoomButtonVisible(false);
        setFloorNotshow();
    }

}
