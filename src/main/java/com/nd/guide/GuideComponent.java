/*
 * Sets up the shared image loader once the app framework has initialised this component, and
 * routes the "greenhandguide" page. For that page, goPage shows the guide screen on a first run
 * that has a guide image; otherwise it moves on to a configurable finish page. getPage maps the
 * same page name to the guide activity so the framework can embed it. ImageLoader.getInstance() is
 * a process-wide singleton, so the configuration set in afterInit applies to every caller.
 */
package com.nd.guide;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.component.ICallBackListener;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;
import com.nd.ui.Utils;
import com.nd.ui.activity.GuideActivity;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class GuideComponent extends ComponentBase {
    /**
     * Page name checked by both goPage and getPage. Any other name is ignored by both.
     */
    private final String PAGE_GEEN_HAND_GUIDE = "greenhandguide";

    @Override
    public void onInit() {
    }

    @Override
    public void afterInit() {
        Log.e("imComponent","afterInit");

        Context context = getContext();

        // Loader threads run two steps below normal priority. Disk cache file names are MD5 hashes
        // of the image key. The memory cache evicts least-recently-used bitmaps once 4 * 1024 *
        // 1024 = 4194304 bytes are held. Queued tasks run newest first, so the most recently
        // requested images load before older requests.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(Thread.NORM_PRIORITY - 2)
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .memoryCache(new LRULimitedMemoryCache(4 * 1024 * 1024))
                .tasksProcessingOrder(QueueProcessingType.LIFO).build();

        ImageLoader.getInstance().init(config);
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void goPage(Context context, PageUri uri) {
        String pageName = uri.getPageName();
        Log.d("GuideComponent", "goPage pageName:" + pageName);

        if (PAGE_GEEN_HAND_GUIDE.equals(pageName)) {
            BitmapDrawable imageDrawable = getPropertyImage("GuideImage1");
            // Both conditions are needed: the welcome flag is still unset and a GuideImage1 image
            // property exists. Without that image the guide is skipped even on a first run.
            if (!Utils.hasShowWelcome(context) && null != imageDrawable) {
                Intent intent = new Intent(context, GuideActivity.class);
                context.startActivity(intent);
            } else {
                // Used only when the FinishGuidePage property is absent; navigation then goes to
                // the user-center login page.
                String defUri = "cmp://com.nd.sdp.uc_component/login";
                String finishGuidePageUri = getProperty("FinishGuidePage", defUri);
                AppFactory.instance().goPage(context, finishGuidePageUri);
            }
        }

    }

    @Override
    public PageWrapper getPage(Context context, PageUri uri) {
        PageWrapper page = null;
        String pageName = uri.getPageName();
        if (PAGE_GEEN_HAND_GUIDE.equals(pageName)) {
            // Other page names leave page null, so this component offers no page for them.
            page = new PageWrapper(GuideActivity.class.getName());
        }

        return page;
    }

    @Override
    public void goPageForResult(PageUri uri, ICallBackListener callback) {

    }

}
