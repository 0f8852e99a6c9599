/*
 * Static helpers for short user feedback: a short toast centred on screen, an indeterminate
 * progress dialog, and an alert dialog that wraps a caller-supplied view. The progress dialog is
 * returned so the caller can close it. The alert dialog's button labels fall back to the CANCEL
 * and OKBUTTON constants.
 */
package com.cn.talbevo.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

public class UIUtils {
    public static final String CANCEL = "取消";
    public static final String OKBUTTON = "确认";

    public static void tip(Context context, String tip) {
        // With a null context no toast is shown and no error is raised.
        if (context != null) {
            Toast msg = Toast.makeText(context, tip, Toast.LENGTH_SHORT);
            msg.setGravity(Gravity.CENTER, 0, 0);
            msg.show();

        }
    }

    /**
     * The dialog is already showing when returned, and the caller must dismiss it; being
     * cancelable, it can also be closed with the back key.
     */
    public static ProgressDialog processTip(Context context, String msg) {
        ProgressDialog procDialog = new ProgressDialog(context);
        procDialog.setMessage(msg);
        procDialog.setIndeterminate(true);
        procDialog.setCancelable(true);
        procDialog.show();
        return procDialog;
    }

    public static void msgbox(View view, Context context, String title, String ok, String cancel,
            boolean showCancel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setView(view);
        String _ok = OKBUTTON;
        // A label that StringUtils.isEmpty reports as empty is replaced by the default text.
        if (!StringUtils.isEmpty(ok)) {
            _ok = ok;
        }
        String _cancel = CANCEL;
        if (!StringUtils.isEmpty(cancel)) {
            _cancel = cancel;
        }
        // The button listeners do nothing beyond the dialog's own closing on click, and no dialog
        // reference is returned, so the caller gets no result back.
        builder.setPositiveButton(_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        if (showCancel)
            builder.setNegativeButton(_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        AlertDialog dlg = builder.create();
        dlg.show();
    }
}
