/*
 * First step of the location picker: lists the province names from R.array.city and opens
 * TeacherCityDistrictActivity for the tapped row, passing the row index and name. When a non-empty
 * location comes back, it returns that location to its own caller with result code 8 and finishes.
 * A district screen closed without a choice returns no data, so this list stays open.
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

public class TeacherCityProvinceActivity extends BaseActivity implements AdapterView.OnItemClickListener
{
	private ListView listView;
	private String[] provinces;
	/**
	 * Request code for the district screen; onActivityResult matches on it.
	 */
	private final int selectRequestCode = 1;

	@Override
	protected void initData()
	{
		provinces = getResources().getStringArray(R.array.city);
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.teacher_activity_city_province;
	}

	@Override
	protected void initListeners()
	{
		findViewById(R.id.teacher_title_back_img).setOnClickListener(new FinishOnClickListener(this));
		findViewById(R.id.teacher_title_confirm).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.teacher_title_content)).setText(R.string.location);
	}

	@Override
	protected void initViews()
	{
		listView = (ListView) findViewById(R.id.list_view_city);
		listView.setAdapter(new ProvinceAdapter(getApplicationContext(), provinces));
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Intent intent = new Intent(this, TeacherCityDistrictActivity.class);
		// The row index is what TeacherCityDistrictActivity uses to pick its city array, so this
		// list's order must match that screen's map keys.
		intent.putExtra("position", position);
		intent.putExtra("city_name", provinces[position]);
		this.startActivityForResult(intent, selectRequestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
			case selectRequestCode:
				// 0 is RESULT_CANCELED, the code the district screen sends along with its choice;
				// null data, as from a back press, is ignored.
				if (0 == resultCode && null != data)
				{
					String city = data.getStringExtra("location");
					if (!TextUtils.isEmpty(city))
					{
						setResult(8, new Intent().putExtra("location", city));
						finish();
					}
				}
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
		}
	}

	/**
	 * Same recycling adapter as the district screen's, here showing province names; a null array
	 * gives zero rows.
	 */
	private class ProvinceAdapter extends BaseAdapter
	{

		private Context context;
		private String[] items;

		public ProvinceAdapter(Context context, String[] items)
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
			ProvinceViewHolder viewHolder;
			if (null == convertView)
			{
				viewHolder = new ProvinceViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_teacher_select_province, null);
				viewHolder.nameText = (TextView) convertView.findViewById(R.id.textview_province);
				convertView.setTag(viewHolder);
			}
			else
			{
				viewHolder = (ProvinceViewHolder) convertView.getTag();
			}
			if (null != items && !TextUtils.isEmpty(items[position]))
			{
				viewHolder.nameText.setText(items[position]);
			}
			return convertView;
		}

		private class ProvinceViewHolder
		{
			public TextView nameText;
		}
	}
}
