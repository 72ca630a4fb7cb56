/*
 * Lets a teacher write a class notice (text, an image grid and recorded voice clips) and publish
 * it to the students of chosen classes; when a createtime extra is passed, it instead loads an
 * existing notice and shows it read-only. The image and voice adapters are backed by the same
 * lists as noticeItem.img and noticeItem.voice, so the picker result, the delete buttons and the
 * record button all change the data that publishNotice later turns into JSON. Publishing runs from
 * the confirm button to a class-tree popup and then to checkSelectionAndUpload. From there the
 * upload steps signal each other through numbered uiHandler messages, and the request is sent only
 * once the uploaded image URLs match uploadedImages. isViewMode, isContentEmpty and
 * setConfirmButtonState link the content state to the back handling and to the publish button.
 * initData must run before initViews and initListeners, because both read createTime and
 * noticeItem.
 */
package edu.evbetra.teacher.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.StringRes;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qiniu.android.storage.UploadManager;
import com.trello.rxlifecycle.android.ActivityEvent;

import edu.evbetra.library.model.VoiceItem;
import edu.evbetra.library.util.AudioPlayer;
import edu.evbetra.library.util.ToastUtils;
import edu.evbetra.main.AppConfig;
import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.cache.TeacherDatabase;
import edu.evbetra.teacher.model.ClassInfo;
import edu.evbetra.teacher.model.ClassNoticeContentInfo;
import edu.evbetra.teacher.model.ClassNoticeContentInput;
import edu.evbetra.teacher.model.ClassNoticeItem;
import edu.evbetra.teacher.model.ClassPublishNoticeInput;
import edu.evbetra.teacher.model.StudentInfo;
import edu.evbetra.teacher.model.TeacherClassListInfo;
import edu.evbetra.teacher.model.TeacherGetQiniuTokenInput;
import edu.evbetra.teacher.network.ApiClient;
import edu.evbetra.teacher.util.AudioRecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 用于发布通知详情页
 */
public class ClassNoticeAddActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, com.unnamed.b.atv.model.TreeNode.TreeNodeClickListener {

    /**
     * Adapter for the voice clip rows. Every caller in this activity passes noticeItem.voice, so
     * removing a row here also removes the clip from the notice being published.
     */
    public class VoiceRecordAdapter extends BaseAdapter {
        final ClassNoticeAddActivity activity = ClassNoticeAddActivity.this;

        private List<VoiceItem> list;
        private Context context;

        /**
         * Caches the four row views in the convertView tag, so a recycled row skips findViewById.
         */
        public class VoiceItemHolder {
            TextView tvTime;
            ImageView ivDelete;

            ImageView ivVoice;
            ImageView ivLoading;

            public VoiceItemHolder(View convertView) {
                tvTime = (TextView) convertView.findViewById(R.id.tv_time);
                ivLoading = (ImageView) convertView.findViewById(R.id.voice_ani);
                ivVoice = (ImageView) convertView.findViewById(R.id.sound_bar);
                ivDelete = (ImageView) convertView.findViewById(R.id.iv_delete_video);
            }
        }

        public VoiceRecordAdapter(List<VoiceItem> list, Context context) {
            this.list = list;
            this.context = context;
        }

        /**
         * Swaps in the list and context and redraws. Callers always pass noticeItem.voice again,
         * so the adapter and the notice keep sharing one list.
         */
        public void updateData(List<VoiceItem> list, Context context) {
            this.list = list;
            this.context = context;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Standard holder reuse: a new row is inflated and tagged once, and recycled rows read
            // the holder back from the tag.
            VoiceItemHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_class_notice_record, null);
                holder = new VoiceItemHolder(convertView);

                convertView.setTag(holder);
            } else {
                holder = (VoiceItemHolder) convertView.getTag();
            }

            final VoiceItem item = list.get(position);
            if (item != null) {
                // Shows the duration in whole seconds followed by a double quote mark; for
                // example, a time of 12 displays as 12".
                holder.tvTime.setText(String.format("%d\"", item.time));
                // In view mode the delete icon is hidden, so a loaded notice cannot lose clips.
                if (isViewMode) {
                    holder.ivDelete.setVisibility(View.GONE);
                } else {
                    holder.ivDelete.setVisibility(View.VISIBLE);
                    holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Stops any recording in progress before the list is changed, so the
                            // recorder is not left writing while rows shift.
                            cancelRecording();
                            // For a non-empty list, the loop decrements index once for each item
                            // except the last and then resets it to position on the last one. The
                            // removed index is therefore always the clicked position.
                            int index = position;
                            Iterator<VoiceItem> iterator = list.iterator();
                            while (iterator.hasNext()) {
                                iterator.next();
                                if (!iterator.hasNext()) {
                                    index = position;
                                    break;
                                }
                                index--;
                            }
                            // This removes from noticeItem.voice itself, so the size checks below
                            // already see the smaller list.
                            list.remove(index);
                            notifyDataSetChanged();

                            if (!isViewMode) {
                                // With no images and no voices left, publishing is disabled and
                                // back no longer asks for confirmation, unless refreshConfirmState
                                // below finds text.
                                if (noticeItem.img.size() + noticeItem.voice.size() == 0) {
                                    setConfirmButtonState(false);
                                    isContentEmpty = true;
                                }


                                // Sets the editor height to (lines * 2 + 2) times the measured
                                // height of noticeContentView. For example, 3 lines give 8 times
                                // that height.
                                ViewGroup.LayoutParams params = noticeContentView.getLayoutParams();
                                noticeContentView.measure(0, 0);
                                params.height = (contentEdit.getLineCount() * 2 + 2) * noticeContentView.getMeasuredHeight();
                                params.width = getWindowManager().getDefaultDisplay().getWidth();
                                contentEdit.setLayoutParams(params);

                                // Grid height is the number of four-column rows times the measured
                                // row height. For example, 5 images give 5 / 4 + 1 = 2 rows, and 8
                                // images give exactly 2.
                                ViewGroup.LayoutParams gridParams = imageGrid.getLayoutParams();
                                imageGrid.measure(0, 0);
                                if (noticeItem.img.size() % 4 == 0) {
                                    gridParams.height = noticeItem.img.size() / 4 * imageGrid.getMeasuredHeight();
                                } else {
                                    gridParams.height = (noticeItem.img.size() / 4 + 1) * imageGrid.getMeasuredHeight();
                                }
                                gridParams.width = getWindowManager().getDefaultDisplay().getWidth();
                                imageGrid.setLayoutParams(gridParams);
                                // When the last clip is gone, the button state is recomputed from
                                // the text, images and voices together.
                                if (noticeItem.voice == null || noticeItem.voice.size() == 0) {
                                    refreshConfirmState();
                                }
                                // Clears the 10-clip recording block once the count falls back
                                // below ten.
                                voiceLimitReached = noticeItem.voice.size() >= 10;
                            }
                        }
                    });
                }

                holder.ivVoice.setOnClickListener(new VoicePlayListener(this, position, holder));


                // 根据音频时长设置音频栏长度
                ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(holder.ivVoice.getLayoutParams());
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(lp);
                // Bar width scales with the clip length against one minute. Under 0.17 (about 10
                // s) it uses a sixth of the screen. Up to 0.8 it uses proportion times the screen
                // width, so 30 s gives half the screen. From 48 s on it is fixed at 0.8 of the
                // screen.
                float proportion = item.time / 60.0f;
                if (proportion < 0.17f) {
                    layoutParams.width = AppConfig.screenWidth / 6;

                } else if (proportion < 0.8 && proportion >= 0.17f) {
                    layoutParams.width = (int) ((proportion) * AppConfig.screenWidth);
                } else if (proportion >= 0.8) {
                    float width = (float) ((1.6 * AppConfig.screenWidth) / 2.0f);
                    layoutParams.width = (int) width;

                }
                holder.ivVoice.setLayoutParams(layoutParams);

            }
            return convertView;
        }
    }

    /**
     * Grid adapter for the notice images. imagePaths is the same list as noticeItem.img, because
     * initViews and every updateData call pass that list.
     */
    class ImageGridAdapter extends BaseAdapter {
        final ClassNoticeAddActivity activity = ClassNoticeAddActivity.this;
        public ImageGridAdapter(Context context, List<String> images) {
            this.context = context;
            imagePaths = images;
        }

        public void updateData(Context context, List<String> images) {
            this.context = context;
            imagePaths = images;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // In edit mode, fewer than 12 images get one extra cell for the add tile: 3 images
            // give 4 cells, and 12 or more give 12. In view mode the count is exactly the number
            // of images.
            int count = 12;
            if (!isViewMode) {
                if (imagePaths == null) return 1;
                count = imagePaths.size() < 12 ? imagePaths.size() + 1 : count;
            } else {
                count = imagePaths.size();
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            // Returns the path at position, or a new empty string when the list is null or the
            // position is out of range.
            return imagePaths != null && position >= 0 && position <= imagePaths.size() ? imagePaths.get(position) : new String("");
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ImageItemHolder holder;
            if (convertView == null) {
                // Inflates each cell once and keeps its drawee view and delete icon in the tag
                // holder.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_class_notice_add, null);
                holder = new ImageItemHolder();
                holder.imageView = (SimpleDraweeView) convertView.findViewById(R.id.imageView_item);
                holder.deleteView = (ImageView) convertView.findViewById(R.id.delete_flag);
                convertView.setTag(holder);
            } else {
                holder = (ImageItemHolder) convertView.getTag();
            }

            //add
            if (imagePaths.size() < 12) {
                if (position == 0 && !isViewMode) {
                    holder.deleteView.setVisibility(View.GONE);
                    holder.imageView.setImageURI(Uri.parse("res://" + getPackageName() + "/" + R.drawable.button_publishing_add_image_icon));
                } else {
                    String imagePath = "";
                    // The add tile at cell 0 shifts the images by one, so cell 3 shows
                    // imagePaths.get(2). View mode has no tile, so positions map directly.
                    if (position > 0 && !isViewMode) {
                        imagePath = imagePaths.get(position - 1);
                    } else if (isViewMode) {
                        imagePath = imagePaths.get(position);
                    }

                    if (!TextUtils.isEmpty(imagePath)) {
                        if (isViewMode) {
                            holder.deleteView.setVisibility(View.GONE);
                        } else {
                            holder.deleteView.setVisibility(View.VISIBLE);
                            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The iterator loop leaves index equal to position for a
                                    // non-empty list. The decrement below then removes for the
                                    // add-tile offset, so cell 2 removes imagePaths.get(1).
                                    int index = position;
                                    Iterator<String> iterator = imagePaths.iterator();
                                    while (iterator.hasNext()) {
                                        iterator.next();
                                        if (!iterator.hasNext()) {
                                            index = position;
                                            break;
                                        }
                                        index--;
                                    }

                                    if (imagePaths.size() > 0 && imagePaths.size() < 12) {
                                        index--;
                                    }

                                    // Removing from imagePaths also removes from noticeItem.img,
                                    // which the size checks below read.
                                    imagePaths.remove(index);
                                    notifyDataSetChanged();

                                    // && binds tighter than ||, so this runs when the count is a
                                    // multiple of four, or when it is 13 in edit mode. It sets the
                                    // height to count / 4 rows before the full resize further
                                    // down.
                                    if (noticeItem.img.size() % 4 == 0 || noticeItem.img.size() == 13 && !isViewMode) {
                                        ViewGroup.LayoutParams layParams = imageGrid.getLayoutParams();
                                        imageGrid.measure(0, 0);
                                        layParams.height = noticeItem.img.size() / 4 * imageGrid.getMeasuredHeight();
                                        imageGrid.setLayoutParams(layParams);
                                    }

                                    if (!isViewMode) {
                                        // This disables the button whenever no voices remain, even
                                        // if images do. refreshConfirmState at the end of the
                                        // branch then recomputes the state from text, images and
                                        // voices, and its result is the one that stays.
                                        if (noticeItem.img.size() + noticeItem.voice.size() == 0 || noticeItem.voice.size() == 0) {
                                            setConfirmButtonState(false);
                                            isContentEmpty = true;
                                        }

                                        ViewGroup.LayoutParams params = noticeContentView.getLayoutParams();
                                        noticeContentView.measure(0, 0);
                                        params.height = (contentEdit.getLineCount() * 2 + 2) * noticeContentView.getMeasuredHeight();
                                        params.width = getWindowManager().getDefaultDisplay().getWidth();
                                        contentEdit.setLayoutParams(params);

                                        ViewGroup.LayoutParams gridParams = imageGrid.getLayoutParams();
                                        imageGrid.measure(0, 0);
                                        if (noticeItem.img.size() % 4 == 0) {
                                            gridParams.height = noticeItem.img.size() / 4 * imageGrid.getMeasuredHeight();
                                        } else {
                                            gridParams.height = (noticeItem.img.size() / 4 + 1) * imageGrid.getMeasuredHeight();
                                        }
                                        gridParams.width = getWindowManager().getDefaultDisplay().getWidth();
                                        imageGrid.setLayoutParams(gridParams);

                                        // The voice list height is the clip count times one
                                        // measured row, because the list does not scroll on its
                                        // own.
                                        ViewGroup.LayoutParams voiceParams = voiceList.getLayoutParams();
                                        voiceList.measure(0, 0);
                                        voiceParams.height = noticeItem.voice.size() * voiceList.getMeasuredHeight();
                                        voiceParams.width = getWindowManager().getDefaultDisplay().getWidth();
                                        voiceList.setLayoutParams(voiceParams);
                                        refreshConfirmState();
                                    }
                                }
                            });
                        }

                        if (isViewMode && imagePath.startsWith("http")) {
                            holder.imageView.setImageURI(imagePath);
                        } else {
                            holder.imageView.setImageURI(Uri.parse("file://" + imagePath));
                        }
                    }
                }
            } else {
                // With 12 or more images there is no add tile, so positions map straight to
                // imagePaths.
                String imagePath = imagePaths.get(position);
                if (!TextUtils.isEmpty(imagePath)) {
                    // A remote image in view mode gets no delete icon. Any other path, including a
                    // local path in view mode, shows one.
                    if (isViewMode && imagePath.startsWith("http")) {
                        holder.deleteView.setVisibility(View.GONE);
                        holder.imageView.setImageURI(imagePath);
                    } else {
                        holder.deleteView.setVisibility(View.VISIBLE);
                        holder.deleteView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int index = position;
                                Iterator<String> iterator = imagePaths.iterator();
                                while (iterator.hasNext()) {
                                    iterator.next();
                                    if (!iterator.hasNext()) {
                                        index = position;
                                        break;
                                    }
                                    index--;
                                }
                                // The decrement applies only if the list has fewer than 12 entries
                                // when the click happens. With exactly 12, the clicked position is
                                // removed as is.
                                if(imagePaths.size() > 0 && imagePaths.size() < 12) {
                                    index--;
                                }
                                imagePaths.remove(index);
                                notifyDataSetChanged();

                                if (noticeItem.img.size() % 4 == 0 || noticeItem.img.size() == 13 && !isViewMode) {
                                    ViewGroup.LayoutParams params = imageGrid.getLayoutParams();
                                    imageGrid.measure(0, 0);
                                    params.height = noticeItem.img.size() / 4 * imageGrid.getMeasuredHeight();
                                    imageGrid.setLayoutParams(params);
                                }

                                if (!isViewMode) {
                                    // Here the button is disabled when no images remain. The
                                    // setConfirmButtonState(true) call at the end of this branch
                                    // still leaves it enabled either way.
                                    if (noticeItem.img.size() + noticeItem.voice.size() == 0 || noticeItem.img.size() == 0) {
                                        setConfirmButtonState(false);
                                        isContentEmpty = true;
                                    }

                                    ViewGroup.LayoutParams params = noticeContentView.getLayoutParams();
                                    noticeContentView.measure(0, 0);
                                    params.height = (contentEdit.getLineCount() * 2 + 2) * noticeContentView.getMeasuredHeight();
                                    params.width = getWindowManager().getDefaultDisplay().getWidth();
                                    contentEdit.setLayoutParams(params);

                                    ViewGroup.LayoutParams gridParams = imageGrid.getLayoutParams();
                                    imageGrid.measure(0, 0);
                                    if (noticeItem.img.size() % 4 == 0) {
                                        gridParams.height = noticeItem.img.size() / 4 * imageGrid.getMeasuredHeight();
                                    } else {
                                        gridParams.height = (noticeItem.img.size() / 4 + 1) * imageGrid.getMeasuredHeight();
                                    }
                                    gridParams.width = getWindowManager().getDefaultDisplay().getWidth();
                                    imageGrid.setLayoutParams(gridParams);

                                    ViewGroup.LayoutParams voiceParams = voiceList.getLayoutParams();
                                    voiceList.measure(0, 0);
                                    voiceParams.height = noticeItem.voice.size() * voiceList.getMeasuredHeight();
                                    voiceParams.width = getWindowManager().getDefaultDisplay().getWidth();
                                    voiceList.setLayoutParams(voiceParams);
                                    setConfirmButtonState(true);
                                }
                            }
                        });
                        holder.imageView.setImageURI(Uri.parse("file://" + imagePath));
                    }
                }
            }

            return convertView;
        }

        private class ImageItemHolder {
            public SimpleDraweeView imageView;
            public ImageView deleteView;
        }

        private Context context;
        List<String> imagePaths;
    }

    /**
     * Used in three ways: as the 1000 ms delay for stopRecordTask, as the minimum gap between
     * releases in onTouch, and as the divisor that turns milliseconds into seconds.
     */
    private static final int VIDEO_MAX_DURANCE = 1000;

    /**
     * True when the activity was opened with a createtime extra. It hides delete icons and the add
     * tile, and maps grid positions directly.
     */
    boolean isViewMode;
    boolean isVoiceActive;
    /**
     * True when there is no text, image or voice. Back and the title back button finish at once
     * instead of showing the quit popup.
     */
    boolean isContentEmpty;
    /**
     * The notice being edited or shown. Its img and voice lists are shared with the two adapters.
     */
    ClassNoticeItem noticeItem;

    /**
     * One of the three conditions that decide whether back shows the quit popup. No code in this
     * class sets it to true.
     */
    boolean isSaved = false;
    private final String treeStatusKey = "tree_status";
    private String createTime;

    private GridView imageGrid;
    private ListView voiceList;
    private LinearLayout textContainer;
    private LinearLayout studentContainer;
    private LinearLayout voiceContainer;
    EditText contentEdit;
    private TextView noticeContentView;
    private Button recordButton;

    private boolean isUploading;
    /**
     * Set once ten or more clips exist. While true, onTouch shows a toast and records nothing.
     */
    boolean voiceLimitReached = false;
    private Toast voiceLimitToast;

    private ImageGridAdapter imageAdapter;
    private VoiceRecordAdapter voiceAdapter;
    private List<VoiceItem> voiceItems;

    private TextView confirmButton;
    /**
     * recordStarted marks that the current press added a VoiceItem. recordTooFast marks a press
     * rejected by the 1000 ms debounce, so the matching release only shows a toast.
     */
    private boolean recordStarted;
    private boolean recordTooFast;
    /**
     * Start and end times of the last accepted press and release. They drive the debounce checks
     * and the clip length in onTouch.
     */
    long lastRecordStartMillis;
    private long lastRecordEndMillis;
    private com.unnamed.b.atv.view.AndroidTreeView detailTree;
    private com.unnamed.b.atv.model.TreeNode detailTreeRoot;
    /**
     * Maps a class id to the students of that class who received the loaded notice, as built in
     * applyNoticeContent.
     */
    private Map<Long, List<StudentInfo>> selectedStudentsByClass;
    /**
     * Local image paths that uploadImages has queued for upload. publishNotice compares its size
     * with the http entries in noticeItem.img before sending.
     */
    private ArrayList<String> uploadedImages = new ArrayList<>();

    /**
     * quitPopup is rebuilt on every back confirmation. publishPopup is built once and reused after
     * that.
     */
    PopupWindow quitPopup;
    PopupWindow publishPopup;

    private ViewGroup classTreeContainer;
    /**
     * Classes parsed from the login response by loadClassTree; each one becomes a checkable node
     * in the publish tree.
     */
    private List<TeacherClassListInfo> teacherClasses;
    private Map<Long, List<StudentInfo>> classStudentMap;
    private com.unnamed.b.atv.model.TreeNode classNode;
    private com.unnamed.b.atv.model.TreeNode classTreeRoot;
    /**
     * The selectable class tree shown in the publish popup. The selection is read from it by
     * checkSelectionAndUpload and validateAndPublish.
     */
    private com.unnamed.b.atv.view.AndroidTreeView publishTree;
    private List<ClassInfo> matchedClasses;
    private ViewGroup publishTreeContainer;

    ImageView recordAnim;
    private AudioRecorder voiceRecorder;
    AudioPlayer audioPlayer;
    AudioManager audioManager;
    private SensorManager sensorManager;
    Sensor proximitySensor;
    /**
     * Upload token for image and voice uploads. Whether it is empty decides which message
     * checkSelectionAndUpload sends.
     */
    String uploadToken;

    /**
     * The handler, the timeout task and the proximity listener all receive this activity when they
     * are constructed.
     */
    Handler uiHandler = new ClassNoticeHandler(this);
    Runnable stopRecordTask = new VideoTimeoutTask(this);
    private SensorEventListener proximityListener = new ProximitySensorListener(this);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_class_notice_add;
    }

    @Override
    protected void initData() {
        // Creates the notice lists that the adapters will share. Because noticeItem.img is new and
        // empty here, clearImages has nothing to remove yet.
        voiceItems = new ArrayList<>();
        noticeItem = new ClassNoticeItem();
        noticeItem.voice = new ArrayList<>();
        noticeItem.img = new ArrayList<>();
        noticeItem.video = new ArrayList<>();
        teacherClasses = new ArrayList<>();
        classStudentMap = new HashMap<>();
        clearImages();

        classTreeRoot = com.unnamed.b.atv.model.TreeNode.root();
        voiceRecorder = new AudioRecorder(getApplicationContext());
        audioPlayer = new AudioPlayer();

        matchedClasses = new ArrayList<>();
        selectedStudentsByClass = new HashMap<>();
        detailTreeRoot = com.unnamed.b.atv.model.TreeNode.root();

        // A non-null createtime switches the screen into view mode in initViews and sets the dated
        // title in initListeners.
        createTime = getIntent().getStringExtra("createtime");

    }


    @Override
    protected void initListeners() {
        // With no createtime the fixed title is used. Otherwise the title shows the creation date
        // as month and day, followed by the notice name.
        if (createTime == null) {
            ((TextView) findViewById(R.id.teacher_title_content)).setText(R.string.teacher_class_notice_title);
        } else {
            // If the timestamp does not match this pattern, the exception is only printed and the
            // title keeps whatever the layout set.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSS");
            SimpleDateFormat format_2 = new SimpleDateFormat("MM\u6708dd\u65e5");
            Date date;
            try {
                date = format.parse(createTime);
                ((TextView) findViewById(R.id.teacher_title_content)).setText(format_2.format(date) + getString(R.string.teacher_class_notice_name));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        findViewById(R.id.teacher_title_back_img).setOnClickListener(this);
        confirmButton = ((TextView) findViewById(R.id.teacher_title_confirm));
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setText(R.string.publish_lesson_tv);
        confirmButton.setClickable(true);
        confirmButton.setOnClickListener(this);
        // The button starts clickable so that this call actually disables it, since
        // setConfirmButtonState only acts on a change of state.
        setConfirmButtonState(false);


    }

    /**
     * Builds a new full-screen popup on each call. Dismiss closes it, and confirm finishes the
     * activity without saving.
     */
    private void showQuitPopup() { //返回时弹出的提示推出编写界面的popup
        View popupView = LayoutInflater.from(this).inflate(R.layout.pop_class_teacher_notice_quit, null);
        quitPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        quitPopup.setFocusable(true);
        popupView.findViewById(R.id.tv_pop_class_teacher_new_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quitPopup.dismiss();
            }
        });
        popupView.findViewById(R.id.tv_pop_class_teacher_new_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Any touch that reaches the popup's root view dismisses it, which covers taps outside the
        // two buttons.
        popupView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                quitPopup.dismiss();
                return false;
            }
        });

        quitPopup.setAnimationStyle(R.style.teacher_popwindow_animation);
        quitPopup.showAtLocation((View) findViewById(R.id.activity_class_notice_add), Gravity.BOTTOM, 0, 0);
    }

    @Override
    protected void initViews() {
        imageGrid = (GridView) findViewById(R.id.gv_main_class_notice_add);
        voiceList = (ListView) findViewById(R.id.gv_main_class_notice_add_record);
        contentEdit = (EditText) findViewById(R.id.et_main_class_notice_add);
        recordAnim = (ImageView) findViewById(R.id.voice_record_ani);
        recordButton = (Button) findViewById(R.id.view_main_notice_record);
        recordButton.setOnTouchListener(this);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // The proximity listener is registered here and again in onResume, and it is unregistered
        // in onPause.
        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY); //获取距离传感器
        sensorManager.registerListener(proximityListener, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);

        // Caps the notice text at 500 characters.
        contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});
        // Consumes touches that reach the list itself, so it never scrolls. Its height is instead
        // set so that every row fits.
        voiceList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        noticeContentView = (TextView) findViewById(R.id.tv_notice_content);
        textContainer = (LinearLayout) findViewById(R.id.ll_launched_notice_text);
        studentContainer = (LinearLayout) findViewById(R.id.ll_notice_class_student);
        voiceContainer = (LinearLayout) findViewById(R.id.rl_launch_notice_voice);
        classTreeContainer = (ViewGroup) findViewById(R.id.class_tree_container);

        imageGrid.setOnItemClickListener(new ImagePickItemClickListener(this));

        // Both adapters receive the notice's own lists, so later changes to noticeItem.img and
        // noticeItem.voice show up after notifyDataSetChanged.
        imageAdapter = new ImageGridAdapter(this, noticeItem.img);
        imageGrid.setAdapter(imageAdapter);
        contentEdit.setHintTextColor(getResources().getColor(R.color.stu_change_class));
        voiceAdapter = new VoiceRecordAdapter(noticeItem.voice, this);
        voiceList.setAdapter(voiceAdapter);

        // View mode shows the read-only text, the class tree and the recipients, and hides the
        // editor and the record area. Edit mode does the opposite.
        if (createTime != null) {
            noticeContentView.setVisibility(View.VISIBLE);
            studentContainer.setVisibility(View.VISIBLE);
            textContainer.setVisibility(View.VISIBLE);
            contentEdit.setVisibility(View.GONE);
            voiceContainer.setVisibility(View.GONE);
            classTreeContainer.setVisibility(View.VISIBLE);

            // The response is delivered on the main thread, so it cannot arrive before this method
            // returns and isViewMode is set below.
            loadNoticeContent();
            isViewMode = true;
            // In view mode this touches confirmButton, which initListeners assigns.
            confirmButton.setVisibility(View.INVISIBLE);
        } else {
            noticeContentView.setVisibility(View.GONE);
            studentContainer.setVisibility(View.GONE);
            textContainer.setVisibility(View.GONE);
            contentEdit.setVisibility(View.VISIBLE);
            voiceContainer.setVisibility(View.VISIBLE);
            classTreeContainer.setVisibility(View.GONE);
        }

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any typed text enables publishing. Clearing the text keeps publishing enabled
                // only while images or voices remain.
                if (s.length() > 0) {
                    setConfirmButtonState(true);
                    isContentEmpty = false;
                } else {
                    // && binds tighter than ||, so this reads as (images non-empty) or (voices
                    // non-empty).
                    if (noticeItem.img != null && (noticeItem.img.size() > 0) || noticeItem.voice != null && noticeItem.voice.size() > 0) {
                        setConfirmButtonState(true);
                        isContentEmpty = false;
                    } else {
                        setConfirmButtonState(false);
                        isContentEmpty = true;
                    }

                }
            }
        });

        // Marks a fresh screen as empty, so back closes it without the quit popup.
        if (TextUtils.isEmpty(contentEdit.getText().toString().trim()) &&
                noticeItem.img.size() == 0 && noticeItem.voice.size() == 0)
            isContentEmpty = true;
        // Probes the microphone once, and onTouch reuses the result for each press.
        hasRecordPermission = canRecordAudio(this);

    }

    /**
     * Asks the server for the notice stored under createTime. The subscription is dropped when the
     * activity is destroyed.
     */
    private void loadNoticeContent() {
        ClassNoticeContentInput classNoticeContentInput = new ClassNoticeContentInput();
        classNoticeContentInput.createtime = createTime;

        ApiClient.getService().getClassNoticeContent(classNoticeContentInput.toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ClassNoticeContentSubscriber(this));
    }

    /**
     * Fills noticeItem from the server response, shows or hides each section, sizes the grid and
     * voice list, and builds the read-only tree of recipient classes and students.
     */
    void applyNoticeContent(ClassNoticeContentInfo classNoticeContentInfo) {
        if (classNoticeContentInfo.data != null) {
            String content = classNoticeContentInfo.data.content;
            if (!TextUtils.isEmpty(content)) {
                try {
                    // The content is a JSON string with text, voice (objects with url and
                    // duration), img (URL strings) and video. If parsing fails, the exception is
                    // printed and the sizing below still runs.
                    JSONObject jsonObject = new JSONObject(content);
                    noticeItem.text = jsonObject.optString("text");
                    // The text block and its divider show only when the text has something other
                    // than whitespace.
                    if (!TextUtils.isEmpty(noticeItem.text.trim())) {
                        findViewById(R.id.ll_launched_notice_text).setVisibility(View.VISIBLE);
                        findViewById(R.id.view_video_up).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.ll_launched_notice_text).setVisibility(View.GONE);
                        findViewById(R.id.view_video_up).setVisibility(View.GONE);
                    }
                    // Each voice entry becomes a VoiceItem with a url and no local path, so
                    // uploadVoice would skip it.
                    JSONArray jsonArray = jsonObject.optJSONArray("voice");
                    if (jsonArray != null && jsonArray.length() != 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            VoiceItem item = new VoiceItem();
                            JSONObject jsonObject_1 = jsonArray.optJSONObject(i);
                            item.url = jsonObject_1.optString("url");
                            item.time = jsonObject_1.optInt("duration");
                            noticeItem.voice.add(item);
                        }
                        findViewById(R.id.view_record_down).setVisibility(View.VISIBLE);
                        voiceList.setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.view_record_down).setVisibility(View.GONE);
                        voiceList.setVisibility(View.GONE);
                    }
                    JSONArray jsonArray_1 = jsonObject.optJSONArray("img");
                    if (jsonArray_1 != null && jsonArray_1.length() != 0) {
                        for (int i = 0; i < jsonArray_1.length(); i++) {
                            noticeItem.img.add(jsonArray_1.optString(i));
                        }
                        findViewById(R.id.view_grid_imag).setVisibility(View.VISIBLE);
                        imageGrid.setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.view_grid_imag).setVisibility(View.GONE);
                        imageGrid.setVisibility(View.GONE);
                    }
                    JSONArray jsonArray_2 = jsonObject.optJSONArray("video");
                    if (jsonArray_2 != null && jsonArray_2.length() != 0) {
                        for (int i = 0; i < jsonArray_2.length(); i++) {
                            noticeItem.video.add(jsonArray_2.optString(i));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Same four-column row count as the adapter deletions; for example, 6 images give 6 /
            // 4 + 1 = 2 rows.
            ViewGroup.LayoutParams params = imageGrid.getLayoutParams();
            imageGrid.measure(0, 0);
            if (noticeItem.img.size() % 4 == 0) {
                params.height = noticeItem.img.size() / 4 * imageGrid.getMeasuredHeight();
            } else {
                params.height = (noticeItem.img.size() / 4 + 1) * imageGrid.getMeasuredHeight();
            }
            params.width = getWindowManager().getDefaultDisplay().getWidth();
            imageGrid.setLayoutParams(params);

            ViewGroup.LayoutParams voiceParams = voiceList.getLayoutParams();
            voiceList.measure(0, 0);
            voiceParams.height = noticeItem.voice.size() * voiceList.getMeasuredHeight();
            voiceParams.width = getWindowManager().getDefaultDisplay().getWidth();
            voiceList.setLayoutParams(voiceParams);

            // Ids of the students who received this notice, matched below against each class's
            // students in the local database.
            List<Long> suids = classNoticeContentInfo.data.suids;

            String classes = AppConfig.getLoginResponse().school.classes;
            List<ClassInfo> classInfos = new ArrayList<>();
            try {
                // 格式：[[班级id, 班级名称, 年级id, 年级名称], ...]
                JSONArray array = new JSONArray(classes);
                for (int i = 0; i < array.length(); i++) {
                    JSONArray ids = array.getJSONArray(i);
                    ClassInfo classInfo = new ClassInfo();
                    classInfo.setId(ids.getLong(0));
                    classInfo.setName(ids.getString(1));
                    classInfo.setGradeid(ids.getLong(2));
                    classInfo.setGradename(ids.getString(3));
                    classInfos.add(classInfo);
                }
            } catch (Exception e) {
            }

            // Nested scan over every class: a class is included when any of its stored students
            // appears in suids. matchedClasses receives the class once for each matching student.
            for (int i = 0; i < classInfos.size(); i++) {
                boolean flag = false;
                List<StudentInfo> studentInfos_1 = new ArrayList<>();
                List<StudentInfo> studentInfos = TeacherDatabase.getInstance().getClassStudents(classInfos.get(i).getId());
                for (int j = 0; j < studentInfos.size(); j++) {
                    for (int l = 0; l < suids.size(); l++) {
                        if (studentInfos.get(j).getUser_id() == suids.get(l)) {
                            flag = true;
                            matchedClasses.add(classInfos.get(i));
                            studentInfos_1.add(studentInfos.get(j));
                        }
                    }
                }

                // Class nodes use nodeType 1 and student nodes use nodeType 2, which
                // ClassTreeNodeHolder tells apart by tree level.
                if (flag) {
                    TreeNodeData treeNodeData = new TreeNodeData();
                    treeNodeData.nodeId = classInfos.get(i).getId();
                    treeNodeData.nodeName = classInfos.get(i).getGradename() + classInfos.get(i).getName();
                    treeNodeData.nodeType = 1;

                    com.unnamed.b.atv.model.TreeNode rootNode = new com.unnamed.b.atv.model.TreeNode(treeNodeData).setViewHolder(new ClassTreeNodeHolder(this));
                    detailTreeRoot.addChild(rootNode);
                    // A class already in the map gets no student children a second time. A class
                    // with id 0 still gets its children but is not recorded in the map.
                    if (!selectedStudentsByClass.containsKey(classInfos.get(i).getId())) {
                        if (0 != classInfos.get(i).getId()) {
                            selectedStudentsByClass.put(classInfos.get(i).getId(), studentInfos_1);
                        }
                        for (StudentInfo studentInfo : studentInfos_1) {
                            TreeNodeData subTreeNodeData = new TreeNodeData();
                            subTreeNodeData.nodeId = studentInfo.getUser_id();
                            subTreeNodeData.nodeName = studentInfo.getRealname();
                            subTreeNodeData.nodeType = 2;
                            subTreeNodeData.avatarUrl = studentInfo.getAvatar_url();

                            com.unnamed.b.atv.model.TreeNode subNode = new com.unnamed.b.atv.model.TreeNode(subTreeNodeData).setViewHolder(new ClassTreeNodeHolder(this));
                            rootNode.addChild(subNode);
                        }
                    }
                }
            }
            // The tree is built only after the whole response has been applied and is added to the
            // container once. Node clicks go to the empty onClick(TreeNode, Object).
            detailTree = new com.unnamed.b.atv.view.AndroidTreeView(this, detailTreeRoot);
            detailTree.setSelectionModeEnabled(true);
            detailTree.setDefaultAnimation(false);
            detailTree.setDefaultContainerStyle(R.style.TreeNodeStyleCustom, false);
            classTreeContainer.addView(detailTree.getView());
            detailTree.setDefaultNodeClickListener(this);
        }

        // Text is shown only when present, with a leading indent.
        if (!TextUtils.isEmpty(noticeItem.text)) {
            noticeContentView.setText("\u3000\u3000" + noticeItem.text);
        }
        // Redraws both lists, since the adapters already hold the lists that were just filled.
        imageAdapter.updateData(this, noticeItem.img);
        voiceAdapter.updateData(noticeItem.voice, this);


    }

    /**
     * View holder for the read-only recipient tree. Level 1 rows are classes with an arrow, and
     * deeper rows are students with an avatar.
     */
    public class ClassTreeNodeHolder extends com.unnamed.b.atv.model.TreeNode.BaseNodeViewHolder<TreeNodeData> {
        private ImageView arrowView;
        private SimpleDraweeView avatarView;

        public ClassTreeNodeHolder(Context context) {
            super(context);
        }

        @Override
        public View createNodeView(com.unnamed.b.atv.model.TreeNode node, TreeNodeData value) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_class_notice_class_list, null, false);

            arrowView = (ImageView) itemView.findViewById(R.id.imageview_tree_right_arrow);
            avatarView = (SimpleDraweeView) itemView.findViewById(R.id.sv_item_class_teacher_notice);
            TextView textView = (TextView)
                    itemView.findViewById(R.id.grade_class_name_tv);

            // A level above 1 means a student row under a class, so the arrow is hidden and the
            // avatar URL is loaded.
            if (mNode.getLevel() > 1) {
                arrowView.setVisibility(View.GONE);
                avatarView.setVisibility(View.VISIBLE);
                avatarView.setImageURI(value.avatarUrl);
            } else {
                avatarView.setVisibility(View.GONE);
                arrowView.setVisibility(View.VISIBLE);
            }
            textView.setText(value.nodeName);
            return itemView;
        }

        @Override
        public void toggle(boolean isSelected) {
            // On a node whose parent is the root, a true argument shows the down arrow; any other
            // case shows the default arrow.
            if (mNode.getParent().isRoot() && isSelected) {
                arrowView.setBackgroundResource(R.drawable.select_textbook_edition_down);
            } else {
                arrowView.setBackgroundResource(R.drawable.select_textbook_edition);
            }
        }
    }

    /**
     * Called only when the publish popup is first built, so teacherClasses and classTreeRoot are
     * filled once. If the classes JSON fails to parse, the exception is ignored and only the
     * classes parsed so far are kept.
     */
    private void loadClassTree() {
        String classes = AppConfig.getLoginResponse().school.classes;
        try {
            // 格式：[[班级id, 班级名称, 年级id, 年级名称], ...]
            JSONArray array = new JSONArray(classes);
            for (int i = 0; i < array.length(); i++) {
                JSONArray ids = array.getJSONArray(i);
                TeacherClassListInfo gradeInfo = new TeacherClassListInfo();
                gradeInfo.setClassId(ids.getLong(0));
                gradeInfo.setClassName(ids.getString(1));
                gradeInfo.setGradeId(ids.getLong(2));
                gradeInfo.setGradeName(ids.getString(3));
                teacherClasses.add(gradeInfo);
            }
        } catch (Exception e) {
        }

        for (TeacherClassListInfo classInfo : teacherClasses) {
            TreeNodeData data = new TreeNodeData();
            // A class id of 0 falls back to the group id as the node id.
            if (0 != classInfo.getClassId()) {
                data.nodeId = classInfo.getClassId();
            } else {
                data.nodeId = classInfo.getGroupId();
            }
            data.nodeName = classInfo.getGradeName() + classInfo.getClassName();
            data.nodeType = 1;
            // classNode is overwritten on each pass, so afterwards it refers to the last class
            // added.
            classNode = new com.unnamed.b.atv.model.TreeNode(data).setViewHolder(new CheckableClassNodeHolder(this));
            classTreeRoot.addChild(classNode);
        }
    }

    /**
     * View holder for one class row in the publish popup, with a checkbox that the tree's
     * selection mode shows or hides.
     */
    public class CheckableClassNodeHolder extends com.unnamed.b.atv.model.TreeNode.BaseNodeViewHolder<TreeNodeData> {
        public CheckableClassNodeHolder(Context context) {
            super(context);
        }

        public CheckBox selectBox;

        @Override
        public View createNodeView(com.unnamed.b.atv.model.TreeNode node, TreeNodeData value) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.teacher_class_notice_publish, null, false);
            ImageView icon = (ImageView) itemView.findViewById(R.id.class_icon);
            icon.setVisibility(View.GONE);
            TextView classNameView = (TextView) itemView.findViewById(R.id.class_name);
            classNameView.setText(value.nodeName);
            selectBox = (CheckBox) itemView.findViewById(R.id.student_select_box);
            // Click and checked-change listeners both receive this holder and the node, so
            // selection handling has access to the tree node.
            selectBox.setOnClickListener(new SelectAllListener(this, node));
            selectBox.setOnCheckedChangeListener(new ItemCheckedListener(this, node));
            return itemView;
        }

        @Override
        public void toggleSelectionMode(boolean isSelectable) {
            selectBox.setVisibility(isSelectable ? View.VISIBLE : View.GONE);
            // Syncs the checkbox with the node's selection whenever selection mode is toggled.
            selectBox.setChecked(mNode.isSelected());
        }
    }

    /**
     * Value carried by each tree node: nodeId is a class id for nodeType 1 and a student user id
     * for nodeType 2. avatarUrl is set only for students.
     */
    public class TreeNodeData {
        public long nodeId;
        public String nodeName;
        public int nodeType;
        public String avatarUrl;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-registers the proximity listener that onPause removes.
        sensorManager.registerListener(proximityListener, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    protected void onPause() {
        // Stops playback so it does not continue while the screen is paused.
        if (audioPlayer.isReady()) {
            audioPlayer.stop();
        }
        sensorManager.unregisterListener(proximityListener);
        super.onPause();
    }

    // 判断是否可以录音
    public boolean canRecordAudio(Context context) {
        // 音频获取源
        int audioSource = MediaRecorder.AudioSource.MIC;
        // 设置音频采样率，44100是目前的标准，但是某些设备仍然支持22050，16000，11025
        int sampleRateInHz = 44100;
        // 设置音频的录制的声道CHANNEL_IN_STEREO为双声道，CHANNEL_IN_MONO为单声道
        int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
        // 音频数据格式:PCM 16位每个样本。保证设备支持。PCM 8位每个样本。不一定能得到设备支持。
        int audioFormat = AudioFormat.ENCODING_PCM_16BIT;

        // 缓冲区字节大小
        int bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);

        // Tests whether recording works by opening a 44100 Hz stereo 16-bit recorder and starting
        // it. A failed start is only printed, and the state check below decides the result.
        AudioRecord audioRecord = new AudioRecord(audioSource, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes);
        try {
            //开始录制音频
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        // On API 19 and lower, for one manufacturer, a start can appear to succeed without
        // permission, so a full buffer is read. A shorter read counts as no permission.
        if (android.os.Build.VERSION.SDK_INT <= 19 && Build.MANUFACTURER.toUpperCase().equals("HUAWEI")) {
            // 定义缓冲区
            byte[] buffer = new byte[bufferSizeInBytes];
            int r = 0;
            try {
                // 从MIC保存数据到缓冲区
                r = audioRecord.read(buffer, 0, bufferSizeInBytes);
            } catch (IllegalStateException e) {
                //判断是否有录音权限
                e.printStackTrace();
            }
            if (bufferSizeInBytes != r) {
                audioRecord.release();
                return false;
            }
        }

        // Recording is possible only if the recorder reports that it is recording. Every path
        // releases the AudioRecord before returning.
        boolean canRecord = false;

        // 检测是否在录音中
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            canRecord = false;
            audioRecord.release();
        } else {
            canRecord = true;
            // On the success path the recorder is stopped and then released.
            audioRecord.stop();
            audioRecord.release();
        }
        return canRecord;
    }

    /**
     * Shows a dialog that cannot be cancelled and carries the message resource. It can be closed
     * only through the confirm button's DialogDismissListener.
     */
    private void showPermissionDialog(final Context context, final @StringRes int message) {
        final Dialog dialog = new Dialog(this, R.style.dialog_style);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_permission);

        TextView contentView = (TextView) dialog.findViewById(R.id.tv_dialog_title);
        contentView.setText(message);

        View confirmButton = dialog.findViewById(R.id.bt_confirm);
        confirmButton.setOnClickListener(new DialogDismissListener(this, dialog));
        dialog.show();
    }

    /**
     * Resets the animation to its first frame before stopping it, so the next start begins from
     * the same frame, and then hides it.
     */
    private void stopRecordAnimation() {
        AnimationDrawable recordAnimation = (AnimationDrawable) recordAnim.getBackground();
        if (recordAnimation != null && recordAnimation.isRunning()) {
            recordAnimation.selectDrawable(0);
            recordAnimation.stop();
        }
        recordAnim.setVisibility(View.GONE);
    }

    /**
     * Stops the recorder, if one exists, and clears the recording animation; both delete handlers
     * and the failure paths in onTouch use it.
     */
    final void cancelRecording() {
        if (voiceRecorder != null) {
            voiceRecorder.stopRecording();
        }
        stopRecordAnimation();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back asks for confirmation only in edit mode with unsaved, non-empty content. In every
        // other case it finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isViewMode && !isSaved && !isContentEmpty) {
                showQuitPopup();
            } else {
                finish();
            }
        }
        return false;
    }

    /**
     * Empties noticeItem.img in place, so the grid adapter, which holds the same list, sees the
     * change.
     */
    private void clearImages(){
        if(noticeItem.img != null) {

            noticeItem.img.clear();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the image picker result under request code 123, whose paths arrive in the
        // selector_results extra.
        if (requestCode == 123) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> imagePaths = data.getStringArrayListExtra("selector_results");
                if (imagePaths != null && imagePaths.size() >= 1) {
                    // The picked paths replace all current images instead of being added to them,
                    // so the picker's selection is the whole image set.
                    clearImages();
                    setConfirmButtonState(true);
                    isContentEmpty = false;
                    noticeItem.img.addAll(0, imagePaths);

                    imageAdapter.updateData(this, noticeItem.img);
                    ViewGroup.LayoutParams params = imageGrid.getLayoutParams();
                    imageGrid.measure(0, 0);
                    // Sizes the grid for the images plus the add tile. For example, 3 images give
                    // 4 cells and 1 row, and 4 images give 5 cells and 2 rows. At exactly 12 there
                    // is no tile, so the height is 12 / 4 = 3 rows.
                    if ((noticeItem.img.size() + 1) % 4 == 0 && noticeItem.img.size() != 12) {
                        params.height = (noticeItem.img.size() + 1) / 4 * imageGrid.getMeasuredHeight();
                    } else if ((noticeItem.img.size() + 1) % 4 != 0 && noticeItem.img.size() != 12) {
                        params.height = ((noticeItem.img.size() + 1) / 4 + 1) * imageGrid.getMeasuredHeight();

                    } else {
                        params.height = noticeItem.img.size() / 4 * imageGrid.getMeasuredHeight();
                    }
                    imageGrid.setLayoutParams(params);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.teacher_title_back_img:
                // Same rule as onKeyDown: confirm only when there is unsaved content in edit mode.
                if (!isViewMode && !isSaved && !isContentEmpty) {
                    showQuitPopup();
                } else {
                    finish();
                }
                break;
            case R.id.teacher_title_confirm:
                // After the first time, the popup and its tree are reused as they are, which keeps
                // earlier checkbox selections.
                if (publishPopup != null) {
                    publishPopup.showAtLocation((View) findViewById(R.id.activity_class_notice_add), Gravity.BOTTOM, 0, 0);
                    return;
                }

                View popupView = LayoutInflater.from(this).inflate(R.layout.pop_class_teacher_notice_publish, null);
                publishTreeContainer = (ViewGroup) popupView.findViewById(R.id.class_tree_container);
                // Fills classTreeRoot before the tree view is created on it below.
                loadClassTree();
                publishPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                publishPopup.setFocusable(true);
                popupView.findViewById(R.id.tv_pop_class_teacher_new_dismiss).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        publishPopup.dismiss();
                    }
                });
                popupView.findViewById(R.id.tv_pop_class_teacher_new_confirm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkSelectionAndUpload();

                    }
                });
                // A touch on the popup root outside its controls dismisses the popup without
                // publishing.
                popupView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        publishPopup.dismiss();
                        return false;
                    }
                });

                publishPopup.setAnimationStyle(R.style.teacher_popwindow_animation);
                publishPopup.showAtLocation((View) findViewById(R.id.activity_class_notice_add), Gravity.BOTTOM, 0, 0);


                // The tree is built on classTreeRoot with selection mode on, so each class row
                // shows its checkbox.
                publishTree = new com.unnamed.b.atv.view.AndroidTreeView(this, classTreeRoot);
                publishTree.setSelectionModeEnabled(true);
                publishTree.setDefaultAnimation(false);
                publishTree.setDefaultContainerStyle(R.style.TreeNodeStyleCustom, false);
                publishTreeContainer.addView(publishTree.getView());
                publishTree.setDefaultNodeClickListener(this);
                break;

        }
    }

    /**
     * Turns the selected classes into a student id list and publishes. If no students are found,
     * it undoes the uploaded image URLs so a later attempt starts again.
     */
    final void validateAndPublish() {

        showLoadingDialog(R.string.publish_notice);
        StringBuilder stringBuilder = new StringBuilder();
        // With nothing selected, it shows a toast and closes the loading dialog before any request
        // is made.
        List<TreeNodeData> nodes = publishTree.getSelectedValues(TreeNodeData.class);
        if (nodes == null || nodes.size() == 0) {
            Toast.makeText(getApplicationContext(), R.string.select_student, Toast.LENGTH_SHORT).show();
            dismissLoadingDialog();
            return;
        }

        stringBuilder.append("[");
        for (TreeNodeData data : nodes) {
            // Each selected node is a class, so its nodeId is used to read that class's student
            // ids from the local database.
            List<String> studentIds = TeacherDatabase.getInstance().getClassStudentIds(data.nodeId);
            for (int i = 0; i < studentIds.size(); i++) {
                stringBuilder.append(studentIds.get(i)).append(",");
            }
        }
        // With ids 5 and 9 the builder holds "[5,9," and becomes "[5,9]". With no ids it stays
        // "[", whose length of 1 means no students.
        if (stringBuilder.toString().length() > 1) {
            stringBuilder.deleteCharAt(stringBuilder.lastIndexOf(",")).append("]");
            publishNotice(stringBuilder);
        } else {
            dismissLoadingDialog();
            Toast.makeText(getApplicationContext(), R.string.no_selected_student, Toast.LENGTH_SHORT).show();
            // Removes the http entries from the images, stepping i back after each removal so the
            // element that moves into slot i is not skipped.
            for (int i = 0; i < noticeItem.img.size(); i++) {
                if (noticeItem.img.get(i).startsWith("http")) {
                    noticeItem.img.remove(noticeItem.img.get(i));
                    i--;
                }
            }
            uploadedImages.clear();
        }
    }

    /**
     * Builds the notice JSON and sends it, but only when the http image count equals
     * uploadedImages.size() and no publish is already running.
     */
    private void publishNotice(StringBuilder idList) {
        showLoadingDialog(R.string.uploading);
        // The current editor text becomes the notice text, so what is published is what was typed
        // at this moment.
        noticeItem.text = contentEdit.getText().toString();
        ClassPublishNoticeInput inputObj = new ClassPublishNoticeInput();
        inputObj.suids = idList;
        JSONObject jsonObject = new JSONObject();

        boolean isMatchedImage = false;

        try {
            jsonObject.put("text", noticeItem.text);

            JSONArray jsonArray = new JSONArray();
            for (VoiceItem item : noticeItem.voice) {
                JSONObject jsonObject_1 = new JSONObject();
                jsonObject_1.put("url", item.url);
                jsonObject_1.put("duration", item.time);
                jsonArray.put(jsonObject_1);
            }
            jsonObject.put("voice", jsonArray);


            JSONArray jsonArray_1 = new JSONArray();
            // Only entries that already start with http are sent. Local paths still in the list
            // are left out of the JSON.
            for (String imagePath : noticeItem.img) {
                if (imagePath.startsWith("http")) {
                    jsonArray_1.put(imagePath);
                }
            }
            // For example, with 3 local pictures queued by uploadImages, the request is sent only
            // if 3 http entries are in the list.
            isMatchedImage = jsonArray_1.length() == uploadedImages.size();

            jsonObject.put("img", jsonArray_1);

            // If building the JSON throws, the exception is ignored and content may stay unset.
            inputObj.content = jsonObject.toString();

        } catch (Exception e) {

        }
        // isUploading is set before the request is made, so further calls send nothing while it
        // stays true.
        if (!isUploading && isMatchedImage) {
            isUploading = true;
            ApiClient.getService().publishClassNotice(inputObj.toMap())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new PublishNoticeSubscriber(this));
        }
    }

    /**
     * Entry point from the publish popup: it requires at least one selected class and then hands
     * off to uiHandler.
     */
    final void checkSelectionAndUpload() {
        List<TreeNodeData> nodes = publishTree.getSelectedValues(TreeNodeData.class);
        if (nodes == null || nodes.size() == 0) {
            Toast.makeText(getApplicationContext(), R.string.select_student, Toast.LENGTH_SHORT).show();
            return;
        }

        showLoadingDialog(R.string.uploading);
        // Sends message 1 when there is no upload token yet, and message 2 when one is already
        // held.
        if (TextUtils.isEmpty(uploadToken)) {
            uiHandler.sendEmptyMessage(1);
        } else {
            uiHandler.sendEmptyMessage(2);
        }

    }

    private boolean hasRecordPermission;

    /**
     * Handles each image in turn. An image that is already a URL sends message 3, and a local
     * image is queued in uploadedImages, compressed and uploaded.
     */
    final void uploadImages() {
        showLoadingDialog(R.string.publish_notice);
        // With no images, message 3 is sent once straight away.
        if (noticeItem.img.size() == 0) {
            uiHandler.sendEmptyMessage(3);
            return;
        }
        for (int i = 0; i < noticeItem.img.size(); i++) {
            // Message 3 is sent once for every http entry, and sendEmptyMessage leaves arg1 at 0.
            if (noticeItem.img.get(i).startsWith("http")) {
                uiHandler.sendEmptyMessage(3);
            } else {
                uploadedImages.add(noticeItem.img.get(i));
                Bitmap bitmap = loadScaledBitmap(noticeItem.img.get(i));
                String path = Environment.getExternalStorageDirectory().toString();
                // Each temporary file is named after the image's index in the list, and any old
                // file with that name is deleted first.
                File file = new File(path, "feedback" + i);
                if (file.exists()) {
                    file.delete();
                }

                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(file);
                    // JPEG quality 30 keeps the upload small. If writing fails, the stream is
                    // closed and the upload below still uses the file.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 30, out);
                    out.flush();
                    out.close();
                    bitmap.recycle();
                } catch (Exception e) {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (Exception ignored) {
                        }
                    }
                }

                UploadManager uploadManager = new UploadManager();
                // Each upload gets its own completion callback built with this activity; no key is
                // given.
                uploadManager.put(file, null, uploadToken, new ImageUploadCompletion(this), null);

            }
        }
    }

    /**
     * Decodes the file downsampled to fit about 480 x 800. A first pass reads only the dimensions,
     * and a second pass decodes with inSampleSize.
     */
    private Bitmap loadScaledBitmap(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        opts.inJustDecodeBounds = false;
        float sw = 480f;
        float sh = 800f;
        int w = opts.outWidth;
        int h = opts.outHeight;
        int scale = 1;
        // Landscape scales by width and portrait by height. For example, 4000 x 3000 gives 4000 /
        // 480 = 8.3, so 8, decoding at about 500 x 375. A square image keeps scale 1.
        if (w > h && w > sw) {
            scale = (int) (opts.outWidth / sw);
        } else if (w < h && h > sh) {
            scale = (int) (opts.outHeight / sh);
        }
        // A result of 0, from an image that is already small, is raised to 1.
        opts.inSampleSize = scale > 0 ? scale : 1;
        return BitmapFactory.decodeFile(path, opts);
    }

    /**
     * Requests an image upload token from the server, and the response goes to
     * QiNiuTokenSubscriber.
     */
    final void fetchUploadToken() {
        showLoadingDialog(R.string.publish_notice);
        TeacherGetQiniuTokenInput inputObj = new TeacherGetQiniuTokenInput();
        inputObj.action = "getuploadtoken";
        inputObj.resource_type = "img";

        ApiClient.getService().getQiniuToken(inputObj.toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new QiNiuTokenSubscriber(this));
    }

    // 依次上传本地录音，已上传的跳到下一条，全部完成后发消息 4
    void uploadVoice(int index) {
        showLoadingDialog(R.string.publish_notice);
        // Past the end of the voice list, or with no notice, it sends message 4.
        if (noticeItem != null && noticeItem.voice != null && index < noticeItem.voice.size()) {
            VoiceItem item = noticeItem.voice.get(index);
            // Only a clip with a local file and no URL is uploaded; the completion callback
            // receives the item and its index.
            if (!TextUtils.isEmpty(item.local) && TextUtils.isEmpty(item.url)) {
                new UploadManager().put(item.local, null, uploadToken, new VoiceUploadCompletion(this, item, index), null);
            } else {
                // Otherwise message 3 carries index + 1 in arg1, so the next clip is handled.
                Message msg = new Message();
                msg.what = 3;
                msg.arg1 = index + 1;
                uiHandler.sendMessage(msg);
            }
        } else {
            uiHandler.sendEmptyMessage(4);
        }
    }

    /**
     * Both trees register this as their node click listener, and its body is empty.
     */
    @Override
    public void onClick(com.unnamed.b.atv.model.TreeNode node, Object value) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Reuses one toast when the limit is hit, so repeated presses update that toast instead of
        // stacking new ones.
        if (voiceLimitReached) {
            if (voiceLimitToast == null) {
                voiceLimitToast = Toast.makeText(ClassNoticeAddActivity.this,
                        getString(R.string.teacher_notice_voice_count), Toast.LENGTH_SHORT);
            } else {
                voiceLimitToast.setText(getString(R.string.teacher_notice_voice_count));
                voiceLimitToast.setDuration(Toast.LENGTH_SHORT);
            }
            voiceLimitToast.show();
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                recordStarted = false;
                // A press within 1000 ms of the previous accepted press is consumed without
                // recording. The release that follows shows the too-fast toast.
                if (System.currentTimeMillis() - lastRecordStartMillis < 1000) {
                    recordTooFast = true;
                    return true;
                }
                lastRecordStartMillis = System.currentTimeMillis();
                recordTooFast = false;
                VoiceItem record = new VoiceItem();
                // The file is named after the press time, for example 1700000000000.amr, inside
                // the app's temp directory.
                String fileName = String.valueOf(lastRecordStartMillis) + ".amr";
                record.local = AppConfig.tempDirPath + fileName;
                boolean started = voiceRecorder.startRecording(record.local);

                // If the recorder fails to start, the press is dropped. The permission dialog
                // appears only when the startup probe also found no permission.
                if (!started) {
                    cancelRecording();
                    if (!hasRecordPermission)
                        showPermissionDialog(this, R.string.no_record_permission);
                    return false;
                }

                // Even when the start succeeds, a failed startup probe stops the recording and
                // shows the permission dialog.
                if (!hasRecordPermission) {

                    cancelRecording();
                    showPermissionDialog(this, R.string.no_record_permission);
                    return false;
                }

                // The clip is added at the end of the list now, so the release and cancel paths
                // below find it as the last item.
                noticeItem.voice.add(record);
                recordStarted = true;
                recordAnim.setVisibility(View.VISIBLE);
                AnimationDrawable recordAnimation = (AnimationDrawable) recordAnim.getBackground();
                recordAnimation.start();
                // stopRecordTask runs 1000 ms after the press unless the release removes it first.
                uiHandler.postDelayed(stopRecordTask, VIDEO_MAX_DURANCE);
                break;
            case MotionEvent.ACTION_UP:
                // Removes the pending timeout so it does not fire after this release.
                uiHandler.removeCallbacks(stopRecordTask);
                recordAnim.setVisibility(View.GONE);

                if (recordTooFast) {
                    ToastUtils.showToast(this, R.string.not_to_fast, Gravity.CENTER);
                    cancelRecording();
                    return false;
                }

                // A release within 1000 ms of the previous release, or one where no recording
                // started, returns early. A recording that did start is stopped and its entry removed.
                if (System.currentTimeMillis() - lastRecordEndMillis < VIDEO_MAX_DURANCE || !recordStarted) {
                    if (recordStarted) {
                        cancelRecording();
                        noticeItem.voice.remove(noticeItem.voice.size() - 1);
                    }
                    return false;
                }

                // Recorded only for accepted releases, so the next release is checked against this
                // one.
                lastRecordEndMillis = System.currentTimeMillis();

                List<VoiceItem> voiceItems = noticeItem.voice;
                // The long division truncates before the 0.5 is added. For example, 2700 ms gives
                // 2 + 0.5 = 2.5, cast to 2, and 900 ms gives 0, which is discarded.
                int length = (int) (((lastRecordEndMillis - lastRecordStartMillis) / VIDEO_MAX_DURANCE) + 0.5f);

                final VoiceItem item = voiceItems.get(voiceItems.size() - 1);
                final File audioFile = new File(item.local);

                // A clip that is too short or has a missing or empty file is deleted with a toast.
                // Over 180 s, for example 200, the clip is kept with its time capped at 180.
                if (length < 1 || length > 180 || !audioFile.exists() || audioFile.length() <= 0) {
                    if (length <= 180) {
                        cancelRecording();
                        voiceItems.remove(voiceItems.size() - 1);
                        Toast.makeText(getApplicationContext(), R.string.record_voice_too_short, Toast.LENGTH_SHORT).show();
                        if (audioFile.exists())
                            audioFile.delete();
                        return false;
                    } else {
                        length = 180;
                        item.time = length;
                        setConfirmButtonState(true);
                        isContentEmpty = false;
                    }
                } else {
                    item.time = length;
                    setConfirmButtonState(true);
                    isContentEmpty = false;
                }
                // Removes any local clip whose time is under 1 and sets the 10-clip block once ten
                // exist.
                trimShortVoices();
                voiceRecorder.stopRecording();
                AnimationDrawable recordAnimation_1 = (AnimationDrawable) recordAnim.getBackground();
                recordAnimation_1.selectDrawable(0);
                recordAnimation_1.stop();

                // Redraws the list and grows it to fit every row, because the list does not
                // scroll.
                voiceAdapter.updateData(noticeItem.voice, this);
                ViewGroup.LayoutParams p = voiceList.getLayoutParams();
                voiceList.measure(0, 0);
                p.height = noticeItem.voice.size() * voiceList.getMeasuredHeight();
                p.width = getWindowManager().getDefaultDisplay().getWidth();
                voiceList.setLayoutParams(p);
                break;


            case MotionEvent.ACTION_CANCEL:
                // A cancelled press that was debounced only shows the toast. A started one drops
                // its clip and stops the recorder.
                if (recordTooFast) {
                    ToastUtils.showToast(this, R.string.not_to_fast, Gravity.CENTER);
                    cancelRecording();
                    return false;
                }
                List<VoiceItem> voiceItems_1 = noticeItem.voice;
                if (recordStarted) {
                    voiceItems_1.remove(voiceItems_1.size() - 1);
                    voiceRecorder.stopRecording();
                }


                recordAnim.setVisibility(View.GONE);
                AnimationDrawable recordAnimation_3 = (AnimationDrawable) recordAnim.getBackground();
                recordAnimation_3.selectDrawable(0);
                recordAnimation_3.stop();
                break;
        }

        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    /**
     * Goes through the list from the end so removals do not shift indexes that are still to be
     * checked. Clips without a local path, such as ones loaded from the server, are left alone.
     */
    private void trimShortVoices() {
        if (noticeItem == null || noticeItem.voice == null) return;
        final List<VoiceItem> voiceItems = noticeItem.voice;
        final int length = voiceItems.size();
        for (int j = length - 1; j >= 0; j--) {
            VoiceItem item = voiceItems.get(j);
            String filePath = item.local;
            if (TextUtils.isEmpty(filePath)) continue;
            if (item.time < 1) {
                voiceItems.remove(j);
            }
        }
        // Ten or more voices block further recording in onTouch. Deleting a voice clears the
        // flag again once the count drops below ten.
        if (voiceItems.size() >= 10)
            voiceLimitReached = true;
    }


    /**
     * Changes the button only on a real change of state: clickable with black text, or not
     * clickable with gray text. Repeated calls with the same value do nothing.
     */
    void setConfirmButtonState(boolean isConfirmed) {
        if (confirmButton.isClickable() && !isConfirmed) {
            confirmButton.setClickable(false);
            confirmButton.setTextColor(getResources().getColor(R.color.yjyx_gray));
        }
        if (!confirmButton.isClickable() && isConfirmed) {
            confirmButton.setClickable(true);
            confirmButton.setTextColor(getResources().getColor(R.color.black));
        }
    }

    /**
     * Content is empty only when there is no text, no image and no voice. This sets the button and
     * isContentEmpty together so they stay in step.
     */
    private void refreshConfirmState() {
        boolean empty = contentEdit.getText().length() == 0
                && noticeItem.img.size() + noticeItem.voice.size() == 0;
        setConfirmButtonState(!empty);
        isContentEmpty = empty;
    }


    @Override
    protected void onDestroy() {
        // The player is stopped, reset and released only when it reports ready. The recorder is
        // always released if it exists, and failures are only printed.
        if (audioPlayer.isReady()) {
            audioPlayer.stop();
            audioPlayer.reset();
            try {
                audioPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (voiceRecorder != null) {
            try {
                voiceRecorder.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }

}
