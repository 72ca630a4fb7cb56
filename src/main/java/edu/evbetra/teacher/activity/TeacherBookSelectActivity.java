/*
 * Activity that does nothing but show teacher_activity_main; the layout comes from getLayoutId and
 * is set again in onCreate after super.onCreate, and the init hooks are empty.
 */
package edu.evbetra.teacher.activity;

import android.os.Bundle;

import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.teacher.R;

public class TeacherBookSelectActivity extends BaseActivity
{
	@Override
	protected int getLayoutId()
	{
		return R.layout.teacher_activity_main;
	}

	@Override
	protected void initData()
	{

	}

	@Override
	protected void initListeners()
	{

	}

	@Override
	protected void initViews()
	{

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_activity_main);


	}
}
