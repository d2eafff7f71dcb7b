// Stand-in for the DragTopLayout widget, which no registry here serves. With touch mode on, a downward
// drag pulls the content down and it slides back on release; with it off, touches go to the children.
package github.chenupt.dragtoplayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class DragTopLayout extends FrameLayout {

    private boolean touchMode = true;
    private float downY;

    public DragTopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchMode(boolean touchMode) {
        this.touchMode = touchMode;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!touchMode) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE
                && event.getY() - downY > ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchMode) {
            return super.onTouchEvent(event);
        }
        float pull = Math.max(0, event.getY() - downY);
        boolean released = event.getActionMasked() == MotionEvent.ACTION_UP
                || event.getActionMasked() == MotionEvent.ACTION_CANCEL;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (released) {
                child.animate().translationY(0);
            } else {
                child.setTranslationY(pull);
            }
        }
        return true;
    }
}
