/*
 * Shows the textbook chapter tree for one grade, version and volume, and sends each leaf chapter
 * the user taps to the next step of the current task. initData reads the ids and mode flags from
 * the launching intent. initViews sends a "getbookunit" request and hands the reply to
 * VersionTextBookTreeSubscriber. ChapterNodeViewBinder draws each node, and attachChildren hangs
 * children under parents by id. The leaf-click branch is chosen by the flags in a fixed order.
 * onResume counts the questions already picked in TeacherDatabase and shows that count on the
 * publish button.
 */
package edu.evbetra.teacher.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.trello.rxlifecycle.android.ActivityEvent;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;

import edu.evbetra.main.AppConfig;
import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.cache.TeacherDatabase;
import edu.evbetra.teacher.model.Content;
import edu.evbetra.teacher.model.QueryVersionTextBookDetailinput;
import edu.evbetra.teacher.model.QuestionDetailInfo;
import edu.evbetra.teacher.network.ApiClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TeacherVersionTextBookTreeActivity extends BaseActivity implements View.OnClickListener, TreeNode.TreeNodeClickListener {
    // 加载的教材版本
    int gradeId;
    int versionId;
    int volumeId;
    /**
     * When true, the screen picks a resource chapter: the choice goes back as a "resourceFlag"
     * broadcast rather than opening another screen, and the publish button stays hidden.
     */
    boolean isResource;

    private boolean isLesson;
    /**
     * Defaults to -1 when the launcher passes no "topicid"; it is only forwarded to the detail and
     * synchro screens.
     */
    private long topicId;
    private boolean isReadText;
    private boolean isFollowRead;
    private boolean isPreview;

    // 根节点
    TreeNode rootNode;
    // AndroidTreeView
    AndroidTreeView treeState;
    ViewGroup contentLayout;

    private TextView gradeVolumeText;

    private View titleTextLayout;
    private Button publishButton;

    /**
     * Bundle key under which the tree view's expand/collapse state string is saved and read back.
     */
    private final String treeStatusKey = "tree_status";

    /**
     * Replaced with the database's list on every onResume, so it always reflects choices made on
     * other screens.
     */
    private List<QuestionDetailInfo> selectedQuestions = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_version_textbook_detail;
    }

    @Override
    protected void initData() {
        // initViews puts these ids into the tree request, so they must be read before it runs; any
        // missing extra becomes 0 (or false).
        versionId = getIntent().getIntExtra("versionID", 0);
        gradeId = getIntent().getIntExtra("gradeID", 0);
        volumeId = getIntent().getIntExtra("volumeID", 0);
        isLesson = getIntent().getBooleanExtra("isLesson", false);
        isResource = getIntent().getBooleanExtra("resource", false);
        topicId = getIntent().getLongExtra("topicid", -1);
        isReadText = getIntent().getBooleanExtra("readtext", false);// 是否是读课本
        isFollowRead = getIntent().getBooleanExtra("followread", false);// 是否是跟读宝
        isPreview = getIntent().getBooleanExtra("isPreview", false);//是否是预习
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.teacher_title_back_img).setOnClickListener(new ResourceFlagClickListener(this));

        if (isResource) {
            ((TextView) findViewById(R.id.teacher_title_content)).setText(R.string.choose_resource_chapter);
        } else {
            ((TextView) findViewById(R.id.teacher_title_content)).setText(R.string.select_publish_question);
        }
    }

    @Override
    protected void initViews() {
        publishButton = (Button) findViewById(R.id.wait_publish_question);
        publishButton.setOnClickListener(this);

        // The request carries the three ids under the server's field names gradeid, verid and
        // volid.
        QueryVersionTextBookDetailinput detailinput = new QueryVersionTextBookDetailinput();
        detailinput.action = "getbookunit";
        detailinput.gradeid = gradeId;
        detailinput.verid = versionId;
        detailinput.volid = volumeId;
        // contentLayout is assigned below, after this call, but the result is delivered through
        // the main-thread scheduler, so it arrives only after initViews has returned.
        loadTextBookTree(detailinput);
        contentLayout = (ViewGroup) findViewById(R.id.version_textbook_content);
        gradeVolumeText = (TextView) findViewById(R.id.textView_version_grade_vol);
        gradeVolumeText.setText(getIntent().getStringExtra("title"));
        titleTextLayout = findViewById(R.id.relative_title_text);
        titleTextLayout.setOnClickListener(this);

    }

    private void loadTextBookTree(QueryVersionTextBookDetailinput detailinput) {
        showLoadingDialog(R.string.loading);
        // The fetch runs on the io scheduler and the reply is handled on the main thread.
        // bindUntilEvent(DESTROY) drops the subscription when the activity is destroyed, so no
        // reply reaches a finished screen.
        ApiClient.getService().getVersionTextBookDetail(detailinput.toMap()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new VersionTextBookTreeSubscriber(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In resource mode, back still broadcasts the current ids, with no "chapter" extra, so the
        // receiver learns the version even though no chapter was picked. The method returns false
        // for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isResource) {
                Intent intent = new Intent();
                intent.setAction("resourceFlag");
                intent.putExtra("versionID", versionId);
                intent.putExtra("gradeID", gradeId);
                intent.putExtra("volumeID", volumeId);
                sendBroadcast(intent);
            }
            finish();
        }
        return false;
    }


    /**
     * Draws three kinds of node: top-level chapters (whose parent is the root), inner nodes and
     * leaves. toggle only changes the icon of the first two kinds, because a leaf has nothing to
     * expand.
     */
    public static class ChapterNodeViewBinder extends TreeNode.BaseNodeViewHolder<Content> {
        private ImageView chapterIcon;

        public ChapterNodeViewBinder(Context context) {
            super(context);
        }

        @Override
        public void toggle(boolean selected) {
            if (mNode.getParent().isRoot()) {
                chapterIcon.setBackgroundResource(selected ? R.drawable.version_icon_pressed : R.drawable.version_icon_unpressed);
            } else if (!mNode.isLeaf()) {
                chapterIcon.setBackgroundResource(selected ? R.drawable.tree_middle_node_flag_collect : R.drawable.tree_middle_node_flag_expland);
            }
        }

        @Override
        public View createNodeView(TreeNode node, Content value) {
            // The icon is chosen from the node's place in the tree, so children must already be
            // attached when the view is created; otherwise every inner node would be drawn as a
            // leaf.
            View view = LayoutInflater.from(context).inflate(R.layout.teacher_homwork_tree_node, null, false);
            chapterIcon = (ImageView) view.findViewById(R.id.chapter_icon);
            if (node.getParent().isRoot()) {
                chapterIcon.setBackgroundResource(R.drawable.version_icon_unpressed);
            } else if (!node.isLeaf()) {
                chapterIcon.setBackgroundResource(R.drawable.tree_middle_node_flag_expland);
            } else {
                // Leaves get a smaller square icon: both width and height are set to the 12dp
                // dimension.
                ViewGroup.LayoutParams params = chapterIcon.getLayoutParams();
                params.height = context.getResources().getDimensionPixelSize(R.dimen.dimen_dp_12);
                params.width = params.height;
                chapterIcon.setLayoutParams(params);
                chapterIcon.setBackgroundResource(R.drawable.tree_leaf_node_flag);
            }
            TextView chapterName = (TextView) view.findViewById(R.id.chapter_title);
            chapterName.setText(value.text);
            return view;
        }
    }

    @Override
    public void onClick(TreeNode node, Object value) {
        // Only leaves trigger an action; a click on a chapter or inner node does nothing here.
        if (node.isLeaf()) {
            Content data = (Content) node.getValue();
            // The flags are checked in this order: resource first, then read-text, then
            // follow-read, else the question list. If several flags are set, only the first one
            // that matches takes effect.
            if (isResource) {
                Intent intent = new Intent();
                intent.setAction("resourceFlag");
                intent.putExtra("versionID", versionId);
                intent.putExtra("gradeID", gradeId);
                intent.putExtra("volumeID", volumeId);
                intent.putExtra("chapter", data.id);
                sendBroadcast(intent);
                finish();
            } else if (isReadText) {//判断是否是读课本
                Intent intent = new Intent(this, ReadTextActivity.class);//进入读课本页面
                intent.putExtra("versionID", versionId);
                intent.putExtra("gradeID", gradeId);
                intent.putExtra("volumeID", volumeId);
                intent.putExtra("readname", data.text);
                this.startActivity(intent);
            } else if (isFollowRead) {//跟读宝
                // The follow-read screen receives its filter as a JSON string in "sgttags". If a
                // put fails, the exception is only printed and whatever was already added is still
                // sent.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("gradeid", gradeId);
                    jsonObject.put("subjectid", AppConfig.getLoginResponse().subjectid);
                    jsonObject.put("textbookunitid", data.id);
                    jsonObject.put("textbookvolid", volumeId);
                    jsonObject.put("textbookverid", versionId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Intent intent = new Intent(this, FollowReadActivity.class);//进入跟读宝页面
                intent.putExtra("sgttags", jsonObject.toString());
                intent.putExtra("unit", data.text);
                this.startActivity(intent);
            } else {
                Intent intent = new Intent(this, TeacherTreeItemDetailActivity.class);
                intent.putExtra("versionID", versionId);
                intent.putExtra("gradeID", gradeId);
                intent.putExtra("volumeID", volumeId);
                intent.putExtra("chapter", data.id);
                intent.putExtra("title", data.text);
                intent.putExtra("isLesson", isLesson);
                intent.putExtra("topicid", topicId);
                intent.putExtra("isPreview", isPreview);
                this.startActivity(intent);
            }
        }
    }

    /**
     * Recursively attaches children depth-first from a map that links a parent's id to its child
     * nodes; a node whose id is not a key stays a leaf. Example: with the map {"1": [A with id
     * "2"], "2": [B]} and a parent whose id is "1", A is attached under the parent and B under A.
     */
    void attachChildren(TreeNode parent, Map<String, List<TreeNode>> treeNodes) {
        Content dataParent = (Content) parent.getValue();
        if (treeNodes.containsKey(dataParent.id)) {
            parent.addChildren(treeNodes.get(dataParent.id));
            for (TreeNode child : parent.getChildren()) {
                attachChildren(child, treeNodes);
            }
        }
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        if(savedInstanceState != null) {
            String state = savedInstanceState.getString(treeStatusKey);
            // Only a non-empty string saved under treeStatusKey is restored, and only once the tree exists.
            if(treeState != null && state != null && !TextUtils.isEmpty(state)) {
                treeState.restoreState(state);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the state only when the tree has been built; before that, the bundle keeps no
        // entry and onAfterCreate restores nothing.
        if(treeState != null) {
            outState.putString(treeStatusKey, treeState.getSaveState());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the preview of the picked questions, passing the mode flags so the preview can
            // filter by the same kind of task.
            case R.id.wait_publish_question:
                Intent intent = new Intent(this, TeacherPreviewHomeworkActivity.class);
                intent.putExtra("isLesson", isLesson);
                intent.putExtra("isPreview", isPreview);
                startActivity(intent);
                break;
            case R.id.relative_title_text:
                Intent versionIntent = new Intent(TeacherVersionTextBookTreeActivity.this, TextBookSynchroActivity.class);
                versionIntent.putExtra("versionID", versionId);
                versionIntent.putExtra("gradeID", gradeId);
                versionIntent.putExtra("volumeID", volumeId);
                versionIntent.putExtra("isLesson", isLesson);
                // Every mode flag is passed along, so the chosen mode carries on after the user
                // switches the textbook version.
                versionIntent.putExtra("resource", isResource);
                versionIntent.putExtra("topicid", topicId);
                versionIntent.putExtra("followread", isFollowRead);
                versionIntent.putExtra("readtext", isReadText);
                versionIntent.putExtra("isPreview", isPreview);
                // With CLEAR_TOP, if TextBookSynchroActivity is already in the task, the
                // activities above it are closed and the intent goes to that instance.
                versionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(versionIntent);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // taskTypeLesson 1 marks lesson questions and 3 marks preview questions. Example: 5
        // picked, 1 of type 1 and 2 of type 3: lesson mode shows 1, preview mode shows 2, and the
        // default mode shows 5 - 2 = 3 (every question that is not a preview).
        selectedQuestions = TeacherDatabase.getInstance().getPreviewQuestions();
        if (selectedQuestions.size() > 0) {
            List<QuestionDetailInfo> lessonQuestionList = new ArrayList<QuestionDetailInfo>();
            List<QuestionDetailInfo> previewQuestionList = new ArrayList<QuestionDetailInfo>();
            for (QuestionDetailInfo questionInfo : selectedQuestions) {
                if (1 == questionInfo.taskTypeLesson) {
                    lessonQuestionList.add(questionInfo);
                } else if (3 == questionInfo.taskTypeLesson) {
                    previewQuestionList.add(questionInfo);
                }
            }

            if (isLesson) {
                if (lessonQuestionList.size() < 1) {
                    publishButton.setVisibility(View.GONE);
                } else {
                    publishButton.setVisibility(View.VISIBLE);
                    publishButton.setText(getString(R.string.choosed_subject_count, lessonQuestionList.size()));
                }
            } else if (isPreview) {
                if (previewQuestionList.size() < 1) {
                    publishButton.setVisibility(View.GONE);
                } else {
                    publishButton.setVisibility(View.VISIBLE);
                    publishButton.setText(getString(R.string.choosed_subject_count, previewQuestionList.size()));
                }
            } else {
                if (selectedQuestions.size()-previewQuestionList.size() < 1) {
                    publishButton.setVisibility(View.GONE);
                } else {
                    publishButton.setVisibility(View.VISIBLE);
                    publishButton.setText(getString(R.string.choosed_subject_count, selectedQuestions.size()-previewQuestionList.size()));
                }
            }
        } else {
            publishButton.setVisibility(View.GONE);
        }
        // Resource mode hides the button whatever the counts above were, so this check must stay
        // last.
        if(isResource) {
            publishButton.setVisibility(View.GONE);
        }
    }
}
