// Plain stand-in for the ArcGIS Runtime: the base of a layer whose subclass serves map tiles by
// level, column and row. It keeps the tile grid (TileInfo); it draws nothing.
package com.esri.android.map;

import com.esri.core.geometry.Point;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public abstract class TiledServiceLayer extends Layer {
    private static final ExecutorService SERVICE_EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "TiledServiceLayer");
            t.setDaemon(true);
            return t;
        }
    });
    private TileInfo tileInfo;

    /** With initLayer true the layer takes its handle at once, so getID() is not 0. */
    protected TiledServiceLayer(boolean initLayer) {
        if (initLayer)
            nativeHandle = create();
    }

    protected ExecutorService getServiceExecutor() {
        return SERVICE_EXECUTOR;
    }

    protected abstract byte[] getTile(int level, int col, int row) throws Exception;

    public TileInfo getTileInfo() {
        return tileInfo;
    }

    protected void setTileInfo(TileInfo tileInfo) {
        this.tileInfo = tileInfo;
    }

    /** The tile grid: origin (top left), level count and tile width. */
    public static class TileInfo {
        private final Point origin;
        private final int levels;
        private final int tileWidth;

        /**
         * Scales, resolutions, dpi and tileHeight are dropped here; the ArcGIS TileInfo keeps and
         * returns them.
         */
        public TileInfo(Point origin, double[] scales, double[] resolutions, int levels, int dpi,
                int tileWidth, int tileHeight) {
            this.origin = origin;
            this.levels = levels;
            this.tileWidth = tileWidth;
        }

        public Point getOrigin() {
            return origin;
        }

        public int getLevels() {
            return levels;
        }

        public int getTileWidth() {
            return tileWidth;
        }
    }
}
