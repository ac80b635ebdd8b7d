/*
 * Collects KYC details for a money-transfer customer: an ID type from a spinner, the ID number,
 * PIN, UCN, Aadhaar number, and up to six documents picked either as JPEG images or as PDFs. Each
 * pick passes through the chooser callback and then the activity result. A PDF pick may also need
 * a storage-permission round trip. The Base64 data and a "jpeg" or "pdf" type tag then go into the
 * static KycSession store. The "from" extra sets the mode: "MTR" refills the form from KycSession,
 * "MTH" asks for a ten-digit mobile number and uploads on submit, and any mode other than "MTH"
 * hands a status back to the caller instead. uploadIndex and proofKey carry which slot the next
 * picked file belongs to, from the click that opened the chooser to the result that arrives later.
 */
package com.prinefen;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.allmodulelib.AppConfig;
import com.allmodulelib.BasePage;
import com.allmodulelib.HelperLib.DatabaseHelper;
import com.allmodulelib.imagepicker.ImagePicker;
import com.allmodulelib.listener.BalanceListener;
import com.allmodulelib.listener.FileChooserListener;
import com.allmodulelib.listener.ProofListListener;
import com.allmodulelib.model.MemberSession;
import com.allmodulelib.model.ProofType;
import com.allmodulelib.task.IdTypeListTask;
import com.crashlytics.android.Crashlytics;
import com.prinefen.adapter.ProofTypeAdapter;
import com.prinefen.model.TransferStore;
import com.prinefen.session.KycSession;
import com.prinefen.task.KycUploadTask;

import java.util.ArrayList;

public class MoneyTransferAddKYCDetail extends MoneyTransferHelper implements FileChooserListener {


    /**
     * Text inputs copied into KycSession on submit; mobNoEdit is hidden in "MTR" mode and is only
     * validated and saved in "MTH" mode.
     */
    EditText mobNoEdit, proofValueEdit, pinPwdEdit, ucnEdit, aadhaarNoEdit;
    ProofTypeAdapter proofAdapter;
    /**
     * The six document slots; the first three each pair with proof1Text to proof3Text, which
     * replace the image with the file name when a PDF is chosen.
     */
    ImageView proof1Image, proof2Image,custPhotoImage, aadhaarImage, aadhaarBackImage, form60Image;
    TextView proof1Text, proof2Text,proof3Text;
    Button submitButton;
    Spinner proofSpinner;
    /**
     * Its visibility decides whether the Aadhaar front, Aadhaar back and Form 60 documents are
     * required on submit; the spinner listener hides it for position 3.
     */
    LinearLayout fromLayout;
    CheckBox confirmCheckBox;

    /**
     * Must be the same list that was handed to showProofList, because submit indexes it with the
     * spinner's selected position to get the proof type id.
     */
    ArrayList<ProofType> proofList;
    DatabaseHelper databaseHelper;
    BasePage basePage;
    String mobileNo="";

    /**
     * Read from the launching intent's "from" extra and compared case-insensitively with "MTR" and
     * "MTH"; onCreate calls equalsIgnoreCase on it directly, so the caller has to supply the
     * extra.
     */
    String fromType = "";
    /**
     * Names which keyed slot ("aadhar", "aadharback", "form60") receives the next pick, or empty
     * for the numbered slots; being static, it keeps its value across instances of this activity.
     */
    private static String proofKey = "";
    /**
     * 1, 2 and 3 select proof 1, proof 2 and the customer photo; 0 means the target is a proofKey
     * slot instead. Set by each click handler and read in onActivityResult.
     */
    int uploadIndex;

    /**
     * resultIntent first holds the launching intent so "from" can be read, then is replaced by a
     * fresh Intent that carries the "status" extra back; pendingIntent keeps a PDF result while
     * storage permission is being requested.
     */
    Intent resultIntent, pendingIntent;

    /**
     * Both static lists are emptied each time the PDF option is chosen in the chooser.
     */
    static ArrayList<String> pendingPdfPaths=new ArrayList<String>();
    static ArrayList<String> pendingPdfNames=new ArrayList<String>();
    /**
     * Order matters: onChooserItemSelected treats index 0 as PDF and any other index as an image.
     */
    CharSequence[] chooserItems = {"PDF", "Image"};

    /**
     * Returns the screen to an empty state after a successful "MTH" upload; the mobile number is
     * cleared only in that mode. It resets widgets only and writes nothing to KycSession.
     */
    private void resetForm(){
        proof1Text.setVisibility(View.GONE);
        proof2Text.setVisibility(View.GONE);
        proof3Text.setVisibility(View.GONE);
        proof1Image.setVisibility(View.VISIBLE);
        proof2Image.setVisibility(View.VISIBLE);
        custPhotoImage.setVisibility(View.VISIBLE);
        if(fromType.equalsIgnoreCase("MTH")) {
            mobNoEdit.setText("");
        }
        // Setting the adapter again puts the spinner back on its first item.
        proofSpinner.setAdapter(proofAdapter);
        proofValueEdit.setText("");
        pinPwdEdit.setText("");
        ucnEdit.setText("");
        aadhaarNoEdit.setText("");

        // The two-argument getDrawable that takes a theme exists only from API 21, so older
        // devices use the one-argument form.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            proof1Image.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery, null));
            proof2Image.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery, null));
            custPhotoImage.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery, null));
            aadhaarImage.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery, null));
            aadhaarBackImage.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery, null));
            form60Image.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery, null));

        } else {
            proof1Image.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery));
            proof2Image.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery));
            custPhotoImage.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery));
            aadhaarImage.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery));
            aadhaarBackImage.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery));
            form60Image.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery));

        }
        // getColor with a theme argument exists only from API 23; older devices fall back to the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            proof1Image.setBackgroundColor(getResources().getColor(R.color.green, null));
            proof2Image.setBackgroundColor(getResources().getColor(R.color.green, null));
            custPhotoImage.setBackgroundColor(getResources().getColor(R.color.green, null));
            aadhaarImage.setBackgroundColor(getResources().getColor(R.color.green, null));
            aadhaarBackImage.setBackgroundColor(getResources().getColor(R.color.green, null));
            form60Image.setBackgroundColor(getResources().getColor(R.color.green, null));
        } else {
            proof1Image.setBackgroundColor(getResources().getColor(R.color.green));
            proof2Image.setBackgroundColor(getResources().getColor(R.color.green));
            custPhotoImage.setBackgroundColor(getResources().getColor(R.color.green));
            aadhaarImage.setBackgroundColor(getResources().getColor(R.color.green));
            aadhaarBackImage.setBackgroundColor(getResources().getColor(R.color.green));
            form60Image.setBackgroundColor(getResources().getColor(R.color.green));
        }
        // Unticked so that a following submit needs the confirmation again.
        confirmCheckBox.setChecked(false);
    }

    /**
     * Builds a fresh adapter over pList and reapplies the position saved by a previous submit. A
     * saved 0 is skipped because a new adapter already starts on the first item.
     */
    public void showProofList(ArrayList<ProofType> pList) {
        proofAdapter = new ProofTypeAdapter(this, R.layout.listview_raw, pList);
        proofSpinner.setAdapter(proofAdapter);
        if (KycSession.getProofPosition() > 0)
            proofSpinner.setSelection(KycSession.getProofPosition());
    }



    /**
     * Index 0 opens a system picker for openable PDF content, answered under PDF_REQUEST_CODE. Any
     * other index opens the image picker under IMAGE_REQUEST_CODE. The PDF path first empties the
     * two static lists. Any exception, such as no app being able to handle the intent, is only
     * printed, so the user sees nothing happen.
     */
    @Override
    public void onChooserItemSelected(int index) {
        try{
            if(index==0){
                pendingPdfPaths.clear();
                pendingPdfNames.clear();
                Intent intent = new Intent();
                intent.setType("application/pdf");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, AppConfig.PDF_REQUEST_CODE);
            }else {
                ImagePicker.pickImage(this, AppConfig.IMAGE_REQUEST_CODE);
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Routes a picked file into one slot. An image is compressed to JPEG at quality 40,
     * Base64-encoded and shown in place. A PDF is Base64-encoded from its resolved file path and,
     * for the numbered slots, shown by name. Because numbered clicks clear proofKey and keyed
     * clicks set uploadIndex to 0, a pick normally fills exactly one slot. For example, a tap on
     * aadhaarImage gives uploadIndex 0 and proofKey "aadhar", so only the Aadhaar branch runs.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap bm;

        // A null bitmap, as after a cancelled pick, leaves the view and KycSession untouched.
        if (requestCode == AppConfig.IMAGE_REQUEST_CODE) {
            bm = ImagePicker.getImageFromResult(this, requestCode, resultCode, data);
            if (bm != null) {

                // Showing the image view and hiding the text view undoes an earlier PDF pick for
                // the same slot.
                if(uploadIndex==1){
                    proof1Text.setVisibility(View.GONE);
                    proof1Image.setVisibility(View.VISIBLE);
                    proof1Image.setImageBitmap(bm);
                    KycSession.setProof1Data(BasePage.encodeBitmap(bm, Bitmap.CompressFormat.JPEG, 40));
                    KycSession.setProof1Type("jpeg");
                }
                if(uploadIndex==2){
                    proof2Text.setVisibility(View.GONE);
                    proof2Image.setVisibility(View.VISIBLE);
                    proof2Image.setImageBitmap(bm);
                    KycSession.setProof2Data(BasePage.encodeBitmap(bm, Bitmap.CompressFormat.JPEG, 40));
                    KycSession.setProof2Type("jpeg");
                }
                if(uploadIndex==3){
                    proof3Text.setVisibility(View.GONE);
                    custPhotoImage.setVisibility(View.VISIBLE);
                    custPhotoImage.setImageBitmap(bm);
                    KycSession.setCustomerPhoto(BasePage.encodeBitmap(bm, Bitmap.CompressFormat.JPEG, 40));
                    KycSession.setCustomerPhotoType("jpeg");
                }

                // The keyed slots have no text companion, so only the image and the session data
                // change.
                if(proofKey.equals("aadhar")){
                    aadhaarImage.setImageBitmap(bm);
                    KycSession.setAadhaarImage(BasePage.encodeBitmap(bm, Bitmap.CompressFormat.JPEG, 40));
                    KycSession.setAadhaarImageType("jpeg");
                }
                if(proofKey.equals("aadharback")){
                    aadhaarBackImage.setImageBitmap(bm);
                    KycSession.setAadhaarBackImage(BasePage.encodeBitmap(bm, Bitmap.CompressFormat.JPEG, 40));
                    KycSession.setAadhaarBackImageType("jpeg");
                }
                if(proofKey.equals("form60")){
                    form60Image.setImageBitmap(bm);
                    KycSession.setForm60Image(BasePage.encodeBitmap(bm, Bitmap.CompressFormat.JPEG, 40));
                    KycSession.setForm60ImageType("jpeg");
                }

            }
        }  else if (requestCode == AppConfig.PDF_REQUEST_CODE) {
            String realPath;
            if(data!= null) {
                pendingIntent=data;
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                    String[] permission = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
                    if (showRationale) {
                        ActivityCompat.requestPermissions(this, permission, AppConfig.PDF_REQUEST_CODE);
                    } else {
                        ActivityCompat.requestPermissions(this, permission, AppConfig.PDF_REQUEST_CODE);
                    }
                } else {
                    // The content URI is resolved to a file path, and the file is Base64-encoded;
                    // a null or empty result means nothing is stored and the views stay as they
                    // were.
                    realPath = basePage.encodeFileToBase64(basePage.getPathFromUri(data.getData(), this));
                    String filename = basePage.getFileName(data.getData(), this);

                    if (realPath != null && !realPath.equalsIgnoreCase("")) {


                        // A PDF replaces the slot's image with a text view showing the file name,
                        // which stays tappable so the user can pick again.
                        if (uploadIndex == 1) {


                            KycSession.setProof1Data(realPath);
                            KycSession.setProof1Type("pdf");
                            KycSession.setProof1Name(filename);
                            proof1Image.setVisibility(View.GONE);
                            proof1Text.setVisibility(View.VISIBLE);
                            proof1Text.setText(filename);
                        }
                        if (uploadIndex == 2) {
                            KycSession.setProof2Data(realPath);
                            KycSession.setProof2Type("pdf");
                            KycSession.setProof2Name(filename);
                            proof2Image.setVisibility(View.GONE);
                            proof2Text.setVisibility(View.VISIBLE);
                            proof2Text.setText(filename);
                        }
                        if (uploadIndex == 3) {
                            KycSession.setCustomerPhoto(realPath);
                            KycSession.setCustomerPhotoType("pdf");
                            KycSession.setCustomerPhotoName(filename);
                            custPhotoImage.setVisibility(View.GONE);
                            proof3Text.setVisibility(View.VISIBLE);
                            proof3Text.setText(filename);
                        }


                        // For the keyed slots a PDF only updates the session data and type tag;
                        // the image view keeps whatever it showed before.
                        if(proofKey.equals("aadhar")){
                            KycSession.setAadhaarImage(realPath);
                            KycSession.setAadhaarImageType("pdf");


                        }
                        if(proofKey.equals("aadharback")){
                            KycSession.setAadhaarBackImage(realPath);
                            KycSession.setAadhaarBackImageType("pdf");

                        }
                        if(proofKey.equals("form60")){
                            KycSession.setForm60Image(realPath);
                            KycSession.setForm60ImageType("pdf");

                        }
                    }

                }
            }

        }

    }


    /**
     * Marks the KYC as not filled whatever has been entered, so data stored by earlier picks is
     * not treated as submitted. "MTH" returns a bare RESULT_OK, while other modes send
     * STATUS_CANCELLED in the "status" extra.
     */
    @Override
    public void onBackPressed() {
        KycSession.setKycStatus(AppConfig.KYC_NOT_FILLED);
        if(fromType.equalsIgnoreCase("MTH"))
            setResult(Activity.RESULT_OK);
        else {
            resultIntent.putExtra("status", AppConfig.STATUS_CANCELLED);
            setResult(Activity.RESULT_OK, resultIntent);
        }
        finish();
    }

    /**
     * Wires the views, restores earlier input for "MTR" or the stored customer id for "MTH",
     * installs the click handlers that drive picking, loads the proof types and sets up the submit
     * validation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_kyc_detail);

        // "from" has to be read before the next lines replace resultIntent with an empty reply
        // intent.
        resultIntent = getIntent();
        fromType = resultIntent.getStringExtra("from");

        proofList = new ArrayList<>();
        databaseHelper = new DatabaseHelper(this);
        resultIntent = new Intent();
        proofValueEdit =
                findViewById(R.id.edit_proofvalue);

        pinPwdEdit =
                findViewById(R.id.edit_pin_pwd);

        mobNoEdit =
                findViewById(R.id.edit_mobno);

        ucnEdit =
                findViewById(R.id.edit_ucn);


        aadhaarNoEdit =
                findViewById(R.id.proof_aadhaarcard_no);


        submitButton =
                findViewById(R.id.btn_Submit);

        confirmCheckBox = findViewById(R.id.mtransferConfirm);
        proofSpinner =
                findViewById(R.id.spinner_proof);

        fromLayout = findViewById(R.id.fromlyout);
        proof1Text = findViewById(R.id.txt_proof1);
        proof2Text = findViewById(R.id.txt_proof2);
        proof3Text = findViewById(R.id.txt_proof3);
        proof1Image = findViewById(R.id.proof_1);
        aadhaarImage = findViewById(R.id.proof_aadhaarcard_image);
        aadhaarBackImage = findViewById(R.id.proof_aadhaarcardback_image);
        form60Image = findViewById(R.id.form60_photo);
        proof2Image = findViewById(R.id.proof_2);
        custPhotoImage = findViewById(R.id.cust_photo);
        proof1Text.setVisibility(View.GONE);
        proof2Text.setVisibility(View.GONE);
        proof3Text.setVisibility(View.GONE);
        // The position indexes proofList, so what position 3 means depends on the order of rows
        // from the local table or the server.
        proofSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(position == 3){
                    fromLayout.setVisibility(View.GONE);
                }
                else{
                    fromLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Instance used in onActivityResult for path lookup, file encoding and file-name lookup.
        basePage = new BasePage();

        // Sets the minimum image size, 100 by 100, used by the image picker.
        ImagePicker.setMinImageSize(100, 100);


        // Refills each field only when KycSession holds a non-empty value, so empty stored values
        // leave the layout defaults. Aadhaar and Form 60 data tagged "pdf" is not rendered; the
        // numbered slots show the stored file name instead.
        if(fromType.equalsIgnoreCase("MTR")){
            mobNoEdit.setVisibility(View.GONE);

            if (KycSession.getProofValue() != null && !KycSession.getProofValue().isEmpty()) {
                proofValueEdit.setText(KycSession.getProofValue());
            }
            if (KycSession.getPinPassword() != null && !KycSession.getPinPassword().isEmpty()) {
                pinPwdEdit.setText(KycSession.getPinPassword());
            }

            if (KycSession.getUcn() != null && !KycSession.getUcn().isEmpty()) {
                ucnEdit.setText(KycSession.getUcn());
            }

            if (KycSession.getUcn() != null && !KycSession.getUcn().isEmpty()) {
                ucnEdit.setText(KycSession.getUcn());
            }

            if (KycSession.getAadhaarNo() != null && !KycSession.getAadhaarNo().isEmpty()) {
                aadhaarNoEdit.setText(KycSession.getAadhaarNo());
            }
            if (KycSession.getAadhaarImage() != null && !KycSession.getAadhaarImage().isEmpty()) {
                if (!KycSession.getAadhaarImageType().equalsIgnoreCase("pdf")) {
                    // A string that does not decode to a bitmap leaves the default icon in place.
                    Bitmap builtImage = BasePage.base64ToBitmap(KycSession.getAadhaarImage());
                    if (builtImage != null)
                        aadhaarImage.setImageBitmap(builtImage);
                }

            }
            if (KycSession.getAadhaarBackImage() != null && !KycSession.getAadhaarBackImage().isEmpty()) {
                if (!KycSession.getAadhaarBackImageType().equalsIgnoreCase("pdf")) {
                    Bitmap builtImage = BasePage.base64ToBitmap(KycSession.getAadhaarBackImage());
                    if (builtImage != null)
                        aadhaarBackImage.setImageBitmap(builtImage);
                }

            }

            if (KycSession.getForm60Image() != null && !KycSession.getForm60Image().isEmpty()) {
                if (!KycSession.getForm60ImageType().equalsIgnoreCase("pdf")) {
                    Bitmap builtImage = BasePage.base64ToBitmap(KycSession.getForm60Image());
                    if (builtImage != null)
                        form60Image.setImageBitmap(builtImage);
                }

            }


            if (KycSession.getProof1Data() != null && !KycSession.getProof1Data().isEmpty()) {
                if(KycSession.getProof1Type().equalsIgnoreCase("pdf")){
                    proof1Image.setVisibility(View.GONE);
                    proof1Text.setVisibility(View.VISIBLE);
                    proof1Text.setText(KycSession.getProof1Name());
                }else {
                    Bitmap builtImage = BasePage.base64ToBitmap(KycSession.getProof1Data());
                    if (builtImage != null)
                        proof1Image.setImageBitmap(builtImage);
                }
            }

            if (KycSession.getProof2Data() != null && !KycSession.getProof2Data().isEmpty()) {
              if(KycSession.getProof2Type().equalsIgnoreCase("pdf")){
                  proof2Image.setVisibility(View.GONE);
                  proof2Text.setVisibility(View.VISIBLE);
                  proof2Text.setText(KycSession.getProof2Name());
              } else {
                  Bitmap builtImage = BasePage.base64ToBitmap(KycSession.getProof2Data());
                  if (builtImage != null)
                      proof2Image.setImageBitmap(builtImage);
              }
            }


            if (KycSession.getCustomerPhoto() != null && !KycSession.getCustomerPhoto().isEmpty()) {
                if(KycSession.getCustomerPhotoType().equalsIgnoreCase("pdf")){
                    custPhotoImage.setVisibility(View.GONE);
                    proof3Text.setVisibility(View.VISIBLE);
                    proof3Text.setText(KycSession.getCustomerPhotoName());
                } else {
                    Bitmap builtImage = BasePage.base64ToBitmap(KycSession.getCustomerPhoto());
                    if (builtImage != null)
                        custPhotoImage.setImageBitmap(builtImage);
                }

                // The confirm box is pre-ticked only when a customer photo was stored, which
                // submit requires before it saves anything.
                confirmCheckBox.setChecked(true);
            }

        }else if(fromType.equalsIgnoreCase("MTH")){
            // In "MTH" mode the mobile field is prefilled from the customer id saved by an earlier
            // submit, if there is one.
            if (TransferStore.getCustomerId() != null && !TransferStore.getCustomerId().equalsIgnoreCase("")) {
                mobNoEdit.setText(TransferStore.getCustomerId());
            }

        }

        // Each handler records the target slot before opening the chooser. The numbered slots
        // clear proofKey so that an earlier Aadhaar or Form 60 choice does not also receive this
        // file.
        proof1Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadIndex=1;
                proofKey="";
                BasePage.showChooserDialog(MoneyTransferAddKYCDetail.this, chooserItems);
            }
        });

        proof2Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadIndex=2;
                proofKey="";
                BasePage.showChooserDialog(MoneyTransferAddKYCDetail.this, chooserItems);
            }
        });

        custPhotoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadIndex=3;
                proofKey="";
                BasePage.showChooserDialog(MoneyTransferAddKYCDetail.this, chooserItems);
            }
        });


        // uploadIndex 0 makes every numbered branch in onActivityResult miss. proofKey is assigned
        // after the dialog call, which works because it is only read when the picker result
        // arrives.
        aadhaarBackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadIndex=0;
                BasePage.showChooserDialog(MoneyTransferAddKYCDetail.this, chooserItems);
                proofKey="aadharback";
            }
        });

        aadhaarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadIndex=0;
                BasePage.showChooserDialog(MoneyTransferAddKYCDetail.this, chooserItems);
                proofKey="aadhar";
            }
        });

        form60Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadIndex=0;
                BasePage.showChooserDialog(MoneyTransferAddKYCDetail.this, chooserItems);
                proofKey="form60";
            }
        });


        // The text views appear only after a PDF pick, and tapping one re-picks for the same
        // numbered slot.
        proof1Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadIndex=1;
                proofKey="";
                BasePage.showChooserDialog(MoneyTransferAddKYCDetail.this, chooserItems);
            }
        });

        proof2Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadIndex=2;
                proofKey="";
                BasePage.showChooserDialog(MoneyTransferAddKYCDetail.this, chooserItems);
            }
        });

        proof3Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadIndex=3;
                proofKey="";
                BasePage.showChooserDialog(MoneyTransferAddKYCDetail.this, chooserItems);
            }
        });



        // Fills the spinner from the local table or, if that is empty, from the server; submit
        // depends on proofList being set here.
        loadProofTypes();

        // Validation runs in a fixed order, and the first failure shows a message and returns.
        // Nothing goes into KycSession, apart from the "MTH" customer id, until every check
        // passes.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(fromType.equalsIgnoreCase("MTH")){

                    // In "MTH" mode the number must be exactly 10 characters. It is saved to
                    // TransferStore before the remaining checks run, so a later failed check
                    // still leaves it stored.
                    mobileNo = mobNoEdit.getText().toString();
                    if (mobileNo.isEmpty() || mobileNo.equalsIgnoreCase("")) {
                        BasePage.showMessage(MoneyTransferAddKYCDetail.this, getResources().getString(R.string.plsentermobno),
                                R.drawable.error);
                            return;
                    }
                    if (mobileNo.length() != 10) {
                        BasePage.showMessage(MoneyTransferAddKYCDetail.this, getResources().getString(R.string.mobilelength),
                                R.drawable.error);
                        return;
                    }
                    TransferStore.setCustomerId(mobileNo);
                }


                // Checked before the document checks, so an unticked box is reported first even
                // when documents are missing.
                if (!confirmCheckBox.isChecked()) {
                    BasePage.showMessage(MoneyTransferAddKYCDetail.this, "Please Tick Confirm Verified",
                            R.drawable.error);
                    return;
                }
                // A spinner with no items reports -1, which happens when the proof-type list could
                // not be loaded.
                if (proofSpinner.getSelectedItemPosition() < 0) {
                    BasePage.showMessage(MoneyTransferAddKYCDetail.this, getResources().getString(R.string.plsselid),
                            R.drawable.error);
                    return;
                }
                if (proofValueEdit.getText().toString().isEmpty()) {
                    BasePage.showMessage(MoneyTransferAddKYCDetail.this, getResources().getString(R.string.plsenteridno),
                            R.drawable.error);
                    return;
                }

                // At least one of the two proof slots must hold data, whether image or PDF.
                if(KycSession.getProof1Data().isEmpty() && KycSession.getProof2Data().isEmpty()){
                    BasePage.showMessage(MoneyTransferAddKYCDetail.this, "Please Select at least one Proof",
                            R.drawable.error);
                    return;
                }

                if(KycSession.getCustomerPhoto().isEmpty()){
                    BasePage.showMessage(MoneyTransferAddKYCDetail.this, "Please Select Customer Photo",
                            R.drawable.error);
                    return;
                }

                // These three checks apply only while fromLayout is visible, that is, when the
                // spinner is not on position 3.
                if (fromLayout.getVisibility() == View.VISIBLE && KycSession.getAadhaarImage().isEmpty()) {
                    BasePage.showMessage(MoneyTransferAddKYCDetail.this, "Please Select Aadhar Image", R.drawable.error);
                    aadhaarImage.requestFocus();
                    return;
                }

                if (fromLayout.getVisibility() == View.VISIBLE && KycSession.getAadhaarBackImage().isEmpty()) {
                    BasePage.showMessage(MoneyTransferAddKYCDetail.this, "Please Select Aadharback Image", R.drawable.error);
                    aadhaarBackImage.requestFocus();
                    return;
                }

                if (fromLayout.getVisibility() == View.VISIBLE && KycSession.getForm60Image().isEmpty()) {
                    BasePage.showMessage(MoneyTransferAddKYCDetail.this, "Please Select Form60 Image", R.drawable.error);
                    form60Image.requestFocus();
                    return;
                }


                // The id is turned into a string by concatenating with "". For example, position 2
                // whose ProofType has id 7 stores "7" and position 2, and showProofList later
                // restores position 2.
                KycSession.setProofTypeId(proofList.get(proofSpinner
                        .getSelectedItemPosition()).getId() + "");
                KycSession.setProofPosition(proofSpinner
                        .getSelectedItemPosition());
                KycSession.setProofValue(proofValueEdit.getText().toString());
                KycSession.setPinPassword(pinPwdEdit.getText().toString());
                KycSession.setUcn(ucnEdit.getText().toString());
                KycSession.setAadhaarNo(aadhaarNoEdit.getText().toString());

                // Set before the upload starts, so it stays KYC_FILLED if the upload fails or
                // there is no internet.
                KycSession.setKycStatus(AppConfig.KYC_FILLED);

                // "MTH" uploads immediately. A status code of "0" counts as success: the message
                // is shown, transfer data is cleared and the form is reset. Any other code leaves
                // the form filled so the user can retry. The progress indicator is hidden in both
                // cases.
                if(fromType.equalsIgnoreCase("MTH")){
                    try {
                        if (BasePage.isInternetAvailable(MoneyTransferAddKYCDetail.this)) {
                            new KycUploadTask(MoneyTransferAddKYCDetail.this, new BalanceListener() {
                                @Override
                                public void onResult(String resp) {
                                    if (MemberSession.getStatusCode().equalsIgnoreCase("0")) {
                                        mobNoEdit.requestFocus();
                                        BasePage.hideProgress();
                                        BasePage.showMessage(MoneyTransferAddKYCDetail.this, MemberSession.getStatusMessage(),
                                                R.drawable.success);
                                        clearTransferData();
                                        resetForm();
                                    }
                                    else {
                                        BasePage.hideProgress();
                                        BasePage.showMessage(MoneyTransferAddKYCDetail.this, MemberSession.getStatusMessage(),
                                                R.drawable.error);
                                    }
                                }
                            }).sendRequest("EKO_KYCUpload");
                        }else {
                            // Without a connection nothing is sent and the entered data stays on
                            // screen and in KycSession.
                            BasePage.showMessage(MoneyTransferAddKYCDetail.this, getResources().getString(R.string.checkinternet),
                                    R.drawable.error);
                        }
                    }catch (Exception ex)
                    {
                        ex.printStackTrace();
                        // Upload setup errors are printed and also reported to Crashlytics.
                        Crashlytics.logException(ex);
                    }
                }else {
                    // Other modes only hand STATUS_SUBMITTED back under KYC_RESULT_CODE and close,
                    // leaving the stored KycSession data for the caller to use.
                    resultIntent.putExtra("status", AppConfig.STATUS_SUBMITTED);
                    setResult(AppConfig.KYC_RESULT_CODE, resultIntent);
                    finish();
                }
            }
        });
    }


    /**
     * PDF_REQUEST_CODE doubles as the permission request code. On grant, the parked PDF result is
     * replayed through onActivityResult as RESULT_OK. On denial only a message is shown and the
     * pick is not applied; pendingIntent keeps the old result until the next PDF pick.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case AppConfig.PDF_REQUEST_CODE: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        onActivityResult(AppConfig.PDF_REQUEST_CODE,RESULT_OK,pendingIntent);
                    }
                    catch (Exception e){
                        // Any exception from resolving or encoding the replayed file shows a
                        // generic error instead of closing the screen.
                        BasePage.showMessage(this, getResources().getString(R.string.error_occured),
                                R.drawable.error);
                        e.printStackTrace();
                    }
                } else {
                    BasePage.showMessage(this, "Permission Compulsary",
                            R.drawable.error);
                }
                return;
            }
        }
    }

    /**
     * Builds proofList from the local proof-type table using its "ProofName" and "ID" columns.
     * When the table is empty or cannot be read, it requests the list from the server with "IDC"
     * and "IDN" and shows it only on status code "0". On any other code the spinner stays empty,
     * and submit then stops at the selection check.
     */
    public void loadProofTypes(){

        Cursor cursor = databaseHelper.getData(DatabaseHelper.TABLE_PROOF_TYPE);
        proofList = new ArrayList<>();

        if (cursor != null && cursor.getCount() > 0) {
            // The count was checked to be above zero, so the do-while reads the first row before
            // advancing.
            cursor.moveToFirst();
            do {
                String proofName = cursor.getString(cursor.getColumnIndex("ProofName"));
                int proofId = cursor.getInt(cursor.getColumnIndex("ID"));
                ProofType selectProofType = new ProofType();
                selectProofType.setId(proofId);
                selectProofType.setName(proofName);
                proofList.add(selectProofType);

            } while (cursor.moveToNext());
            showProofList(proofList);

        } else {
            try {
                new IdTypeListTask(MoneyTransferAddKYCDetail.this, new ProofListListener() {
                    @Override
                    public void onProofListLoaded(ArrayList<ProofType> pList) {
                        if (MemberSession.getStatusCode().equalsIgnoreCase("0")) {
                            proofList = pList;
                            showProofList(proofList);
                        }
                    }
                }, "IDC", "IDN").sendRequest("EKO_GetIDTypeList");
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
        // The cursor is closed on both branches; the server branch does not use it.
        if (cursor != null) {
            cursor.close();
        }
    }

}
