package cn.albevex.gzcity.view;

import java.util.Collections;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

/**
 * The face panel: a grid of the FaceManager faces and a delete key. Each cell's tag is a FaceItem and each
 * adapter item a map whose "png" is the face text. A face tap goes to the icon click listener(s); the delete
 * key removes the face before the cursor of the focused editor.
 */
public class ChatFace extends GridView implements AdapterView.OnItemClickListener {
	private static final String DELETE = "emotion_del_normal";
	private OnItemClickListener itemListener;
	private FaceClickListener faceListener;

	public ChatFace(Context context) {
		super(context);
		setNumColumns(7);
		setOnItemClickListener(this);
	}

	public void setIconClickListener(OnItemClickListener listener) {
		itemListener = listener;
	}

	public void setIconClickListener(FaceClickListener listener) {
		faceListener = listener;
	}

	/** fills the grid */
	public void load() {
		setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return FaceManager.FACES.length + 1;
			}

			private String name(int position) {
				return position < FaceManager.FACES.length ? FaceManager.FACES[position][0] : DELETE;
			}

			@Override
			public Object getItem(int position) {
				return Collections.singletonMap("png", (Object) name(position));
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView cell = convertView != null ? (TextView) convertView : new TextView(getContext());
				String name = name(position);
				cell.setText(DELETE.equals(name) ? "⌫" : FaceManager.glyph(name));
				cell.setTextSize(24);
				cell.setGravity(Gravity.CENTER);
				cell.setPadding(0, 8, 0, 8);
				cell.setTag(new FaceItem(name, 0));
				return cell;
			}
		});
	}

	public void initFaces() {
		load();
	}

	public void loadFaces() {
		load();
	}

	public void initView() {
		load();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		FaceItem item = (FaceItem) view.getTag();
		if (DELETE.equals(item.text)) {
			View focus = ((Activity) getContext()).getCurrentFocus();
			if (focus instanceof EditText) {
				FaceManager.getInstance().deleteFace(getContext(), ((EditText) focus).getText(), 0);
			}
			return;
		}
		if (itemListener != null) itemListener.onItemClick(parent, view, position, id);
		if (faceListener != null) faceListener.onFaceClick(item.resId, item.text);
	}
}
