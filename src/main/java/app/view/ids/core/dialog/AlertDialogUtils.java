/*
 * Builds and shows an AndroidX AlertDialog in a single call and forwards each button press to the
 * listener method for that button.
 */
package app.view.ids.core.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * Plain alert dialogs with a title, a message and one or two buttons that report their click.
 */
public class AlertDialogUtils {

    /**
     * Each method runs from its own button's click; the dialog is dismissed after either button is
     * pressed.
     */
    public interface TwoButtonListener {
        void onPositiveClick();

        void onNegativeClick();
    }

    public interface OneButtonListener {
        void onButtonClick();
    }

    /**
     * The listener is reached only from the click lambdas; when cancelable is true, a cancel such
     * as Back closes the dialog without calling either listener method.
     */
    public static void showTwoButtonDialog(Context context, String title, String message, String positiveText,
                                           String negativeText, boolean cancelable, TwoButtonListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(positiveText, (dialog, which) -> listener.onPositiveClick())
                .setNegativeButton(negativeText, (dialog, which) -> listener.onNegativeClick())
                .show();
    }

    public static void showOneButtonDialog(Context context, String title, String message, String buttonText,
                                           boolean cancelable, OneButtonListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(buttonText, (dialog, which) -> listener.onButtonClick())
                .show();
    }
}
