package com.belvaren.ui.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvaren.modle.DingYueHaoBean;
import com.bumptech.glide.Glide;
import com.elrevex.R;

/**
 * A writer's (subscription account's) page: avatar, name and description of the "bean" extra.
 */
public class DingYueHaoDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dyh_detail_layout);
        DingYueHaoBean bean = (DingYueHaoBean) getIntent().getSerializableExtra("bean");
        setTitle(bean.getName());
        ((TextView) findViewById(R.id.dyh_detail_name)).setText(bean.getName());
        ((TextView) findViewById(R.id.dyh_detail_desc)).setText(bean.getDesc());
        Glide.with(this).load(bean.getAvatar()).placeholder(R.drawable.news_pic_placeholder)
                .into((ImageView) findViewById(R.id.dyh_detail_avatar));
    }
}
