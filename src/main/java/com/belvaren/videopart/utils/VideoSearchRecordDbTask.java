/*
 * Reads and edits the saved video search keywords through one xUtils DbUtils handle, keeping each
 * keyword as a VIdeoSearchRecordDB row; every database error is printed and swallowed, so no
 * method throws.
 */
package com.belvaren.videopart.utils;

import android.content.Context;

import com.belvaren.utils.DBHelper;
import com.belvaren.videopart.model.VIdeoSearchRecordDB;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

public class VideoSearchRecordDbTask {

	private DbUtils searchRecordDbUtils;

	public VideoSearchRecordDbTask(Context context) {
		searchRecordDbUtils = DBHelper.getInstance(context).getSearchRecorDbUtils();
	}

	/**
	 * Returns the keywords in the order findAll yields the rows; it returns null if findAll gives
	 * null, and an empty list if findAll throws.
	 */
	public List<String> findALL() {
		List<String> searchRecordList = new ArrayList<String>();
		List<VIdeoSearchRecordDB> list = null;
		try {
			list = searchRecordDbUtils.findAll(VIdeoSearchRecordDB.class);
			if (list == null) {
				return null;
			} else {
				for (VIdeoSearchRecordDB searchRecordDB : list ) {
					searchRecordList.add(searchRecordDB.getKeyword());
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return searchRecordList;
	}

	public void deleteKeyword(String keyword) {
		try {
			searchRecordDbUtils.delete(VIdeoSearchRecordDB.class, WhereBuilder.b("keyword", "=", keyword));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public void deleteAll() {
		try {
			searchRecordDbUtils.deleteAll(VIdeoSearchRecordDB.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Deleting any row with the same keyword before saving keeps one row per keyword, so adding
	 * "cat" twice leaves a single entry.
	 */
	public void addKeyword(String keyword) {
		VIdeoSearchRecordDB searchRecordDB = new VIdeoSearchRecordDB(keyword);
		try {
			searchRecordDbUtils.delete(VIdeoSearchRecordDB.class, WhereBuilder.b("keyword", "=", keyword));
			searchRecordDbUtils.save(searchRecordDB);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

}
