package com.allmodulelib;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.allmodulelib.model.MemberSession;
import com.allmodulelib.model.StateModel;
import com.ixveto.R;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * Base of the app's screens and the helpers they share: messages, the progress dialog, the SOAP
 * envelope, the network check and image encoding. Screens also use a plain instance as a helper.
 */
public class BasePage extends AppCompatActivity {

    private static ProgressDialog progressDialog;

    /** Shows the message with an icon that tells its kind (R.drawable.error, success ...). */
    public static void showMessage(Context context, String message, int icon) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        LinearLayout view = new LinearLayout(context);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setPadding(24, 16, 24, 16);
        view.setBackgroundColor(0xEE333333);
        ImageView image = new ImageView(context);
        image.setImageResource(icon);
        view.addView(image, new LinearLayout.LayoutParams(48, 48));
        TextView text = new TextView(context);
        text.setText(message);
        text.setTextColor(0xFFFFFFFF);
        text.setPadding(16, 0, 0, 0);
        view.addView(text);
        toast.setView(view);
        toast.show();
    }

    public void showErrorMessage(Context context, String message) {
        showMessage(context, message, R.drawable.error);
    }

    public void showSuccessMessage(Context context, String message) {
        showMessage(context, message, R.drawable.success);
    }

    public static void showProgress(Context context) {
        hideProgress();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void hideProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                try {
                    progressDialog.dismiss();
                } catch (IllegalArgumentException ignored) {
                    // its window is already gone with its activity
                }
            }
            progressDialog = null;
        }
    }

    /** Leaves no dialog behind when a screen pauses. */
    public static void cleanUp() {
        hideProgress();
    }

    /** Wraps the &lt;MRREQ&gt; document in a SOAP 1.2 envelope whose body element is the operation. */
    public static String buildSoapRequest(String xml, String operation) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap12:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
                + " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\""
                + " xmlns:soap12=\"http://www.w3.org/2003/05/soap-envelope\"><soap12:Body>"
                + "<" + operation + " xmlns=\"http://tempuri.org/\"><sRequest>" + RequestXmlBuilder.escape(xml)
                + "</sRequest></" + operation + "></soap12:Body></soap12:Envelope>";
    }

    public static boolean isInternetAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /** The image compressed in the format and quality, as Base64 text. */
    public static String encodeBitmap(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(format, quality, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    public static Bitmap base64ToBitmap(String encoded) {
        byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** Shows the session's balance under the screen's title. */
    public static void updateBalance(Context context) {
        if (context instanceof AppCompatActivity) {
            ActionBar bar = ((AppCompatActivity) context).getSupportActionBar();
            String balance = MemberSession.getBalance();
            if (bar != null) {
                bar.setSubtitle("Bal : " + balance.substring(balance.indexOf("|") + 1));
            }
        }
    }

    /** The states of the local table (HelperLib.DatabaseHelper.stateTable), by name; empty, never null, when none. */
    public ArrayList<StateModel> getStateList(Context context, String table) {
        ArrayList<StateModel> states = new ArrayList<>();
        HelperLib.DatabaseHelper db = new HelperLib.DatabaseHelper(context);
        try (Cursor c = db.getReadableDatabase().query(table, new String[]{"StateID", "StateName"}, null, null, null, null, "StateName ASC")) {
            while (c.moveToNext()) {
                states.add(new StateModel(c.getInt(0), c.getString(1)));
            }
        } finally {
            db.close();
        }
        return states;
    }

    static boolean isAlive(Context context) {
        return !(context instanceof Activity) || !((Activity) context).isFinishing();
    }
}
