/*
 * Shows one of three looks through setStatus: GONE hides the whole row, LOADING shows a small
 * spinner beside the loading text, and THE_END shows only the end-of-list text. IRecyclerView
 * reads getStatus so it does not start a second load.
 */
package edu.evbetra.library.view.recyclerview;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The last row of an IRecyclerView: a spinner while the next page loads, a note at the end of the
 * list, nothing otherwise.
 */
public class LoadMoreFooterView extends LinearLayout {

    public enum Status {
        GONE, LOADING, THE_END
    }

    private Status status = Status.GONE;
    private final ProgressBar progressBar;
    private final TextView textView;

    public LoadMoreFooterView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // 12 dp of padding, e.g. 24 px at density 2, on all sides and between the spinner and the
        // text.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(progressBar);
        textView = new TextView(context);
        textView.setPadding(padding, 0, 0, 0);
        addView(textView);
        // Starts hidden until a load begins.
        setStatus(Status.GONE);
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
        setVisibility(status == Status.GONE ? GONE : VISIBLE);
        progressBar.setVisibility(status == Status.LOADING ? VISIBLE : GONE);
        // Every status other than LOADING gets the end text, GONE included, though the row is then
        // hidden.
        textView.setText(status == Status.LOADING ? "正在加载..." : "没有更多了");
    }
}
