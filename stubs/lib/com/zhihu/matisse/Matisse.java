package com.zhihu.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for Matisse (not served by the registry): the picker's own screens are not rebuilt;
 * SelectionCreator.forResult() opens the system's content picker for the chosen image types
 * (several at a time when more than one may be chosen), and obtainResult() reads the Uris it
 * returned, at most as many as were allowed.
 */
public final class Matisse {
    static int maxSelectable = 1;
    final Activity activity;

    private Matisse(Activity activity) {
        this.activity = activity;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return new SelectionCreator(this, mimeTypes);
    }

    public static List<Uri> obtainResult(Intent data) {
        List<Uri> result = new ArrayList<>();
        // Null data gives an empty list here; Matisse reads its own result extra instead.
        if (data == null) return result;
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                Uri uri = clipData.getItemAt(i).getUri();
                if (uri != null) result.add(uri);
            }
        } else if (data.getData() != null) {
            result.add(data.getData());
        }
        return result.size() > maxSelectable ? result.subList(0, maxSelectable) : result;
    }
}
