package edu.evbetra.library.view;

import android.content.Context;
import android.support.annotation.NonNull;

import edu.evbetra.teacher.view.popup.MessageDialog;

/**
 * A MessageDialog whose Builder names the layout and leaves the kind of dialog to subclasses.
 */
public class BaseDialog extends MessageDialog {

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public abstract static class Builder extends MessageDialog.Builder {

        public Builder(Context context) {
            super(context);
        }

        public Builder setLayout(int layoutId) {
            setLayoutId(layoutId);
            return this;
        }

        @NonNull
        @Override
        protected abstract BaseDialog createDialog(Context context);
    }
}
