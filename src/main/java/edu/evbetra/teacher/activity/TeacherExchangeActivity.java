/*
 * Shows one shop product's details and starts the exchange order flow. initData takes the product
 * from the productitem extra, and initViews and initToolbar both read it, so it must be set before
 * either runs. Tapping the coin-exchange label opens the order form for a result, and a successful
 * result replaces the product and refreshes the stock label. The title bar's help button opens
 * TeacherExchangeSuccessActivity.
 */
package edu.evbetra.teacher.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.util.CommonUtils;
import edu.evbetra.teacher.model.ShoppingProductInfo;

import org.json.JSONObject;

/**
 * Description: 商品兑换详情页
 */
public class TeacherExchangeActivity extends BaseActivity implements View.OnClickListener {
    private SimpleDraweeView productImage;
    private TextView priceText;
    private TextView stockText;
    private TextView integralText;
    private WebView webView;
    /**
     * The product being shown; it is replaced by the item returned from the order form.
     */
    private ShoppingProductInfo.ProductItem productItem;
    private String detailUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_teacher_exchange;
    }

    @Override
    protected void initViews() {
        productImage = (SimpleDraweeView) findViewById(R.id.iv_background);
        priceText = (TextView) findViewById(R.id.tv_price);
        stockText = (TextView) findViewById(R.id.tv_stock);
        integralText = (TextView) findViewById(R.id.tv_integal);
        webView = (WebView) findViewById(R.id.webview_goods_info);
        integralText.setOnClickListener(this);

        // goods_display holds a JSON object whose small_img_url becomes the product image and
        // whose detail_url is stored. Any exception thrown here is ignored, so the labels below
        // are still filled.
        try {
            JSONObject object = new JSONObject(productItem.goods_display);
            String productUrl = object.optString("small_img_url");
            detailUrl = object.optString("detail_url");
            productImage.setImageURI(Uri.parse(productUrl));
        } catch (Exception e) {

        }

        priceText.setText(getString(R.string.mall_price, productItem.retail_price));
        stockText.setText(getString(R.string.commodity_stock, productItem.stock));
        integralText.setText(getString(R.string.integal_exchange, productItem.exchange_coins));
        // The description web view is loaded only when goods_info has text; otherwise it stays
        // blank.
        if (!TextUtils.isEmpty(productItem.goods_info)) {
            CommonUtils.loadHtml(webView, productItem.goods_info);
        }
    }

    @Override
    protected void initListeners() {
        initToolbar();
    }

    protected void initToolbar() {
        findViewById(R.id.teacher_title_back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TeacherExchangeActivity.this.finish();
            }
        });
        ((TextView) findViewById(R.id.teacher_title_content)).setText(productItem.name);
        TextView help = (TextView) findViewById(R.id.teacher_title_confirm);
        help.setText(getString(R.string.help));
        help.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        readIntentExtras();
    }

    protected void readIntentExtras() {
        productItem = (ShoppingProductInfo.ProductItem) getIntent().getSerializableExtra("productitem");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code with RESULT_OK is handled. Only the stock label is refreshed from the
        // returned item; the price and coin labels keep their earlier values.
        if (RESULT_OK == resultCode) {
            productItem = (ShoppingProductInfo.ProductItem) data.getSerializableExtra("productitem");
            stockText.setText(getString(R.string.commodity_stock, productItem.stock));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.teacher_title_confirm:
                startActivity(new Intent(this, TeacherExchangeSuccessActivity.class));
                break;
            // Passes the current product to the order form with request code 1, so
            // onActivityResult can receive the updated item.
            case R.id.tv_integal:
                Intent intent = new Intent(this, OrderFormActivity.class);
                intent.putExtra("productitem", productItem);
                startActivityForResult(intent, 1);
                break;
            default:
                break;
        }
    }
}
