/*
 * Pans and pinch-zooms the popup image by changing the adapter's shared matrix on each touch
 * event. One finger down saves the current matrix and start point (state 1), and each move
 * restarts from that matrix and translates by the total offset. A second finger more than 10px
 * away saves the matrix and midpoint (state 2), and moves then scale by newDist/oldDist around
 * that midpoint. Any finger up sets state 0.
 */
package cn.albevex.gzcity.adapter;

import android.graphics.PointF;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

class ImageTouchListener implements View.OnTouchListener {

	final ChatMessageAdapter	adapter;

	ImageTouchListener(ChatMessageAdapter chatmessageadapter) {
		adapter = chatmessageadapter;
	}

	/* FloatMath.sqrt()是算开平方的 */
	private float spacing(MotionEvent motionevent) {
		// Distance between the first two pointers; for example, (0,0) and (30,40) give 50. Called
		// only for events that have at least two pointers.
		float f = motionevent.getX(0) - motionevent.getX(1);
		float f1 = motionevent.getY(0) - motionevent.getY(1);
		return FloatMath.sqrt(f * f + f1 * f1);
	}

	/* 这个是求两个点的横、纵方向中点的 */
	private void midPoint(PointF pointf, MotionEvent motionevent) {
		// Midpoint of the first two pointers; for example, (0,0) and (30,40) give (15,20).
		float f = motionevent.getX(0) + motionevent.getX(1);
		float f1 = motionevent.getY(0) + motionevent.getY(1);
		pointf.set(f / 2.0F, f1 / 2.0F);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ImageView view = (ImageView) v;
		// 进行与操作是为了响应多点触屏
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {
			adapter.savedMatrix.set(adapter.matrix);
			adapter.startPoint.set(event.getX(), event.getY());
			adapter.touchedStatus = 1;
			adapter.isDragged = false;// 初始为没有拖动
			break;
		}
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP: {
			adapter.touchedStatus = 0;
			break;
		}
		case MotionEvent.ACTION_POINTER_DOWN: {
			adapter.oldDist = spacing(event);
			// The 10px guard keeps oldDist away from zero, so the scale division in ACTION_MOVE
			// stays bounded.
			if (adapter.oldDist > 10f) {
				adapter.savedMatrix.set(adapter.matrix);
				midPoint(adapter.midPoint, event);
				adapter.touchedStatus = 2;
			}
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			if (adapter.touchedStatus == 1) {
				adapter.matrix.set(adapter.savedMatrix); // 得到上次的缩放或移动比例

				adapter.matrix.postTranslate(event.getX() - adapter.startPoint.x,// 移动的偏移量
						event.getY() - adapter.startPoint.y);

				// 移动超过8像素才算拖动
				if (Math.abs(event.getX() - adapter.startPoint.x) >= 8
						|| Math.abs(event.getY() - adapter.startPoint.y) >= 8)
					adapter.isDragged = true;
			} else if (adapter.touchedStatus == 2) {
				float newDist = spacing(event);
				if (newDist > 10f) {
					adapter.matrix.set(adapter.savedMatrix);
					// Example: fingers 100px apart at the start and 150px apart now give a scale
					// of 1.5 about the starting midpoint.
					float scale = newDist / adapter.oldDist;
					adapter.matrix.postScale(scale, scale, adapter.midPoint.x, adapter.midPoint.y); // 设置缩放比例
					adapter.isDragged = true;
				}
			}
			break;
		}
		}

		view.setImageMatrix(adapter.matrix); // 设置ImageView的Matrix
		// Stays false until a drag passes 8px or a zoom happens, so a plain tap still reaches
		// PopupCloseClickListener.
		return adapter.isDragged; // 防止同时触发onClick
	}
}
