/*
 * Wraps one xUtils DbUtils handle for video drafts in small AsyncTasks: each public method builds
 * one inner task and starts it, the task queries or writes on a background thread in
 * doInBackground, and onPostExecute hands the outcome to the callback on the main thread, if one
 * was given. Every task reads and writes through the same handle set in the constructor, and rows
 * are matched on the "id" column. The two async-prefixed methods instead run directly on the
 * caller's thread and only print errors. Each call starts its own task, so a caller that needs a
 * save finished before a read must wait for the save's callback.
 */
package com.belvaren.utils.db;

import android.content.Context;
import android.os.AsyncTask;

import com.belvaren.modle.db.VideoDraftBeanDB;
import com.belvaren.ui.interfaces.I_Result;
import com.belvaren.ui.interfaces.I_SetList;
import com.belvaren.utils.DBHelper;
import com.belvaren.videopart.model.VideoDraftBean;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

public class VideoDraftDbTask {
	// VideoDraftBeanDB
	private DbUtils videoDraftdb;

	public VideoDraftDbTask(Context context) {
		// Fetched once from DBHelper; every task and direct method below goes through this handle.
		videoDraftdb = DBHelper.getInstance(context).getVideodraftDbUtils();
	}

	/**
	 * The callback may receive null instead of a list when the query throws.
	 */
	public void findList(I_SetList<VideoDraftBeanDB> callBack) {
		VideoDraftTask task = new VideoDraftTask(callBack);
		task.execute("");
	}

	/**
	 * Reports true if at least one of the beans was saved.
	 */
	public void saveList(List<VideoDraftBean> nbList, I_Result callBack) {
		VideoDraftSaveTask task = new VideoDraftSaveTask(nbList,
				callBack);
		task.execute("");
	}
	/**
	 * Replaces any stored row that has the same id as the bean, rather than adding a second one.
	 */
	public void saveBean(VideoDraftBean videoDraftBean, I_Result callBack) {
		VideoDraftSingleSaveTask task = new VideoDraftSingleSaveTask(videoDraftBean,
				callBack);
		task.execute("");
	}

	/**
	 * Removes every row whose id column equals the given string.
	 */
	public void deleteList(String videoid, I_Result callBack) {
		VideoDraftDeleteTask task = new VideoDraftDeleteTask(videoid,
				callBack);
		task.execute("");
	}
	public void deleteAllList(I_Result callBack) {
		VideoDraftDeleteAllTask task = new VideoDraftDeleteAllTask(
				callBack);
		task.execute("");
	}
	public void deleteBean(int videoid,I_Result callBack) {
		VideoSingleDraftDeleteTask task = new VideoSingleDraftDeleteTask(videoid,
				callBack);
		// Called with no arguments because the task takes the id from its constructor, not from
		// the varargs.
		task.execute();
	}
	/**
	 * Each id is deleted on its own, so one failing delete is printed and the loop goes on with
	 * the rest.
	 */
	public void asyncDeleteList(List<String> nbList) {
		for (String nid : nbList) {
			try {
				videoDraftdb.delete(VideoDraftBeanDB.class,
						WhereBuilder.b("id", "=", nid));
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}

	public void asyncDropTable() {
		try {
			// Empties the whole draft table; a failure is only printed, and nothing tells the
			// caller.
			videoDraftdb.deleteAll(VideoDraftBeanDB.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	class VideoDraftTask extends
			AsyncTask<String, String, List<VideoDraftBeanDB>> {

		private I_SetList<VideoDraftBeanDB> callBack;

		public VideoDraftTask(I_SetList<VideoDraftBeanDB> callBack) {
			this.callBack = callBack;
		}

		@Override
		protected List<VideoDraftBeanDB> doInBackground(String... params) {
			// Stays null when findAll throws, so the callback gets null rather than an empty list.
			List<VideoDraftBeanDB> list = null;
			try {
				Selector selector = Selector.from(VideoDraftBeanDB.class);
				// The true flag asks xUtils's Selector for descending order, so drafts with the
				// highest id come first.
				selector.orderBy("id", true);
				list = videoDraftdb.findAll(selector);
			} catch (DbException e) {
				e.printStackTrace();
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<VideoDraftBeanDB> result) {
			if (callBack != null) {
				callBack.setList(result);
			}
		}
	}
	class VideoDraftSaveTask extends AsyncTask<String, String, Boolean> {
		private List<VideoDraftBean> nbList;
		private I_Result callBack;

		public VideoDraftSaveTask(List<VideoDraftBean> nbList,
				I_Result callBack) {
			this.nbList = nbList;
			this.callBack = callBack;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean flag = false;
			// A null list returns false without touching the database.
			if (nbList == null) {
				return flag;
			}
			List<VideoDraftBeanDB> list = new ArrayList<VideoDraftBeanDB>();
			for (VideoDraftBean nb : nbList) {
				VideoDraftBeanDB nbdb = new VideoDraftBeanDB(nb);
				list.add(nbdb);
			}
			// Every bean is converted first, then saved one at a time; the flag ends true if any
			// save succeeded, e.g. with three beans where only the second save throws, the other
			// two are stored and the result is true.
			for (VideoDraftBeanDB nbdb : list) {
				try {
					videoDraftdb.save(nbdb);
					flag = true;
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
			return flag;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (callBack != null) {
				callBack.setResult(result);
			}
		}
	}

	class VideoDraftSingleSaveTask extends
			AsyncTask<String, String, Boolean> {
		private VideoDraftBean videoDraftBean;
		private I_Result callBack;

		public VideoDraftSingleSaveTask(VideoDraftBean videoDraftBean,
				I_Result callBack) {
			this.videoDraftBean = videoDraftBean;
			this.callBack = callBack;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean flag = false;
			if (videoDraftBean == null) {
				return flag;
			}
			VideoDraftBeanDB nbdb = new VideoDraftBeanDB(videoDraftBean);
			try {
				// Deleting by id before saving keeps one row per id; if the delete throws, the
				// save is skipped and the result is false.
				videoDraftdb.delete(VideoDraftBeanDB.class,
						WhereBuilder.b("id", "=", nbdb.getId()));
				videoDraftdb.save(nbdb);
				flag = true;
			} catch (DbException e) {
				e.printStackTrace();
			}
			return flag;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (callBack != null) {
				callBack.setResult(result);
			}
		}
	}
	class VideoDraftDeleteTask extends AsyncTask<String, String, Boolean> {
		private String videoid;
		private I_Result callBack;

		public VideoDraftDeleteTask(String videoid, I_Result callBack) {
			this.callBack = callBack;
			this.videoid = videoid;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				Selector selector = Selector.from(VideoDraftBeanDB.class);
				selector.where("id", "=", videoid);
				// Matching rows are loaded first and then removed as objects; the result is false
				// only when a DbException is thrown.
				List<VideoDraftBeanDB> oldList = videoDraftdb
						.findAll(selector);
				videoDraftdb.deleteAll(oldList);
			} catch (DbException e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (callBack != null) {
				callBack.setResult(result);
			}
		}
	}
	class VideoDraftDeleteAllTask extends AsyncTask<String, String, Boolean> {
		private I_Result callBack;

		public VideoDraftDeleteAllTask(I_Result callBack) {
			this.callBack = callBack;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				// Removes all rows; false is returned only on DbException.
				videoDraftdb.deleteAll(VideoDraftBeanDB.class);
			} catch (DbException e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (callBack != null) {
				callBack.setResult(result);
			}
		}
	}
	class VideoSingleDraftDeleteTask extends AsyncTask<Integer, String, Boolean> {
		private int videoid;
		private I_Result callBack;

		public VideoSingleDraftDeleteTask( int videoid, I_Result callBack) {
			this.callBack = callBack;
			this.videoid = videoid;
		}

		@Override
		protected Boolean doInBackground(Integer... params) {
			try {
				videoDraftdb.delete(VideoDraftBeanDB.class,
						WhereBuilder.b("id", "=", videoid));
			} catch (DbException e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (callBack != null) {
				callBack.setResult(result);
			}
		}
	}
}
