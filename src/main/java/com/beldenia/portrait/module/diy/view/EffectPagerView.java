/*
 * Shows a horizontal strip of image filters and, when one is tapped, applies that filter to a
 * picture and puts the result into an ImageView supplied by the caller. The constructor inflates
 * the layout and fills the strip through ImageFilterAdapter, where each row holds a thumbnail, a
 * label and a filter. A tap starts a processImageTask. The task shows the spinner and loads the
 * picture named by url from disk, from the download cache or over the network. It then runs the
 * filter on a worker thread, and on the UI thread sets the result and hides the spinner.
 */
package com.beldenia.portrait.module.diy.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lingke.effects.BlackWhiteFilter;
import com.lingke.effects.FeatherFilter;
import com.lingke.effects.IImageFilter;
import com.lingke.effects.Image;
import com.lingke.effects.LensFlareFilter;
import com.lingke.effects.MistFilter;
import com.lingke.effects.RainBowFilter;
import com.lingke.effects.ReliefFilter;
import com.lingke.effects.SepiaFilter;
import com.lingke.effects.VignetteFilter;
import com.lingke.effects.WaterWaveFilter;
import com.lingke.effects.YCBCrLinearFilter;
import com.lingke.effects.ZoomBlurFilter;
import com.quavatra.base.listener.OnDownloadListener;
import com.quavatra.base.util.DownLoadUtils;
import com.quavatra.base.util.ToastTool;
import com.beldenia.portrait.PortraitContext;
import com.beldenia.portrait.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EffectPagerView extends LinearLayout {

    /**
     * Target supplied by the caller: the filtered bitmap is shown there, not inside this view.
     */
    private ImageView imageView;

    /**
     * Either a local file path or, when it starts with "http" (which also covers "https"), a
     * remote URL whose download is cached under its hashCode.
     */
    private String url;

    /**
     * Spinner shown while a task runs: onPreExecute shows it and onPostExecute hides it.
     */
    private ProgressBar loading;

    private RecyclerView recyclerView;

    /**
     * Backs the strip with a fixed list built in the constructor, and the list order is the
     * on-screen order.
     */
    public class ImageFilterAdapter extends RecyclerView.Adapter {

        /**
         * One row: filterID is the drawable shown as the thumbnail, name is the label, and filter
         * is the effect to apply, or null for the unmodified picture.
         */
        private class FilterInfo {
            public int filterID;
            public IImageFilter filter;
            public String name;
            public FilterInfo(int _id, String _name, IImageFilter _filter) {
                filterID = _id;
                filter = _filter;
                name = _name;
            }
        }
        /**
         * 图片过滤效果资源ID集合
         */
        private List<FilterInfo> filterArray = new ArrayList<>();

        private Context mContext;

        public ImageFilterAdapter(Context mContext) {
            this.mContext = mContext;
            // Position 0 has a null filter, so tapping it shows the source picture unchanged.
            filterArray.add(new FilterInfo(R.drawable.saturationmodity_filter,"原图",null));
            filterArray.add(new FilterInfo(R.drawable.ycb_crlinear_filter2,"温暖",new YCBCrLinearFilter(new YCBCrLinearFilter.Range(-0.276f, 0.163f), new YCBCrLinearFilter.Range(-0.202f, 0.500f))));
            filterArray.add(new FilterInfo(R.drawable.rainbow_filter,"彩虹",new RainBowFilter()));
            filterArray.add(new FilterInfo(R.drawable.waterwave_filter,"水波",new WaterWaveFilter()));
            filterArray.add(new FilterInfo(R.drawable.sepia_filter,"复古",new SepiaFilter()));
            filterArray.add(new FilterInfo(R.drawable.zoomblur_filter,"锐利",new ZoomBlurFilter(30)));
            filterArray.add(new FilterInfo(R.drawable.lensflare_filter,"光晕",new LensFlareFilter()));
            filterArray.add(new FilterInfo(R.drawable.blackwhite_filter,"黑白",new BlackWhiteFilter()));
            filterArray.add(new FilterInfo(R.drawable.relief_filter,"浮雕",new ReliefFilter()));
            filterArray.add(new FilterInfo(R.drawable.mosaic_filter,"磨砂",new MistFilter()));
            filterArray.add(new FilterInfo(R.drawable.vignette_filter,"暗角",new VignetteFilter()));
            filterArray.add(new FilterInfo(R.drawable.feather_filter,"羽化",new FeatherFilter()));

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_effect_item, parent, false);
            return new ImageViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
            // bindData re-attaches the click listener each time a recycled holder is bound, so a
            // tap always uses the current row's filter.
            final FilterInfo filterInfo = filterArray.get(position);
            imageViewHolder.bindData(filterInfo);
        }

        @Override
        public int getItemCount() {
            return filterArray.size();
        }

        /**
         * Returns the filter at a position, which is null for position 0 and for any position at
         * or past the end of the list.
         */
        public Object getItem(int position) {
            if (position < filterArray.size()) {
                return filterArray.get(position).filter;
            }
            return null;
        }

        private class ImageViewHolder extends RecyclerView.ViewHolder {

            public ImageViewHolder(View itemView) {
                super(itemView);

            }

            public void bindData(FilterInfo filterInfo) {
                ImageView imageView = itemView.findViewById(R.id.img);
                imageView.setImageResource(filterInfo.filterID);
                // Each tap starts a new task, and getContext() must be an Activity here or the
                // cast throws.
                imageView.setOnClickListener(view->  new processImageTask((Activity) getContext(),filterInfo.filter).execute());
                ((TextView)itemView.findViewById(R.id.name)).setText(filterInfo.name);
            }

        }
    }

    /**
     * Runs once per tap: onPreExecute and onPostExecute run on the UI thread, and doInBackground
     * runs on a worker thread.
     */
    public class processImageTask extends AsyncTask<Void,Void,Bitmap> {
        private Activity activity = null;

        private IImageFilter filter;

        private Bitmap bitmap;

        /**
         * Only used to park the worker thread until the download callback has decoded the file, or
         * the download has failed; downloaded says which of them has already happened.
         */
        private Object lock = new Object();

        /**
         * Set under lock by either download callback. The wait loop tests it, so a callback that
         * fires before the worker starts waiting is not missed.
         */
        private boolean downloaded;

        public processImageTask(Activity activity, IImageFilter filter) {
            this.filter = filter;
            this.activity = activity;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading.setVisibility(VISIBLE);
        }


        @Override
        public Bitmap doInBackground(Void... voids) {
            Image image = null;
            try {
                if (!url.startsWith("http")) {
                    bitmap = BitmapFactory.decodeFile(url);
                } else {
                    // The cache file name is the decimal hashCode of the URL, which may be
                    // negative, e.g. "-1234".
                    if (new File(DownLoadUtils.PIC_PATH, "" + url.hashCode()).exists()) {
                        bitmap = BitmapFactory.decodeFile(DownLoadUtils.PIC_PATH + url.hashCode());
                    } else {
                        DownLoadUtils utils = new DownLoadUtils();
                        utils.download(url);
                        utils.setListener(new OnDownloadListener() {
                            @Override
                            public void onDownloadError(DownLoadUtils utils, Exception e) {
                                // On this path bitmap is never assigned, but the worker is still
                                // woken so that it does not wait forever.
                                ToastTool.showToast("下载贴纸失败");
                                synchronized (lock) {
                                    downloaded = true;
                                    lock.notifyAll();
                                }
                            }

                            @Override
                            public void onDownloadComplete(DownLoadUtils utils, Object object) {
                                PortraitContext.runOnUiThread(()-> {
                                    // The decode and the wake-up both run inside the runnable, so
                                    // the waiting worker only continues after bitmap has been
                                    // assigned.
                                    bitmap = BitmapFactory.decodeFile(DownLoadUtils.PIC_PATH + url.hashCode());

                                    synchronized (lock) {
                                        downloaded = true;
                                        lock.notifyAll();
                                    }
                                });
                            }
                        });

                        // block until the downloaded file has been decoded, or the download failed
                        synchronized (lock) {
                            // A loop rather than a single wait also guards against spurious
                            // wake-ups.
                            while (!downloaded) {
                                lock.wait();
                            }
                        }
                    }
                }
                // Image wraps the bitmap for the filter library. With a null filter the wrapper is
                // not used and the original bitmap is returned.
                image = new Image(bitmap);

                if (filter != null) {
                    image = filter.process(image);
                    image.copyPixelsFromBuffer();
                    return image.getImage();
                } else {
                    return bitmap;
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (image != null && image.destImage.isRecycled()) {
                    image.destImage.recycle();
                    image.destImage = null;
                    System.gc();
                }
            } finally {
                if (image != null && image.image.isRecycled()) {
                    image.image.recycle();
                    image.image = null;
                    System.gc();
                }

            }
            // Reached only after an exception, as when the download failed and bitmap is null.
            // onPostExecute then just hides the spinner.
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A null result from a failure leaves the ImageView showing its current picture; the
            // spinner is hidden in either case.
            if (bitmap != null) {
                super.onPostExecute(bitmap);
                imageView.setImageBitmap(bitmap);
            }
            loading.setVisibility(GONE);
        }
    }

    /**
     * inflate must run before the findViewById calls, which search the inflated layout.
     */
    public EffectPagerView(Context context,ImageView imageView, String url) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_effect_pager, this);
        this.imageView = imageView;
        loading = findViewById(R.id.loading);
        this.url = url;
        loadImageFilter();

    }

    /**
     * Lays the filter rows out horizontally and attaches a fresh adapter.
     */
    private void loadImageFilter() {
        recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        ImageFilterAdapter adapter = new ImageFilterAdapter(getContext());
        recyclerView.setAdapter(adapter);

    }
}
