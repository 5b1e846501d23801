/*
 * Handles the attachment chooser dialog on the reply screen. Item index 1 launches the camera and
 * every other index opens the gallery, each through ImageFileUtil with the activity as host.
 */
package cn.albevex.gzcity.activity;

import android.content.DialogInterface;

import cn.albevex.gzcity.util.ImageFileUtil;

class AttachDialogListener implements android.content.DialogInterface.OnClickListener {
                final CircleReplyPosts activity;

                AttachDialogListener(CircleReplyPosts activity) {
                    this.activity = activity;
                }

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Index 1 is the second entry, "拍照", in the items array that
                    // CircleReplyPosts.onClick builds.
                    if (which == 1) {
                        ImageFileUtil.openCamera(activity);
                    } else {
                        ImageFileUtil.openGallery(activity);
                    }
                }


}
