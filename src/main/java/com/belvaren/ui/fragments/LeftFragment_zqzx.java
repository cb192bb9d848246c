/*
 * Builds a left-hand menu of six entries. Each click resets all labels to the same text size,
 * enlarges the chosen label, and asks the hosting activity to switch to content index 0–5. The
 * host must implement I_ChangeFm, because changeFrag casts getActivity() to it. The views are
 * injected in onCreateView, so changeFrag and opened only work once the view exists. opened()
 * plays a pop animation across the six icons one after another.
 */
package com.belvaren.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvaren.ui.interfaces.I_ChangeFm;
import com.elrevex.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;

public class LeftFragment_zqzx extends Fragment {
    @ViewInject(R.id.zq_left_iv_news)
    private ImageView zq_left_iv_news;
    @ViewInject(R.id.zq_left_iv_album)
    private ImageView zq_left_iv_album;
    @ViewInject(R.id.zq_left_iv_video)
    private ImageView zq_left_iv_video;
    @ViewInject(R.id.zq_left_iv_special)
    private ImageView zq_left_iv_special;
    @ViewInject(R.id.zq_left_iv_search)
    private ImageView zq_left_iv_search;
    @ViewInject(R.id.zq_left_iv_html5)
    private ImageView zq_left_iv_html5;

    @ViewInject(R.id.zq_left_tv_news)
    private TextView zq_left_tv_news;
    @ViewInject(R.id.zq_left_tv_album)
    private TextView zq_left_tv_album;
    @ViewInject(R.id.zq_left_tv_video)
    private TextView zq_left_tv_video;
    @ViewInject(R.id.zq_left_tv_special)
    private TextView zq_left_tv_special;
    @ViewInject(R.id.zq_left_tv_search)
    private TextView zq_left_tv_search;
    @ViewInject(R.id.zq_left_tv_html5)
    private TextView zq_left_tv_html5;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.leftfrag_zqzx_layout, container,false);
        ViewUtils.inject(this,view);
        return view;
    }

    /**
     * ViewUtils.inject also binds these six container ids to this method, so a click on any of
     * them arrives here with the clicked container as view.
     */
    @OnClick({R.id.zq_left_ll_news,R.id.zq_left_ll_album,R.id.zq_left_ll_search,R.id.zq_left_ll_video,
            R.id.zq_left_ll_special,R.id.zq_left_ll_html5})
    private  void changeFrag(View view){
        // Every label is reset to 22 first, so after each click only the chosen entry stays
        // enlarged.
        zq_left_tv_news.setTextSize(22);
        zq_left_tv_album.setTextSize(22);
        zq_left_tv_special.setTextSize(22);
        zq_left_tv_video.setTextSize(22);
        zq_left_tv_search.setTextSize(22);
        zq_left_tv_html5.setTextSize(22);
        // Index mapping sent to changeFm: news 0, album 1, video 2, special 3, html5 4, search 5.
        // Search is enlarged to 28, while the other entries use 27.
        switch (view.getId()){
            case R.id.zq_left_ll_news:
                ((I_ChangeFm)getActivity()).changeFm(0);
                zq_left_tv_news.setTextSize(27);
                break;
            case R.id.zq_left_ll_album:
                ((I_ChangeFm)getActivity()).changeFm(1);
                zq_left_tv_album.setTextSize(27);
                break;
            case R.id.zq_left_ll_video:
                ((I_ChangeFm)getActivity()).changeFm(2);
                zq_left_tv_video.setTextSize(27);
                break;
            case R.id.zq_left_ll_special:
                ((I_ChangeFm)getActivity()).changeFm(3);
                zq_left_tv_special.setTextSize(27);
                break;
            case R.id.zq_left_ll_html5:
                ((I_ChangeFm)getActivity()).changeFm(4);
                zq_left_tv_html5.setTextSize(27);
                break;

            case R.id.zq_left_ll_search:
                ((I_ChangeFm)getActivity()).changeFm(5);
                zq_left_tv_search.setTextSize(28);
                break;
            default:

                break;
        }

    }

    public void opened() {
        // Each holder scales from 1.0 to 1.4 and back to 1.0, and the same two holders are shared
        // by all six animators.
        PropertyValuesHolder propertyValuesHolder_x=PropertyValuesHolder.ofFloat("scaleX",1.0f,1.4f,1.0f);
        PropertyValuesHolder propertyValuesHolder_y=PropertyValuesHolder.ofFloat("scaleY",1.0f,1.4f,1.0f);
        // Each icon's pop lasts 180 ms.
        ObjectAnimator objectAnimatorNews =ObjectAnimator.ofPropertyValuesHolder(zq_left_iv_news,propertyValuesHolder_x,propertyValuesHolder_y).setDuration(180);
        ObjectAnimator objectAnimatorAlbum =ObjectAnimator.ofPropertyValuesHolder(zq_left_iv_album,propertyValuesHolder_x,propertyValuesHolder_y).setDuration(180);
        ObjectAnimator objectAnimatorVideo =ObjectAnimator.ofPropertyValuesHolder(zq_left_iv_video,propertyValuesHolder_x,propertyValuesHolder_y).setDuration(180);
        ObjectAnimator objectAnimatorSepcail =ObjectAnimator.ofPropertyValuesHolder(zq_left_iv_special,propertyValuesHolder_x,propertyValuesHolder_y).setDuration(180);
        ObjectAnimator objectAnimatorhtml5 =ObjectAnimator.ofPropertyValuesHolder(zq_left_iv_html5,propertyValuesHolder_x,propertyValuesHolder_y).setDuration(180);
        ObjectAnimator objectAnimatorSearch =ObjectAnimator.ofPropertyValuesHolder(zq_left_iv_search,propertyValuesHolder_x,propertyValuesHolder_y).setDuration(180);
        AnimatorSet animtorSet=new AnimatorSet();
        // playSequentially runs the pops in the order news, album, video, special, html5, search,
        // so the whole wave takes 6 × 180 = 1080 ms.
        animtorSet.playSequentially(objectAnimatorNews, objectAnimatorAlbum,objectAnimatorVideo, objectAnimatorSepcail, objectAnimatorhtml5, objectAnimatorSearch);
        animtorSet.start();
    }
}
