/*
 * Backs a list of AppInfo rows and builds each row view entirely in code. A row has an icon on the
 * left, then a title with a line of download count and summary, a divider, and an action button on
 * the right. The button's text and image follow the item's state code. Its click goes to a shared
 * ItemClickListener that reads the row index from the button tag. Icons come from the item itself,
 * from a default asset, or from ImageLoader, whose callback IconLoadListener finds the icon view
 * by the cache key stored as its tag. Pausing image loading lets callbacks store icons in items
 * without touching views, until resuming redraws the list.
 */
package um.marketsdk.android.ui.adapter;

import android.R;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import um.marketsdk.android.util.NetworkUtil;
import um.marketsdk.android.network.ImageCallback;
import um.marketsdk.android.network.ImageLoader;
import um.marketsdk.android.network.datapacket.AppInfo;
import um.marketsdk.android.ui.common_views.CustomListView;

/**
 * Rows are rebuilt from scratch on every getView call: convertView is not reused, and the button
 * image is decoded from assets again each time.
 */
public class AppListAdapter extends BaseAdapter {

    /**
     * context and items are package-visible because ItemClickListener and IconLoadListener read
     * them directly.
     */
    Context context;
    /** 数据项 */
    List items;
    /** 图片加载器 */
    private ImageLoader imageLoader;
    private LayoutInflater inflater;
    /**
     * Default shared preferences, read on each getView for the settings_key_saveflow flag.
     */
    private SharedPreferences prefs = null;

    /**
     * 构造应用列表适配器
     * 
     * @param context
     *            UI上下文
     * @param items
     *            数据列表
     */
    public AppListAdapter(Context context, CustomListView listView, List items,
            boolean enableHighLight) {
        // listView is kept so IconLoadListener can search it for an icon view by tag, and
        // enableHighLight is stored for ItemClickListener.
        imageLoader = new ImageLoader(context);
        this.context = context;
        this.listView = listView;

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.items = items;

        // 获取是否为省流量模式
        prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        // Must run after context is assigned, because loadDefaultIcon reads the context's assets.
        // The default asset is decoded three separate times, for the default icon, the
        // traffic-saving icon and a bitmap copy, and each is null if the asset cannot be read.
        defaultIcon = loadDefaultIcon();
        saveFlowIcon = loadDefaultIcon();
        this.highlightEnabled = enableHighLight;
        Drawable d = loadDefaultIcon();
        if (d != null) {
            defaultBitmap = drawableToBitmap(d);
        }

    }

    // 根据index返回不同的View的类型
    private int getItemType(int index) {
        // Returns 0 for an item whose category is UMZJBB, 1 for any other item, and -1 for a null
        // entry. A position out of range throws from items.get.
        AppInfo appinfo = (AppInfo) items.get(index);
        if (appinfo != null) {
            if (appinfo.category != null && appinfo.category.equals("UMZJBB")) {
                return 0;
            } else {
                return 1;
            }
        } else {
            return -1;
        }

    }

    /**
     * DIP、PX转换
     * 
     * @param context
     * @param dip
     * @return int
     */
    public static int dpToPx(Context context, float dip) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel by adding 0.5 before truncating. At density 1.5, 28 dp gives
        // 42.0 + 0.5 = 42.5, which becomes 42, and 3 dp gives 4.5 + 0.5 = 5.0, which becomes 5.
        return (int) (dip * scale + 0.5f);
    }

    /**
     * Drawable转换成Bitmap
     * 
     * @param drawable
     * @return Bitmap
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // Draws the drawable at its intrinsic size into a new bitmap. It uses ARGB_8888 unless the
        // drawable reports itself opaque, in which case it uses the smaller RGB_565. A drawable
        // without an intrinsic size reports -1, createBitmap throws, and null is returned; a null
        // drawable also ends in null.
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap
                    .createBitmap(
                            drawable.getIntrinsicWidth(),
                            drawable.getIntrinsicHeight(),
                            drawable.getOpacity() != PixelFormat.OPAQUE ? Config.ARGB_8888
                                    : Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight());
            drawable.draw(canvas);
        } catch (Exception e) {
            bitmap = null;
        }

        return bitmap;
    }

    /**
     * Builds a background from four color strings: str1 for normal, str2 for pressed, str3 for
     * focused and str4 for the window-focused fallback. An unparseable string throws
     * IllegalArgumentException from Color.parseColor.
     */
    public static StateListDrawable createStateDrawable(Context mContext,
            String str1, String str2, String str3, String str4) {

        StateListDrawable bg = new StateListDrawable();

        ColorDrawable normal = new ColorDrawable(Color.parseColor(str1));

        ColorDrawable pressed = new ColorDrawable(Color.parseColor(str2));

        ColorDrawable focused = new ColorDrawable(Color.parseColor(str3));

        ColorDrawable unable = new ColorDrawable(Color.parseColor(str4));

        // A StateListDrawable uses the first entry whose states all match, so the order matters.
        // Pressed and enabled wins over focus, and the empty set at the end matches anything left.
        bg.addState(new int[] { R.attr.state_pressed, R.attr.state_enabled },
                pressed);

        bg.addState(new int[] { R.attr.state_enabled, R.attr.state_focused },
                focused);

        bg.addState(new int[] { R.attr.state_enabled }, normal);

        bg.addState(new int[] { R.attr.state_focused }, focused);

        // Reached only by states the entries above miss, such as a disabled, unfocused view in a
        // focused window.
        bg.addState(new int[] { R.attr.state_window_focused }, unable);

        bg.addState(new int[] {}, normal);

        return bg;
    }

    private Drawable defaultIcon = null;
    private Drawable saveFlowIcon = null;
    private AlphaAnimation fadeAnimation = null;
    CustomListView listView = null;
    /**
     * Set by pauseImageLoading. While it is true, IconLoadListener still stores loaded icons in
     * the items but does not update any view.
     */
    boolean loadingPaused = false;
    /**
     * Read by ItemClickListener after it queues a download.
     */
    boolean highlightEnabled = false;
    /**
     * Bitmap copy of the default icon; null if the asset could not be decoded or drawn.
     */
    Bitmap defaultBitmap = null;
    private Handler uiHandler = new AdapterHandler(this);
    /**
     * One callback serves every load request from getView. It receives back the row index and the
     * cache key.
     */
    ImageCallback iconCallback = new IconLoadListener(this);
    /**
     * One listener serves every row's button, and each button carries its row index as a tag.
     */
    private ItemClickListener clickListener = new ItemClickListener(this);

    /** 读取默认图标 */
    private Drawable loadDefaultIcon() {
        // Returns null when the asset cannot be opened or decoded.
        Drawable d = null;
        InputStream is;
        try {
            is = context.getResources().getAssets().open("icon_default.png");
            d = Drawable.createFromStream(is, null);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return d;
    }

    /**
     * The button image loaders each open and decode their asset on every call, and getView calls
     * one of them for every row it builds. Each returns null if its asset cannot be read.
     */
    private Drawable loadDownloadIcon() {
        Drawable d = null;
        InputStream is;
        try {
            is = context.getResources().getAssets()
                    .open("download_btn_normal.png");
            d = Drawable.createFromStream(is, null);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return d;
    }

    private Drawable loadDownloadingIcon() {
        Drawable d = null;
        InputStream is;
        try {
            is = context.getResources().getAssets()
                    .open("download_btn_downloading.png");
            d = Drawable.createFromStream(is, null);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return d;
    }

    private Drawable loadInstallIcon() {
        Drawable d = null;
        InputStream is;
        try {
            is = context.getResources().getAssets()
                    .open("download_btn_install.png");
            d = Drawable.createFromStream(is, null);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return d;
    }

    private Drawable loadUpdateIcon() {
        Drawable d = null;
        InputStream is;
        try {
            is = context.getResources().getAssets()
                    .open("download_btn_update.png");
            d = Drawable.createFromStream(is, null);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return d;
    }

    private Drawable loadStartIcon() {
        Drawable d = null;
        InputStream is;
        try {
            is = context.getResources().getAssets()
                    .open("download_btn_start.png");
            d = Drawable.createFromStream(is, null);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return d;
    }

    /**
     * Only IconLoadListener reads the flag, so loads already requested still complete and fill in
     * the item icons.
     */
    public void pauseImageLoading() {
        loadingPaused = true;
    }

    /**
     * Redraws the rows so icons stored while paused appear, because getView shows appinfo.icon
     * whenever it is set.
     */
    public void resumeImageLoading() {
        loadingPaused = false;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so the listeners read items directly instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Requires a non-null item at this position, because appinfo is used below without a
        // check.
        AppInfo appinfo = (AppInfo) items.get(position);
        getItemType(position);

        // llbkp sizes the button label, and llbkp_small gives the button image its 28 dp square.
        LayoutParams llbkp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        llbkp.gravity = Gravity.CENTER;

        LayoutParams llbkp_small = new LayoutParams(dpToPx(context, 28f),
                dpToPx(context, 28f));
        llbkp_small.gravity = Gravity.CENTER;

        LinearLayout buttonll = new LinearLayout(context);

        ImageView buttoniv = new ImageView(context);
        buttoniv.setImageDrawable(loadDownloadIcon());
        buttoniv.setLayoutParams(llbkp_small);
        buttoniv.setBackgroundColor(Color.TRANSPARENT);

        TextView buttontv = new TextView(context);
        buttontv.setText("下载");
        buttontv.setTextColor(Color.parseColor("#FF6ec671"));
        buttontv.setGravity(Gravity.CENTER_HORIZONTAL);
        buttontv.setTextSize(15f);
        buttontv.setBackgroundColor(Color.TRANSPARENT);
        buttontv.setLayoutParams(llbkp);

        RelativeLayout.LayoutParams buttonll_rlbkp = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE, which switches the rule on.
        buttonll_rlbkp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        buttonll.setLayoutParams(buttonll_rlbkp);
        buttonll.setOrientation(LinearLayout.VERTICAL);
        buttonll.setGravity(Gravity.CENTER);
        buttonll.addView(buttoniv);
        buttonll.addView(buttontv);

        RelativeLayout buttonrl = new RelativeLayout(context);
        RelativeLayout.LayoutParams buttonrllbkp = new RelativeLayout.LayoutParams(
                dpToPx(context, 64f), dpToPx(context, 70f));
        buttonrllbkp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);

        buttonrl.setGravity(Gravity.CENTER);
        buttonrl.setBackgroundDrawable(createStateDrawable(context, "#ffffff",
                "#ececec", "#ececec", "#FF383f46"));
        buttonrl.setFocusable(false);
        // Ids 1, 2, 6, 8 and 10 are local to this row and let the RelativeLayout rules refer to
        // siblings. The divider sits left of id 1, the text block sits between ids 8 and 2, and
        // the second text line sits below id 6.
        buttonrl.setId(1);
        buttonrl.setLayoutParams(buttonrllbkp);
        buttonrl.addView(buttonll);

        ImageView iv = new ImageView(context);

        RelativeLayout.LayoutParams ivlbkp = new RelativeLayout.LayoutParams(
                dpToPx(context, 56f), dpToPx(context, 56f));
        ivlbkp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        ivlbkp.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        ivlbkp.leftMargin = dpToPx(context, 10f);
        iv.setId(8);
        iv.setPadding(dpToPx(context, 3f), dpToPx(context, 3f),
                dpToPx(context, 3f), dpToPx(context, 3f));
        iv.setLayoutParams(ivlbkp);

        ImageView line = new ImageView(context);
        RelativeLayout.LayoutParams rllbkp2 = new RelativeLayout.LayoutParams(
                2, dpToPx(context, 56f));
        rllbkp2.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        rllbkp2.addRule(RelativeLayout.LEFT_OF, 1);
        rllbkp2.leftMargin = dpToPx(context, 1f);
        line.setBackgroundDrawable(NetworkUtil.loadAssetDrawable("img_bg_line2.png", context));
        line.setId(2);
        line.setLayoutParams(rllbkp2);

        RelativeLayout.LayoutParams tvlbkp = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        TextView title = new TextView(context);
        title.setTextColor(Color.parseColor("#ff000000"));
        title.setSingleLine(true);
        title.setEllipsize(TruncateAt.END);
        title.setTextSize(17f);
        title.setGravity(Gravity.LEFT | Gravity.TOP);
        title.setId(6);
        title.setMaxWidth(dpToPx(context, 170f));
        title.setBackgroundColor(Color.TRANSPARENT);
        title.setPadding(0, dpToPx(context, 3f), 0, 0);
        title.setLayoutParams(tvlbkp);

        // 下载次数
        RelativeLayout.LayoutParams tvlbkp_second = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The download-count text is left-aligned and the score is right-aligned within the same
        // decorate row.
        tvlbkp_second.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);

        TextView descriptionTV = new TextView(context);
        descriptionTV.setTextColor(Color.parseColor("#94949d"));
        descriptionTV.setSingleLine(true);
        descriptionTV.setEllipsize(TruncateAt.END);
        descriptionTV.setTextSize(12f);
        descriptionTV.setGravity(Gravity.LEFT | Gravity.TOP);
        descriptionTV.setBackgroundColor(Color.TRANSPARENT);

        descriptionTV.setLayoutParams(tvlbkp_second);

        // 评分
        RelativeLayout.LayoutParams tvlbkp_second2 = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvlbkp_second2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);

        TextView scoreTV = new TextView(context);
        scoreTV.setTextColor(Color.parseColor("#94949d"));
        scoreTV.setSingleLine(true);
        scoreTV.setEllipsize(TruncateAt.END);
        scoreTV.setTextSize(12f);
        scoreTV.setMaxWidth(dpToPx(context, 70f));
        scoreTV.setGravity(Gravity.CENTER_VERTICAL);
        scoreTV.setBackgroundColor(Color.TRANSPARENT);
        scoreTV.setPadding(0, 0, dpToPx(context, 15f), 0);

        scoreTV.setLayoutParams(tvlbkp_second2);

        RelativeLayout decorate = new RelativeLayout(context);
        RelativeLayout.LayoutParams decoratebkp = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // 2 raw pixels, not dp.
        decoratebkp.topMargin = 2;
        decoratebkp.addRule(RelativeLayout.BELOW, 6);
        decorate.setLayoutParams(decoratebkp);
        decorate.setId(10);
        decorate.addView(descriptionTV);
        decorate.addView(scoreTV);

        RelativeLayout rll = new RelativeLayout(context);
        RelativeLayout.LayoutParams rllbkp = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rllbkp.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        rllbkp.leftMargin = dpToPx(context, 10f);
        rllbkp.rightMargin = dpToPx(context, 3f);
        rllbkp.addRule(RelativeLayout.LEFT_OF, 2);
        rllbkp.addRule(RelativeLayout.RIGHT_OF, 8);
        rll.setBackgroundColor(Color.TRANSPARENT);
        rll.setGravity(Gravity.CENTER_VERTICAL);
        rll.setLayoutParams(rllbkp);
        rll.addView(title);
        rll.addView(decorate);

        RelativeLayout item = new RelativeLayout(context);

        // AbsListView parameters are used because the row is handed straight to the list view.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        item.setBackgroundDrawable(createStateDrawable(context, "#ffffff",
                "#ececec", "#ececec", "#FF383f46"));
        item.setLayoutParams(params);

        item.addView(iv);
        item.addView(buttonrl);
        item.addView(line);
        item.addView(rll);

        // 给按钮设置点击事件
        buttonrl.setOnClickListener(clickListener);
        // The row index travels on the button as an Integer tag, which ItemClickListener unboxes
        // to find the item. Setting it on every build keeps it correct after the list changes.
        buttonrl.setTag(Integer.valueOf(position));

        // The description is the cache key passed to ImageLoader and handed back to
        // IconLoadListener, which finds this icon view by it. A null key leaves the view untagged,
        // so a late result cannot find it.
        String cacheKey = appinfo.getDescription();
        if (cacheKey != null) {
            // 将cacheKey绑定到iv上, 避免后续加载的图片误放入此iv中
            iv.setTag(cacheKey);
        }
        /**
         * 加载图标：已有图标直接显示；省流量模式下显示默认图标；否则显示默认图标并从网络加载。
         */
        if (appinfo.icon != null) {
            iv.setBackgroundDrawable(null);
            iv.setImageDrawable(appinfo.icon);
        } else {
            // Traffic-saving mode, off by default, shows the fallback icon and never starts a
            // load.
            if (prefs != null
                    && prefs.getBoolean("settings_key_saveflow", false)) {
                iv.setBackgroundColor(Color.TRANSPARENT);
                iv.setImageDrawable(saveFlowIcon);
            } else {
                iv.setBackgroundColor(Color.TRANSPARENT);
                iv.setImageDrawable(defaultIcon);
                // selected marks a load in progress, so rebuilding the row does not request the
                // same icon twice. IconLoadListener clears it on both success and error, so
                // another attempt can follow.
                if (!appinfo.selected) {
                    // position is the row index, which the callback uses to find the item to
                    // update.
                    imageLoader.loadImage(position, cacheKey, iconCallback);
                    appinfo.selected = true;
                }
            }
        }

        // appinfo.position is a state code, not the row index: 100 shows 启动, 101 shows 更新, 5 shows
        // 安装, 4 shows 下载中, and any other value shows 下载. ItemClickListener branches on the same
        // codes.
        if (100 == appinfo.position) {
            buttontv.setText("启动");
            buttontv.setTextColor(Color.parseColor("#FFE54546"));
            buttoniv.setImageDrawable(loadStartIcon());
        } else if (101 == appinfo.position) {
            buttontv.setText("更新");
            buttontv.setTextColor(Color.parseColor("#FFE54546"));
            buttoniv.setImageDrawable(loadUpdateIcon());
        } else if (5 == appinfo.position) {
            buttontv.setText("安装");
            buttontv.setTextColor(Color.parseColor("#FF6ec671"));
            buttoniv.setImageDrawable(loadInstallIcon());
        } else if (4 == appinfo.position) {
            buttontv.setText("下载中");
            buttontv.setTextColor(Color.parseColor("#FFffbe26"));
            buttoniv.setImageDrawable(loadDownloadingIcon());
        } else {
            buttontv.setText("下载");
            buttontv.setTextColor(Color.parseColor("#FF6ec671"));
            buttoniv.setImageDrawable(loadDownloadIcon());
        }
        // 显示url内容
        title.setText(appinfo.getUrl());

        // 显示下载次数
        descriptionTV.setText((appinfo.getDownloadCount()).toString() + "次下载");

        // 显示评分
        if (appinfo.summary != null) {
            // Without a summary, the score view stays empty.
            scoreTV.setText(appinfo.summary);
        }
        
        return item;
    }

}
