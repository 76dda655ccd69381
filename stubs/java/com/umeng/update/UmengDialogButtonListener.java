/*
 * Stand-in for the Umeng update SDK (the outside update server cannot be had here): hears the
 * update dialog's buttons, status 5 for update and 6 for not now.
 */
package com.umeng.update;

public interface UmengDialogButtonListener {
    void onClick(int status);
}
