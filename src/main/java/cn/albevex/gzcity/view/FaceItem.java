package cn.albevex.gzcity.view;

/** The tag of a face cell: the text the face stands for and its drawable id (0: FaceManager draws it). */
public class FaceItem {
	// the callers read the same two values under these names
	public final String text, code, tag, faceText;
	public final int resId, faceIcon;

	FaceItem(String name, int res) {
		text = code = tag = faceText = name;
		resId = faceIcon = res;
	}
}
