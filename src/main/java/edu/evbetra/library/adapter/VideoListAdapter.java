/*
 * ListView adapter that shows each video as its 1-based position number, styled by its selected
 * flag. selectItem marks at most one entry selected and refreshes the list. getView reuses
 * recycled rows through a holder stored in the view's tag.
 */
package edu.evbetra.library.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import edu.evbetra.library.R;
import edu.evbetra.library.model.VideoInfo;

import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter extends BaseAdapter {
	/**
	 * Not copied: the caller's list is used directly, so selectItem writes its flags into the
	 * shared VideoInfo objects.
	 */
	private List<VideoInfo> videos;

	public VideoListAdapter(List<VideoInfo> videos) {
		if (videos == null) {
			this.videos = new ArrayList<VideoInfo>();
		} else {
			this.videos = videos;
		}
	}

	/**
	 * With 4 videos, index 2 leaves only the third selected; an out-of-range index such as -1
	 * clears every flag.
	 */
	public void selectItem(int index) {
		for (int i = 0; i < videos.size(); i++) {
			if (i != index) {
				videos.get(i).selected = false;
			} else {
				videos.get(i).selected = true;
			}
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return videos.size();
	}

	@Override
	public Object getItem(int position) {
		return videos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes if the list is reordered.
		return position;
	}

	private class ViewHolder {
		public TextView nameView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.item_video_list, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.video_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		VideoInfo video = videos.get(position);
		if (video != null) {
			// The label is the position plus one, not the video's name: position 0 shows "1".
			holder.nameView.setText(String.valueOf(position + 1));
			if (video.selected) {
				holder.nameView.setBackgroundResource(R.drawable.video_item_selected_bg);
				holder.nameView.setTextColor(0xFFFFFFFF);
			} else {
				holder.nameView.setBackgroundResource(R.drawable.video_item_unselected_bg);
				holder.nameView.setTextColor(0xFF000000);
			}
		}

		return convertView;
	}
}
