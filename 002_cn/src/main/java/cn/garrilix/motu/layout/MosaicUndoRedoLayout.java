/*
 * Builds a strip with a pen-width seek bar and undo and redo buttons. The seek bar is stored in
 * the inherited mSeekBar so getSeekBar returns it. Taps on the undo and redo containers are passed
 * to OnUndoRedoListener, and setUndoRedo changes the enabled state of the inner images.
 */
package cn.garrilix.motu.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.garrilix.lib.utils.CounterDoubleClick;
import cn.garrilix.lib.utils.PhotoAPIProxy;
import cn.garrilix.lib.view.TwoWaysRangeSeekBar;
import cn.garrilix.motu.photowonder.R;

public class MosaicUndoRedoLayout extends SeekBarLayout implements View.OnClickListener {
    public boolean isChangeByButton = false;
    private OnUndoRedoListener mOnUndoRedoListener;
    private ImageView mBtnRedo;
    private ImageView mBtnUndo;
    private Context mContext;
    private RelativeLayout mRedo;
    private RelativeLayout mUndo;

    public MosaicUndoRedoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        final LayoutInflater layoutInflater = PhotoAPIProxy
                .getInflater();

        View myView = layoutInflater.inflate(R.layout.mosaic_undoredo_layout, this);
        mSeekBar = (TwoWaysRangeSeekBar) myView.findViewById(R.id.seekbar_penwidth);
        mBtnRedo = (ImageView)myView.findViewById(R.id.btnRedo);
        mBtnUndo = (ImageView)myView.findViewById(R.id.btnUndo);
        mRedo= (RelativeLayout)myView.findViewById(R.id.redo_layout);
        mUndo = (RelativeLayout)myView.findViewById(R.id.undo_layout);

        // Listeners are attached to the surrounding layouts, not the ImageViews, so setUndoRedo
        // changes only the images' enabled state and does not stop these clicks.
        mRedo.setOnClickListener(this);
        mUndo.setOnClickListener(this);
    }

    public void setOnUndoRedoListener(OnUndoRedoListener listener){
        mOnUndoRedoListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Clicks that come too quickly after the previous one are dropped, and a listener must
        // already be set.
        if(CounterDoubleClick.handle())
            return;
        int id = v.getId();
        if (id == R.id.undo_layout) {
            mOnUndoRedoListener.undo();
        } else if (id == R.id.redo_layout) {
            mOnUndoRedoListener.redo();
        }
    }

    /**
     * The arguments are given in undo-then-redo order, the reverse of the order of the field
     * assignments below.
     */
    public void setUndoRedo(boolean canUndo, boolean canRedo){
        try{
            mBtnRedo.setEnabled(canRedo);
            mBtnUndo.setEnabled(canUndo);
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    public interface OnUndoRedoListener {

        void redo();

        void undo();
    }
}
