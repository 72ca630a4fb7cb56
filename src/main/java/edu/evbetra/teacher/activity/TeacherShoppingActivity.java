/*
 * Shows the coin exchange shop: the user's coin balance and a two-column grid of products fetched
 * from the server when the views are built. The `products` list created in `initData` is handed to
 * `ProductAdapter` in `initViews`, so `initData` has to run first, and both keep the same list
 * instance. The fetch result is delivered to `ShoppingProductSubscriber` on the main thread.
 * Tapping a product opens `TeacherProductDetailActivity` with that product's fields as extras, and
 * `onResume` rereads the balance from the stored login response.
 */
package edu.evbetra.teacher.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import edu.evbetra.main.AppConfig;
import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.main.model.TeacherLoginResponse;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.FetchShoppingProductInput;
import edu.evbetra.teacher.model.ShoppingProductInfo;
import edu.evbetra.teacher.network.ApiClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 商城
 */
public class TeacherShoppingActivity extends BaseActivity implements
        AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2 {

    /**
     * Pull-to-refresh is switched off in `initViews`, so this works as a plain two-column grid and
     * neither refresh callback is triggered by a pull.
     */
    private PullToRefreshGridView productGridView;
    private TextView moneyCountView;

    ProductAdapter productAdapter;
    private Button exchangeRecordButton;

    /**
     * `ProductAdapter` keeps a reference to this same list, so items must be changed in place;
     * assigning a new list to this field would not reach the adapter.
     */
    List<ShoppingProductInfo.ProductItem> products;

    @Override
    protected int getLayoutId() {
        return R.layout.teacher_activity_shopping;
    }

    @Override
    protected void initData() {
        products = new ArrayList<ShoppingProductInfo.ProductItem>();
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.teacher_title_back_img).setOnClickListener(
                new ShoppingCloseListener(this));
        ((TextView) findViewById(R.id.teacher_title_content))
                .setText(R.string.teacher_shooping_mall);
    }

    @Override
    protected void initViews() {
        moneyCountView = (TextView) findViewById(R.id.money_count);
        // Reads the balance without the null check that `onResume` makes, so a login response must
        // already be stored when the views are built.
        long moneyCount = AppConfig.getLoginResponse().coins;
        moneyCountView.setText(String.valueOf(moneyCount));
        exchangeRecordButton = (Button) findViewById(R.id.exchange_record_bt);
        exchangeRecordButton.setOnClickListener(new ExchangeRecordClickListener(this));

        productGridView = (PullToRefreshGridView) findViewById(R.id.product_grid_view);
        productGridView.setMode(PullToRefreshBase.Mode.DISABLED);
        ((GridView)productGridView.getRefreshableView()).setNumColumns(2);
        productAdapter = new ProductAdapter(products);
        productGridView.setAdapter(productAdapter);
        productGridView.setOnItemClickListener(this);
        // A fresh input with no fields set is sent, and the grid is loaded only once because
        // paging by pull is disabled.
        FetchShoppingProductInput input = new FetchShoppingProductInput();
        fetchProducts(input);
    }

    private void fetchProducts(FetchShoppingProductInput input) {
        showLoadingDialog(R.string.loading);
        // The request runs on the io scheduler and its result is observed on the main thread, so
        // the subscriber can touch views directly.
        ApiClient.getService().getExchangeProducts(input.toMap()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ShoppingProductSubscriber(this));
    }

    /**
     * Both refresh callbacks are empty because the grid's mode is `DISABLED`.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase powRefreshView) {
        //do nothing
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase powRefreshView) {
        //do nothing
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads through the parent's adapter, whose positions map straight into `products`.
        ShoppingProductInfo.ProductItem item = (ShoppingProductInfo.ProductItem) parent.getAdapter().getItem(position);
        Intent intent = new Intent(this, TeacherProductDetailActivity.class);
        // The detail screen receives the product id under the key "gtype", and `goods_display` is
        // passed on as the raw JSON string.
        intent.putExtra("gtype", item.id);
        intent.putExtra("name", item.name);
        intent.putExtra("exchange_coins", item.exchange_coins);
        intent.putExtra("goods_display", item.goods_display);
        intent.putExtra("goods_info", item.goods_info);
        startActivity(intent);
    }

    class ProductAdapter extends BaseAdapter {
        final TeacherShoppingActivity activity = TeacherShoppingActivity.this;

        private List<ShoppingProductInfo.ProductItem> products;

        public ProductAdapter(List<ShoppingProductInfo.ProductItem> products) {
            this.products = products;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the grid shows no rows instead of throwing.
            return products == null ? 0 : products.size();
        }

        @Override
        public Object getItem(int position) {
            return products.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ProductViewHolder holder;
            // Inflates a row only when no recycled view is offered, and caches its child views in
            // the tag so later binds skip the `findViewById` lookups.
            if (convertView == null) {
                holder = new ProductViewHolder();
                convertView = LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.teacher_item_shopping_view, null);
                holder.nameView = (TextView) convertView
                        .findViewById(R.id.product_name);
                holder.buyButton = (Button)convertView.findViewById(R.id.buy_bt);
                holder.iconView = (SimpleDraweeView) convertView
                        .findViewById(R.id.product_icon);
                holder.coinCountView = (TextView) convertView.findViewById(R.id.coin_count);
                convertView.setTag(holder);
            } else {
                holder = (ProductViewHolder) convertView.getTag();
            }

            ShoppingProductInfo.ProductItem item = products.get(position);
            if (item != null) {
                holder.nameView.setText(item.name);
                holder.coinCountView.setText(String.valueOf(item.exchange_coins));
                // goods_display is expected to be a JSON string holding "small_img_url". Bad JSON
                // or a missing key is swallowed, and the icon is cleared.
                try {
                    JSONObject jsonObject = new JSONObject(item.goods_display);
                    String url = jsonObject.getString("small_img_url");
                    holder.iconView.setImageURI(Uri.parse(url));
                } catch (Exception ex) {
                    holder.iconView.setImageURI((Uri) null);
                }
                // A new listener is attached on every bind because a recycled row may now show a
                // different product.
                holder.buyButton.setOnClickListener(new ProductDetailClickListener(this, item));
            }
            return convertView;
        }

        private class ProductViewHolder {
            public TextView nameView;
            public Button buyButton;
            public SimpleDraweeView iconView;
            public TextView coinCountView;
        }
    }

    @Override
    protected void onResume() {
        // Runs each time the screen returns to the foreground, so the balance matches whatever the
        // stored login response holds then. If no response is stored, the previous text stays.
        super.onResume();
        TeacherLoginResponse response = AppConfig.getLoginResponse();
        if (response != null) {
            moneyCountView.setText(String.valueOf(response.coins));
        }
    }
}
