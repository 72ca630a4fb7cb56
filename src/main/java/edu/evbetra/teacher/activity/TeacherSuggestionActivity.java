/*
 * Collects written feedback and up to a handful of pictures and sends them to the server. Picked
 * image paths live in selectedImages, which the grid adapter reads directly; the last entry is
 * always the add-image tile, not a picture. On submit, text-only feedback goes straight to
 * submitFeedback with an empty image array. When pictures are involved, the screen first fetches a
 * Qiniu upload token. uploadImages then shrinks, re-encodes and uploads each picture, and each
 * upload reports to FeedbackUploadCompletionHandler.
 */
package edu.evbetra.teacher.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qiniu.android.storage.UploadManager;
import com.trello.rxlifecycle.android.ActivityEvent;

import edu.evbetra.main.AppConfig;
import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.TeacherGetQiniuTokenInput;
import edu.evbetra.teacher.model.UpLoadFeedBackImgInput;
import edu.evbetra.teacher.model.parents.common.QiNiuToken;
import edu.evbetra.teacher.network.ApiClient;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

//用于提交反馈
public class TeacherSuggestionActivity extends BaseActivity implements View.OnClickListener {
    private Button completeButton;
    int imageCount;
    private String uploadToken;
    private EditText questionEdit;
    private GridView imageGrid;
    String description;
    List<String> uploadedUrls;
    FeedbackImageAdapter imageAdapter;
    /**
     * The adapter receives this same list instance, so changes made here followed by
     * notifyDataSetChanged redraw the grid without copying.
     */
    ArrayList<String> selectedImages = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.teacher_give_feedback;
    }

    @Override
    protected void initViews() {
        questionEdit = (EditText) findViewById(R.id.feedback_edittext_questions);
        imageGrid = (GridView) findViewById(R.id.feedback_grid_screen);
        imageGrid.setOnItemClickListener(new ImageSelectorClickListener(this));
        imageAdapter = new FeedbackImageAdapter(this, selectedImages);
        // Each column is a sixth of the screen width, matching the six-cell cap applied in
        // FeedbackImageAdapter.getCount.
        imageGrid.setColumnWidth(AppConfig.screenWidth / 6);
        imageGrid.setAdapter(imageAdapter);

        completeButton = (Button) findViewById(R.id.teacher_feedback_complete);
        completeButton.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.teacher_title_back).setVisibility(View.GONE);
        findViewById(R.id.teacher_title_back_img).setOnClickListener(new SuggestionCloseListener(TeacherSuggestionActivity.this));
        ((TextView) findViewById(R.id.teacher_title_content)).setText(R.string.feed_back_text);
        findViewById(R.id.teacher_title_confirm).setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        addDefaultImage();
    }

    // 最后一项是"添加图片"的占位资源
    private void addDefaultImage() {
        // Clearing first leaves the tile as the only entry, and pictures chosen later are inserted
        // in front of it.
        selectedImages.clear();
        selectedImages.add(getPackageName() + "/2130837990");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result only counts for request code 123 with RESULT_OK; any other result leaves the
        // current pictures untouched.
        if (requestCode == 123) {
            if (resultCode == Activity.RESULT_OK) {
                // This local list shadows the field; the field is reached as this.selectedImages
                // below.
                ArrayList<String> selectedImages = data.getStringArrayListExtra("selector_results");
                if (selectedImages != null && selectedImages.size() >= 1) {
                    // A new selection replaces earlier picks rather than adding to them: with [a,
                    // tile] and a result of [b, c], the list becomes [b, c, tile].
                    addDefaultImage();
                    this.selectedImages.addAll(0, selectedImages);
                    imageAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.teacher_feedback_complete:
                String questionstr = questionEdit.getText().toString().trim();
                // A size below 2 means only the add-image tile is present, so empty text with no
                // pictures gets a prompt instead of a request.
                if (TextUtils.isEmpty(questionstr) && selectedImages.size() < 2) {
                    Toast.makeText(TeacherSuggestionActivity.this, getString(R.string.please_put_content), Toast.LENGTH_SHORT).show();
                } else {
                    showLoadingDialog(R.string.uploading);
                    // Pictures take the token path even when text exists: text "hi" with the list
                    // [x, tile] fetches a token, while "hi" with only [tile] goes to the else
                    // branch.
                    if (TextUtils.isEmpty(questionstr) || selectedImages.size() >= 2) {
                        TeacherGetQiniuTokenInput qiniuTokenInput = new TeacherGetQiniuTokenInput();
                        qiniuTokenInput.action = "getuploadtoken";
                        qiniuTokenInput.resource_type = "img";
                        showLoadingDialog(R.string.loading);
                        // The request runs on the io scheduler and delivers on the main thread,
                        // and the subscription ends when the activity is destroyed.
                        ApiClient.getService().getQiniuToken(qiniuTokenInput.toMap())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .compose(this.<QiNiuToken>bindUntilEvent(ActivityEvent.DESTROY))
                                .subscribe(new UploadTokenSubscriber(this));
                    } else {
                        UpLoadFeedBackImgInput feedBackImgInput = new UpLoadFeedBackImgInput();
                        feedBackImgInput.description = questionstr;
                        // Text-only feedback sends the literal "[]" as its image list.
                        feedBackImgInput.images = "[]";
                        submitFeedback(feedBackImgInput);
                    }
                }
                break;
        }
    }


    class FeedbackImageAdapter extends BaseAdapter {
        final TeacherSuggestionActivity activity = TeacherSuggestionActivity.this;

        private Context context;
        ArrayList<String> images;

        public FeedbackImageAdapter(Context context, ArrayList<String> images) {
            super();
            this.context = context;
            this.images = images;
        }

        @Override
        public int getCount() {
            if (images == null) {
                return 0;
            } else {
                // At most six cells are shown. With six pictures plus the tile the size is 7, so
                // the tile at index 6 gets no cell.
                return images.size() > 6 ? 6 : images.size();
            }
        }

        @Override
        public Object getItem(int position) {
            // An out-of-range or null case returns an empty string rather than throwing.
            if (images == null || position < 0 || position > images.size()) {
                return new String("");
            } else {
                return images.get(position);
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // Recycled views keep their ViewHolder in the tag, which avoids repeated findViewById
            // calls.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.teacher_suggestion_item, null);
                holder = new ViewHolder();
                holder.image = (SimpleDraweeView) convertView
                        .findViewById(R.id.imageView_item);
                holder.deleteFlag = (ImageView) convertView
                        .findViewById(R.id.delete_flag);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            String path = images.get(position);
            if (!TextUtils.isEmpty(path)) {
                if (position == images.size() - 1) {
                    holder.deleteFlag.setVisibility(View.GONE);
                    holder.image.setImageURI(Uri.parse("res://" + path));
                } else {
                    holder.deleteFlag.setVisibility(View.VISIBLE);
                    // A new listener is set on each bind, so a recycled view always removes the
                    // position it currently shows.
                    holder.deleteFlag.setOnClickListener(new SuggestionItemRemoveListener(this, position));
                    holder.image.setImageURI(Uri.parse("file://" + path));
                }
            }

            return convertView;
        }

        private class ViewHolder {
            public SimpleDraweeView image;
            public ImageView deleteFlag;
        }
    }

    private Bitmap loadScaledBitmap(String pathName) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // With inJustDecodeBounds set, this decode allocates no pixels and only fills outWidth and
        // outHeight; the bitmap it returns is not used.
        opts.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(pathName, opts);
        opts.inJustDecodeBounds = false;

        // A landscape image bounds its width to 480 and a portrait image bounds its height to 800,
        // and square images get 0. For example, 1920x1080 gives 1920/480 = 4, and 1080x2400 gives
        // 2400/800 = 3.
        int sampleSizeInWidth = opts.outWidth > opts.outHeight ? opts.outWidth > 480 ? (int) (opts.outWidth / 480f) : 0 : opts.outWidth < opts.outHeight ? opts.outHeight > 800 ? (int) (opts.outHeight / 800f) : 0 : 0;

        // A computed 0, from a square image or one within the limits, falls back to 1, meaning
        // full size.
        opts.inSampleSize = sampleSizeInWidth > 0 ? sampleSizeInWidth : 1;
        bitmap = BitmapFactory.decodeFile(pathName, opts);
        return bitmap;
    }

    void uploadImages(QiNiuToken token) {
        dismissLoadingDialog();
        // A non-zero retcode only closes the dialog, and nothing is uploaded.
        if (token.retcode == 0) {
            uploadToken = token.uptoken;
            description = questionEdit.getText().toString();
            final UploadManager uploader = new UploadManager();
            // This is a fresh list and count for this round of uploads.
            uploadedUrls = new ArrayList<>();
            imageCount = 0;
            // The bound excludes the final entry, the add-image tile, so only real pictures are
            // uploaded.
            for (int i = 0; i < selectedImages.size() - 1; i++) {
                String path = selectedImages.get(i);

                Bitmap bitmap = loadScaledBitmap(path);
                String dir = Environment.getExternalStorageDirectory().toString();
                // Files are named by index in external storage, and any stale file from an earlier
                // round is deleted so its content is not reused.
                File file = new File(dir, "feedback" + i);
                if (file.exists()) {
                    file.delete();
                }
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(file);
                    // Pictures are re-encoded as JPEG at quality 50, after the scaling done in
                    // loadScaledBitmap.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
                    fos.flush();
                    bitmap.recycle();
                } catch (Exception e) {
                    // A picture that cannot be read or written leaves no file, so its upload
                    // fails and is reported by FeedbackUploadCompletionHandler.
                    file.delete();
                } finally {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (Exception e) {
                        }
                    }
                }
                // Each picture is uploaded with a null key, and the same shared completion handler
                // handles every upload.
                uploader.put(file, null, uploadToken, new FeedbackUploadCompletionHandler(this), null);
            }
        }
    }


    void submitFeedback(UpLoadFeedBackImgInput feedBackImgInput) {
        showLoadingDialog(R.string.loading);
        // The feedback post also ends its subscription on DESTROY, and its result goes to
        // SuggestionSubscriber.
        ApiClient.getService()
                .postFeedback(feedBackImgInput.toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SuggestionSubscriber(TeacherSuggestionActivity.this));

    }
}
