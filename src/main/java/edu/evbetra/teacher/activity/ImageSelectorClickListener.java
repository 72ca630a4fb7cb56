/*
 * Opens the image picker when any grid cell is clicked. It allows at most six images, a minimum
 * image size setting of 50000 and the camera, and preselects the current choices under request
 * code 123.
 */
package edu.evbetra.teacher.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.util.ArrayList;

/**
 * Listener for gridView image selection.
 * Opens ImagesSelectorActivity for picking images.
 */
class ImageSelectorClickListener implements AdapterView.OnItemClickListener {
	final TeacherSuggestionActivity activity;

	ImageSelectorClickListener(TeacherSuggestionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(activity, ImagesSelectorActivity.class);
		intent.putExtra("selector_max_image_number", 6);
		intent.putExtra("selector_min_image_size", 50000);
		intent.putExtra("selector_show_camera", true);
		ArrayList<String> selected = new ArrayList<>();
		// Every entry except the last is copied, so three entries give two preselected images; an
		// empty selectedImages makes subList(0, -1) throw.
		selected.addAll(activity.selectedImages.subList(0, activity.selectedImages.size() - 1));
		intent.putStringArrayListExtra("selector_initial_selected_list", selected);
		activity.startActivityForResult(intent, 123);
	}
}
