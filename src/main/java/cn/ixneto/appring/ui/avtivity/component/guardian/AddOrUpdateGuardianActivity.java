/*
 * Screen for adding a new guardian or editing an existing one for the current child. Edit mode is
 * chosen when the launching intent carries a CustomGuardianBean. The form takes a relation and
 * appellation from ChooseRelationOnlyActivity, a phone number typed in or picked from contacts, an
 * optional short number, and an avatar photo that is taken or picked, square-cropped and
 * downscaled. onActivityResult dispatches every returning screen by request code, and the fields
 * imageUri, scaledBitmap, guardianBean and mBackGuardianId carry state between those steps. On
 * submit the input is validated and an add or update request is posted with Volley; adding with a
 * photo then chains an avatar upload that needs the id returned by the add.
 */
package cn.ixneto.appring.ui.avtivity.component.guardian;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.component.account.AccountSession;
import cn.ixneto.appring.component.image.AvatarLoader;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BeanResponseListener;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.BusinessResponseListener;
import cn.ixneto.appring.component.network.RequestManager;
import cn.ixneto.appring.component.service.BleService;
import cn.ixneto.appring.config.ServerConfig;
import cn.ixneto.appring.data.bean.CustomGuardianBean;
import cn.ixneto.appring.data.bean.LoginResponse;
import cn.ixneto.appring.k2.ui.watchContacts.ChooseIconFragment;
import cn.ixneto.appring.k2.utils.BitmapRotateUtils;
import cn.ixneto.appring.ui.avtivity.base.BaseActivity;
import cn.ixneto.appring.ui.avtivity.component.left.GuardianActivity;
import cn.ixneto.appring.ui.avtivity.component.right.ChooseRelationOnlyActivity;
import cn.ixneto.appring.ui.custom.CustomEditText;
import cn.ixneto.appring.ui.fragment.dialog.ChooseRelationDialogFragment;
import cn.ixneto.appring.ui.fragment.dialog.ListDialogFragment;
import cn.ixneto.appring.ui.fragment.dialog.listener.ListItemClickListener;
import cn.ixneto.appring.ui.fragment.dialog.bean.ListDialogBean;
import cn.ixneto.appring.utils.AppLogCodec;
import cn.ixneto.appring.utils.AvatarUploader;
import cn.ixneto.appring.utils.BitmapUtils;
import cn.ixneto.appring.utils.BluetoothUtils;
import cn.ixneto.appring.utils.ContactPicker;
import cn.ixneto.appring.utils.PreferenceUtils;
import cn.ixneto.appring.utils.ResourceUtils;
import cn.ixneto.appring.utils.ToastUtils;
import cn.ixneto.appring.utils.Verification;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加或更新家长/老师
 *
 */
public class AddOrUpdateGuardianActivity extends BaseActivity implements View.OnClickListener, ChooseIconFragment.IconChooserListener, ChooseRelationDialogFragment.RelationSelectListener{

    /**
     * 从联系人选择电话
     * */
    private List<String> phoneChoices;

     /**
     * 头像
     * */
    private ImageView avatarView;
    /**
     * 称呼EditText
     * */
    private CustomEditText appellationEdit;
    /**
     * 手机号码EditText
     * */
    private CustomEditText telEdit;
    /**
     * 短号EditText
     * */
    private CustomEditText shortTelEdit;
    /**
     * 提交按钮
     * */
    private Button submitButton;
    
    /**
     * 通讯录按钮
     * */
    private ImageView addressBookImageView;
    /**
     * 关系的下标
     * */
    private int imageIndex;

    /**
     * 照片Bitmap
     * */
    private Bitmap avatarBitmap;
    /**
     * 跳转到启用蓝牙界面
     * */
    private static final int REQUEST_ENABLE_BLUETOOTH = 1;
    /**
     * 请求捕获图片
     * */
    public static final int REQUEST_CAPTURE_IMAGE = 2;
    
    /**
     * 请求选择关系
     * */
    public static final int REQUEST_CHOOSE_RELATION = 3;

    public static final int REQUEST_DEFAULT = 0;
    /**
     * 启动蓝牙的次数,初始值为0
     * */
    private int bluetoothEnableAttempts = 0;
    /**
     * 更新家长标识
     * */
    public static final String EXTRA_UPDATE_GUARDIAN_FLAG = "ExtraUpdateGuardianFlag";
    /**
     * 是否有语音标识
     * */
    public static final String EXTRA_HAS_RECORD = "ExtraHasRecord";
    /**
     * 初始关系下标
     * */
    public static final String EXTRA_INIT_IMAGE_INDEX = "ExtraInitImageIndex";
    /**
     * 选择的称呼
     * */
    private String chosenAppellation;

    /**
     * Used both as the log tag and as the fragment tag for every dialog this screen shows.
     */
    private static final String TAG = AddOrUpdateGuardianActivity.class.getSimpleName();
    /**
     * 家长称呼
     * */
    private ArrayList<String> guardianNames;
    /**
     * 家长电话列表
     * */
    private ArrayList<String> guardianPhones;
    /**
     * 家长短号列表
     * */
    private ArrayList<String> guardianShortPhones;
    /**
     * 头像输出的URI
     * */
    private Uri imageUri;
    /**
     * 压缩后的图片缓存
     */
    private Bitmap scaledBitmap;
    /**
     * 统一图像标准宽高
     */
    private final static int THUMBNAIL_SIZE = 80;
    /**
     * 关系选择对话框
     * */
    private ChooseRelationDialogFragment relationDialog;
    /**
     * 跳转裁剪标志，true拍照，false相册
     */
    private boolean isCaptureFlow = false;

    /**
     * 选中的家长
     * */
    private CustomGuardianBean guardianBean;
    /**
     * Set in onActivityResult when a picked contact has more than one number, so the choice dialog
     * is shown later in onResumeFragments, which then clears it.
     */
    private boolean hasPendingPhoneChoice = false;
    
    /**
     * 初始化数据
     * */
  private void initData(){
        // The appellation is never typed; clicks on it go to onClick, which opens the relation
        // chooser only when adding.
        appellationEdit.setEditable(false);
        appellationEdit.setOnClickListener(this);
        submitButton.setText(R.string.submit_tip);
        // Requires initViews to have run, because every branch below writes into the views found
        // there.
        Intent intent = getIntent();
        if(intent != null){
            // INVISIBLE hides the short number field but keeps its layout space. The field is
            // still read on submit, where an empty value passes the duplicate check.
            if(!AccountSession.isShortNumEnabled()){
                shortTelEdit.setVisibility(View.INVISIBLE);
            }
           // These lists come from the caller and feed the duplicate checks in validateInput; they
           // stay null when the extras are absent.
           guardianNames = intent.getStringArrayListExtra("GuardianNameList");
            guardianPhones = intent.getStringArrayListExtra("GuardianPhoneList");
            guardianShortPhones = intent.getStringArrayListExtra("GuardianShortPhoneList");
            guardianBean = (CustomGuardianBean) intent.getSerializableExtra("ChosenCustomGuardianBean");
            // A non-null bean switches the screen to edit mode. That mode changes the title,
            // blocks relation changes, and decides between update and add on submit and after a
            // crop.
            if(guardianBean != null){
                imageIndex = guardianBean.getImageIndex();
                Logger.debug(TAG,"chosenGuardianBean.getVoiceFileId()="+guardianBean.getVoiceFileId());
                // A bitmap passed by the caller takes priority; without one the avatar falls back
                // to the built-in image for the guardian's relation index.
                avatarBitmap = (Bitmap) intent.getParcelableExtra("GuardianAvatar");
                if(avatarBitmap != null){
                    avatarView.setImageBitmap(avatarBitmap);
                }else{
                    AvatarLoader.setAvatar(avatarView,guardianBean.getImageIndex());
                }
                setMiddleActionTextRes(R.string.update_guardian_title);
                appellationEdit.setContent(guardianBean.getCallName());
                telEdit.setContent(guardianBean.getPhoneNum());
                shortTelEdit.setContent(guardianBean.getShortNum());
                // For role type 1 the phone field is locked, and a click on it only shows the
                // manager_change_tel_num_tip toast.
                if(guardianBean.getRoleType() == 1){
                  telEdit.setEditable(false);
                  telEdit.setOnClickListener(this);
                }
            }
        }
    }
    
    /**
     * 初始化View
     * */
  private void initViews(){
        // Sets the add title first; initData later replaces it with the update title when a
        // guardian bean is present.
        setMiddleActionText(ResourceUtils.getString(R.string.add_guardian));
        getLeftActionText().setOnClickListener(this);
        getRightActionText().setOnClickListener(this);
        avatarView = (ImageView) findViewById(R.id.avatarImageView);
        avatarView.setOnClickListener(this);
        appellationEdit = (CustomEditText) findViewById(R.id.appelationCustomET);
        telEdit = (CustomEditText) findViewById(R.id.telCustomET);
        shortTelEdit = (CustomEditText) findViewById(R.id.shortTelCustomET);
        submitButton = (Button) findViewById(R.id.addOrDeleteRecordBtn);
        submitButton.setOnClickListener(this);
        addressBookImageView = (ImageView) findViewById(R.id.addressbookImageView);
        addressBookImageView.setOnClickListener(this);
    }
   
    @Override
    protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       setContentView(R.layout.activity_add_guardian);
        // initViews must run before initData, which dereferences the views it looks up.
        initViews();
        initData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown for this screen.
        return false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // super runs only on API level 11 and below; on later levels nothing is written to
        // outState by this method.
        if (Build.VERSION.SDK_INT <= 11) {
            super.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.info(TAG, "onActivityResult,requestCode="+requestCode+",resultCode="+resultCode);
       // The relation result supplies both imageIndex and the appellation text. imageIndex becomes
       // -1 if the extra is missing.
       if (requestCode == REQUEST_CHOOSE_RELATION && resultCode == RESULT_OK) {
            imageIndex = data.getIntExtra("ExtraChooseImageIndex",-1);
            chosenAppellation = data.getStringExtra("ExtraChooseAppellation");
            appellationEdit.setText(chosenAppellation);
           // The relation's stock avatar is shown only when neither a cropped photo nor a
           // caller-supplied bitmap is present, so a chosen photo is never replaced.
           if(imageUri == null && avatarBitmap == null){
               AvatarLoader.setAvatar(avatarView, imageIndex);
          }
           Logger.debug(TAG, "mChooseImageIndex=" + imageIndex + ",mChooseAppellation=" + chosenAppellation);
       }
        // Each requestEnableBluetooth call raises the counter first. A refusal asks again while
        // the counter is at most 2: ask 1 → refuse → ask 2 → refuse → ask 3 → refuse → counter 3,
        // reset to 0. So the user is asked at most three times in a row.
        if(requestCode == REQUEST_ENABLE_BLUETOOTH){
            if (resultCode == RESULT_OK) {
                bluetoothEnableAttempts = 0;
                startRecordActivity();
            } else {
                if(bluetoothEnableAttempts <= 2){
                    requestEnableBluetooth();
                }else{
                    bluetoothEnableAttempts = 0;
                }             
            }
        }
       // 通讯录选择联系人返回
       if (resultCode == RESULT_OK && requestCode == 1236) {
           // Exactly one number fills the phone field at once. With several numbers the dialog is
           // deferred until fragments resume, because committing a fragment transaction before the
           // activity's fragment state is restored can fail.
           phoneChoices = ContactPicker.getPhoneNumbers(this, data);
           if(phoneChoices != null){
           	if(phoneChoices.size() == 1){
           	    telEdit.setContent(phoneChoices.get(0));
           	    phoneChoices = null;
           	}else{
           	    hasPendingPhoneChoice = true;
           	}
           	
           }
       }
       // Photo flow: a capture or gallery pick first goes through Crop, and the crop result then
       // arrives here again as Crop.REQUEST_CROP.
       if(resultCode == RESULT_OK){
           if (requestCode == REQUEST_CAPTURE_IMAGE) {
               // Set before cropCapturedImage, which reads this flag to write the crop to the
               // "capture_cropped" cache file.
               isCaptureFlow = true;
               // 拍照后裁剪
               cropCapturedImage();
           } else if(requestCode == Crop.REQUEST_PICK){
               isCaptureFlow = false;           	
               // 相册选择
               cropPickedImage( data.getData());         
           }else if (requestCode == Crop.REQUEST_CROP) {
               isCaptureFlow = false;
               // Update image view after image crop
               imageUri = Crop.getOutput(data);
               Logger.debug(TAG, "mOutputImageUri:" + imageUri);
               if (imageUri != null) {
                   if (guardianBean != null) {
                       // A bitmap left from an earlier crop whose upload failed is dropped, so
                       // postImage decodes this crop.
                       scaledBitmap = null;
                       uploadAvatar();
                   } else {                    
                       // When adding there is no familyNumId yet, so the photo is only compressed
                       // and previewed here. postImage reuses this scaledBitmap after addGuardian
                       // returns the new id.
                       compressImage();
                       if (scaledBitmap != null) {                          
                           avatarView.setImageBitmap(BitmapUtils.toRoundBitmap(scaledBitmap));
                       }
                   }
               }
           }
       }else if (resultCode == Crop.RESULT_ERROR) {
           // Runs for any request code whose result is Crop.RESULT_ERROR, since the request code
           // is not checked in this branch.
           ToastUtils.show(Crop.getError(data).getMessage());
       }
    }
    

    @Override
    protected void onResumeFragments() {
    	super.onResumeFragments();
        Logger.debug(TAG, "onResumeFragments");
    	  // Consumes the flag set by a multi-number contact result; it is cleared whether or not
    	  // the dialog could be shown.
    	  if(hasPendingPhoneChoice){
    		  if(phoneChoices != null && phoneChoices.size() > 1){
    		      ListDialogFragment.newInstance( new ListDialogBean(ResourceUtils.getString(R.string.choose_phone_num), phoneChoices),
    		               new ListItemClickListener(){    		                                      
                                @Override
                                public void onItemClick(int index) {
                                    // The index comes from the list dialog built on phoneChoices,
                                    // which is cleared once a number is chosen.
                                    telEdit.setContent(phoneChoices.get(index));
                                    phoneChoices = null;
                                }                 
    		           }).showDialog(getSupportFragmentManager(),TAG);
    		  }   		  
    		  hasPendingPhoneChoice = false;
    	}
    }    
    /**
     * 上传图片
     * */
    private void uploadAvatar() {
        // The upload runs on a worker thread; its result is handled on the UI thread once it is done.
        new Thread(new FutureTask<String>(new Callable<String>(){
            @Override
            public String call() throws Exception {               
                // postImage blocks on network I/O, which is why it runs inside this worker
                // thread's FutureTask.
                return uploadImage();
            }  
            public String uploadImage() throws Exception {               
                return postImage();
            }          
        }) {
            @Override
            protected void done() {
                // Inside this lambda, this is the FutureTask itself, because the lambda is
                // declared in the anonymous subclass's done method. done also runs when call
                // throws.
                runOnUiThread(() -> uploadAvatar(this));
            }
        }).start();
    }

    /** Runs on the UI thread after the upload has finished, so get() returns at once. */
    private void uploadAvatar(FutureTask<String> future) {
        try {
            // postImage has finished on the worker thread. An exception thrown there arrives here
            // wrapped and goes to the catch below.
            String result = future.get();
            // Any failure ends in the catch with the network_exception toast. That covers a null
            // result (postImage declined to send), a non-JSON result (the exception text postImage
            // returns), and a reply without the "d" object.
            Logger.debug(TAG,"result:"+result);
            JSONObject firstLayerJson = new JSONObject(result);
            JSONObject secondLayerJson = firstLayerJson.getJSONObject("d");
            Logger.debug(TAG,"secondLayerJson:"+secondLayerJson);
            String message = secondLayerJson.optString("Message");
            String data = secondLayerJson.optString("Data");
            Logger.debug(TAG,"Message:"+message);
            Logger.debug(TAG,"Data:"+data);
            dismissLoadingDialog();
            // Success means the nested "d" object's "Data" field is the string "true"; otherwise
            // the server's "Message" text is shown.
            if("true".equals(data)){
                ToastUtils.show(R.string.upload_image_succeed_tip);
                if (guardianBean != null) {
                    // In edit mode the preview is refreshed only after the upload succeeds. The
                    // bitmap is then recycled and cleared so the next crop decodes fresh.
                    if (scaledBitmap != null) {
                        avatarView.setImageBitmap(BitmapUtils.toRoundBitmap(scaledBitmap));
                        scaledBitmap.recycle();
                        scaledBitmap = null;
                    }
                }else{
                    // In add mode the upload is the last step of adding. CLEAR_TOP returns to an
                    // existing GuardianActivity in the back stack instead of stacking another
                    // copy.
                    Intent intent = new Intent(this, GuardianActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }else{
                ToastUtils.show(message);
            }   
        } catch (Exception e) {
            e.printStackTrace();
            dismissLoadingDialog();
            ToastUtils.show(R.string.network_exception);
        }
    }

    /**
     * 添加家长后返回的家长ID
     * */
    private String mBackGuardianId = null;
    /**
     * 提交图片上传请求，返回服务器响应
     * */
    private String postImage(){
        String result = null;
        // Returns null without any request when there is no cropped image, no login, or, in edit
        // mode, no current child.
        if(imageUri != null 
                && DataManager.getInstance().getLoginResponse() != null
                && (guardianBean == null || DataManager.getInstance().getCurrentChildInfo() != null)){
            // When adding, compressImage already ran in onActivityResult, so that bitmap is
            // reused; in edit mode onActivityResult cleared it, so it is decoded here.
            if(scaledBitmap == null){           
                scaledBitmap = compressImage();
            }
            // Any space in the encoded image text is turned into '+' before it goes into the JSON
            // body.
            String image = AppLogCodec.encodeImage(imageUri, scaledBitmap).replace(' ', '+');            
            try {
                JSONObject param = new JSONObject();
                param.put("userId", ""+DataManager.getInstance().getLoginResponse().getUserId());
                param.put("childId", ""+DataManager.getInstance().getCurrentChildInfo().getChildId());
                if(guardianBean != null){
                    param.put("familyNumId", guardianBean.getFamilyNumId());
                }else{
                    // A new guardian's image can only be attached once addGuardian has stored the
                    // id from its response. Without that id nothing is sent and null is returned.
                    if (mBackGuardianId != null && !mBackGuardianId.isEmpty()) {
                        param.put("familyNumId", mBackGuardianId);
                    } else {
                        return null;
                    }
                }
                param.put("image", image);        
                HttpClient client = new DefaultHttpClient();
                HttpPost  httpPost= new HttpPost(ServerConfig.IMAGE_BASE_URL+"/Service/V2/ImageService.asmx/UploadFamilyNumImageV2");
                httpPost.setHeader("Accept", "application/json");
                httpPost.setHeader("Content-type", "application/json"); 
                StringEntity entity = new StringEntity(param.toString());
                httpPost.setEntity(entity);
                HttpResponse response = client.execute(httpPost);
                result = EntityUtils.toString(response.getEntity());
            } catch (Exception e) {
                e.printStackTrace();
                // Request failures are returned as the exception text rather than thrown.
                // uploadAvatar(future) then fails to parse it and shows the network error.
                result = e.toString();
            }
        }        
        return result;
    }
 
    /**
     * 压缩图片
     */
    private Bitmap compressImage() {
        // Both decodes read imageUri.getPath(), so this works only for file-scheme URIs such as
        // the crop outputs.
        String selectedImagePath = imageUri.getPath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        //不加载bitmap到内存中
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageUri.getPath(), options);
        Logger.debug(TAG,"selectedImagePath:"+selectedImagePath);
        // The sample size doubles while halving again still leaves both sides at least
        // THUMBNAIL_SIZE. For 1000×800: 1→2 (500,400), 2→4 (250,200), 4→8 (125,100); at 8 the next
        // halving gives 1000/8/2=62 < 80, so it stops at 8 and decodes about 125×100. If the
        // bounds decode fails and the sizes are not positive, the loop never runs and the size
        // stays 1.
        final int scale = 1;
        int scaleTmp = scale;
        while(options.outWidth/scaleTmp/2 >= THUMBNAIL_SIZE && options.outHeight/scaleTmp/2 >= THUMBNAIL_SIZE){    //压缩比例翻倍后宽高仍不小于缩略图尺寸时继续翻倍
        	scaleTmp = scaleTmp*2;
        } 
        options.inSampleSize = scaleTmp;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(selectedImagePath, options);
        
        // The decoded bitmap is rotated by the angle read from the image file's orientation, so
        // sideways camera shots show upright.
        bitmap = BitmapRotateUtils.rotate(bitmap, BitmapRotateUtils.readPictureDegree(imageUri));
        
        // Stores into the field as well as returning it, so both call sites leave the result in
        // scaledBitmap.
        return scaledBitmap = bitmap;
    }

    /**
     * 相机裁剪
     */
    private void cropCapturedImage() {
        // The source is the same URI that performLogout passed to the camera as its output file.
        Uri source = AvatarUploader.getCaptureUri(this);
        Uri destination = isCaptureFlow ? Uri.fromFile(new File(this.getCacheDir(), "capture_cropped"))
                : Uri.fromFile(new File(this.getCacheDir(), "cropped"));

        // asSquare forces a square crop; the crop screen's result returns to onActivityResult as
        // Crop.REQUEST_CROP.
        Crop.of(source, destination).asSquare().start(this);
    }

    /**
     * 相册裁剪
     * @param source 相册选中的图片
     */
    private void cropPickedImage(Uri source) {
        Logger.debug(TAG, "beginCrop");
        // Gallery crops always go to the "cropped" cache file, overwriting any earlier one.
        Uri destination = Uri.fromFile(new File(this.getCacheDir(), "cropped"));
        Crop.of(source, destination).asSquare().start(this);
    }

    @Override
    public void onClick(View v) {
        
        // The submit button and the right action text both lead to submitGuardian, and the left
        // action text closes the screen.
        switch(v.getId()){
        case R.id.addOrDeleteRecordBtn:
            submitGuardian();
            break;
        case R.id.avatarImageView:
            showIconChooser();
            break;
        case R.id.addressbookImageView:
           ContactPicker.pickContact(this);
            break;
        case R.id.appelationCustomET:
            // The relation is fixed once a guardian exists; only a new guardian can choose one.
            if(guardianBean == null){
                startChooseRelation();
            }else{
                ToastUtils.showLong(R.string.cannot_modify_guardian_relationship);
            }
            break;
        case R.id.telCustomET:
            ToastUtils.show(R.string.manager_change_tel_num_tip);
            break;
        case R.id.leftActionTv:
            finish();
            break;
        case R.id.rightActionTv:
            submitGuardian();
            break;
        default:
            break;
        }
    }
    
    private void startChooseRelation() {
        Intent intent = new Intent(this, ChooseRelationOnlyActivity.class);      
        if(guardianBean != null){
            intent.putExtra(EXTRA_INIT_IMAGE_INDEX, guardianBean.getImageIndex());
        } 
        // The current guardian names go along with the chooser request when the caller supplied
        // them.
        if(guardianNames != null){
            intent.putExtra("GuardianNameList", guardianNames);
        }         
       startActivityForResult(intent, REQUEST_CHOOSE_RELATION);
    }
    
    @Override
    public void onRelationChosen(int imageIndex) {
        // Only logs; the relation used by this screen is the one returned to onActivityResult
        // under REQUEST_CHOOSE_RELATION.
        Logger.debug(TAG, "onChooseRelation,imageIndex="+imageIndex);
    }
    /**
     * 显示选择头像的对话框
     * */
    private void showIconChooser(){  	
        // The chooser dialog calls back into this activity, which then opens the gallery in
        // onNewVoice or the camera in performLogout.
        ChooseIconFragment.newInstance(this).showDialog(getSupportFragmentManager(), TAG);
    }
    /**
     * 显示关系对话框
     * */
    private void showRelationDialog(){
        // The dialog is created once and reused, so the initial index from getRelationImageIndex
        // is fixed at first display.
        if(relationDialog == null){  
            relationDialog = ChooseRelationDialogFragment.newInstance(getRelationImageIndex(),this);
        }
        relationDialog.showDialog(getSupportFragmentManager(), TAG);
    }
    
    private int getRelationImageIndex(){
        // -1 when adding, otherwise the existing guardian's relation index.
        int relationImageIndex = -1;
        if(guardianBean != null){
            relationImageIndex = guardianBean.getImageIndex();
        }
        return relationImageIndex;
    }
    
    /**
     * 保存表单内容
     * */
    private void saveFormState() {
        // Called from checkBleAndSubmit just before Bluetooth is checked, so the form values are
        // stored before the recording screen opens.
        String appelationContent = appellationEdit.getContent();
        String telContent = telEdit.getContent();
        String shortTelContent = shortTelEdit.getContent();
        PreferenceUtils.put("cn.ixneto.appring.add_guardian","key_appelation",appelationContent);
        PreferenceUtils.put("cn.ixneto.appring.add_guardian","key_tel_num",telContent);
        PreferenceUtils.put("cn.ixneto.appring.add_guardian","key_shortTel_num",shortTelContent);
        // Everything is stored in the "cn.ixneto.appring.add_guardian" preferences. The
        // familyNumId is stored only when editing.
        PreferenceUtils.put("cn.ixneto.appring.add_guardian","key_image_index",imageIndex);
        if (guardianBean != null) {
            PreferenceUtils.put("cn.ixneto.appring.add_guardian",
                              "key_family_num_id",guardianBean.getFamilyNumId());
        }
        // The image string is built from the current imageUri and scaledBitmap, whichever of them
        // is set at this point.
        PreferenceUtils.put("cn.ixneto.appring.add_guardian","key_image_str",AppLogCodec.encodeImage(imageUri, scaledBitmap));
    }
    
    /**
     * 检测蓝牙并提交
     * */
    private void checkBleAndSubmit(){
        // Checks run in a fixed order: input, then OS level, BLE hardware and a bound watch. Each
        // of the last three also disables the submit button, so it stays disabled for the rest of
        // this screen's life.
        if(!validateInput()){
            return;
        }
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2){
            ToastUtils.show(R.string.sytem_version_too_low);
            submitButton.setEnabled(false);
            return;
        }
        if (!BluetoothUtils.isBleSupported(this)) {
            ToastUtils.show(R.string.ble_hardware_not_support);
            submitButton.setEnabled(false);
            return;
        }
        // A bound watch is required: either a missing child or a child without a watch id stops
        // here and greys out the button.
        if(DataManager.getInstance().getCurrentChildInfo() == null 
                || TextUtils.isEmpty(DataManager.getInstance().getCurrentChildInfo().getWatchId())){
            ToastUtils.show(R.string.no_device_bind_tip);
            submitButton.setEnabled(false);
            submitButton.setBackgroundColor(Color.GRAY);
            return;
        }
        saveFormState();
        final BluetoothManager bluetoothManager =(BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
            // 蓝牙未开启时请求用户开启
            if (bluetoothManager.getAdapter() == null || !bluetoothManager.getAdapter().isEnabled()) {
                requestEnableBluetooth();
                return;
            }
            startRecordActivity();
        }
    }
    /**
     * 跳转到添加或删除录音界面
     * */
    private void startRecordActivity(){
    	// BleService is started before the recording screen opens.
    	startService(new Intent(this,BleService.class));
        Intent intent = new Intent(this, AddOrDeleteRecordActivity.class);
        // In edit mode the recording screen is told it is updating, and whether the guardian
        // already has a voice.
        if(guardianBean != null){
            intent.putExtra(EXTRA_UPDATE_GUARDIAN_FLAG, true);
            intent.putExtra(EXTRA_HAS_RECORD, guardianBean.isVoiceFlag());
        }
        startActivity(intent);
        
    }
    /**
     * 启动系统蓝牙
     * */
    private void requestEnableBluetooth(){
        // Counted before launching, so onActivityResult sees how many requests have been made in
        // this run.
        bluetoothEnableAttempts++;
        Intent enableBluetoothIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(enableBluetoothIntent, REQUEST_ENABLE_BLUETOOTH);
    }
    /**
     * 验证输入内容
     * */
    private boolean validateInput(){
        // Checks stop at the first failure, which shows its own toast: appellation present and
        // valid, phone present and valid, phone not already used, short number not already used.
        String appellation = appellationEdit.getContent();
        if(TextUtils.isEmpty(appellation)){
            ToastUtils.show(R.string.appelation_empty_tip);
            return false;
        }
        if(!Verification.verifyAppelation(appellation)){
            ToastUtils.show(R.string.appelation_verify_tip);
            return false;
        }
        
        String tel = telEdit.getContent();
        if(TextUtils.isEmpty(tel)){
            ToastUtils.show(R.string.tel_num_empty_tip);
            return false;
        }
        if(!Verification.verifyMobile(tel)){
            ToastUtils.show(R.string.tel_num_verify_tip);
            return false;
        }
        
        if(isPhoneNumberTaken()){
            ToastUtils.show(R.string.tel_num_exist);
            return false;
        }

        if(isShortNumberTaken()){
            ToastUtils.show(R.string.short_tel_num_exist);
            return false;
        }
        return true;
    }
    
    private boolean isPhoneNumberTaken(){
        boolean isTaken = false;
        String phoneNumber = telEdit.getContent();
        // Exact string match against the caller's phone list; null and empty entries are skipped.
        // For example, entries {null, "123"} with input "123" give true.
        for(int i=0;i<guardianPhones.size();i++){
            String tmp = guardianPhones.get(i);
            if(tmp != null && !tmp.isEmpty()){
                if(tmp.equals(phoneNumber)){
                        isTaken = true;
                        break;
                }else{
                    continue;
                }
            }
        }    
        return isTaken;
    }
    
    private boolean isShortNumberTaken(){
        boolean isTaken = false;
        String shortNumber = shortTelEdit.getContent();
        // An empty short number never counts as taken, so several guardians may leave it blank.
        if(shortNumber == null || shortNumber.isEmpty()){
            return isTaken;
        }
        // Same exact-match scan as isPhoneNumberTaken, over the short number list.
        for(int i=0;i<guardianShortPhones.size();i++){
            String tmp = guardianShortPhones.get(i);
            if(tmp != null && !tmp.isEmpty()){
                if(tmp.equals(shortNumber)){                 
                      isTaken = true;
                      break;
                }else{
                    continue;
                }
            }
        }    
        return isTaken;
    }
    /**
     * 提交
     * */
    private void submitGuardian(){
        if(validateInput()){
            String callName = appellationEdit.getContent();
            String phoneNum = telEdit.getContent();
            String shortNum = shortTelEdit.getContent();
            // Add or update is chosen only by whether a guardian bean came with the intent.
            if(guardianBean == null){
                addGuardian(callName,phoneNum,shortNum);
            }else{
                updateGuardian(callName,phoneNum,shortNum);
            }
        }
    }
    /**
     * 修改家长信息
     * */
    private void updateGuardian(String callName,String phoneNum,String shortNum){
        // When the name, relation index, phone and short number all match the stored guardian, no
        // request is sent and only a toast is shown.
        if(callName.equals(guardianBean.getCallName())
                && imageIndex == guardianBean.getImageIndex()
                && phoneNum.equals(guardianBean.getPhoneNum())
                && shortNum.equals(guardianBean.getShortNum())){
            ToastUtils.show(R.string.guardian_info_no_change_tip);
            return;
        }
       LoginResponse loginResponse = DataManager.getInstance().getLoginResponse();
        // Without a login or a current child the method returns silently, with no loading dialog
        // and no toast.
        if(loginResponse != null && DataManager.getInstance().getCurrentChildInfo() != null){            
            JSONObject request = new JSONObject();  
            try {
                request.put("userId", loginResponse.getUserId());
                request.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
                request.put("familyNumId", guardianBean.getFamilyNumId());
                request.put("phoneNum", phoneNum);
                request.put("shortNum", shortNum);
                request.put("callName", callName);
                // The voice flag is sent as 1 or 0, and the existing voice file id is kept
                // unchanged.
                request.put("voiceFlag", guardianBean.isVoiceFlag() ? 1 : 0);
                request.put("voiceFileId", guardianBean.getVoiceFileId());
                request.put("imageIndex", imageIndex);
                request.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
            } catch (JSONException e) {
                e.printStackTrace(); 
            }
            JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, ServerConfig.BASE_URL+"/Service/V2/FamilyNumService.asmx/UpdateFamilyNumV2", request,
                    new BusinessResponseListener() {
                        @Override
                        protected void onBusinessResponse(BusinessError error,JSONObject jsonData,JSONArray arrayData) {
                            // Both the business and the network callbacks dismiss the loading
                            // dialog shown just before the request is queued.
                            dismissLoadingDialog();
                            if(error != null){
                                ToastUtils.show(error.getMessage());
                            }else{
                                ToastUtils.show(R.string.update_guardian_info_succeed);
                                Intent intent = new Intent(AddOrUpdateGuardianActivity.this, GuardianActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                        }
            },new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissLoadingDialog();
                    ToastUtils.show(R.string.network_exception);
                }
            });
            showLoadingDialog();
            RequestManager.getInstance(this).addRequest(jsonRequest);    
        }
    }
    /**
     * 添加家长
     * */
    private void addGuardian(String callName,String phoneNum,String shortNum){
        if(DataManager.getInstance().getLoginResponse() != null
                && DataManager.getInstance().getCurrentChildInfo() != null){
            JSONObject request = new JSONObject();  
            try {              
                request.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
                request.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
                request.put("phoneNum", phoneNum);
                request.put("shortNum", shortNum);
                request.put("callName", callName);
                // A new guardian starts with no voice: the flag and the file id are both 0.
                request.put("voiceFlag", 0);
                request.put("voiceFileId", 0);
                request.put("imageIndex", imageIndex);
                request.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
            } catch (JSONException e) {
                e.printStackTrace(); 
            }
            JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, ServerConfig.BASE_URL+"/Service/V2/FamilyNumService.asmx/AddFamilyNumV2", request,
                    new BeanResponseListener() {                              
                        @Override
                        protected void onBeanResponse(BusinessError error,JSONObject jsonData,JSONArray arrayData,Object dataBean,List listData) {
                            // On a business error the dialog is dismissed here; on success it
                            // stays open while a photo upload follows.
                            if(error != null){
                                dismissLoadingDialog();
                                ToastUtils.show(error.getMessage());
                            }else{
                                // RESULT_OK is set before either branch, so a caller waiting for a
                                // result sees success even if the photo upload fails afterwards.
                                setResult(RESULT_OK);
                                ToastUtils.show(R.string.add_guardian_succeed);
                                // Without a cropped photo, adding ends here by returning to
                                // GuardianActivity.
                                if (imageUri == null) {
                                    dismissLoadingDialog();
                                    Intent intent = new Intent(AddOrUpdateGuardianActivity.this, GuardianActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                } else {
                                    Logger.debug(TAG,"response:"+jsonData);
                                    try {
                                        // The new guardian's id from "Data" is what postImage
                                        // needs as familyNumId. uploadAvatar(future) dismisses the
                                        // loading dialog and navigates when the upload finishes.
                                        mBackGuardianId = jsonData.getString("Data");
                                        Logger.debug(TAG,"mBackGuardianId:"+mBackGuardianId);
                                        uploadAvatar();
                                    } catch (JSONException e) {
                                        dismissLoadingDialog();
                                        e.printStackTrace();
                                    }
                                }
                            }                     
                        }
            },new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissLoadingDialog();
                    ToastUtils.show(R.string.network_exception);
                }
            });
            showLoadingDialog();
            RequestManager.getInstance(this).addRequest(jsonRequest);    
        }
    }

    @Override
    public void onNewVoice() {
        // Opens the Crop library's gallery picker; the picked image returns to onActivityResult as
        // Crop.REQUEST_PICK and is cropped there.
        Crop.pickImage(this);
    }

    @Override
    public void performLogout() {
        // Launches the camera, which writes the photo to the capture URI. The result comes back as
        // REQUEST_CAPTURE_IMAGE, and cropCapturedImage then reads that same URI.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, AvatarUploader.getCaptureUri(this));
        startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
    }



}
