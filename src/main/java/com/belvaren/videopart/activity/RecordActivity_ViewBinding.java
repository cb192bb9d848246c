/*
 * Binds the views of the recording screen to the fields of a RecordActivity and sends their clicks
 * to its onClick method. The two-argument constructor finds each view by resource id under the
 * given root, casts it and stores it in the activity's fields. For the seven clickable views it
 * also keeps its own reference and attaches a debouncing listener. unbind reverses all of this
 * once: it nulls the activity fields, detaches every listener and releases the target.
 */
package com.belvaren.videopart.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrevex.R;
import com.qmuiteam.qmui.widget.QMUIProgressBar;

public class RecordActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; stays set until unbind, so null here means the bindings were already
   * cleared.
   */
  private RecordActivity target;

  /**
   * Clickable views are held here as well as in the activity so unbind can remove their listeners,
   * including for the two views that have no activity field.
   */
  private View view2131821058;

  private View view2131821060;

  private View view2131821064;

  private View view2131821069;

  private View view2131821070;

  private View view2131821059;

  private View view2131821061;

  @UiThread
  public RecordActivity_ViewBinding(RecordActivity target) {
    // Uses the window's decor view as the search root, so it only works after the activity has set
    // its content view; a missing required view makes the lookup throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RecordActivity_ViewBinding(final RecordActivity target, View source) {
    this.target = target;

    View view;
    target.cameraShowView = Utils.findRequiredViewAsType(source, R.id.surfaceview, "field 'cameraShowView'", SurfaceView.class);
    // One lookup serves both the field and the click method, and the description names both so a
    // missing-view error says which binding failed.
    view = Utils.findRequiredView(source, R.id.switch_camera, "field 'swicthCamera' and method 'onClick'");
    target.swicthCamera = Utils.castView(view, R.id.switch_camera, "field 'swicthCamera'", ImageView.class);
    view2131821058 = view;
    // The debouncing listener drops further clicks until its re-enable step has run on the main
    // thread, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.record_or_pause, "field 'recordButton' and method 'onClick'");
    target.recordButton = Utils.castView(view, R.id.record_or_pause, "field 'recordButton'", ImageView.class);
    view2131821060 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.record_status_on_progressroot, "field 'record_status_on_progressroot' and method 'onClick'");
    target.record_status_on_progressroot = Utils.castView(view, R.id.record_status_on_progressroot, "field 'record_status_on_progressroot'", RelativeLayout.class);
    view2131821064 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views bound from here with findRequiredViewAsType get a field only, with no click handling.
    target.record_progressbar = Utils.findRequiredViewAsType(source, R.id.record_progress_bar, "field 'record_progressbar'", QMUIProgressBar.class);
    target.album_selector_root = Utils.findRequiredViewAsType(source, R.id.album_selector_root, "field 'album_selector_root'", LinearLayout.class);
    target.record_time_root = Utils.findRequiredViewAsType(source, R.id.record_time_root, "field 'record_time_root'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.record_time_15, "field 'record_time_15' and method 'onClick'");
    target.record_time_15 = Utils.castView(view, R.id.record_time_15, "field 'record_time_15'", TextView.class);
    view2131821069 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.record_time_30, "field 'record_time_30' and method 'onClick'");
    target.record_time_30 = Utils.castView(view, R.id.record_time_30, "field 'record_time_30'", TextView.class);
    view2131821070 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.record_status_on_textroot = Utils.findRequiredViewAsType(source, R.id.record_status_on_textroot, "field 'record_status_on_textroot'", LinearLayout.class);
    target.record_time_text = Utils.findRequiredViewAsType(source, R.id.record_time_text, "field 'record_time_text'", TextView.class);
    // The cancel and album selector views get only a click listener, with no field on the
    // activity.
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onClick'");
    view2131821059 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.album_selector, "method 'onClick'");
    view2131821061 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RecordActivity target = this.target;
    // A second unbind fails fast instead of running the cleanup again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields are nulled, so a later call is seen as already
    // cleared.
    this.target = null;

    target.cameraShowView = null;
    target.swicthCamera = null;
    target.recordButton = null;
    target.record_status_on_progressroot = null;
    target.record_progressbar = null;
    target.album_selector_root = null;
    target.record_time_root = null;
    target.record_time_15 = null;
    target.record_time_30 = null;
    target.record_status_on_textroot = null;
    target.record_time_text = null;

    // Removing the listeners drops the anonymous listeners, which each hold the activity, so the
    // views no longer keep it reachable.
    view2131821058.setOnClickListener(null);
    view2131821058 = null;
    view2131821060.setOnClickListener(null);
    view2131821060 = null;
    view2131821064.setOnClickListener(null);
    view2131821064 = null;
    view2131821069.setOnClickListener(null);
    view2131821069 = null;
    view2131821070.setOnClickListener(null);
    view2131821070 = null;
    view2131821059.setOnClickListener(null);
    view2131821059 = null;
    view2131821061.setOnClickListener(null);
    view2131821061 = null;
  }
}
