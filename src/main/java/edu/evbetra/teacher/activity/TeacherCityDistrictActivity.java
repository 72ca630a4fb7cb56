/*
 * Second step of a location picker: shows the cities of one province and returns the one chosen.
 * The caller passes the province name and its row index. initData maps indexes 0 to 33 to city
 * string arrays, and initViews picks the array for the passed index and lists it. A tap returns
 * the province name joined with the city name in the "location" extra, then finishes.
 */
package edu.evbetra.teacher.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.teacher.R;

import java.util.HashMap;
import java.util.Map;

public class TeacherCityDistrictActivity extends BaseActivity implements AdapterView.OnItemClickListener
{
	private ListView cityListView;
	private String[] selectedCities;
	private TextView titleText;
	private String cityName;
	private int selectedPosition;
	/**
	 * Keys are province row indexes, so their order must match the province list in the screen
	 * that launches this one.
	 */
	private Map<Integer, String[]> cityArrays;

	@Override
	protected void initData()
	{
		cityName = getIntent().getStringExtra("city_name");
		// A missing position gives -1, which leaves selectedCities null and the list empty.
		selectedPosition = getIntent().getIntExtra("position", -1);

		cityArrays = new HashMap<Integer, String[]>();
		cityArrays.put(0, getResources().getStringArray(R.array.city_beijing));
		cityArrays.put(1, getResources().getStringArray(R.array.city_anhui));
		cityArrays.put(2, getResources().getStringArray(R.array.city_fujian));
		cityArrays.put(3, getResources().getStringArray(R.array.city_gansu));
		cityArrays.put(4, getResources().getStringArray(R.array.city_guangdong));
		cityArrays.put(5, getResources().getStringArray(R.array.city_guangxi));
		cityArrays.put(6, getResources().getStringArray(R.array.city_guizhou));
		cityArrays.put(7, getResources().getStringArray(R.array.city_hainan));
		cityArrays.put(8, getResources().getStringArray(R.array.city_hebei));
		cityArrays.put(9, getResources().getStringArray(R.array.city_henan));
		cityArrays.put(10, getResources().getStringArray(R.array.city_heilongjiang));
		cityArrays.put(11, getResources().getStringArray(R.array.city_hubei));
		cityArrays.put(12, getResources().getStringArray(R.array.city_hunan));
		cityArrays.put(13, getResources().getStringArray(R.array.city_jilin));
		cityArrays.put(14, getResources().getStringArray(R.array.city_jiangsu));
		cityArrays.put(15, getResources().getStringArray(R.array.city_jiangxi));
		cityArrays.put(16, getResources().getStringArray(R.array.city_liaoning));
		cityArrays.put(17, getResources().getStringArray(R.array.city_neimenggu));
		cityArrays.put(18, getResources().getStringArray(R.array.city_qinghai));
		cityArrays.put(19, getResources().getStringArray(R.array.city_shandong));
		cityArrays.put(20, getResources().getStringArray(R.array.city_shanxi));
		cityArrays.put(21, getResources().getStringArray(R.array.city_shangxi));
		cityArrays.put(22, getResources().getStringArray(R.array.city_shanghai));
		cityArrays.put(23, getResources().getStringArray(R.array.city_sichuang));
		cityArrays.put(24, getResources().getStringArray(R.array.city_tianjin));
		cityArrays.put(25, getResources().getStringArray(R.array.city_xizang));
		cityArrays.put(26, getResources().getStringArray(R.array.city_xinjiang));
		cityArrays.put(27, getResources().getStringArray(R.array.city_yunnan));
		cityArrays.put(28, getResources().getStringArray(R.array.city_zhejiang));
		cityArrays.put(29, getResources().getStringArray(R.array.city_chongqing));
		cityArrays.put(30, getResources().getStringArray(R.array.city_ning_xia));
		cityArrays.put(31, getResources().getStringArray(R.array.city_hongkong));
		cityArrays.put(32, getResources().getStringArray(R.array.city_aomen));
		cityArrays.put(33, getResources().getStringArray(R.array.city_taiwan));
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.teacher_activity_city_distric;
	}

	@Override
	protected void initListeners()
	{
		findViewById(R.id.teacher_title_back_img).setOnClickListener(new CloseActivityClickListener(this));
		findViewById(R.id.teacher_title_confirm).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.teacher_title_content)).setText(R.string.location);
	}

	@Override
	protected void initViews()
	{
		titleText = (TextView) findViewById(R.id.middle_title);
		titleText.setText(cityName);
		cityListView = (ListView) findViewById(R.id.listview_district);
		// An index with no entry in the map, such as 34, also yields null, and the adapter then
		// shows zero rows.
		if (-1 != selectedPosition)
		{
			selectedCities = cityArrays.get(selectedPosition);
		}
		cityListView.setAdapter(new CityDistrictAdapter(getApplicationContext(), selectedCities));
		cityListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Taps come only from listed rows, so position is inside selectedCities. The result code
		// is RESULT_CANCELED, which is 0, the value the province screen checks for. The location
		// is plain concatenation: the province name directly followed by the city name, with no
		// separator.
		setResult(RESULT_CANCELED, new Intent().putExtra("location", cityName + selectedCities[position]));
		finish();
	}

	/**
	 * List adapter over the city names; a null array gives zero rows.
	 */
	private class CityDistrictAdapter extends BaseAdapter
	{

		private Context context;
		private String[] items;

		public CityDistrictAdapter(Context context, String[] items)
		{
			this.context = context;
			this.items = items;
		}

		@Override
		public int getCount()
		{
			return null == items ? 0 : items.length;
		}

		@Override
		public Object getItem(int position)
		{
			// Null or out-of-range lookups return an empty string instead of throwing.
			return null == items || position >= items.length || position < 0 ? "" : items[position];
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			CityDistrictViewHolder viewHolder;
			// Rows are recycled: a new row is inflated only when convertView is null, and its
			// holder is kept as the tag for later reuse.
			if (null == convertView)
			{
				viewHolder = new CityDistrictViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_teacher_select_province, null);
				viewHolder.nameText = (TextView) convertView.findViewById(R.id.textview_province);
				convertView.setTag(viewHolder);
			}
			else
			{
				viewHolder = (CityDistrictViewHolder) convertView.getTag();
			}
			if (null != items && !TextUtils.isEmpty(items[position]))
			{
				viewHolder.nameText.setText(items[position]);
			}
			return convertView;
		}

		private class CityDistrictViewHolder
		{
			public TextView nameText;
		}
	}
}
