package com.belvaren.ui.activity;

import com.belvaren.modle.NewsBean;

/**
 * A picture album (the "did" extra), shown on the site's photo view page.
 */
public class NewsAlbumActivity extends HtmlActivity {

    @Override
    protected String getUrl(NewsBean nb) {
        return "https://share.newsportal.example/shenzhen/index.php?s=/Public/photoview/id/"
                + getIntent().getStringExtra("did");
    }
}
