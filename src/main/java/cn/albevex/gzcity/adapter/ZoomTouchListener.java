/*
 * Lets the user drag the popup image with one finger and pinch-zoom it with two. It rebuilds the
 * adapter's imageMatrix from savedMatrix on every move. Mode, start point, midpoint, initial
 * spacing and the dragged flag all live on the adapter, where centerImage resets the matrices.
 */
package cn.albevex.gzcity.adapter;

import android.graphics.PointF;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.ImageView;

class ZoomTouchListener implements OnTouchListener
{

	final PostDetailAdapter adapter;
	
	ZoomTouchListener(PostDetailAdapter adapter)
	{
		this.adapter = adapter;
	}
	
	
	/**
	 * Distance between the first two pointers, so it needs two fingers down; for example, offsets
	 * of 30 and 40 give 50.
	 */
	private float spacing(MotionEvent event) { 
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}
	private void computeMidPoint(PointF point, MotionEvent event) {
		point.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ImageView view = (ImageView ) v;
		// Masking removes the pointer index so that second-finger down and up events are
		// recognised.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			adapter.savedMatrix.set(adapter.imageMatrix);
			//获取一个单指事件的位置
			adapter.startPoint.set(event.getX(), event.getY());
			adapter.touchMode = 1;
			adapter.dragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (adapter.touchMode == 1) {		//拖动
				adapter.imageMatrix.set(adapter.savedMatrix);
				adapter.imageMatrix.postTranslate(event.getX() - adapter.startPoint.x, event.getY() - adapter.startPoint.y);
				// A move of 8 pixels or more on either axis counts as a drag; smaller jitter moves
				// the image but still lets the tap count as a click.
				if( Math.abs(event.getX() - adapter.startPoint.x) >=8 
						||  Math.abs(event.getY() - adapter.startPoint.y) >=8)
					adapter.dragged = true;
			} else if (adapter.touchMode == 2) {		//拉伸
				float newDist = spacing(event);
				// Spacing of 10 or less is ignored. For example, pinching from 100 to 150 scales
				// by 1.5 around the midpoint.
				if (newDist > 10f) {
					adapter.imageMatrix.set(adapter.savedMatrix);
					float scale = newDist / adapter.initialDistance;
					adapter.imageMatrix.postScale(scale, scale, adapter.midPoint.x, adapter.midPoint.y);
					adapter.dragged = true;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		// Lifting any finger ends the gesture, and the remaining finger does not drag until the
		// next first-finger down.
		case MotionEvent.ACTION_POINTER_UP:
			adapter.touchMode = 0;				//普通
			break;
		case MotionEvent.ACTION_POINTER_DOWN://2指触摸
			adapter.initialDistance = spacing(event);//2指距离
			// A pinch only starts when the fingers begin more than 10 apart, which keeps the later
			// division away from near-zero spacing.
			if (adapter.initialDistance > 10f) {
				adapter.savedMatrix.set(adapter.imageMatrix);//保存当前变形矩阵
				computeMidPoint(adapter.midPoint, event);//获取2指中点坐标
				adapter.touchMode = 2;
			}
			break;
		}
		view.setImageMatrix(adapter.imageMatrix);
		// Returning true after a drag or pinch consumes the event, so the image's click listener
		// does not dismiss the popup.
		return adapter.dragged;
	}
	
}
