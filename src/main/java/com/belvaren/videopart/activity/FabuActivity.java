/*
 * Lets the user set a description, cover, trim range and location for a recorded video, then
 * publishes it through a chain of asynchronous steps. A tap on the publish button starts doEdit,
 * which transcodes the trimmed range to a new file. getToken then fetches an upload token,
 * fileupload posts the file, checkVideoStatus polls remote transcoding, and uploadvideoToCMS sends
 * the metadata. Each step starts the next from its callback, so the order is fixed. One 0–300
 * progress bar is shared in thirds: local transcode, byte upload, then remote transcode. Any
 * failure dismisses the dialog and stores the inputs as a draft through saveDraft.
 */
package com.belvaren.videopart.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.belvaren.ui.interfaces.I_Result;
import com.belvaren.utils.CipherUtils;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.MyCommonUtil;
import com.belvaren.utils.RequestParamsUtils;
import com.belvaren.utils.SPUtil;
import com.belvaren.utils.TUtils;
import com.belvaren.utils.db.VideoDraftDbTask;
import com.belvaren.videopart.ProgressRequestBody;
import com.belvaren.videopart.customview.CustomProgressNumDialog;
import com.belvaren.videopart.editpart.ExtractVideoInfoUtil;
import com.belvaren.videopart.editpart.VideoEditActivity;
import com.belvaren.videopart.model.CheckUpdateStatusBean;
import com.belvaren.videopart.model.ItemStatusBean;
import com.belvaren.videopart.model.ParamsBean;
import com.belvaren.videopart.model.TokenBean;
import com.belvaren.videopart.model.UploadResultBean;
import com.belvaren.videopart.model.VideoDraftBean;
import com.belvaren.videopart.picselector.PicSelectorActivity;
import com.belvaren.videopart.utils.FileUtils;
import com.elrevex.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.qmuiteam.qmui.widget.QMUIProgressBar;
import com.vgemv.Transcode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class FabuActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView back_iv;
    private TextView fabu_step;
    private EditText video_content;
    private RelativeLayout goto_edit_rl;
    private RelativeLayout goto_pic_selector_rl;
    private RelativeLayout goto_location_selector;
    private RoundedImageView coverimg;
    private CheckBox save_local_button;
    private QMUIProgressBar fabu_progressbar;
    private CustomProgressNumDialog progressdialog;

    /**
     * Source file passed in by the caller; the transcoder, the thumbnail, the frame extractor and
     * drafts all read from it.
     */
    private String oldpath;//视频原始路径
    /**
     * Set only by doEdit to a fresh timestamped .mp4 path; getToken, fileupload and
     * uploadvideoToCMS read it afterwards, so they must run after doEdit.
     */
    private String trimmedPath;//视频裁剪后的路径
    private int totalprogress = 0;
    private ImmersionBar mImmersionBar;
    /**
     * Trimmed description, filled on publish; it is sent as both title and desc to the CMS and
     * stored in drafts.
     */
    private String content = "";
    private String cid;//栏目id
    /**
     * Empty means no location; onActivityResult also maps the "don't show" choice to empty, and
     * uploadvideoToCMS then omits the parameter.
     */
    private String selected_location = "";
    private TextView selected_location_tv;
    /**
     * Cover shared by the thumbnail thread, the cover pickers, saveDraft (written to JPEG) and
     * uploadvideoToCMS (sent as base64).
     */
    private Bitmap coverbitmap;
    private ExtractVideoInfoUtil mExtractVideoInfoUtil;
    private long selectedtime = 0;
    /**
     * Mirrors the checkbox; when false, the transcoded file is deleted after a successful CMS
     * upload, and setButtonStatus picks the gray icon.
     */
    private boolean savefile = true;
    /**
     * Both trim bounds are in seconds; they feed Transcode.Param.begin and total and are stored in
     * drafts.
     */
    private long leftProgress;//裁剪视频的开始时间
    private long rightProgress;//裁剪视频的结束时间


    /**
     * Content type for the JSON body posted by checkVideoStatus.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    protected HttpUtils httpUtils;

    final String getToken_url = "https://video-upload.example/vt_upload/api/uploadVideoFile/tk.action";
    /**
     * Set once remote transcoding reaches a final state (4, 6 or 7), so that a poll already
     * scheduled does nothing more.
     */
    private boolean checkend = false;

    final String upLoad_url = "https://video-upload.example/vt_upload/api/uploadVideoFile.action";

    /**
     * Reads the source path and column id from the intent and sets the default trim to the whole
     * video. Duration comes in milliseconds, so 15300 ms gives rightProgress 15.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_fabu);
        oldpath = getIntent().getStringExtra("oldpath");
        mExtractVideoInfoUtil = new ExtractVideoInfoUtil(oldpath);
        leftProgress = 0;
        rightProgress = FileUtils.getVideoDuration(oldpath) / 1000;
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarDarkFont(false);
        mImmersionBar.init();
        httpUtils = new HttpUtils();
        cid = getIntent().getStringExtra("cid");


        initView();

    }

    /**
     * Binds the views and listeners and loads the default cover off the main thread. The bar max
     * of 300 gives each of the three publish stages 100 units.
     */
    private void initView() {
        back_iv = (ImageView) findViewById(R.id.back_iv);
        fabu_step = (TextView) findViewById(R.id.fabu_tv);
        video_content = (EditText) findViewById(R.id.video_content);
        goto_edit_rl = (RelativeLayout) findViewById(R.id.goto_edit_rl);
        goto_pic_selector_rl = (RelativeLayout) findViewById(R.id.goto_pic_selector_rl);
        goto_location_selector = (RelativeLayout) findViewById(R.id.goto_location_selector_rl);
        coverimg = (RoundedImageView) findViewById(R.id.cover_img);
        save_local_button = (CheckBox) findViewById(R.id.save_local_button);
        fabu_progressbar = (QMUIProgressBar) findViewById(R.id.fabu_progressbar);
        selected_location_tv = (TextView) findViewById(R.id.selected_loaction);
        progressdialog = CustomProgressNumDialog.createDialog(this, false);
        fabu_progressbar.setMaxValue(300);
        fabu_progressbar.setProgress(0);

        back_iv.setOnClickListener(this);
        fabu_step.setOnClickListener(this);
        goto_edit_rl.setOnClickListener(this);
        goto_pic_selector_rl.setOnClickListener(this);
        goto_location_selector.setOnClickListener(this);

        // Updates only the label color and the savefile flag; setButtonStatus later reapplies the
        // icon from savefile when an upload ends.
        save_local_button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LogUtils.e("save file:" + isChecked);
                if (isChecked) {
                    save_local_button.setTextColor(Color.parseColor("#ff6160"));
                } else {
                    save_local_button.setTextColor(Color.parseColor("#B3B3B3"));
                }
                savefile = isChecked;
            }
        });

        //视频封面
        new Thread(new Runnable() {
            @Override
            public void run() {
                coverbitmap = FileUtils.getVideoThumb(oldpath);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        coverimg.setImageBitmap(coverbitmap);
                    }
                });

            }
        }).start();


    }

    /**
     * MD5加密
     *
     * @param string 加密内容
     * @return String 加密后内容
     */
    public static String md5(String string) {
        String s;
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] bytes = md5.digest(string.getBytes());
            s = "";
            for (byte b : bytes) {
                String temp = Integer.toHexString(b & 0xff);
                if (temp.length() == 1)
                    temp = "0" + temp;
                s += temp;
            }
            return s;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * 获取上传Token
     */
    private void getToken() throws Exception {
        File upload_file = new File(trimmedPath);
        long time = upload_file.lastModified();
        // The two formats differ only in the offset text: the query value uses the percent-encoded
        // "%2B" form because it is placed into the URL unescaped, while the signed string uses a
        // literal "+".
        SimpleDateFormat formatter = new SimpleDateFormat("E MMM dd yyyy HH:mm:ss 'GMT%2B0800 (中国标准时间)'", Locale.ENGLISH);
        SimpleDateFormat formatter2 = new SimpleDateFormat("E MMM dd yyyy HH:mm:ss 'GMT+0800 (中国标准时间)'", Locale.ENGLISH);

        String result2 = formatter2.format(time);
        String result = formatter.format(time);

        StringBuffer sb = new StringBuffer();
        Random random = new Random();
        String random_time = random.nextInt(100) + "";
        // Size is cast to int for both the query and the signature, so the two always agree.
        int filesize = (int) FileUtils.getFileSize(upload_file);
        int timestamp = (int) (new Date().getTime() / 1000);
        sb.append(getToken_url).append("?name=").append(upload_file.getName())
                .append("&type=").append("video/mp4")
                .append("&size=").append(filesize)
                .append("&modified=").append(result)
                .append("&sign=").append(md5(result2 + upload_file.getName() + random_time + filesize + timestamp + "video/mp4").toUpperCase())
                .append("&nonce=").append(random_time)
                .append("&timestamp=").append(timestamp);
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(sb.toString())
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        disMissDialog();
                        saveDraft();
                        TUtils.toast("上传失败，请重试");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here on OkHttp's thread; only the resulting string is passed to
                // the UI thread, since a response body can be read just once.
                final String result = response.body().string();
                response.body().close();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Gson gson = new Gson();
                        TokenBean bean = gson.fromJson(result, TokenBean.class);
                        // A token that is not successful ends the chain the same way as a network
                        // failure: dismiss, save a draft and show a toast.
                        if (bean.isSuccess()) {
                            uploadfile(bean);
                        } else {
                            disMissDialog();
                            saveDraft();
                            TUtils.toast("上传失败，请重试");

                        }
                        Log.d("====请求结果====", result);
                    }
                });


            }
        });

    }

    //保存草稿
    private void saveDraft() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                disMissDialog();
            }
        });
        VideoDraftDbTask task = new VideoDraftDbTask(this);

        VideoDraftBean bean = new VideoDraftBean();
        bean.setCid(cid);
        bean.setLeftProgress(leftProgress);
        bean.setRightProgress(rightProgress);
        bean.setLocation(selected_location);
        bean.setOldpath(oldpath);
        bean.setVideodesc(content);

        // The millisecond timestamp in the file name keeps each draft's cover from overwriting an
        // earlier one.
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/" + new Date().getTime() + ".jpg");

        try {
            FileOutputStream out = new FileOutputStream(file);
            coverbitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        bean.setVideopic(file.getAbsolutePath());


        task.saveBean(bean, new I_Result() {
            @Override
            public void setResult(Boolean flag) {

            }
        });


    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * @param bean 获取到了视频上传的令牌，开始上传
     */
    private void uploadfile(TokenBean bean) {
        File upload_file = new File(trimmedPath);
        fileupload(bean, upload_file, "multipart/form-data", upLoad_url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        disMissDialog();
                        saveDraft();
                        TUtils.toast("上传失败，请重试");
                        finish();
                    }
                });


            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                final String result = response.body().string();
                response.body().close();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Gson gson = new Gson();
                        UploadResultBean bean = gson.fromJson(result, UploadResultBean.class);
                        // The null check covers a body that Gson parses to null, such as an empty
                        // string; a success needs result "0" exactly.
                        if (bean != null && "0".equals(bean.getResult())) {
                            checkVideoStatus(bean);
                            LogUtils.e("id:" + bean.getFileId() + ",url:" + bean.getVideoUrl());

                        } else {
                            disMissDialog();
                            saveDraft();
                            TUtils.toast("上传失败，请重试");
                            finish();


                        }
                        Log.d("====请求结果====", result);
                    }
                });
            }
        });

    }

    //检查上传是否已经完成，是否进行了转码
    private void checkVideoStatus(UploadResultBean bean) {
        int timestamp = (int) (new Date().getTime() / 1000);
        String nonce = "33";
        // The same fixed nonce must be sent in the body below, or the signature will not match.
        String sign = md5(bean.getFileId() + nonce + timestamp).toUpperCase();

        ParamsBean paramsBean = new ParamsBean();
        paramsBean.setFileId((int) bean.getFileId());
        paramsBean.setNonce(nonce);
        paramsBean.setTimestamp(timestamp);
        paramsBean.setSign(sign);

        Gson gson = new Gson();
        String json = gson.toJson(paramsBean);

        RequestBody requestBody = RequestBody.create(JSON, json);

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url("https://video-upload.example/vt_upload/api/getTranscodeStatus.action")
                .post(requestBody)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        disMissDialog();
                        saveDraft();
                        TUtils.toast("上传失败，请重试");
                        finish();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String result = response.body().string();
                response.body().close();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Gson gson = new Gson();
                        CheckUpdateStatusBean statusbean = gson.fromJson(result, CheckUpdateStatusBean.class);
                        if (statusbean != null) {
                            if ("0".equals(statusbean.getResult())) {
                                // Only the first entry of data is checked; the poll always
                                // concerns the single uploaded file.
                                switch (statusbean.getData().get(0).getStatus()) {
//  0:等待转码,1:等待处理,2:不需要转码,3:转码中,4:转码完成,5:处理中,6:转码失败,7:处理失败
                                    case 0:
                                    case 1:
                                    case 2:
                                    case 3:
                                    case 5://等待
                                    {
                                        if (!checkend) {
                                            LogUtils.e("远端转码progress：" + statusbean.getData().get(0).getProgress());
                                            // Remote progress fills the last third of the bar.
                                            // Above 1 it is shifted down by one, so 100 gives 299
                                            // and the dialog 99, leaving 300 and 100 for CMS
                                            // success. Values 0 and 1 map to 200 and 201.
                                            if (statusbean.getData().get(0).getProgress() > 1) {
                                                progressdialog.setprogress((statusbean.getData().get(0).getProgress() + 200 - 1) / 3);
                                                fabu_progressbar.setProgress(statusbean.getData().get(0).getProgress() + 200 - 1);
                                            } else {
                                                progressdialog.setprogress((statusbean.getData().get(0).getProgress() + 200) / 3);
                                                fabu_progressbar.setProgress(statusbean.getData().get(0).getProgress() + 200);
                                            }
                                            // Asks again half a second later, without holding
                                            // the main thread meanwhile.
                                            fabu_progressbar.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    checkVideoStatus(bean);
                                                }
                                            }, 500);
                                        }
                                    }
                                    break;
                                    // checkend is set before the CMS call so that a poll scheduled
                                    // earlier cannot start a second upload.
                                    case 4: {//转码完成，调用接口上传到cms

                                        checkend = true;
                                        progressdialog.setprogress(99);
                                        fabu_progressbar.setProgress(299);
                                        uploadvideoToCMS(statusbean.getData().get(0), bean.getFileId());
                                    }
                                    break;
                                    case 6: {
                                        disMissDialog();
                                        saveDraft();
                                        TUtils.toast("上传出错");
                                        checkend = true;
                                        finish();
                                    }
                                    break;
                                    case 7:
                                    {disMissDialog();
                                        saveDraft();
                                        TUtils.toast("上传失败，请重试");
                                        checkend = true;
                                        finish();

                                    }
                                    break;

                                }
                            } else {//获取状态失败，继续获取
                                fabu_progressbar.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        checkVideoStatus(bean);
                                    }
                                }, 1000);
                            }

                        }


                    }
                });

            }
        });

    }

    /**
     * 上传到cms
     *
     * @param itemStatusBean 上传成功后获取到的待发状态，携带视频发布的地址等
     */
    private void uploadvideoToCMS(ItemStatusBean itemStatusBean, long fileId) {
        LogUtils.e("upload video");


        RequestParams params = RequestParamsUtils.getParamsNew();
        // Duration is in milliseconds and split into h:m:s without zero padding; 125000 ms gives s
        // 5, m 2, h 0, sent as "0:2:5".
        int video_length = FileUtils.getVideoDuration(trimmedPath);//视频时长，毫秒
        int s = video_length / 1000 % 60;
        int m = video_length / 1000 / 60 % 60;
        int h = video_length / 1000 / 60 / 60 % 60;


        if (SPUtil.getInstance().getUser() != null)
            params.addBodyParameter("uid", SPUtil.getInstance().getUser().getUid());
        params.addBodyParameter("device", MyCommonUtil.getMyUUID(this));
        params.addBodyParameter("pic", CipherUtils.base64Encode(coverbitmap));
        params.addBodyParameter("video", itemStatusBean.getVideoUrl());
        params.addBodyParameter("video_length", h + ":" + m + ":" + s);
        params.addBodyParameter("title", content);
        params.addBodyParameter("desc", content);
        params.addBodyParameter("cid", cid);
        params.addBodyParameter("fileId", fileId + "");
        if (!TextUtils.isEmpty(selected_location))
            params.addBodyParameter("location", selected_location);


        httpUtils.send(HttpRequest.HttpMethod.POST, "https://cms-api.example/jhxtapi//api.php?s=/SzVideo/upVideo", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Completion is shown before the reply code is checked, so the bar reaches 300
                // even when the CMS rejects the video.
                progressdialog.setprogress(100);
                fabu_progressbar.setProgress(300);
                disMissDialog();
                LogUtils.e("uploadvideo" + responseInfo.result);
                if ("200".equals(FjsonUtil.parseObject(responseInfo.result).getString("code"))) {
                    if (!savefile) {
                        //不保存到本地
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                FileUtils.deleteFile(trimmedPath);
                            }
                        }).start();
                    }
                    setResult(777);
                    finish();
                } else {
                    saveDraft();
                    TUtils.toast("上传失败");
                    finish();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                disMissDialog();
                saveDraft();
                TUtils.toast("上传失败，请重试");
                LogUtils.i("failed msg-->" + msg);
                finish();
            }
        });

    }

    /**
     * Builds the signed URL once and reuses it for two requests: a check with no body, then the
     * multipart post of the file. The signature hashes "html5", the file name, nonce "33", the
     * size, the timestamp and the token in that order. Only the second request reports to the
     * caller's callback; failures of the first end the activity here. Exceptions while building
     * are logged and nothing else happens.
     */
    public void fileupload(TokenBean bean, final File file, final String mime, String target, final Callback callback) {
        try {
            StringBuffer sb2 = new StringBuffer();
            long filesize = FileUtils.getFileSize(file);
            int timestamp = (int) (new Date().getTime() / 1000);
            sb2.append(target).append("?token=").append(bean.getToken())
                    .append("&client=").append("html5")
                    .append("&sign=").append(md5("html5" + file.getName() + "33" + filesize + timestamp + bean.getToken()).toUpperCase())
                    .append("&nonce=").append("33")
                    .append("&timestamp=").append(timestamp)
                    .append("&name=").append(file.getName())
                    .append("&size=").append(filesize);

            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(sb2.toString())
                    .build();
            // This first request sends only the query. The file body is posted to the same URL
            // only when the server answers with result "0"; otherwise a draft is saved.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            disMissDialog();
                            saveDraft();
                            TUtils.toast("上传失败，请重试");
                            finish();
                        }
                    });

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    final String result = response.body().string();
                    response.body().close();

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Gson gson = new Gson();
                            UploadResultBean uploadResultBean = gson.fromJson(result, UploadResultBean.class);
                            if ("0".equals(uploadResultBean.getResult())) {
                                OkHttpClient client = new OkHttpClient();
                                // The request body reads the whole file, so Content-Range always
                                // declares it from offset 0, and Content-Length repeats the same
                                // size.
                                RequestBody body = RequestBody.create(MediaType.parse(mime), file);
                                // Byte progress maps to the middle third of the bar: halfway
                                // through, 50 + 100 gives 150 on the bar and 50 in the dialog.
                                // Updates are posted to the bar's handler because the listener is
                                // called on OkHttp's writing thread.
                                ProgressRequestBody progressRequestBody = new ProgressRequestBody(body, new ProgressRequestBody.ProgressRequestListener() {
                                    @Override
                                    public void onRequestProgress(final long bytesWritten, final long contentLength, final boolean done) {
                                        fabu_progressbar.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!done) {
                                                    progressdialog.setprogress((int) (bytesWritten * 100 / contentLength + 100) / 3);
                                                    fabu_progressbar.setProgress((int) (bytesWritten * 100 / contentLength + 100));
                                                } else {//上传完成
                                                    progressdialog.setprogress(200 / 3);
                                                    fabu_progressbar.setProgress(200);
                                                }

                                            }
                                        });

                                    }
                                });

                                Request request = new Request.Builder()
                                        .url(sb2.toString())
                                        .addHeader("Content-Length", String.valueOf(filesize))
                                        .addHeader("Content-Range", "bytes " + 0 + "-" + filesize + "/" + filesize)
                                        .post(progressRequestBody)
                                        .build();
                                // A derived client raises the write timeout to 50 seconds, so
                                // larger files can finish sending before the request is dropped.
                                Call call = client.newBuilder()
                                        .writeTimeout(50, TimeUnit.SECONDS)
                                        .build()
                                        .newCall(request);
                                call.enqueue(callback);
                            } else {
                                disMissDialog();
                                saveDraft();
                                TUtils.toast("上传失败，请重试");
                                finish();
                            }
                            Log.d("====请求结果====", result);
                        }
                    });

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Releases the status bar helper and the frame extractor that was opened on oldpath.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
        if (mExtractVideoInfoUtil != null) {
            mExtractVideoInfoUtil.release();
        }
    }


    /**
     * Ends any upload display: restores the button look, closes the dialog if shown and hides the
     * bar. Failure paths call it before or through saveDraft, which calls it again.
     */
    public void disMissDialog() {
        setButtonStatus(false);
        if (progressdialog != null && progressdialog.isShowing())
            progressdialog.dismiss();
        fabu_progressbar.setVisibility(View.GONE);

    }


    /**
     * Request codes 4444 (trim), 5555 (cover) and 6666 (location) are matched in onActivityResult.
     * Publish requires a non-empty trimmed description and then starts the chain through doEdit.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                onBackPressed();
                break;
            case R.id.goto_pic_selector_rl:
                Intent intent2 = new Intent(FabuActivity.this, PicSelectorActivity.class);
                intent2.putExtra("fileurl", oldpath);
                startActivityForResult(intent2, 5555);

                break;
            case R.id.goto_edit_rl:
                Intent intent = new Intent(FabuActivity.this, VideoEditActivity.class);
                intent.putExtra("fileurl", oldpath);
                intent.putExtra("cid", cid);
                startActivityForResult(intent, 4444);
                break;
            case R.id.goto_location_selector_rl:
                Intent intent3 = new Intent(FabuActivity.this, LocationSelectorActivity.class);
                startActivityForResult(intent3, 6666);
                break;
            case R.id.fabu_tv: {
                content = video_content.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    TUtils.toast("请输入视频描述");
                    return;
                }
                try {
                    fabu_progressbar.setVisibility(View.VISIBLE);

                    setButtonStatus(true);
                    doEdit();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            break;
        }
    }

    /**
     * Switches between the gray uploading look and the normal look. On return to normal the
     * checkbox icon and color follow savefile, which undoes the gray set while uploading.
     */
    private void setButtonStatus(boolean uploading) {
        if (uploading) {
            fabu_step.setBackground(getResources().getDrawable(R.drawable.bg_10_corner_b3b3b3));
            save_local_button.setTextColor(Color.parseColor("#B3B3B3"));
            save_local_button.setButtonDrawable(getResources().getDrawable(R.drawable.save_local_uploading));
        } else {
            fabu_step.setBackground(getResources().getDrawable(R.drawable.bg_10_corner_ef2b51));
            if (savefile) {
                save_local_button.setButtonDrawable(getResources().getDrawable(R.drawable.save_local_selected));
                save_local_button.setTextColor(Color.parseColor("#ff6160"));
            } else {
                save_local_button.setButtonDrawable(getResources().getDrawable(R.drawable.save_local_selected_gray));
                save_local_button.setTextColor(Color.parseColor("#B3B3B3"));
            }
        }
    }

    /**
     * Starts transcoding the range leftProgress..rightProgress seconds of oldpath into a new file
     * on external storage, at 25 fps and the bitrates below. A worker thread then polls the
     * transcoder. Status 1 shows progress every 100 ms, 2 calls getToken on that thread, 3
     * dismisses the dialog and stops. On status 0 the loop repeats at once, with no sleep.
     */
    private void doEdit() {
        String p = Environment.getExternalStorageDirectory().getAbsolutePath();

        trimmedPath = p + "/" + new Date().getTime() + ".mp4";
        final Transcode transcode = Transcode.Default;
        Transcode.Param param = new Transcode.Param();
        param.begin = leftProgress;//开始时间，单位s
        // total is a length, not an end time; a trim from 3 to 15 gives begin 3 and total 12.
        param.total = rightProgress - leftProgress;//总时长，单位s
        param.fps = 25;//视频的帧率
        param.video_bitrate = 2160;//视频的码率
        param.audio_bitrate = 100;//音频的码率
        transcode.start(oldpath, trimmedPath, param);
        if (progressdialog != null)
            progressdialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    LogUtils.e("transcode.status():" + transcode.status());
                    LogUtils.e("transcode.progress():" + transcode.progress());
                    if (transcode.status() == 2) {//完成
                        try {
                            getToken();
                        } catch (Exception e) {
                            disMissDialog();
                            e.printStackTrace();
                        }
                        return;
                    } else if (transcode.status() == 1) {//运行中
                        LogUtils.e("progress:" + transcode.progress());
                        fabu_progressbar.post(new Runnable() {
                            @Override
                            public void run() {
                                // Local transcode progress goes to the bar as is and to the dialog
                                // divided by three, the first third of the overall 0–300 scale.
                                progressdialog.setprogress(transcode.progress() / 3);
                                fabu_progressbar.setProgress(transcode.progress());
                            }
                        });

                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    } else if (transcode.status() == 3) {//失败
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                disMissDialog();
                            }
                        });
                        LogUtils.e("任务出错");
                        return;

                    } else if (transcode.status() == 0) {//未运行
                        LogUtils.e("任务未开始");
                    }
                }

            }
        }).start();
    }

    /**
     * Result code 777 is success for all three pickers; 778 from the cover picker means an image
     * file was chosen instead of a video frame. Cover bitmaps are decoded on worker threads and
     * shown on the UI thread.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4444 && resultCode == 777) {
            leftProgress = data.getLongExtra("leftprogress", 0);
            // If the trim screen gives no bounds, the defaults cut the range to 0–15 seconds.
            rightProgress = data.getLongExtra("rightprogress", 15);

        } else if (requestCode == 5555 && resultCode == 777) {//从视频中截取的封面
            selectedtime = data.getLongExtra("selectedtime", 0);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // selectedtime comes from the picker's result and is passed as is to
                    // extractFrame on the extractor made from oldpath in onCreate.
                    coverbitmap = mExtractVideoInfoUtil.extractFrame(selectedtime);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            coverimg.setImageBitmap(coverbitmap);
                        }
                    });
                }
            }).start();

        } else if (requestCode == 5555 && resultCode == 778) {//图片选择器产生的图片
            final String imgurl = data.getStringExtra("selectedpic");

            new Thread(new Runnable() {
                @Override
                public void run() {
                    coverbitmap = BitmapFactory.decodeFile(imgurl);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            coverimg.setImageBitmap(coverbitmap);
                        }
                    });
                }
            }).start();

        } else if (requestCode == 6666 && resultCode == 777) {//地址选择器
            selected_location = data.getStringExtra("selected_location");
            if (TextUtils.isEmpty(selected_location) || "不显示位置".equals(selected_location)) {
                selected_location = "";
            }
            selected_location_tv.setText(selected_location);
        }

    }
}
