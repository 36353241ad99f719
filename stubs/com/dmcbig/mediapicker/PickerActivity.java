// Stand-in for the com.dmcbig.mediapicker library (not the real one): lists the device's images and returns the tapped ones.
package com.dmcbig.mediapicker;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Extras read: "max_select_size" (long, bytes; larger images are not listed) and "max_select_count"
 * (int, default 1). Only images are listed ("select_mode" 100). Once that many images are tapped it
 * finishes with RESULT_OK and their paths as an ArrayList&lt;String&gt; under {@link #EXTRA_RESULT}.
 */
public class PickerActivity extends Activity {

    public static final String EXTRA_RESULT = "select_result";

    private final List<String> paths = new ArrayList<>();
    private final ArrayList<String> selected = new ArrayList<>();
    private BaseAdapter adapter;
    private long maxSize;
    private int maxCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maxSize = getIntent().getLongExtra("max_select_size", Long.MAX_VALUE);
        maxCount = Math.max(1, getIntent().getIntExtra("max_select_count", 1));
        final int side = getResources().getDisplayMetrics().widthPixels / 3;
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setAdapter(adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return paths.size();
            }

            @Override
            public String getItem(int position) {
                return paths.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView view = (ImageView) convertView;
                if (view == null) {
                    view = new ImageView(PickerActivity.this);
                    view.setLayoutParams(new AbsListView.LayoutParams(side, side));
                }
                Glide.with(PickerActivity.this).load(new File(getItem(position)))
                        .apply(RequestOptions.centerCropTransform()).into(view);
                return view;
            }
        });
        grid.setOnItemClickListener((parent, view, position, id) -> {
            selected.add(paths.get(position));
            if (selected.size() >= maxCount) {
                // This stub returns the chosen images as plain path Strings and finishes as soon
                // as maxCount taps are reached, the same path counting again if tapped twice. The
                // real library returns its Media parcelables under this key after the user
                // confirms the selection.
                setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT, selected));
                finish();
            }
        });
        setContentView(grid);
        if (Build.VERSION.SDK_INT >= 23
                && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        } else {
            loadImages();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        }
    }

    private void loadImages() {
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                MediaStore.Images.Media.SIZE + "<=?", new String[]{String.valueOf(maxSize)},
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
        }
        adapter.notifyDataSetChanged();
    }
}
