/*
 * A version-update dialog built through BaseDialog.Builder with the dialog_update layout, a title,
 * a message and two buttons. Before showing, it sets a static download icon. On Lollipop and later
 * it swaps that for an animated vector and starts it. dismiss() stops that animation before
 * closing.
 */
package edu.evbetra.library.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.widget.ImageView;

import edu.evbetra.library.R;

public class UpdateDialog extends BaseDialog {
    private AnimatedVectorDrawable icon;

    public UpdateDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * listener1 handles the "update now" positive button and listener2 the "next time" negative
     * button.
     */
    public static Dialog create(Context context, DialogInterface.OnClickListener listener1, DialogInterface.OnClickListener listener2, String message) {
        return new Builder(context).setLayout(R.layout.dialog_update)
                .setPositiveButton(R.string.update_now, listener1)
                .setNegativeButton(R.string.next_time, listener2)
                .setMessage(message)
                .setTitle(R.string.update_version)
                .create();
    }

    @Override
    public void show() {
        // The static icon is set first, so devices below Lollipop still show an image.
        Drawable drawable = getContext().getResources().getDrawable(R.drawable.ic_file_download);
        ImageView iv_ic = (ImageView) findViewById(R.id.iv_ic);
        iv_ic.setImageDrawable(drawable);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            startIconAnimation();
        }

        super.show();
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private void startIconAnimation() {
        Log.i("===="+"_UpdateDialog","startAnim: ");
        // The cast assumes R.drawable.update is an AnimatedVectorDrawable.
        icon = (AnimatedVectorDrawable) getContext().getDrawable(R.drawable.update);
        if (icon != null) {
            ((ImageView) findViewById(R.id.iv_ic)).setImageDrawable(icon);
            icon.start();
        }
    }

    @Override
    public void dismiss() {
        // icon is set only after startIconAnimation has run, so on older versions there is nothing
        // to stop.
        if(icon != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            icon.stop();
        }
        super.dismiss();

    }

    static class Builder extends BaseDialog.Builder {

        public Builder(Context context) {
            super(context);
        }

        @NonNull
        @Override
        protected BaseDialog createDialog(Context context) {
            // Supplies an UpdateDialog with dialog_style as the dialog this builder creates.
            return new UpdateDialog(context, R.style.dialog_style);
        }
    }
}
