// Plain stand-in for the ArcGIS Runtime: the base of map layers. It keeps an id (its handle), a
// full extent, a spatial reference and its status; it draws nothing.
package com.esri.android.map;

import com.esri.android.map.event.OnStatusChangedListener;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.SpatialReference;

import java.util.concurrent.atomic.AtomicLong;

public abstract class Layer {
    private static final AtomicLong HANDLES = new AtomicLong();
    protected long nativeHandle;
    private Envelope fullExtent;
    private SpatialReference defaultSpatialReference;
    private OnStatusChangedListener.STATUS status;

    /** A new handle, never 0. */
    protected long create() {
        return HANDLES.incrementAndGet();
    }

    public long getID() {
        return nativeHandle;
    }

    protected void initLayer() {
        changeStatus(OnStatusChangedListener.STATUS.INITIALIZED);
    }

    protected void changeStatus(OnStatusChangedListener.STATUS status) {
        this.status = status;
    }

    public OnStatusChangedListener.STATUS getStatus() {
        return status;
    }

    public Envelope getFullExtent() {
        return fullExtent;
    }

    protected void setFullExtent(Envelope fullExtent) {
        this.fullExtent = fullExtent;
    }

    public SpatialReference getDefaultSpatialReference() {
        return defaultSpatialReference;
    }

    protected void setDefaultSpatialReference(SpatialReference sr) {
        this.defaultSpatialReference = sr;
    }
}
