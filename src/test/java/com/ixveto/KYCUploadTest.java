/*
 * Runs the KYC upload screen from picking a member, through attaching proof images from the
 * gallery and the camera, to submission, then checks what the backend stored. choose() taps an
 * image slot, answers its source chooser and returns the intent the screen started for a result.
 * The test answers that intent with a file it wrote itself. The second test lowers the reported
 * SDK level to check the path below API 33, and restores the level in a finally block so other
 * tests see the real one.
 */
package com.ixveto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.ixveto.adapter.MemberAdapter;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import backend.IxvetoOps;

public class KYCUploadTest extends IxvetoTest {

    /** Taps the document's image and picks the source (0 camera, 1 gallery) in the chooser. */
    private static Intent choose(New_KYCUpload kyc, int imageId, int source) {
        kyc.findViewById(imageId).performClick();
        // In the source chooser, item 0 is the camera and item 1 is the gallery.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(source);
        // Idling lets the activity start posted by the chooser's click be recorded before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(kyc).getNextStartedActivityForResult().intent;
    }

    private static void writeImage(OutputStream out, Bitmap.CompressFormat format) throws Exception {
        try (OutputStream o = out) {
            // An 800 by 400 blank bitmap gives a real, decodable image in the requested format.
            // The try block closes the stream the caller opened.
            Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888).compress(format, 90, o);
        }
    }

    @Test
    public void uploadsForAPickedMemberWithGalleryAndCameraImages() throws Exception {
        login();
        // Gallery picks need READ_MEDIA_IMAGES granted up front. CAMERA is left ungranted, so the
        // camera path must ask for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "Camera";
        // Registering a handler for ACTION_IMAGE_CAPTURE makes the camera intent resolvable inside
        // the test.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // Registers Picasso's content provider under this app's authority so the screen's Picasso
        // image loads have a context.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.ixveto.com.squareup.picasso");
        New_KYCUpload kyc = Robolectric.buildActivity(New_KYCUpload.class).setup().get();

        ((RadioButton) kyc.findViewById(R.id.rdbMember)).setChecked(true);
        AutoCompleteTextView member = kyc.findViewById(R.id.autoCompleteMember);
        MemberAdapter members = (MemberAdapter) member.getAdapter();
        // Filtering is asynchronous, so the filter is run again until the member adapter narrows
        // to one match.
        waitFor(() -> {
            members.getFilter().filter("Sub");
            return members.getCount() == 1;
        });
        // Calls the listener directly with position 0, the single filtered member.
        member.getOnItemClickListener().onItemClick(null, null, 0, 0);

        Intent gallery = choose(kyc, R.id.proof_aadhaarcard_image, 1);
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        File aadhaar = new File(kyc.getCacheDir(), "aadhaar.png");
        writeImage(new FileOutputStream(aadhaar), Bitmap.CompressFormat.PNG);
        shadowOf(kyc).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(aadhaar)));

        // Camera without its permission yet: asked for, and once granted the camera opens
        kyc.findViewById(R.id.proof_pancard_image).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The camera asks with request code 100, and READ_MEDIA_IMAGES sits at index 1 of the
        // requested list.
        assertEquals(100, shadowOf(kyc).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, shadowOf(kyc).getLastRequestedPermission().requestedPermissions[1]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        // Reporting both permissions as granted under the same code lets the screen go on and
        // start the capture.
        kyc.onRequestPermissionsResult(100, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent capture = shadowOf(kyc).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The screen has already created the photo's target file in the pictures directory, and
        // the test writes a JPEG into it to act as the camera.
        File[] shots = kyc.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        writeImage(new FileOutputStream(shots[0]), Bitmap.CompressFormat.JPEG);
        shadowOf(kyc).receiveResult(capture, Activity.RESULT_OK, new Intent());
        assertNotNull(((ImageView) kyc.findViewById(R.id.proof_pancard_image)).getDrawable());

        // A gallery pick that is no image keeps nothing, not the camera's photo
        Intent notImage = choose(kyc, R.id.proof_election_image, 1);
        // The file holds valid PNG bytes under a .txt name, and the screen still refuses it with
        // the formats toast.
        File notes = new File(kyc.getCacheDir(), "notes.txt");
        writeImage(new FileOutputStream(notes), Bitmap.CompressFormat.PNG);
        shadowOf(kyc).receiveResult(notImage, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notes)));
        assertEquals("Support Only Image Formats(JPG,PNG)", ShadowToast.getTextOfLatestToast());
        // Resetting lets the wait below see only the upload's own toast.
        ShadowToast.reset();

        ((EditText) kyc.findViewById(R.id.proof_pancard_no)).setText("ABCDE1234F");
        ((EditText) kyc.findViewById(R.id.proof_aadhaarcard_no)).setText("123412341234");
        kyc.findViewById(R.id.submitBtn).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("KYC Uploaded Successfully", ShadowToast.getTextOfLatestToast());
        // The store keeps the upload under MR1002 with each attached image's type. The camera shot
        // is jpg, the gallery pick is png, and the refused election pick has no entry.
        IxvetoOps.Kyc saved = IxvetoOps.area(server.store()).kyc.get("MR1002");
        assertEquals("ABCDE1234F", saved.panNo);
        assertEquals("{PAN=jpg, AADHAR=png}", saved.imageTypes.toString());

        ((EditText) kyc.findViewById(R.id.proof_pancard_no)).setText("ABCDE1234F");
        ((EditText) kyc.findViewById(R.id.proof_driving_no)).setText("DL0420110012345");
        // A second submit without attaching a PAN image is refused, so the attached images do not
        // carry over after a successful upload.
        kyc.findViewById(R.id.submitBtn).performClick();
        assertEquals("Please Select Pan Card Image", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cameraAsksNothingMoreBelowApi33WhenItsPermissionsAreGranted() {
        int sdk = Build.VERSION.SDK_INT;
        // S_V2 is API level 32, below 33. The real value is saved first so it can be put back.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.S_V2);
        try {
            login();
            // With CAMERA and both external-storage permissions already granted, choosing the
            // camera must request nothing.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
            New_KYCUpload kyc = Robolectric.buildActivity(New_KYCUpload.class).setup().get();
            kyc.findViewById(R.id.proof_pancard_image).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            assertNull(shadowOf(kyc).getLastRequestedPermission());
        } finally {
            // Restoring the field in finally keeps the changed static SDK level out of every other
            // test.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
