/*
 * Callback interface that carries only the picked item's index.
 */
package com.allmodulelib.listener;

/** The screen that asked BasePage.showChooserDialog gets the index of the picked item. */
public interface FileChooserListener {
    void onChooserItemSelected(int index);
}
