/*
 * Tests the profile, shop, settings, password and push-notification jobs by driving the real
 * screens with clicks and typed text. Every test logs in first and then checks one of these
 * results: the toast, the teacher record from teacher(), the test server's store, saved
 * preferences or the next started intent. Screens are linked by hand: the test takes the intent a
 * screen started, builds the next activity from it with AppHost.launch or
 * Robolectric.buildActivity, and returns results with receiveResult. Some tests change the teacher
 * record or AppConfig's login response before starting a screen, so the screen reads the changed
 * values. chooseFirstRegion and pushWhileInTheBackground cover the region picker and push handling
 * that several tests share.
 */
package edu.evbetra.teacher.activity;

import static edu.evbetra.teacher.AppHost.await;
import static edu.evbetra.teacher.AppHost.awaitWithClock;
import static edu.evbetra.teacher.AppHost.clickText;
import static edu.evbetra.teacher.AppHost.nextStarted;
import static edu.evbetra.teacher.AppHost.popup;
import static edu.evbetra.teacher.AppHost.start;
import static edu.evbetra.teacher.AppHost.teacher;
import static edu.evbetra.teacher.AppHost.texts;
import static edu.evbetra.teacher.AppHost.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import edu.evbetra.library.UiConstants;
import edu.evbetra.library.util.PreferenceUtils;
import edu.evbetra.main.AppConfig;
import edu.evbetra.main.model.LoginInput;
import edu.evbetra.teacher.AppHost;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.TestYjyxApplication;
import edu.evbetra.teacher.model.ShoppingProductInfo;
import edu.evbetra.teacher.network.ApiClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** The profile, shop and settings jobs, through the app's screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterJobsTest {

    /**
     * Runs before every test, so each screen opens with a logged-in teacher whose record teacher()
     * returns.
     */
    @Before
    public void logIn() {
        AppHost.logIn();
    }

    @Test
    public void politicalStatusIsChosenAndSaved() throws Exception {
        TeacherSomeUserInfoActivity screen = start(TeacherSomeUserInfoActivity.class,
                new Intent().putExtra("action", "political").putExtra("position", -1));
        // Confirming with nothing ticked must show have_no_selection at once, without a request.
        screen.findViewById(R.id.teacher_title_confirm).performClick();
        assertEquals(screen.getString(R.string.have_no_selection), toast());
        ListView list = screen.findViewById(R.id.listview_info);
        // populateItems lays out the list's rows, so getChildAt can return the row views to click.
        shadowOf(list).populateItems();
        list.getChildAt(1).findViewById(R.id.checkbox_select).performClick();
        screen.findViewById(R.id.teacher_title_confirm).performClick();
        // Ticking row 1 must save entry 1 of the political array, both on the server and in the
        // screen's result under "political".
        String chosen = screen.getResources().getStringArray(R.array.political)[1];
        await(() -> chosen.equals(teacher().get("politicalstatus").getAsString()) && screen.isFinishing());
        assertEquals(chosen, shadowOf(screen).getResultIntent().getStringExtra("political"));
    }

    @Test
    public void nameMustNotBeBlankAndIsSaved() throws Exception {
        TeacherModifyActivity screen = start(TeacherModifyActivity.class, new Intent().putExtra("action", "name"));
        // An empty name is refused with the teacher_name_blank toast before anything is sent.
        screen.findViewById(R.id.teacher_title_confirm).performClick();
        assertEquals(screen.getString(R.string.teacher_name_blank), toast());
        ((EditText) screen.findViewById(R.id.setting_modify_edit)).setText("王老师");
        screen.findViewById(R.id.teacher_title_confirm).performClick();
        await(() -> "王老师".equals(teacher().get("name").getAsString()) && screen.isFinishing());
    }

    @Test
    public void phoneIsChangedWithTheSmsCode() throws Exception {
        TeacherModifyActivity screen = start(TeacherModifyActivity.class, new Intent().putExtra("action", "phone"));
        ((EditText) screen.findViewById(R.id.setting_modify_edit)).setText("1390000");
        screen.findViewById(R.id.phone_code_get).performClick();
        assertEquals(screen.getString(R.string.phone_number_check_error), toast());
        ((EditText) screen.findViewById(R.id.setting_modify_edit)).setText("13900000009");
        screen.findViewById(R.id.phone_code_get).performClick();
        // The server keeps the sent code under the key "sms_" followed by the phone number, and
        // its presence shows the code request went out.
        await(() -> TestYjyxApplication.server.store.data.has("sms_13900000009"));
        ((EditText) screen.findViewById(R.id.phone_code_check_value)).setText(edu.evbetra.stubserver.UserCenterHandlers.SMS_CODE);
        screen.findViewById(R.id.teacher_title_confirm).performClick();
        await(() -> "13900000009".equals(teacher().get("phone").getAsString()));
    }

    @Test
    public void shopListsGoodsAndExchangesAVirtualProduct() throws Exception {
        TeacherShoppingActivity shop = start(TeacherShoppingActivity.class, new Intent());
        // The shop shows the logged-in teacher's balance of 120 once it has loaded.
        await(() -> ((TextView) shop.findViewById(R.id.money_count)).getText().toString().contains("120"));
        // The product is read from the store and passed to the detail screen as intent extras, so
        // the screen shows what the server sells.
        ShoppingProductInfo.ProductItem item = new Gson().fromJson(
                TestYjyxApplication.server.store.find("goods", "id", "1"), ShoppingProductInfo.ProductItem.class);
        TeacherProductDetailActivity detail = start(TeacherProductDetailActivity.class, new Intent()
                .putExtra("gtype", item.id).putExtra("name", item.name).putExtra("exchange_coins", item.exchange_coins)
                .putExtra("goods_display", item.goods_display).putExtra("goods_info", item.goods_info));
        // 兑换 shows from the start that it can be had
        assertEquals(R.drawable.teacher_cofirm_btn_selector, shadowOf(detail.findViewById(R.id.button_confirm_exchange).getBackground()).getCreatedFromResId());
        // Raises the quantity before exchanging; afterwards the balance falls from 120 to 20 and
        // the stock reads 98.
        detail.findViewById(R.id.button_add_count).performClick();
        detail.findViewById(R.id.button_confirm_exchange).performClick();
        ShadowDialog.getLatestDialog()
                .findViewById(R.id.confirm_btn).performClick();
        // The success screen is built from the intent the detail screen started, because
        // Robolectric does not start it on its own.
        Intent exchanged = nextStarted(detail);
        assertEquals(20, teacher().get("coins").getAsInt());
        TeacherExchangeSuccessActivity success = Robolectric.buildActivity(TeacherExchangeSuccessActivity.class, exchanged).setup().get();
        ListView codes = success.findViewById(R.id.success_exchange_list);
        shadowOf(codes).populateItems();
        // Copying row 1's code puts text starting with the product's code prefix on the clipboard.
        codes.getChildAt(1).findViewById(R.id.copy_id).performClick();
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) success.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().startsWith("视频会员月卡兑换码"));
        assertEquals(98, TestYjyxApplication.server.store.find("goods", "id", "1").get("stock").getAsInt());
    }

    @Test
    public void anExchangeBeyondTheCoinsIsRefused() throws Exception {
        // The server record holds 10 coins while the local login response claims 60, above the
        // price of 50; the money_less toast and the unchanged 10 show the exchange was refused.
        teacher().addProperty("coins", 10);
        AppConfig.getLoginResponse().coins = 60;
        TeacherProductDetailActivity detail = start(TeacherProductDetailActivity.class, new Intent().putExtra("gtype", 1L)
                .putExtra("exchange_coins", 50).putExtra("goods_display", TestYjyxApplication.server.store.find("goods", "id", "1").get("goods_display").getAsString()));
        detail.findViewById(R.id.button_confirm_exchange).performClick();
        ShadowDialog.getLatestDialog()
                .findViewById(R.id.confirm_btn).performClick();
        await(() -> detail.getString(R.string.money_less).equals(toast()));
        assertEquals(10, teacher().get("coins").getAsInt());
    }

    @Test
    public void physicalProductIsOrderedToTheDeliveryAddress() throws Exception {
        // Adds a delivery address for teacher 1 straight into the store, so the order form can
        // load it.
        JsonObject address = new Gson().fromJson("{\"teacherid\":1,\"receiver\":\"王芳\",\"phonenumber\":\"13800000001\","
                + "\"provincename\":\"北京市\",\"cityname\":\"北京市\",\"districtname\":\"海淀区\",\"address\":\"中关村大街1号\","
                + "\"provinceid\":110000,\"cityid\":110100,\"districtid\":110108}", JsonObject.class);
        TestYjyxApplication.server.store.list("addresses").add(address);
        ShoppingProductInfo.ProductItem item = new Gson().fromJson(
                TestYjyxApplication.server.store.find("goods", "id", "2"), ShoppingProductInfo.ProductItem.class);
        OrderFormActivity order = start(OrderFormActivity.class, new Intent().putExtra("productitem", item));
        // Waits until the form shows the loaded address, because confirming before that would
        // order without it.
        await(() -> ((TextView) order.findViewById(R.id.tv_address)).getText().toString().endsWith("中关村大街1号"));
        order.findViewById(R.id.tv_confirm_exchange).performClick();
        // The store already holds one exchange record, so a size of 2 means exactly one new order.
        await(() -> TestYjyxApplication.server.store.list("exchanges").size() == 2);
        // The order's specific_info joins province, city, district and street with no separators.
        assertTrue(TestYjyxApplication.server.store.list("exchanges").get(1).getAsJsonObject()
                .get("specific_info").getAsString().contains("北京市北京市海淀区中关村大街1号"));
        assertEquals(20, teacher().get("coins").getAsInt());
    }

    @Test
    public void physicalProductIsOrderedFromItsPageAfterTheAddressIsWritten() throws Exception {
        ShoppingProductInfo.ProductItem item = new Gson().fromJson(
                TestYjyxApplication.server.store.find("goods", "id", "2"), ShoppingProductInfo.ProductItem.class);
        TeacherExchangeActivity product = start(TeacherExchangeActivity.class, new Intent().putExtra("productitem", item));
        // Tapping the price button starts the order form, which is launched from that intent.
        clickText(product.getWindow().getDecorView(), "100积分");
        OrderFormActivity order = (OrderFormActivity) AppHost.launch(nextStarted(product));
        View form = order.getWindow().getDecorView();
        // Without a saved address, the form offers address_write instead of the address.
        await(() -> texts(form).contains(order.getString(R.string.address_write)));
        clickText(form, order.getString(R.string.address_write));
        Intent writing = nextStarted(order);
        // The address screen is launched from the intent the form started, and that intent is kept
        // for returning the result later.
        AddressWriteActivity write = (AddressWriteActivity) AppHost.launch(writing);
        ((EditText) write.findViewById(R.id.et_write_name)).setText("李华");
        ((EditText) write.findViewById(R.id.et_write_phone)).setText("13900000002");
        ((EditText) write.findViewById(R.id.et_write_address)).setText("学院路20号");
        chooseFirstRegion(write);
        write.findViewById(R.id.bt_preserve).performClick();
        await(write::isFinishing);
        // Returns the address screen's result to the form by hand, so the form shows the new
        // receiver and the order button.
        shadowOf(order).receiveResult(writing, shadowOf(write).getResultCode(), shadowOf(write).getResultIntent());
        assertTrue(texts(form).containsAll(Arrays.asList("李华", order.getString(R.string.order))));
        clickText(form, order.getString(R.string.order));
        await(() -> TestYjyxApplication.server.store.list("exchanges").size() == 2);
        assertEquals(20, teacher().get("coins").getAsInt());
        // After the order, the balance is 20 and the product's stock reads 4.
        assertEquals(4, TestYjyxApplication.server.store.find("goods", "id", "2").get("stock").getAsInt());
    }

    @Test
    public void exchangeAndBalanceRecordsAreListed() throws Exception {
        // Both record screens load at the same time; the income list shows a -50 entry and the
        // exchange list shows a stored redemption code.
        TeacherExchangeRecordActivity records = start(TeacherExchangeRecordActivity.class, new Intent());
        TeacherIncomeActivity income = start(TeacherIncomeActivity.class, new Intent());
        await(() -> texts(income.getWindow().getDecorView()).contains("-50"));
        await(() -> texts(records.getWindow().getDecorView()).contains("视频会员月卡兑换码：A1B2C3"));
    }

    @Test
    public void feedbackTextIsSent() throws Exception {
        TeacherSuggestionActivity screen = start(TeacherSuggestionActivity.class, new Intent());
        // Empty feedback is refused with please_put_content before anything is sent.
        screen.findViewById(R.id.teacher_feedback_complete).performClick();
        assertEquals(screen.getString(R.string.please_put_content), toast());
        ((EditText) screen.findViewById(R.id.feedback_edittext_questions)).setText("希望增加错题导出");
        screen.findViewById(R.id.teacher_feedback_complete).performClick();
        // Exactly one feedback entry is stored, and the screen closes.
        await(() -> TestYjyxApplication.server.store.list("feedbacks").size() == 1 && screen.isFinishing());
    }

    @Test
    public void chosenVoiceIsKeptForTheNotifications() throws Exception {
        TeacherVoiceChoiceActivity screen = start(TeacherVoiceChoiceActivity.class, new Intent());
        ListView list = screen.findViewById(R.id.voice_list);
        // Choosing item 2 and confirming saves index 2 in the voiceTypeIndex preference.
        shadowOf(list).performItemClick(2);
        screen.findViewById(R.id.teacher_title_confirm).performClick();
        assertEquals(2, PreferenceUtils.getInt2(screen, UiConstants.PrefKeys.voiceTypeIndex, -1));
        // Applying the push settings turns the saved index into the sound file name, which for
        // index 2 is "two".
        edu.evbetra.teacher.YjyxApplication.updatePushSettings(screen, AppConfig.getLoginResponse().notify_setting);
        assertEquals("two", PreferenceUtils.getString2(screen, UiConstants.PrefKeys.voiceTypeFile, "0"));
    }

    @Test
    public void aboutUsOpensAndCloses() {
        TeacherAboutUsActivity screen = start(TeacherAboutUsActivity.class, new Intent());
        assertEquals(screen.getString(R.string.about_us), ((TextView) screen.findViewById(R.id.teacher_title_content)).getText().toString());
        screen.findViewById(R.id.teacher_title_back_img).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void locationIsPickedByProvinceThenDistrict() throws Exception {
        TeacherModifyUserInfoActivity info = start(TeacherModifyUserInfoActivity.class, new Intent());
        // Tapping location starts the province screen, and picking a province starts the district
        // screen.
        info.findViewById(R.id.view_location).performClick();
        Intent provinceIntent = shadowOf(info).getNextStartedActivity();
        TeacherCityProvinceActivity province = Robolectric.buildActivity(TeacherCityProvinceActivity.class, provinceIntent).setup().get();
        shadowOf((ListView) province.findViewById(R.id.list_view_city)).performItemClick(0);
        Intent districtIntent = shadowOf(province).getNextStartedActivity();
        TeacherCityDistrictActivity district = Robolectric.buildActivity(TeacherCityDistrictActivity.class, districtIntent).setup().get();
        shadowOf((ListView) district.findViewById(R.id.listview_district)).performItemClick(0);
        // Results are returned in reverse order: the district's result goes to the province screen
        // first, because the province screen sets its own result from it, and that result then
        // goes to the info screen.
        shadowOf(province).receiveResult(districtIntent, shadowOf(district).getResultCode(), shadowOf(district).getResultIntent());
        shadowOf(info).receiveResult(provinceIntent, shadowOf(province).getResultCode(), shadowOf(province).getResultIntent());
        String location = shadowOf(province).getResultIntent().getStringExtra("location");
        // The location text on the screen and on the server must both equal the location the
        // province screen returned.
        await(() -> location.equals(((TextView) info.findViewById(R.id.text_location)).getText().toString()));
        assertEquals(location, teacher().get("location").getAsString());
    }

    @Test
    public void teacherInformationShowsTheName() throws Exception {
        TeacherInformationActivity screen = start(TeacherInformationActivity.class, new Intent());
        await(() -> "王芳".equals(((TextView) screen.findViewById(R.id.tv_name)).getText().toString()));
    }

    @Test
    public void userCentreShowsTheProfileAndSetsHeadmaster() throws Exception {
        TeacherUserCenterActivity screen = start(TeacherUserCenterActivity.class, new Intent());
        // These values come from the logged-in teacher's record: name, school and a coin balance
        // of 120.
        assertEquals("王芳", ((TextView) screen.findViewById(R.id.teacher_name)).getText().toString());
        assertEquals("第一实验中学", ((TextView) screen.findViewById(R.id.teacher_location)).getText().toString());
        assertEquals("120", ((TextView) screen.findViewById(R.id.account_number)).getText().toString());
        assertEquals(screen.getString(R.string.teacher_identiting), ((TextView) screen.findViewById(R.id.text_identification)).getText().toString());
        // The unread count fills in once its request returns.
        await(() -> ((TextView) screen.findViewById(R.id.tv_un_read_count)).getText().length() > 0);
        screen.findViewById(R.id.view_headmaster).performClick();
        // Cancelling the headmaster dialog saves "no" locally and isheadteacher 0 on the server.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_btn).performClick();
        await(() -> screen.getString(R.string.no).equals(((TextView) screen.findViewById(R.id.text_headmaster)).getText().toString()));
        assertEquals(0, teacher().get("isheadteacher").getAsInt());
    }

    @Test
    public void soundSwitchIsSentAndLogoutLeadsToLogin() throws Exception {
        TeacherSystemSettingActivity screen = start(TeacherSystemSettingActivity.class, new Intent());
        View voiceSwitch = screen.findViewById(R.id.setting_voice_sw);
        // A down and an up event at the same point, 50 ms apart, form a tap that toggles the
        // switch.
        voiceSwitch.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        voiceSwitch.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // Moves the main looper's clock on by one second, so that handlers posted with a delay
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // The switch must reach both sides: notify_with_sound "0" on the server and the local
        // noticeVoiceKey preference set to false.
        await(() -> "0".equals(teacher().getAsJsonObject("notify_setting").get("notify_with_sound").getAsString())
                && !PreferenceUtils.getBoolean2(screen, PreferenceUtils.noticeVoiceKey, true));
        screen.findViewById(R.id.login_out).performClick();
        // Confirming logout opens the login screen, ends the session and clears the saved
        // password.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        assertEquals(edu.evbetra.main.activity.LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(!AppConfig.isLoggedIn() && PreferenceUtils.getString2(screen, UiConstants.PrefKeys.password, "").isEmpty());
    }

    @Test
    public void passwordChangeChecksTheOldAndTheLength() throws Exception {
        TeacherResetPswActivity screen = start(TeacherResetPswActivity.class, new Intent());
        ((EditText) screen.findViewById(R.id.old_password_edittext)).setText("111111");
        ((EditText) screen.findViewById(R.id.new_password_edittext)).setText("12345");
        ((EditText) screen.findViewById(R.id.confirm_password)).setText("12345");
        // A 5-character new password is refused with password_length_error before any request.
        screen.findViewById(R.id.teacher_title_confirm).performClick();
        assertEquals(screen.getString(R.string.password_length_error), toast());
        ((EditText) screen.findViewById(R.id.new_password_edittext)).setText("abcdef");
        ((EditText) screen.findViewById(R.id.confirm_password)).setText("abcdef");
        screen.findViewById(R.id.teacher_title_confirm).performClick();
        // With a valid length, the wrong old password "111111" reaches the server, and its error
        // message is shown as the toast.
        await(() -> "原密码错误".equals(toast()));
        ((EditText) screen.findViewById(R.id.old_password_edittext)).setText("123456");
        screen.findViewById(R.id.teacher_title_confirm).performClick();
        await(() -> "abcdef".equals(teacher().get("password").getAsString()) && screen.isFinishing());
        assertEquals(edu.evbetra.main.activity.LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() throws Exception {
        FindPasswordActivity user = start(FindPasswordActivity.class, new Intent());
        ((EditText) user.findViewById(R.id.find_password_user_name)).setText("13800000001");
        // The first step starts the same activity again, carrying the phone number, for the code
        // step.
        user.findViewById(R.id.find_password_confirm).performClick();
        Intent codeStep = nextStarted(user);
        assertEquals("13800000001", codeStep.getStringExtra("phone"));
        FindPasswordActivity code = Robolectric.buildActivity(FindPasswordActivity.class, codeStep).setup().get();
        code.findViewById(R.id.find_password_confirm).performClick();
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, nextStarted(code)).setup().get();
        ((EditText) reset.findViewById(R.id.reset_password_user_name)).setText(edu.evbetra.stubserver.UserCenterHandlers.SMS_CODE);
        ((EditText) reset.findViewById(R.id.reset_password_new_password)).setText("654321x");
        ((EditText) reset.findViewById(R.id.reset_password_new_password_confirm)).setText("654321x");
        reset.findViewById(R.id.reset_password_confirm).performClick();
        // peekNextStartedActivity leaves the intent in the queue, so getNextStartedActivity below
        // still returns it.
        awaitWithClock(() -> shadowOf(reset).peekNextStartedActivity() != null);
        assertEquals(reset.getString(R.string.reset_password_success), toast());
        assertEquals(edu.evbetra.main.activity.LoginActivity.class.getName(), shadowOf(reset).getNextStartedActivity().getComponent().getClassName());
        assertEquals("654321x", teacher().get("password").getAsString());
        // Logging in through the API with the new password must return retcode 0;
        // toBlocking().first() waits for that single reply.
        LoginInput input = new LoginInput();
        input.username = "13800000001";
        input.password = "654321x";
        assertEquals(0, ApiClient.getService().login(input.toMap()).toBlocking().first().retcode);
    }

    @Test
    public void pushMessageIsNotifiedAndItsTapOpensTheApp() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Applies the login's notification settings before the push arrives, as the app does after
        // login.
        edu.evbetra.teacher.YjyxApplication.updatePushSettings(app, AppConfig.getLoginResponse().notify_setting);
        com.umeng.message.entity.UMessage message = new com.umeng.message.entity.UMessage();
        // A "notice" payload must produce a notification whose ticker text is notice_new.
        message.custom = "{\"type\":\"notice\",\"taskid\":0}";
        assertEquals(app.getString(R.string.notice_new), pushWhileInTheBackground(message).tickerText.toString());
        // Tapping the notification opens the splash screen, whose "notification" bundle names
        // NoticeAndNewsActivity as the target.
        com.umeng.message.PushAgent.getInstance(app).handleNotificationClick(message);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(edu.evbetra.main.activity.SplashActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(NoticeAndNewsActivity.class.getName(), opened.getBundleExtra("notification").getString("target"));
    }

    @Test
    public void aNamedSoundPlaysInThePickerAndSoundsThePush() {
        TeacherVoiceChoiceActivity screen = start(TeacherVoiceChoiceActivity.class, new Intent());
        // The raw resource "two" must exist, with a non-zero id and a non-empty file.
        int two = screen.getResources().getIdentifier("two", "raw", screen.getPackageName());
        assertTrue(two != 0 && screen.getResources().openRawResourceFd(two).getLength() > 0);
        shadowOf((ListView) screen.findViewById(R.id.voice_list)).performItemClick(2);
        // Choosing item 2 in the picker plays that resource through the screen's soundPool.
        assertTrue(shadowOf(screen.soundPool).wasResourcePlayed(two));
        // the notification preferences of a teacher whose sound is 提示音二
        PreferenceUtils.putBoolean(screen, PreferenceUtils.noticeVoiceKey, true);
        PreferenceUtils.putString(screen, UiConstants.PrefKeys.voiceTypeFile, "two");
        com.umeng.message.entity.UMessage message = new com.umeng.message.entity.UMessage();
        message.custom = "{\"type\":\"notice\",\"taskid\":0}";
        // The notification's sound is the resource URI built from the package name and the
        // resource id.
        assertEquals("android.resource://" + screen.getPackageName() + "/" + two, pushWhileInTheBackground(message).sound.toString());
    }

    @Test
    public void deliveryAddressIsWrittenWithItsRegion() throws Exception {
        AddressWriteActivity screen = start(AddressWriteActivity.class, new Intent());
        ((EditText) screen.findViewById(R.id.et_write_name)).setText("王芳");
        ((EditText) screen.findViewById(R.id.et_write_phone)).setText("1380000000");
        ((EditText) screen.findViewById(R.id.et_write_address)).setText("中关村大街1号");
        // A 10-digit phone number is refused with the phone_number_count toast.
        screen.findViewById(R.id.bt_preserve).performClick();
        assertEquals(screen.getString(R.string.phone_number_count), toast());
        ((EditText) screen.findViewById(R.id.et_write_phone)).setText("13800000001");
        chooseFirstRegion(screen);
        // Choosing the first entry at each of the three levels gives 北京市北京市东城区.
        assertEquals("北京市北京市东城区", ((TextView) screen.findViewById(R.id.tv_choose_address)).getText().toString());
        screen.findViewById(R.id.bt_preserve).performClick();
        await(() -> screen.isFinishing());
        // The saved address is found by teacherid 1; its district and street, joined, must match
        // what was entered.
        JsonObject address = TestYjyxApplication.server.store.find("addresses", "teacherid", "1");
        assertEquals("东城区中关村大街1号", address.get("districtname").getAsString() + address.get("address").getAsString());
    }

    @Test
    public void educationNeedsADegreeAndIsSaved() throws Exception {
        // Clearing the degree makes the first confirm fail with teacher_empty_degree.
        AppConfig.getLoginResponse().degree = null;
        TeacherEducationActivity screen = start(TeacherEducationActivity.class, new Intent().putExtra("education", "北京师范大学"));
        screen.findViewById(R.id.teacher_title_confirm).performClick();
        assertEquals(screen.getString(R.string.teacher_empty_degree), toast());
        screen.findViewById(R.id.view_set_edu).performClick();
        // Confirms the degree dialog without changing its choice; the saved degree must equal
        // entry 2 of the degree array.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        screen.findViewById(R.id.teacher_title_confirm).performClick();
        String degree = screen.getResources().getStringArray(R.array.degree)[2];
        await(() -> screen.isFinishing());
        assertEquals(degree, teacher().get("degree").getAsString());
    }

    /** Picks the first province, city and district in the address screen's region picker. */
    private static void chooseFirstRegion(AddressWriteActivity screen) {
        screen.findViewById(R.id.tv_choose_address).performClick();
        ViewGroup selector = popup().findViewById(R.id.address);
        // Clicks item 0 three times on the same child list, which the picker refills with cities
        // and then districts after each choice.
        for (int level = 0; level < 3; level++) {
            shadowOf((ListView) selector.getChildAt(1)).performItemClick(0);
        }
    }

    /** Hands the message to the push service while the app runs in the background, and gives the notification posted. */
    private static android.app.Notification pushWhileInTheBackground(com.umeng.message.entity.UMessage message) {
        android.app.Application app = RuntimeEnvironment.getApplication();
        android.app.ActivityManager.RunningAppProcessInfo background = new android.app.ActivityManager.RunningAppProcessInfo(app.getPackageName(), android.os.Process.myPid(), null);
        // IMPORTANCE_CACHED makes the app's only listed process count as running in the background
        // while the push service handles the message.
        background.importance = android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((android.app.ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE)).setProcesses(java.util.Collections.singletonList(background));
        com.umeng.message.PushAgent.getInstance(app).handleMessage(message, true);
        android.app.NotificationManager manager = (android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // Returns the first posted notification, so the test must not have posted any other
        // notification before.
        return shadowOf(manager).getAllNotifications().get(0);
    }
}
