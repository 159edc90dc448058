package com.github.lorvono.space;

import ace.FileSizeFormatter;
import ace.TitleBar;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.github.lorvono.base.AceCleanerBaseActivity;
import com.github.lorvono.trash.TrashItem;
import com.vallenix.ex.file.manager.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The files of a kind of junk, as the cleaner page opens them. The paths come as {@code tr_files}
 * (a list or an array), {@code down_list} (the downloads), {@code recycle_folder} (the recycle
 * bin's items) or else {@code tr_fp}; a folder's files are listed one by one. {@code tr_app} or
 * {@code tr_ft} is the title. Delete removes the chosen files; the result then reports all deleted
 * so far: paths and sizes as {@code extra_file_path_deleted}, {@code extra_file_size_deleted} and
 * their total {@code extra_size_deleted}, and again as {@code download_delete} and
 * {@code download_delete_size}, which the downloads and the recycle bin read.
 */
public class AceTrashResultByTypeActivity extends AceCleanerBaseActivity {
    private final ArrayList<String> files = new ArrayList<>();
    private final ArrayList<String> deleted = new ArrayList<>();
    private final ArrayList<Long> deletedSizes = new ArrayList<>();
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trash_result);
        Intent intent = getIntent();
        String title = intent.getStringExtra("tr_app");
        ((TitleBar) findViewById(R.id.trash_result_title)).setTitle(title != null ? title : intent.getStringExtra("tr_ft"));
        List<String> paths = intent.getStringArrayListExtra("tr_files");
        if (paths == null && intent.getStringArrayExtra("tr_files") != null) {
            paths = Arrays.asList(intent.getStringArrayExtra("tr_files"));
        }
        if (paths == null) paths = intent.getStringArrayListExtra("down_list");
        Serializable recycled = intent.getSerializableExtra("recycle_folder");
        if (paths == null && recycled instanceof List) {
            paths = new ArrayList<>();
            for (Object item : (List<?>) recycled) paths.add(((TrashItem) item).filePath);
        }
        if (paths == null) paths = Collections.singletonList(intent.getStringExtra("tr_fp"));
        for (String path : paths) collect(new File(path));
        listView = findViewById(R.id.trash_result_list);
        findViewById(R.id.trash_result_delete).setOnClickListener(view -> deleteChosen());
        show();
    }

    private void collect(File file) {
        File[] children = file.listFiles();
        if (children != null && children.length > 0) {
            for (File child : children) collect(child);
        } else if (file.exists()) {
            files.add(file.getPath());
        }
    }

    private void show() {
        List<String> labels = new ArrayList<>();
        for (String path : files) {
            File file = new File(path);
            labels.add(file.getName() + "  " + FileSizeFormatter.formatSize(file.length()));
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, labels));
    }

    private void deleteChosen() {
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = files.size() - 1; i >= 0; i--) {
            File file = new File(files.get(i));
            long size = file.length();
            if (checked.get(i) && file.delete()) {
                deleted.add(file.getPath());
                deletedSizes.add(size);
                files.remove(i);
            }
        }
        show();
        long total = 0;
        long[] sizes = new long[deletedSizes.size()];
        for (int i = 0; i < sizes.length; i++) {
            sizes[i] = deletedSizes.get(i);
            total += sizes[i];
        }
        setResult(RESULT_OK, new Intent().putExtra("extra_size_deleted", total)
                .putStringArrayListExtra("extra_file_path_deleted", deleted)
                .putExtra("extra_file_size_deleted", sizes)
                .putExtra("download_delete", deleted.toArray(new String[0]))
                .putExtra("download_delete_size", sizes));
    }
}
