/*
 * Lets the teacher choose the notification sound from a preset list. initData marks the preset
 * whose name matches the sound stored in the login response. onAfterCreate preloads the preset
 * sounds from raw resources into a SoundPool and works out the current music volume as a fraction.
 * Row clicks are handled by VoiceChoiceItemClickListener. Confirm writes the chosen preset name
 * back to the login response and saves its index to preferences, while cancel just finishes.
 */
package edu.evbetra.teacher.activity;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import edu.evbetra.library.UiConstants;
import edu.evbetra.library.util.PreferenceUtils;
import edu.evbetra.main.AppConfig;
import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.teacher.R;

import java.util.HashMap;
import java.util.Map;

public class TeacherVoiceChoiceActivity extends BaseActivity implements View.OnClickListener {
    private ListView voiceList;
    SoundPool soundPool;
    /**
     * Maps a preset index to the sound id SoundPool returned when loading it; index 0 has no
     * entry.
     */
    Map<Integer, Integer> soundIds;
    /**
     * Current music volume divided by the maximum, for example 6 of 15 gives 0.4.
     */
    float  volumeScale;
    /**
     * Indexes both the displayed rows and UiConstants.PRESET_NAMES; stays 0 if the saved sound
     * matches no preset.
     */
    int selectedIndex;

    @Override
    protected int getLayoutId() {
        return R.layout.teacher_activity_voice_choice;
    }

    @Override
    protected void initData() {
        String notify_sound = AppConfig.getLoginResponse().notify_setting.notify_sound;
        // Takes the first preset whose name equals the saved sound and stops there.
        for (int index = 0; index < UiConstants.PRESET_NAMES.length; index++) {
            if (UiConstants.PRESET_NAMES[index].equals(notify_sound)) {
                selectedIndex = index;
                break;
            }
        }
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.teacher_title_back_img).setVisibility(View.GONE);
        TextView backText = (TextView) findViewById(R.id.teacher_title_back);
        backText.setVisibility(View.VISIBLE);
        backText.setText(R.string.cancel);
        backText.setOnClickListener(this);
        ((TextView) findViewById(R.id.teacher_title_content)).setText(R.string.setting_voice_type);

        TextView confirmText = (TextView) findViewById(R.id.teacher_title_confirm);
        confirmText.setOnClickListener(this);
        confirmText.setText(R.string.confirm);
    }

    @Override
    protected void initViews() {
        voiceList = (ListView) findViewById(R.id.voice_list);
        // Row labels come from R.array.voice_type, but selection and confirm use PRESET_NAMES with
        // the same index, so both arrays must list the sounds in the same order.
        VoiceListAdapter adapter = new VoiceListAdapter(getApplicationContext(), getResources().getStringArray(R.array.voice_type));
        voiceList.setAdapter(adapter);
        voiceList.setOnItemClickListener(new VoiceChoiceItemClickListener(this));
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);

        soundIds = new HashMap<Integer, Integer>();
        // Allows one stream at a time on the music stream, so starting a preview stops the
        // previous one.
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 100);
        AudioManager mgr = (AudioManager) getSystemService(AUDIO_SERVICE);
        float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
        float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        volumeScale = streamVolumeCurrent / streamVolumeMax;
        // Starts at 1, so preset 0 gets no sound loaded. Each raw resource is looked up by its
        // preset name.
        for (int i = 1; i < UiConstants.PRESET_NAMES.length; i++) {
            soundIds.put(i, soundPool.load(getApplicationContext(), getResources().getIdentifier(UiConstants.PRESET_NAMES[i], "raw", getPackageName()), 1));
        }
    }

    @Override
    protected void onDestroy() {
        // The pool is released on destroy and the field is set to null, so its loaded sounds are
        // freed with the screen.
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.teacher_title_back:
                finish();
                break;
            case R.id.teacher_title_confirm:
                // Stores the chosen name in the cached login response and saves it, and keeps the
                // index for the settings label. Result code 1
                // carries the index under "voice_name".
                AppConfig.getLoginResponse().notify_setting.notify_sound = UiConstants.PRESET_NAMES[selectedIndex];
                AppConfig.setLoginResponse(AppConfig.getLoginResponse());
                PreferenceUtils.putInt(getApplicationContext(), UiConstants.PrefKeys.voiceTypeIndex, selectedIndex);
                setResult(1, new Intent().putExtra("voice_name", selectedIndex));
                finish();
                break;
        }

    }

    class VoiceListAdapter extends BaseAdapter {
        private Context context;
        private String[] voices;

        public VoiceListAdapter(Context context, String[] voices) {
            this.context = context;
            this.voices = voices;
        }

        public void refresh() {
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return voices == null ? 0 : voices.length;
        }

        @Override
        public Object getItem(int index) {
            // Returns an empty string instead of throwing for an index outside the array.
            return voices == null || index >= voices.length || index < 0 ? "" : voices[index];
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        @Override
        public View getView(int position, View view, ViewGroup group) {
            VoiceItemHolder holder;
            // Recycled rows keep their holder in the view tag, so the child views are looked up
            // only once for each inflated row.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.parents_item_voice_list, null);
                holder = new VoiceItemHolder();
                holder.nameText = (TextView) view.findViewById(R.id.voice_name);
                holder.flagIcon = (ImageView) view.findViewById(R.id.voice_select_flag);
                view.setTag(holder);
            } else {
                holder = (VoiceItemHolder) view.getTag();
            }
            if (voices != null && !TextUtils.isEmpty(voices[position])) {
                holder.nameText.setText(voices[position]);
                // Only the row at selectedIndex shows the check mark; refresh redraws the rows
                // after the selection changes.
                if (TeacherVoiceChoiceActivity.this.selectedIndex == position) {
                    holder.flagIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.flagIcon.setVisibility(View.INVISIBLE);
                }
            }
            return view;
        }

        private class VoiceItemHolder {
            public TextView nameText;
            public ImageView flagIcon;
        }
    }
}
