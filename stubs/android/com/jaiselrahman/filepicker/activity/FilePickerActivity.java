// Stand-in for com.jaiselrahman:filepicker (not served by any registry here): a screen-less activity that starts
// the system picker (ACTION_GET_CONTENT) for the kinds asked in CONFIGS, copies each chosen document into the
// cache folder and returns them as MEDIA_FILES (MediaFile paths).
package com.jaiselrahman.filepicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;
import com.jaiselrahman.filepicker.config.Configurations;
import com.jaiselrahman.filepicker.model.MediaFile;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class FilePickerActivity extends Activity {
    public static final String CONFIGS = "CONFIGS";
    public static final String MEDIA_FILES = "MEDIA_FILES";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) return;
        Configurations c = (Configurations) getIntent().getSerializableExtra(CONFIGS);
        if (c == null) c = new Configurations.Builder().setShowFiles(true).build();
        ArrayList<String> types = new ArrayList<>();
        if (c.showImages) types.add("image/*");
        if (c.showVideos) types.add("video/*");
        if (c.showAudios) types.add("audio/*");
        if (c.showFiles) {
            for (String suffix : c.suffixes) {
                String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix);
                if (type != null) types.add(type);
            }
            if (c.suffixes.length == 0 || types.isEmpty()) types.add("*/*");
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE)
                .setType(types.size() == 1 ? types.get(0) : "*/*")
                .putExtra(Intent.EXTRA_MIME_TYPES, types.toArray(new String[0]))
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, !c.singleChoiceMode);
        startActivityForResult(pick, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ArrayList<MediaFile> files = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            try {
                if (data.getClipData() != null) {
                    for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                        files.add(copy(data.getClipData().getItemAt(i).getUri()));
                    }
                } else if (data.getData() != null) {
                    files.add(copy(data.getData()));
                }
            } catch (Exception e) {
                files.clear();
            }
        }
        if (files.isEmpty()) setResult(RESULT_CANCELED);
        else setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(MEDIA_FILES, files));
        finish();
    }

    private MediaFile copy(Uri uri) throws Exception {
        if ("file".equals(uri.getScheme())) return new MediaFile(uri.getPath());
        String name = uri.getLastPathSegment();
        try (Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) name = cursor.getString(0);
        }
        // The library's MediaFile path is the file's own place on the device. Here, for any Uri
        // that is not a file Uri, the path names a copy in the cache folder, named after the
        // display name or else the last path segment, so writing to that path leaves the chosen
        // document unchanged.
        File file = new File(getCacheDir(), new File(name).getName());
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        }
        return new MediaFile(file.getAbsolutePath());
    }
}
