/*
 * Forwards a click to the adapter's showImagePopup with the label and target fixed at
 * construction, so each clickable view carries its own pair of values.
 */
package cn.albevex.gzcity.adapter;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
	final PostDetailAdapter2 outer;

	String label;

	String target;

	public ActionClickListener(PostDetailAdapter2 adapter, String _label, String _target) {
		super();
		outer = adapter;
		label = _label;
		target = _target;
	}

	/*
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		outer.showImagePopup(label, target);
	}
}
