/*
 * Models a teacher's notice-list response, with data.notices holding NoticeItem entries. A
 * notice's content arrives as a JSON string, and the static getContent_model parses that string
 * with org.json into a Content of text, type_msg, voice clips, and image and video lists, which
 * can then be stored in content_model.
 */
package edu.evbetra.teacher.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeacherMessageListInfo implements Serializable {


    public int retcode;
    public String msg;
    public InformationData data;

    public static class InformationData implements Serializable {
        public List<NoticeItem> notices;
    }

    public static class NoticeItem implements Serializable {
        public String content;

        public Content content_model;
        public String createrrealname;
        public int subjectid;
        public String createtime;
        public int createruser;
        public int rel_id;
        public int id;
        public int creatertype;
        public boolean notified;
        public int rel_type;
        public String avatar_url;
        public String subject_name;


    }

    public static class Content implements Serializable {
        public String text;
        public List<Voice> voice;
        public List<String> img;
        public List<String> video;
        public String type_msg;
    }

    public static class Voice implements Serializable {
        public int duration;
        public String url;
    }

    /**
     * Null or empty input gives a Content with all fields null. Otherwise fields are assigned as
     * parsing proceeds, and any exception is caught and printed, so a failure leaves the fields
     * set before it in place and the rest null.
     */
    public static Content getContent_model(String message) {
        Content content;
        if (TextUtils.isEmpty(message)) {
            return new Content();
        }
        content = new Content();
        try {
            List<Voice> voiceList = new ArrayList<Voice>();
            List<String> img = new ArrayList<String>();
            List<String> video = new ArrayList<String>();
            JSONObject jsonObject = new JSONObject(message);
            // "voice", "img" and "text" are read with get methods, which throw when the key is
            // missing, while "video" and "type_msg" use opt methods; optString gives "" for an
            // absent type_msg.
            JSONArray voice = jsonObject.getJSONArray("voice");
            JSONArray imgJsonArray = jsonObject.getJSONArray("img");

            JSONArray videoJsonArray = jsonObject.optJSONArray("video");
            for (int i = 0; i < voice.length(); i++) {
                Voice voiceObject = new Voice();
                JSONObject data = voice.getJSONObject(i);
                voiceObject.url = data.getString("url");
                voiceObject.duration = data.getInt("duration");
                voiceList.add(voiceObject);
            }
            // For {"text":"hi","voice":[],"img":["a.png"],"video":[]} the result has text "hi",
            // type_msg "", empty voice and video lists, and img ["a.png"].
            content.text = (jsonObject.getString("text"));
            content.type_msg = jsonObject.optString("type_msg");
            content.voice = voiceList;
            for (int i = 0; i < imgJsonArray.length(); i++) {
                img.add(imgJsonArray.getString(i));
            }
            content.img = img;

            for (int i = 0; i < videoJsonArray.length(); i++) {
                video.add(videoJsonArray.getString(i));
            }
            content.video = video;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }
}
