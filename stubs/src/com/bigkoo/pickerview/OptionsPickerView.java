// Stand-in for the PickerView library, which no registry serves: written from the app's callers.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import java.util.ArrayList;

/** Shows one wheel of options and hands the picked index to the listener. */
public class OptionsPickerView<T> extends BasePickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private ArrayList<T> options = new ArrayList<>();
    private boolean cyclic;
    private int selectedOption;
    private NumberPicker wheel;
    private OnOptionsSelectListener listener;

    public OptionsPickerView(Context context) {
        super(context);
    }

    public void setPicker(ArrayList<T> options) {
        this.options = options;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setSelectOptions(int option1) {
        selectedOption = option1;
    }

    /** The second index belongs to a second wheel, which a single list of options does not have. */
    public void setSelectOptions(int option1, int option2) {
        setSelectOptions(option1);
    }

    public void setOnOptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected View createWheels() {
        wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        if (!options.isEmpty()) {
            String[] labels = new String[options.size()];
            for (int i = 0; i < labels.length; i++) {
                labels[i] = String.valueOf(options.get(i));
            }
            wheel.setMinValue(0);
            wheel.setMaxValue(labels.length - 1);
            wheel.setDisplayedValues(labels);
            wheel.setValue(Math.max(0, Math.min(selectedOption, labels.length - 1)));
        }
        wheel.setWrapSelectorWheel(cyclic);
        return wheel;
    }

    @Override
    protected void onConfirm() {
        selectedOption = wheel.getValue();
        if (listener != null) {
            listener.onOptionsSelect(selectedOption, 0, 0);
        }
    }
}
