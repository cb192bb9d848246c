/*
 * Maps the keyword field to its table column by annotation, one keyword per row.
 */
package com.belvaren.videopart.model;

import com.belvaren.modle.db.BaseDB;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * A keyword of the video search history, one row each.
 */
@Table(name = "videosearchrecord")
public class VIdeoSearchRecordDB extends BaseDB {

    @Column(column = "keyword")
    private String keyword;

    /**
     * The database library calls this no-argument constructor to build the rows it reads back.
     */
    public VIdeoSearchRecordDB() {
    }

    public VIdeoSearchRecordDB(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }
}
