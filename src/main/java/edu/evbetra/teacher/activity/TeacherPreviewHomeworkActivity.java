/*
 * Shows a teacher the questions waiting in the local preview store and prepares them for
 * publishing. initData loads the stored questions and keeps only those whose taskTypeLesson fits
 * the current mode, with choice questions first and the rest in question_type order.
 * QuestionPreviewAdapter then renders each row and edits each question's requireprocess string,
 * such as "[0,2]", which lists the sub-question indices that need a worked process. The activity's
 * questions list is the same instance the adapter gets at construction, so initViews relies on
 * initData having filled it first. Swaps, bulk changes and deletions write back to
 * TeacherDatabase, and serializeQuestions packs the final list into JSON grouped by type.
 */
package edu.evbetra.teacher.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import edu.evbetra.library.model.QuestionAnswer;
import edu.evbetra.library.view.InnerGridView;
import edu.evbetra.library.util.AudioPlayer;
import edu.evbetra.library.util.ContentFormatter;
import edu.evbetra.library.util.HtmlUtils;
import edu.evbetra.main.AppConfig;
import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.main.model.QestionType;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.cache.TeacherDatabase;
import edu.evbetra.teacher.model.QuestionDetailInfo;
import edu.evbetra.teacher.util.FormatUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeacherPreviewHomeworkActivity extends BaseActivity {

    ListView listView;
    QuestionPreviewAdapter adapter;
    /**
     * Handed to the adapter in initViews as the same object, so removals in onActivityResult and
     * swaps in QuestionMoveListener change what the list shows without copying.
     */
    List<QuestionDetailInfo> questions = new ArrayList<>();

    CheckBox selectAllCheckBox;

    private ImageView recoverButton;
    private Button publishButton;

    /**
     * Receives each question removed through the detail screen; its size alone decides in
     * updateRecoverButton whether the recover button is enabled.
     */
    List<QuestionDetailInfo> deletedQuestions = new ArrayList<>();

    AudioPlayer audioPlayer;

    /**
     * Read from the "isLesson" and "isPreview" intent extras; together they pick the
     * taskTypeLesson value kept by getFilteredQuestions, and lessonMode also sets the publish
     * button label.
     */
    boolean lessonMode, previewMode;

    @Override
    protected int getLayoutId() {
        return R.layout.teacher_activity_preview_homework;
    }

    @Override
    protected void initData() {
        // A missing extra counts as false, so with neither extra the normal filter, taskTypeLesson
        // 0, applies.
        lessonMode = getIntent().getBooleanExtra("isLesson", false);
        previewMode = getIntent().getBooleanExtra("isPreview",false);
        audioPlayer = new AudioPlayer();
        // Replaces the empty list from the field initializer before initViews hands the list to
        // the adapter.
        questions = getFilteredQuestions();
    }

    /**
     * Builds the display order: all "choice" questions first, then the other types in the order of
     * question_type.data. Preview mode keeps only taskTypeLesson 3, lesson mode only 1, and the normal
     * mode only 0. A question whose type matches neither "choice" nor any listed id is dropped.
     */
    final List<QuestionDetailInfo> getFilteredQuestions(){
        List<QuestionDetailInfo> previewquestions = TeacherDatabase.getInstance().getPreviewQuestions();
        List<QuestionDetailInfo> sortquestions = new ArrayList<>();
        // previewMode is checked first, so when both extras are true only taskTypeLesson 3
        // survives, even though lessonMode still changes the button text.
        if (previewMode){
            for (final QuestionDetailInfo q:previewquestions){
                if ("choice".equals(q.type)&&3==q.taskTypeLesson){
                    sortquestions.add(q);
                }
            }
            // The choice entry of question_type.data is recognised by its display name and
            // skipped, because choice questions were already added in the first pass under the
            // literal type "choice".
            for (final QestionType.Item t:AppConfig.getLoginResponse().question_type.data){
                if (!t.name.equals(getString(R.string.choice_question))){
                    for (final QuestionDetailInfo q:previewquestions){
                        // Types are matched as strings, so an item with id 5 collects questions
                        // whose type is "5"; a question matching two listed entries is added once
                        // for each.
                        if (q.type.equals(t.id + "")&&3==q.taskTypeLesson){
                            sortquestions.add(q);
                        }
                    }
                }
            }
        }else{
            for (final QuestionDetailInfo q:previewquestions){
                // With lessonMode true, only questions with taskTypeLesson 1 are kept; otherwise
                // only those with 0.
                if ("choice".equals(q.type)&&q.taskTypeLesson==(lessonMode ? 1 : 0)){
                    sortquestions.add(q);
                }
            }

            for (final QestionType.Item t:AppConfig.getLoginResponse().question_type.data){
                if (!t.name.equals(getString(R.string.choice_question))){
                    for (final QuestionDetailInfo q:previewquestions){
                        if (q.type.equals(t.id + "")&&q.taskTypeLesson==(lessonMode ? 1 : 0)){
                            sortquestions.add(q);
                        }
                    }
                }
            }
        }
        return sortquestions;
    }

    @Override
    protected void initListeners() {
        ((TextView)findViewById(R.id.teacher_title_content)).setText(R.string.preview_homework);
        findViewById(R.id.teacher_title_back_img).setOnClickListener(new HomeworkPreviewCloseListener(TeacherPreviewHomeworkActivity.this));
    }

    @Override
    protected void initViews() {
        recoverButton = (ImageView) findViewById(R.id.recover_operation);
        selectAllCheckBox = (CheckBox) findViewById(R.id.select_all_cb);

        listView = (ListView) findViewById(R.id.preview_homework_listview);
        // The adapter constructor normalises requireprocess for every question before the list is
        // first drawn.
        adapter = new QuestionPreviewAdapter(getApplicationContext(), questions);
        listView.setAdapter(adapter);
        //控制全选按钮是否显示
        String subjectName = AppConfig.getLoginResponse().subjectname;
        if (!TextUtils.isEmpty(subjectName)){
            // A substring test, so any subject name that contains the English string hides the
            // select-all box, matching getView, which hides the per-question process controls for
            // the same subjects.
            if (subjectName.contains(getString(R.string.english))){
                //是英语的
                selectAllCheckBox.setVisibility(View.GONE);
            }else{
                selectAllCheckBox.setVisibility(View.VISIBLE);
                selectAllCheckBox.setOnClickListener(new PreviewCheckListener(TeacherPreviewHomeworkActivity.this));
            }
        }else{
            selectAllCheckBox.setVisibility(View.VISIBLE);
            selectAllCheckBox.setOnClickListener(new PreviewCheckListener(TeacherPreviewHomeworkActivity.this));
        }

        publishButton = (Button)findViewById(R.id.button_publish_homework);
        // In lesson mode the button reads "confirm" instead of "publish homework"; the same
        // listener is used either way.
        if (lessonMode) {
            publishButton.setText(R.string.confirm);
        }else{
            publishButton.setText(R.string.publish_homework);
        }
        publishButton.setOnClickListener(new PreviewNextClickListener(TeacherPreviewHomeworkActivity.this));

        recoverButton.setOnClickListener(new PreviewRefreshListener(TeacherPreviewHomeworkActivity.this));

        // deletedQuestions is still empty here, so the recover button starts disabled.
        updateRecoverButton();
    }

    /**
     * Must run after every change to deletedQuestions; it swaps the drawable and the clickable
     * flag together so the icon and the behaviour agree.
     */
    final void updateRecoverButton(){
        if (deletedQuestions.size() > 0){
            recoverButton.setBackgroundResource(R.drawable.undo_icon_selector);
            recoverButton.setClickable(true);
        }else{
            recoverButton.setBackgroundResource(R.drawable.undo_icon_disable);
            recoverButton.setClickable(false);
        }
    }

    /**
     * Returns "" for an empty or null list; otherwise a two-element array whose first element is
     * ["choice",[...]] or [], and whose second holds [typeId,[...]] pairs. For example, choice
     * question 7 with "[0]" and type-4 question 9 with "[0,2]" give
     * [["choice",[{"id":7,"level":..,"requireprocess":true}]],[[4,[{"id":9,"level":..,"requireprocess":[0,2]}]]]].
     */
    final String serializeQuestions(){
        if (questions == null || questions.size() < 1)
            return "";

        JSONArray questionsParam = new JSONArray();
        Map<String,JSONArray> childArrayMaps = new HashMap<>();
        try{
            for (int i = 0;i<questions.size();i++){
                QuestionDetailInfo questionDetailInfo = questions.get(i);
                JSONObject object = new JSONObject();
                object.put("id",questionDetailInfo.id);
                object.put("level",questionDetailInfo.level);
                if(questionDetailInfo.type.equals("choice")){
                    // Choice questions send a boolean: false only for exactly "[]", so "[0]"
                    // becomes true.
                    object.put("requireprocess","[]".equals(questionDetailInfo.requireprocess)?false:true);
                }else{
                    // Other types send the index list itself; a requireprocess that JSONArray
                    // cannot parse throws into the catch below, which ends the loop and leaves
                    // that question and all later ones out of the result.
                    JSONArray processArray = new JSONArray(questionDetailInfo.requireprocess);
                    object.put("requireprocess",processArray);
                }

                // Groups by the raw type string; within a group, objects keep the list order, so
                // reordering done with the move buttons carries into the output.
                if (!childArrayMaps.containsKey(questionDetailInfo.type))
                    childArrayMaps.put(questionDetailInfo.type,new JSONArray());
                childArrayMaps.get(questionDetailInfo.type).put(object);
            }
        }catch (Exception e){
        }
        // The first slot is always filled, with an empty array when there are no choice questions,
        // so the type groups always sit at index 1.
        if (childArrayMaps.containsKey("choice")){
            JSONArray childArray = new JSONArray();
            childArray.put("choice");
            childArray.put(childArrayMaps.get("choice"));

            questionsParam.put(childArray);
        }else{
            questionsParam.put(new JSONArray());
        }
        List<QestionType.Item> questionTypes = AppConfig.getLoginResponse().question_type.data;

        JSONArray qtypeArray = new JSONArray();
        // Groups follow question_type.data order; a listed type with no questions is omitted, and
        // a question whose type is not listed never reaches the output.
        for (QestionType.Item item : questionTypes){
            if (!item.name.equals(getResources().getString(R.string.choice_question))){
                if (childArrayMaps.containsKey(item.id+"")){
                    JSONArray childArray = new JSONArray();
                    // The id is written as the item's own value, while the map lookup uses its
                    // string form.
                    childArray.put(item.id);
                    childArray.put(childArrayMaps.get(item.id+""));
                    qtypeArray.put(childArray);
                }
            }
        }
        questionsParam.put(qtypeArray);
        return questionsParam.toString();
}

    /**
     * Works on the activity's question list and, on construction or setQuestions, rewrites each
     * requireprocess so that every sub-question with qtype 3 is always included and the indices
     * are sorted.
     */
    class QuestionPreviewAdapter extends BaseAdapter{
        final TeacherPreviewHomeworkActivity activity = TeacherPreviewHomeworkActivity.this;
        Context context;
        List<QuestionDetailInfo> questions;

        /**
         * Drives select-all. With isDo true, choice questions get "[0]" and the others get every
         * index; with isDo false, choice questions get "[]" and the others keep only qtype-3
         * indices. For example, answer qtypes [1,3,2] give "[0,1,2]" or "[1]". The whole list is
         * then saved to TeacherDatabase.
         */
        public void setAllNeedProcess(final boolean isDo){
            for (final QuestionDetailInfo q : questions){
                if ("choice".equals(q.type)){
                    q.requireprocess = isDo?"[0]":"[]";
                }else{
                    List<QuestionAnswer> answerList = (List<QuestionAnswer>) new Gson().fromJson(q.answer, new AnswerListTokenOne(QuestionPreviewAdapter.this).getType());
                    // A null parse result becomes an empty list, so such a question ends with "[]"
                    // whichever way isDo points.
                    if (answerList == null)
                        answerList = new ArrayList<QuestionAnswer>();
                    StringBuilder needProcess = new StringBuilder("[");
                    StringBuilder noNeedProcess = new StringBuilder("[");
                    for(int i=0;i<answerList.size();i++){
                        needProcess.append(i).append(",");
                        //qtype为3的子题始终需要过程
                        if(3 == answerList.get(i).qtype){
                            noNeedProcess.append(i).append(",");
                        }
                    }
                    // Removes the trailing comma; with no indices the builder holds only "[", so
                    // nothing is removed and the result is "[]".
                    int lastIndex = needProcess.lastIndexOf(",");
                    if (lastIndex > 0)
                        needProcess.deleteCharAt(lastIndex);
                    needProcess.append("]");
                    lastIndex = noNeedProcess.lastIndexOf(",");
                    if(lastIndex>0)
                        noNeedProcess.deleteCharAt(lastIndex);
                    noNeedProcess.append("]");
                    q.requireprocess = isDo?needProcess.toString():noNeedProcess.toString();
                }
            }
            notifyDataSetChanged();
            TeacherDatabase.getInstance().insertPreviewQuestions(questions);
        }
        /**
         * Runs the same normalisation as the constructor on a new list and then refreshes the
         * view; it changes only the adapter's reference, not the activity's questions field.
         */
        public void setQuestions(final List<QuestionDetailInfo> questions) {
            this.questions = questions;
            for (QuestionDetailInfo q : questions){
                List<QuestionAnswer> answerList = new ArrayList<>();
                // Choice questions and ones without an answer skip parsing, so their stored
                // indices are only cleaned and re-sorted.
                if (!TextUtils.isEmpty(q.answer)&&!"choice".equals(q.type)){
                    answerList = (List<QuestionAnswer>)new Gson().fromJson(q.answer,new AnswerListTokenTwo(QuestionPreviewAdapter.this).getType());
                }
                // Strips the brackets and splits, so "[0,2]" yields "0","2"; "[]" yields a single
                // empty string, which the emptiness check drops. requireprocess must not be null
                // here.
                String[] requireProcess = q.requireprocess.replace("[", "").replace("]", "").split(",");
                List<String> p = new ArrayList<>();
                for (int i = 0; i < requireProcess.length; i++)
                    if (!TextUtils.isEmpty(requireProcess[i]))
                        p.add(requireProcess[i]);
                for (int i = 0;i<answerList.size();i++){
                    QuestionAnswer answer = answerList.get(i);
                    if (3 == answer.qtype){
                        boolean found = false;
                        // Searches the raw split values; an index already present is not added
                        // twice.
                        for (int j = 0;j<requireProcess.length;j++){
                            if (!TextUtils.isEmpty(requireProcess[j])){
                                if (requireProcess[j].equals(i+"")){
                                    found = true;
                                    break;
                                }
                            }
                        }
                        if (!found){
                            //qtype为3的子题强制加入到过程中
                            p.add(i+"");
                        }
                    }
                }
                // Sorting puts the forced indices in order with the stored ones before the string
                // is rebuilt.
                Collections.sort(p,new AnswerSortComparator(QuestionPreviewAdapter.this));
                StringBuilder sb = new StringBuilder("[");
                for (int i = 0; i < p.size(); i++){
                    sb.append(p.get(i)).append(",");
                }
                int lastIndex = sb.lastIndexOf(",");
                if (lastIndex > 0)
                    sb.deleteCharAt(lastIndex);
                sb.append("]");

                q.requireprocess = sb.toString();
            }
            notifyDataSetChanged();

        }

        /**
         * Same normalisation as setQuestions, without notifyDataSetChanged, because the adapter is
         * not yet attached to the ListView when the constructor runs.
         */
        public QuestionPreviewAdapter(Context context, List<QuestionDetailInfo> questions) {
            this.context = context;
            this.questions = questions;
            for (QuestionDetailInfo q : questions){
                List<QuestionAnswer> answerList = new ArrayList<QuestionAnswer>();
                if (!TextUtils.isEmpty(q.answer)&&!"choice".equals(q.type)){
                    answerList = (List<QuestionAnswer>)new Gson().fromJson(q.answer,new PreviewAnswerListToken(QuestionPreviewAdapter.this, TeacherPreviewHomeworkActivity.this).getType());
                }
                String[] requireProcess = q.requireprocess.replace("[", "").replace("]", "").split(",");
                List<String> p = new ArrayList<String>();
                for (int i = 0; i < requireProcess.length; i++)
                    if (!TextUtils.isEmpty(requireProcess[i]))
                        p.add(requireProcess[i]);
                for (int i = 0;i<answerList.size();i++){
                    QuestionAnswer answer = answerList.get(i);
                    if (3 == answer.qtype){
                        boolean found = false;
                        for (int j = 0;j<requireProcess.length;j++){
                            if (!TextUtils.isEmpty(requireProcess[j])){
                                if (requireProcess[j].equals(i+"")){
                                    found = true;
                                    break;
                                }
                            }
                        }
                        if (!found){
                            //qtype为3的子题强制加入到过程中
                            p.add(i+"");
                        }
                    }
                }
                Collections.sort(p,new AnswerKeyComparator(QuestionPreviewAdapter.this, TeacherPreviewHomeworkActivity.this));
                StringBuilder sb = new StringBuilder("[");
                for (int i = 0; i < p.size(); i++){
                    sb.append(p.get(i)).append(",");
                }
                int lastIndex = sb.lastIndexOf(",");
                if (lastIndex > 0)
                    sb.deleteCharAt(lastIndex);
                sb.append("]");

                q.requireprocess = sb.toString();
            }
        }


        /**
         * Serves as the grid adapter for one multi-part question: one cell per answer, with
         * selectedIds holding the chosen indices as strings taken from requireprocess.
         */
        class AnswerViewHolder extends BaseAdapter{

            //已经选择的ID
            private List<String> selectedIds = new ArrayList<String>();
            private List<QuestionAnswer> answers;

            public AnswerViewHolder(String[] requireProcess,List<QuestionAnswer> answerList) {
                this.answers = answerList;
                for ( int i = 0; i < requireProcess.length; i ++) {
                    if (!TextUtils.isEmpty(requireProcess[i]))
                        selectedIds.add(requireProcess[i]);
                }
            }

            /**
             * Taps toggle an index, except that a selected qtype-3 sub-question stays selected.
             * For example, with ["0","2"], tapping 1 adds "1" and re-sorts, while tapping 2 on a
             * non-qtype-3 answer leaves ["0","1"].
             */
            public void toggleSubQuestion(int position){
                boolean needAdd = true;
                for (int i = 0; i < selectedIds.size(); i++){
                    if (String.valueOf(position).equals(selectedIds.get(i))){
                        needAdd = false;
                        if (answers.get(position).qtype != 3){
                            selectedIds.remove(i);
                        }
                        break;
                    }
                }
                if (needAdd){
                    selectedIds.add(String.valueOf(position));
                    Collections.sort(selectedIds, new StringSortComparator(AnswerViewHolder.this));
                }
                notifyDataSetChanged();
            }

            /**
             * Joins selectedIds into the bracketed form; an empty selection gives "[]".
             */
            public String toProcessJson(){
                StringBuilder sb = new StringBuilder("[");
                for (int i = 0; i < selectedIds.size(); i++){
                    sb.append(selectedIds.get(i)).append(",");
                }
                int lastIndex = sb.lastIndexOf(",");
                if (lastIndex > 0)
                    sb.deleteCharAt(lastIndex);
                sb.append("]");
                return sb.toString();
            }
            @Override
            public int getCount() {
                return answers.size();
            }

            @Override
            public Object getItem(int i) {
                // Returns the position itself, since a cell is identified only by its index.
                return i;
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            /**
             * Reuses the TextView stored as the tag; labels are 1-based, so index 0 shows as
             * sub-question 1, and colour and background follow whether the index is in
             * selectedIds.
             */
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView v;
                if (convertView == null){
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text_view,null);
                    v = (TextView) convertView.findViewById(R.id.text_content);
                    convertView.setTag(v);
                }else{
                    v = (TextView) convertView.getTag();
                }
                boolean selected = false;
                for (String id : selectedIds){
                    if (String.valueOf(position).equals(id)){
                        selected = true;
                        break;
                    }
                }
                v.setText(getString(R.string.sub_question)+(position+1));
                v.setTextColor(getResources().getColor(selected ? R.color.white : R.color.teacher_get_more_money));
                v.setBackgroundDrawable(getResources().getDrawable(selected ? R.drawable.boder_select_subprocess_checked : R.drawable.boder_select_subprocess_unchecked));
                return convertView;
            }
        }

        public int getCount() {
            // A null list counts as empty rather than failing.
            return questions == null ? 0 : questions.size();
        }

        public Object getItem(int position) {
            // Falls back to a fresh empty QuestionDetailInfo when the list is null or the position
            // is negative.
            return (questions == null || position < 0 || position > questions.size()) ? new QuestionDetailInfo() : questions.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are recycled through PreviewViewHolder, so every branch below sets visibility
         * explicitly to overwrite what a previous question left.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            PreviewViewHolder viewHolder;

            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_preview_homework_listview, null);
                viewHolder = new PreviewViewHolder();

                viewHolder.numberText = (TextView) convertView.findViewById(R.id.pre_question_number_tv);
                viewHolder.typeText = (TextView) convertView.findViewById(R.id.pre_question_type_tv);
                viewHolder.levelText = (TextView) convertView.findViewById(R.id.pre_question_level_tv);
                viewHolder.deleteImg = (ImageView) convertView.findViewById(R.id.pre_question_delete_img);
                viewHolder.contentText = (TextView) convertView.findViewById(R.id.pre_question_content_tv);
                viewHolder.processorArea = convertView.findViewById(R.id.sub_question_processor_area);
                viewHolder.processorGrid = (InnerGridView) convertView.findViewById(R.id.sub_question_processor);
                viewHolder.needProcessCheck = (CheckBox) convertView.findViewById(R.id.pre_question_need_processor_cb);
                viewHolder.upText = (TextView) convertView.findViewById(R.id.question_up);
                viewHolder.downText = (TextView) convertView.findViewById(R.id.question_down);
                viewHolder.listenArea = convertView.findViewById(R.id.ll_listen);
                viewHolder.videoArea = convertView.findViewById(R.id.rl_video);

                View video_tail = convertView.findViewById(R.id.iv_delete_video);
                // The video delete and time views are hidden once at inflation, since this row
                // shows audio only.
                video_tail.setVisibility(View.GONE);
                View time_video = convertView.findViewById(R.id.tv_time);
                time_video.setVisibility(View.GONE);
                viewHolder.voiceImage = (ImageView)convertView.findViewById(R.id.voice_ani);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (PreviewViewHolder) convertView.getTag();
            }

            QuestionDetailInfo question = questions.get(position);

            if (null != question){
                viewHolder.numberText.setText(String.valueOf(position+1));
                String[] levelText = getResources().getStringArray(R.array.question_level);

                // Levels are 1-based, so level 2 reads question_level[1]; level 0 or a level past
                // the array shows the unknown-level text.
                if (question.level > 0 && question.level - 1 < levelText.length)
                    viewHolder.levelText.setText(getString(R.string.teacher_question_level, levelText[question.level - 1]));
                else
                    viewHolder.levelText.setText(R.string.teacher_unknow_level);
                // For "[]" the first element is the empty string, so the checkbox shows unchecked;
                // "[0]" shows it checked.
                String[] requireProcess = question.requireprocess.replace("[", "").replace("]", "").split(",");

                if (question.type.equals("choice")) {
                    viewHolder.typeText.setText(R.string.one_choice_question);
                    viewHolder.needProcessCheck.setVisibility(View.VISIBLE);
                    viewHolder.processorArea.setVisibility(View.GONE);
                    viewHolder.needProcessCheck.setChecked("0".equals(requireProcess[0]));
                }else {
                    List<QestionType.Item> typeItems = AppConfig.getLoginResponse().question_type.data;
                    // Finds the display name by comparing the question's type with each item id as
                    // a string.
                    for (int i = 0 ;i<typeItems.size();i ++){
                        if (question.type.equals(typeItems.get(i).id +"")){
                            viewHolder.typeText.setText(typeItems.get(i).name);
                            break;
                        }
                    }

                    List<QuestionAnswer> answerList = new ArrayList<QuestionAnswer>();
                    int size;
                    if (!TextUtils.isEmpty(question.answer)
                            && (answerList = (List<QuestionAnswer>)new Gson().fromJson(question.answer,new AnswerListTokenThree(QuestionPreviewAdapter.this).getType())) != null){
                        size = answerList.size();
                    }else{
                        size = 0;
                    }
                    // With several sub-questions, the grid replaces the single checkbox, and
                    // requireprocess is rewritten at once from the grid's cleaned selection, so
                    // the stored value matches what is drawn.
                    if (size > 1){
                        viewHolder.needProcessCheck.setVisibility(View.GONE);
                        viewHolder.processorArea.setVisibility(View.VISIBLE);
                        final AnswerViewHolder answers = new AnswerViewHolder(requireProcess, answerList);
                        viewHolder.processorGrid.setAdapter(answers);
                        question.requireprocess = answers.toProcessJson();

                        viewHolder.processorGrid.setOnItemClickListener(new AnswerOptionClickListener(QuestionPreviewAdapter.this,answers,question));
                    }else if (size == 1 && 3 == answerList.get(0).qtype){
                        //只有一个qtype为3的子题时 固定需要过程
                        viewHolder.processorArea.setVisibility(View.GONE);
                        viewHolder.needProcessCheck.setVisibility(View.GONE);
                        // A lone qtype-3 sub-question always needs a process, so no control is
                        // shown and the value is fixed.
                        question.requireprocess = "[0]";
                    }else{
                        viewHolder.processorArea.setVisibility(View.GONE);
                        // A single sub-question of another qtype, or none at all, uses the same
                        // checkbox as choice questions.
                        viewHolder.needProcessCheck.setVisibility(View.VISIBLE);
                        viewHolder.needProcessCheck.setChecked("0".equals(requireProcess[0]));
                    }
                }
                //显示音频播放
                if (TextUtils.isEmpty(question.listenurl)){
                    viewHolder.listenArea.setVisibility(View.GONE);
                }else{
                    viewHolder.listenArea.setVisibility(View.VISIBLE);
                    viewHolder.videoArea.setOnClickListener(new PreviewAudioClickListener(QuestionPreviewAdapter.this,question,viewHolder));
                    ViewGroup.LayoutParams params =  viewHolder.videoArea.getLayoutParams();
                    // The audio area is sized to the screen width divided by 1.6, so 1080 pixels
                    // gives 675.
                    params.width = (int)(AppConfig.screenWidth/1.6);
                    viewHolder.videoArea.setLayoutParams(params);
                }
                //判断用户老师是英语老师还是其他老师 对拆解出现的不同 进行处理
                String subjectName = AppConfig.getLoginResponse().subjectname;
                if (!TextUtils.isEmpty(subjectName)){
                    // Runs after the type branches and overrides them, hiding both process
                    // controls for English subjects.
                    if (subjectName.contains(context.getString(R.string.english))){
                        //英语老师显示
                        viewHolder.needProcessCheck.setVisibility(View.GONE);
                        viewHolder.processorArea.setVisibility(View.GONE);
                    }
                }
                // The question body is built from both content and answer before it is rendered as
                // HTML.
                String content = ContentFormatter.formatContent(question.content,question.answer);

                setFormattedText(viewHolder.contentText, content);
                viewHolder.contentText.setOnClickListener(new QuestionDetailClickListener(QuestionPreviewAdapter.this,question));
                // The position is captured when the row is bound; the list can change before the
                // click.
                viewHolder.deleteImg.setOnClickListener(new QuestionDeleteListener(QuestionPreviewAdapter.this,position,question));
                viewHolder.needProcessCheck.setOnClickListener(new NeedProcessCheckListener(QuestionPreviewAdapter.this,question));

                // Both buttons share one listener type; onClick tells up from down by the view id.
                viewHolder.upText.setOnClickListener(new QuestionMoveListener(position));
                viewHolder.downText.setOnClickListener(new QuestionMoveListener(position));
            }

            return convertView;
        }

        class PreviewViewHolder {
            public TextView numberText;
            public TextView typeText;
            public TextView levelText;
            public TextView contentText;
            public View processorArea;
            public InnerGridView processorGrid;
            public ImageView deleteImg;
            public CheckBox needProcessCheck;
            public TextView upText;
            public TextView downText;

            public View listenArea;
            public View videoArea;
            public ImageView voiceImage;
        }

        /**
         * 切换题目的位置
         */
        private class QuestionMoveListener implements View.OnClickListener{
            /**
             * Captured when the row is bound; a fresh listener is attached on every getView, so
             * the value follows the current row.
             */
            private int position;

            public QuestionMoveListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                // The question at this position, swapped with a neighbour only when both have the
                // same type string, so questions never cross type groups.
                QuestionDetailInfo question = questions.get(position);
                switch (v.getId()){
                    case R.id.question_up:
                        //向上移
                        if (position >= 1){
                            QuestionDetailInfo movedQuestion = questions.get(position - 1);
                            if (question.type.equals(movedQuestion.type)){
                                // createtime values are swapped along with the list slots, so the
                                // createtime sequence along the list stays the same. For example,
                                // moving the question at 4 (createtime 200) above the one at 3
                                // (createtime 100) leaves the moved question at 3 with createtime
                                // 100.
                                long time = question.createtime;
                                question.createtime = movedQuestion.createtime;
                                movedQuestion.createtime = time;
                                questions.set(position-1,question);
                                questions.set(position,movedQuestion);
                                QuestionPreviewAdapter.this.notifyDataSetChanged();
                                // The whole list is saved after each swap, so the stored preview
                                // keeps the new order.
                                TeacherDatabase.getInstance().insertPreviewQuestions(questions);
                            }else{
                                Toast.makeText(getApplicationContext(),getString(R.string.separate_question_type),Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            Toast.makeText(getApplicationContext(),getString(R.string.already_the_first_one),Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case R.id.question_down:
                        // Position size-1 is the last row, so moving it down only shows a toast.
                        if (position != questions.size()-1){
                            QuestionDetailInfo movedQuestion = questions.get(position+1);
                            if (question.type.equals(movedQuestion.type)){
                                long time = question.createtime;
                                question.createtime = movedQuestion.createtime;
                                movedQuestion.createtime = time;
                                questions.set(position+1,question);
                                questions.set(position,movedQuestion);
                                QuestionPreviewAdapter.this.notifyDataSetChanged();
                                TeacherDatabase.getInstance().insertPreviewQuestions(questions);
                            }else{
                                Toast.makeText(getApplicationContext(),getString(R.string.separate_question_type),Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            Toast.makeText(getApplicationContext(),getString(R.string.already_the_last_one),Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 12 with result code 3 is handled; any other combination goes straight to
        // super.
        switch (requestCode){
            case 12:
                if (!(3 == resultCode))
                    break;
                // Without result data it returns at once, skipping the super call.
                if (null == data){
                    return;
                }
                String operation = data.getStringExtra("operation");
                QuestionDetailInfo q = (QuestionDetailInfo)data.getSerializableExtra("detail_item");
                if (operation.equals("delete")){
                    TeacherDatabase.getInstance().deletePreviewQuestion(q);
                    // Questions are matched on both id and type, and the loop breaks right after
                    // remove, because continuing a for-each after removing an element would throw
                    // ConcurrentModificationException.
                    for (QuestionDetailInfo q0 : questions){
                        if (q0.id == q.id && q0.type.equals(q.type)) {
                            questions.remove(q0);
                            deletedQuestions.add(q0);
                            // Runs after the add so the recover button turns enabled with the
                            // first deletion.
                            updateRecoverButton();
                            break;
                        }
                    }
                    // Once the last question is removed, the screen sets result 5 and closes;
                    // otherwise it refreshes and also sets result 5 so the caller still learns of
                    // the change.
                    if (questions.size() < 1){
                        setResult(5);
                        finish();
                        return;
                    }else {
                        adapter.notifyDataSetChanged();
                        setResult(5);
                    }
                }
                break;
            default:
               break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Blanks are rewritten by FormatUtils first; the image getter receives both the target view
     * and the raw text so it can load images into that view.
     */
    void setFormattedText(TextView contentView, String text){
        if (!TextUtils.isEmpty(text)){
            // Empty text clears the view, so a recycled row does not keep its previous content.
            CharSequence sp = HtmlUtils.fromHtml(FormatUtils.replaceUnderlineBlanks(text, 0), new HtmlImageGetter(this,contentView,text), null);
            contentView.setText(sp);
        }else{
            contentView.setText("");
        }
    }



    @Override
    protected void onPause() {
        //停止播放
        if (audioPlayer.isReady()){
            audioPlayer.stop();
        }

        super.onPause();
    }

    @Override
    protected void onDestroy() {

        // stop, reset and release run in that order and only for a ready player; after release
        // this player is not used again because the activity is ending.
        if (audioPlayer.isReady()){
            audioPlayer.stop();
            audioPlayer.reset();
            audioPlayer.release();
        }
        super.onDestroy();
    }
}
