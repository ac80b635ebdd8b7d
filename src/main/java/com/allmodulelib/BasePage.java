/*
 * Base activity plus static helpers used across screens. It provides one shared progress dialog,
 * icon toasts, and two paths for sending an MRREQ request wrapped in SOAP: AndroidNetworking in
 * post, Volley in openRechargeStatus. It also has file, image, permission and local-table helpers.
 * Both request paths show the dialog first, cut the JSON MRRESP object out of the reply text, and
 * hide the dialog on every outcome.
 */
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
import android.net.Uri;
import android.provider.OpenableColumns;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.allmodulelib.common.ApiConfig;
import com.allmodulelib.listener.FileChooserListener;
import com.allmodulelib.model.MemberSession;
import com.allmodulelib.requests.BalanceRequest;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.allmodulelib.model.StateModel;
import com.ixveto.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Base of the app's screens and the helpers they share: messages, the progress dialog, the SOAP
 * envelope, the network check and image encoding. Screens also use a plain instance as a helper.
 */
public class BasePage extends AppCompatActivity {

    /**
     * One dialog is shared by every screen: showProgress replaces whatever is held, and
     * hideProgress is the only place it is cleared.
     */
    private static ProgressDialog progressDialog;

    /** The message for an SMS PIN that is not the member's. */
    public static String invalidPinMessage = "Please Enter Valid SMS PIN";

    /** Shows the message with an icon that tells its kind (R.drawable.error, success ...). */
    public static void showMessage(Context context, String message, int icon) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        LinearLayout view = new LinearLayout(context);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setPadding(24, 16, 24, 16);
        view.setBackgroundColor(0xEE333333);
        ImageView image = new ImageView(context);
        image.setImageResource(icon);
        // The icon is fixed at 48 by 48 pixels; the padding values are pixels too, not dp.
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
        // Dismissing first keeps a second call from leaving the earlier dialog on screen with
        // nothing referring to it.
        hideProgress();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.please_wait));
        // Not cancellable, so the user can't close it. Every path after showProgress must reach
        // hideProgress, as post and openRechargeStatus do on both reply and error.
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
            // Cleared even when not showing, so the next call starts from nothing.
            progressDialog = null;
        }
    }

    /** Leaves no dialog behind when a screen pauses. */
    public static void cleanUp() {
        hideProgress();
    }

    /** Takes the MRRESP object of a reply to post. */
    public interface ReplyListener {
        void onReply(JSONObject resp) throws Exception;
    }

    /**
     * Posts the &lt;MRREQ&gt; document to the operation of the service page (AndroidNetworking) with the
     * progress dialog; the reply's MRRESP goes to the listener, and a failed request or an unreadable
     * reply shows the common error.
     */
    public static void post(final Context context, String page, final String operation, String xml,
                            final ReplyListener listener) {
        // Each call shows the dialog; the reply or the error then hides it before anything else
        // runs.
        showProgress(context);
        ANRequest.PostRequestBuilder request = AndroidNetworking.post(ApiConfig.getBaseUrl() + page);
        request.setContentType("application/soap+xml");
        // The body is the whole SOAP envelope, turned into bytes with String.getBytes and the
        // default charset.
        request.addByteBody(buildSoapRequest(xml, operation).getBytes());
        request.setTag(operation);
        request.setPriority(Priority.HIGH);
        request.build().getAsString(new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                hideProgress();
                try {
                    // The JSON is cut from the first '{' to the last '}', so the SOAP text around
                    // it is dropped: a reply holding {"MRRESP":{"STCODE":"0"}} inside its result
                    // element parses as just that object. A reply with no '{' makes substring
                    // throw. That failure, or any exception thrown by the listener, lands in the
                    // catch and shows only the common error.
                    listener.onReply(new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1))
                            .getJSONObject("MRRESP"));
                } catch (Exception e) {
                    Log.d(operation, "reply: " + e);
                    showMessage(context, context.getString(R.string.common_error), R.drawable.error);
                }
            }

            @Override
            public void onError(ANError error) {
                Log.d(operation, "onError errorDetail : " + error.getErrorDetail());
                hideProgress();
                showMessage(context, context.getString(R.string.common_error), R.drawable.error);
            }
        });
    }

    /** Wraps the &lt;MRREQ&gt; document in a SOAP 1.2 envelope whose body element is the operation. */
    public static String buildSoapRequest(String xml, String operation) {
        // The MRREQ text is escaped as a whole, so it travels as the text of sRequest, not as
        // child elements. Values were already escaped once by RequestXmlBuilder, so a '&' in a
        // value becomes '&amp;' in MRREQ and '&amp;amp;' here. One unescape by the SOAP reader
        // gives back the MRREQ document.
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap12:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
                + " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\""
                + " xmlns:soap12=\"http://www.w3.org/2003/05/soap-envelope\"><soap12:Body>"
                + "<" + operation + " xmlns=\"http://tempuri.org/\"><sRequest>" + RequestXmlBuilder.escape(xml)
                + "</sRequest></" + operation + "></soap12:Body></soap12:Envelope>";
    }

    public static boolean isInternetAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null ConnectivityManager counts as offline rather than throwing.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        // A null context, a null array or an empty array skips the loop and gives true; otherwise
        // one denied permission is enough for false.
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
        // quality runs from 0 to 100 and is ignored by lossless formats such as PNG. NO_WRAP keeps
        // the text on one line, with no line breaks.
        bitmap.compress(format, quality, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    public static Bitmap base64ToBitmap(String encoded) {
        // DEFAULT decoding also accepts text with line breaks. Bytes that are not an image give a
        // null bitmap, and malformed Base64 throws IllegalArgumentException.
        byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** Shows the session's balance under the screen's title. */
    public static void updateBalance(Context context) {
        // A context that isn't an AppCompatActivity, or has no action bar, is left unchanged.
        if (context instanceof AppCompatActivity) {
            ActionBar bar = ((AppCompatActivity) context).getSupportActionBar();
            String balance = MemberSession.getBalance();
            if (bar != null) {
                // Only the part after the first '|' is shown, so "12|1500.00" gives "Bal :
                // 1500.00". With no '|', indexOf returns -1, the start becomes 0 and the whole
                // string shows.
                bar.setSubtitle("Bal : " + balance.substring(balance.indexOf("|") + 1));
            }
        }
    }

    /** True when the PIN is the signed-in member's SMS PIN. */
    public boolean isValidSmsPin(Context context, String pin) {
        // Null and empty entries are refused before the comparison, and the match is exact, with
        // no trimming or case folding.
        return pin != null && !pin.isEmpty() && pin.equals(MemberSession.getSmsPin());
    }

    /** Lets the user pick one of the items; the activity (a FileChooserListener) gets its index. */
    public static void showChooserDialog(final Activity activity, CharSequence[] items) {
        // The activity must implement FileChooserListener, or the cast fails when an item is
        // tapped. which is the tapped item's index in items.
        new AlertDialog.Builder(activity).setItems(items, (dialog, which) -> {
            dialog.dismiss();
            ((FileChooserListener) activity).onChooserItemSelected(which);
        }).show();
    }

    /** Asks the member's balance again after a transaction has moved it. */
    public static void refreshAfterTransaction(Activity activity) {
        // The listener ignores the result, so the caller is not told when the request ends or
        // whether it succeeded.
        new BalanceRequest(activity, result -> { }, "", 0.0, 0, "", "", "BALANCE", "DISCOUNT", false).execute("GetBalance");
    }

    /** Lists the member's latest transactions and their status. */
    public void openRechargeStatus(final Activity activity) {
        showProgress(activity);
        // RECHARGESTATUS carries only REQTYPE and the member's credentials. Unlike post, this
        // request goes through Volley's queue as a SoapRequest.
        final String body = buildSoapRequest(RequestXmlBuilder.request("RECHARGESTATUS"), "GetRechargeStatus");
        SoapRequest request = new SoapRequest(ApiConfig.getBaseUrl() + "Service.asmx", body, response -> {
            hideProgress();
            try {
                JSONObject resp = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1))
                        .getJSONObject("MRRESP");
                // STCODE "0" means success, and then STMSG is an array of rows. Any other code
                // means STMSG is a message, shown as an error.
                if (!resp.getString("STCODE").equals("0")) {
                    showMessage(activity, resp.getString("STMSG"), R.drawable.error);
                    return;
                }
                JSONArray rows = resp.getJSONArray("STMSG");
                StringBuilder text = new StringBuilder();
                // Each row becomes three lines plus a blank one, e.g. "T1  DTH  Rs 100  SUCCESS",
                // then its DETAIL, then its DATE. trim drops the trailing blank lines, and no rows
                // give an empty message.
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    text.append(row.getString("TRNID")).append("  ").append(row.getString("SERVICE"))
                            .append("  Rs ").append(row.getString("AMOUNT")).append("  ").append(row.getString("STATUS"))
                            .append("\n").append(row.getString("DETAIL")).append("\n").append(row.getString("DATE")).append("\n\n");
                }
                new AlertDialog.Builder(activity).setTitle(R.string.recharge_status).setMessage(text.toString().trim())
                        .setPositiveButton(R.string.dialog_ok_button, null).show();
            } catch (Exception e) {
                // A missing field in any row throws, and the error message replaces the whole
                // list.
                showMessage(activity, activity.getString(R.string.error_occured), R.drawable.error);
            }
        }, error -> {
            hideProgress();
            showMessage(activity, getVolleyErrorMessage(activity, "GetRechargeStatus", error), R.drawable.error);
        });
        AppController.getInstance().addToRequestQueue(request, "GetRechargeStatus");
    }

    /** The text to show for a failed Volley request. */
    public String getVolleyErrorMessage(Context context, String tag, VolleyError error) {
        // Timeouts and no-connection errors point the user at the internet. Any other failure
        // shows the tag and two spaces before the generic error text.
        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
            return context.getString(R.string.checkinternet);
        }
        return tag + "  " + context.getString(R.string.error_occured);
    }

    /** A path to the picked document: the file itself, or a copy in the cache for a content URI (null for none). */
    public String getPathFromUri(Uri uri, Context context) {
        if (uri == null) {
            return null;
        }
        // A file URI already names a path, so nothing is copied.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Other URIs are copied into the cache dir under their display name, overwriting an
        // earlier copy with the same name.
        File copy = new File(context.getCacheDir(), getFileName(uri, context));
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            int n;
            // A stream that can't be opened or read, including a null stream from the resolver,
            // ends in the catch and gives null.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return copy.getPath();
        } catch (Exception e) {
            return null;
        }
    }

    /** The picked document's display name (its last path segment when the provider gives none). */
    public String getFileName(Uri uri, Context context) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            // Column 0 is DISPLAY_NAME, the only column asked for. A null cursor, no row or a null
            // name falls back to the last path segment, which may itself be null.
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return cursor.getString(0);
            }
        } catch (Exception ignored) {
            // no provider for the URI: use its path
        }
        return uri.getLastPathSegment();
    }

    /** The file's bytes as Base64 text; null when it can't be read. */
    public String encodeFileToBase64(String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        // The array is sized from file.length(), which is 0 for a missing file; opening a missing
        // file then throws, and the method returns null.
        byte[] bytes = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int read = 0;
            // read may return fewer bytes than asked, so the loop fills the array piece by piece.
            // If the file shrinks meanwhile, only the bytes actually read are encoded.
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return Base64.encodeToString(bytes, 0, read, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    /** The states of the local table (HelperLib.DatabaseHelper.stateTable), by name; empty, never null, when none. */
    public ArrayList<StateModel> getStateList(Context context, String table) {
        ArrayList<StateModel> states = new ArrayList<>();
        HelperLib.DatabaseHelper db = new HelperLib.DatabaseHelper(context);
        // Column 0 is StateID and column 1 StateName, matching the StateModel constructor, and
        // rows come sorted by name. The cursor closes when the try ends, and the database closes
        // in finally even if the query throws.
        try (Cursor c = db.getReadableDatabase().query(table, new String[]{"StateID", "StateName"}, null, null, null, null, "StateName ASC")) {
            while (c.moveToNext()) {
                states.add(new StateModel(c.getInt(0), c.getString(1)));
            }
        } finally {
            db.close();
        }
        return states;
    }
}
