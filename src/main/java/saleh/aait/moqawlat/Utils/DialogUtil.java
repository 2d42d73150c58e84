/*
 * Builds and immediately shows Android dialogs, returning each one so the caller can dismiss or
 * inspect it later; every method needs a Context because the builders use it to create the window
 * and look up button strings.
 */
package saleh.aait.moqawlat.Utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import saleh.aait.moqawlat.R;

public final class DialogUtil {

    private DialogUtil() {

    }

    /**
     * The dialog is already showing when returned, so the caller owns it and must dismiss it; with
     * isCancelable false only that dismiss call closes it.
     */
    public static ProgressDialog showProgressDialog(Context context, String message, boolean isCancelable) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(isCancelable);
        dialog.show();
        return dialog;
    }

    public static AlertDialog showAlertDialog(Context context, String title, View view, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setView(view);
        // The single button always sits in the negative slot: a supplied listener gets it labelled
        // with R.string.yes, otherwise it reads R.string.no and only dismisses.
        if (listener != null) {
            builder.setNegativeButton(context.getString(R.string.yes), listener);
        } else {
            builder.setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
        }
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }


    public static AlertDialog showconfirm(Context context, int title, String message, boolean isCancelable, DialogInterface.OnClickListener cancelclickListener, DialogInterface.OnClickListener ContinueclickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);

        // Each button is added only when its listener is given, so two nulls give a dialog with no
        // buttons that closes only by cancelling, if isCancelable allows it, or by the caller.
        if (cancelclickListener != null) {
            builder.setNegativeButton(context.getString(R.string.cancel), cancelclickListener);
        }
        if (ContinueclickListener != null) {
            builder.setPositiveButton(context.getString(R.string.Continue), ContinueclickListener);
        }
        builder.setCancelable(isCancelable);
        AlertDialog dialog = builder.create();
        dialog.show();


        return dialog;
    }
}
