/*
 * Lets the user take or pick one photo, crop it to a 10:12 frame, optionally edit it, and submit
 * it for printing with a print code and optional text. onCreate opens a camera-or-gallery chooser.
 * The chooser reply in onActivityResult starts either the camera or the gallery picker, and both
 * paths end in cropImageUri. cropImageUri writes the result to the fixed cache file temp.jpg,
 * which every later step reads and overwrites, so that path is the shared state. The print button
 * runs checkInput, then getPrintCode checks points, and only then does printPhoto upload temp.jpg.
 * A broadcast receiver refreshes the coupon count; it is registered in onCreate and unregistered
 * in onDestroy.
 */
package com.renralin.photo.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.renralin.photo.PhotoApplication;
import com.renralin.photo.PrintCodeManager;
import com.renralin.photo.PrintCouponManager;
import com.renralin.photo.R;
import com.renralin.photo.base.Photo;
import com.renralin.photo.common.EditMultipleUtil;
import com.renralin.photo.common.Utils;
import com.renralin.photo.data.PersonInfo;
import com.renralin.photo.network.AsyncUtil;
import com.renralin.photo.network.MyRequestParams;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.lasque.tusdk.core.TuSdkResult;

public class LomoActivity extends Activity implements View.OnClickListener {

    public static final String TAG = "IPhoto";
    /**
     * Request code for the chooser shown by Photo.choice; its reply carries an int extra "result",
     * where 1 means camera and anything else means gallery.
     */
    public static final int PHOTO = 8;
    /**
     * Read only by the log line in cropImageUri.
     */
    public static final int PHOTO_SIZE = 1240;
    public static final int CHOOSE_BIG_PICTURE = 20;
    public static final int ZOOM = 3;//定义切图标记
    public static final int TAKE_PHOTO = 19;
    public static final int CROP_PHOTO = 18;

    
    private Button mAtOncePrint;
    private ImageView mPrintImage;
    private EditText mDescription;
    private EditText mPrintCode;
    private BuyPrintDialog mDialogBp;
    /**
     * Only checked against null in onActivityResult; the crop output path is passed separately as
     * a literal.
     */
    private Uri imageUri = Uri.parse(Utils.genLocalUrl("/sdcard/Android/data/com.renralin.photo/cache/temp.jpg"));
    private TextView right;
    private TextView tCount;
    /**
     * Set from the crop or editor result; checkInput refuses to print while it is null, but the
     * upload sends temp.jpg, not this bitmap.
     */
    private Bitmap mImageData = null;
    /**
     * Filled by checkInput and then read by printPhoto, so checkInput must run first.
     */
    private String mDescriptionInfo = null;
    private String mPrintCodeInfo = null;
    /**
     * Input for the crop step: either the camera's output file or the path chosen in the gallery.
     */
    private File cameraFile;
    private EditMultipleUtil editMultipleUtil;
    /**
     * Created by showPublishingDialog and dismissed on every outcome of printPhoto.
     */
    private ProgressDialog pd; // 正在上传的dialog

    private BroadcastReceiver messageReceiver  = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any coupon refresh request from elsewhere in the app updates the locally held count.
            if(intent.getAction().equals(Photo.NOTIFY_CASHIER)){
                //更新纸质优惠券
                PrintCouponManager.getInstance().updatePrintCouponCount();

            }

        }
    };

    /**
     * Filled only when getMyInfo gets resultCode 0; stays null otherwise.
     */
    PersonInfo personInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lomo);
        MobclickAgent.onEvent(this, "event_Print_Lomo");

        ImageView back = (ImageView) findViewById(R.id.id_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 立即打印按钮
        mAtOncePrint = (Button) findViewById(R.id.id_at_once_print);
        mAtOncePrint.setOnClickListener(this);

        mDescription = (EditText) findViewById(R.id.id_print_description);
        mPrintCode = (EditText) findViewById(R.id.id_print_code);
        tCount = (TextView) findViewById(R.id.tCount);
        mPrintImage = (ImageView) findViewById(R.id.id_print_image);
        mPrintImage.setOnClickListener(this);

        right = (TextView) findViewById(R.id.right);
        right.setOnClickListener(this);

        // Print codes are fetched only when none are held yet.
        if (PrintCodeManager.getInstance().getPrintCodeList().size() == 0) {
            PrintCodeManager.getInstance().updatePrintCode();
        }

        PrintCouponManager.getInstance().updatePrintCouponCount();
        getMyInfo();
        // The photo source chooser opens as soon as the screen is created.
        showPhotoDialog();
        editMultipleUtil = new EditMultipleUtil();
        IntentFilter intentFilter = new IntentFilter();  
        intentFilter.addAction(Photo.NOTIFY_CASHIER);
        // Must stay paired with unregisterReceiver in onDestroy.
        registerReceiver(messageReceiver, intentFilter);  
    }

    private void showPublishingDialog(){
        pd = new ProgressDialog(this);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage(getResources().getString(R.string.print_uploading));
        pd.show();

    }
    private void showPhotoDialog(){
        android.app.FragmentTransaction ft = getFragmentManager().beginTransaction();
        android.app.Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        // The two option labels are joined with a comma; the user's choice comes back in
        // onActivityResult under request code PHOTO.
        Photo.choice(this,getString(R.string.take_photo)+","+getString(R.string.local_photo),PHOTO);
    }
    /**
     * Checks run in a fixed order and stop at the first failure: image, then description, then
     * code. Both texts are trimmed first. A 141-character description fails, an empty one passes,
     * and a code made only of spaces trims to "" and fails.
     */
    private boolean checkInput() {
        if (mImageData == null) {
            Toast.makeText(this, getString(R.string.print_image_empty), 0).show();
            return false;
        }

        mDescriptionInfo = mDescription.getText().toString().trim();
        if(mDescriptionInfo.length() > 140){
            Toast.makeText(this, getString(R.string.print_description_too_long), 0).show();
            return false;
        }

        mPrintCodeInfo = mPrintCode.getText().toString().trim();
        if (mPrintCodeInfo.length() == 0) {
            Toast.makeText(this, getString(R.string.print_code_empty), 0).show();
            return false;
        }

        return true;
    }

    /**
     * Posts temp.jpg as a multipart upload, together with the code. The text field is sent only if
     * it is non-empty, and the session key only if one exists. The progress dialog blocks input
     * until a handler or the catch dismisses it.
     */
    private void printPhoto() {
        display("cacheAfter",new File("/sdcard/Android/data/com.renralin.photo/cache/temp.jpg"));
        showPublishingDialog();
        try {
            MyRequestParams param = new MyRequestParams();
            display("cacheAfter",new File("/sdcard/Android/data/com.renralin.photo/cache/temp.jpg"));
            param.put("imagefile", new File("/sdcard/Android/data/com.renralin.photo/cache/temp.jpg"));
            param.put("code", mPrintCodeInfo);
            if(mDescriptionInfo.length() > 0){
                param.put("text", mDescriptionInfo);
            }
            if(PhotoApplication.sessionKey.length() != 0){
                param.put("sessionKey", PhotoApplication.sessionKey);
            }

            AsyncUtil.getInstance().post("printing/print-ratio12", param, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    try {
                        Log.d("iphoto","res:"+response.toString());
                        int resultCode = response.getInt("resultCode");
                        String result = response.getString("result");
                        // Only resultCode 0 lowers the local coupon count, but any parsed reply
                        // shows the server's message and closes the screen.
                        if(resultCode == 0){
                            PrintCouponManager.getInstance().descreasePrintCount();
                        }
                        pd.dismiss();
                        Toast.makeText(LomoActivity.this,  result, Toast.LENGTH_LONG).show();
                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        pd.dismiss();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    pd.dismiss();
                    Toast.makeText(LomoActivity.this, "上传失败", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    pd.dismiss();
                    Toast.makeText(LomoActivity.this, "上传失败", Toast.LENGTH_LONG).show();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            pd.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // The right button reopens the chooser, tapping the image reopens the editor, and print
        // validates input before checking points.
        switch (v.getId()) {
            case R.id.right:
                showPhotoDialog();
                break;
            case R.id.id_print_image:
               
                initEditMultiple();
               
                break;

            case R.id.id_at_once_print: {
                
               if(checkInput()){
                   
                   getPrintCode();
               }               
                break;
            }

            default:
                break;
        }
    }
    /**
     * Does nothing when temp.jpg is absent, for example before any crop. Otherwise it opens the
     * editor on that file. The finish callback decodes the edited cache file and scales it. It
     * then overwrites temp.jpg so that the upload sends the edited image. A null cache leaves
     * everything as it was.
     */
    private void initEditMultiple(){
        if(!Photo.fileExist("/sdcard/Android/data/com.renralin.photo/cache/temp.jpg")){
        	return;
        }else{
            TuSdkResult result=new TuSdkResult();
            result.image =Photo.getBitmap("/sdcard/Android/data/com.renralin.photo/cache/temp.jpg");
            editMultipleUtil.showSample(this, result,false);
        }  
        editMultipleUtil.setEditMultipleFinish(new EditMultipleUtil.EditMultipleFinish() {
            
            @Override
            public void editMultipleFinish(String cache) {
                if(cache != null){
                	try {
               			mImageData = BitmapFactory.decodeFile(cache);
               			// 1200 x 1440 keeps the crop's 10:12 ratio (1200/1440 = 10/12), whatever
               			// size the edited file has.
               			mImageData = Bitmap.createScaledBitmap(mImageData, 1200, 1440, true);  
                   		display("cameraFileAfter",cameraFile);
                        display("cacheBefore",new File(cache));
                        mPrintImage.setImageBitmap(mImageData);
                		Photo.saveFile(mImageData,"/sdcard/Android/data/com.renralin.photo/cache/temp.jpg");
                        display("cacheBefore2",new File(cache));
                	} catch (Exception e) {
               			e.printStackTrace();
                	} 
                }
            }
        });
    }
	/**
	 * Opens a single-image gallery picker; its result arrives in mOnHanlderResultCallback, not in
	 * onActivityResult.
	 */
	public void startPhotoZoom() {
		GalleryFinal.openGallerySingle(REQUEST_CODE_GALLERY, mOnHanlderResultCallback);
    }
    /**
     * Asks the system crop activity for a 10:12 selection of cameraFile, without upscaling. With
     * return-data false, the result is read back from temp.jpg rather than from the reply intent.
     */
    private void cropImageUri() {
    	display("cameraFileB",cameraFile);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(Uri.fromFile(cameraFile), "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 10);
        intent.putExtra("aspectY", 12);
        intent.putExtra("scale", true);  
        intent.putExtra("scaleUpIfNeeded", false);
        
        intent.putExtra("output", Uri.parse(Utils.genLocalUrl("/sdcard/Android/data/com.renralin.photo/cache/temp.jpg")));
        intent.putExtra("return-data", false);  
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());  
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, CROP_PHOTO);
        // Logs the nominal print size; with PHOTO_SIZE 1240 it prints "x:1240 y:1488.0", because
        // 1.2 makes the product a double.
        Log.d("iphoto", "x:"+PHOTO_SIZE+" y:"+1.2*PHOTO_SIZE);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the previous image and files stay as they
        // were.
        if(resultCode == Activity.RESULT_OK){
            if(requestCode == CHOOSE_BIG_PICTURE){
                if(imageUri!=null){
                }
                
            }else if(requestCode == CROP_PHOTO){
                if(imageUri!=null){
                	try {
                		// If the crop wrote nothing readable, decodeFile yields null and
                		// createScaledBitmap throws. The catch then leaves mImageData null, so
                		// checkInput blocks printing.
                		mImageData = BitmapFactory.decodeFile("/sdcard/Android/data/com.renralin.photo/cache/temp.jpg");
                		mImageData = Bitmap.createScaledBitmap(mImageData, 1200, 1440, true);  
                		display("cameraFileAfter",cameraFile);
                		display("cacheBefore",new File("/sdcard/Android/data/com.renralin.photo/cache/temp.jpg"));
                		mPrintImage.setImageBitmap(mImageData);
                		Photo.saveFile(mImageData,"/sdcard/Android/data/com.renralin.photo/cache/temp.jpg");
                		display("cacheBefore2",new File("/sdcard/Android/data/com.renralin.photo/cache/temp.jpg"));
                	} catch (Exception e) {
                		e.printStackTrace();
                	} 
                	// The editor opens right after each successful crop.
                	initEditMultiple();

                }
            }
            else if(requestCode == TAKE_PHOTO){

                // The camera has written its photo to cameraFile, which becomes the crop input.
                cropImageUri();
            }

            if (requestCode == PHOTO) {

                // A missing extra defaults to 1, which takes the camera path.
                final int choice = data.getIntExtra("result", 1);
                if(choice == 1){
                	// The file is named after the current time in milliseconds, so each capture
                	// gets a new file.
                	cameraFile = new File(Photo.BASE_PATH, System.currentTimeMillis() + ".jpg");
                	// Creates the directory first so the camera app can write there.
                	cameraFile.getParentFile().mkdirs();
                	Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                	intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(cameraFile));
                	startActivityForResult(intent, TAKE_PHOTO);
                }else{
                	startPhotoZoom();
                }
           }
        }
    }
    
    /**
     * Fetches the user's record by id. On resultCode 0 it builds personInfo and shows the
     * remaining print points. Any other code is only logged, and no failure handler is set.
     */
    private void getMyInfo() {
        MyRequestParams param = new MyRequestParams();
        param.put("id", PhotoApplication.myId);
        AsyncUtil.getInstance().get("customer", param, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    int resultCode = response.getInt("resultCode");
                    String result = response.getString("result");
                    Log.d("iImage", "response:"+response.toString());
                    if (resultCode == 0) {
                        JSONObject data = response.getJSONObject("data");
                        personInfo = new PersonInfo(data);
                        tCount.setText("您还剩" + personInfo.mPrintCount + "打印点.");
                    } else {
                        Log.e("IPhoto", "Get my info failed, resultCode:" + resultCode + ",result" + result);
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Asks the server how many points this code costs and how many the customer has. For example,
     * printpoints 2 and customerpoints 1 opens the buy dialog and uploads nothing, while 2 and 2
     * goes on to printPhoto. A non-zero resultCode shows the server's message.
     */
    public void getPrintCode(){
        MyRequestParams params = new MyRequestParams();
        params.put("sessionKey", PhotoApplication.sessionKey);
        // Sends the trimmed code, the same value printPhoto sends as mPrintCodeInfo.
        params.put("code", mPrintCode.getText().toString().trim());
        AsyncUtil.getInstance().get("printing/printpoint-code", params,
        new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    Log.d("iphoto","printing/printpoint-code "+response.toString());
                    int resultCode = response.getInt("resultCode"); 
                    if (resultCode == 0){
                        JSONObject data = response.getJSONObject("data");
                        int printpoints = data.getInt("printpoints");
                        int customerpoints = data.getInt("customerpoints");
                      if(customerpoints<printpoints){
                      mDialogBp = new BuyPrintDialog(LomoActivity.this);

                      mDialogBp.show();
                      }else{
                      printPhoto();
                      }
                    }else{
                    String result = response.getString("result");
                    Photo.Toast(LomoActivity.this, result);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    @Override
    protected void onDestroy() {
       super.onDestroy();
       unregisterReceiver(messageReceiver);  
    }
    /**
     * Decodes only the image bounds to log its width and height; a missing file is silently
     * skipped.
     */
    private void display(String info,File file){
  		try {
  			BitmapFactory.Options options = new BitmapFactory.Options();
  			options.inJustDecodeBounds = true;
  			FileInputStream in = new FileInputStream(file);
  			try {
  				BitmapFactory.decodeStream(in, null, options);
  			} finally {
  				try {
  					in.close();
  				} catch (IOException e) {
  				}
  			}
  	
  			options.inJustDecodeBounds = false;
  			int w = options.outWidth;
  			int h = options.outHeight;
  			Log.d("iphoto",info+": w" + w + " h:" + h);
  		} catch (FileNotFoundException e) {
  		}
    	
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Used only with the gallery picker, so it never reaches onActivityResult.
     */
    private static final int REQUEST_CODE_GALLERY = 2000;
	GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
		@Override
		public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {

			if (reqeustCode == REQUEST_CODE_GALLERY) {
				// Only the first selected photo is used; it becomes the crop input, just as a
				// camera shot does.
				String result = resultList.get(0).getPhotoPath();
				cameraFile = new File(result);
                cropImageUri();
			}
		}

		@Override
		public void onHanlderFailure(int requestCode, String errorMsg) {
			ToastUtil.showToast(LomoActivity.this, "照片获取失败");
		}
	};
}
