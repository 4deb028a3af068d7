package com.brirevo.floatbuttonbackpress.Activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Has no layout. It launches the camera as soon as it is created and finishes after any result.
 */
public class BAWOpenCameraSave extends AppCompatActivity {
    private int SELECT_PICTURE_FROM_CAMERA = 7;

    File image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.v("packagename", getApplicationContext().getPackageName());

        // Recreated while the camera is open (after a rotation, say), it waits for the capture
        // that it started, into the same file.
        if (savedInstanceState == null) {
            onCameraButtonClick();
        } else {
            image = new File(savedInstanceState.getString("image"));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("image", image.getAbsolutePath());
    }

    public void onCameraButtonClick() {
        // Second-resolution timestamp, e.g. "NavBar" plus 14 digits. createTempFile adds a random
        // suffix before ".jpg", so two captures in the same second get different names.
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        String imageFileName = "NavBar" + timeStamp;
        // The DCIM/Camera folder must already exist. If the file cannot be created, the
        // IOException is caught, no camera opens, a toast says so and the activity finishes.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        try {
            image = File.createTempFile(imageFileName, ".jpg", dir);
            Log.v("filepath123", image.getAbsolutePath() + "," + image.getAbsoluteFile().getAbsolutePath());
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // The authority must match a FileProvider declared as the package name plus
            // ".provider".
            Uri photoURI = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", image);
            // Grants read and write access on the URI to every activity that can handle the
            // capture intent, as well as setting the flags on the intent itself.
            List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                grantUriPermission(packageName, photoURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent, SELECT_PICTURE_FROM_CAMERA);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Unable to open the camera", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        // On success, a media scan broadcast makes the new photo appear in galleries. Any other
        // request code or result deletes the empty file and finishes.
        if (requestCode == SELECT_PICTURE_FROM_CAMERA && resultCode == RESULT_OK) {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            // image was set in onCameraButtonClick before the camera started, or restored in
            // onCreate.
            Uri contentUri = Uri.fromFile(image);
            mediaScanIntent.setData(contentUri);
            sendBroadcast(mediaScanIntent);
        } else {
            image.delete();
            finish();
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
