/*
 * Wraps one file upload as a Runnable. run hands the stored file, URL, field name and parameter
 * map unchanged to the owning UploadManager's send method, on whichever thread executes the task.
 */
package cn.albevex.gzcity.util;

import java.io.File;
import java.util.Map;

class UploadTask implements Runnable {
   private final String url;
   private final String name;
   private final File file;
   private final Map params;
   final UploadManager uploader;

   UploadTask(UploadManager uploader, File file, String url, String name, Map params) {
       this.uploader = uploader;
       this.file = file;
       this.url = url;
       this.name = name;
       this.params = params;
   }

   public void run() {
       uploader.send(file, url, name, params);
   }
}
