/*
 * A no-title dialog, shown over MainActivity, that offers camera capture, picking a local picture,
 * or cancel. Camera capture builds a new file path and starts the camera through the host activity
 * with request code 18, so the result goes to MainActivity. The host then reads the file back
 * through getCameraFile. Each button closes the dialog after acting.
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

import java.io.File;

public class DialogPhoto extends DialogFragment implements View.OnClickListener {
	private Button mTakePhoto;
	private Button mLocalPicture;
	private Button mCancel;
	private MainActivity mMainActivity;
	private File cameraFile;
	static DialogPhoto newInstance() {
		DialogPhoto dialogPhoto = new DialogPhoto();
		return dialogPhoto;
	}
	
	/**
	 * This returns null until selectPicFromCamera has run, so the host should read it when it
	 * handles request code 18.
	 */
	public File getCameraFile() {
		return cameraFile;
	}
	
	/**
	 * Each capture gets a new file named "camera" plus the current time in milliseconds, so
	 * earlier photos are not overwritten. The host activity starts the intent, so the result goes
	 * to it and not to this fragment.
	 */
	public void selectPicFromCamera() {
		String outPath = "/sdcard/Android/data/com.renralin.photo/cache/camera"
				+ System.currentTimeMillis() + ".jpg";
		cameraFile = new File(outPath);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
				MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
		mMainActivity.startActivityForResult(intent, 18);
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

		// This cast fails unless the host is a MainActivity. Both the photo and the picture
		// buttons use this field, so clicks depend on onCreateView having run.
		mMainActivity = (MainActivity) getActivity();

		return v;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_photo:
			selectPicFromCamera();
			dismiss();
			break;
		case R.id.btn_picture:
			mMainActivity.selectLocalPhoto();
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
