/*
 * Plain holder for one track point: a long Id, integer Lon and Lat, and a creation time string.
 * TrackDataDao stores all four fields.
 */
package com.elrovia.qxcollect.model;

public class TrackData {
    private long Id;
    private int Lon;
    private int Lat;
    private String CreateTime;

    /**
     * Parameter order Id, lon, lat, createTime matches the column order TrackDataDao.readEntity
     * passes in.
     */
    public TrackData(long Id, int lon, int lat, String createTime) {
        this.Id = Id;
        this.Lon = lon;
        this.Lat = lat;
        CreateTime = createTime;
    }

    public TrackData() {
    }

    public long getId() {
        return this.Id;
    }

    public void setId(long Id) {
        this.Id = Id;
    }

    public int getLon() {
        return this.Lon;
    }

    public void setLon(int Lon) {
        this.Lon = Lon;
    }

    public int getLat() {
        return this.Lat;
    }

    public void setLat(int Lat) {
        this.Lat = Lat;
    }

    public String getCreateTime() {
        return this.CreateTime;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }
}
