/*
 * Callback pair that receives the yes or the no answer of a confirmation.
 */
package com.calralix.snews.android.fragment.interfaces;

public interface ConfirmDialogListener {
    public void resultConfirmYes();
    public void resultConfirmNo();
}
