package br.com.velvalin.easytime.conversion.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import br.com.velvalin.easytime.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Application subclass with media, toast and dialog helpers; the instance helpers use this
 * Application's own context and resources.
 */
public class Globals extends Application {

    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;

    /**
     * Opens the default camera; any failure gives null, so callers must check before use.
     */
    public static Camera getCameraInstance() {
        Camera c = null;
        try {
            c = Camera.open(); // attempt to get a Camera instance
        } catch (Exception e){
            // Camera is not available (in use or does not exist)
        }
        return c; // returns null if camera is unavailable
    }

    public boolean hasCameraHardware() {

        // Checks only the declared feature; opening the camera can still fail.
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * Create a File for saving an image or video
     */
    public File getOutputMediaFile(int type) {


        // Images and videos both go under the public Pictures directory, in a "JRB" subfolder.
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                  Environment.DIRECTORY_PICTURES), "JRB");

        // Create the storage directory if it does not exist
        if (! mediaStorageDir.exists()){
            if (! mediaStorageDir.mkdirs()){
                showToast("failed to create directory");
                // A toast is shown first, then null is returned, so callers must handle null here
                // too.
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(Calendar.getInstance().getTime());
        // The yyyyMMdd_HHmmss stamp has one-second resolution, so two calls within the same second
        // return the same path.
        File mediaFile;
        if (type == MEDIA_TYPE_IMAGE){
            mediaFile = new File(mediaStorageDir.getPath() + File.separator +
                    "IMG_"+ timeStamp + ".jpg");
        } else if(type == MEDIA_TYPE_VIDEO) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator +
                    "VID_"+ timeStamp + ".mp4");

        } else {
            // Any type other than the two constants gives null.
            return null;
        }

        // Only the path is built; the file itself is not created here.
        return mediaFile;
    }

    /**
     * Show a toast message
     */
    public static void showToast(Context context, String message) {

        // Any exception from building or showing the toast is printed and swallowed.
        try {

            Toast.makeText(context, message, Toast.LENGTH_LONG).show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Show a toast message from the aplication context
     */
    public void showToast(String message) {
        showToast(getApplicationContext(), message);
    }

    /**
     * Show a toast message from the aplication context
     */
    public void showToast(int resId) {

        showToast(getApplicationContext(), getString(resId));
    }

    /**
     * Show a toast message from the aplication context
     */
    public void showToast(Exception e) {

        // A null exception or an empty message shows nothing.
        if (e != null && !TextUtils.isEmpty(e.getMessage())) {
            showToast(getApplicationContext(), e.getMessage());
        }
    }

    /**
     * Show a dialog message
     */
    public static void showDialog(Activity activity, String message, final int tag, final Object data, final IShowDialogCaller caller) {

        try {
            AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
            alertDialog.setMessage(message);
            // The OK button passes tag and data back to the caller, if one was given.
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    // the dismissal that follows must not report a second time
                    ((AlertDialog) dialog).setOnDismissListener(null);
                    if (caller != null) {
                        caller.onShowDialogOK(tag, data);
                    }
                }
            });

            // Dismissal other than by OK reports through onShowDialogOK with the same tag and data,
            // so the caller hears of it once however the dialog closes.
            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                    if (caller != null) {
                        caller.onShowDialogOK(tag, data);
                    }
                }
            });

            alertDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Show a dialog message
     */
    public void showDialog(String message, Activity activity) {

        // Tag 0, no data and no caller, so nothing is notified when it closes.
        showDialog(activity, message, 0, null, null);
    }

    /**
     * Show a dialog message
     */
    public void showDialog(int resId, Activity activity) {

        showDialog(activity, getString(resId), 0, null, null);
    }

    /**
     * Show dialog message
     */
    public void showDialog(Exception e, Activity activity) {

        if (e != null && !TextUtils.isEmpty(e.getMessage())) {
            showDialog(activity, e.getMessage(), 0, null, null);
        }
    }

}
