/*
 * Lets a teacher view or submit identity verification: a name, an ID number and front and back
 * photos of the ID card. initData reads a serialized identity passed in the intent, and initViews
 * fills the form, then locks or reshapes it according to the stored verification state. Tapping a
 * card frame opens a picker popup. The chosen gallery image or camera shot goes through the system
 * crop activity, is saved as a JPEG in app storage and is uploaded with a Qiniu upload token,
 * which is fetched first if none is cached. The confirm button validates the fields and posts them
 * through ApiClient.
 */
package edu.evbetra.teacher.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qiniu.android.storage.UploadManager;
import com.trello.rxlifecycle.android.ActivityEvent;

import edu.evbetra.library.util.ToastUtils;
import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.IdentificationInfo;
import edu.evbetra.teacher.model.ReportIdentificationInput;
import edu.evbetra.teacher.model.TeacherGetQiniuTokenInput;
import edu.evbetra.teacher.model.parents.common.QiNiuToken;
import edu.evbetra.teacher.network.ApiClient;
import edu.evbetra.teacher.view.popup.MessageDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TeacherAuthenticationActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * Request codes for the gallery, camera and crop activities; onActivityResult routes on them,
	 * so the three values must stay distinct.
	 */
	private final int requestPickLocal = 1;
	private final int requestCamera = 2;
	private final int requestCrop = 3;

	EditText nameInput;
	EditText numberInput;
	SimpleDraweeView positiveCardView;
	SimpleDraweeView backCardView;

	TextView confirmButton;
	TextView promptText;
	ImageView positivePlaceImage;
	ImageView backPlaceImage;
	TextView positivePlaceText;
	TextView backPlaceText;
	TextView positiveCoverText;
	TextView backCoverText;
	View positiveFrame;
	View backFrame;
	PopupWindow imagePopup;

	/**
	 * One input object is reused for every submit; onClick overwrites all four of its fields
	 * before each post.
	 */
	private ReportIdentificationInput reportInput;
	/**
	 * Cached upload token. When it is set, saveCroppedBitmap uploads at once; while it is null,
	 * each saved crop triggers a token request first.
	 */
	QiNiuToken qiniuToken;
	/**
	 * Absolute path of the last cropped JPEG; it is set to null after a failed save, which makes
	 * uploadImage skip the upload.
	 */
	private String localImagePath;
	int pendingPickSlot; // 1 positive, 2 back
	/**
	 * 身份认证状态
	 */
	private int authenticationState;
	/**
	 * 身份信息
	 */
	private IdentificationInfo.Identity identityInfo;

	/**
	 * Front and back picture URLs that are submitted. They start from the stored identity, and
	 * validateInputs refuses to submit while either is empty.
	 */
	String positivePicUrl;
	String backPicUrl;

	@Override
	protected int getLayoutId()
	{
		return R.layout.activity_authentication;
	}

	@Override
	protected void initData()
	{
		reportInput = new ReportIdentificationInput();
		// Without this extra, identityInfo stays null and authenticationState keeps its default of
		// 0, so initViews leaves the form fully editable.
		identityInfo = (IdentificationInfo.Identity) getIntent()
				.getSerializableExtra("identity_info");
		if (identityInfo != null)
		{
			authenticationState = identityInfo.authentication_state;
			positivePicUrl = identityInfo.id_pic_positive;
			backPicUrl = identityInfo.id_pic_back;
		}
	}

	@Override
	protected void initListeners()
	{
		findViewById(R.id.teacher_title_back_img)
				.setOnClickListener(new CloseAuthenticationClickListener(this));
		((TextView) findViewById(R.id.teacher_title_content))
				.setText(R.string.teacher_authentication);
	}

	@Override
	protected void initViews()
	{
		positiveCoverText = (TextView) findViewById(R.id.positive_cover);
		backCoverText = (TextView) findViewById(R.id.back_cover);
		positivePlaceText = (TextView) findViewById(R.id.positive_place_text);
		positivePlaceImage = (ImageView) findViewById(R.id.positive_place_img);
		backPlaceImage = (ImageView) findViewById(R.id.back_place_img);
		backPlaceText = (TextView) findViewById(R.id.back_place_text);
		confirmButton = (TextView) findViewById(R.id.confirm_commit);
		confirmButton.setOnClickListener(this);
		nameInput = (EditText) findViewById(R.id.input_name);
		numberInput = (EditText) findViewById(R.id.input_number);
		positiveCardView = (SimpleDraweeView) findViewById(R.id.view_card_positive);
		backCardView = (SimpleDraweeView) findViewById(R.id.view_card_back);

		if (identityInfo != null)
		{
			if (!TextUtils.isEmpty(identityInfo.name))
			{
				nameInput.setText(identityInfo.name);
			}
			if (!TextUtils.isEmpty(identityInfo.id_number))
			{
				numberInput.setText(identityInfo.id_number);
			}
			if (!TextUtils.isEmpty(positivePicUrl))
			{
				positiveCardView.setImageURI(positivePicUrl);
			}
			if (!TextUtils.isEmpty(backPicUrl))
			{
				backCardView.setImageURI(backPicUrl);
			}
		}

		promptText = (TextView) findViewById(R.id.prompt_information);
		positiveFrame = findViewById(R.id.frame_view_positive);
		positiveFrame.setOnClickListener(this);
		backFrame = findViewById(R.id.frame_view_back);
		backFrame.setOnClickListener(this);

		// States 1, 2 and 3 are handled below, and any other value, including 0, leaves the form
		// editable. The state is nonzero only when initData found identityInfo, so these branches
		// may dereference it.
		if (2 == authenticationState)
		{
			// 鉴定完成
			confirmButton.setVisibility(View.GONE);
			promptText.setVisibility(View.GONE);
			positiveFrame.setVisibility(View.GONE);
			backFrame.setVisibility(View.GONE);
			// setFocusable(false) makes the fields read-only while their text stays visible.
			numberInput.setFocusable(false);
			nameInput.setFocusable(false);
		}
		else if (3 == authenticationState)
		{
			//拒绝鉴定
			if (TextUtils.isEmpty(identityInfo.refuse_reason))
			{
				promptText.setText(R.string.teacher_identity_refuse);
			}
			else
			{
				promptText.setText(identityInfo.refuse_reason);
			}
			// The placeholder icons and texts are hidden so the earlier pictures show. The frames
			// stay clickable and the confirm button stays visible, so new photos can be picked and
			// the form resubmitted.
			positivePlaceText.setVisibility(View.GONE);
			positivePlaceImage.setVisibility(View.GONE);
			backPlaceImage.setVisibility(View.GONE);
			backPlaceText.setVisibility(View.GONE);
		}
		else if (1 == authenticationState)
		{
			//等待鉴定
			confirmButton.setVisibility(View.GONE);
			// Cover texts go over both cards, and the frames are made unclickable so no new photo
			// can be picked while waiting.
			positiveCoverText.setVisibility(View.VISIBLE);
			backCoverText.setVisibility(View.VISIBLE);
			positivePlaceText.setVisibility(View.GONE);
			positivePlaceImage.setVisibility(View.GONE);
			backPlaceImage.setVisibility(View.GONE);
			backPlaceText.setVisibility(View.GONE);
			positiveFrame.setClickable(false);
			backFrame.setClickable(false);
			numberInput.setFocusable(false);
			nameInput.setFocusable(false);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.frame_view_positive: // 正面
				// The keyboard is hidden before the popup opens; the 1 or 2 passed on becomes
				// pendingPickSlot, the card the next upload is for.
				hideKeyboard(findViewById(R.id.view_root), TeacherAuthenticationActivity.this);
				showPickerWindow(1);
				break;
			case R.id.frame_view_back: // 反面
				hideKeyboard(findViewById(R.id.view_root), TeacherAuthenticationActivity.this);
				showPickerWindow(2);
				break;
			case R.id.confirm_commit: //提交鉴定
				// Name and number are trimmed, so whitespace-only input counts as empty; nothing
				// is sent unless validateInputs passes.
				String name = nameInput.getText().toString().trim();
				String number = numberInput.getText().toString().trim();
				if (validateInputs(name, number, positivePicUrl, backPicUrl))
				{
					reportInput.name = name;
					reportInput.id_number = number;
					reportInput.id_pic_positive = positivePicUrl;
					reportInput.id_pic_back = backPicUrl;

					submitIdentity(reportInput);

				}
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Each result starts the next step: a gallery pick or camera shot goes to cropImage, and
		// the crop result goes to saveCroppedBitmap.
		switch (requestCode)
		{
			case requestPickLocal: //本地相册返回
				if (data != null)
				{
					cropImage(data.getData());
				}
				break;
			case requestCamera: //相机返回
				// RESULT_CANCELED is 0, so any other code means the camera wrote to the external
				// cards.jpg given as EXTRA_OUTPUT, and that file is cropped next.
				if (resultCode != 0)
				{
					File file = new File(Environment.getExternalStorageDirectory(), "cards.jpg");
					cropImage(Uri.fromFile(file));
				}
				break;
			case requestCrop: //裁剪返回
				if (data != null)
				{
					saveCroppedBitmap(data);
				}
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
		}
	}

	private void submitIdentity(ReportIdentificationInput input)
	{
		// The loading dialog is shown before the request; IdentityReportSubscriber receives the
		// response on the main thread.
		showLoadingDialog(R.string.loading);
		ApiClient.getService().postIdentification(input.toMap())
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new IdentityReportSubscriber(TeacherAuthenticationActivity.this));
	}

	private void saveCroppedBitmap(Intent data)
	{
		Bundle extras = data.getExtras();
		if (extras != null)
		{
			// cropImage asked for return-data, so the cropped bitmap arrives in the "data" extra
			// rather than as a file.
			Bitmap photo = extras.getParcelable("data");
			// 创建 cards.jpg 文件用以存储裁剪后的照片
			if (photo != null)
			{
				// Every crop overwrites this same file in internal storage, so localImagePath
				// always names the most recent crop.
				File file = new File(getApplicationContext().getFilesDir() + "/cards.jpg");
				FileOutputStream fos = null;
				try
				{
					fos = new FileOutputStream(file);
					// A false return from compress is turned into an IOException, so it takes the
					// same failure path as a stream error.
					if (!photo.compress(Bitmap.CompressFormat.JPEG, 100, fos))
					{
						throw new IOException("compress failed");
					}
					localImagePath = file.getAbsolutePath();
				}
				catch (Exception e)
				{
					// 保存失败时提示并放弃上传
					localImagePath = null;
					Toast.makeText(getApplicationContext(), "图片保存失败", Toast.LENGTH_SHORT).show();
					// The finally block still closes the stream before this return, and no upload
					// or token request is made.
					return;
				}
				finally
				{
					if (fos != null)
					{
						try
						{
							fos.close();
							photo.recycle();
						}
						catch (Exception e)
						{
							// 关闭失败时忽略
						}
					}
				}
				//如果已经有了七牛token直接上传图片， 没有token先获取
				if (qiniuToken != null)
				{
					// pendingPickSlot was recorded when the picker opened and is passed on as the
					// upload position: 1 for front, 2 for back.
					uploadImage(qiniuToken, pendingPickSlot);
				}
				else
				{
					// The token request is bound to DESTROY, so AuthenticationQiniuTokenSubscriber gets nothing
					// after the activity is destroyed.
					TeacherGetQiniuTokenInput input = new TeacherGetQiniuTokenInput();
					input.action = "getuploadtoken";
					input.resource_type = "img";
					ApiClient.getService().getQiniuToken(input.toMap())
							.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
							.compose(this.<QiNiuToken>bindUntilEvent(ActivityEvent.DESTROY))
							.subscribe(new AuthenticationQiniuTokenSubscriber(this));
				}
			}
		}
	}

	/**
	 * Checks the fields in order and stops at the first failure, showing one toast or the
	 * ID-number dialog; it returns true only when every check passes. openingBank and cardNum
	 * receive the front and back picture URLs. The ID number check is length only: 17 characters
	 * opens the error dialog, while 18 or more passes.
	 */
	private boolean validateInputs(String name, String number, String openingBank, String cardNum)
	{
		boolean enable = false;
		if (TextUtils.isEmpty(name))
		{
			ToastUtils.showToast(getApplicationContext(), R.string.teacher_name_empty);
		}
		else if (TextUtils.isEmpty(number))
		{
			ToastUtils.showToast(getApplicationContext(), R.string.teacher_id_number_empty);
		}
		else if (number.length() < 18)
		{
			showIdNumberError();
		}
		else if (TextUtils.isEmpty(openingBank))
		{
			ToastUtils.showToast(getApplicationContext(), R.string.report_card_positive_img);
		}
		else if (TextUtils.isEmpty(cardNum))
		{
			ToastUtils.showToast(getApplicationContext(), R.string.report_card_back_img);
		}
		else
		{
			enable = true;
		}
		return enable;
	}


	/**
	 * Handles the three popup rows; every branch dismisses the popup, including the camera branch
	 * when storage is not mounted.
	 */
	private class PickerOptionListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.textView_select_local: //本地相册
					Intent intent = new Intent(Intent.ACTION_PICK,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					startActivityForResult(intent, requestPickLocal);
					imagePopup.dismiss();
					break;
				case R.id.textView_select_camera: //打开照相机
					Intent intent2 = new Intent("android.media.action.IMAGE_CAPTURE");
					String storageState = Environment.getExternalStorageState();
					// The camera output goes to external storage, so when it is not mounted only a
					// toast is shown and no camera is started.
					if (storageState.equals(Environment.MEDIA_MOUNTED))
					{
						File file = new File(Environment.getExternalStorageDirectory(), "cards.jpg");
						intent2.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
						startActivityForResult(intent2, requestCamera);
						imagePopup.dismiss();
					}
					else
					{
						Toast.makeText(getApplicationContext(),
								getString(R.string.notice_no_sdcard),
								Toast.LENGTH_SHORT).show();
						imagePopup.dismiss();
					}
					break;
				case R.id.textView_cancel: //取消
					imagePopup.dismiss();
					break;
			}
		}
	}

	/**
	 * Asks the system crop activity for a square 320 by 320 crop returned inline as a bitmap,
	 * which saveCroppedBitmap reads from the result extras.
	 */
	private void cropImage(Uri uri)
	{
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, requestCrop);
	}

	/**
	 * @param qiNiuToken
	 * @param position   1 positive, 2 back
	 */
	void uploadImage(QiNiuToken qiNiuToken, int position)
	{
		// The upload runs only for retcode 0 with a non-empty token and a saved image path;
		// otherwise the method returns without any message.
		if (qiNiuToken.retcode == 0)
		{
			String token = qiNiuToken.uptoken;
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(localImagePath))
			{
				UploadManager uploadManager = new UploadManager();
				//上传到七牛
				uploadManager.put(localImagePath, null, token,
						new ImageUploadCallback(this, position), null);
			}
		}
	}

	private void showPickerWindow(int frameId)
	{
		// The slot is stored here but read only after the crop finishes, so the latest frame
		// tapped decides which card the image is uploaded for.
		pendingPickSlot = frameId;
		View convertView = LayoutInflater.from(getApplicationContext())
				.inflate(R.layout.view_for_identification_window, null);
		imagePopup = new PopupWindow(convertView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		imagePopup.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0x0B000000);
		imagePopup.setBackgroundDrawable(dw);
		convertView.findViewById(R.id.textView_select_local).setOnClickListener(
				new PickerOptionListener());
		convertView.findViewById(R.id.textView_select_camera).setOnClickListener(
				new PickerOptionListener());
		convertView.findViewById(R.id.textView_cancel)
				.setOnClickListener(new PickerOptionListener());
		// The popup fills the screen and is shown at the bottom of the root view;
		// PopupTopTouchListener gets its content view.
		convertView.setOnTouchListener(new PopupTopTouchListener(TeacherAuthenticationActivity.this,
				convertView));
		imagePopup.setAnimationStyle(R.style.teacher_popwindow_animation);
		imagePopup.showAtLocation((View) findViewById(R.id.view_root), Gravity.BOTTOM, 0, 0);
	}

	private void showIdNumberError()
	{
		MessageDialog.Builder builder = new MessageDialog.Builder(this);
		builder.setTitle("");
		builder.setMessage(R.string.teacher_input_error_number);
		builder.setLayoutId(R.layout.item_error_dialog_layout);
		// The dialog's confirm button is handled by KeyboardShowOnDismissListener.
		builder.setPositiveButton(R.string.confirm, new KeyboardShowOnDismissListener(this));
		builder.create().show();
	}

	private void hideKeyboard(View view, Context context)
	{
		InputMethodManager imm = (InputMethodManager) view.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The hide request is made only while the input method is active, using the window token
		// of the given view.
		if (imm.isActive())
		{
			imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
		}
	}
}
