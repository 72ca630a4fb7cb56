/*
 * Runnable that appends ApiClient.imageBaseUrl followed by the uploaded key to noticeItem.img,
 * which gives the image its full URL.
 */
package edu.evbetra.teacher.activity;

import edu.evbetra.teacher.network.ApiClient;

class ImageUrlAppendTask implements Runnable {
    final ImageUploadCompletion parent;
    final String key;

    ImageUrlAppendTask(ImageUploadCompletion parent, String key) {
        this.parent = parent;
        this.key = key;
    }

    @Override
    public void run() {
        parent.noticeActivity.noticeItem.img.add(ApiClient.imageBaseUrl + key);
    }
}
