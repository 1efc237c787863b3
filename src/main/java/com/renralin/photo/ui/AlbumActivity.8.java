package com.renralin.photo.ui;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.renralin.photo.AlbumManager2;
import com.renralin.photo.R;
import com.renralin.photo.base.AlbumDao;
import com.renralin.photo.data.Album;

/**
 * Album screen. It edits the album name, resets a layout's image slots and fills in an address
 * from an AMap reverse geocode.
 */
public class AlbumActivity extends Activity implements View.OnClickListener, TextWatcher,
        GeocodeSearch.OnGeocodeSearchListener {

    private String addressName;

    private TextView upAddressText;
    private View upAddressL;

    ImageView iStyle1a;
    ImageView iStyle2a;
    ImageView iStyle3a;
    ImageView iStyle4a;
    ImageView iStyle5a;
    ImageView iStyle5b;
    ImageView iStyle6a;
    ImageView iStyle6b;
    ImageView iStyle6c;
    ImageView iStyle7a;
    ImageView iStyle7b;
    ImageView iStyle7c;
    ImageView iStyle7d;
    ImageView iStyle8a;
    ImageView iStyle9a;
    ImageView iStyle10a;
    ImageView iStyle10b;
    ImageView iStyle11a;
    ImageView iStyle11b;
    ImageView iStyle15a;
    ImageView iStyle16a;
    ImageView iStyle17a;
    ImageView iStyle18a;
    ImageView iStyle19a;
    ImageView iStyle20a;
    ImageView iStyle21a;
    ImageView iStyle22a;
    ImageView iStyle101a;
    ImageView iStyle102a;
    ImageView iStyle103a;
    ImageView iStyle103b;
    ImageView iStyle104a;
    ImageView iStyle104b;
    ImageView iStyle105a;
    ImageView iStyle105b;
    ImageView iStyle105c;
    ImageView iStyle201a;
    ImageView iStyle202a;
    ImageView iStyle203a;
    ImageView iStyle203b;
    ImageView iStyle204a;
    ImageView iStyle204b;
    ImageView iStyle205a;
    ImageView iStyle205b;
    ImageView iStyle205c;
    /**
     * Clears the album's files and both sets of day, year, week and address text, then saves that.
     * Only the image views of the old layout type go back to the add4 placeholder. Other types
     * keep their current images.
     */
    private void cleanImage(int oldType) {
		album.cleanFile();
		album.setDay("");
		album.setYears("");
		album.setWeek("");
		album.setAddress("");
		album.setDay2("");
		album.setYears2("");
		album.setWeek2("");
		album.setAddress2("");
		albumDao.cleanDate(album);
		if(oldType==1||oldType==12){
		iStyle1a.setImageResource(R.drawable.add4);
		}else if(oldType==2||oldType==12){
		iStyle2a.setImageResource(R.drawable.add4);
		}else if(oldType==3||oldType==14){
		iStyle3a.setImageResource(R.drawable.add4);
		}else if(oldType==4){
			iStyle4a.setImageResource(R.drawable.add4);
		}else if(oldType==5){
			iStyle5a.setImageResource(R.drawable.add4);
			iStyle5b.setImageResource(R.drawable.add4);
		}else if(oldType==6){
			iStyle6a.setImageResource(R.drawable.add4);
			iStyle6b.setImageResource(R.drawable.add4);
			iStyle6c.setImageResource(R.drawable.add4);
		}else if(oldType==7){
			iStyle7a.setImageResource(R.drawable.add4);
			iStyle7b.setImageResource(R.drawable.add4);
			iStyle7c.setImageResource(R.drawable.add4);
			iStyle7d.setImageResource(R.drawable.add4);
		}else if(oldType==8){
			iStyle8a.setImageResource(R.drawable.add4);
		}else if(oldType==9){
			iStyle9a.setImageResource(R.drawable.add4);
		}else if(oldType==10){
			iStyle10a.setImageResource(R.drawable.add4);
			iStyle10b.setImageResource(R.drawable.add4);
		}else if(oldType==11){
			iStyle11a.setImageResource(R.drawable.add4);
			iStyle11b.setImageResource(R.drawable.add4);
		}else if(oldType==15){
			iStyle15a.setImageResource(R.drawable.add4);
		}else if(oldType==16){
			iStyle16a.setImageResource(R.drawable.add4);
		}else if(oldType==17){
			iStyle17a.setImageResource(R.drawable.add4);
		}else if(oldType==18){
			iStyle18a.setImageResource(R.drawable.add4);
		}else if(oldType==19){
			iStyle19a.setImageResource(R.drawable.add4);
		}else if(oldType==20){
			iStyle20a.setImageResource(R.drawable.add4);
		}else if(oldType==21){
			iStyle21a.setImageResource(R.drawable.add4);
		}else if(oldType==22){
			iStyle22a.setImageResource(R.drawable.add4);
		}else if(oldType==101){
			iStyle101a.setImageResource(R.drawable.add4);
		}else if(oldType==102){
			iStyle102a.setImageResource(R.drawable.add4);
		}else if(oldType==103){
			iStyle103a.setImageResource(R.drawable.add4);
			iStyle103b.setImageResource(R.drawable.add4);
		}else if(oldType==104){
			iStyle104a.setImageResource(R.drawable.add4);
			iStyle104b.setImageResource(R.drawable.add4);
		}else if(oldType==105){
			iStyle105a.setImageResource(R.drawable.add4);
			iStyle105b.setImageResource(R.drawable.add4);
			iStyle105c.setImageResource(R.drawable.add4);
		}else if(oldType==201){
			iStyle201a.setImageResource(R.drawable.add4);
		}else if(oldType==202){
			iStyle202a.setImageResource(R.drawable.add4);
		}else if(oldType==203){
			iStyle203a.setImageResource(R.drawable.add4);
			iStyle203b.setImageResource(R.drawable.add4);
		}else if(oldType==204){
			iStyle204a.setImageResource(R.drawable.add4);
			iStyle204b.setImageResource(R.drawable.add4);
		}else if(oldType==205){
			iStyle205a.setImageResource(R.drawable.add4);
			iStyle205b.setImageResource(R.drawable.add4);
			iStyle205c.setImageResource(R.drawable.add4);
		}
	}
    
    Album album;
	/**
	 * 1 writes the geocoded address to the first address field. Any other value writes it to the
	 * second.
	 */
	private int addImgType;

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// 1000 is the AMap search success code. On any other code, or a missing address,
		// addressName keeps its previous value (null if none was found yet), and that value is
		// still saved below.
		if (rCode == 1000) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				// Province and city are joined with no separator, and the empty string forces
				// string concatenation.
				addressName = result.getRegeocodeAddress().getProvince()+""+result.getRegeocodeAddress().getCity();
				// The address row is shown only when the album is set to show date and address.
				if (upAddressText!=null&&album.getIsShowDataAndAddress()>0) {
				    upAddressL.setVisibility(View.VISIBLE);
				    upAddressText.setText(addressName);
				}
			}
		}
		if (addImgType == 1) {// 地址1
			album.setAddress(addressName);
		} else {// 地址2
			album.setAddress2(addressName);
		}
		albumDao.update(album);
		am.updatePhoto(album);
	}
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // This must be paired with a registration of the same receiver, or unregisterReceiver
        // throws IllegalArgumentException.
        unregisterReceiver(messageReceiver);
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = false;
        // The first back key-down saves any pending name and is not passed to super. Repeats and
        // every other event go through the normal dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK  
                && event.getAction() ==KeyEvent.ACTION_DOWN  
                && event.getRepeatCount() == 0) {  
            if(editing){
                album.setName(newName);
                albumDao.update(album);
                am.updatePhoto(album);
                editing = false;
            }
        } else {
            handled = super.dispatchKeyEvent(event);
        }
        return handled;
    }
    AlbumManager2 am;
    AlbumDao albumDao;
    /**
     * Set only by afterTextChanged when the text differs from the stored name. It is cleared once
     * the name is saved on back.
     */
    boolean editing = false;
    String newName = "";
    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

    }
    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    }
    @Override
    public void afterTextChanged(Editable arg0) {
        
        if(album!=null){
            String tmp = album.getName();
            newName = arg0+"";
            // An unchanged name counts as no edit. So does empty text when the stored name is
            // null.
            if((tmp != null && tmp.equals(newName)) )
            {
                
            }else if(tmp==null&&com.renralin.photo.base.StringUtil.isEmpty(newName)){
                
            }else{
                editing = true;
            }
        }

    }
}
