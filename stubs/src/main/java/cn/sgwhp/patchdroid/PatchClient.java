// Stand-in for patchdroid's PatchClient: builds a new file from an old one and a patch, in this simple format
// (all numbers big-endian): the 8 bytes "PDPATCH1", then operations to the end of the file, each
//   'C' <long offset> <long length>  copy length bytes of the old file from offset, or
//   'I' <int length> <length bytes>  insert those bytes.
// (A patch that is one 'I' of the whole new file needs no old file.) A bad patch or read throws IOException.
package cn.sgwhp.patchdroid;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class PatchClient {
    private static final byte[] MAGIC = { 'P', 'D', 'P', 'A', 'T', 'C', 'H', '1' };

    private PatchClient() {
    }

    /** Nothing to load: the patcher is plain Java. */
    public static void loadLib() {
    }

    /** Patches the installed apk of the given context. */
    public static int applyPatchToOwn(Context context, String newApkPath, String patchPath) throws IOException {
        return applyPatch(context.getApplicationInfo().sourceDir, newApkPath, patchPath);
    }

    /** Writes newPath from oldPath and the patch at patchPath; returns 0. */
    public static int applyPatch(String oldPath, String newPath, String patchPath) throws IOException {
        File newFile = new File(newPath);
        if (newFile.getParentFile() != null) {
            newFile.getParentFile().mkdirs();
        }
        DataInputStream patch = new DataInputStream(new BufferedInputStream(new FileInputStream(patchPath)));
        RandomAccessFile old = null;
        OutputStream out = new BufferedOutputStream(new FileOutputStream(newFile));
        boolean done = false;
        try {
            byte[] magic = new byte[MAGIC.length];
            patch.readFully(magic);
            if (!java.util.Arrays.equals(magic, MAGIC)) {
                throw new IOException("not a patch: " + patchPath);
            }
            byte[] buf = new byte[8192];
            int op;
            while ((op = patch.read()) != -1) {
                if (op == 'C') {
                    long offset = patch.readLong();
                    long length = patch.readLong();
                    if (old == null) {
                        old = new RandomAccessFile(oldPath, "r");
                    }
                    if (offset < 0 || length < 0 || offset + length > old.length()) {
                        throw new IOException("copy outside the old file");
                    }
                    old.seek(offset);
                    while (length > 0) {
                        int n = (int) Math.min(buf.length, length);
                        old.readFully(buf, 0, n);
                        out.write(buf, 0, n);
                        length -= n;
                    }
                } else if (op == 'I') {
                    int length = patch.readInt();
                    if (length < 0) {
                        throw new IOException("bad insert length");
                    }
                    while (length > 0) {
                        int n = Math.min(buf.length, length);
                        patch.readFully(buf, 0, n);
                        out.write(buf, 0, n);
                        length -= n;
                    }
                } else {
                    throw new IOException("bad patch operation " + op);
                }
            }
            done = true;
        } catch (EOFException e) {
            throw new IOException("truncated patch: " + patchPath);
        } finally {
            patch.close();
            if (old != null) {
                old.close();
            }
            out.close();
            if (!done) {
                newFile.delete();
            }
        }
        return 0;
    }
}
