/*
 * Robolectric tests that drive the local data screens end to end: collecting an object with text,
 * location and two photos, listing, searching, deleting and editing the objects of one template,
 * collecting map features, exporting to a zip holding an xls sheet and photos, and writing
 * templates to xls. Each test signs in with login and seeds templates, fields and objects through
 * static helpers, most of them from LocalTemplateJobsTest. It then builds activities, clicks their
 * views and idles the main looper before it checks toasts and the database. Database reads go
 * through fresh() or rows(), so what the screens saved is read back rather than served from the
 * greenDAO cache.
 */
package com.elrovia.qxcollect;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elrovia.qxcollect.activity.DataExportActivity;
import com.elrovia.qxcollect.activity.DataManagerActivity;
import com.elrovia.qxcollect.activity.MapLocationActivity;
import com.elrovia.qxcollect.activity.ObjectDetailActivity;
import com.elrovia.qxcollect.activity.ObjectListActivity;
import com.elrovia.qxcollect.fragment.MineDataFragment;
import com.elrovia.qxcollect.model.DaoTools;
import com.elrovia.qxcollect.model.TableFields;
import com.elrovia.qxcollect.model.TableModel;
import com.elrovia.qxcollect.model.TableObject;
import com.elrovia.qxcollect.model.TableValues;
import com.elrovia.qxcollect.utils.CacheHelper;
import com.elrovia.qxcollect.utils.CacheUtil;
import com.elrovia.qxcollect.utils.ExcelUtil;
import com.esri.android.map.MapView;
import com.esri.core.geometry.Point;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipFile;

import jxl.Sheet;
import jxl.Workbook;

import static com.elrovia.qxcollect.LocalTemplateJobsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 6, 7, 8, 10 and ExcelUtil of job 24: local data collect, list, features, export. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocalDataJobsTest extends AppTest {

    @Test
    public void job6_collectObjectWithPhotosAndLocation() throws Exception {
        login(1);
        // The four ints after the name fill mtype, haslocation, hasPhoto and hasFeature in
        // model(), so this template has location and photos but no map features.
        String mid = model(CacheHelper.userId, "样地", 0, 1, 1, 0, "2024-01-01 00:00:00").getUid();
        // 名称 sorts first and is required, while 高度 sorts second and is optional. The test relies
        // on form rows following sort, with the location row after them at index 2.
        String fName = field(mid, "名称", 0, 1, 1);
        String fHigh = field(mid, "高度", 1, 2, 0);
        CacheHelper.location = new Point(116.4, 39.9); // as MainActivity's location listener sets it

        // setup() runs create, start and resume, so the list screen is live before its 新增 title
        // button is clicked.
        ActivityController<ObjectListActivity> lc = Robolectric.buildActivity(ObjectListActivity.class,
                new Intent().putExtra("DataID", mid)).setup();
        save(lc.get()); // 新增
        // The detail screen is built from the exact intent the list started, so it gets the
        // template id the list passed on.
        ObjectDetailActivity a = Robolectric.buildActivity(ObjectDetailActivity.class,
                shadowOf(lc.get()).getNextStartedActivity()).setup().get();
        // The location row fills itself from the cached point as x,y, with longitude first.
        assertEquals("116.4,39.9", input(a, 2).getText().toString());
        save(a);
        // Saving while the required name is empty only toasts, and the screen stays open.
        assertEquals("名称不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        input(a, 0).setText("一号样地");
        input(a, 1).setText("12.5");
        // the camera writes the file the screen names (its content Uri points into the photo folder)
        a.findViewById(R.id.camera_photo).performClick();
        // The camera start is captured with its extras. The last segment of its EXTRA_OUTPUT Uri
        // names the file the screen expects in the photo folder, so the test writes a
        // 20-pixel-wide image there, as a camera app would.
        ShadowActivity.IntentForResult cam = shadowOf(a).getNextStartedActivityForResult();
        Uri out = cam.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream os = new FileOutputStream(new File(CacheUtil.getPhotoFolder(a), out.getLastPathSegment()))) {
            image(20, 20).compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        // Delivering RESULT_OK for the captured camera intent makes the screen take up the file it
        // named.
        shadowOf(a).receiveResult(cam.intent, Activity.RESULT_OK, null);
        // a picked gallery image arrives as a content Uri that is no file path
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image(40, 30).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The shadow resolver now serves the 40x30 PNG for this Uri. The screen can only reach it
        // through the resolver, and the checks below show it ends up stored as a readable file.
        shadowOf(a.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        // The result is delivered directly with request code 0xBBB and the Uri as data. idle()
        // then runs any work it posted before the save.
        a.onActivityResult(0xBBB, Activity.RESULT_OK, new Intent().setData(picked));
        idle();
        save(a);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());

        // fresh() drops cached entities, so these reads see what the save wrote.
        List<TableObject> objs = fresh().getTableObjectDao().loadAll();
        assertEquals(1, objs.size());
        String oid = objs.get(0).getUid();
        assertEquals(mid, objs.get(0).getMid());
        // Each value is matched to its field by content: stored() fails unless exactly one row
        // holds that value.
        assertEquals(fName, stored("一号样地").getFid());
        assertEquals(fHigh, stored("12.5").getFid());
        assertEquals("116.4,39.9", DaoTools.getObjectFieldLocation(oid).getVvalue());
        // Photos live in the values table under the object; both must be paths under the app's
        // package that decode as images.
        List<TableValues> photos = DaoTools.getObjectFieldPhoto(oid);
        assertEquals(2, photos.size());
        int widths = 0;
        for (TableValues p : photos) {
            assertTrue(p.getVvalue().contains("com.elrovia.qxcollect"));
            byte[] jpg = Files.readAllBytes(new File(p.getVvalue()).toPath());
            widths += BitmapFactory.decodeByteArray(jpg, 0, jpg.length).getWidth();
        }
        // Only two photos exist, so a sum of 20 + 40 = 60 proves that one is the camera image and
        // one the gallery image, with neither lost nor stored twice.
        assertEquals(20 + 40, widths);

        // The pause/resume cycle brings the saved object into the list. await polls until the
        // adapter holds its row.
        lc.pause().resume();
        final RecyclerView rv = lc.get().findViewById(R.id.rlv_listview);
        await(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("一号样地", ((TextView) row(rv, 0).findViewById(R.id.object_value1)).getText().toString());
        // job 7's edit of it: the stored photos open as local files, and a save keeps them once
        row(rv, 0).performClick();
        ObjectDetailActivity e = Robolectric.buildActivity(ObjectDetailActivity.class,
                shadowOf(lc.get()).getNextStartedActivity()).setup().get();
        GridView grid = e.findViewById(R.id.photo_gridview);
        // Tapping the first thumbnail must open the stored file through the FileProvider
        // authority, not as a raw file Uri.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.image_pic).performClick();
        assertEquals(FileProvider.getUriForFile(e, "com.elrovia.qxcollect.fileProvider", new File(photos.get(0).getVvalue())),
                shadowOf(e).getNextStartedActivity().getData());
        save(e);
        // Saving the edit unchanged must leave exactly two Photo rows, so the photos already
        // stored are not added again.
        assertEquals(2, rows("TABLE_VALUES", "FID", "Photo"));
        // Reset so that later tests do not start with a cached location.
        CacheHelper.location = null;
    }

    @Test
    public void job7_listSearchDeleteEditPerTemplate() {
        login(1);
        String mid = model(CacheHelper.userId, "林木", 0, 0, 0, 0, "2024-01-01 00:00:00").getUid();
        String fid = field(mid, "树种", 0, 1, 0);
        for (String v : new String[]{"红松", "白桦", "落叶松"}) object(mid, fid, v);
        // A second, newer template holds its own 红松. It must not show up in 林木's list or search,
        // which the counts below would catch.
        String other = model(CacheHelper.userId, "另一个", 0, 0, 0, 0, "2024-01-02 00:00:00").getUid();
        object(other, field(other, "树种", 0, 1, 0), "红松");

        DataManagerActivity a = Robolectric.buildActivity(DataManagerActivity.class).setup().get();
        // Without a picked template, 新增 only toasts and starts nothing.
        save(a); // 新增 with no template picked
        assertEquals("请选择模板", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(a).getNextStartedActivity());

        a.findViewById(R.id.tv_model_select).performClick();
        pick(1); // 林木: the picker lists the newest first
        final RecyclerView rv = a.findViewById(R.id.rlv_listview);
        await(() -> rv.getAdapter().getItemCount() == 3);
        EditText key = a.findViewById(R.id.tv_keyword);
        // The search action filters on the keyword: 红松 and 落叶松 contain 松 and 白桦 does not, which
        // leaves 2 rows.
        key.setText("松");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> rv.getAdapter().getItemCount() == 2);

        // Row 0 of the search result is deleted after confirming. It leaves the adapter (2 to 1)
        // and the database (3 to 2 objects of the template).
        row(rv, 0).findViewById(R.id.btn_delete).performClick();
        tap("确定");
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals(2, DaoTools.getObjectDataCount(mid));

        row(rv, 0).performClick();
        Intent edit = shadowOf(a).getNextStartedActivity();
        // DataNew false (the default true is chosen so a missing extra would fail) marks the
        // screen as an edit of the stored object.
        assertFalse(edit.getBooleanExtra("DataNew", true));
        ObjectDetailActivity d = Robolectric.buildActivity(ObjectDetailActivity.class, edit).setup().get();
        // The row left may be 红松 or 落叶松, so only the shared 松 is checked.
        assertTrue(input(d, 0).getText().toString().contains("松"));
        input(d, 0).setText("杉木");
        save(d);
        // The new value is stored on the same field, and the object count stays 2, so the edit
        // added no object.
        assertEquals(fid, stored("杉木").getFid());
        assertEquals(2, DaoTools.getObjectDataCount(mid));
    }

    /** A search keyword holds for load-more; a refresh stops its spinner and starts at the first page. */
    @Test
    public void searchHoldsForLoadMore_refreshStartsAtFirstPage() {
        login(1);
        String mid = model(CacheHelper.userId, "样木", 0, 0, 0, 0, "2024-01-01 00:00:00").getUid();
        String fid = field(mid, "树种", 0, 1, 0);
        // 18 objects: 16 contain 松 and 2 do not. The waits show that a page holds 15.
        for (int i = 0; i < 16; i++) object(mid, fid, "松" + i);
        object(mid, fid, "白桦");
        object(mid, fid, "杨");
        DataManagerActivity a = Robolectric.buildActivity(DataManagerActivity.class).setup().get();
        // with no template picked a refresh stops at once
        com.scwang.smartrefresh.layout.SmartRefreshLayout spin = a.findViewById(R.id.refreshLayout);
        spin.setRefreshing(true);
        ((MineDataFragment) a.getSupportFragmentManager().getFragments().get(0)).onRefresh(spin);
        assertFalse(spin.isRefreshing());
        a.findViewById(R.id.tv_model_select).performClick();
        pick(0);
        final RecyclerView rv = a.findViewById(R.id.rlv_listview);
        // The first page shows 15 of the 18 objects.
        await(() -> rv.getAdapter().getItemCount() == 15);
        EditText key = a.findViewById(R.id.tv_keyword);
        key.setText("松");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // After the search, the first page is again 15, now taken from the 16 matches.
        await(() -> rv.getAdapter().getItemCount() == 15);
        rv.scrollBy(0, 100000);
        // Scrolling to the end loads the next page with the keyword kept: one more match brings
        // the count to 16, where an unfiltered page would add 3.
        await(() -> rv.getAdapter().getItemCount() == 16);

        ObjectListActivity l = Robolectric.buildActivity(ObjectListActivity.class,
                new Intent().putExtra("DataID", mid)).setup().get();
        final RecyclerView lv = l.findViewById(R.id.rlv_listview);
        // The object list of the same template pages the same way, 15 of 18, before the shared
        // refresh check runs on it.
        await(() -> lv.getAdapter().getItemCount() == 15);
        refreshDuringLoadMore(l, lv);
    }

    @Test
    public void job8_featuresCollectedOnTheMapAreKeptBySave() {
        login(2);
        // login(2) signs in with another role. Only the feature flag is set, so row 1 of the form
        // is the feature entry, not a location.
        String mid = model(CacheHelper.userId, "要素", 0, 0, 0, 1, "2024-01-01 00:00:00").getUid();
        field(mid, "名称", 0, 1, 0);
        ObjectDetailActivity d = Robolectric.buildActivity(ObjectDetailActivity.class,
                new Intent().putExtra("DataID", mid)).setup().get();
        assertEquals("点击查看或采集要素信息", input(d, 1).getText().toString());
        input(d, 1).performClick();
        Intent toMap = shadowOf(d).getNextStartedActivityForResult().intent;
        // The map screen is started for a result with the template id as DataID and the object's
        // id as DataID2. The features are later read back under that id.
        String oid = toMap.getStringExtra("DataID2");
        assertEquals(mid, toMap.getStringExtra("DataID"));

        MapLocationActivity m = Robolectric.buildActivity(MapLocationActivity.class, toMap).setup().get();
        m.findViewById(R.id.btn_stop).performClick();
        // Stopping before anything is collected only toasts.
        assertEquals("未采集到要素", ShadowToast.getTextOfLatestToast());
        MapView map = m.findViewById(R.id.map_view);
        // A line is collected at two map centres, (100,200) then (300,400), and closed by stop. A
        // point is then collected at the current centre (300,400) and stopped, which gives two
        // graphics in the list.
        m.findViewById(R.id.btn_line).performClick();
        map.centerAt(new Point(100, 200), false);
        m.findViewById(R.id.btn_collect).performClick();
        map.centerAt(new Point(300, 400), false);
        m.findViewById(R.id.btn_collect).performClick();
        m.findViewById(R.id.btn_stop).performClick();
        m.findViewById(R.id.btn_point).performClick();
        m.findViewById(R.id.btn_collect).performClick();
        m.findViewById(R.id.btn_stop).performClick();
        assertEquals(2, ((ListView) m.findViewById(R.id.list_graphic)).getAdapter().getCount());
        // Saving the map screen finishes it. The features reach the database only through the
        // detail screen's save, checked next.
        save(m);
        assertTrue(m.isFinishing());

        input(d, 0).setText("一号");
        save(d);
        assertTrue(d.isFinishing());
        List<TableValues> features = DaoTools.getObjectFieldFeature(oid);
        assertEquals(2, features.size());
        String all = features.get(0).getVvalue() + features.get(1).getVvalue();
        // The stored JSON must hold the line path starting at x 100 and a point at x 300. The
        // message argument prints the text if the check fails.
        assertTrue(all, all.contains("\"paths\":[[[100") && all.contains("[300") && all.contains("\"x\":300"));
        stored("一号");
        // Exactly one object row exists under the id handed to the map, so the detail save reused
        // that id.
        assertEquals(1, rows("TABLE_OBJECT", "UID", oid));
        // a network save hands the loaded features on under new uids; the next save still replaces their rows
        features = DaoTools.getObjectFieldFeature(oid);
        // One loaded feature gets a fresh uid and only the other one is saved. A count of 1,
        // rather than 2 or 3, shows that saveObjectDataFeature removes the object's earlier
        // Feature rows before it writes.
        features.get(0).setUid(uid());
        DaoTools.saveObjectDataFeature(oid, Arrays.asList(features.get(1)));
        assertEquals(1, rows("TABLE_VALUES", "FID", "Feature"));
    }

    @Test
    public void job10_exportLocalDataToZipWithXlsAndPhotos() throws Exception {
        login(1);
        // Location and photo flags are set, so the export adds location and picture columns after
        // the field's own column.
        TableModel m = model(CacheHelper.userId, "导出", 0, 1, 1, 0, "2024-01-01 00:00:00");
        String fid = field(m.getUid(), "名称", 0, 1, 0);
        // An 8x8 image in the photo folder serves as the object's one photo.
        File photo = new File(CacheUtil.getPhotoFolder(application()), "p.jpg");
        try (OutputStream os = new FileOutputStream(photo)) {
            image(8, 8).compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        TableObject o = new TableObject();
        o.setUid(uid());
        o.setMid(m.getUid());
        // Saved directly, with the keys Location and Photo in the field-id slot beside the real
        // field id.
        DaoTools.saveObjectData(o, Arrays.asList(value(o, fid, "甲"), value(o, "Location", "116.4,39.9"),
                value(o, "Photo", photo.getPath())));

        DataExportActivity a = Robolectric.buildActivity(DataExportActivity.class).setup().get();
        final RecyclerView rv = a.findViewById(R.id.rlv_listview);
        await(() -> rv.getAdapter().getItemCount() == 1);
        // The row shows the template's object count as 1条.
        assertEquals("1条", ((TextView) row(rv, 0).findViewById(R.id.date_numbers)).getText().toString());
        row(rv, 0).findViewById(R.id.btn_data).performClick();
        assertEquals("是否导出数据?", message());
        tap("确定");
        final Intent[] chooser = new Intent[1];
        // The chooser is not started at once after the tap, so await polls. The intent is kept in
        // an array because the lambda can only write to an element, not to a local variable.
        await(() -> (chooser[0] = shadowOf(a).getNextStartedActivity()) != null);
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/x-zip-compressed", send.getType());
        Uri zipUri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(zipUri.getPath().endsWith(".zip"));

        // The zip sits in the cache folder under the Uri's last path segment.
        File zip = new File(CacheUtil.getCachePath(), zipUri.getLastPathSegment());
        try (ZipFile z = new ZipFile(zip)) {
            Sheet s = Workbook.getWorkbook(z.getInputStream(z.getEntry("data.xls"))).getSheet(0);
            // Header row: the field name, then location, then two picture headings, though the
            // object has one photo.
            assertEquals("名称|位置信息|图片1|图片2", line(s, 0, 4));
            assertEquals("甲|116.4,39.9", line(s, 1, 2));
            String name = s.getCell(2, 1).getContents();
            // The cell at column 2, row 1 names the photo's zip entry. Its uncompressed size must
            // equal the source file's length.
            assertEquals(photo.length(), z.getEntry("photo/" + name).getSize());
        }
    }

    @Test
    public void job24_excelUtilWritesTemplatesAndSkipsEmptyList() throws Exception {
        TableModel t = new TableModel();
        t.setName("样地");
        t.setMcategory("林业");
        t.setNote("备注");
        t.setHasPhoto(1);
        File f = new File(application().getCacheDir(), "m.xls");
        // Sheet 0 is named 模板. It gets the titles as its header row and one row per template.
        ExcelUtil.writeObjListToExcel(f.getPath(), 0, "模板",
                new String[]{"名称", "行业", "备注", "定位", "照片", "要素"}, Collections.singletonList(t));
        Sheet s = Workbook.getWorkbook(f).getSheet("模板");
        assertEquals("名称|行业", line(s, 0, 2));
        // Flags are written as 是/否: hasPhoto 1 reads 是, and the unset location and feature flags
        // read 否.
        assertEquals("样地|林业|备注|否|是|否", line(s, 1, 6));
        File none = new File(application().getCacheDir(), "none.xls");
        ExcelUtil.writeObjListToExcel(none.getPath(), 0, "x", new String[]{"a"}, Collections.emptyList());
        // An empty list creates no file at all.
        assertFalse(none.exists());
    }

    // ---- helpers, also used by FormRulesTest

    /** signIn, then forgets the screens the login started. */
    static void login(int role) {
        signIn(role);
        // Tests read getNextStartedActivity, which would otherwise return a screen that the
        // sign-in started.
        shadowOf(application()).clearNextStartedActivities();
    }

    static android.app.Application application() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    /** A field with sort and required flag; returns its id. */
    static String field(String mid, String name, int type, int sort, int must) {
        // The other class's field() already saves the field. Sort and ismust are set afterwards,
        // so saveField runs a second time on the same entity to store them.
        TableFields f = LocalTemplateJobsTest.field(mid, name, type);
        f.setSort(sort);
        f.setIsmust(must);
        DaoTools.saveField(f);
        return f.getUid();
    }

    static TableValues value(TableObject o, String fid, String v) {
        // Builds an unsaved value row tied to the object's uid and template id. Callers pass a
        // list of these to saveObjectData.
        TableValues t = new TableValues();
        t.setUid(uid());
        t.setOid(o.getUid());
        t.setMid(o.getMid());
        t.setFid(fid);
        t.setVvalue(v);
        return t;
    }

    /** The first cells of a sheet row, joined by "|". */
    static String line(Sheet s, int row, int cells) {
        // jxl reads cells as (column, row). For example, line(s, 1, 2) joins columns 0 and 1 of
        // row 1 into 甲|116.4,39.9.
        StringBuilder b = new StringBuilder(s.getCell(0, row).getContents());
        for (int i = 1; i < cells; i++) b.append('|').append(s.getCell(i, row).getContents());
        return b.toString();
    }

    /** The one stored value row holding this value. */
    static TableValues stored(String v) {
        // The raw WHERE runs on a cleared session. Test values must therefore be unique among all
        // value rows, or the size check fails.
        List<TableValues> l = fresh().getTableValuesDao().queryRaw("WHERE VVALUE=?", v);
        assertEquals(1, l.size());
        return l.get(0);
    }

    /** The input of the i-th row of the detail screen's form. */
    static TextView input(Activity a, int i) {
        ViewGroup content = a.findViewById(R.id.view_content);
        // Each child of view_content is one form row, and child 1 of a row is its input.
        return (TextView) ((ViewGroup) content.getChildAt(i)).getChildAt(1);
    }

    private static Bitmap image(int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Filled so that it compresses to a valid image of the given size. The colour itself is
        // never checked.
        b.eraseColor(Color.RED);
        return b;
    }
}
