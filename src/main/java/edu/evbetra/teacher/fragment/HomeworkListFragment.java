package edu.evbetra.teacher.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import edu.evbetra.teacher.activity.CheckActivity;
import edu.evbetra.teacher.activity.HomeWorkDetailActivity;
import edu.evbetra.teacher.model.HomeworkTaskList;
import edu.evbetra.teacher.model.QueryHomeworkInput;
import edu.evbetra.teacher.network.ApiClient;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The teacher's homework of one kind: type 0 lists online homework, type 1 paper homework. A row
 * opens checking while answers wait or students are missing, else the result detail.
 */
public class HomeworkListFragment extends Fragment implements AdapterView.OnItemClickListener {

    private final List<HomeworkTaskList.TaskItem> tasks = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getContext());
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        loadTasks();
        return listView;
    }

    private void loadTasks() {
        QueryHomeworkInput input = new QueryHomeworkInput();
        input.action = "getstudenttasks";
        input.count = "20";
        input.direction = "1";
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
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(HomeworkTaskList taskList) {
                        showTasks(taskList);
                    }
                });
    }

    private void showTasks(HomeworkTaskList taskList) {
        if (taskList.retcode != 0 || taskList.getTasks() == null || adapter == null) {
            return;
        }
        boolean paper = getArguments().getInt("type") == 1;
        tasks.clear();
        adapter.clear();
        for (HomeworkTaskList.TaskItem item : taskList.getTasks()) {
            if (paper == "paper".equals(item.result_from)) {
                tasks.add(item);
                adapter.add(item.getResourcename());
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        HomeworkTaskList.TaskItem item = tasks.get(position);
        boolean finished = item.getFinished() >= item.getTotal();
        Intent intent = new Intent();
        if (item.numtocheck > 0 || !finished) {
            intent.setClass(getContext(), CheckActivity.class);
            intent.putExtra("waitcheck", finished);
        } else {
            intent.setClass(getContext(), HomeWorkDetailActivity.class);
        }
        intent.putExtra("taskid", item.getId());
        intent.putExtra("result_from", item.result_from);
        intent.putExtra("TASK_TYPE", item.getTasktype());
        intent.putExtra("title", item.getResourcename());
        intent.putExtra("RESOURCE_NAME", item.getResourcename());
        startActivity(intent);
    }
}
