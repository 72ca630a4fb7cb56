/*
 * Handles a tap in the voice list: refreshes the list adapter, records the tapped position as the
 * activity's selectedIndex, and previews the sound at that position through soundPool.
 */
package edu.evbetra.teacher.activity;

import android.view.View;
import android.widget.AdapterView;

class VoiceChoiceItemClickListener implements AdapterView.OnItemClickListener {
    final TeacherVoiceChoiceActivity activity;

    VoiceChoiceItemClickListener(TeacherVoiceChoiceActivity a) {
        activity = a;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
        TeacherVoiceChoiceActivity.VoiceListAdapter adapter = (TeacherVoiceChoiceActivity.VoiceListAdapter)(parent.getAdapter());
        adapter.refresh();
        activity.selectedIndex = position;
        // Position 0 is selected without playing; any other position plays soundIds.get(position)
        // at volumeScale on both channels, priority 1, no loop (0), normal rate (1.0).
        if (position != 0) {
            activity.soundPool.play(activity.soundIds.get(position), activity.volumeScale, activity.volumeScale, 1, 0, 1.f);
        }
    }
}
