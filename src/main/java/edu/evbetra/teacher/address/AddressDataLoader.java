package edu.evbetra.teacher.address;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the region data files kept under res/raw.
 */
public class AddressDataLoader {

    /**
     * Returns the whole raw resource as UTF-8 text, or "" when it cannot be read.
     */
    public static String readRawFile(Context context, int rawId) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try (InputStream in = context.getResources().openRawResource(rawId)) {
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        }
    }
}
