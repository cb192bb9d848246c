/*
 * Opens the ShareSDK one-key share panel for articles, videos, downloads and photos, and reports
 * each outcome through one static handler. Each builder fills an OnekeyShare with title, link,
 * text and a fixed image URL from resources. It then attaches a callback that turns error, success
 * and cancel into message codes, and calls show last. The article and video builders also add a
 * copy-link button and, when an id is given, post a share count to the server in the background.
 * Those two builders differ only in error logging and in which counting request they send.
 */
package com.elrevex.wxapi;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.alibaba.fastjson.JSONObject;
import com.belvaren.ui.App;
import com.belvaren.utils.EventUtils;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.MyCommonUtil;
import com.belvaren.utils.SPUtil;
import com.belvaren.utils.StringUtils;
import com.belvaren.utils.TUtils;
import com.elrevex.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.util.HashMap;

public class SharedUtil {

    // 分享结果提示：112 失败，113 成功，114 取消
    private static Handler handler = new Handler() {
        // A success also reports a share event through EventUtils; any other code, such as the 100
        // some cancels send, shows nothing.
        @Override
        public void handleMessage(Message msg) {
            if (112 == msg.what) {
                TUtils.toast("分享失败");
            } else if (113 == msg.what) {
                TUtils.toast("分享成功");
                EventUtils.sendShareAtival(App.getInstance());
            } else if (114 == msg.what) {
                TUtils.toast("分享取消");
            }
        }
    };


    /**
     * 分享
     *
     * @param silent     分享是否静默分享
     * @param platform   分享平台名称
     * @param title      分享标题
     * @param content    分享文本，为空时使用标题
     * @param link       文章链接
     * @param imagePath  分享图片
     * @param context    Activity 对象
     * @param id         文章id 用于，id计数，可为null
     */
    public static void showShares(boolean silent, String platform, String title, String content, String link,
                                  String imagePath, Context context, String id) {
        OnekeyShare oks = new OnekeyShare();

        Bitmap enableLogo = BitmapFactory.decodeResource(context.getResources(), R.drawable.link);
        String label = "复制链接";
        // finalText is captured before the empty-link fallback below, so with an empty link the
        // button toasts 链接为空 while the panel still shares the default site address.
        final String finalText = link;
        View.OnClickListener listener = new View.OnClickListener() {

            public void onClick(View v) {

                if (finalText != null && !finalText.equals("")) {
                    ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    // 将文本内容放到系统剪贴板里。
                    ClipData mClipData = ClipData.newPlainText("Label", finalText);
                    cm.setPrimaryClip(mClipData);
                    Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();


                } else {
                    Toast.makeText(context, "链接为空", Toast.LENGTH_SHORT).show();

                }
            }
        };
        oks.setCustomerLogo(enableLogo, label, listener);
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        // A null or empty link falls back to the shared_site string, which is then used as both
        // the title link and the page URL.
        if (link == null || "".equals(link)) link = context.getString(R.string.shared_site);
        LogUtils.e("link-->" + link);
        oks.setTitle(title);
        oks.setTitleUrl(link);

        oks.setUrl(link);

        if (StringUtils.isEmpty(content)) {
            oks.setText(title);
        } else {
            oks.setText(content);
        }
        //设置分享图片
        oks.setImageUrl(context.getString(R.string.shared_img));
        oks.setSilent(silent);
        // The platform is set only when it is non-null, so passing null leaves the platform choice
        // to OnekeyShare.
        if (platform != null) {
            oks.setPlatform(platform);
        }
        // The callbacks do no UI work themselves; they post a code to handler, and handleMessage
        // shows the toast on the handler's thread.
        oks.setCallback(new PlatformActionListener() {

            @Override
            public void onError(Platform platform, int action, Throwable error) {
                // 分享失败
                handler.sendEmptyMessage(112);
            }

            @Override
            public void onComplete(Platform platform, int action,
                                   HashMap<String, Object> result) {
                // 分享成功
                handler.sendEmptyMessage(113);
            }

            @Override
            public void onCancel(Platform platform, int action) {
                // 取消分享
                if (SinaWeibo.NAME.endsWith(platform.getName())) {
                    handler.sendEmptyMessage(100);
                } else {
                    handler.sendEmptyMessage(114);
                }

            }
        });

        // The count is posted while the panel is being set up, before show and whatever the share
        // outcome, so opening the panel and then cancelling still counts once.
        if (!TextUtils.isEmpty(id)) {

            LogUtils.e("统计nid为" + id + "的新闻的分享次数");
            countShare(id);
        }

        oks.disableSSOWhenAuthorize();
        oks.show(context);
    }


    /**
     * @param silent     分享是否静默分享
     * @param platform   分享平台名称
     * @param title      分享标题
     * @param content    分享文本，为空时使用标题
     * @param link       文章链接
     * @param imagePath  分享图片
     * @param context    Activity 对象
     * @param id         视频id 用于，id计数，可为null
     */
    public static void showShareVideo(boolean silent, String platform, String title, String content, String link,
                                      String imagePath, Context context, String id) {
        // Builds the same panel as showShares; it differs only in printing the error in onError
        // and in counting through countShareVideo, which needs the context.
        OnekeyShare oks = new OnekeyShare();

        Bitmap enableLogo = BitmapFactory.decodeResource(context.getResources(), R.drawable.link);
        String label = "复制链接";
        // As in showShares, the copy button keeps the caller's link even when it is empty and the
        // share falls back to shared_site.
        final String finalText = link;
        View.OnClickListener listener = new View.OnClickListener() {

            public void onClick(View v) {

                if (finalText != null && !finalText.equals("")) {
                    ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    // 将文本内容放到系统剪贴板里。
                    ClipData mClipData = ClipData.newPlainText("Label", finalText);
                    cm.setPrimaryClip(mClipData);
                    Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();


                } else {
                    Toast.makeText(context, "链接为空", Toast.LENGTH_SHORT).show();

                }
            }
        };
        oks.setCustomerLogo(enableLogo, label, listener);
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        if (link == null || "".equals(link)) link = context.getString(R.string.shared_site);
        LogUtils.e("link-->" + link);
        oks.setTitle(title);
        oks.setTitleUrl(link);

        oks.setUrl(link);

        if (StringUtils.isEmpty(content)) {
            oks.setText(title);
        } else {
            oks.setText(content);
        }
        //设置分享图片
        oks.setImageUrl(context.getString(R.string.shared_img));
        oks.setSilent(silent);
        if (platform != null) {
            oks.setPlatform(platform);
        }
        oks.setCallback(new PlatformActionListener() {

            @Override
            public void onError(Platform platform, int action, Throwable error) {
                // 分享失败
                System.out.println("112112112112112112112112112112112");

                error.printStackTrace();
                System.out.println("112112112112112112112112112112112");

                handler.sendEmptyMessage(112);
            }

            @Override
            public void onComplete(Platform platform, int action,
                                   HashMap<String, Object> result) {
                // 分享成功
                handler.sendEmptyMessage(113);
            }

            @Override
            public void onCancel(Platform platform, int action) {
                // 取消分享
                if (SinaWeibo.NAME.endsWith(platform.getName())) {
                    handler.sendEmptyMessage(100);
                } else {
                    handler.sendEmptyMessage(114);
                }

            }
        });

        // Counting runs only for a non-empty id and happens before the panel opens, whatever the
        // share outcome.
        if (!TextUtils.isEmpty(id)) {

            LogUtils.e("统计vid为" + id + "的视频的分享次数");
            countShareVideo(id, context);
        }

        oks.disableSSOWhenAuthorize();
        oks.show(context);
    }


    /**
     * 统计文章分享数
     */

    private static void countShare(String nid) {
        // Each call sends nid as a POST body parameter on a new HttpUtils; the reply is only
        // logged and never reaches the caller.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("nid", nid);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.newsportal.example/jhxtapi//api.php?s=/News/addShareCount", params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                final String json = responseInfo.result;
                LogUtils.i("countShare:" + json);
                JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
                if (obj != null) {
                    // A parsed reply whose code is not 200 logs its msg, a 200 reply logs nothing,
                    // and text that fails to parse logs 服务器错误.
                    if (200 != obj.getIntValue("code")) {
                        LogUtils.e(obj.getString("msg"));
                        return;
                    }

                } else {
                    LogUtils.e("服务器错误");
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }

    /**
     * 统计视频分享数
     */

    private static void countShareVideo(String vid, Context context) {
        // Posts the video id with a fixed siteid of 1 and the device UUID from MyCommonUtil; the
        // result only goes to the log.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("siteid", 1 + "");
        params.addBodyParameter("vid", vid);
        params.addBodyParameter("device", MyCommonUtil.getMyUUID(context));
        // uid is added only when SPUtil returns a user, so without one the share is counted by
        // device and video alone.
        if (SPUtil.getInstance().getUser() != null)
            params.addBodyParameter("uid", SPUtil.getInstance().getUser().getUid());

        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.newsportal.example/jhxtapi//api.php?s=/SzVideo/doShare", params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                final String json = responseInfo.result;
                LogUtils.i("countShare:" + json);
                JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
                if (obj != null) {
                    // Code 200 logs 统计成功; any other code logs 统计失败 with the server msg, and a
                    // failed request logs 统计失败 with the error text.
                    if (200 == obj.getIntValue("code")) {
                        LogUtils.e("统计成功");
                    } else {
                        LogUtils.e("统计失败");
                        LogUtils.e(obj.getString("msg"));
                    }

                } else {
                    LogUtils.e("服务器错误");
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {

                LogUtils.e("统计失败" + msg);
            }
        });
    }

    /**
     * 下载分享
     *
     * @param silent     分享是否静默分享
     * @param platform   分享平台名称
     * @param sharetitle 分享标题
     * @param link       文章链接
     * @param imagePath  分享图片
     * @param context    Activity 对象
     */
    public static void showSharesDownLOad(boolean silent, String platform, String sharetitle, String link,
                                          String imagePath, Context context) {
        // Shares with a fixed text and the caller's title, without the copy-link button or any
        // share counting.
        OnekeyShare oks = new OnekeyShare();


        oks.setTheme(OnekeyShareTheme.CLASSIC);
        // The same fallback as in the other builders: a null or empty link becomes the shared_site
        // string for both the title link and the URL.
        if (link == null || "".equals(link)) link = context.getString(R.string.shared_site);
        LogUtils.e("link-->" + link);

        String text = "大运龙岗";
        oks.setTitle(sharetitle);
        oks.setTitleUrl(link);

        oks.setUrl(link);

        oks.setText(text);
        //设置分享图片
        oks.setImageUrl(context.getString(R.string.shared_img));
        oks.setSilent(silent);
        if (platform != null) {
            oks.setPlatform(platform);
        }
        oks.setCallback(new PlatformActionListener() {

            @Override
            public void onError(Platform platform, int action, Throwable error) {
                // 分享失败

                handler.sendEmptyMessage(112);
            }

            @Override
            public void onComplete(Platform platform, int action,
                                   HashMap<String, Object> result) {
                // 分享成功
                handler.sendEmptyMessage(113);
            }

            @Override
            public void onCancel(Platform platform, int action) {
                // 取消分享
                if (SinaWeibo.NAME.endsWith(platform.getName())) {
                    handler.sendEmptyMessage(100);
                } else {
                    handler.sendEmptyMessage(114);
                }

            }
        });

        oks.disableSSOWhenAuthorize();
        oks.show(context);
    }


    public static void showImgShares(boolean silent, String platform, String title, String imagePath, String nid,
                                     Context context) {
        OnekeyShare oks = new OnekeyShare();


        oks.setTheme(OnekeyShareTheme.CLASSIC);

        oks.setTitle(title);
        // nid is appended as it is, so a null nid becomes the text "null" at the end of the
        // address.
        String thumb = "https://share.newsportal.example/shenzhen/index.php?s=/Public/photoview/id/" + nid;
        oks.setTitleUrl(thumb);


        // The share text is the title followed directly by the address, with no separator; for
        // example, title "Pics" and nid "7" give "Pics" joined to an address ending in 7.
        oks.setText(title + thumb);




        //设置分享图片
        oks.setImageUrl(context.getString(R.string.shared_img));
        // The same photo view address is both the title link and the page URL, and no copy-link
        // button or counting is added here.
        oks.setUrl(thumb);

        oks.setSilent(silent);

        if (platform != null) {
            oks.setPlatform(platform);
        }
        oks.setCallback(new PlatformActionListener() {

            @Override
            public void onError(Platform platform, int action, Throwable error) {
                // 分享失败

                handler.sendEmptyMessage(112);
            }

            @Override
            public void onComplete(Platform platform, int action,
                                   HashMap<String, Object> result) {
                // 分享成功
                handler.sendEmptyMessage(113);
            }

            // Unlike the other builders, every cancel here posts 114, including a cancel from
            // Weibo.
            @Override
            public void onCancel(Platform platform, int action) {
                // 取消分享
                handler.sendEmptyMessage(114);
            }
        });

        oks.disableSSOWhenAuthorize();
        oks.show(context);
    }


}
