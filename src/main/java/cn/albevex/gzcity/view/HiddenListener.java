package cn.albevex.gzcity.view;

/** told when the user touches the list */
public interface HiddenListener {
	/**
	 * No arguments, so a listener cannot tell which touch fired it.
	 */
	void onHiddent();
}
