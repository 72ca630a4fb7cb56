/*
 * Shows an order form for exchanging one product for coins, with a delivery address, a quantity
 * picker and a confirm button. The product arrives as the "productitem" intent extra and sits in a
 * one-element list that ProductAdapter shows. loadAddress fills the receiver, phone, address and
 * detail fields from the server, and AddressWriteActivity can replace them through request 1000
 * and result 1001. submitExchange sends those fields with the shared quantity. On success it
 * lowers the local stock and shows a popup. Leaving the screen by either back path returns the
 * possibly updated product as RESULT_OK.
 */
package edu.evbetra.teacher.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;

import edu.evbetra.library.util.HtmlUtils;
import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.api.TeacherApi;
import edu.evbetra.teacher.model.ArticleClassifyInput;
import edu.evbetra.teacher.model.ClassNewGroupInfo;
import edu.evbetra.teacher.model.ExchangeGoodsInput;
import edu.evbetra.teacher.model.FetchAddressInfo;
import edu.evbetra.teacher.model.ShoppingProductInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 订单填写界面
 */
public class OrderFormActivity extends BaseActivity implements View.OnClickListener {

    private ListView contentList;
    private TextView confirmButton;
    private RelativeLayout addressGroup;
    private List<ShoppingProductInfo.ProductItem> productItems;
    private ProductAdapter adapter;
    private RelativeLayout emptyAddressGroup;
    private TextView receiverText, phoneText, addressText;
    private TextView orderCountText;
    private ImageView editIcon;
    /**
     * Filled by loadAddress or onActivityResult; address holds the region part and detail the
     * street part, and the two are joined with no separator for display and for submission. An
     * empty receiver blocks submission.
     */
    private String receiver, phone, address, detail;
    /**
     * Shared by the adapter rows, the count buttons, the total text and submitExchange; the reduce
     * branch keeps it at 1 or more, and it is not reset after a successful exchange.
     */
    private int quantity = 1;
    /**
     * Kept as a field so the popup's touch listener can dismiss it.
     */
    private PopupWindow popupWindow;
    /**
     * Set only when the server returned a non-empty receiver, so it can still be null when the
     * edit icon forwards it to AddressWriteActivity.
     */
    private FetchAddressInfo addressInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_form;
    }

    @Override
    protected void initViews() {
        contentList = (ListView) findViewById(R.id.lv_content);
        orderCountText = (TextView) findViewById(R.id.tv_order_count);
        confirmButton = (TextView) findViewById(R.id.tv_confirm_exchange);
        emptyAddressGroup = (RelativeLayout) findViewById(R.id.view_group);
        addressGroup = (RelativeLayout) findViewById(R.id.rl_address);
        receiverText = (TextView) findViewById(R.id.tv_address_name);
        phoneText = (TextView) findViewById(R.id.tv_phone);
        editIcon = (ImageView) findViewById(R.id.iv_edit);
        addressText = (TextView) findViewById(R.id.tv_address);
        // Both the empty-address group and the edit icon open the address editor; only the edit
        // icon passes the current values along.
        emptyAddressGroup.setOnClickListener(this);
        editIcon.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // The adapter holds the same list object as productItems, so a stock change made in
        // submitExchange shows once notifyDataSetChanged runs; this relies on initData having
        // created the list first.
        adapter = new ProductAdapter(productItems);
        contentList.setAdapter(adapter);
        // Starts the address request as soon as the views exist, so its callbacks can update them.
        loadAddress();
    }

    @Override
    protected void initListeners() {
        initTitleBar();
    }

    protected void initTitleBar() {
        findViewById(R.id.teacher_title_back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Returns the product item, whose stock may have been lowered by a successful
                // exchange, so the caller can refresh it; onBackPressed does the same for the
                // system back key.
                intent.putExtra("productitem", productItems.get(0));
                setResult(RESULT_OK,intent);
                finish();
            }
        });
        ((TextView) findViewById(R.id.teacher_title_content)).setText(getString(R.string.order_write));
    }

    @Override
    protected void initData() {
        productItems = new ArrayList<>();
        // The list always gets exactly one element here, so each get(0) elsewhere refers to this
        // item.
        ShoppingProductInfo.ProductItem productItem = (ShoppingProductInfo.ProductItem) getIntent().getSerializableExtra("productitem");
        productItems.add(productItem);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result 1001 for request 1000 updates the address; any other result, including a
        // cancel, leaves the shown address as it was.
        if(requestCode == 1000 && resultCode == 1001){ //编辑地址之后地址信息更新
            addressGroup.setVisibility(View.VISIBLE);
            emptyAddressGroup.setVisibility(View.GONE);
            receiver = data.getStringExtra("name");
            phone = data.getStringExtra("phone");
            address = data.getStringExtra("address");
            detail = data.getStringExtra("detail");
            receiverText.setText(receiver);
            phoneText.setText(phone);
            // Joined the same way as in loadAddress, so the display matches what submitExchange
            // sends.
            addressText.setText(address + detail);
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("productitem", productItems.get(0));
        setResult(RESULT_OK,intent);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm_exchange:
                // Only the receiver is checked; an empty receiver means no address was loaded or
                // entered yet.
                if(TextUtils.isEmpty(receiver)){
                    Toast.makeText(this, getString(R.string.writing_address), Toast.LENGTH_SHORT).show();
                }else {
                    submitExchange();
                }
                break;
            case R.id.view_group: //编辑地址
                startActivityForResult(new Intent(this, AddressWriteActivity.class), 1000);
                break;

            case R.id.iv_edit:
                Intent intent = new Intent(this, AddressWriteActivity.class);
                intent.putExtra("addressInfo", addressInfo);
                intent.putExtra("name", receiver);
                intent.putExtra("phone", phone);
                intent.putExtra("detail", detail);
                startActivityForResult(intent, 1000);
                break;
            // This view lives in the success popup, which registers this activity as its click
            // listener, so the click arrives here.
            case R.id.tv_list_detail: //兑换成功--查看兑换清单
                startActivity(new Intent(this, TeacherExchangeRecordActivity.class));
                break;
        }
    }

    //加载地址信息
    private void loadAddress(){
        // The dialog is dismissed in onError and onNext; onCompleted does nothing.
        showLoadingDialog(R.string.loading);
        ArticleClassifyInput addressInput = new ArticleClassifyInput();
        // The action string picks the server operation; ArticleClassifyInput serves only as the
        // request parameter container here.
        addressInput.action = "get_delivery_address";
        // Network work runs on the io scheduler and the callbacks on the main thread, so onNext
        // can touch views directly.
        TeacherApi.getInstance().fetchAddress(addressInput.toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<FetchAddressInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onNext(FetchAddressInfo addressInfo) {
                        dismissLoadingDialog();
                        // A nonzero retcode changes nothing, so both address groups keep their
                        // layout-defined visibility.
                        if(addressInfo.retcode == 0){
                            //请求成功
                            if(TextUtils.isEmpty(addressInfo.receiver)){ //地址为空
                                addressGroup.setVisibility(View.GONE);
                                emptyAddressGroup.setVisibility(View.VISIBLE);
                            }else { //地址不为空
                                addressGroup.setVisibility(View.VISIBLE);
                                emptyAddressGroup.setVisibility(View.GONE);
                                receiver = addressInfo.receiver;
                                phone = addressInfo.phonenumber;
                                // Region parts are joined with no separator, for example province
                                // "A", city "B" and district "C" give "ABC".
                                address = addressInfo.provincename + addressInfo.cityname + addressInfo.districtname;
                                detail = addressInfo.address;
                                receiverText.setText(receiver);
                                phoneText.setText(phone);
                                addressText.setText(address + detail);
                                // Qualified with the outer class because the callback parameter
                                // has the same name as the field.
                                OrderFormActivity.this.addressInfo = addressInfo;
                            }
                        }
                    }
                });
    }

    //提交兑换 实物
    private void submitExchange(){
        ExchangeGoodsInput exchangeGoodsInput = new ExchangeGoodsInput();
        // The product id and the current quantity identify what to exchange; the address sent is
        // the same joined string the screen shows.
        exchangeGoodsInput.gtype_id = productItems.get(0).id;
        exchangeGoodsInput.quantity = quantity;
        exchangeGoodsInput.phone_number = phone;
        exchangeGoodsInput.address = address + detail;
        exchangeGoodsInput.receiver = receiver;
        TeacherApi.getInstance().exchangeGoods(exchangeGoodsInput.toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ClassNewGroupInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoadingDialog();
                        Toast.makeText(OrderFormActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(ClassNewGroupInfo classNewGroupInfo) {
                        dismissLoadingDialog();
                        // On a nonzero retcode the server's message is shown and the local stock
                        // stays unchanged.
                        if(classNewGroupInfo.retcode != 0){ //兑换失败
                            Toast.makeText(OrderFormActivity.this, classNewGroupInfo.msg,Toast.LENGTH_SHORT).show();
                        }else {
                            showExchangePopup(); //兑换成功 弹出对话框
                            // Local stock drops by the exchanged amount, for example stock 5 with
                            // quantity 2 becomes 3, and the adapter refresh redraws the stock
                            // text.
                            productItems.get(0).stock -= quantity;
                            adapter.notifyDataSetChanged();
                        }
                    }
                });

    }

    //兑换成功弹框
    private void showExchangePopup(){
        View view = LayoutInflater.from(this).inflate(R.layout.pop_exchange_goods, null);
        // Full-screen and focusable, so the popup takes all touches while it is shown.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT); //填满
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.teacher_popwindow_animation); //设置进入退出的动画效果
        // Anchored to the order layout and placed at the bottom with no offset.
        popupWindow.showAtLocation((View) findViewById(R.id.ll_order), Gravity.BOTTOM,0,0); //显示的位置，底部
        //弹框中访问事件监听
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the vertical position is tested. getTop and getBottom are relative to the
                // content's parent and getY to the touched root, so for example with top 300 and
                // bottom 800, a release at y 900 dismisses and a release at 500 keeps the popup
                // open.
                int height = v.findViewById(R.id.ll_pop_class_teacher_new_one).getTop(); //弹框内容布局top
                int bottom = v.findViewById(R.id.ll_pop_class_teacher_new_one).getBottom(); //弹框内容布局bottom
                int y = (int) event.getY();
                if(event.getAction() == MotionEvent.ACTION_UP){
                    if(y < height|| y > bottom){ //点击范围在内容布局之外
                        popupWindow.dismiss(); //popwindow消失
                    }
                }
                // Consumes every touch, so nothing behind the popup receives it.
                return true;
            }
        });
        TextView name = (TextView) view.findViewById(R.id.tv_goods_name);
        // The product name and the exchanged count are joined with two tab characters.
        name.setText(productItems.get(0).name + "\t\t" + getString(R.string.video_count, quantity)); //用户兑换的数量
        TextView listDetail = (TextView) view.findViewById(R.id.tv_list_detail); //兑换清单
        // The link text is HTML from resources, and clicks go to this activity's onClick through
        // the listener set next.
        listDetail.setText(HtmlUtils.fromHtml(getString(R.string.list_detail)));
        listDetail.setOnClickListener(this);
    }


    /**
     * Builds one row per product item and also writes the activity-level total text, so binding a
     * row refreshes the order total.
     */
    class ProductAdapter extends BaseAdapter{
        private List<ShoppingProductInfo.ProductItem> items;

        public ProductAdapter(List<ShoppingProductInfo.ProductItem> list){
            this.items = list;
        }
        @Override
        public int getCount() {
            // A null list gives zero rows instead of failing.
            return items == null ? 0 :items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if(convertView == null){
                // New rows are inflated without a parent, and the holder is cached in the tag so
                // recycled rows skip the findViewById lookups.
                convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_order_form, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            ShoppingProductInfo.ProductItem productItem = items.get(position);
            if(productItem != null){
                try {
                    // goods_display is parsed as JSON for the small image URL; any parsing failure
                    // is caught and only the icon is skipped, while the text fields below still
                    // fill.
                    JSONObject json = new JSONObject(productItem.goods_display);
                    String url = json.optString("small_img_url");
                    viewHolder.iconView.setImageURI(Uri.parse(url));
                }catch (Exception e){

                }
                viewHolder.nameText.setText(productItem.name);
                viewHolder.priceText.setText(getString(R.string.mall_price, productItem.retail_price));
                viewHolder.stockText.setText(getString(R.string.commodity_stock, productItem.stock));
                viewHolder.coinText.setText(HtmlUtils.fromHtml(getString(R.string.coin_count, productItem.exchange_coins)));
                // The count comes from the activity-wide quantity, not from the item itself.
                viewHolder.exchangeNumText.setText(quantity + "");
                // The total is the coin cost times the quantity, for example 20 coins times 3
                // gives 60, and it goes to a view outside the row.
                orderCountText.setText(HtmlUtils.fromHtml(getString(R.string.integal_total, productItem.exchange_coins * quantity)));
                // Each bind makes new listeners; both buttons get the same reduce button and count
                // view, and the listener branches on the id of the clicked view.
                viewHolder.addButton.setOnClickListener(new CountClickListener(position,viewHolder.reduceButton,viewHolder.exchangeNumText));
                viewHolder.reduceButton.setOnClickListener(new CountClickListener(position,viewHolder.reduceButton,viewHolder.exchangeNumText));

            }

            return convertView;
        }

        private class ViewHolder {
            private SimpleDraweeView iconView;
            private TextView nameText, coinText, stockText, exchangeNumText;
            private TextView priceText;
            private RelativeLayout reduceButton, addButton;

            public ViewHolder(View view) {
                this.iconView = (SimpleDraweeView) view.findViewById(R.id.sdv_commodity_icon);
                this.nameText = (TextView) view.findViewById(R.id.tv_commodity_name);
                this.priceText = (TextView) view.findViewById(R.id.tv_price);
                this.coinText = (TextView) view.findViewById(R.id.tv_coin);
                this.stockText = (TextView) view.findViewById(R.id.tv_stock);
                this.exchangeNumText = (TextView) view.findViewById(R.id.user_exchange_num);
                this.reduceButton = (RelativeLayout) view.findViewById(R.id.button_reduce_count);
                this.addButton = (RelativeLayout) view.findViewById(R.id.button_add_count);
            }
        }

        /**
         * Changes the shared quantity, then updates the row count and the total, and toggles
         * whether the reduce and confirm buttons respond to clicks.
         */
        private class CountClickListener implements View.OnClickListener{
            private int position;
            private TextView countText;
            private RelativeLayout reduceButton;
            public CountClickListener(int position, RelativeLayout reduceButton, TextView countText){
                this.position = position;
                this.reduceButton = reduceButton;
                this.countText = countText;
            }

            @Override
            public void onClick(View v) {
                // The item is read on each click, so its current stock is used, including after a
                // successful exchange.
                ShoppingProductInfo.ProductItem productItem = items.get(position);
                switch (v.getId()){
                    case R.id.button_add_count:
                        quantity ++;
                        // After the increment the quantity is always at least 2, so the reduce
                        // button becomes clickable again.
                        if(quantity > 1){
                            reduceButton.setClickable(true);
                        }
                        countText.setText(String.valueOf(quantity));
                        orderCountText.setText(HtmlUtils.fromHtml(getString(R.string.integal_total, productItem.exchange_coins * quantity)));
                        // When stock falls below the new quantity, for example stock 2 while going
                        // to 3, confirm is made unclickable; it stays that way until a reduction
                        // brings the quantity back within stock.
                        if(productItem.stock < quantity){ //库存不足时不能兑换
                            Toast.makeText(OrderFormActivity.this, getString(R.string.stock_not_enough), Toast.LENGTH_SHORT).show();
                            confirmButton.setClickable(false);
                        }
                        break;
                    case R.id.button_reduce_count:
                        // At 1 the quantity does not drop; the button is only made unclickable, so
                        // 1 is the minimum.
                        if(1 == quantity){
                            reduceButton.setClickable(false);
                        }else{
                            reduceButton.setClickable(true);
                            quantity --;
                            countText.setText(String.valueOf(quantity));
                            orderCountText.setText(HtmlUtils.fromHtml(getString(R.string.integal_total, productItem.exchange_coins * quantity)));
                            // Confirm becomes clickable again once the quantity fits the stock,
                            // for example going from 3 back to 2 with stock 2.
                            if(productItem.stock >= quantity){
                                confirmButton.setClickable(true);
                            }
                            countText.setText(String.valueOf(quantity));
                        }
                        break;
                }
            }
        }
    }
}
