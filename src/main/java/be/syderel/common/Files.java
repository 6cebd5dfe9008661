package be.syderel.common;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files in the app's private storage (the ones openFileInput and openFileOutput use).
 */
public class Files {
    public static boolean fileExists(Context ctx, String name) {
        return ctx.getFileStreamPath(name).exists();
    }

    /**
     * Writes the stream to the named file with openFileOutput(name, mode), closes both, and returns
     * a stream over the saved file.
     */
    public static InputStream saveAndOpenFile(Context ctx, InputStream in, String name, int mode) throws IOException {
        OutputStream out = ctx.openFileOutput(name, mode);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            out.close();
            in.close();
        }
        return ctx.openFileInput(name);
    }
}
