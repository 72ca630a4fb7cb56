/*
 * Lets the user enter or edit a delivery address: a name, an 11-character phone number, a
 * province, city and district picked in a three-tab popup, and a detail line. initData reads
 * existing values from the launching Intent and seeds the three Region fields, and fillFields
 * copies those values into the form. The picker fills each level's list from raw JSON resources,
 * keyed by the code of the region picked one level up; fullAddress is set only once a district is
 * picked. Save validates the form, posts it through TeacherApi and, on retcode 0, returns the
 * values to the caller with result code 1001.
 */
package edu.evbetra.teacher.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.address.AddressDataLoader;
import edu.evbetra.teacher.address.AddressItemClickListener;
import edu.evbetra.teacher.address.AddressSelector;
import edu.evbetra.teacher.address.Region;
import edu.evbetra.teacher.api.TeacherApi;
import edu.evbetra.teacher.model.AddAddressInput;
import edu.evbetra.teacher.model.FetchAddressInfo;
import edu.evbetra.teacher.model.common.StatusCode;
import edu.evbetra.teacher.view.popup.MessageDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AddressWriteActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Backing lists for the three picker tabs. provinces is read once; cities and districts are
     * cleared and refilled each time the level above is picked.
     */
    private ArrayList<Region> provinces;
    private ArrayList<Region> cities;
    private ArrayList<Region> districts;
    private EditText nameInput, phoneInput, detailInput;
    private TextView addressView;
    private Button saveButton;
    private PopupWindow addressPopup;

    /**
     * The current pick at each level. They start as empty Regions, so the picker and submitAddress
     * can read them before anything is chosen; when editing, initData fills them from addressInfo.
     */
    private Region province;
    private Region city;
    private Region district;
    /**
     * fullAddress holds the three region names joined together. It is reset to null whenever a new
     * province or city is picked, so save is refused until a district is picked again.
     */
    private String name, phone, detail, fullAddress;
    private FetchAddressInfo addressInfo;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_address_write;
    }

    @Override
    protected void initViews() {

        bindViews();
        fillFields();
    }

    @Override
    protected void initListeners() {
        initTitle();
    }

    protected void initTitle() {
        findViewById(R.id.teacher_title_back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });
        TextView textView = (TextView) findViewById(R.id.teacher_title_content);
        textView.setText(getString(R.string.address_write));

    }

    @Override
    protected void initData() {
        provinces = new ArrayList<Region>();
        cities = new ArrayList<Region>();
        districts = new ArrayList<Region>();

        province = new Region();
        city = new Region();
        district = new Region();

        Intent intent = getIntent();
        // Every extra is optional. A missing addressInfo leaves the three Regions empty and
        // fullAddress null.
        addressInfo = (FetchAddressInfo) intent.getSerializableExtra("addressInfo");
        name = intent.getStringExtra("name");
        phone = intent.getStringExtra("phone");
        detail = intent.getStringExtra("detail");
        if (addressInfo != null) {
            // The names are joined with no separator: "A", "B" and "C" give "ABC". The numeric ids
            // are stored as strings through setCode.
            fullAddress = addressInfo.provincename + addressInfo.cityname + addressInfo.districtname;
            province.setName(addressInfo.provincename);
            province.setCode(String.valueOf(addressInfo.provinceid));
            city.setName(addressInfo.cityname);
            city.setCode(String.valueOf(addressInfo.cityid));
            district.setCode(String.valueOf(addressInfo.districtid));
            district.setName(addressInfo.districtname);

        }
    }

    private void bindViews() {

        // fillFields writes into these views, so it must run after this method has bound them.
        nameInput = (EditText) findViewById(R.id.et_write_name);
        phoneInput = (EditText) findViewById(R.id.et_write_phone);
        addressView = (TextView) findViewById(R.id.tv_choose_address);
        detailInput = (EditText) findViewById(R.id.et_write_address);
        saveButton = (Button) findViewById(R.id.bt_preserve);
        saveButton.setOnClickListener(this);
        addressView.setOnClickListener(this);
    }

    private void fillFields() {

        // A field is set only when its value is non-empty, so the layout's own text stays in place
        // otherwise. This relies on initData having run first; if it has not, every value is null
        // and nothing is filled.
        if (!TextUtils.isEmpty(name))
            nameInput.setText(name);
        if (!TextUtils.isEmpty(phone))
            phoneInput.setText(phone);
        if (!TextUtils.isEmpty(detail))
            detailInput.setText(detail);
        if (!TextUtils.isEmpty(fullAddress))
            addressView.setText(fullAddress);
    }

    private void showExitDialog() {
        // Both the title back button and the hardware back key lead here. The positive button only
        // closes the dialog so the user can keep editing; the negative button finishes without
        // saving.
        MessageDialog.Builder builder = new MessageDialog.Builder(this);
        builder.setTitle("");
        builder.setMessage(getString(R.string.address_save));
        builder.setPositiveButton(R.string.live_current, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.return_list, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        Dialog dialog = builder.create();
        // With outside touches and back disabled, only the two buttons can close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        // iv_dismiss is the close icon inside the picker popup; showAddressPicker registers this
        // activity as its listener.
        switch (view.getId()) {
            case R.id.tv_choose_address:
                showAddressPicker();
                break;
            case R.id.bt_preserve:
                // The checks run in order, and the first one that fails shows its toast and breaks
                // out. For example, a 10-character phone fails at the length check before the
                // address checks run.
                name = nameInput.getText().toString();
                phone = phoneInput.getText().toString();
                detail = detailInput.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(this, getString(R.string.writing_name), Toast.LENGTH_SHORT).show();
                    break;
                }
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(this, getString(R.string.writing_phone), Toast.LENGTH_SHORT).show();
                    break;
                }
                // Only the length is checked, not whether the characters are digits.
                if (phone.length() != 11) {
                    Toast.makeText(this, getString(R.string.phone_number_count), Toast.LENGTH_SHORT).show();
                    break;
                }
                // fullAddress is empty when no district has been picked since the last province or
                // city pick, and no prefilled address exists.
                if (TextUtils.isEmpty(fullAddress)) {
                    Toast.makeText(this, getString(R.string.writing_address), Toast.LENGTH_SHORT).show();
                    break;
                }
                if (TextUtils.isEmpty(detail)) {
                    Toast.makeText(this, getString(R.string.writing_address), Toast.LENGTH_SHORT).show();
                    break;
                }
                // The detail must have at least 5 characters, so "abcd" is rejected.
                if (detail.length() < 5) {
                    Toast.makeText(this, getString(R.string.address_detail_count), Toast.LENGTH_SHORT).show();
                    break;
                }
                submitAddress();

                break;
            case R.id.iv_dismiss:
                addressPopup.dismiss();
                break;
        }
    }

    private void showAddressPicker() {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_choose_address, null);
        // Each tap inflates and shows a new full-screen popup, and addressPopup is pointed at the
        // newest one.
        addressPopup = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        addressPopup.setFocusable(true);
        addressPopup.setAnimationStyle(R.style.teacher_popwindow_animation);
        addressPopup.showAtLocation((View) findViewById(R.id.ll_address), Gravity.BOTTOM, 0, 0);
        AddressSelector selector = (AddressSelector) view.findViewById(R.id.address);
        view.findViewById(R.id.iv_dismiss).setOnClickListener(this);
        // Three tabs, matching levels 0, 1 and 2 in the click handler below.
        selector.setTabAmount(3);
        // Provinces must be loaded before setCities hands the list to the first tab.
        loadProvinces();
        selector.setCities(provinces);
        selector.setOnItemClickListener(new AddressItemClickListener() {
            @Override
            public void onItemClick(AddressSelector selector, Region city, int level) {

                // The parameter named city holds the region picked at whatever level was clicked.
                // Picking a province or a city stores it, clears fullAddress, and loads the next
                // level from the stored code. Picking a district completes the address and closes
                // the popup.
                switch (level) {
                    case 0:
                        province = city;
                        fullAddress = null;
                        loadCities();
                        selector.setCities(cities);
                        break;
                    case 1:
                        // The qualified name is needed because the parameter city hides the field.
                        AddressWriteActivity.this.city = city;
                        fullAddress = null;
                        loadDistricts();
                        selector.setCities(districts);
                        break;

                    case 2:
                        district = city;
                        addressView.setTextColor(getResources().getColor(R.color.teacher_exchange_record));
                        // The address is rebuilt from all three current picks, so it is consistent
                        // only when the province and city were picked in this session or
                        // prefilled.
                        fullAddress = province.getName() + AddressWriteActivity.this.city.getName() + district.getName();
                        addressView.setText(fullAddress);
                        addressPopup.dismiss();
                        break;
                }

            }
        });
        selector.setOnTabSelectedListener(new AddressSelector.OnTabSelectedListener() {
            @Override
            public void onTabSelected(AddressSelector selector, AddressSelector.Tab tab) {

                // Switching tabs only swaps the displayed list. The picks and fullAddress stay as
                // they are, and each tab shows the list most recently loaded for it.
                switch (tab.getIndex()) {
                    case 0:
                        selector.setCities(provinces);
                        break;
                    case 1:
                        selector.setCities(cities);
                        break;
                    case 2:
                        selector.setCities(districts);
                        break;
                }

            }

            @Override
            public void onTabReselected(AddressSelector selector, AddressSelector.Tab tab) {

            }
        });
    }

    /**
     * load districts of the selected city from raw resources
     */
    private void loadDistricts() {
        // Cleared first, so a new city's districts never mix with the old ones. The whole area
        // file is read and parsed on every call.
        districts.clear();
        String source = AddressDataLoader.readRawFile(this, R.raw.area);
        try {
            // The top-level object is keyed by the city code as a string. Its "districts" array
            // holds [id, name] pairs: [5, "Name"] becomes a Region with code 5 and name "Name".
            JSONObject districtObject = new JSONObject(source).optJSONObject(String.valueOf(city.code));
            JSONArray districtArray = districtObject.optJSONArray("districts");

            for (int i = 0; i < districtArray.length(); i++) {
                Region region = new Region();
                JSONArray jsonArray = (JSONArray) districtArray.get(i);
                // The cast requires the parser to have produced an Integer for the id.
                int id = (Integer) jsonArray.opt(0);
                region.code = id;
                String name = jsonArray.optString(1);
                region.setName(name);
                districts.add(region);
            }
        } catch (JSONException e) {
            // On a parse error the list keeps whatever entries were added before it.
            e.printStackTrace();
        }
    }

    /**
     * load cities of the selected province from raw resources
     */
    private void loadCities() {
        // Same format as loadDistricts, read from the city file and keyed by the province code,
        // with the pairs under "cities".
        cities.clear();
        String source = AddressDataLoader.readRawFile(this, R.raw.city);
        try {
            JSONObject cityObject = new JSONObject(source).optJSONObject(String.valueOf(province.code));
            JSONArray cityArray = cityObject.optJSONArray("cities");

            for (int i = 0; i < cityArray.length(); i++) {
                Region region = new Region();
                JSONArray jsonArray = (JSONArray) cityArray.get(i);
                int id = (Integer) jsonArray.opt(0);
                region.code = id;
                String name = jsonArray.optString(1);
                region.setName(name);
                cities.add(region);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * load provinces from raw resources, once
     */
    private void loadProvinces() {
        // The check on size means the province file is parsed at most once for each activity
        // instance. Its top level is an array of [id, name] pairs.
        if (provinces.size() == 0) {
            String source = AddressDataLoader.readRawFile(this, R.raw.province);
            try {
                JSONArray jsonArray = new JSONArray(source);
                for (int i = 0; i < jsonArray.length(); i++) {
                    Region region = new Region();
                    JSONArray array = (JSONArray) jsonArray.get(i);
                    int id = (Integer) array.opt(0);
                    region.code = id;
                    String name = array.optString(1);
                    region.setName(name);
                    provinces.add(region);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


    }

    private void submitAddress() {
        // The loading dialog stays up until onError or onNext dismisses it.
        showLoadingDialog(R.string.loading);
        AddAddressInput input = new AddAddressInput();
        // The request is built from the validated fields and the three current Regions, sending
        // both codes and names for each level.
        input.action = "add_delivery_address";
        input.receiver = name;
        input.districtid = district.code;
        input.address = detail;
        input.cityid = city.code;
        input.provinceid = province.code;
        input.phonenumber = phone;

        input.cityname = city.getName();
        input.provincename = province.getName();
        input.districtname = district.getName();
        // The request runs on the io scheduler, and its callbacks run on the main thread, where
        // they touch views and finish the activity.
        TeacherApi.getInstance().addAddress(input.toMap()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<StatusCode>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // On failure the progress dialog closes and the error is shown; the form stays
                // filled for another try.
                dismissLoadingDialog();
                e.printStackTrace();
                Toast.makeText(AddressWriteActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(StatusCode statusCode) {
                dismissLoadingDialog();
                // Only retcode 0 counts as success. Any other code closes the dialog and leaves
                // the form as it is, with no message.
                if (statusCode.getRetcode() == 0) {
                    Intent intent = new Intent();
                    intent.putExtra("name", name);
                    intent.putExtra("phone", phone);
                    intent.putExtra("address", fullAddress);
                    intent.putExtra("detail", detail);
                    // The caller receives result code 1001, with the name, phone, combined region
                    // text and detail as extras.
                    setResult(1001, intent);
                    finish();
                }

            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the exit dialog instead of closing the screen. super is never called, and
        // every key, back included, returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
        }
        return false;
    }
}
