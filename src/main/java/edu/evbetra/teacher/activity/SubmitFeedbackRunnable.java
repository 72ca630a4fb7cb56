package edu.evbetra.teacher.activity;

import edu.evbetra.teacher.model.UpLoadFeedBackImgInput;

import org.json.JSONArray;

/**
 * Posts the feedback once every image is uploaded: the typed text and the uploaded URLs as a JSON array.
 */
class SubmitFeedbackRunnable implements Runnable {

    final FeedbackUploadCompletionHandler handler;

    SubmitFeedbackRunnable(FeedbackUploadCompletionHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        UpLoadFeedBackImgInput feedBackImgInput = new UpLoadFeedBackImgInput();
        feedBackImgInput.description = handler.activity.description;
        feedBackImgInput.images = new JSONArray(handler.activity.uploadedUrls).toString();
        handler.activity.submitFeedback(feedBackImgInput);
    }
}
