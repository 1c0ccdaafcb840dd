package com.allinone.bftool.res;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Stand-in for the toolkit's image store: image id N is the app's asset "N.png", decoded once and
 * kept until released.
 */
public final class ImageCache {
    /** Set by the Screen view when it is made. */
    public static AssetManager assets;
    private static final HashMap images = new HashMap();

    public static Bitmap get(int id) {
        Bitmap image = (Bitmap) images.get(id);
        if (image == null) {
            try (InputStream in = assets.open(id + ".png")) {
                image = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                throw new IllegalStateException("missing image " + id, e);
            }
            images.put(id, image);
        }
        return image;
    }

    public static void load(ArrayList ids, ArrayList extraIds) {
        for (Object id : ids) get(((Integer) id).intValue());
        for (Object id : extraIds) get(((Integer) id).intValue());
    }

    public static void release(ArrayList ids, ArrayList extraIds) {
        images.keySet().removeAll(ids);
        images.keySet().removeAll(extraIds);
    }
}
