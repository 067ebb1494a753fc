/*
 * Collects dialogs around one context: two independent spinner slots, each shown and closed by its
 * own pair of methods, plus two one-button alerts that differ only in layout. The spinner methods
 * act only when the context is an Activity that is not finishing, so with any other context they
 * do nothing. A screen builds one instance and calls a show method before the matching close,
 * because each close dismisses the dialog stored by its show.
 */
package com.belnevio.cctv;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class CustomProgressDialog {

    /**
     * Used both to build the dialogs and, when it is an Activity, to check whether it is
     * finishing.
     */
    private Context _context;

    /**
     * Each slot holds only the last spinner shown; a second show replaces the reference, so close
     * dismisses only the newest one.
     */
    public ProgressDialog loadingProgress1;
    public ProgressDialog loadingProgress2;

    public CustomProgressDialog(Context context) {
        _context = context;
    }

    public void showLoadingProgress1() {
        // A finishing activity has no live window for a dialog to attach to, so the spinner is
        // skipped then.
        if(_context instanceof Activity) {
            if (!((Activity)_context).isFinishing())
            {
                loadingProgress1 = new ProgressDialog(_context);
                loadingProgress1.setMessage("getting Product..");
                loadingProgress1.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                // A tap outside cancels the spinner, so it can already be gone before the close
                // call; dismissing a dialog that is not showing does nothing.
                loadingProgress1.setCanceledOnTouchOutside(true);
                loadingProgress1.show();
            }
        }
    }

    public void closeLoadingProgress1() {
        if(_context instanceof Activity) {
            if (!((Activity)_context).isFinishing())
            {
                loadingProgress1.dismiss();
            }
        }
    }

    public void showLoadingProgress2(String msg) {
        if(_context instanceof Activity) {
            if (!((Activity)_context).isFinishing())
            {
                loadingProgress2 = new ProgressDialog(_context);
                loadingProgress2.setMessage(msg);
                loadingProgress2.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                loadingProgress2.setCanceledOnTouchOutside(true);
                loadingProgress2.show();
            }
        }
    }

    public void closeLoadingProgress2() {
        if(_context instanceof Activity) {
            if (!((Activity)_context).isFinishing())
            {
                loadingProgress2.dismiss();
            }
        }
    }


    public void showMessageDialog(String title, String message) {
        final TextView txt_title, txt_message, txt_ok;

        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(_context);

        final LayoutInflater inflater = LayoutInflater.from(_context);
        final View view = inflater.inflate(R.layout.dialog_for_custom_message, null);
        alertDialogBuilder.setView(view);

        txt_title = (TextView) view.findViewById(R.id.dialog_custom_message_txt_title);
        txt_message = (TextView) view.findViewById(R.id.dialog_custom_message_txt_message);
        txt_ok = (TextView) view.findViewById(R.id.dialog_custom_message_txt_ok);

        final AlertDialog dialog = alertDialogBuilder.create();
        // The window animation is set on the created dialog before show, so it applies when the
        // dialog opens.
        dialog.getWindow().getAttributes().windowAnimations = R.style.CustomAnimations;
        dialog.setCanceledOnTouchOutside(true);

        txt_title.setText(title);
        txt_message.setText(message);

        // The layout has its own OK text instead of builder buttons, so it is wired here to close
        // the dialog.
        txt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Same flow as showMessageDialog, using the warning layout and its ids.
     */
    public void showWarningDialog(String title, String message) {
        final TextView txt_title, txt_message, txt_ok;

        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(_context);

        final LayoutInflater inflater = LayoutInflater.from(_context);
        final View view = inflater.inflate(R.layout.dialog_for_warning_message, null);
        alertDialogBuilder.setView(view);

        txt_title = (TextView) view.findViewById(R.id.dialog_warning_message_txt_title);
        txt_message = (TextView) view.findViewById(R.id.dialog_warning_message_txt_message);
        txt_ok = (TextView) view.findViewById(R.id.dialog_warning_message_txt_ok);

        final AlertDialog dialog = alertDialogBuilder.create();
        dialog.getWindow().getAttributes().windowAnimations = R.style.CustomAnimations;
        dialog.setCanceledOnTouchOutside(true);

        txt_title.setText(title);
        txt_message.setText(message);

        txt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
