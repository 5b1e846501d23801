/*
 * Turns a click in the face grid into text: it reads the FaceItem stored as the clicked view's tag
 * and passes its code and icon to setFace on the reply editor, with et_num as the cap.
 */
package cn.albevex.gzcity.activity;

import android.view.View;
import android.widget.AdapterView;

import cn.albevex.gzcity.view.FaceItem;

class IconClickListener implements AdapterView.OnItemClickListener {
         final CircleReplyPosts activity;

         IconClickListener(CircleReplyPosts activity) {
             this.activity = activity;
         }

         @Override
         public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
             FaceItem faceItem = (FaceItem) view.getTag();
             activity.setFace(activity, activity.et_write_content,
                     faceItem.faceText, faceItem.faceIcon, activity.et_num);
         }
     }
