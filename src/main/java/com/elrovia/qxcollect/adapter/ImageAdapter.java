/*
 * Shows a grid or list of image values. Each entry is either a local file that has not yet been
 * uploaded or a file stored on the server. getView picks the source for each row, stores the
 * address it displayed in the image view's tag, and shows the delete badge only for local files
 * when editing is allowed. Tapping an image opens it in an external viewer. Local files open
 * directly, server images open from a local cache copy, and uncached images are downloaded and
 * written to the cache first. An optional progress view set through setAVI is shown while a
 * download runs.
 */
package com.elrovia.qxcollect.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrovia.qxcollect.R;
import com.elrovia.qxcollect.model.TableValues;
import com.elrovia.qxcollect.utils.CacheUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.List;

public class ImageAdapter extends BaseAdapter {
    Context context;
    List<TableValues> datalist;
    /**
     * Shared Universal Image Loader instance, used both for row thumbnails and for full downloads
     * on tap.
     */
    ImageLoader imageLoader;
    /**
     * Shows the same placeholder while loading and on failure, caches in memory and on disk, and
     * decodes as RGB_565 to use 2 bytes per pixel.
     */
    DisplayImageOptions imageOptions;
    /**
     * Optional progress view shown during a tap-triggered download. All uses check it for null.
     */
    View avi;
    TextView  doing_text;
    /**
     * When false, the delete badge stays hidden on every row, local ones included.
     */
    boolean canEdit =true;

    public ImageAdapter(Context context, List<TableValues> datalist) {
        this.context = context;
        this.datalist = datalist;
        imageLoader = ImageLoader.getInstance();
        // Initialises the shared loader with a default configuration each time an adapter is
        // constructed.
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loadimage) // resource or drawable
                .showImageOnFail(R.drawable.loadimage) // resource or drawable
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    public void setAVI( View avi){
        this.avi = avi;
        doing_text = avi.findViewById(R.id.doing_text);
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    @Override
    public int getCount() {
        return datalist.size();
    }

    @Override
    public Object getItem(int position) {
        return datalist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Standard convert-view reuse. Views are looked up once and kept in a holder stored as the
        // row's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_image, null);
            viewHolder = new ViewHolder();
            viewHolder.imageView = convertView.findViewById(R.id.image_pic);
            viewHolder.image_delete = convertView.findViewById(R.id.image_delete);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The badge is reset first so that a recycled row from a local image does not keep showing
        // it.
        viewHolder.image_delete.setVisibility(View.GONE);
        final TableValues imageBean = datalist.get(position);
        String path = imageBean.getVvalueTemp();
        String http_path = imageBean.getVvalue();
        if (!TextUtils.isEmpty(path)) {
            String tempPath = ImageDownloader.Scheme.FILE.wrap(path);
            viewHolder.image_delete.setVisibility(View.VISIBLE);
            imageLoader.displayImage(tempPath, viewHolder.imageView, imageOptions);
            viewHolder.imageView.setTag(tempPath);
        } else if (!TextUtils.isEmpty(http_path)) {
            // The server address is a fixed prefix, then /H5/, then mid and oid with hyphens
            // removed, then the stored name. For example, mid "a-b", oid "c-d" and name "p.jpg"
            // end in "/H5/ab/cd/p.jpg".
            String urlstr = "https://files.example/holo/" + "/H5/"
                    + imageBean.getMid().replace("-", "")+"/"
                    + imageBean.getOid().replace("-", "")
                    + "/" + http_path;
            imageLoader.displayImage(urlstr, viewHolder.imageView, imageOptions);
            viewHolder.imageView.setTag(urlstr);
        } else {
            // With neither source, a no-image background is shown and a null tag makes taps do
            // nothing.
            viewHolder.imageView.setBackgroundResource(R.drawable.noimage);
            viewHolder.imageView.setTag(null);
        }
        viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String image_path = (String) v.getTag();
                // A row with no image opens nothing.
                if (image_path == null) return;

                // 本地图片
                if(image_path.contains("com.elrovia.qxcollect")){
                    // The tag is the file:// URI shown; the viewer is given the file's path.
                    startImage(ImageDownloader.Scheme.FILE.crop(image_path));
                    return;
                }
                // A server image already written to the local cache opens without downloading.
                String imgPath = CacheUtil.getLocalHttpImage(context,imageBean.getVvalue());
                if(imgPath!=null) {
                    startImage(imgPath);
                    return;
                }
                // The tag holds the same address used for the thumbnail, so the loader can use its
                // caches.
                imageLoader.loadImage( image_path , new ImageLoadingListener(){
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        if(avi!=null) {
                            avi.setVisibility(View.VISIBLE);
                        }
                    }
                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        if(avi!=null) {
                            avi.setVisibility(View.GONE);
                        }
                    }
                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        if(avi!=null) {
                            avi.setVisibility(View.GONE);
                        }
                        // The bitmap is saved to the cache first and then read back as a file
                        // path, because the viewer needs a file and not a bitmap.
                        CacheUtil.writeHttpImage(context,imageBean.getVvalue(),bitmap);
                        String imgPath = CacheUtil.getLocalHttpImage(context,imageBean.getVvalue());
                        if(imgPath!=null) {
                            startImage(imgPath);
                        }
                    }
                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        if(avi!=null) {
                            avi.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
        // The delete badge carries the index of the row it was bound to.
        viewHolder.image_delete.setTag(position);
        viewHolder.image_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                // Deletion only removes the entry from the in-memory list. This adapter writes
                // nothing to storage.
                datalist.remove(position);
                notifyDataSetChanged();
            }
        });
        // This check runs last so that it overrides the VISIBLE set for local images.
        if (!canEdit) {
            viewHolder.image_delete.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Opens the file in an external image viewer.
     */
    private void startImage(String fileName) {
        File file = new File(fileName);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // On API 21 and above, the file is shared as a content URI from the app's FileProvider
        // with a temporary read grant, instead of a raw file URI.
        if (Build.VERSION.SDK_INT >= 21) {
            Uri contentUri = FileProvider.getUriForFile(context, "com.elrovia.qxcollect.fileProvider", file);
            intent.setDataAndType(contentUri, "image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            // Older versions pass a plain file URI and add a new-task flag.
            intent.setDataAndType(Uri.fromFile(file), "image/*");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
        }
        context.startActivity(intent);
    }

    /**
     * Kept as the convert view's tag. It holds the thumbnail and the delete badge.
     */
    public class ViewHolder {
        public ImageView imageView;
        public ImageView image_delete;
    }
}
