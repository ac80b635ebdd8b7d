/*
 * Callback interface with a single method that takes an int position.
 */
package com.allmodulelib.listener;

/** A screen that reloads its list from the service when asked. */
public interface ReloadListener {
    void reload(int position);
}
