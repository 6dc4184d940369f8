package com.bellerio.config;

import android.os.Environment;

import java.io.File;

/**
 * Files the app writes outside its own folders.
 */
public class AppPaths {

    /**
     * Where a cropped avatar or logo is written before it is shown and uploaded.
     */
    public static final String AVATAR_CROP_PATH = new File(Environment.getExternalStorageDirectory(), "avatar_crop.jpg").getAbsolutePath();

    public static final String avatarPath = AVATAR_CROP_PATH;
}
