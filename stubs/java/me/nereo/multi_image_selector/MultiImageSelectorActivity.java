/*
 * Stand-in for MultiImageSelector's picker screen (not served by a registry): lists the picture
 * files in the device's picture folders (DCIM, Pictures), newest first, each with a check box.
 * In multi mode ("select_count_mode" 1) up to "max_select_count" are checked ("default_list"
 * starts checked) and 完成 returns them; in single mode a tap returns it. The chosen paths come
 * back under "select_result". No camera entry is offered here.
 */
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MultiImageSelectorActivity extends Activity {
    private final ArrayList<String> chosen = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final int max = getIntent().getIntExtra("max_select_count", 9);
        final boolean single = getIntent().getIntExtra("select_count_mode", 1) == 0;
        if (getIntent().getStringArrayListExtra("default_list") != null) {
            chosen.addAll(getIntent().getStringArrayListExtra("default_list"));
        }
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        for (File file : pictures()) {
            final String path = file.getPath();
            final CheckBox row = new CheckBox(this);
            row.setText(file.getName());
            row.setChecked(chosen.contains(path));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chosen.remove(path);
                    // Past max_select_count the tap just leaves the box unchecked; the library's
                    // picker also shows a message saying so.
                    if (row.isChecked() && chosen.size() < max) {
                        chosen.add(path);
                    }
                    row.setChecked(chosen.contains(path));
                    if (single) {
                        done();
                    }
                }
            });
            list.addView(row);
        }
        Button done = new Button(this);
        done.setText("完成");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
        list.addView(done);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        setContentView(scroll);
    }

    private void done() {
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(resultKey(), chosen));
        finish();
    }

    /** The extra the chosen paths come back under. */
    protected String resultKey() {
        return "select_result";
    }

    /** Whether a file of the picture folders is listed. */
    protected boolean accepts(File file) {
        return file.getName().toLowerCase().matches(".*\\.(jpe?g|png|gif|webp|bmp)");
    }

    private List<File> pictures() {
        List<File> found = new ArrayList<>();
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), found);
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), found);
        Collections.sort(found, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        return found;
    }

    private void collect(File dir, List<File> found) {
        File[] files = dir.listFiles();
        for (File file : files == null ? new File[0] : files) {
            if (file.isDirectory()) {
                collect(file, found);
            } else if (accepts(file)) {
                found.add(file);
            }
        }
    }
}
