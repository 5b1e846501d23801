/*
 * Handles drag and pinch-zoom on an ImageView by editing the adapter's image matrix. The first
 * finger down snapshots the matrix and the start point. A second finger more than 10 pixels away
 * switches to zoom mode and records the start distance and the midpoint. Each move rebuilds the
 * matrix from the snapshot plus a translation or a scale. touchMode values 0, 1 and 2 mean idle,
 * drag and zoom, and all gesture state lives in the adapter.
 */
package cn.albevex.gzcity.adapter;

import android.graphics.PointF;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

class TouchZoomListener implements View.OnTouchListener {
	final PostDetailAdapter2 outer;

	TouchZoomListener(PostDetailAdapter2 adapter) {
		super();
		outer = adapter;
	}

	/**
	 * Straight-line distance between the first two pointers; needs at least two pointers in the
	 * event.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	/**
	 * Midpoint of the first two pointers, written into the given point.
	 */
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/*
	 * @see android.view.View.OnTouchListener#onTouch(android.view.View,
	 * android.view.MotionEvent)
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		ImageView view = (ImageView) v;

		// 通过 event.getAction() & MotionEvent.ACTION_MASK 得到Touch事件的类型
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		// 第一个手指按下
		case MotionEvent.ACTION_DOWN:
			// 记录当前的图片矩阵
			outer.savedMatrix.set(outer.imageMatrix);
			// 记录按下时的位置
			outer.startPoint.set(event.getX(), event.getY());

			// 进入单指拖动模式
			outer.touchMode = 1;

			// 将拖动标记置为false
			outer.isDragging = false;

			break;

		// 第二个手指按上屏幕
		case MotionEvent.ACTION_POINTER_DOWN:
			// 计算点下第二个手指时两个手指之间的距离
			outer.lastScale = spacing(event);

			// 两个手指间距大于10f时才视为缩放
			if (outer.lastScale > 10f) {

				// 记录缩放前的图片矩阵
				outer.savedMatrix.set(outer.imageMatrix);

				// 以两个手指的中点为缩放中心
				midPoint(outer.midPoint, event);

				// 进入双指缩放模式
				outer.touchMode = 2;
			}

			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			// 有手指离开屏幕，重置模式
			outer.touchMode = 0;
			break;
		case MotionEvent.ACTION_MOVE:

			if (outer.touchMode == 1) {
				// 单指平移

				// 恢复按下时的图片矩阵
				outer.imageMatrix.set(outer.savedMatrix);

				// 按手指相对按下位置的偏移进行平移
				outer.imageMatrix.postTranslate(event.getX() - outer.startPoint.x,
						event.getY() - outer.startPoint.y);

			} else if (outer.touchMode == 2) {
				// 双指缩放

				float newScale = spacing(event);
				if (newScale > 10f) {
					outer.imageMatrix.set(outer.savedMatrix);

					// 当前两指距离与按下时距离的比值即为缩放比例
					float scale = (newScale / outer.lastScale);

					// 将该缩放比例赋予imagematrix
					outer.imageMatrix.postScale(scale, scale, outer.midPoint.x, outer.midPoint.y);

				}
			}

			// 标记拖动状态
			outer.isDragging = true;
			break;
		}

		// 将矩阵的改变应用到ImageView上
		view.setImageMatrix(outer.imageMatrix);

		// 拖动过时返回true
		return outer.isDragging;
	}

}
