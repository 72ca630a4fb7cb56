/*
 * Shows a task's weak knowledge points by class: a horizontal class strip on top and, below it,
 * the weaknesses of the selected class, where tapping one opens the students who have it. When the
 * task detail arrives, loadClassWeaknesses builds the strip off the main thread while a
 * synchronous Rx chain parses each submitted student's weaknesses, groups the rows by class into
 * weaknessesByClass and, on completion, merges them. Class id 0 holds the rows of all classes
 * combined, and selectedClassId starts there.
 */
package edu.evbetra.teacher.analysis;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.ClassWeaknessBean;
import edu.evbetra.teacher.model.HomeworkTaskDetail;
import edu.evbetra.teacher.model.StudentWeaknessBean;
import edu.evbetra.teacher.util.BaseListAdapter;
import edu.evbetra.teacher.util.CommonUtils;
import edu.evbetra.teacher.util.ViewHolder;
import edu.evbetra.teacher.view.CircleCheckTextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WeaknessFragment extends TaskDetailBaseFragment implements AdapterView.OnItemClickListener {

    private RecyclerView classList;
    ListView weaknessList;
    View noWeaknessView;
    View wrongCountView;

    ClassAdapter classAdapter;
    WeaknessListAdapter weaknessAdapter;

    private HomeworkTaskDetail taskDetail;
    /**
     * Passed to groupStudentsByRelation together with the submitted students when parsing
     * completes.
     */
    LongSparseArray<List<HomeworkTaskDetail.StudentInfo>> studentsByClass;
    /**
     * Weakness beans per class id that fill weaknessList; read by ClassSelectedHandler,
     * onItemClick and LoadCompleteAction.
     */
    LongSparseArray<List<ClassWeaknessBean>> classWeaknesses;
    /**
     * Raw student weakness rows per class id, written by GroupStoreAction; mergeAllWeaknesses adds
     * the combined rows of every class under key 0.
     */
    LongSparseArray<List<StudentWeaknessBean>> weaknessesByClass;

    Random random = new Random();

    /**
     * Class whose weaknesses are on screen; set by ClassSelectedHandler and used by onItemClick to
     * find the tapped weakness and its student rows.
     */
    long selectedClassId;

    @Override
    protected void initViews() {
    }

    @Override
    public void bindViews() {
        classList = (RecyclerView) rootView.findViewById(R.id.rv_class);

        weaknessList = (ListView) rootView.findViewById(R.id.lv_weakness);
        noWeaknessView = rootView.findViewById(R.id.ll_no_weakness);
        wrongCountView = rootView.findViewById(R.id.tv_wrong_count);

        weaknessAdapter = new WeaknessListAdapter(getActivity(), null);
        weaknessList.setAdapter(weaknessAdapter);
        weaknessList.setOnItemClickListener(this);

        // The class strip starts with no items, so no class is selected until setItems receives
        // the classes.
        classAdapter = new ClassAdapter(null, new ClassSelectedHandler(this));
        final LinearLayoutManager lm = new LinearLayoutManager(getActivity());
        lm.setOrientation(LinearLayoutManager.HORIZONTAL);
        classList.setLayoutManager(lm);
        classList.setAdapter(classAdapter);
    }

    @Override
    protected void parseArguments(Bundle arguments) {
        super.parseArguments(arguments);

        // The maps are created only when absent, so grouped data already held is kept;
        // selectedClassId is reset to the combined bucket 0.
        if(weaknessesByClass == null) {
            weaknessesByClass = new LongSparseArray<>(5);
        }

        if(classWeaknesses == null) {
            classWeaknesses = new LongSparseArray<>();
        }

        selectedClassId = 0;
    }

    @Override
    protected boolean needsReload() {
        // When the parent reports that no reload is needed but the class strip is still empty and
        // a detail is cached, the cached detail is processed again and false is returned; every
        // other case asks for a reload.
        if(!super.needsReload()) {
            if(classAdapter != null && classAdapter.isEmpty() && taskDetail != null) {
                onTaskDetailLoaded(taskDetail);
                return false;
            }
        }

        return true;
    }

    @Override
    protected void onTaskDetailLoaded(final HomeworkTaskDetail taskDetail) {
        this.taskDetail = taskDetail;
        loadClassWeaknesses();

        // No scheduler is set, so this runs synchronously on the calling thread: submitted
        // students become rows, the rows are flattened and grouped by class id, each group is
        // stored as it completes, and LoadCompleteAction runs after the whole stream. Unsubmitted
        // students add no rows here.
        Observable.from(taskDetail.submit)
                .map(new ParseWeaknessFunc(this))
                .flatMap(new FlattenFunc(this))
                .groupBy(new StudentKeyFunc(this))
                .doOnNext(new GroupCollector(this))
                .doOnCompleted(new LoadCompleteAction(this,taskDetail))
                .subscribe();
    }

    /**
     * Adds each class's stored rows to a combined list and groups that class's rows, then stores
     * the combined list under key 0 and groups it too. Example: class 11 with 3 rows and class 12
     * with 2 rows leave 5 rows under 0; a class with no rows adds nothing.
     */
    final void mergeAllWeaknesses() {
        if(weaknessesByClass != null) {
            final List<StudentWeaknessBean> allWeaknesses = new ArrayList<>();
            for(Long classId : classInfoMap.keySet()) {
                final List<StudentWeaknessBean> weaknesses = weaknessesByClass.get(classId);
                if(weaknesses != null) {
                    allWeaknesses.addAll(weaknesses);
                }
                groupWeaknessesOf(classId);
            }

            // Key 0 stands for all classes, so no real class id may be 0.
            weaknessesByClass.put(0, allWeaknesses);
            groupWeaknessesOf(Long.valueOf(0));
        }
    }

    /**
     * Groups one class's rows through WeaknessIdFunc and hands each group, with the class id and a
     * fresh list, to ClassWeaknessCollector; a class with no stored rows is left alone.
     */
    private void groupWeaknessesOf(Long classId) {
        final List<StudentWeaknessBean> weaknesses = weaknessesByClass.get(classId);
        if(weaknesses != null) {
            final ArrayList<ClassWeaknessBean> classWeaknessBeanArrayList = new ArrayList<>();
            Observable.from(weaknesses)
                    .groupBy(new WeaknessIdFunc(this))
                    .doOnNext(new ClassWeaknessCollector(this,classId,classWeaknessBeanArrayList))
                    .subscribe();
        }
    }

    /**
     * Builds the class strip only from classes that have students in this task. Example: students
     * mapped to classes 11, 11 and 12 give the set {11, 12}, so a class 13 in classInfoMap is
     * dropped; students missing from suidRelationMap are ignored. The list is built on the
     * computation scheduler and handed to WeaknessTotalHeaderAction on the main thread.
     */
    private void loadClassWeaknesses() {
        if(classInfoMap == null) {
            return;
        }

        final List<HomeworkTaskDetail.StudentInfo> allStudents = new ArrayList<>();
        final Set<Long> studentClassSet = new HashSet<>(0);
        allStudents.addAll(taskDetail.submit);
        allStudents.addAll(taskDetail.unsubmit);

        for(HomeworkTaskDetail.StudentInfo student : allStudents) {
            final Long classId = suidRelationMap.get(student.getSuid());
            if(classId != null) {
                studentClassSet.add(classId);
            }
        }

        Observable.from(classInfoMap.values())
                .filter(new StudentClassFilter(this,studentClassSet))
                .map(new ClassInfoToItemFunc(this))
                .toList()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new WeaknessTotalHeaderAction(this))
                .subscribe();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_detail_by_weakness;
    }

    /**
     * Finds the tapped weakness among the selected class's beans, keeps that class's student rows
     * with the same weakness id, drops repeat students by suid and opens the student list;
     * position must match what the list is showing for selectedClassId.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final List<ClassWeaknessBean> weaknesses = classWeaknesses.get(selectedClassId);
        if(weaknesses != null) {
            final ClassWeaknessBean selectedWeakness = weaknesses.get(position);

            Observable.from((ArrayList<StudentWeaknessBean>)weaknessesByClass.get(selectedClassId))
                    .filter(new SameClassFilter(this,selectedWeakness))
                    .distinct(new WeaknessKeyFunc(this))
                    .toList()
                    .doOnNext(new OpenWeaknessStudentsAction(this,selectedWeakness))
                    .subscribe();
        }
    }

    static class ClassViewHolder extends RecyclerView.ViewHolder {
        public CircleCheckTextView checkText;

        public ClassViewHolder(View v) {
            super(v);
            checkText = (CircleCheckTextView) v.findViewById(R.id.tv_class);
        }
    }

    class WeaknessListAdapter extends BaseListAdapter<ClassWeaknessBean> {
        private Context context;

        public WeaknessListAdapter(@NonNull Context context, @NonNull Collection<ClassWeaknessBean> weaknesses) {
            super(weaknesses);

            this.context = context;
        }

        @Override
        protected ViewHolder createViewHolder(int position) {
            return new WeaknessItemHolder();
        }

        class WeaknessItemHolder extends ViewHolder<ClassWeaknessBean> {
            private TextView nameText;
            private TextView countText;
            private ImageView arrowView;

            @Override
            protected void initView(View view) {
                nameText = (TextView) view.findViewById(R.id.tv_weakness_name);
                countText = (TextView) view.findViewById(R.id.tv_weakness_count);
                arrowView = (ImageView) view.findViewById(R.id.iv_weakness_arrow);
            }

            @Override
            public View createView() {
                return LayoutInflater.from(context).inflate(R.layout.item_fragment_weakness, null);
            }

            @Override
            public void bindData(ClassWeaknessBean item) {
                nameText.setText(item.name);
                // Shows how many students have this weakness; the appended empty string turns the
                // int into text, so setText does not treat it as a resource id.
                countText.setText(item.students.size() + "");
            }
        }
    }

    /**
     * RecyclerView adapter for the class strip; it tracks one selection through both selectedIndex
     * and each item's selected flag, and reports each selection to the listener.
     */
    static class ClassAdapter extends RecyclerView.Adapter {

        List<ClassItem> items;
        int selectedIndex;

        private OnClassSelectedListener listener;

        public interface OnClassSelectedListener {
            void onClassSelected(long classId);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createClassHolder(parent,viewType);
        }

        /**
         * A non-empty initial collection starts with the first item selected, without calling the
         * listener.
         */
        public ClassAdapter(Collection<ClassItem> items, OnClassSelectedListener listener) {
            this.listener = listener;
            this.items = new ArrayList<>();
            if(items != null) {
                this.items.addAll(items);
                if(this.items.size() > 0) {
                    selectedIndex = 0;
                    this.items.get(0).selected = true;
                }
            }
        }

        /**
         * Replaces the items, clamps selectedIndex into range and reselects, so the listener fires
         * for the class now at that position. Example: index 4 with 3 new items becomes 2. A null
         * collection leaves the items unchanged, and an empty one selects nothing.
         */
        public void setItems(Collection<ClassItem> items) {
            if(items != null) {
                this.items.clear();
                this.items.addAll(items);
                if(this.items.size() > 0) {
                    if(selectedIndex < 0) {
                        selectedIndex = 0;
                    }
                    if(selectedIndex >= this.items.size()) {
                        selectedIndex = this.items.size() - 1;
                    }
                    select(selectedIndex);
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Clears the flag at the old selectedIndex before setting the new one, so selectedIndex
         * must be a valid position in items; the listener then receives the new class id.
         */
        public void select(int index) {
            items.get(selectedIndex).selected = false;
            items.get(index).selected = true;
            selectedIndex = index;
            if(listener != null) {
                listener.onClassSelected(items.get(index).classId);
            }
            notifyDataSetChanged();
        }

        public ClassViewHolder createClassHolder(ViewGroup parent, int viewType) {
            return new ClassViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fragment_question_by_weakness_class, null));
        }

        public void bindHolder(ClassViewHolder holder, final int position) {
            final ClassItem item = items.get(position);
            holder.checkText.setText(item.name);

            if(item.selected) {
                holder.checkText.applyChecked();
            } else {
                holder.checkText.applyNormal();
            }

            holder.checkText.setOnClickListener(new FilterClickListener(this,position));
        }

        /**
         * needsReload uses this to tell that the strip has not been filled yet.
         */
        public boolean isEmpty() {
            return CommonUtils.isCollectionEmpty(items);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((ClassViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * One class in the strip; as a non-static inner class, each instance needs an enclosing
     * WeaknessFragment.
     */
    public class ClassItem {
        public ClassItem(long classId, String name, boolean selected) {
            this.classId = classId;
            this.name = name;
            this.selected = selected;
        }

        public long classId;
        public String name;
        public boolean selected;
    }
}
