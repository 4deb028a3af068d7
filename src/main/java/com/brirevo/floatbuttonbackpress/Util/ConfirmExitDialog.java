/*
 * Wraps a Dialog with a transparent window background and cancel and OK views, and forwards their
 * taps to an ExitConfirmClick callback. The constructor builds the dialog, and show_dialog only
 * shows it. Cancel dismisses before calling onCancelClick, while OK calls onOkClick before
 * dismissing.
 */
package com.brirevo.floatbuttonbackpress.Util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.brirevo.floatbuttonbackpress.R;

public class ConfirmExitDialog {

    Dialog dialog;
    View txt_cancel, txt_ok;
    Context context;

    ExitConfirmClick exitConfirmClick;

    public ConfirmExitDialog(Context context, ExitConfirmClick exitConfirmClick) {

        this.context = context;
        this.exitConfirmClick = exitConfirmClick;
        dialog = new Dialog(context, R.style.MyDialogTheme);
        // A back press or an outside tap closes the dialog without calling either callback.
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.exit_confirm_dialog);
        // The transparent window background lets the layout's own shape show through.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        txt_cancel = dialog.findViewById(R.id.txt_cancel);
        txt_ok = dialog.findViewById(R.id.txt_ok);

        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                exitConfirmClick.onCancelClick();
            }
        });

        txt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitConfirmClick.onOkClick();
                dialog.dismiss();
            }
        });



    }

    public interface ExitConfirmClick{
        void onCancelClick();
        void onOkClick();
    }

    public void show_dialog() {

        dialog.show();
    }

    public void dismiss(){
        dialog.dismiss();
    }

    public boolean isShowing(){
        return dialog.isShowing();
    }



}
