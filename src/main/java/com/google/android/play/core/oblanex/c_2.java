package com.google.android.play.core.oblanex;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.oblanex.PackStorage;

/**
 * The app's own asset-pack storage: one folder per pack under the app's files folder, each pack
 * holding one numbered folder per version.
 */
public final class c_2 {
    public final File root;
    /** The app's version code, which the kept pack versions are compared with. */
    public final PackStorage b;

    public c_2(Context context, PackStorage b) {
        this.root = new File(context.getFilesDir(), "assetpacks");
        this.b = b;
    }

    /** The pack folders now stored. */
    public final List<File> c() {
        List<File> packs = new ArrayList<>();
        File[] files = root.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    packs.add(file);
                }
            }
        }
        return packs;
    }

    /**
     * The highest version stored for a pack, -1 if none; with nonEmptyOnly, version folders with
     * nothing in them are not counted.
     */
    public static int b(File pack, boolean nonEmptyOnly) {
        int version = -1;
        File[] files = pack.listFiles();
        if (files != null) {
            for (File file : files) {
                String[] content = file.list();
                if (file.isDirectory() && file.getName().matches("\\d+")
                        && !(nonEmptyOnly && (content == null || content.length == 0))) {
                    version = Math.max(version, Integer.parseInt(file.getName()));
                }
            }
        }
        return version;
    }

    /** Deletes a pack folder with everything in it. */
    public static boolean f(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                f(child);
            }
        }
        return file.delete();
    }
}
