/*
 * Shows a list whose header starts the camera screen and whose items are the server's waiting
 * records, loaded once when the view is created. waitBooks is the same list object the adapter
 * reads. loadWaitBooks refills it in place and then notifies the adapter, so the adapter never has
 * to be replaced.
 */
package edu.evbetra.teacher.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import edu.evbetra.teacher.R;
import edu.evbetra.teacher.activity.CameraActivityV2;
import edu.evbetra.teacher.activity.WaitBookSubjectActivity;
import edu.evbetra.teacher.model.WaitBookInfo;
import edu.evbetra.teacher.model.WaitBookInput;
import edu.evbetra.teacher.network.ApiClient;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The upload tab of TeacherNewPrivateActivity: its head opens the camera to photograph a question
 * for upload, as TeacherPrivateActivity's title button does (once the upload succeeds the screen
 * closes), and its list shows the uploaded pictures that wait for their questions, as
 * WaitBookSubjectActivity does.
 */
public class UploadFragment extends Fragment {

    /**
     * This instance is handed to the adapter, so it must be changed in place and never reassigned.
     */
    private final List<WaitBookInfo.DataItem> waitBooks = new ArrayList<>();
    private WaitBookSubjectActivity.WaitBookAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getContext());
        TextView uploadView = new TextView(getContext());
        uploadView.setText(R.string.upload_subject);
        uploadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), CameraActivityV2.class));
            }
        });
        // The header takes list position 0, so item positions in this ListView start at 1.
        listView.addHeaderView(uploadView);
        adapter = new WaitBookSubjectActivity.WaitBookAdapter(waitBooks);
        listView.setAdapter(adapter);
        loadWaitBooks();
        return listView;
    }

    private void loadWaitBooks() {
        WaitBookInput input = new WaitBookInput();
        // Only page 1 with progress 2 is requested; no later page is loaded in this class.
        input.action = "m_prepared_question";
        input.page = 1;
        input.progress = 2;
        ApiClient.getService().getWaitBooks(input.toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<WaitBookInfo>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(WaitBookInfo info) {
                        // On a nonzero retcode, or on an error, the list keeps its previous items.
                        if (info.retcode == 0) {
                            waitBooks.clear();
                            waitBooks.addAll(info.data);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }
}
