/*
 * This click handler closes the post detail's popup, strips bracket tags, non-breaking-space
 * entities and some HTML elements from the stored text, and puts the result on the clipboard.
 */
package cn.albevex.gzcity.activity;

import android.text.ClipboardManager;
import android.view.View;

class CopyFloorClickListener implements View.OnClickListener {
    private final CirclePostDetail detail;
    private final String content;

    CopyFloorClickListener(CirclePostDetail paramCirclePostDetail, String paramString) {
        this.detail = paramCirclePostDetail;
        this.content = paramString;
    }

    @Override
    public void onClick(View paramView) {
        // The popup is dismissed before copying, so it still closes if a later step throws.
        this.detail.dismissPopupWindowInstance();
        // This is the older android.text clipboard service, which holds plain text only.
        ClipboardManager localClipboardManager = (ClipboardManager) this.detail.getSystemService("clipboard");
        // Strip BBCode tags and embedded HTML before copying the plain text
        String str = this.content.replaceAll("&nbsp;", "").replaceAll("(?s)\\[(img|quote)\\].+?\\[\\/\\1\\]", "").replaceAll("\\[\\/?[^\\[\\]]+?\\]", "").replaceAll("<br\\/>", "").replaceAll("<img[^<>]*?>.*?<\\/img>", "").replaceAll("<div[^<>]*?>.*?<\\/div>", "");
        if (str == null)
            str = "";
        // This replaces the clipboard's previous contents, even when the stripped text is empty.
        localClipboardManager.setText(str);
    }
}
