package edu.evbetra.library.permission;

import android.Manifest;

/**
 * Groups of runtime permissions that a screen asks for together.
 */
public class Permission {

    public static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
}
