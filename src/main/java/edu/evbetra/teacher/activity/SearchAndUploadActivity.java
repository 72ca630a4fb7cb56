/*
 * Shows a question photo taken on the device, with a searching animation, while an upload token is
 * requested; the user then picks a textbook chapter and uploads the question. Tapping the chapter
 * row opens the textbook screen with a "testpaper" flag and, when the stored "book_info" is
 * complete, the version, grade and volume to preselect; a receiver registered for "testPaperFlag"
 * in initViews is unregistered in onDestroy. The chapter tree is built from Content nodes by
 * expandTreeNodes and drawn by ChapterNodeRenderer, where only leaf nodes get a click listener.
 * uploadQuestion sends the uploaded picture URL with the grade, version, volume and unit, and
 * refuses while any of them is unset.
 */
package edu.evbetra.teacher.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.trello.rxlifecycle.android.ActivityEvent;

import edu.evbetra.library.util.PreferenceUtils;
import edu.evbetra.library.util.ToastUtils;
import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.Content;
import edu.evbetra.teacher.model.QueryVersionTextBookDetailinput;
import edu.evbetra.teacher.model.TeacherGetQiniuTokenInput;
import edu.evbetra.teacher.model.UploadQuestionInput;
import edu.evbetra.teacher.network.ApiClient;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 拍照上传题目
 */
public class SearchAndUploadActivity extends BaseActivity implements View.OnClickListener, com.unnamed.b.atv.model.TreeNode.TreeNodeClickListener {
    private SimpleDraweeView questionPic;
    private SimpleDraweeView searchGif;
    /**
     * 选择章节
     **/
    private View chapterSelector;

    /**
     * 章节文本
     **/
    TextView chapterText;
    /**
     * 树容器
     **/
    ViewGroup treeContainer;

    /**
     * 上传题目
     **/
    Button uploadButton;
    /**
     * 正在搜索
     **/
    private TextView searchingText;

    /**
     * 树
     **/
    com.unnamed.b.atv.model.TreeNode bookTree;
    /**
     * 图片在本地的路径
     **/
    String picPath;
    /**
     * 上传后图片的路径
     **/
    String picUrl;
    /**
     * 广播接收器
     **/
    private BroadcastReceiver uploadReceiver;
    /**
     * Zero means not chosen; uploadQuestion refuses while any of these is 0. No shown method of
     * this class assigns them.
     */
    int gradeId, textbookVersionId, textbookVolumeId;
    /**
     * Empty means no unit is chosen, which also blocks the upload.
     */
    String textbookUnitId = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_and_upload;
    }

    @Override
    protected void initData() {
        // picPath is the local file that is displayed and possibly deleted; picUrl is the already
        // uploaded address sent with the question.
        picPath = getIntent().getStringExtra("path");
        picUrl = getIntent().getStringExtra("url");
    }

    @Override
    protected void initListeners() {
        ((TextView)findViewById(R.id.teacher_title_content)).setText(getString(R.string.upload_subject));
        findViewById(R.id.teacher_title_back_img).setOnClickListener(new SearchCloseClickListener(this));
    }

    /** 删除裁切后生成的文件 **/
    final void deleteTempCropFile() {
        // Only the fixed crop output file is deleted; any other picture path is left on disk.
        if(picPath.contains("camera_question_crop.jpg")) {
            File file = new File(picPath);
            if(file.exists()) {
                file.delete();
            }
        }
    }

    @Override
    protected void initViews() {

        // 绑定视图
        questionPic = (SimpleDraweeView) findViewById(R.id.question_pic);
        searchGif = (SimpleDraweeView) findViewById(R.id.search_gif);
        chapterSelector = findViewById(R.id.select_chapter_book);
        chapterText = (TextView) findViewById(R.id.chapter_tv);
        treeContainer = (ViewGroup) findViewById(R.id.book_tree_container);
        uploadButton = (Button) findViewById(R.id.upload_question);
        uploadButton.setOnClickListener(this);
        searchingText = (TextView) findViewById(R.id.tv_searching);
        chapterSelector.setOnClickListener(this);
        // 隐藏
        chapterSelector.setVisibility(View.GONE);
        treeContainer.setVisibility(View.GONE);
        uploadButton.setVisibility(View.GONE);
        // 显示搜索图片
        searchGif.setVisibility(View.VISIBLE);
        searchingText.setVisibility(View.VISIBLE);

        // 设置题目图片
        Uri imageUri = Uri.parse("file://" + picPath);
        // The crop file is reused under the same path, so its cached decode is evicted first;
        // otherwise an earlier picture at that URI could be shown.
        Fresco.getImagePipeline().evictFromCache(imageUri);
        questionPic.setImageURI(imageUri);


        Uri uri = Uri.parse("res://" + getPackageName() + "/2131099651");
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(true)
                .build();

        searchGif.setController(controller);
        // 加载上传token
        loadUploadToken();
        // 注册广播接收器
        uploadReceiver = new TextBookChangeReceiver(this);
        // Listens for the "testPaperFlag" broadcast. The receiver must be unregistered in
        // onDestroy, which is done there before super.
        registerReceiver(uploadReceiver ,new IntentFilter("testPaperFlag"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_chapter_book:
                // 选择教材
                String info = PreferenceUtils.getString2(getApplicationContext(), "book_info", "");

                Intent intent = new Intent(SearchAndUploadActivity.this, TextBookSynchroActivity.class);
                intent.putExtra("testpaper",true);      //添加参数标识区分其他页跳转到教材同步页面

                // This local gradeId shadows the field, so nothing here changes the field.
                Integer versionId, gradeId, volumeId;

                if (TextUtils.isEmpty(info)) {
                    intent.setClass(SearchAndUploadActivity.this, TextBookSynchroActivity.class);
                } else {
                    String[] infos = info.split(",");
                    // Every branch targets the same screen; the branches differ only in whether
                    // the ids are attached. For example, "3,5,7,x" yields version 3, grade 5 and
                    // volume 7 as extras.
                    if (4 != infos.length) {
                        intent.setClass(SearchAndUploadActivity.this, TextBookSynchroActivity.class);
                    } else {
                        versionId = Integer.valueOf(infos[0]);
                        gradeId = Integer.valueOf(infos[1]);
                        volumeId = Integer.valueOf(infos[2]);
                        // A zero in any of the three ids sends no preselection at all.
                        if (versionId != 0 && gradeId != 0 && volumeId != 0) {
                            intent.setClass(SearchAndUploadActivity.this, TextBookSynchroActivity.class);
                            // 传递参数
                            intent.putExtra("versionID", versionId);
                            intent.putExtra("gradeID", gradeId);
                            intent.putExtra("volumeID", volumeId);
                        } else {
                            intent.setClass(SearchAndUploadActivity.this, TextBookSynchroActivity.class);
                        }
                    }
                }
                startActivity(intent);
                break;
            case R.id.upload_question:
                // 上传题目
                uploadQuestion();
                break;
        }
    }

    // 隐藏搜索界面，显示章节选择界面
    final void showChapterSelector() {
        chapterSelector.setVisibility(View.VISIBLE);
        searchGif.setVisibility(View.GONE);
        searchingText.setVisibility(View.GONE);
    }


    /**
     * 上传图片token
     */
    private void loadUploadToken() {
        // Requests an image upload token with action "getuploadtoken". The result is observed on
        // the io scheduler, not the main thread, so the token subscriber runs in the background.
        TeacherGetQiniuTokenInput input = new TeacherGetQiniuTokenInput();
        input.action = "getuploadtoken";
        input.resource_type = "img";

        ApiClient.getService().getQiniuToken(input.toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new QiniuTokenSubscriber(this));
    }

    /**
     * 获取教材树
     */
    void loadTextbookDetail(QueryVersionTextBookDetailinput input) {
        // Bound to DESTROY, so a reply that arrives after the activity is destroyed is not
        // delivered.
        showLoadingDialog(R.string.loading);

        ApiClient.getService().getVersionTextBookDetail(input.toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SearchVersionSubscriber(this));
    }

    com.unnamed.b.atv.view.AndroidTreeView bookTreeView;

    @Override
    public void onClick(com.unnamed.b.atv.model.TreeNode node, Object value) {
        if (!node.isLeaf()) {
        }
    }

    /**
     * 展开树节点
     */
    void expandTreeNodes(com.unnamed.b.atv.model.TreeNode treeNode, Map<String, List<com.unnamed.b.atv.model.TreeNode>> children) {
        // Attaches children by looking up each node's Content id in the map, then recurses into
        // the new children. For example, {"1":[A,B], "2":[C]} under a node with id "1", where A
        // has id "2", gives 1→A→C and 1→B. Ids missing from the map leave leaf nodes.
        Content section = (Content) treeNode.getValue();
        if (children.containsKey(section.id)) {
            treeNode.addChildren(children.get(section.id));
            for (com.unnamed.b.atv.model.TreeNode item : treeNode.getChildren()) {
                expandTreeNodes(item, children);
            }
        }
    }

    /**
     * 上传题目
     */
    private void uploadQuestion() {
        // Every chapter field must be set; otherwise a toast asks for a chapter and nothing is
        // sent.
        if (gradeId == 0 || textbookVersionId == 0 || textbookVolumeId == 0 || TextUtils.isEmpty(textbookUnitId)) {
            ToastUtils.showToast(getApplicationContext(), getString(R.string.select_chapter));
            return;
        }

        UploadQuestionInput input = new UploadQuestionInput();
        input.url = picUrl;

        try {
            // Grade, version and volume are each sent as a one-element array of strings, and the
            // unit as a plain string; for example, gradeId 5 becomes "gradeid":["5"].
            JSONObject o = new JSONObject();
            JSONArray grades = new JSONArray();
            grades.put(String.valueOf(gradeId));
            o.put("gradeid", grades);
            JSONArray versions = new JSONArray();
            versions.put(String.valueOf(textbookVersionId));
            o.put("textbookverid", versions);
            JSONArray volumes = new JSONArray();
            volumes.put(String.valueOf(textbookVolumeId));
            o.put("textbookvolid", volumes);
            o.put("textbookunitid", textbookUnitId);

            input.sgt = o.toString();
        } catch (Exception e) {
            return;
        }

        ApiClient.getService().uploadQuestion(input.toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new UploadReportSubscriber(this));
    }

    /**
     * Draws a tree row in one of three styles: children of the root get the version icon, inner
     * nodes get the expand/collapse flag, and leaves get a small flag and a click listener.
     */
    class ChapterNodeRenderer extends com.unnamed.b.atv.model.TreeNode.BaseNodeViewHolder<Content> {
        final SearchAndUploadActivity activity = SearchAndUploadActivity.this;

        private ImageView chapterIcon;
        RelativeLayout contentLayout;

        public ChapterNodeRenderer(Context context) {
            super(context);
        }

        @Override
        public void toggle(boolean selected) {
            // Only the icon changes with the expanded state; leaf rows are not touched.
            if(mNode.getParent().isRoot()) {
                chapterIcon.setBackgroundResource(selected ? R.drawable.version_icon_pressed : R.drawable.version_icon_unpressed);
            }else if (!mNode.isLeaf()) {
                chapterIcon.setBackgroundResource(selected ? R.drawable.tree_middle_node_flag_collect : R.drawable.tree_middle_node_flag_expland);
            }
        }

        @Override
        public View createNodeView(com.unnamed.b.atv.model.TreeNode node, Content value) {
            // 初始化与点击事件
            View itemView = LayoutInflater.from(context).inflate(R.layout.teacher_homwork_tree_node, null, false);
            chapterIcon = (ImageView) itemView.findViewById(R.id.chapter_icon);
            contentLayout = (RelativeLayout) itemView.findViewById(R.id.rl_content);
            if(node.getParent().isRoot()) {
                chapterIcon.setBackgroundResource(R.drawable.version_icon_unpressed);
            }
            else if (!node.isLeaf()) {
                chapterIcon.setBackgroundResource(R.drawable.tree_middle_node_flag_expland);
            } else {
                // Leaf icons are shrunk to a 12dp square.
                ViewGroup.LayoutParams lp = chapterIcon.getLayoutParams();
                lp.height = context.getResources().getDimensionPixelSize(R.dimen.dimen_dp_12);
                lp.width = lp.height;
                chapterIcon.setLayoutParams(lp);

                // 叶子节点点击
                chapterIcon.setBackgroundResource(R.drawable.tree_leaf_node_flag);
                // Only leaves become clickable for chapter selection.
                node.setClickListener(new TreeNodeClickListener(this));
            }

            TextView chapterText = (TextView) itemView.findViewById(R.id.chapter_title);
            chapterText.setText(value.text);
            return itemView;
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(uploadReceiver);
        super.onDestroy();
    }


}
