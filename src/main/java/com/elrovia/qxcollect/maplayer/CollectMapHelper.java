/*
 * Collects a point, line or area geometry by capturing the map view's current centre once per
 * call, and draws progress on its own GraphicsLayer, which the constructor adds to the map. The
 * caller first picks a mode with CollectStart, then calls CollectMap once per vertex, which
 * dispatches to the collector for the active mode. CollectStop turns the gathered vertices into a
 * Point, Polyline or Polygon, then clears the layer and the mode. pointList and mCollectType are
 * the state shared across these calls.
 */
package com.elrovia.qxcollect.maplayer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.esri.android.map.GraphicsLayer;
import com.esri.android.map.MapView;
import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.Polygon;
import com.esri.core.geometry.Polyline;
import com.esri.core.map.Graphic;
import com.esri.core.symbol.FillSymbol;
import com.esri.core.symbol.PictureMarkerSymbol;
import com.esri.core.symbol.SimpleFillSymbol;
import com.esri.core.symbol.SimpleLineSymbol;
import com.esri.core.symbol.SimpleMarkerSymbol;
import com.elrovia.qxcollect.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectMapHelper {
    MapView mMapView;
    PictureMarkerSymbol markerSymbol;
    /**
     * Owned by this helper; CollectStart, CollectStop, collectPoint and the area redraw all clear
     * it with removeAll.
     */
    GraphicsLayer collectLayer;

    /**
     * Mode codes; CollectStart ignores any other value, and mode 0 (set by CollectStop) makes
     * CollectMap do nothing.
     */
    public final static int CollectPoint=291;
    public final static int CollectLine=564;
    public final static int CollectArea=837;
    private int mCollectType=0;

    /**
     * Vertices in capture order; created lazily on the first capture, so null until then.
     */
    List<Point> pointList;
    SimpleMarkerSymbol mNodeSymbol;
    SimpleLineSymbol mLineSymbol;
    FillSymbol  mFillSymbol;
    /**
     * Graphic UIDs of the segments drawn by addLine.
     */
    List<Integer>  hisUids;
    public CollectMapHelper(Context cxt, MapView mapView)
    {
        mMapView=mapView;
        collectLayer = new GraphicsLayer();
        mapView.addLayer(collectLayer);
        Drawable Pointdrawable= cxt.getResources().getDrawable(R.drawable.icon_map_red);
        markerSymbol=new PictureMarkerSymbol(cxt,Pointdrawable);//点图形

        mNodeSymbol = new SimpleMarkerSymbol(Color.BLUE,10,SimpleMarkerSymbol.STYLE.CIRCLE);//点符号
        mLineSymbol = new SimpleLineSymbol(cxt.getResources().getColor(R.color.main_color),2,SimpleLineSymbol.STYLE.SOLID);
        // Alpha 100 of 255 gives a see-through yellow; the outline is transparent because addArea
        // draws the edges as separate line graphics.
        mFillSymbol =  new SimpleFillSymbol(Color.argb(100,225,225,0));
        mFillSymbol.setOutline(new SimpleLineSymbol(Color.TRANSPARENT,0)); //设置填充线要素
        hisUids=new ArrayList<Integer>();
    }


    public void CollectStart(int collectType)
    {
        // An invalid code leaves the current mode, points and graphics untouched.
        if(collectType==CollectPoint||collectType==CollectLine || collectType==CollectArea)
        {
            mCollectType = collectType;
            if(pointList!=null)
            {
                pointList.clear();
            }
            collectLayer.removeAll();
        }
    }
    /**
     * 停止采集，返回Geometry
     */
    public Geometry CollectStop()
    {

        Geometry returnGeo = null;
        // A null or empty list yields null, but the mode and layer are still reset below.
        if (pointList!=null && pointList.size()>0)
        {
            if (mCollectType == CollectPoint)
            {
                // Point mode never holds more than one vertex, since collectPoint clears the list
                // each time.
                returnGeo = pointList.get(0);
            }
            else if(mCollectType == CollectLine)
            {
                // A line with a single vertex comes back as a Point.
                if (pointList.size()==1)
                {
                    returnGeo = pointList.get(0);
                }
                else
                {
                    //返回采集的线要素
                    Polyline lineGeo = new Polyline();
                    lineGeo.startPath(pointList.get(0));
                    for (int j=1 ;j<pointList.size();j++) {
                        lineGeo.lineTo(pointList.get(j));
                    }
                    returnGeo = lineGeo;
                }
            }
            else if(mCollectType == CollectArea)
            {
                // Areas degrade by vertex count: 1 gives a Point, 2 a Polyline, 3 or more a
                // Polygon, e.g. A, B, C gives the ring A-B-C-A.
                if (pointList.size()==1)
                {
                    returnGeo = pointList.get(0);
                }
                else  if (pointList.size()==2) //返回线
                {
                    Polyline lineGeo = new Polyline();
                    lineGeo.startPath(pointList.get(0));
                    lineGeo.lineTo(pointList.get(1));
                    returnGeo = lineGeo;
                }
                else
                {
                    Polygon polygon = new Polygon();
                    polygon.startPath(pointList.get(0));
                    for (int j=1 ;j<pointList.size();j++) {
                        polygon.lineTo(pointList.get(j));
                    }
                    polygon.lineTo(pointList.get(0)); //封闭面
                    returnGeo = polygon;
                }
            }
        }

        // Mode 0 makes later CollectMap calls do nothing until CollectStart is called again.
        mCollectType = 0;
        collectLayer.removeAll();
        return returnGeo;
    }

    public void CollectMap()
    {
        // No default branch, so mode 0 or any unset mode does nothing.
        switch (mCollectType) {
            case CollectPoint:
                collectPoint();
                break;
            case CollectLine:
                collectLine();
                break;
            case CollectArea:
                collectArea();
                break;
        }


    }


    /**
     * UID of the current point-mode marker; -1 until the first point is placed.
     */
    int mainUID=-1;


    /**
     * 采集点
     */
    private void collectPoint()
    {
        Point ctP = mMapView.getCenter();
        if(pointList==null) //存放图形集合
        {
            pointList = new ArrayList<Point>();
        }
        // Point mode replaces rather than appends, so each call moves the single point to the new
        // centre.
        pointList.clear();
        pointList.add(ctP);

        Map<String, Object> attr = new HashMap<String, Object>();
        // Shifts the picture marker 15 units vertically relative to its anchor point.
        markerSymbol.setOffsetY(15.0f);
        Graphic pointGraph = new Graphic(ctP,markerSymbol, attr,0);
        // Clearing first keeps exactly one marker on the layer.
        collectLayer.removeAll();
        mainUID=collectLayer.addGraphic(pointGraph);
    }


    /**
     * 采集线
     */
    private void collectLine()
    {
        Point ctP = mMapView.getCenter();
        if(pointList==null)
        {
            pointList = new ArrayList<Point>();
        }
        pointList.add(ctP);

        // Every vertex gets a node marker, and segments start at the second vertex, so n vertices
        // draw n markers and n−1 segments.
        addLineNodeMarker(ctP);
        int pcount = pointList.size();
        if (pcount==1)
        {

        }
        else if(pcount>1)//添加2个点时画线
        {
            Point pt1 = pointList.get(pcount-2);
            Point pt2 = pointList.get(pcount-1);
            addLine(pt1,pt2); //绘制线
        }
    }

    /**
     * 采集面
     */
    private void collectArea()
    {
        Point ctP = mMapView.getCenter();
        if(pointList==null)
        {
            pointList = new ArrayList<Point>();
        }
        pointList.add(ctP);

        int pcount = pointList.size();
        if (pcount==1)
        {
            // The first vertex shows only as a marker until a second one arrives.
            addLineNodeMarker(ctP);
        }
        else if (pcount==2) //画线
        {
            Point pt1 = pointList.get(pcount-2);
            addLineNodeMarker(pt1);
            Point pt2 = pointList.get(pcount-1);
            addLine(pt1,pt2); //绘制线
            addLineNodeMarker(pt2);
        }
        else if(pcount>2)//添加3个以上点时重绘面
        {
            // From the third vertex on, the closing edge and the fill change with every point, so
            // the layer is cleared and redrawn in full.
            collectLayer.removeAll();
            addArea(); //绘制面要素
        }
    }



    /**
     * 画拐点
     */
    private int addLineNodeMarker(Point point)
    {
        Map<String, Object> attr = new HashMap<String, Object>();
        Graphic nodeGraohic = new Graphic(point,mNodeSymbol, attr,0);
        return  collectLayer.addGraphic(nodeGraohic);
    }

    /**
     * 线
     */
    private void addLine(Point pt1,Point pt2)
    {
        Map<String, Object> attr = new HashMap<String, Object>();
        Polyline linep=new Polyline(); //line
        linep.startPath(pt1);
        linep.lineTo(pt2);
        int UID=collectLayer.addGraphic(new Graphic(linep,mLineSymbol, attr,0));
        hisUids.add(UID); //保存历史线的UID
    }

    /**
     * 面要素
     */
    private void addArea()
    {
        Polyline linep=new Polyline(); //line
        Polygon polygon = new Polygon();
        // For each vertex this adds a node marker and extends both paths; from the second vertex
        // on, each step also adds a line graphic built from linep.
        for (int w=0;w<pointList.size();w++)
        {
            Point ptw=pointList.get(w);
            addLineNodeMarker(ptw);
            if(w==0)
            {
                linep.startPath(ptw);
                polygon.startPath(ptw);
            }
            else
            {
                linep.lineTo(ptw);
                polygon.lineTo(ptw);
                collectLayer.addGraphic(new Graphic(linep,mLineSymbol));
            }
        }
        // Closing the ring and filling it need at least two vertices; collectArea only calls this
        // with three or more.
        if(pointList.size()>1)
        {
            linep.lineTo(pointList.get(0));//首尾封闭
            collectLayer.addGraphic(new Graphic(linep,mLineSymbol)); //linep
            polygon.lineTo(pointList.get(0)); //首尾封闭
            collectLayer.addGraphic(new Graphic(polygon,mFillSymbol));
        }
    }

}
