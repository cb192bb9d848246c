/*
 * Lets a signed-in user write a forum thread with a title, a body and at most one image, then
 * submits it off the main thread. Image picking runs through EventBus: the grid adapter posts the
 * tapped view id, which opens a multi-image selector whose result fills the grid. On confirm the
 * input is checked. Myasync then uploads each picked image, joins the returned URLs and posts the
 * thread with the fid taken from the launching intent. The server's answer decides whether the
 * form is reset or its message is shown.
 */
package com.belvaren.ui.fragments.forum2;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belvaren.adapter.ZY_Tsbl_blAdapter;
import com.belvaren.custorm.GridViewInScrollView;
import com.belvaren.ui.activity.LoginActivity;
import com.belvaren.ui.activity.MBaseActivity;
import com.belvaren.utils.AAnim;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.RequestParamsUtils;
import com.belvaren.utils.TUtils;
import com.elrevex.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * 论坛发帖页面
 */
public class ReleaseCardActivity extends MBaseActivity {

    //页面标题
    @ViewInject(R.id.release_comment_title)
    private TextView mTextViewTitle;
    //输入发帖评论框
    @ViewInject(R.id.release_card_edittext_comment_id)
    private EditText mEditTextComment;
    //输入发帖评论的title框
    @ViewInject(R.id.release_card_edittext_title_id)
    private EditText mEditTextTitle;

    //发帖按钮
    @ViewInject(R.id.release_comment_comfirm)
    private Button release_comment_comfirm;


    //发帖中的图片
    @ViewInject(R.id.release_comment_hlv)
    private GridViewInScrollView release_comment_hlv;

    //发帖上传需要的id
    private String fid;

    /**
     * Paths from the image selector; replaced on each result, read by the upload task and cleared
     * after a successful post.
     */
    private ArrayList<String> mSelectPath;

    //发帖中图片的适配器
    private ZY_Tsbl_blAdapter adapter;


    /**
     * A new task is created for each submit, because an AsyncTask can run only once.
     */
    private Myasync myAsync;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.releasecard_layout);
        ViewUtils.inject(this);
        // Registration lets the onEventMainThread methods receive posted events; onDestroy undoes
        // it.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        if (intent != null) {
            // fid is sent unchanged as the forum id of the new thread, and a missing extra leaves
            // it null.
            fid = intent.getStringExtra("fid");
            adapter = new ZY_Tsbl_blAdapter(activity);
            // Limiting the adapter to one image also caps the selector, which receives this value
            // as max_select_count.
            adapter.setMaxSize(1);
            release_comment_hlv.setAdapter(adapter);
        }


    }


    @OnClick({R.id.release_comment_comfirm, R.id.release_comment_back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.release_comment_comfirm:

                // Guests are sent to the login screen and nothing is posted.
                if (spu.getUser() == null) {
                    Intent in = new Intent();
                    in.setClass(this,
                            LoginActivity.class);
                    startActivity(in);
                    AAnim.ActivityStartAnimation(activity);
                } else {
                    String comment = mEditTextComment.getText().toString();
                    String title = mEditTextTitle.getText().toString();
                    if (TextUtils.isEmpty(comment)) {
                        TUtils.toast("输入的内容不能为空");
                        return;
                    } else if (TextUtils.isEmpty(title)) {
                        TUtils.toast("输入的内容不能为空");
                        return;
                    } else if (comment.getBytes().length < 10) {
                        TUtils.toast("内容 不能小于10个字节");
                        return;
                    }

                    // The text is captured now, so edits made while the task runs are not sent.
                    myAsync = new Myasync(comment,title);
                    // doInBackground ignores this argument.
                    myAsync.execute("");


                }

                break;
            case R.id.release_comment_back:
                onBackPressed();
                break;
        }

    }


    /**
     * Runs on the main thread for every Integer posted on the default bus; only the grid item's
     * image view id opens the selector.
     */
    public void onEventMainThread(Integer id) {
        if (R.id.zy_tsbl_bl_item_iv == id) {
            Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
            intent.putExtra("show_camera", true);
            intent.putExtra("max_select_count", adapter.getMaxSize());
            intent.putExtra("select_count_mode", 1);
            if (mSelectPath != null && mSelectPath.size() > 0) {
                // An earlier selection is passed back as default_list so the selector starts from
                // it.
                intent.putExtra("default_list", mSelectPath);
            }
            // Request code 2 is the one onActivityResult handles.
            activity.startActivityForResult(intent, 2);
            AAnim.ActivityStartAnimation(activity);
        }
    }


    /**
     * Any Intent posted on the bus is started with transition animations turned off.
     */
    public void onEventMainThread(Intent intent) {
        startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops the bus from holding on to this activity and calling into it
        // after it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                // Get the result list of select image paths
                mSelectPath = data.getStringArrayListExtra("select_result");
                // The selector returns the full selection, which replaces mSelectPath and is
                // handed to the grid.
                adapter.appendData(mSelectPath, true);
                adapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * 异步请求网络
     */
    private class Myasync extends AsyncTask<String, String, String> {
        private String message;
        private String subject;

        public Myasync(String message, String subject) {
            this.message = message;
            this.subject = subject;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Blocking taps while the task runs prevents a second submission; each way the task
            // ends turns the button back on.
            release_comment_comfirm.setClickable(false);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // A cancelled task never reaches onPostExecute, so the button is re-enabled here
            // instead.
            release_comment_comfirm.setClickable(true);
        }

        @Override
        protected String doInBackground(String... params) {
            String result = "";
            StringBuilder sb = new StringBuilder();
            // Images are uploaded one at a time before the thread is posted, because the post
            // needs their URLs.
            if (mSelectPath != null) {
                for (String uri : mSelectPath) {

                    RequestParams p = new RequestParams();
                    p.addBodyParameter("upfile", new File(uri));
                    try {
                        ResponseStream rs = httpUtils.sendSync(HttpRequest.HttpMethod.POST, "https://bbs.news-app.example/hzpd/uploadimg.php", p);
                        JSONObject obj = FjsonUtil.parseObject(rs.readString());
                        LogUtils.i("imgresult-->" + (obj != null ? obj.toJSONString() : null));

                        // Only code 200 counts as a successful upload; any other answer skips that
                        // image without stopping the post.
                        if (obj != null && 200 == obj.getIntValue("code")) {
                            String imgUrl = obj.getJSONObject("data").getString("img");
                            sb.append(imgUrl);
                            sb.append(",");
                        }
                    } catch (HttpException e) {
                        // A transport or read failure on any image ends the whole submission with
                        // an empty result, which onPostExecute reports as a lost connection.
                        e.printStackTrace();
                        return result;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return result;
                    }
                }
            }
            String pic = "";
            if (sb.length() > 0) {
                // Drops the trailing comma: uploads returning a.jpg and b.jpg build "a.jpg,b.jpg,"
                // and send "a.jpg,b.jpg"; with no images, imgs is an empty string.
                pic = sb.substring(0, sb.length() - 1);
            }

            // m, c and a are sent as fixed values next to the thread fields, on top of the base
            // parameters from RequestParamsUtils.
            RequestParams par = RequestParamsUtils.getParams();
            par.addBodyParameter("m", "forum");
            par.addBodyParameter("c", "forumNewThread");
            par.addBodyParameter("a", "newThread");
            par.addBodyParameter("fid", fid);
            par.addBodyParameter("subject", subject);
            par.addBodyParameter("message", message);
            par.addBodyParameter("imgs", pic);
            LogUtils.i("fid-->" + fid);
            LogUtils.i("subject-->" + subject);
            LogUtils.i("message-->" + message);
            LogUtils.i("imgs-->" + pic);
            try {
                ResponseStream rs = httpUtils.sendSync(HttpRequest.HttpMethod.POST, "https://bbs.news-app.example/hzpd/index.php", par);
                result = rs.readString();
                LogUtils.i("-->" + result);
            } catch (HttpException e) {
                // A failure here leaves result empty, so the user sees the connection toast.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }


            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (!TextUtils.isEmpty(result)) {
                JSONObject obj = FjsonUtil.parseObject(result);
                // Thread creation counts as successful only on code 20000, not the 200 checked for
                // uploads; the form, the selection and the grid are then reset.
                if (obj != null && 20000 == obj.getIntValue("code")) {
                    TUtils.toast("发贴成功");
                    mEditTextComment.setText("");
                    mEditTextTitle.setText("");
                    if (mSelectPath != null) {
                        mSelectPath.clear();
                    }
                    adapter.clear();
                    adapter.notifyDataSetChanged();

                } else if (obj != null) {
                    // Any other parsed answer shows the server's msg; text that cannot be parsed
                    // shows nothing.
                    TUtils.toast(obj.getString("msg"));
                }
            } else {
                TUtils.toast("网络连接中断");
            }

            // Re-enabled on every outcome so the user can try again.
            release_comment_comfirm.setClickable(true);
        }
    }
}
