package com.brirevo.floatbuttonbackpress.Permissions;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Asks for runtime permissions behind a dialog that shows why. OnPermissionresult hears onSuccess
 * when all of them are, or already were, granted, and onFail when one is refused.
 */
public class PermissionFragment extends DialogFragment {

    private static final int PERMISSION_REQUEST_CODE = 77;
    private String[] permissions;
    private String message;
    private OnPermissionresult onPermissionresult;
    private boolean requested = false;

    /**
     * cancelable: whether back or a tap outside may close the dialog before the answer.
     */
    public PermissionFragment CheckForPermission(boolean cancelable, String[] permissions, String message, OnPermissionresult onPermissionresult) {
        this.permissions = permissions;
        this.message = message;
        this.onPermissionresult = onPermissionresult;
        setCancelable(cancelable);
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity()).setMessage(message).create();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (allGranted()) {
            onPermissionresult.onSuccess();
            dismiss();
        } else if (!requested) {
            requested = true;
            requestPermissions(permissions, PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (allGranted()) {
            onPermissionresult.onSuccess();
        } else {
            onPermissionresult.onFail();
        }
        dismiss();
    }

    private boolean allGranted() {
        for (String permission : permissions) {
            if (getActivity().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public interface OnPermissionresult {
        void onSuccess();

        void onFail();
    }
}
