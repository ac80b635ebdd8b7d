/*
 * Lets a user attach photos of identity documents (PAN card, Aadhaar front and back, driving
 * licence, election card, GST) together with their numbers, and posts them all in one SOAP
 * request. Tapping a document's image view stores that document in the static IMAGE_TYPE and opens
 * a Camera/Gallery dialog. After the permission checks, the camera path writes to a file whose
 * path is kept in currentPhotoPath, while the gallery path clears that field. onActivityResult
 * then decodes the chosen image, shows it, and stores an encoded string plus a png/jpg type in the
 * matching pair of fields. The submit button checks the numbers and the PAN image before submitKyc
 * sends everything for memberCode; a success reply resets the form.
 */
package com.ixveto;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import com.allmodulelib.AppConfig;
import com.allmodulelib.BasePage;
import com.allmodulelib.common.ApiConfig;
import com.allmodulelib.RequestXmlBuilder;
import com.allmodulelib.model.MemberItem;
import com.allmodulelib.model.MemberSession;
import com.squareup.picasso.Picasso;
import com.ixveto.adapter.MemberAdapter;
import com.ixveto.crash.CrashHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Both the camera capture and the gallery pick return to onActivityResult under request code 1.
 * The form state is held in the instance fields below until a successful upload clears it.
 */
public class New_KYCUpload extends BaseActivity implements c.h.a.c.a_2 {

    private Button submitButton;
    /**
     * Filled in onCreate and null until then, so the permission helpers below must only run after
     * onCreate.
     */
    String[] cameraPermissions;
    /**
     * Holds one entry: READ_MEDIA_IMAGES on API 33 and later, WRITE_EXTERNAL_STORAGE below that.
     * Every check and request that uses it reads index 0.
     */
    String[] storagePermissions;
    private EditText panNumberField;
    private EditText aadhaarNumberField;
    private EditText electionNumberField;
    private EditText gstNumberField;
    private EditText drivingNumberField;
    private ArrayList<MemberItem> memberList = null;
    /**
     * The member the upload is sent for. onCreate sets it to the session member. It becomes ""
     * when the self option is unchecked, and the picked member's code once a suggestion is chosen.
     */
    private String memberCode = "";
    private ImageView panImageView;
    private ImageView aadhaarImageView;
    private ImageView aadhaarBackImageView;
    private ImageView electionImageView;
    private ImageView gstImageView;
    private ImageView drivingImageView;
    /**
     * Encoded image strings, one per document; "" means no image has been chosen yet. submitKyc
     * sends all six as they stand, and the submit check requires only the PAN one.
     */
    private String panImageData = "";
    private String aadhaarImageData = "";
    private String aadhaarBackImageData = "";
    private String electionImageData = "";
    private String gstImageData = "";
    private String drivingImageData = "";

    /**
     * The file type for each data field above: "png" or "jpg" once an image is stored, ""
     * otherwise. A successful upload empties both sets together, so each type stays paired with
     * its data.
     */
    private String panImageType = "";
    private String aadhaarImageType = "";
    private String aadhaarBackImageType = "";
    private String electionImageType = "";
    private String gstImageType = "";
    private String drivingImageType = "";


    private MemberAdapter adapter;
    private AutoCompleteTextView memberAuto;
    private RadioButton rdbSelf;
    private LinearLayout memberLayout;

    /**
     * Absolute path of the file the camera writes into. createImageFile sets it, openGallery sets
     * it to null, and the camera pass of onActivityResult reads it.
     */
    private String currentPhotoPath;
    /**
     * Names the document the next result belongs to: pancard, aadhar, aadharback, driving,
     * election or gst. Because it is static, its value outlives any one instance of this screen
     * within the process.
     */
    private static String IMAGE_TYPE = "";

    /**
     * Both CAMERA and the storage permission of this API level (READ_MEDIA_IMAGES from API 33)
     * must be granted before the camera is launched.
     */
    private Boolean checkCameraPermission(){
        boolean hasCameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;

        boolean hasStoragePermission =  ContextCompat.checkSelfPermission(this, storagePermissions[0])
                == PackageManager.PERMISSION_GRANTED;

        return hasCameraPermission && hasStoragePermission;

    }

    /**
     * Runs the same storage check as checkCameraPermission, without CAMERA. It gates opening the
     * gallery.
     */
    private Boolean hasGalleryPermission(){
        return ContextCompat.checkSelfPermission(this, storagePermissions[0])
                == PackageManager.PERMISSION_GRANTED;
    }

    // Creating a unique image file
    private File createImageFile() throws IOException {
        // The timestamp alone can repeat within one second. createTempFile inserts random digits
        // between prefix and suffix, so two captures in the same second still get distinct files
        // such as JPEG_<timestamp>_<digits>.jpg.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "JPEG_"+timeStamp+"_";
        // This is the app-specific pictures folder on external storage, which the app can write
        // without a storage permission from API 19.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // The ".jpg" suffix means every camera file passes the extension test in onActivityResult
        // and is stored with type jpg.
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        // Kept before the camera starts because, when EXTRA_OUTPUT is given, the camera result
        // does not have to carry the file location. onActivityResult reads the path back from
        // here.
        currentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Starts a camera app to write a full-size photo into a new file. Nothing happens when no app
     * handles ACTION_IMAGE_CAPTURE or when the file cannot be created.
     */
    private void dispatchCameraIntent(){
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if(cameraIntent.resolveActivity(getPackageManager()) != null){
            File imageFile = null;

            try{
                imageFile = createImageFile();
            }catch (IOException ex){
                // The error is only logged. imageFile stays null, so the camera is not started and
                // the user sees no message.
                Log.e("MainActivity", "Error occurred while creating the file", ex);
            }

            if(imageFile != null){
                Uri imageUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() +".provider", imageFile);

                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                // Request code 1 is shared with the gallery pick. onActivityResult tells the two
                // apart by whether currentPhotoPath is set and whether data carries a URI.
                startActivityForResult(cameraIntent, 1);
            }

        }
    }

    private void openGallery(){
        // ACTION_PICK on the external images collection returns the chosen image's URI in the
        // result's data.
        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // A gallery result must not read the file of an earlier camera capture.
        currentPhotoPath = null;
        startActivityForResult(pickIntent, 1);
    }


    private void requestCameraPermission(){
        // Request code 100 leads to case 100 in onRequestPermissionsResult, which launches the
        // camera once both permissions are granted.
        requestPermissions(cameraPermissions, 100);
    }

    private void requestStoragePermission(){
        // Request code 200 leads to case 200, which opens the gallery when the permission is
        // granted.
        requestPermissions(storagePermissions, 200);
    }

    /**
     * show() returns at once, so the click listener that calls this sets IMAGE_TYPE before the
     * user can tap either option.
     */
    private void showImagePickerDialog() {
        String[] options = {"Camera", "Gallery"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Pick Image From");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the index in options: 0 is Camera, 1 is Gallery.
                if(which == 0){
                    // Getting the camera
                    if (!checkCameraPermission()) {
                        // This only asks for permission. When the answer arrives,
                        // onRequestPermissionsResult launches the camera, so the user does not
                        // have to pick Camera again.
                        requestCameraPermission();
                    } else {
                        dispatchCameraIntent();
                    }
                }else if(which == 1){
                    // Getting image from gallery
                    if(!hasGalleryPermission()){
                        requestStoragePermission();
                    }else {
                        openGallery();
                    }
                }
            }
        });

        builder.create().show();

    }

    // Resize the image view
    private void resizeImageView(int height, int width, ImageView imageView){
        // The sizes are raw pixels written into the existing layout params; every preview gets 200
        // high by 150 wide. FIT_XY stretches the bitmap to fill that box without keeping its
        // aspect ratio.
        imageView.getLayoutParams().height = height;
        imageView.getLayoutParams().width = width;
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    // Sending KYC details and images to backend
    private void submitKyc(final String panNumber, final String aadhaarNumber, final String electionNumber, final String gstNumber, final String drivingNumber) {
        // Sends the five numbers and all six image pairs for memberCode in one MemberKYCUpload
        // call. The reply is handled in the listener, so this method returns before the outcome is
        // known.
        try {
            // With no connection, only a message is shown and nothing is sent; the form keeps its
            // data.
            if (!BasePage.isInternetAvailable(this)) {
                BasePage.showMessage(New_KYCUpload.this, getResources().getString(R.string.checkinternet), R.drawable.error);
            } else {
                // Both listener callbacks below hide this progress again once a reply or an error
                // arrives.
                BasePage.showProgress(this);

                // RequestXmlBuilder receives the arguments in a fixed order: PAN number, data and
                // type; Aadhaar number with the front pair, then the back pair; then driving,
                // election and GST. Images that were not chosen go as "".
                String requestXML = BasePage.buildSoapRequest(
                        RequestXmlBuilder.buildRequest("MKU", memberCode, panNumber, panImageData, panImageType,
                                aadhaarNumber, aadhaarImageData, aadhaarImageType, aadhaarBackImageData, aadhaarBackImageType,
                                drivingNumber, drivingImageData, drivingImageType, electionNumber,electionImageData, electionImageType, gstNumber, gstImageData, gstImageType),
                        "MemberKYCUpload"
                );

                // The SOAP envelope is posted as the raw request body to Service.asmx under the
                // base URL taken from ApiConfig.
                ANRequest.PostRequestBuilder requestBuilder = AndroidNetworking.post(ApiConfig.getBaseUrl() + "Service.asmx");
                // getBytes() uses the platform default charset, which is UTF-8 on Android.
                ANRequest request = requestBuilder
                        .setContentType("application/soap+xml")
                        .addByteBody(requestXML.getBytes())
                        .setTag("MemberKYCUpload")
                        .setPriority(Priority.HIGH)
                        .build();

                // Both callbacks run after submitKyc has returned, and they read and reset this
                // activity's fields.
                request.getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError error) {
                        BasePage.hideProgress();
                        // The code and body are logged only for a non-zero error code. The detail
                        // is logged for every error, and the user always sees the generic error
                        // message.
                        if (error.getErrorCode() != 0) {
                            Log.d("DevLog","onError errorCode : " + error.getErrorCode());
                            Log.d("DevLog","onError errorBody : " + error.getErrorBody());
                        }
                        Log.d("DevLog","onError errorDetail : " + error.getErrorDetail());
                        BasePage.showMessage(New_KYCUpload.this, getResources().getString(R.string.error_occured), R.drawable.error);
                    }

                    @Override
                    public void onResponse(String response) {
                        BasePage.hideProgress();
                        // An empty reply only hides the progress; the user gets no message.
                        if (!response.isEmpty()) {
                            BasePage.hideProgress();
                            try {
                                // The JSON is cut out of the SOAP text, from the first '{' to the
                                // last '}'. For example,
                                // <r>{"MRRESP":{"STCODE":0,"STMSG":"Done"}}</r> gives
                                // {"MRRESP":{"STCODE":0,"STMSG":"Done"}}. A reply with no braces
                                // makes substring throw, which lands in the catch below.
                                String jsonText = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                JSONObject reply = new JSONObject(jsonText);
                                Log.d("DevLog",reply+"");
                                // A missing MRRESP, STCODE or STMSG throws JSONException, which is
                                // also reported as the generic error.
                                JSONObject resp = reply.getJSONObject("MRRESP");
                                int stcode = resp.getInt("STCODE");
                                // STCODE 0 means success. Any other value shows the server's STMSG
                                // as an error and leaves the form as it is, so the user can retry.
                                if (stcode == 0) {
                                    BasePage.showMessage(New_KYCUpload.this, resp.getString("STMSG"), R.drawable.success);
                                    // The getDrawable overload that takes a theme exists from API
                                    // 21; older releases use the one-argument form. Both branches
                                    // put the gallery icon back on all six previews, and the
                                    // previews keep their resized 150 by 150 box from
                                    // resizeImageView.
                                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                                        panImageView.setImageDrawable(getResources()
                                                .getDrawable(android.R.drawable.ic_menu_gallery, null));
                                        aadhaarImageView.setImageDrawable(getResources()
                                                .getDrawable(android.R.drawable.ic_menu_gallery, null));
                                        aadhaarBackImageView.setImageDrawable(getResources()
                                                .getDrawable(android.R.drawable.ic_menu_gallery, null));
                                        drivingImageView.setImageDrawable(getResources()
                                                .getDrawable(android.R.drawable.ic_menu_gallery, null));
                                        electionImageView.setImageDrawable(getResources()
                                                .getDrawable(android.R.drawable.ic_menu_gallery, null));
                                        gstImageView.setImageDrawable(getResources()
                                                .getDrawable(android.R.drawable.ic_menu_gallery, null));
                                    } else {
                                        panImageView.setImageDrawable(getResources()
                                                .getDrawable(android.R.drawable.ic_menu_gallery));
                                        aadhaarImageView.setImageDrawable(getResources()
                                                .getDrawable(android.R.drawable.ic_menu_gallery));
                                        aadhaarBackImageView.setImageDrawable(getResources()
                                                .getDrawable(android.R.drawable.ic_menu_gallery));
                                        drivingImageView.setImageDrawable(getResources()
                                                .getDrawable(android.R.drawable.ic_menu_gallery));
                                        electionImageView.setImageDrawable(getResources()
                                                .getDrawable(android.R.drawable.ic_menu_gallery));
                                        gstImageView.setImageDrawable(getResources()
                                                .getDrawable(android.R.drawable.ic_menu_gallery));
                                    }

                                    // The number fields, previews and chosen images are reset after success.
                                    panImageData = aadhaarImageData = aadhaarBackImageData = drivingImageData = electionImageData = gstImageData = "";
                                    // Clearing the PAN data means the next submit asks for a PAN
                                    // image again before anything is sent.
                                    panImageType = aadhaarImageType = aadhaarBackImageType = drivingImageType = electionImageType = gstImageType = "";
                                    panNumberField.setText("");
                                    aadhaarNumberField.setText("");
                                    drivingNumberField.setText("");
                                    electionNumberField.setText("");
                                    gstNumberField.setText("");

                                } else {
                                    BasePage.showMessage(New_KYCUpload.this, resp.getString("STMSG"), R.drawable.error);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Parse failures of any kind end here with the generic error, and
                                // the form is not reset.
                                BasePage.showMessage(New_KYCUpload.this, getResources().getString(R.string.error_occured), R.drawable.error);
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            // A failure while building or starting the request is only printed to the log; the
            // user sees no message from this path.
            try {
                e.printStackTrace();
            } catch (Exception es) {
                es.printStackTrace();
            }
        }
    }
    /**
     * Asks for the storage and camera permissions of this API level in one system dialog when any
     * of them is missing. Request code 1 has no case in onRequestPermissionsResult, so grants from
     * here only matter to the later checks in checkCameraPermission and hasGalleryPermission.
     */
    public void requestAppPermissions() {
        String[] multiplePermissionsNames;
        // From API 33 (TIRAMISU), image reads use READ_MEDIA_IMAGES; below that, both external
        // storage permissions are requested.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            multiplePermissionsNames = new String[2];
            multiplePermissionsNames[0] = Manifest.permission.READ_MEDIA_IMAGES;
            multiplePermissionsNames[1] = Manifest.permission.CAMERA;
        }else{
            multiplePermissionsNames = new String[3];
            multiplePermissionsNames[0] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            multiplePermissionsNames[1] = Manifest.permission.READ_EXTERNAL_STORAGE;
            multiplePermissionsNames[2] = Manifest.permission.CAMERA;
        }
        // Request the permissions when any of them is not granted yet
        if (!BasePage.hasPermissions(this,multiplePermissionsNames)) {
            ActivityCompat.requestPermissions(this, multiplePermissionsNames, 1);
        }
    }

    @Override
    public void a(int code, ArrayList<String> values) {

    }


    /**
     * Handles code-1 results in two passes: the first reads the camera file at currentPhotoPath,
     * the second reads the URI a gallery returns in data. For a gallery pick, currentPhotoPath is
     * null, so new File(null) throws NullPointerException inside the first pass and its catch
     * leaves the fields untouched. Results that are not RESULT_OK, such as a cancel, change
     * nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1 && resultCode == RESULT_OK) {

            // Only the block matching IMAGE_TYPE does any work. The six blocks differ only in
            // which view and which pair of fields they fill.
            if (IMAGE_TYPE.equals("pancard")) {
                try {
                    Uri imageUri = Uri.fromFile(new File(currentPhotoPath));

                    // The return value is not kept in this pass; the extension test below looks at
                    // the file URI text itself.
                    getPathFromUri(imageUri, this);

                    // This is a substring test on the URI text. Because camera files end in .jpg
                    // from createImageFile, this pass reaches the decode step.
                    if (!imageUri.toString().contains(".jpg") &&
                            !imageUri.toString().contains(".jpeg") &&
                            !imageUri.toString().contains(".png")) {
                        BasePage.showMessage(New_KYCUpload.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);

                    } else {
                        try {
                            Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(imageUri));
                            // The camera image goes through ImageUtils.getResizedBitmap with 600
                            // before it is previewed and encoded. The gallery pass below skips
                            // this step.
                            bitmap = ImageUtils.getResizedBitmap(bitmap, 600);

                            ByteArrayOutputStream imageStream = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 0, imageStream);

                            panImageView.setImageBitmap(bitmap);
                            resizeImageView(200, 150, panImageView);

                            // Camera file names never contain .png, so this pass stores type jpg
                            // and JPEG-encoded data.
                            if (imageUri.toString().contains(".png")) {
                                panImageType = "png";

                                // encodeBitmap receives the bitmap, the format and 40. The string
                                // it returns is what submitKyc sends as the PAN image.
                                panImageData = BasePage.encodeBitmap(bitmap, Bitmap.CompressFormat.PNG, 40);

                            } else {
                                panImageType = "jpg";

                                panImageData = BasePage.encodeBitmap(bitmap, Bitmap.CompressFormat.JPEG, 40);

                            }
                        } catch (FileNotFoundException e) {
                            // A missing file only prints the trace. Whatever PAN image was stored
                            // before is kept.
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                }
            }

            if (IMAGE_TYPE.equals("aadhar")) {
                try {
                    // Same steps as the PAN block, filling the Aadhaar front preview,
                    // aadhaarImageData and aadhaarImageType.
                    Uri imageUri = Uri.fromFile(new File(currentPhotoPath));

                    getPathFromUri(imageUri, this);

                    if (!imageUri.toString().contains(".jpg") &&
                            !imageUri.toString().contains(".jpeg") &&
                            !imageUri.toString().contains(".png")) {
                        BasePage.showMessage(New_KYCUpload.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);

                    } else {
                        try {
                            Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(imageUri));
                            bitmap = ImageUtils.getResizedBitmap(bitmap, 600);

                            ByteArrayOutputStream imageStream = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 0, imageStream);

                            aadhaarImageView.setImageBitmap(bitmap);
                            resizeImageView(200, 150, aadhaarImageView);

                            if (imageUri.toString().contains(".png")) {
                                aadhaarImageType = "png";

                                aadhaarImageData = BasePage.encodeBitmap(bitmap, Bitmap.CompressFormat.PNG, 40);

                            } else {
                                aadhaarImageType = "jpg";

                                aadhaarImageData = BasePage.encodeBitmap(bitmap, Bitmap.CompressFormat.JPEG, 40);

                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                }
            }

            if (IMAGE_TYPE.equals("aadharback")) {
                try {
                    // Same steps as the PAN block, filling the Aadhaar back preview and its pair
                    // of fields.
                    Uri imageUri = Uri.fromFile(new File(currentPhotoPath));

                    getPathFromUri(imageUri, this);

                    if (!imageUri.toString().contains(".jpg") &&
                            !imageUri.toString().contains(".jpeg") &&
                            !imageUri.toString().contains(".png")) {
                        BasePage.showMessage(New_KYCUpload.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);

                    } else {
                        try {
                            Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(imageUri));
                            bitmap = ImageUtils.getResizedBitmap(bitmap, 600);

                            ByteArrayOutputStream imageStream = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 0, imageStream);

                            aadhaarBackImageView.setImageBitmap(bitmap);
                            resizeImageView(200, 150, aadhaarBackImageView);

                            if (imageUri.toString().contains(".png")) {
                                aadhaarBackImageType = "png";

                                aadhaarBackImageData = BasePage.encodeBitmap(bitmap, Bitmap.CompressFormat.PNG, 40);

                            } else {
                                aadhaarBackImageType = "jpg";

                                aadhaarBackImageData = BasePage.encodeBitmap(bitmap, Bitmap.CompressFormat.JPEG, 40);

                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                }
            }

            if (IMAGE_TYPE.equals("driving")) {
                try {
                    // Same steps as the PAN block, filling the driving preview and its pair of
                    // fields.
                    Uri imageUri = Uri.fromFile(new File(currentPhotoPath));

                    getPathFromUri(imageUri, this);

                    if (!imageUri.toString().contains(".jpg") &&
                            !imageUri.toString().contains(".jpeg") &&
                            !imageUri.toString().contains(".png")) {
                        BasePage.showMessage(New_KYCUpload.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);

                    } else {
                        try {
                            Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(imageUri));
                            bitmap = ImageUtils.getResizedBitmap(bitmap, 600);

                            ByteArrayOutputStream imageStream = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 0, imageStream);

                            drivingImageView.setImageBitmap(bitmap);
                            resizeImageView(200, 150, drivingImageView);

                            if (imageUri.toString().contains(".png")) {
                                drivingImageType = "png";

                                drivingImageData = BasePage.encodeBitmap(bitmap, Bitmap.CompressFormat.PNG, 40);

                            } else {
                                drivingImageType = "jpg";

                                drivingImageData = BasePage.encodeBitmap(bitmap, Bitmap.CompressFormat.JPEG, 40);

                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                }
            }

            if (IMAGE_TYPE.equals("election")) {
                try {
                    // Same steps as the PAN block for the election document, except that the
                    // resize step comes later.
                    Uri imageUri = Uri.fromFile(new File(currentPhotoPath));

                    getPathFromUri(imageUri, this);

                    if (!imageUri.toString().contains(".jpg") &&
                            !imageUri.toString().contains(".jpeg") &&
                            !imageUri.toString().contains(".png")) {
                        BasePage.showMessage(New_KYCUpload.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);

                    } else {
                        try {

                            Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(imageUri));

//                            The below code is the code that converts the form of data into array
                            ByteArrayOutputStream imageStream = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 0, imageStream);

                            // Here the resize comes after the stream step, but still before the
                            // preview and the encoding, so the stored data is the resized image,
                            // as in the other camera blocks.
                            bitmap = ImageUtils.getResizedBitmap(bitmap, 600);

                            electionImageView.setImageBitmap(bitmap);
                            resizeImageView(200, 150, electionImageView);

                            if (imageUri.toString().contains(".png")) {
                                electionImageType = "png";

                                electionImageData = BasePage.encodeBitmap(bitmap, Bitmap.CompressFormat.PNG, 40);

                            } else {
                                electionImageType = "jpg";

                                electionImageData = BasePage.encodeBitmap(bitmap, Bitmap.CompressFormat.JPEG, 40);

                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                }
            }

            if (IMAGE_TYPE.equals("gst")) {
                try {
                    // Same steps as the PAN block, filling the GST preview and its pair of fields.
                    Uri imageUri = Uri.fromFile(new File(currentPhotoPath));

                    getPathFromUri(imageUri, this);

                    if (!imageUri.toString().contains(".jpg") &&
                            !imageUri.toString().contains(".jpeg") &&
                            !imageUri.toString().contains(".png")) {
                        BasePage.showMessage(New_KYCUpload.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);

                    } else {
                        try {
                            Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(imageUri));
                            bitmap = ImageUtils.getResizedBitmap(bitmap, 600);

                            ByteArrayOutputStream imageStream = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 0, imageStream);

                            gstImageView.setImageBitmap(bitmap);
                            resizeImageView(200, 150, gstImageView);

                            if (imageUri.toString().contains(".png")) {
                                gstImageType = "png";

                                gstImageData = BasePage.encodeBitmap(bitmap, Bitmap.CompressFormat.PNG, 40);

                            } else {
                                gstImageType = "jpg";

                                gstImageData = BasePage.encodeBitmap(bitmap, Bitmap.CompressFormat.JPEG, 40);

                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    // Unlike the other camera blocks, this catch prints the trace, so a gallery
                    // pick for GST logs the NullPointerException raised by the null path.
                    e.printStackTrace();
                }
            }

        }

        // Same request code and IMAGE_TYPE as the camera block above, but this block reads the
        // picked URI from data. For a camera result, data may be null or carry no URI. Then
        // this block is skipped, and the camera block's result stays.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            if (IMAGE_TYPE.equals("pancard")) {
                try {
                    // The picker returns this URI; getPathFromUri turns it into a path that is
                    // used only for the extension test.
                    Uri imageUri = data.getData();
                    // Picasso starts an asynchronous load into the same view that setImageBitmap
                    // fills below. Only the PAN block does this.
                    Picasso.get().load(imageUri).into(panImageView);
                    // A null path makes path.toString() throw, and the catch below reports that as
                    // an unsupported format.
                    String path = getPathFromUri(imageUri, this);

                    // The test is case-sensitive. For example, a path ending in photo.webp or
                    // photo.JPG fails all three tests, so only the message is shown and the stored
                    // fields keep their earlier values.
                    if (!path.toString().contains(".jpg") &&
                            !path.toString().contains(".jpeg") &&
                            !path.toString().contains(".png")) {
                        BasePage.showMessage(New_KYCUpload.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);

                    } else {
                        try {
                            // There is no resize in the gallery pass: the full decoded bitmap is
                            // both previewed and encoded.
                            Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(imageUri));
                            ByteArrayOutputStream imageStream = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, imageStream);

                            panImageView.setImageBitmap(bitmap);
                            resizeImageView(200, 150, panImageView);

                            // The type comes from the URI text, not from path. A URI without
                            // ".png" in it gets jpg and JPEG data even when path ends in .png.
                            if (imageUri.toString().contains(".png")) {
                                panImageType = "png";

                                panImageData = BasePage.encodeBitmap(bitmap, Bitmap.CompressFormat.PNG, 40);

                            } else {
                                panImageType = "jpg";

                                panImageData = BasePage.encodeBitmap(bitmap, Bitmap.CompressFormat.JPEG, 40);

                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    // Any failure in this block, even one after a valid extension, is reported
                    // with the format message. Only the PAN block also prints the trace.
                    BasePage.showMessage(New_KYCUpload.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                    e.printStackTrace();
                }
            }

            if (IMAGE_TYPE.equals("aadhar")) {
                try {
                    // Same checks and storage as the PAN pick, without the Picasso load, filling
                    // the Aadhaar front preview and fields.
                    Uri imageUri = data.getData();
                    String path = getPathFromUri(imageUri, this);

                    if (!path.toString().contains(".jpg") &&
                            !path.toString().contains(".jpeg") &&
                            !path.toString().contains(".png")) {
                        BasePage.showMessage(New_KYCUpload.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);

                    } else {
                        try {
                            Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(imageUri));
                            ByteArrayOutputStream imageStream = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 0, imageStream);

                            aadhaarImageView.setImageBitmap(bitmap);
                            resizeImageView(200, 150, aadhaarImageView);

                            if (imageUri.toString().contains(".png")) {
                                aadhaarImageType = "png";

                                aadhaarImageData = BasePage.encodeBitmap(bitmap, Bitmap.CompressFormat.PNG, 40);

                            } else {
                                aadhaarImageType = "jpg";

                                aadhaarImageData = BasePage.encodeBitmap(bitmap, Bitmap.CompressFormat.JPEG, 40);

                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    BasePage.showMessage(New_KYCUpload.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                }
            }

            if (IMAGE_TYPE.equals("aadharback")) {
                try {
                    // Same gallery steps, filling the Aadhaar back preview and its pair of fields.
                    Uri imageUri = data.getData();
                    String path = getPathFromUri(imageUri, this);

                    if (!path.toString().contains(".jpg") &&
                            !path.toString().contains(".jpeg") &&
                            !path.toString().contains(".png")) {
                        BasePage.showMessage(New_KYCUpload.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);

                    } else {
                        try {
                            Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(imageUri));
                            ByteArrayOutputStream imageStream = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 0, imageStream);

                            aadhaarBackImageView.setImageBitmap(bitmap);
                            resizeImageView(200, 150, aadhaarBackImageView);

                            if (imageUri.toString().contains(".png")) {
                                aadhaarBackImageType = "png";

                                aadhaarBackImageData = BasePage.encodeBitmap(bitmap, Bitmap.CompressFormat.PNG, 40);

                            } else {
                                aadhaarBackImageType = "jpg";

                                aadhaarBackImageData = BasePage.encodeBitmap(bitmap, Bitmap.CompressFormat.JPEG, 40);

                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    BasePage.showMessage(New_KYCUpload.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                }
            }

            if (IMAGE_TYPE.equals("driving")) {
                try {
                    // Same gallery steps, filling the driving preview and its pair of fields.
                    Uri imageUri = data.getData();
                    String path = getPathFromUri(imageUri, this);

                    if (!path.toString().contains(".jpg") &&
                            !path.toString().contains(".jpeg") &&
                            !path.toString().contains(".png")) {
                        BasePage.showMessage(New_KYCUpload.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);

                    } else {
                        try {
                            Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(imageUri));
                            ByteArrayOutputStream imageStream = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 0, imageStream);

                            drivingImageView.setImageBitmap(bitmap);
                            resizeImageView(200, 150, drivingImageView);

                            if (imageUri.toString().contains(".png")) {
                                drivingImageType = "png";

                                drivingImageData = BasePage.encodeBitmap(bitmap, Bitmap.CompressFormat.PNG, 40);

                            } else {
                                drivingImageType = "jpg";

                                drivingImageData = BasePage.encodeBitmap(bitmap, Bitmap.CompressFormat.JPEG, 40);

                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    BasePage.showMessage(New_KYCUpload.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                }
            }

            if (IMAGE_TYPE.equals("election")) {
                try {
                    // Same gallery steps, filling the election preview and its pair of fields.
                    Uri imageUri = data.getData();
                    String path = getPathFromUri(imageUri, this);

                    if (!path.toString().contains(".jpg") &&
                            !path.toString().contains(".jpeg") &&
                            !path.toString().contains(".png")) {
                        BasePage.showMessage(New_KYCUpload.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);

                    } else {
                        try {
                            Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(imageUri));
                            ByteArrayOutputStream imageStream = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 0, imageStream);

                            electionImageView.setImageBitmap(bitmap);
                            resizeImageView(200, 150, electionImageView);

                            if (imageUri.toString().contains(".png")) {
                                electionImageType = "png";

                                electionImageData = BasePage.encodeBitmap(bitmap, Bitmap.CompressFormat.PNG, 40);

                            } else {
                                electionImageType = "jpg";

                                electionImageData = BasePage.encodeBitmap(bitmap, Bitmap.CompressFormat.JPEG, 40);

                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    BasePage.showMessage(New_KYCUpload.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                }
            }

            if (IMAGE_TYPE.equals("gst")) {
                try {
                    // Same gallery steps, filling the GST preview and its pair of fields.
                    Uri imageUri = data.getData();
                    String path = getPathFromUri(imageUri, this);

                    if (!path.toString().contains(".jpg") &&
                            !path.toString().contains(".jpeg") &&
                            !path.toString().contains(".png")) {
                        BasePage.showMessage(New_KYCUpload.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);

                    } else {
                        try {
                            Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(imageUri));
                            ByteArrayOutputStream imageStream = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 0, imageStream);

                            gstImageView.setImageBitmap(bitmap);
                            resizeImageView(200, 150, gstImageView);

                            if (imageUri.toString().contains(".png")) {
                                gstImageType = "png";

                                gstImageData = BasePage.encodeBitmap(bitmap, Bitmap.CompressFormat.PNG, 40);

                            } else {
                                gstImageType = "jpg";

                                gstImageData = BasePage.encodeBitmap(bitmap, Bitmap.CompressFormat.JPEG, 40);

                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    BasePage.showMessage(New_KYCUpload.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                }
            }
        }

    }


    @Override
    public void onBackPressed() {
        // Back goes to HomePage rather than to the previous screen, and passes it the extra
        // backpage=profile.
        Intent intent = new Intent(this, HomePage.class);
        // CLEAR_TOP removes any activities that sit above an existing HomePage in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage", "profile");
        startActivity(intent);
        // The slide animation replaces the default transition, so it is set right after
        // startActivity.
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        // Finishing this screen drops any chosen images and typed numbers.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Builds the form, asks for permissions up front, sets up the optional member picker, and
        // wires the submit button and the image clicks.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_new_kycupload);

        // The instanceof check installs CrashHandler only once, instead of replacing it each time
        // this screen is created.
        if(!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)){
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }

        ActionBar actionBar = getSupportActionBar();
        // The title is HTML with a white font tag, so the text shows in white over the background
        // colour set here.
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        actionBar.setTitle(
                Html.fromHtml("<font color='#FFFFFF'>" +
                        getResources().getString(R.string.kyc_upload) + "</font>"));

        // Request for permission for needed features explicitly
        String[] multiplePermissionsNames;
        // These are the same permission lists as in requestAppPermissions. Index 0 is the storage
        // permission of this API level, and it is reused below.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            multiplePermissionsNames = new String[2];
            multiplePermissionsNames[0] = Manifest.permission.READ_MEDIA_IMAGES;
            multiplePermissionsNames[1] = Manifest.permission.CAMERA;
        }else{
            multiplePermissionsNames = new String[3];
            multiplePermissionsNames[0] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            multiplePermissionsNames[1] = Manifest.permission.READ_EXTERNAL_STORAGE;
            multiplePermissionsNames[2] = Manifest.permission.CAMERA;
        }
        if (!BasePage.hasPermissions(this,multiplePermissionsNames)) {
            // Request code 1 has no case in onRequestPermissionsResult. The outcome only shows up
            // through the later permission checks.
            ActivityCompat.requestPermissions(this, multiplePermissionsNames, 1);
        }

        // Permission sets for the camera and gallery requests
        cameraPermissions = new String[]{Manifest.permission.CAMERA, multiplePermissionsNames[0]};
        // Both arrays start from index 0, so the camera set lists CAMERA first and the storage
        // permission second, while the gallery set lists only the storage permission.
        storagePermissions = new String[]{multiplePermissionsNames[0]};

        panNumberField = findViewById(R.id.proof_pancard_no);
        aadhaarNumberField = findViewById(R.id.proof_aadhaarcard_no);
        drivingNumberField = findViewById(R.id.proof_driving_no);
        electionNumberField = findViewById(R.id.proof_election_no);
        gstNumberField = findViewById(R.id.proof_gst_no);
        aadhaarBackImageView = findViewById(R.id.proof_aadhaarcardback_image);
        panImageView = findViewById(R.id.proof_pancard_image);
        aadhaarImageView = findViewById(R.id.proof_aadhaarcard_image);
        drivingImageView = findViewById(R.id.proof_driving_image);
        electionImageView = findViewById(R.id.proof_election_image);
        gstImageView = findViewById(R.id.proof_gst_image);
        rdbSelf = findViewById(R.id.rdbSelf);
        memberAuto = findViewById(R.id.autoCompleteMember);
        memberLayout = findViewById(R.id.memberLayou);
        submitButton = findViewById(R.id.submitBtn);
        // The default target is the logged-in member from the session.
        memberCode = MemberSession.getMemberCode();

        // The member section is shown only when memberLevel equals memberLevelCount - 1. At any
        // other level the section stays hidden and memberCode stays the session member.
        if (AppConfig.memberLevel == AppConfig.memberLevelCount - 1) {
            memberLayout.setVisibility(View.VISIBLE);
            // getMemberDetail is called with "". A null list leaves the section visible but with
            // no suggestions and no listeners.
            memberList = getMemberDetail(New_KYCUpload.this, "");

            if (memberList != null) {
                adapter = new MemberAdapter(this, R.layout.autocompletetextview_layout, memberList);
                // Suggestions appear once three characters have been typed.
                memberAuto.setThreshold(3);
                memberAuto.setAdapter(adapter);

                rdbSelf.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Checked means the upload is for the session member. Unchecked clears
                        // memberCode until a suggestion is picked, so a submit in between sends
                        // "".
                        if (isChecked) {
                            memberAuto.setVisibility(View.GONE);
                            memberCode = MemberSession.getMemberCode();
                        } else {
                            memberAuto.setVisibility(View.VISIBLE);
                            memberCode = "";

                        }
                    }
                });

                memberAuto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        if (adapter.getCount() > 0) {
                            try {
                                hideKeyboard(New_KYCUpload.this);
                                MemberItem item = adapter.getItem(position);
                                // The picked MemberItem's code becomes the target of the next
                                // submit.
                                memberCode = item.getMemberCode();

                            } catch (Exception e) {
                                Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(New_KYCUpload.this));
                            }
                        }
                    }
                });
            }

        } else {
            memberLayout.setVisibility(View.GONE);

        }

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Each number is read at the moment of the tap, so edits made after picking
                    // images are included.
                    String panNumber = panNumberField.getText().toString();
                    String aadhaarNumber = aadhaarNumberField.getText().toString();
                    String electionNumber = electionNumberField.getText().toString();
                    String gstNumber = gstNumberField.getText().toString();
                    String drivingNumber = drivingNumberField.getText().toString();

                    // The PAN number is required. A length of 0 means the field is empty; spaces
                    // count as filled.
                    if (panNumber.length() <= 0) {
                        BasePage.showMessage(New_KYCUpload.this, "Enter Pan Number", R.drawable.error);
                        panNumberField.requestFocus();
                    } else {
                        // At least one of the other four numbers is needed. For example, PAN plus
                        // only a GST number passes this check.
                        if (aadhaarNumber.length() <= 0 && electionNumber.length() <= 0 && gstNumber.length() <= 0 && drivingNumber.length() <= 0) {
                            BasePage.showMessage(New_KYCUpload.this, "Please Enter Details Of Aadhaar Card OR Driving License " +
                                    "OR Election Card OR GST No.", R.drawable.error);
                            aadhaarNumberField.requestFocus();
                        } else {
                            // Only the PAN image is required. The other image data may be "", and
                            // they are sent as "".
                            if (panImageData.equals("")) {
                                BasePage.showMessage(New_KYCUpload.this, "Please Select Pan Card Image", R.drawable.error);
                                panImageView.requestFocus();
                            }else{
                                submitKyc(panNumber, aadhaarNumber, electionNumber, gstNumber, drivingNumber);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Each image view opens the picker for its document
        panImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // requestAppPermissions may show the system dialog alongside the picker.
                // IMAGE_TYPE is set after show() returns but before any option can be tapped, so
                // the result goes to the right document.
                requestAppPermissions();
                showImagePickerDialog();
                IMAGE_TYPE = "pancard";
            }
        });

        aadhaarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestAppPermissions();
                showImagePickerDialog();
                IMAGE_TYPE = "aadhar";
            }
        });

        aadhaarBackImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestAppPermissions();
                showImagePickerDialog();
                IMAGE_TYPE = "aadharback";
            }
        });

        drivingImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestAppPermissions();
                showImagePickerDialog();
                // Like the other image listeners, this only changes which document name IMAGE_TYPE
                // carries into onActivityResult.
                IMAGE_TYPE = "driving";
            }
        });

        electionImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestAppPermissions();
                showImagePickerDialog();
                IMAGE_TYPE = "election";
            }
        });

        gstImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestAppPermissions();
                showImagePickerDialog();
                IMAGE_TYPE = "gst";
            }
        });

    }

    /**
     * Resumes the camera or gallery action that was waiting on permissions. Request code 1 from
     * onCreate and requestAppPermissions matches no case and has no effect here. An empty
     * grantResults, as when the request is interrupted, also does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 100:
                if (grantResults.length > 0) {
                    boolean cameraAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    // grantResults[1] is read, so this relies on the request listing two
                    // permissions. cameraPermissions lists CAMERA first and the storage permission
                    // second.
                    boolean storageAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;

                    // Both permissions must be granted. A single denial shows the toast, and the
                    // camera is not started.
                    if (cameraAccepted && storageAccepted) {
                        dispatchCameraIntent();
                    } else {
                        Toast.makeText(this, "Please Enable Camera and Storage Permissions", Toast.LENGTH_LONG).show();
                    }
                }

                break;
            case 200:
                if (grantResults.length > 0) {
                    // storagePermissions has one entry, so only index 0 is read here.
                    boolean storageAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;

                    if (storageAccepted) {
                        openGallery();
                    }else{
                        Toast.makeText(this, "Please Enable Storage Permissions", Toast.LENGTH_LONG).show();
                    }
                }



                break;
        }

    }

}
