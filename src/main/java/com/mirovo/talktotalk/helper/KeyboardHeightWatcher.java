package com.mirovo.talktotalk.helper;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.mirovo.basemvvm.utils.ViewExtKt;

/**
 * 初始化注册，销毁取消注册
 */
public class KeyboardHeightWatcher {

    //最上面的view
    private View rootView;

    /**
     * Visible frame height at the last reported change; 0 means no layout has been seen yet.
     */
    private int lastHeight;

    /**
     * Static, so every instance uses the threshold set by the latest register call.
     */
    private static int thresholdPx;

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect rect = new Rect();
            rootView.getWindowVisibleDisplayFrame(rect);
            int height=rect.height();

            // The first layout only records a baseline and fires no callback.
            if(lastHeight==0){
                lastHeight=height;
                return;
            }

            if (lastHeight==height)
                return;

            // Changes within thresholdPx leave lastHeight unchanged, so several small steps add up
            // against the old baseline. Callbacks get the positive difference, e.g. 1800 to 1000
            // passes 800. An opening keyboard shrinks the visible frame; a closing one grows it.
            if (lastHeight - height > thresholdPx){
                if(listener!=null)
                    listener.onKeyboardOpen(lastHeight-height);
                lastHeight=height;
                return;
            }

            if (height - lastHeight > thresholdPx){
                if(listener!=null)
                    listener.onKeyboardClose(height - lastHeight);
                lastHeight=height;
                return;
            }
        }
    };

    /**
     * Only the latest registered watcher is kept; unregister removes just its listener and lets
     * it go.
     */
    private static KeyboardHeightWatcher instance;

    public KeyboardHeightWatcher(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        // Layout events can arrive before setListener runs; the null checks in onGlobalLayout
        // cover that gap.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    private KeyboardListener listener;


    private void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    // 注册监听
    public static void register(Activity activity,KeyboardListener listener){
        // 定义阈值，80dp
        thresholdPx = ViewExtKt.dipToPx(activity,80);
        instance = new KeyboardHeightWatcher(activity);
        instance.setListener(listener);
    }

    // 注销监听
    public static void unregister(Activity activity){
        // Pass the same activity as register, since removal goes through that activity's decor
        // view.
        if (null != instance) {
            View rootView = activity.getWindow().getDecorView();
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(instance.layoutListener);
            instance = null;
        }
    }

    public interface KeyboardListener {
        void onKeyboardOpen(int height);
        void onKeyboardClose(int height);
    }
}
