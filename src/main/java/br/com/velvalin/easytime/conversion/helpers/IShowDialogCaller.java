/*
 * Receives a shown dialog's tag and data once it closes.
 */
package br.com.velvalin.easytime.conversion.helpers;

public interface IShowDialogCaller {
    public void onShowDialogOK(int tag, Object data);
}
