/*
 * A no-title dialog, shown over LomoActivity, that offers camera capture, choosing a picture, or
 * cancel. Capture writes to one fixed camera Uri and starts the camera through the host with
 * LomoActivity.TAKE_PHOTO, so the host receives the result. The picture button hands off to the
 * host's startPhotoZoom. Each button closes the dialog.
 */
package com.renralin.photo.ui;

import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.renralin.photo.R;
import com.renralin.photo.common.Utils;

public class DialogPhotoCrop extends DialogFragment implements View.OnClickListener {
	private Button mTakePhoto;
	private Button mLocalPicture;
	private Button mCancel;
	
	private LomoActivity mLomoActivity;
	
	/**
	 * The path is fixed, so every capture overwrites the same camera.jpg. The host gets this Uri
	 * through getCameraUri to read the photo back.
	 */
	private Uri mCameraUri = Uri.parse(Utils.genLocalUrl("/sdcard/Android/data/com.renralin.photo/cache/camera.jpg"));
	
	static DialogPhotoCrop newInstance() {
		DialogPhotoCrop dialogPhoto = new DialogPhotoCrop();
		return dialogPhoto;
	}
	
	public Uri getCameraUri() {
		return mCameraUri;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE,
				android.R.style.Theme_DeviceDefault_Light_Dialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialog_photo, container, false);
		mTakePhoto = (Button) v.findViewById(R.id.btn_photo);
		mTakePhoto.setOnClickListener(this);

		mLocalPicture = (Button) v.findViewById(R.id.btn_picture);
		mLocalPicture.setOnClickListener(this);

		mCancel = (Button) v.findViewById(R.id.btn_cancel);
		mCancel.setOnClickListener(this);
		
		// This cast fails unless the host is a LomoActivity. Both action buttons use this field,
		// so clicks depend on onCreateView having run.
		mLomoActivity = (LomoActivity) getActivity();
		
		return v;
	}
	
	/**
	 * The request code LomoActivity.TAKE_PHOTO lets the host tell this capture apart from its
	 * other results.
	 */
	public void selectPicFromCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri);
		mLomoActivity.startActivityForResult(intent, LomoActivity.TAKE_PHOTO);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_photo:
			selectPicFromCamera();
			dismiss();
			break;
		case R.id.btn_picture:
			mLomoActivity.startPhotoZoom();
			dismiss();
			break;
		case R.id.btn_cancel:
			dismiss();
			break;

		default:
			break;
		}
	}

}
