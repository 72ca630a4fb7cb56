/*
 * String constants for the library: the key names grouped in PrefKeys, and fixed arrays of colour
 * codes, preset names, letters and circled-number labels. Each array is read by index, so changing
 * the order of entries changes what each index yields.
 */
package edu.evbetra.library;

/**
 * Storage keys and display constants shared by the library.
 */
public class UiConstants
{

    /**
     * Keys under which stored values are saved and looked up. A value is only found again under
     * the exact same string, so renaming a key leaves values stored under the old key unreachable.
     */
    public static class PrefKeys
    {
        public static String userName = "yjyx_user";
        public static String password = "yjyx_psw";
        public static String sessionId = "sessionid";
        public static String appUpdateTime = "app_update_time_xxx";
        public static String appUpdateForce = "app_update_force";
        public static String appUpdateUrl = "app_update_url";
        public static String appUpdateDesc = "app_update_desc";
        public static String deviceToken = "device_token";
        public static String userRole = "yjyx_role";
        public static String fetchStudentsTime = "fetch_students_time";
        public static String fetchErrorQuestionListTime = "fetch_error_question_list_time";
        public static String fetchKnowledgeTime = "fetch_knowledge_time";
        public static String parentJobIndex = "parent_job_index";
        public static String parentSexChoice = "parent_sex_choice";
        public static String userCheckinTime = "user_checkin_time";
        public static String voiceTypeFile = "voice_type_file";
        public static String voiceTypeIndex = "voice_type_index";
        public static String versionName = "version_name";
        public static String textbookName = "textbook_name";
        public static String gradeId = "grade_id";
        public static String versionId = "version_id";
        public static String volumeId = "volume_id";
    }

    /**
     * Eight colours in "#rrggbb" form, at indexes 0 to 7.
     */
    public static String[] HEX_COLORS = new String[] {"#ffcc00", "#0099cc", "#99cc33", "#cc6699", "#ff9900", "#ccff66", "#4ed8c0", "#ff6666"};
    public static String[] PRESET_NAMES = new String[] {"default", "one", "two", "three", "four"};
    /**
     * Twelve labels, so index 0 gives "A" and index 11 gives "L".
     */
    public static String[] LETTERS = new String[] {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L"};
    /**
     * Twenty-one entries, where each index equals the number drawn: index 0 is ⓪ and index 20 is
     * ⑳. Some entries carry surrounding spaces, so they are not all the same length.
     */
    public static String[] CIRCLED_NUMBERS = new String[] { " ⓪ ", "①", "②", "③", "④", "⑤", "⑥", " ⑦ ", " ⑧ ", " ⑨ ", " ⑩ ", " ⑪ ", " ⑫ ", " ⑬ ", " ⑭ ", " ⑮ ", " ⑯ ", " ⑰ ", " ⑱ ", " ⑲ ", " ⑳ " };
}
