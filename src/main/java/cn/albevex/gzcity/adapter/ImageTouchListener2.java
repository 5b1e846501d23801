/*
 * Lets the user drag and pinch-zoom the popup image, then applies the current matrix to the view
 * on each event. The matrices, points and mode it edits live on the adapter, where centerBitmap
 * also resets them. touchMode is 0 when idle, 1 during a one-finger drag and 2 during a two-finger
 * zoom. savedMatrix snapshots the matrix when a gesture starts, so each move is applied to that
 * snapshot rather than added to the last move.
 */
package cn.albevex.gzcity.adapter;

import android.graphics.PointF;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

class ImageTouchListener2 implements View.OnTouchListener {
    final SameCircleAdapter adapter;

    ImageTouchListener2(SameCircleAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Distance between the first two pointers; it is used only on pinch events, which carry a
     * second pointer.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return FloatMath.sqrt(x * x + y * y);
    }

    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageView view = (ImageView) v;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                adapter.savedMatrix.set(adapter.currentMatrix);
                adapter.startPoint.set(event.getX(), event.getY());
                adapter.touchMode = 0x01;
                adapter.moved = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Zoom starts only when the fingers are more than 10 pixels apart. This keeps the
                // divisor of the later scale ratio well above zero.
                adapter.oldDistance = spacing(event);
                if (adapter.oldDistance > 10f) {
                    adapter.savedMatrix.set(adapter.currentMatrix);
                    midPoint(adapter.midPoint, event);
                    adapter.touchMode = 0x02;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                adapter.touchMode = 0x00;
                break;
            case MotionEvent.ACTION_MOVE:
                if (adapter.touchMode == 0x01) {
                    adapter.currentMatrix.set(adapter.savedMatrix);
                    adapter.currentMatrix.postTranslate(event.getX() - adapter.startPoint.x,
                            event.getY() - adapter.startPoint.y);
                } else if (adapter.touchMode == 0x02) {
                    float newDistance = spacing(event);
                    if (newDistance > 10f) {
                        adapter.currentMatrix.set(adapter.savedMatrix);
                        // The scale is relative to the starting spread. For example, fingers
                        // moving from 100 to 150 pixels apart give 1.5, applied around the
                        // midpoint saved at pointer-down.
                        float scale = (newDistance / adapter.oldDistance);
                        adapter.currentMatrix.postScale(scale, scale, adapter.midPoint.x, adapter.midPoint.y);
                    }
                }
                // A move counts as real in two cases: any move outside one-finger dragging, or a
                // drag of at least 8 pixels on either axis. Returning true then consumes the
                // event, so the view's click listener, which dismisses the popup, does not fire
                // for that gesture.
                if (adapter.touchMode != 0x01
                        || Math.abs(event.getX() - adapter.startPoint.x) >= 8
                        || Math.abs(event.getY() - adapter.startPoint.y) >= 8) {
                    adapter.moved = true;
                }
                break;
            default:
                break;
        }
        view.setImageMatrix(adapter.currentMatrix);
        return adapter.moved;
    }
}
