/*
 * Shows one shop product, lets the user choose how many to exchange, and opens a confirmation
 * dialog before the exchange is posted. initData reads the product from intent extras and the coin
 * balance from the login response. initViews reads those fields, so initData has to run before it.
 * Each tap on add or reduce recomputes the total as unit price times count, then shows or hides
 * the shortage notice and enables or disables the confirm button against the balance.
 * submitExchange sends the request on an io thread and hands the result to
 * ExchangeResultSubscriber on the main thread.
 */
package edu.evbetra.teacher.activity;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import edu.evbetra.main.AppConfig;
import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.ExchangeProductInput;
import edu.evbetra.teacher.network.ApiClient;
import edu.evbetra.teacher.view.popup.MessageDialog;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TeacherProductDetailActivity extends BaseActivity
        implements View.OnClickListener {
    private SimpleDraweeView goodsImage;
    private TextView goodsNameView;
    private TextView userExchangeNumView;
    private TextView exchangeCoinNumView;
    private TextView moneyLessView;
    private Button addButton;
    private Button reduceButton;
    private Button confirmButton;
    private WebView webView;
    /**
     * Coin balance captured once in initData; nothing here refreshes it while the screen is open.
     */
    private int userCoins;
    private String smallImageUrl;
    private String goodsName;
    private String detailUrl;
    private String goodsInfo;
    private String goodsDisplay;
    /**
     * Number of items to exchange. It starts at 1 and never drops below 1, because the reduce
     * branch refuses to decrement at 1.
     */
    int exchangeCount = 1;
    long goodsType;
    /**
     * Price of one item in coins; the displayed total is this value times exchangeCount.
     */
    int exchangeCoins;

    @Override
    protected int getLayoutId() {
        return R.layout.teacher_activity_product_detail;
    }

    @Override
    protected void initListeners() {
        // set header
        findViewById(R.id.teacher_title_back_img).setOnClickListener(
                new ProductDetailCloseListener(this));
        TextView tv = (TextView) findViewById(R.id.teacher_title_content);
        tv.setText(R.string.teacher_shooping_mall);
    }

    @Override
    protected void initViews() {
        goodsImage = (SimpleDraweeView) findViewById(R.id.goods_image);
        if (!TextUtils.isEmpty(smallImageUrl))
            goodsImage.setImageURI(Uri.parse(smallImageUrl));

        goodsNameView = (TextView) findViewById(R.id.goods_name);
        goodsNameView.setText(goodsName);

        confirmButton = (Button) findViewById(R.id.button_confirm_exchange);
        confirmButton.setOnClickListener(this);
        moneyLessView = (TextView) findViewById(R.id.money_less);
        // The count is still 1 here, so only the single-item price is checked. For example, price
        // 50 with a balance of 30 shows the notice and disables confirm before any tap.
        if (userCoins < exchangeCoins) {
            moneyLessView.setVisibility(View.VISIBLE);
            confirmButton.setClickable(false);
            confirmButton.setBackgroundResource(R.drawable.can_not_exchange);
        }
        userExchangeNumView = (TextView) findViewById(R.id.user_exchange_num);
        userExchangeNumView.setText(String.valueOf(exchangeCount));

        exchangeCoinNumView = (TextView) findViewById(R.id.exchange_coin_num);
        exchangeCoinNumView.setText(String.valueOf(exchangeCoins));

        reduceButton = (Button) findViewById(R.id.button_reduce_count);
        reduceButton.setOnClickListener(this);
        addButton = (Button) findViewById(R.id.button_add_count);
        addButton.setOnClickListener(this);

        webView = (WebView) findViewById(R.id.webview_goods_info);
        // Without a detail URL the web view is left unconfigured and blank. It is still assigned
        // above, so onDestroy can destroy it.
        if (TextUtils.isEmpty(detailUrl))
            return;
        webView.setWebViewClient(new ProductDetailWebViewClient(this));
        webView.setWebChromeClient(new ProductDetailWebChromeClient(this));
        webView.loadUrl(detailUrl);
    }

    @Override
    protected void initData() {
        goodsType = getIntent().getLongExtra("gtype", 0);
        goodsName = getIntent().getStringExtra("name");
        exchangeCoins = getIntent().getIntExtra("exchange_coins", 0);
        goodsInfo = getIntent().getStringExtra("goods_info");
        goodsDisplay = getIntent().getStringExtra("goods_display");
        // The balance is cast to int before any comparison with prices.
        userCoins = (int) AppConfig.getLoginResponse().coins;
        try {
            // getString throws on a missing key and the catch swallows it. A missing small_img_url
            // leaves both URLs null, while a missing detail_url keeps the image URL already set.
            if (!TextUtils.isEmpty(goodsDisplay)) {
                JSONObject jo = new JSONObject(goodsDisplay);
                smallImageUrl = jo.getString("small_img_url");
                detailUrl = jo.getString("detail_url");
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_reduce_count:
                // At count 1 the tap only disables the reduce button; the add branch enables it
                // again once the count rises above 1.
                if (1 == exchangeCount) {
                    reduceButton.setClickable(false);
                } else {
                    reduceButton.setClickable(true);
                    exchangeCount--;
                    exchangeCoinNumView
                            .setText(String.valueOf(exchangeCoins * exchangeCount));
                    // Worked example: price 50, balance 120. Count 3 costs 150 and has confirm
                    // disabled; reducing to 2 costs 100, which fits, so the notice is hidden and
                    // confirm restored.
                    if (userCoins >= exchangeCoins * exchangeCount) {
                        moneyLessView.setVisibility(View.INVISIBLE);
                        confirmButton.setClickable(true);
                        confirmButton.setBackgroundResource(R.drawable.teacher_cofirm_btn_selector);
                    }
                    userExchangeNumView.setText(String.valueOf(exchangeCount));
                }
                break;
            case R.id.button_add_count:
                exchangeCount++;
                if (exchangeCount > 1) {
                    reduceButton.setClickable(true);
                }
                userExchangeNumView.setText(String.valueOf(exchangeCount));
                exchangeCoinNumView.setText(String.valueOf(exchangeCoins
                        * exchangeCount));
                // The add branch only ever disables confirm, since raising the count can only
                // raise the cost.
                if (userCoins < exchangeCoins * exchangeCount) {
                    moneyLessView.setVisibility(View.VISIBLE);
                    confirmButton.setClickable(false);
                    confirmButton.setBackgroundResource(R.drawable.can_not_exchange);
                }
                break;
            case R.id.button_confirm_exchange:
                // No request is sent from this branch. Confirming in the dialog goes to
                // ExchangeConfirmListener and cancelling goes to ExchangeDialogDismissListener.
                MessageDialog.Builder mBuilder = new MessageDialog.Builder(this);
                mBuilder.setTitle("")
                        .setLayoutId(R.layout.item_teacher_exchange_confirm)
                        .setMessage(R.string.confirm_to_exchange)
                        .setPositiveButton(R.string.confirm,
                                new ExchangeConfirmListener(this))
                        .setNegativeButton(R.string.cancel,
                                new ExchangeDialogDismissListener(this));
                mBuilder.create().show();
                break;
            default:
                break;
        }
    }

    void submitExchange(ExchangeProductInput input) {
        showLoadingDialog(R.string.loading);
        ApiClient.getService().postExchange(input.toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ExchangeResultSubscriber(this));
    }
    @Override
    protected void onDestroy() {
        // webView is null only if initViews never ran.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
