/*
 * Fragment holding one ListView of the teacher's homework of one kind. Each onCreateView requests
 * the first page of "getstudenttasks" tasks on the io scheduler and handles the result on the main
 * thread. showTasks replaces the shared rows list, which HomeActivity's SearchHomeworkAdapter
 * displays, and then notifies it. The fragment must be hosted by HomeActivity and have an argument
 * bundle.
 */
package edu.evbetra.teacher.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import edu.evbetra.teacher.activity.HomeActivity;
import edu.evbetra.teacher.model.HomeworkTaskList;
import edu.evbetra.teacher.model.QueryHomeworkInput;
import edu.evbetra.teacher.model.SearchHomeworkInfo;
import edu.evbetra.teacher.network.ApiClient;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The teacher's homework of one kind: type 0 lists online homework, type 1 paper homework. The rows
 * are those of HomeActivity's search list (title, time, type); a row opens checking while answers
 * wait or students are missing, else the result detail.
 */
public class HomeworkListFragment extends Fragment {

    private final List<SearchHomeworkInfo.SearchData> rows = new ArrayList<>();
    /**
     * An inner class of HomeActivity, so it is created through the host instance; the cast fails
     * under any other activity.
     */
    private HomeActivity.SearchHomeworkAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getContext());
        adapter = ((HomeActivity) getActivity()).new SearchHomeworkAdapter(getContext(), rows);
        listView.setAdapter(adapter);
        // Runs on every view creation. Rows are replaced, not appended, so a repeat load does not
        // duplicate them.
        loadTasks();
        return listView;
    }

    private void loadTasks() {
        QueryHomeworkInput input = new QueryHomeworkInput();
        input.action = "getstudenttasks";
        input.count = "20";
        input.direction = "1";
        // last_id "0" with count "20" asks for at most 20 tasks from the start. Only this first
        // page is ever requested.
        input.last_id = "0";
        ApiClient.getService().getHomeworkTaskList(input.toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HomeworkTaskList>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged, and the list keeps whatever rows it had.
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(HomeworkTaskList taskList) {
                        showTasks(taskList);
                    }
                });
    }

    private void showTasks(HomeworkTaskList taskList) {
        // A nonzero retcode or a missing task list leaves the current rows untouched.
        if (taskList.retcode != 0 || taskList.getTasks() == null) {
            return;
        }
        // Requires arguments. A bundle without "type" reads 0, which selects online homework.
        boolean paper = getArguments().getInt("type") == 1;
        SearchHomeworkInfo page = new SearchHomeworkInfo();
        rows.clear();
        for (HomeworkTaskList.TaskItem item : taskList.getTasks()) {
            // Keeps a task when its being "paper" matches the wanted kind. The paper tab shows
            // only "paper" tasks; the online tab shows every other one, including tasks with a
            // null result_from.
            if (paper == "paper".equals(item.result_from)) {
                // SearchData is an inner class, so page exists only to serve as its enclosing
                // instance.
                SearchHomeworkInfo.SearchData row = page.new SearchData();
                row.task_id = item.getId();
                row.relatedresourceid = item.getRelatedresourceid();
                row.relatedresourcename = item.getResourcename();
                row.delivertime = item.getDelivertime();
                row.tasktype = item.getTasktype();
                row.numtocheck = item.numtocheck;
                // A task counts as finished when its finished count reaches its total: 30 of 30 is
                // true, 29 of 30 is false.
                row.finished = item.getFinished() >= item.getTotal();
                // the adapter shows and opens a row with this description as paper homework
                row.description = paper ? "submit_paper_task" : item.getDescription();
                rows.add(row);
            }
        }
        adapter.notifyDataSetChanged();
    }
}
