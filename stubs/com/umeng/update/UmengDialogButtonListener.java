/*
 * Stand-in for Umeng update's UmengDialogButtonListener (com.umeng.update), written from the
 * app's calls: told which button closed the update dialog (this stand-in reports 5, "update
 * now", or 6, "not now").
 */
package com.umeng.update;

public interface UmengDialogButtonListener {
    void onClick(int status);
}
