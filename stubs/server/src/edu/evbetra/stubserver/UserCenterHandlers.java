// Stand-in: the user centre, shop, settings and password answers of the backend stand-in (stubs/server), not part of the app.
package edu.evbetra.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Profile settings, identity, SMS codes, passwords, shop and exchanges, addresses, balance, feedback. */
public class UserCenterHandlers {

    /** The code every SMS of the stand-in carries. */
    public static final String SMS_CODE = "1234";

    public static void register(Router router) {
        // A profile field per action: the parameter of the same name is stored on the teacher.
        String[][] fields = {{"setisheadteacher", "isheadteacher"}, {"setpoliticalstatus", "politicalstatus"},
                {"setcurrenttitle", "currenttitle"}, {"setadditionalsubject", "additionalsubject"},
                {"setcurrentposition", "currentposition"}, {"setgender", "gender"}, {"setbirth", "birth"},
                {"setlocation", "location"}};
        for (String[] field : fields) {
            router.add(Router.ANY_PATH, field[0], (request, store) -> setField(request, field[1]));
        }
        router.add(Router.ANY_PATH, "chavatar", UserCenterHandlers::avatar);
        router.add(Router.ANY_PATH, "seteducation", UserCenterHandlers::education);
        router.add(Router.ANY_PATH, "notify_setting", UserCenterHandlers::notifySetting);
        router.add(Router.ANY_PATH, "changeuserpassword", UserCenterHandlers::changePassword);
        router.add(Router.ANY_PATH, "modify", UserCenterHandlers::modify);
        router.add(Router.ANY_PATH, "get_my_identity_authentication", UserCenterHandlers::identity);
        router.add(Router.ANY_PATH, "set_my_identity_authentication", UserCenterHandlers::setIdentity);
        router.add(Router.ANY_PATH, "getmyinfo_basic", UserCenterHandlers::basicInfo);
        router.add(Router.ANY_PATH, "get_student_basic_info", UserCenterHandlers::studentInfo);
        router.add(Router.ANY_PATH, "add_feedback", UserCenterHandlers::feedback);
        router.add(Router.ANY_PATH, "list_effective_goods_types", UserCenterHandlers::goods);
        router.add(Router.ANY_PATH, "exchange", UserCenterHandlers::exchange);
        router.add(Router.ANY_PATH, "m_list_exchange_history", UserCenterHandlers::exchangeHistory);
        router.add(Router.ANY_PATH, "get_delivery_address", UserCenterHandlers::address);
        router.add(Router.ANY_PATH, "add_delivery_address", UserCenterHandlers::addAddress);
        router.add(Router.ANY_PATH, "exchange_goods_type", UserCenterHandlers::exchangeGoods);
        router.add(Router.ANY_PATH, "list_balance_records", UserCenterHandlers::balanceRecords);
        router.addPublic("sms/sendcode/", null, UserCenterHandlers::sendCode);
        router.addPublic("sms/checkcode/", null, UserCenterHandlers::checkCode);
        router.addPublic("utils/password/get_user_phone/", null, UserCenterHandlers::userPhone);
        router.addPublic("utils/password/get_reset_password_sms/", null, UserCenterHandlers::resetCode);
        router.addPublic("utils/password/reset_password/", null, UserCenterHandlers::resetPassword);
    }

    static JsonObject setField(Request request, String field) {
        String value = request.param(field);
        if (value == null || value.isEmpty()) {
            return Router.error(1, "参数错误");
        }
        if (field.equals("isheadteacher")) {
            request.teacher.addProperty(field, Integer.parseInt(value));
        } else {
            request.teacher.addProperty(field, value);
        }
        return Router.ok();
    }

    static JsonObject avatar(Request request, Store store) {
        request.teacher.addProperty("avatar", request.param("url"));
        return Router.ok();
    }

    static JsonObject education(Request request, Store store) {
        for (String field : new String[]{"graduatedschool", "startworktime", "degree"}) {
            request.teacher.addProperty(field, request.param(field));
        }
        return Router.ok();
    }

    /** Kept under the names the login answer gives them. */
    static JsonObject notifySetting(Request request, Store store) {
        JsonObject setting = new JsonObject();
        setting.addProperty("receive_notify", request.param("receive_notify"));
        setting.addProperty("notify_with_sound", request.param("with_sound"));
        setting.addProperty("notify_sound", request.param("sound"));
        setting.addProperty("notify_shake", request.param("vibrate"));
        request.teacher.add("notify_setting", setting);
        return Router.ok();
    }

    static JsonObject changePassword(Request request, Store store) {
        if (!request.teacher.get("password").getAsString().equals(request.param("oldpassword"))) {
            return Router.error(1, "原密码错误");
        }
        request.teacher.addProperty("password", request.param("newpassword"));
        return Router.ok();
    }

    /** The name or phone (type and value), or the basic information of the information screen. */
    static JsonObject modify(Request request, Store store) {
        String type = request.param("type");
        if (type != null) {
            String value = request.param("value");
            if (type.equals("phone") && store.find("teachers", "phone", value) != null) {
                return Router.error(10, "该手机号已被使用");
            }
            request.teacher.addProperty(type.equals("name") ? "name" : "phone", value);
            return Router.ok();
        }
        JsonObject basic = basicOf(request.teacher);
        for (String field : new String[]{"gender", "birth", "teacher_phone", "qq_number", "wechat_number", "address", "home_phone", "desc"}) {
            if (request.param(field) != null) {
                basic.addProperty(field, request.param(field));
            }
        }
        return Router.ok();
    }

    static JsonObject identity(Request request, Store store) {
        JsonObject identity = request.teacher.has("identity_authentication")
                ? request.teacher.getAsJsonObject("identity_authentication").deepCopy() : new JsonObject();
        identity.add("authentication_state", request.teacher.get("authentication_state"));
        JsonObject answer = Router.ok();
        answer.add("identity_authentication", identity);
        return answer;
    }

    static JsonObject setIdentity(Request request, Store store) {
        JsonObject identity = new JsonObject();
        for (String field : new String[]{"name", "id_number", "id_pic_positive", "id_pic_back"}) {
            if (request.param(field) == null || request.param(field).isEmpty()) {
                return Router.error(10002, "请填写完整的认证信息");
            }
            identity.addProperty(field, request.param(field));
        }
        identity.addProperty("refuse_reason", "");
        request.teacher.add("identity_authentication", identity);
        request.teacher.addProperty("authentication_state", 1);
        return Router.ok();
    }

    static JsonObject basicInfo(Request request, Store store) {
        JsonObject basic = basicOf(request.teacher).deepCopy();
        basic.add("realname", request.teacher.get("name"));
        JsonObject answer = Router.ok();
        answer.add("basicInfo", basic);
        return answer;
    }

    static JsonObject studentInfo(Request request, Store store) {
        JsonObject student = store.find("students", "user_id", String.valueOf(request.param("student_id")));
        if (student == null) {
            return Router.error(1, "没有该学生");
        }
        JsonObject basic = new JsonObject();
        for (String field : student.keySet()) {
            basic.add(field, student.get(field).deepCopy());
        }
        JsonObject answer = Router.ok();
        answer.add("basicInfo", basic);
        return answer;
    }

    static JsonObject feedback(Request request, Store store) {
        JsonObject feedback = new JsonObject();
        feedback.add("teacherid", request.teacher.get("id"));
        feedback.addProperty("description", request.param("description"));
        feedback.addProperty("images", request.param("images"));
        store.list("feedbacks").add(feedback);
        return Router.ok();
    }

    /** Every product on sale (status 1). */
    static JsonObject goods(Request request, Store store) {
        JsonArray list = new JsonArray();
        for (JsonElement element : store.list("goods")) {
            if (element.getAsJsonObject().get("status").getAsInt() == 1) {
                list.add(element.deepCopy());
            }
        }
        JsonObject answer = Router.ok();
        answer.add("retlist", list);
        return answer;
    }

    /** A virtual product: one code per piece; 3 for too few coins, 4 for too little stock. */
    static JsonObject exchange(Request request, Store store) {
        JsonObject item = store.find("goods", "id", String.valueOf(request.param("gtype")));
        if (item == null) {
            return Router.error(1, "没有该商品");
        }
        int quantity = Integer.parseInt(request.param("quantity"));
        int cost = item.get("exchange_coins").getAsInt() * quantity;
        if (quantity < 1) {
            return Router.error(1, "数量错误");
        }
        if (request.teacher.get("coins").getAsInt() < cost) {
            return Router.error(3, "积分不足");
        }
        if (item.get("stock").getAsInt() < quantity) {
            return Router.error(4, "库存不足");
        }
        JsonArray list = new JsonArray();
        for (int i = 0; i < quantity; i++) {
            list.add(record(request, store, item, item.get("exchange_coins").getAsInt(),
                    item.get("name").getAsString() + "兑换码：" + Long.toString(System.nanoTime() % 100000000L, 36).toUpperCase()));
        }
        pay(request, store, item, quantity, cost);
        JsonObject answer = Router.ok();
        answer.add("retlist", list);
        return answer;
    }

    /** The teacher's exchanges, newest first, with ids below lastid (0: from the newest). */
    static JsonObject exchangeHistory(Request request, Store store) {
        long lastId = Long.parseLong(request.param("lastid") == null ? "0" : request.param("lastid"));
        int limit = request.param("numlimit") == null ? 20 : Integer.parseInt(request.param("numlimit"));
        JsonArray records = store.list("exchanges");
        JsonArray list = new JsonArray();
        for (int i = records.size() - 1; i >= 0 && list.size() < limit; i--) {
            JsonObject record = records.get(i).getAsJsonObject();
            if (record.get("teacherid").equals(request.teacher.get("id"))
                    && (lastId == 0 || record.get("id").getAsLong() < lastId)) {
                list.add(record.deepCopy());
            }
        }
        JsonObject answer = Router.ok();
        answer.add("retlist", list);
        return answer;
    }

    static JsonObject address(Request request, Store store) {
        JsonObject answer = Router.ok();
        JsonObject address = store.find("addresses", "teacherid", request.teacher.get("id").getAsString());
        if (address != null) {
            for (String field : address.keySet()) {
                answer.add(field, address.get(field).deepCopy());
            }
        }
        return answer;
    }

    static JsonObject addAddress(Request request, Store store) {
        if (request.param("receiver") == null || request.param("phonenumber") == null) {
            return Router.error(1, "参数错误");
        }
        JsonObject address = store.find("addresses", "teacherid", request.teacher.get("id").getAsString());
        if (address == null) {
            address = new JsonObject();
            address.add("teacherid", request.teacher.get("id"));
            store.list("addresses").add(address);
        }
        for (String field : new String[]{"receiver", "phonenumber", "address", "provincename", "cityname", "districtname"}) {
            address.addProperty(field, request.param(field));
        }
        for (String field : new String[]{"provinceid", "cityid", "districtid"}) {
            address.addProperty(field, Integer.parseInt(request.param(field)));
        }
        return Router.ok();
    }

    /** A physical product sent to an address. */
    static JsonObject exchangeGoods(Request request, Store store) {
        JsonObject item = store.find("goods", "id", String.valueOf(request.param("gtype_id")));
        if (item == null) {
            return Router.error(1, "没有该商品");
        }
        int quantity = Integer.parseInt(request.param("quantity"));
        int cost = item.get("exchange_coins").getAsInt() * quantity;
        if (request.teacher.get("coins").getAsInt() < cost) {
            return Router.error(3, "积分不足");
        }
        if (item.get("stock").getAsInt() < quantity) {
            return Router.error(4, "库存不足");
        }
        record(request, store, item, cost, request.param("receiver") + " " + request.param("phone_number") + " " + request.param("address") + " ×" + quantity);
        pay(request, store, item, quantity, cost);
        return Router.ok();
    }

    /** The teacher's coin movements, newest first, by page (from 1). */
    static JsonObject balanceRecords(Request request, Store store) {
        int page = Integer.parseInt(request.param("pagenum"));
        int size = Integer.parseInt(request.param("pagesize"));
        JsonArray mine = new JsonArray();
        JsonArray records = store.list("balance_records");
        for (int i = records.size() - 1; i >= 0; i--) {
            if (records.get(i).getAsJsonObject().get("teacherid").equals(request.teacher.get("id"))) {
                mine.add(records.get(i).deepCopy());
            }
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < mine.size() && i < page * size; i++) {
            list.add(mine.get(i));
        }
        JsonObject answer = Router.ok();
        answer.addProperty("balance_records_count", mine.size());
        answer.addProperty("balance_records_page_count", (mine.size() + size - 1) / size);
        answer.add("balance_records_list", list);
        return answer;
    }

    static JsonObject sendCode(Request request, Store store) {
        String target = request.param("target");
        if (target == null || !target.matches("\\d{11}")) {
            return Router.error(1, "手机号格式不正确");
        }
        // No text message goes out here, unlike a real SMS service. The fixed code is only stored
        // under "sms_" plus the number, where checkCode later compares against it, so any
        // eleven-digit number passes with that code.
        store.data.addProperty("sms_" + target, SMS_CODE);
        return Router.ok();
    }

    static JsonObject checkCode(Request request, Store store) {
        JsonElement code = store.data.get("sms_" + request.param("target"));
        if (code == null || !code.getAsString().equals(request.param("code"))) {
            return Router.error(1, "验证码错误");
        }
        return Router.ok();
    }

    static JsonObject userPhone(Request request, Store store) {
        JsonObject teacher = store.find("teachers", "username", String.valueOf(request.param("username")));
        if (teacher == null) {
            return Router.error(1, "用户不存在");
        }
        JsonObject answer = Router.ok();
        answer.add("phone", teacher.get("phone"));
        return answer;
    }

    static JsonObject resetCode(Request request, Store store) {
        JsonObject teacher = store.find("teachers", "username", String.valueOf(request.param("username")));
        if (teacher == null) {
            return Router.error(1, "用户不存在");
        }
        // As in sendCode, nothing is sent to the teacher's phone. The fixed code is only stored
        // under that phone for resetPassword to compare with the smscode parameter.
        store.data.addProperty("sms_" + teacher.get("phone").getAsString(), SMS_CODE);
        return Router.ok();
    }

    static JsonObject resetPassword(Request request, Store store) {
        JsonObject teacher = store.find("teachers", "username", String.valueOf(request.param("username")));
        if (teacher == null) {
            return Router.error(1, "用户不存在");
        }
        JsonElement code = store.data.get("sms_" + teacher.get("phone").getAsString());
        if (code == null || !code.getAsString().equals(request.param("smscode"))) {
            return Router.error(1, "验证码错误");
        }
        teacher.addProperty("password", request.param("password"));
        return Router.ok();
    }

    private static String now() {
        return java.time.LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"));
    }

    private static JsonObject basicOf(JsonObject teacher) {
        if (!teacher.has("basicInfo")) {
            teacher.add("basicInfo", new JsonObject());
        }
        return teacher.getAsJsonObject("basicInfo");
    }

    private static JsonObject record(Request request, Store store, JsonObject item, int coins, String info) {
        JsonArray records = store.list("exchanges");
        long id = records.size() == 0 ? 1 : records.get(records.size() - 1).getAsJsonObject().get("id").getAsLong() + 1;
        JsonObject record = new JsonObject();
        record.addProperty("id", id);
        record.add("teacherid", request.teacher.get("id"));
        record.add("goods_type__name", item.get("name"));
        record.addProperty("exchange_coins", coins);
        record.addProperty("exec_datetime", now() + ".000000");
        record.addProperty("specific_info", info);
        records.add(record);
        return record;
    }

    /** Lowers the teacher's coins and the stock, and writes the balance record. */
    private static void pay(Request request, Store store, JsonObject item, int quantity, int cost) {
        int coins = request.teacher.get("coins").getAsInt() - cost;
        request.teacher.addProperty("coins", coins);
        item.addProperty("stock", item.get("stock").getAsInt() - quantity);
        JsonObject balance = new JsonObject();
        balance.add("teacherid", request.teacher.get("id"));
        balance.addProperty("account", String.valueOf(cost));
        balance.addProperty("balance", String.valueOf(coins));
        balance.addProperty("create_time", now() + ".000");
        balance.addProperty("in_or_out", false);
        store.list("balance_records").add(balance);
    }
}
