package com.renralin.photo.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.finalteam.galleryfinal.GalleryFinal;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.renralin.photo.AlbumManager2;
import com.renralin.photo.R;
import com.renralin.photo.base.AlbumDao;
import com.renralin.photo.base.Photo;
import com.renralin.photo.data.Album;
import com.renralin.photo.widget.KindlyReminderDialog;

/**
 * Editing screen for one album page. It handles every click itself, is the text watcher for name
 * edits, and is the geocode listener. A tapped photo slot is recorded in fields such as
 * scaleWidth, scaleHeight, fileName and updatingImage, so they describe the most recently tapped
 * slot.
 */
public class AlbumActivity extends Activity implements View.OnClickListener, TextWatcher, GeocodeSearch.OnGeocodeSearchListener {

    AlbumDao albumDao;
    Album album;
    AlbumManager2 am;

    private TextView addLogo;

    TextView tAddress103;
    TextView tAddress10, tAddress101, tAddress102;
    View lAddress8,lAddress9,lAddress10,lAddress10b,lAddress11,lAddress11b;
    View lAddress101,lAddress102,lAddress103,lAddress104,lAddress105;
    View lAddress201,lAddress202,lAddress203,lAddress204,lAddress205;
    View lTimeLay8,lTimeLay9,lTimeLay10,lTimeLay10b,lTimeLay11,lTimeLay11b;
    View lTimeLay101,lTimeLay102,lTimeLay103,lTimeLay104,lTimeLay105;
    View lTimeLay201,lTimeLay202,lTimeLay203,lTimeLay204,lTimeLay205;

    private View upTimel;

    /**
     * Style chosen from a template button. It is kept here because it is applied either right away
     * or only after the user confirms with request code 52.
     */
    int newStyle;

    private KindlyReminderDialog dialog;

    ImageView iStyle1a;
    ImageView iStyle2a;
    ImageView iStyle3a;
    ImageView iStyle4a;
    ImageView iStyle5a,iStyle5b;
    ImageView iStyle6a,iStyle6b,iStyle6c;
    ImageView iStyle7a,iStyle7b, iStyle7c, iStyle7d;
    ImageView iStyle8a,iStyle9a,iStyle10a,iStyle10b, iStyle11a, iStyle11b;
    ImageView iStyle15a,iStyle16a,iStyle17a,iStyle18a,iStyle19a,iStyle20a,iStyle21a,iStyle22a;
    ImageView iStyle101a,iStyle102a,iStyle103a,iStyle103b,iStyle104a,iStyle104b,iStyle105a,iStyle105b,iStyle105c;
    ImageView iStyle201a,iStyle202a,iStyle203a,iStyle203b,iStyle204a, iStyle204b,iStyle205a,iStyle205b,iStyle205c;

    /**
     * Width and height of each photo slot, one pair per slot. The tap handler copies one pair into
     * scaleWidth and scaleHeight. The iStyle7b, 7c and 7d slots have no pair of their own and
     * reuse image7A.
     */
    public int image1AWidth, image1AHeight;
    public int image2AWidth, image2AHeight;
    public int image3AWidth, image3AHeight;
    public int image4AWidth, image4AHeight;
    public int image5AWidth, image5AHeight;
    public int image5BWidth, image5BHeight;
    public int image6AWidth, image6AHeight;
    public int image6BWidth, image6BHeight;
    public int image6CWidth, image6CHeight;
    public int image7AWidth, image7AHeight;
    public int image8AWidth, image8AHeight;
    public int image9AWidth, image9AHeight;
    public int image10AWidth, image10AHeight;
    public int image10BWidth, image10BHeight;
    public int image11AWidth, image11AHeight;
    public int image11BWidth, image11BHeight;
    public int image15AWidth, image15AHeight;
    public int image16AWidth, image16AHeight;
    public int image17AWidth, image17AHeight;
    public int image18AWidth, image18AHeight;
    public int image19AWidth, image19AHeight;
    public int image20AWidth, image20AHeight;
    public int image21AWidth, image21AHeight;
    public int image22AWidth, image22AHeight;
    public int image101AWidth, image101AHeight;
    public int image102AWidth, image102AHeight;
    public int image103AWidth, image103AHeight;
    public int image103BWidth, image103BHeight;
    public int image104AWidth, image104AHeight;
    public int image104BWidth, image104BHeight;
    public int image105AWidth, image105AHeight;
    public int image105BWidth, image105BHeight;
    public int image105CWidth, image105CHeight;
    public int image201AWidth, image201AHeight;
    public int image202AWidth, image202AHeight;
    public int image203AWidth, image203AHeight;
    public int image203BWidth, image203BHeight;
    public int image204AWidth, image204AHeight;
    public int image204BWidth, image204BHeight;
    public int image205AWidth, image205AHeight;
    public int image205BWidth, image205BHeight;
    public int image205CWidth, image205CHeight;

    /**
     * File name of the album image that the tapped slot maps to. It is reset to image file 1 on
     * every slot tap and overridden for second, third and fourth slots.
     */
    public String fileName;
    /**
     * Set to 1 for every slot tap. Only iStyle10b and iStyle11b set it to 2.
     */
    private int addImgType;
    public int scaleWidth;
    public int scaleHeight;

    @Override
    public void onClick(View v) {
        // The first four branches return without committing a pending name edit. Only the final
        // else branch saves it.
        if (v.getId() == R.id.chose_albums_bg) {
            Bundle bundle = new Bundle();
            // The whole album goes along, so the background chooser works on this album object.
            // The result comes back under request code 22.
            bundle.putSerializable("album", album);
            Photo.startForResult(this, AlbumsBackgroundActivity.class, 22, bundle);
        } else if (v.getId() == R.id.chose_albums_data) {
            cleanData();
        } else if (v.getId() == R.id.add_logo) {
            // The button label doubles as state. While it shows the add_logo string a gallery pick
            // is started with code 2002. Any other label means a logo is set, and addLogoDo("") is
            // called instead.
            if (addLogo.getText().toString().equals(getResources().getString(R.string.add_logo))) {
                GalleryFinal.openGallerySingle(2002, mOnHanlderResultCallback);
            } else {
                addLogoDo("");
            }
        } else if (v.getId() == R.id.chose_albums_text) {
            // Clearing text affects every page and cannot be undone, so cleanText runs only from
            // the dialog's confirm button.
            dialog = new KindlyReminderDialog(this, "照片书全部页面的文字将被一键清除，并且无法恢复，是否确定清除？", "清除", "取消", 3);
            dialog.setClicklistener(new KindlyReminderDialog.ClickListenerInterface() {
                @Override
                public void doConfirm() {
                    cleanText();
                    dialog.dismiss();
                }

                @Override
                public void doCancel() {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            // Any other click first writes a pending name change to the album, the DAO and the
            // album manager. Back, preview, new-album, slot and style clicks therefore all see the
            // saved name. Clearing the flag keeps the write from repeating on the next click.
            if (editing) {
                album.setName(newName);
                albumDao.update(album);
                am.updatePhoto(album);
                editing = false;
            }
            if (v.getId() == R.id.back) {
                // The confirm button here is "keep editing" and only closes the dialog. The cancel
                // button is the one that leaves the screen.
                dialog = new KindlyReminderDialog(this, "是否退出相册编辑？", "继续编辑", "退出", 2);
                dialog.setClicklistener(new KindlyReminderDialog.ClickListenerInterface() {
                    @Override
                    public void doConfirm() {
                        dialog.dismiss();
                    }

                    @Override
                    public void doCancel() {
                        // finish() runs before dismiss(), so the activity is already finishing
                        // when the dialog closes.
                        finish();
                        dialog.dismiss();
                    }
                });
                dialog.show();
            } else if (v.getId() == R.id.tRight) {
                Bundle b = new Bundle();
                // Category and the album position are passed so the preview screen can show this
                // page. The result returns under request code 4.
                b.putInt("category", category);
                b.putInt("pos", album.getPos());
                Photo.startForResult(AlbumActivity.this, AlbumViewActivity.class, 4, b);
            } else if (v.getId() == R.id.new_albums) {
                // Starting a new album discards unfinished work, so it only goes through a
                // confirmation returned under request code 54.
                Photo.confirm(this, "创建新照片书，未完成的将会丢失，确定要新建吗?", "新建", "取消", 54);
            } else if (v.getId() == R.id.iStyle1a || v.getId() == R.id.iStyle2a || v.getId() == R.id.iStyle3a || v.getId() == R.id.iStyle4a
                    || v.getId() == R.id.iStyle5a|| v.getId() == R.id.iStyle5b
                    || v.getId() == R.id.iStyle6a || v.getId() == R.id.iStyle6b || v.getId() == R.id.iStyle6c
                    || v.getId() == R.id.iStyle7a || v.getId() == R.id.iStyle7b || v.getId() == R.id.iStyle7c
                    || v.getId() == R.id.iStyle7d
                    || v.getId() == R.id.iStyle8a || v.getId() == R.id.iStyle9a || v.getId() == R.id.iStyle10a
                    || v.getId() == R.id.iStyle10b || v.getId() == R.id.iStyle11a
                    || v.getId() == R.id.iStyle11b || v.getId() == R.id.iStyle15a || v.getId() == R.id.iStyle16a
                    || v.getId() == R.id.iStyle17a|| v.getId() == R.id.iStyle18a || v.getId() == R.id.iStyle19a
                    || v.getId() == R.id.iStyle20a|| v.getId() == R.id.iStyle21a
                    || v.getId() == R.id.iStyle22a|| v.getId() == R.id.iStyle101a|| v.getId() == R.id.iStyle102a
                    || v.getId() == R.id.iStyle103a|| v.getId() == R.id.iStyle103b
                    || v.getId() == R.id.iStyle104a|| v.getId() == R.id.iStyle104b
                    || v.getId() == R.id.iStyle105a|| v.getId() == R.id.iStyle105b
                    || v.getId() == R.id.iStyle105c|| v.getId() == R.id.iStyle201a|| v.getId() == R.id.iStyle202a
                    || v.getId() == R.id.iStyle203a|| v.getId() == R.id.iStyle203b
                    || v.getId() == R.id.iStyle204a|| v.getId() == R.id.iStyle204b
                    || v.getId() == R.id.iStyle205a|| v.getId() == R.id.iStyle205b
                    || v.getId() == R.id.iStyle205c) {
                // a photo slot was tapped: remember its size, file and text views, then pick a photo
                fileName = album.getItemImageFileName1();

                // Clear every per-slot reference before choosing a slot. Slots that have no
                // address or time views leave them null, so no earlier slot's views are kept.
                upAddressText = null;
                upAddressL = null;
                upTimel = null;
                upTimeText = null;
                upTimedayText = null;
                upTimeweekText = null;
                // Default type for every slot. It is overridden to 2 only for iStyle10b and
                // iStyle11b, the second slots that carry their own address and time views.
                addImgType = 1;
                if (v.getId() == R.id.iStyle1a) {
                    scaleWidth = image1AWidth;
                    scaleHeight = image1AHeight;
                } else if (v.getId() == R.id.iStyle2a) {
                    scaleWidth = image2AWidth;
                    scaleHeight = image2AHeight;
                } else if (v.getId() == R.id.iStyle3a) {
                    scaleWidth = image3AWidth;
                    scaleHeight = image3AHeight;
                } else if (v.getId() == R.id.iStyle4a) {
                    scaleWidth = image4AWidth;
                    scaleHeight = image4AHeight;
                } else if (v.getId() == R.id.iStyle5a) {
                    scaleWidth = image5AWidth;
                    scaleHeight = image5AHeight;
                } else if (v.getId() == R.id.iStyle5b) {
                    scaleWidth = image5BWidth;
                    scaleHeight = image5BHeight;
                    // Second slots read image file 2, third slots file 3 and the fourth slot file
                    // 4. Any slot not overridden keeps file 1 from above.
                    fileName = album.getItemImageFileName2();
                } else if (v.getId() == R.id.iStyle6a) {
                    scaleWidth = image6AWidth;
                    scaleHeight = image6AHeight;
                } else if (v.getId() == R.id.iStyle6b) {
                    scaleWidth = image6BWidth;
                    scaleHeight = image6BHeight;
                    fileName = album.getItemImageFileName2();
                } else if (v.getId() == R.id.iStyle6c) {
                    scaleWidth = image6CWidth;
                    scaleHeight = image6CHeight;
                    fileName = album.getItemImageFileName3();
                } else if (v.getId() == R.id.iStyle7a || v.getId() == R.id.iStyle7b || v.getId() == R.id.iStyle7c
                        || v.getId() == R.id.iStyle7d) {
                    // All four iStyle7 slots share the same size, so only the file name differs
                    // between them.
                    scaleWidth = image7AWidth;
                    scaleHeight = image7AHeight;
                    if(v.getId() == R.id.iStyle7b){
                        fileName = album.getItemImageFileName2();
                    } else if(v.getId() == R.id.iStyle7c){
                        fileName = album.getItemImageFileName3();
                    } else if(v.getId() == R.id.iStyle7d){
                        fileName = album.getItemImageFileName4();
                    }
                }else if (v.getId() == R.id.iStyle8a) {
                    scaleWidth = image8AWidth;
                    scaleHeight = image8AHeight;
                    // Slots with address and time views keep references to them, so the chosen
                    // photo's location and date can be written into this slot's layout.
                    upAddressL = lAddress8;
                    upAddressText = tAddress8;
                    upTimel = lTimeLay8;
                    upTimeText = tTime8;
                    upTimedayText = tTimeday8;
                    upTimeweekText = tTimeWeek8;
                } else if (v.getId() == R.id.iStyle9a) {
                    scaleWidth = image9AWidth;
                    scaleHeight = image9AHeight;
                    upAddressL = lAddress9;
                    upAddressText = tAddress9;
                    upTimel = lTimeLay9;
                    upTimeText = tTime9;
                    upTimedayText = tTimeday9;
                    upTimeweekText = tTimeWeek9;
                } else if (v.getId() == R.id.iStyle10a) {
                    scaleWidth = image10AWidth;
                    scaleHeight = image10AHeight;
                    upAddressL = lAddress10;
                    upAddressText = tAddress10;
                    upTimel = lTimeLay10;
                    upTimeText = tTime10;
                    upTimedayText = tTimeday10;
                    upTimeweekText = tTimeWeek10;
                } else if (v.getId() == R.id.iStyle10b) {
                    scaleWidth = image10BWidth;
                    scaleHeight = image10BHeight;
                    addImgType = 2;
                    upAddressL = lAddress10b;
                    upAddressText = tAddress10b;
                    upTimel = lTimeLay10b;
                    upTimeText = tTime10b;
                    upTimedayText = tTimeday10b;
                    upTimeweekText = tTimeWeek10b;
                    fileName = album.getItemImageFileName2();
                } else if (v.getId() == R.id.iStyle11a) {
                    scaleWidth = image11AWidth;
                    scaleHeight = image11AHeight;
                    upAddressL = lAddress11;
                    upAddressText = tAddress11;
                    upTimel = lTimeLay11;
                    upTimeText = tTime11;
                    upTimedayText = tTimeday11;
                    upTimeweekText = tTimeWeek11;
                } else if (v.getId() == R.id.iStyle11b) {
                    scaleWidth = image11BWidth;
                    scaleHeight = image11BHeight;
                    addImgType = 2;
                    upAddressL = lAddress11b;
                    upAddressText = tAddress11b;
                    upTimel = lTimeLay11b;
                    upTimeText = tTime11b;
                    upTimedayText = tTimeday11b;
                    upTimeweekText = tTimeWeek11b;
                    fileName = album.getItemImageFileName2();
                } else if (v.getId() == R.id.iStyle15a) {
                    scaleWidth = image15AWidth;
                    scaleHeight = image15AHeight;
                } else if (v.getId() == R.id.iStyle16a) {
                    scaleWidth = image16AWidth;
                    scaleHeight = image16AHeight;
                } else if (v.getId() == R.id.iStyle17a) {
                    scaleWidth = image17AWidth;
                    scaleHeight = image17AHeight;
                } else if (v.getId() == R.id.iStyle18a) {
                    scaleWidth = image18AWidth;
                    scaleHeight = image18AHeight;
                } else if (v.getId() == R.id.iStyle19a) {
                    scaleWidth = image19AWidth;
                    scaleHeight = image19AHeight;
                }
                else if (v.getId() == R.id.iStyle20a) {
                    scaleWidth = image20AWidth;
                    scaleHeight = image20AHeight;
                }
                else if (v.getId() == R.id.iStyle21a) {
                    scaleWidth = image21AWidth;
                    scaleHeight = image21AHeight;
                }
                else if (v.getId() == R.id.iStyle22a) {
                    scaleWidth = image22AWidth;
                    scaleHeight = image22AHeight;
                }
                else if (v.getId() == R.id.iStyle101a) {
                    scaleWidth = image101AWidth;
                    scaleHeight = image101AHeight;
                    upAddressL = lAddress101;
                    upAddressText = tAddress101;
                    upTimel = lTimeLay101;
                    upTimeText = tTime101;
                    upTimedayText = tTimeday101;
                    upTimeweekText = tTimeWeek101;
                }
                else if (v.getId() == R.id.iStyle102a) {
                    scaleWidth = image102AWidth;
                    scaleHeight = image102AHeight;
                    upAddressL = lAddress102;
                    upAddressText = tAddress102;
                    upTimel = lTimeLay102;
                    upTimeText = tTime102;
                    upTimedayText = tTimeday102;
                    upTimeweekText = tTimeWeek102;
                }
                else if (v.getId() == R.id.iStyle103a) {
                    scaleWidth = image103AWidth;
                    scaleHeight = image103AHeight;
                    upAddressL = lAddress103;
                    upAddressText = tAddress103;
                    upTimel = lTimeLay103;
                    upTimeText = tTime103;
                    upTimedayText = tTimeday103;
                    upTimeweekText = tTimeWeek103;
                }
                else if (v.getId() == R.id.iStyle103b) {
                    scaleWidth = image103BWidth;
                    scaleHeight = image103BHeight;
                    fileName = album.getItemImageFileName2();
                }
                else if (v.getId() == R.id.iStyle104a) {
                    scaleWidth = image104AWidth;
                    scaleHeight = image104AHeight;
                    upAddressL = lAddress104;
                    upAddressText = tAddress104;
                    upTimel = lTimeLay104;
                    upTimeText = tTime104;
                    upTimedayText = tTimeday104;
                    upTimeweekText = tTimeWeek104;
                }
                else if (v.getId() == R.id.iStyle104b) {
                    scaleWidth = image104BWidth;
                    scaleHeight = image104BHeight;
                    fileName = album.getItemImageFileName2();
                }
                else if (v.getId() == R.id.iStyle105a) {
                    scaleWidth = image105AWidth;
                    scaleHeight = image105AHeight;
                    upAddressL = lAddress105;
                    upAddressText = tAddress105;
                    upTimel = lTimeLay105;
                    upTimeText = tTime105;
                    upTimedayText = tTimeday105;
                    upTimeweekText = tTimeWeek105;
                }
                else if (v.getId() == R.id.iStyle105b) {
                    scaleWidth = image105BWidth;
                    scaleHeight = image105BHeight;
                    fileName = album.getItemImageFileName2();
                }
                else if (v.getId() == R.id.iStyle105c) {
                    scaleWidth = image105CWidth;
                    scaleHeight = image105CHeight;
                    fileName = album.getItemImageFileName3();
                }
                else if (v.getId() == R.id.iStyle201a) {
                    scaleWidth = image201AWidth;
                    scaleHeight = image201AHeight;
                    upAddressL = lAddress201;
                    upAddressText = tAddress201;
                    upTimel = lTimeLay201;
                    upTimeText = tTime201;
                    upTimedayText = tTimeday201;
                    upTimeweekText = tTimeWeek201;
                }
                else if (v.getId() == R.id.iStyle202a) {
                    scaleWidth = image202AWidth;
                    scaleHeight = image202AHeight;
                    upAddressL = lAddress202;
                    upAddressText = tAddress202;
                    upTimel = lTimeLay202;
                    upTimeText = tTime202;
                    upTimedayText = tTimeday202;
                    upTimeweekText = tTimeWeek202;
                }
                else if (v.getId() == R.id.iStyle203a) {
                    scaleWidth = image203AWidth;
                    scaleHeight = image203AHeight;
                    upAddressL = lAddress203;
                    upAddressText = tAddress203;
                    upTimel = lTimeLay203;
                    upTimeText = tTime203;
                    upTimedayText = tTimeday203;
                    upTimeweekText = tTimeWeek203;
                }
                else if (v.getId() == R.id.iStyle203b) {
                    scaleWidth = image203BWidth;
                    scaleHeight = image203BHeight;
                    fileName = album.getItemImageFileName2();
                }
                else if (v.getId() == R.id.iStyle204a) {
                    scaleWidth = image204AWidth;
                    scaleHeight = image204AHeight;
                    upAddressL = lAddress204;
                    upAddressText = tAddress204;
                    upTimel = lTimeLay204;
                    upTimeText = tTime204;
                    upTimedayText = tTimeday204;
                    upTimeweekText = tTimeWeek204;
                }
                else if (v.getId() == R.id.iStyle204b) {
                    scaleWidth = image204BWidth;
                    scaleHeight = image204BHeight;
                    fileName = album.getItemImageFileName2();
                }
                else if (v.getId() == R.id.iStyle205a) {
                    scaleWidth = image205AWidth;
                    scaleHeight = image205AHeight;
                    upAddressL = lAddress205;
                    upAddressText = tAddress205;
                    upTimel = lTimeLay205;
                    upTimeText = tTime205;
                    upTimedayText = tTimeday205;
                    upTimeweekText = tTimeWeek205;
                }
                else if (v.getId() == R.id.iStyle205b) {
                    scaleWidth = image205BWidth;
                    scaleHeight = image205BHeight;
                    fileName = album.getItemImageFileName2();
                }
                else if (v.getId() == R.id.iStyle205c) {
                    scaleWidth = image205CWidth;
                    scaleHeight = image205CHeight;
                    fileName = album.getItemImageFileName3();
                }

                // The tapped view is kept so the picked photo can be shown in this exact slot.
                updatingImage = (ImageView) v;

                // Offers camera or local photo as a comma-joined list of two choices. The choice
                // comes back under request code 8.
                Photo.choice(this, getString(R.string.take_photo) + "," + getString(R.string.local_photo),
                        8);
            } else {
                // Every view that reaches this branch must carry an Integer tag holding its style.
                // A view with no tag or a non-Integer tag throws here.
                newStyle = (Integer) v.getTag();
                // Tapping the current style does nothing.
                if(newStyle != album.getStyle()){
                    // An empty page switches at once. A page with photos would lose them, so the
                    // switch waits for confirmation under request code 52, and changeStyle is not
                    // called here.
                    if(album.isEmpty()){
                        changeStyle();
                    }else{
                        Photo.confirm(this, "当前页已经选择了照片, 更换模板将清除已选照片. 确定要更换模板吗?", "立即更换", "取消", 52);
                    }
                }
            }
        }
    }
}
