/*
 * Tiled map layer in Web Mercator (WKID 3857) that serves tiles from a local file cache and
 * downloads them from Tianditu or Google tile servers on a cache miss. The constructor queues
 * initLayer on the layer's service executor. initLayer sets the spatial reference, the full extent
 * and a 20-level tile scheme. After that, getTile is called per level, column and row. It looks
 * for the tile file under a folder per map type and level, and otherwise builds a URL with getUrl,
 * fetches the bytes with downTile and writes non-empty results back to the cache.
 */
package com.elrovia.qxcollect.maplayer;

import android.util.Log;

import com.esri.android.map.TiledServiceLayer;
import com.esri.android.map.event.OnStatusChangedListener;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;
import com.elrovia.qxcollect.utils.CacheUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;
import java.util.concurrent.RejectedExecutionException;

public class BaseMapLayer extends TiledServiceLayer {

    public static final int MAPLAYER_TIANDI_VECTOR = 1; //天地图矢量

    public static final int MAPLAYER_TIANDI_IMAGE = 2; //天地图影像

    public static final int MAPLAYER_GOOGLE_VECTOR = 3; //Google矢量

    public static final int MAPLAYER_GOOGLE_IMAGE = 4; //Google影像

    public static final int MAPLAYER_TIANDI_IMAGE_LABEL = 5; //天地图影像注记

    public static final int MAPLAYER_TIANDI_VECTOR_LABEL = 6; //天地图矢量注记

    /**
     * Paired index by index with resolutions; each entry is half the one before, so level 0 is the
     * whole world and level 19 the most detailed.
     */
    private static double[] scales =new double[] { 591657527.591555, 295828763.795777, 147914381.897889,
            73957190.948944, 36978595.474472, 18489297.737236, 9244648.868618, 4622324.434309,
            2311162.217155, 1155581.108577, 577790.554289, 288895.277144, 144447.638572, 72223.819286,
            36111.909643, 18055.954822, 9027.977411, 4513.988705, 2256.994353, 1128.497176};
    /**
     * Metres per pixel for 256-pixel tiles: 2 × 20037508.34 / 256 ≈ 156543.03 at level 0, halving
     * with each level.
     */
    private static double[] resolutions = new double[] { 156543.03392800014, 78271.51696399994,
            39135.75848200009, 19567.87924099992, 9783.93962049996, 4891.96981024998,
            2445.98490512499, 1222.992452562495, 611.49622628138, 305.748113140558,
            152.874056570411, 76.4370282850732, 38.2185141425366, 19.1092570712683, 9.55462853563415,
            4.77731426794937, 2.388657133974685, 1.1943285668550503, 0.5971642835598172,
            0.29858214164761665 };
    /**
     * Top-left corner of the tile grid in Web Mercator metres, the point from which columns and
     * rows are counted.
     */
    private Point origin = new Point(-20037508.342787, 20037508.342787);
    /**
     * One of the MAPLAYER_* codes; it selects both the cache subfolder and the server URL, and the
     * default 0 makes getUrl return null.
     */
    int type = 0;
    /**
     * Creates an instance of this class for the given map type.
     */
    public BaseMapLayer(int type)
    {
        super(true);
        init();
        this.type=type;
    }

    private void init()
    {
        try
        {
            // Layer setup runs on the executor, not on the constructing thread; if the executor
            // rejects the task, the failure is only logged and the layer is not set up.
            getServiceExecutor().submit(new Runnable()
            {
                public void run()
                {
                    initLayer();
                }
            });
        }
        catch (RejectedExecutionException e)
        {
            Log.e("Google Map Layer", "initialization of the layer failed.", e);
        }

    }

    @Override protected byte[] getTile(int level, int col, int row) throws Exception
    {
        // Tile path is <cache>//<type>//<level>//<col>_<row>.dat, e.g. type 2, level 5, col 26,
        // row 12 gives <cache>//2//5//26_12.dat.
        String rootdir=CacheUtil.getMapCache()+"//";
        rootdir+=type+"//"; //地图类型文件夹

        rootdir+=level+""; //地图级别文件夹
        File cacedir=new File(rootdir);
        if(!cacedir.exists())
        {
            // The level folder is created before any download, so it exists even when the fetch
            // later fails.
            cacedir.mkdirs();
        }
        String filename=String.format("%d_%d.dat", col,row);
        File tilefile=new File(rootdir+"//"+filename);
        byte[] buffer=null;
        // A cache hit returns the stored bytes with no network access.
        if(tilefile.exists())//如果缓存Tile已存在
        {
            buffer=CacheUtil.ReadFile(tilefile.getPath());
        }
        else//缓存不存在时下载缓存
        {
            try {
                String Url=getUrl(type);
                // An unknown map type yields an empty tile rather than null.
                if(Url ==null)
                    return new byte[0];

                // The template from getUrl holds three %d slots in the order x, y, level, hence
                // col, row, level here.
                buffer=downTile(String.format(Url, col,row,level));
                //保存到缓存文件中; a failed download (an empty tile) is not cached
                if(buffer.length>0)
                    CacheUtil.WriteFile(tilefile.getPath(),buffer);
            }

            catch (Exception ex) {
                // The exception is swallowed; the method returns whatever buffer holds, which is
                // null if the download never completed.
                ex.printStackTrace();
            }

        }
        return buffer;
    }


    @Override protected void initLayer()
    {
        // When getID() is 0, this call only creates the native handle and fires a status change;
        // the tiling setup in the else branch does not run in that call.
        if (this.getID() == 0)
        {
            nativeHandle = create();
            changeStatus(OnStatusChangedListener.STATUS.fromInt(-1000));
        }
        else
        {

            setDefaultSpatialReference(SpatialReference.create(3857));

            setExtent();

            // 20 levels (scales.length), 96 DPI and 256×256-pixel tiles anchored at origin.
            this.setTileInfo(new TileInfo(this.origin, scales, resolutions, scales.length, 96, 256, 256));
            super.initLayer();
        }
    }

    public void setExtent()
    {
        // Full extent in metres; the x range is symmetric about 0, while the y range is uneven and
        // reaches beyond ±20037508.
        setFullExtent(new Envelope(-22041257.773878, -32673939.6727517, 22041257.773878, 20851350.0432886));
    }
    public static String getUrl(int type)
    {
        String serverUrl="";
        // The four %s slots are filled by the later format call, which turns them into x=%d, y=%d,
        // <levelKey>=%d.
        String query="x=%s&y=%s&%s=%s&tk=YOUR_TIANDITU_KEY";

        String[] subdomains=null;

        // Google servers take the level as z; each Tianditu case switches it to l.
        String levelKey="z";
        switch (type)
        {
            case MAPLAYER_TIANDI_VECTOR:
                subdomains = new String[] { "t0","t1","t2","t3", "t4", "t5", "t6", "t7"};
                serverUrl=".tianditu.com/DataServer?T=vec_w";
                levelKey="l";
                break;
            case MAPLAYER_TIANDI_IMAGE:
                subdomains = new String[] { "t0","t1","t2","t3", "t4", "t5", "t6", "t7"};
                serverUrl=".tianditu.com/DataServer?T=img_w";
                levelKey="l";
                break;
            case MAPLAYER_GOOGLE_VECTOR: //Google Map
                subdomains = new String[] { "mt0","mt1","mt2","mt3"};
                serverUrl=".google.cn/vt/hl=zh-CN";

                break;
            case MAPLAYER_GOOGLE_IMAGE://Google
                subdomains = new String[] { "mt0","mt1","mt2","mt3"};
                serverUrl=".google.cn/vt/lyrs=s@105&hl=zh-CN"; //影像图
                break;

            case MAPLAYER_TIANDI_IMAGE_LABEL: //天地图Label
                subdomains = new String[] { "t0","t1","t2","t3", "t4", "t5", "t6", "t7"};
                serverUrl=".tianditu.com/DataServer?T=cia_w";
                levelKey="l";
                break;

            case MAPLAYER_TIANDI_VECTOR_LABEL: //天地图Label
                subdomains = new String[] { "t0","t1","t2","t3", "t4", "t5", "t6", "t7"};
                serverUrl=".tianditu.com/DataServer?T=cva_w";
                levelKey="l";
                break;

            default:
            break;
        }
        // Codes outside the six constants leave subdomains null, so the caller gets null.
        if(subdomains==null)
            return null;

        Random random = new Random();
        // nextInt(100) gives 0..99, and the modulo picks a host, e.g. 99 % 8 = 3 selects t3 for
        // Tianditu, spreading requests across hosts.
        int index = random.nextInt(100) % subdomains.length;
        String server = subdomains[index];
        String url = "http://" + server + serverUrl + "&" + query;
        url = String.format(url, "%d", "%d", levelKey, "%d");
        return url;
    }


    public static double getResolution(int level)
    {
        // Levels at or past the table length (20 and up) fall back to 1 metre per pixel.
        if(level<resolutions.length)
            return resolutions[level];
        return 1;
    }



    /**
     * Reads the whole response into memory in 1 KB chunks; a malformed URL or an I/O error returns
     * an empty array, which getTile does not cache, so that tile is fetched again on the next
     * request.
     */
    private byte[] downTile(String url) {
        try {
            URL downloadUrl = new URL(url);
            InputStream input = downloadUrl.openStream();
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = input.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }
            input.close();
            return output.toByteArray();
        }
        catch (MalformedURLException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return new byte[0];
    }

}
