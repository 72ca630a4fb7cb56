/*
 * Builds a dialog from an inflated layout with an optional title, an optional message and two
 * buttons. The Builder collects text and listeners through chained setters. create() then inflates
 * layoutId, gets the dialog instance from createDialog, and wires the confirm and cancel buttons
 * to ConfirmClickListener and CancelClickListener. Those listeners read the builder's listener
 * fields each time a button is tapped.
 */
package edu.evbetra.teacher.view.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import edu.evbetra.main.AppConfig;
import edu.evbetra.teacher.R;

public class MessageDialog extends Dialog {

    public MessageDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private String message;
        private String title;
        private String positiveText;
        private String negativeText;
        private int layoutId;
        /**
         * Package-private so the click listeners can read them. Because they are read on each tap,
         * a later setPositiveButton or setNegativeButton on the same builder changes what an
         * already created dialog does.
         */
        DialogInterface.OnClickListener positiveListener;
        DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
            // Default layout. A layout passed to setLayoutId must still contain the title,
            // message, confirm_btn and cancel_btn views, because create() looks them up and uses
            // them without checks.
            layoutId = R.layout.yjyx_dialog;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int message) {
            this.message = (String) context.getText(message);
            return this;
        }

        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setLayoutId(int layoutId){
            this.layoutId = layoutId;
            return this;
        }

        public Builder setPositiveButton(int positiveText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveText = (String) context.getText(positiveText);
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int negativeText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeText = (String) context.getText(negativeText);
            this.negativeListener = listener;
            return this;
        }

        /**
         * The dialog that create() fills; subclasses return their own kind.
         */
        protected MessageDialog createDialog(Context context) {
            return new MessageDialog(context, R.style.dialog_style);
        }

        public MessageDialog create() {
            LayoutInflater inflater = LayoutInflater.from(context);
            View layout = inflater.inflate(layoutId, null);
            final MessageDialog dialog = createDialog(context);
            // The content is AppConfig.screenWidth minus 200 wide and wraps its height; with a
            // screen width of 1080, the layout gets a width of 880.
            dialog.setContentView(
                    layout,
                    new ViewGroup.LayoutParams(AppConfig.screenWidth - 200,
                            ViewGroup.LayoutParams.WRAP_CONTENT));

            TextView tvTitle = (TextView) layout
                    .findViewById(R.id.title);
            // An empty or null title hides the view instead of leaving a blank line; the message
            // below follows the same rule.
            if (!TextUtils.isEmpty(title)) {
                tvTitle.setText(title);
            } else {
                tvTitle.setVisibility(View.GONE);
            }

            TextView tvLoginHint = (TextView) layout
                    .findViewById(R.id.message);
            if (!TextUtils.isEmpty(message)) {
                tvLoginHint.setText(message);
            } else {
                tvLoginHint.setVisibility(View.GONE);
            }

            Button positiveButton = (Button) layout
                    .findViewById(R.id.confirm_btn);
            // Without text, the button keeps the label its layout gives it, but it is still wired
            // and still responds to taps.
            if (!TextUtils.isEmpty(positiveText)) {
                positiveButton.setText(positiveText);
            }
            positiveButton.setOnClickListener(new ConfirmClickListener(this, dialog));

            Button negativeButton = (Button) layout
                    .findViewById(R.id.cancel_btn);
            if (!TextUtils.isEmpty(negativeText)) {
                negativeButton.setText(negativeText);
            }
            negativeButton.setOnClickListener(new CancelClickListener(this, dialog));

            return dialog;
        }
    }
}
