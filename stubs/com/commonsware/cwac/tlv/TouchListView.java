// Stand-in for CWAC TouchListView (com.commonsware.cwac.tlv.TouchListView), which no registry here
// serves: a ListView whose rows the user drags to a new place. A drag starts when a finger goes
// down on a row's grabber view (the view whose id the layout gives in the attribute "grabber",
// e.g. app:grabber="@id/..."), and only while that view is shown. The row follows the finger;
// on release DropListener.drop(from, to) reports the row's position and the position of the row
// under the finger (the first or last row when the finger is above or below them).
package com.commonsware.cwac.tlv;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class TouchListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    private int mGrabberId;
    private DropListener mDropListener;
    private View mDragRow;
    private int mDragFrom = INVALID_POSITION;
    private float mDownY;

    public TouchListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("grabber".equals(attrs.getAttributeName(i))) {
                mGrabberId = attrs.getAttributeResourceValue(i, 0);
            }
        }
    }

    public void setDropListener(DropListener listener) {
        mDropListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && startDrag(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDragRow == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                mDragRow.setTranslationY(ev.getY() - mDownY);
                break;
            case MotionEvent.ACTION_UP: {
                int from = mDragFrom;
                int to = positionAt(ev.getY());
                endDrag();
                if (to != INVALID_POSITION && to != from && mDropListener != null) {
                    mDropListener.drop(from, to);
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                break;
            default:
                break;
        }
        return true;
    }

    private boolean startDrag(MotionEvent ev) {
        if (mDropListener == null || mGrabberId == 0) {
            return false;
        }
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        int position = pointToPosition(x, y);
        if (position == INVALID_POSITION) {
            return false;
        }
        View row = getChildAt(position - getFirstVisiblePosition());
        View grabber = row == null ? null : row.findViewById(mGrabberId);
        if (grabber == null || !grabber.isShown()) {
            return false;
        }
        Rect hit = new Rect(0, 0, grabber.getWidth(), grabber.getHeight());
        offsetDescendantRectToMyCoords(grabber, hit);
        if (!hit.contains(x, y)) {
            return false;
        }
        mDragRow = row;
        mDragFrom = position;
        mDownY = ev.getY();
        row.setAlpha(0.6f);
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    /** The position of the row at height y, by the rows' laid-out places (not the dragged one's). */
    private int positionAt(float y) {
        int count = getChildCount();
        if (count == 0) {
            return INVALID_POSITION;
        }
        for (int i = 0; i < count; i++) {
            if (y < getChildAt(i).getBottom()) {
                return getFirstVisiblePosition() + i;
            }
        }
        return getFirstVisiblePosition() + count - 1;
    }

    private void endDrag() {
        mDragRow.setTranslationY(0);
        mDragRow.setAlpha(1f);
        mDragRow = null;
        mDragFrom = INVALID_POSITION;
    }
}
