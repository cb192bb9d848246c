/*
 * Reuses FabuActivity for a saved draft. The draft's clip path and channel are written into the
 * intent before super.onCreate runs. After that, the results that the trim editor, location picker
 * and cover picker would deliver are replayed. The cover is applied only once the clip's first
 * frame is showing. Clicking publish while the progress bar is visible deletes the draft by its
 * id.
 */
package com.belvaren.videopart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.belvaren.modle.db.VideoDraftBeanDB;
import com.belvaren.utils.db.VideoDraftDbTask;
import com.elrevex.R;

/**
 * The publish screen for a saved draft ("bean", id "beanid"): FabuActivity with the draft's clip,
 * channel, description, trim, location and cover filled in. The draft is taken out of the list
 * when its publish starts; a publish that fails saves it again, as FabuActivity does, and one
 * that succeeds returns 777.
 */
public class DraftFabuActivity extends FabuActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The caller must pass the draft as "bean"; the lines below read it without a null check.
        final VideoDraftBeanDB bean = (VideoDraftBeanDB) getIntent().getSerializableExtra("bean");
        getIntent().putExtra("oldpath", bean.getOldpath());
        getIntent().putExtra("cid", bean.getCid());
        // The extras are put in first, so they are already in the intent when the parent's setup
        // runs.
        super.onCreate(savedInstanceState);
        ((EditText) findViewById(R.id.video_content)).setText(bean.getVideodesc());
        // The draft's trim and location come in as the editor and the location picker hand theirs.
        onActivityResult(4444, 777, new Intent().putExtra("leftprogress", bean.getLeftProgress())
                .putExtra("rightprogress", bean.getRightProgress()));
        onActivityResult(6666, 777, new Intent().putExtra("selected_location", bean.getLocation()));
        // The draft's cover replaces the clip's first frame once that has been shown, as a
        // picture picked from the album does.
        final ImageView cover = (ImageView) findViewById(R.id.cover_img);
        cover.post(new Runnable() {
            @Override
            public void run() {
                // Rechecks every 50 ms until the cover view has a drawable, so the draft's picture
                // is not overwritten by the first frame.
                if (cover.getDrawable() == null) {
                    cover.postDelayed(this, 50);
                } else {
                    onActivityResult(5555, 778, new Intent().putExtra("selectedpic", bean.getVideopic()));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // A visible progress bar after super.onClick is taken to mean the publish has started.
        // Only then is the draft removed by "beanid", which defaults to 0 when that extra is
        // absent.
        if (v.getId() == R.id.fabu_tv && findViewById(R.id.fabu_progressbar).getVisibility() == View.VISIBLE) {
            new VideoDraftDbTask(this).deleteBean(getIntent().getIntExtra("beanid", 0), null);
        }
    }
}
