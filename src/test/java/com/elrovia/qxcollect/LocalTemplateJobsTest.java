/*
 * Robolectric tests for local templates: creating and editing a template with its fields and
 * choice options; paging, tabbing and deleting templates; refreshing during load-more; sharing a
 * template as a JSON .nc bundle and importing it again. Tests seed rows straight through DaoTools
 * with the helpers at the end, then drive screens by clicking views, picking dialog items and
 * tapping dialog buttons by their text. Each of these helpers idles the main looper so posted work
 * runs before the checks. Reads go through fresh(), which clears the greenDAO session cache, or
 * rows(), which counts rows in SQLite itself.
 */
package com.elrovia.qxcollect;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.elrovia.qxcollect.activity.FieldDetailActivity;
import com.elrovia.qxcollect.activity.ModelDetailActivity;
import com.elrovia.qxcollect.activity.ModelMangerActivity;
import com.elrovia.qxcollect.activity.ModelShareActivity;
import com.elrovia.qxcollect.data.ShareModelBean;
import com.elrovia.qxcollect.fragment.BaseChildFragment;
import com.elrovia.qxcollect.fragment.MineModelFragment;
import com.elrovia.qxcollect.fragment.ModelDataFragment;
import com.elrovia.qxcollect.model.DaoGreen;
import com.elrovia.qxcollect.model.DaoSession;
import com.elrovia.qxcollect.model.DaoTools;
import com.elrovia.qxcollect.model.TableFieldKey;
import com.elrovia.qxcollect.model.TableFields;
import com.elrovia.qxcollect.model.TableModel;
import com.elrovia.qxcollect.model.TableObject;
import com.elrovia.qxcollect.model.TableValues;
import com.elrovia.qxcollect.utils.CacheHelper;
import com.elrovia.qxcollect.utils.CacheUtil;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 4, 5, 9 and the .nc import of job 24: local templates. */
public class LocalTemplateJobsTest extends AppTest {

    @Test
    public void job4_createThenEditLocalTemplate() {
        signIn(1);
        ActivityController<ModelDetailActivity> mc = Robolectric.buildActivity(ModelDetailActivity.class).setup();
        ModelDetailActivity md = mc.get();
        save(md);
        // Saving an empty template is refused on the name first.
        assertEquals("请输入模板名称", ShadowToast.getTextOfLatestToast());
        ((TextView) md.findViewById(R.id.text_model_name)).setText("样地调查");
        md.findViewById(R.id.text_model_category).performClick();
        // Category index 1 is stored as 林业, as the check after the save shows.
        pick(1);
        save(md);
        // A named template without fields is still refused.
        assertEquals("请至少添加一个字段", ShadowToast.getTextOfLatestToast());

        md.findViewById(R.id.btn_add).performClick();
        Intent toField = shadowOf(md).getNextStartedActivity();
        // The add-field intent already carries the template's id, so the uid exists before the
        // template is saved. The test keeps it to load the model later.
        String mid = toField.getStringExtra("DataID");
        FieldDetailActivity fd = Robolectric.buildActivity(FieldDetailActivity.class, toField).setup().get();
        ((EditText) fd.findViewById(R.id.text_field_name)).setText("树种");
        fd.findViewById(R.id.text_field_type).performClick();
        pick(4); // 单选
        addOption(fd, "松");
        save(fd);
        // One option is not enough for a single-choice field, and the screen stays open.
        assertEquals("请至少配置两个选择项", ShadowToast.getTextOfLatestToast());
        assertFalse(fd.isFinishing());
        addOption(fd, "杉");
        addOption(fd, "柏"); // added by mistake: deleted again before the save
        // Row 2 is the third option, 柏. Deleting it leaves only 松 and 杉 for the save.
        row((RecyclerView) fd.findViewById(R.id.list_view), 2).findViewById(R.id.btn_delete).performClick();
        save(fd);
        assertTrue(fd.isFinishing());

        // Pause/resume lets the template screen take up the field saved by the other screen, so
        // the next save passes the field check.
        mc.pause().resume();
        ((CheckBox) md.findViewById(R.id.checkbox_photo)).setChecked(true);
        save(md);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        DaoSession s = fresh();
        TableModel m = s.getTableModelDao().load(mid);
        assertEquals("林业", m.getMcategory());
        assertEquals(CacheHelper.userId, m.getOwner());
        assertEquals(1, m.getHasPhoto());
        assertEquals(0, m.getMtype());
        List<TableFields> fields = DaoTools.getTableFields(mid);
        assertEquals(1, fields.size());
        // The 单选 item picked at index 4 is stored as ftype 8, and the first field gets sort 1.
        assertEquals(8, fields.get(0).getFtype());
        assertEquals(1, fields.get(0).getSort());
        List<TableFieldKey> keys = DaoTools.getTableFieldlKeys(fields.get(0).getUid());
        // Options keep the order in which they were added.
        assertEquals("松", keys.get(0).getValueString());
        assertEquals("杉", keys.get(1).getValueString());
        assertEquals(2, keys.size());

        // edit: the stored template loads back; its field turns into a text field
        ModelDetailActivity ed = Robolectric.buildActivity(ModelDetailActivity.class,
                new Intent().putExtra("DataID", mid)).setup().get();
        assertEquals("样地调查", ((TextView) ed.findViewById(R.id.text_model_name)).getText().toString());
        row((RecyclerView) ed.findViewById(R.id.list_view), 0).performClick();
        Intent toEdit = shadowOf(ed).getNextStartedActivity();
        assertFalse(toEdit.getBooleanExtra("DataNew", true));
        FieldDetailActivity fe = Robolectric.buildActivity(FieldDetailActivity.class, toEdit).setup().get();
        assertEquals("树种", ((EditText) fe.findViewById(R.id.text_field_name)).getText().toString());
        // Both stored options load back into the edit screen.
        assertEquals(2, ((RecyclerView) fe.findViewById(R.id.list_view)).getAdapter().getItemCount());
        fe.findViewById(R.id.text_field_type).performClick();
        pick(0); // 文本
        save(fe);
        // Switching to 文本 (ftype 0) deletes the field's option rows. They are counted with rows()
        // so that cached entities cannot hide them.
        assertEquals(0, rows("TABLE_FIELD_KEY", "FID", fields.get(0).getUid()));
        assertEquals(0, fresh().getTableFieldsDao().load(fields.get(0).getUid()).getFtype());
    }

    @Test
    public void job5_manageLocalTemplates_pagesTabsAndDelete() {
        signIn(1);
        // 15 private templates created a second apart. 公开 has mtype 1, and 最新 is the newest of
        // all.
        for (int i = 0; i < 15; i++) model(CacheHelper.userId, "m" + i, 0, 0, 0, 0, "2024-01-01 00:00:" + (10 + i));
        model(CacheHelper.userId, "公开", 1, 0, 0, 0, "2024-01-02 00:00:00");
        String mid = model(CacheHelper.userId, "最新", 0, 0, 0, 0, "2024-01-03 00:00:00").getUid();
        String fid = field(mid, "高度", 1).getUid();
        String oid = object(mid, fid, "12");
        key(fid, "高", 0);

        ModelMangerActivity a = Robolectric.buildActivity(ModelMangerActivity.class).setup().get();
        final RecyclerView mine = list(a.getSupportFragmentManager().getFragments(), "我的模板");
        final RecyclerView task = list(a.getSupportFragmentManager().getFragments(), "我的任务");
        // 我的模板 pages 15 at a time, and 我的任务 holds one row.
        await(() -> mine.getAdapter().getItemCount() == 15 && task.getAdapter().getItemCount() == 1);
        mine.scrollBy(0, 100000);
        // Scrolling to the end loads 16 in all: the 15 plus 最新, but not the mtype 1 公开.
        await(() -> mine.getAdapter().getItemCount() == 16);

        View first = row(mine, 0);
        // Newest first, so 最新 is row 0.
        assertEquals("最新", ((TextView) first.findViewById(R.id.model_name)).getText().toString());
        first.findViewById(R.id.btn_delete).performClick();
        tap("取消");
        // 取消 leaves the template in place.
        assertEquals(1, rows("TABLE_MODEL", "UID", mid));
        first.findViewById(R.id.btn_delete).performClick();
        tap("确定");
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(15, mine.getAdapter().getItemCount());
        // Deleting cascades: the template, its fields, its objects, their values and the field's
        // options all go, so the sum is zero.
        assertEquals(0, rows("TABLE_MODEL", "UID", mid) + rows("TABLE_FIELDS", "MID", mid)
                + rows("TABLE_OBJECT", "MID", mid) + rows("TABLE_VALUES", "OID", oid)
                + rows("TABLE_FIELD_KEY", "FID", fid));

        // the 模板 tab of the main screen: mine / public / favourites
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MineModelFragment mm = null;
        // The main screen's template fragment is found by type. Its tabs are its child fragments.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineModelFragment) mm = (MineModelFragment) f;
        }
        List<Fragment> tabs = mm.getChildFragmentManager().getFragments();
        final RecyclerView pub = list(tabs, "公共模板");
        final RecyclerView fav = list(tabs, "我的收藏");
        // 公共模板 shows the mtype 1 template, 我的收藏 stays empty, and 我的模板 reflects the deletion with
        // 15.
        await(() -> pub.getAdapter().getItemCount() == 1);
        assertEquals("公开", ((TextView) row(pub, 0).findViewById(R.id.model_type)).getText().toString());
        assertEquals(0, fav.getAdapter().getItemCount());
        assertEquals(15, list(tabs, "我的模板").getAdapter().getItemCount());
    }

    /** Refresh during load-more starts again at the first page; a recreated tab keeps its title and kind. */
    @Test
    public void refreshAfterLoadMoreStartsAtFirstPage_recreatedTabKeepsItsKind() {
        signIn(1);
        // 16 private templates, so a second page exists after the first 15.
        for (int i = 0; i < 16; i++) model(CacheHelper.userId, "m" + i, 0, 0, 0, 0, "2024-01-01 00:00:" + (10 + i));
        model(CacheHelper.userId, "公开", 1, 0, 0, 0, "2024-01-02 00:00:00");
        ModelShareActivity s = Robolectric.buildActivity(ModelShareActivity.class).setup().get();
        final RecyclerView shared = s.findViewById(R.id.rlv_listview);
        await(() -> shared.getAdapter().getItemCount() == 15);
        refreshDuringLoadMore(s, shared);

        ActivityController<ModelMangerActivity> mc = Robolectric.buildActivity(ModelMangerActivity.class).setup();
        // tab() returns the fragment itself, because the refresh check here runs on a fragment
        // rather than an activity.
        ModelDataFragment mine = (ModelDataFragment) tab(mc.get().getSupportFragmentManager().getFragments(), "我的模板");
        final RecyclerView rv = mine.getView().findViewById(R.id.rlv_listview);
        await(() -> rv.getAdapter().getItemCount() == 15);
        refreshDuringLoadMore(mine, rv);
        // recreate() builds new tab fragments. Finding 我的任务 by title with its one row shows that
        // the title and kind survived.
        mc.recreate();
        final RecyclerView task = list(mc.get().getSupportFragmentManager().getFragments(), "我的任务");
        await(() -> task.getAdapter().getItemCount() == 1);
    }

    @Test
    public void job9_shareLocalTemplate_job24_importTheBundle() throws Exception {
        signIn(1);
        String sharer = CacheHelper.userId;
        // A private template (mtype 0) with the location flag and one single-choice field (ftype
        // 8) carrying two options.
        String mid = model(sharer, "共享模板", 0, 1, 0, 0, "2024-01-01 00:00:00").getUid();
        String fid = field(mid, "树种", 8).getUid();
        key(fid, "松", 1);
        key(fid, "杉", 2);

        ModelShareActivity a = Robolectric.buildActivity(ModelShareActivity.class).setup().get();
        final RecyclerView rv = a.findViewById(R.id.rlv_listview);
        await(() -> rv.getAdapter().getItemCount() == 1);
        row(rv, 0).findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/x-netcdf", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // Sharing starts a chooser that wraps a SEND of a content Uri, whose path ends in the
        // template name plus .nc.
        assertTrue(uri.getPath().endsWith("共享模板.nc"));

        // The file in the cache folder is UTF-8 JSON that Gson reads back as a ShareModelBean.
        File nc = new File(CacheUtil.getCachePath(), "共享模板.nc");
        ShareModelBean bean = new Gson().fromJson(
                new String(Files.readAllBytes(nc.toPath()), StandardCharsets.UTF_8), ShareModelBean.class);
        assertEquals(sharer, bean.getUserID());
        assertEquals(mid, bean.getModel().getUid());
        // The bundle's copy has mtype 1, while the local template was created with 0.
        assertEquals(1, bean.getModel().getMtype());
        assertEquals(1, bean.getFields().size());
        assertEquals(2, bean.getFieldKeys().size());

        // job 24: another user on a device without the template imports the bundle
        DaoSession s = DaoGreen.getDaoSession();
        // Clearing the template, field and option tables leaves nothing on the device for the
        // import to meet.
        s.getTableModelDao().deleteAll();
        s.getTableFieldsDao().deleteAll();
        s.getTableFieldKeyDao().deleteAll();
        signIn(1);
        DaoTools.saveShareModel(bean);
        // The imported template keeps its uid, its field and both options, and lists among the
        // current user's own templates.
        List<TableModel> mineNow = DaoTools.getMineModelDatas(CacheHelper.userId, 1, 0, 15);
        assertEquals(1, mineNow.size());
        assertEquals("共享模板", mineNow.get(0).getName());
        assertEquals(1, rows("TABLE_FIELDS", "MID", mid));
        assertEquals(2, rows("TABLE_FIELD_KEY", "FID", fid));
    }

    // ---- small helpers, also used by DaoRulesTest

    static TableModel model(String owner, String name, int mtype, int loc, int photo, int feature, String time) {
        TableModel m = new TableModel();
        m.setOwner(owner);
        m.setName(name);
        m.setMcategory("林业");
        m.setMtype(mtype);
        m.setHaslocation(loc);
        m.setHasPhoto(photo);
        m.setHasFeature(feature);
        m.setCreatetime(time);
        DaoTools.saveModel(m);
        return m;
    }

    /**
     * No uid is set here, yet callers read getUid() afterwards, so they rely on saveField to
     * assign one.
     */
    static TableFields field(String mid, String name, int type) {
        TableFields f = new TableFields();
        f.setMid(mid);
        f.setName(name);
        f.setFtype(type);
        DaoTools.saveField(f);
        return f;
    }

    static void key(String fid, String value, int sort) {
        TableFieldKey k = new TableFieldKey();
        k.setFid(fid);
        k.setValueString(value);
        k.setSort(sort);
        // sort orders the options within the field.
        DaoTools.saveFieldSelect(k);
    }

    /** One object of the template with one value for the field; returns the object id. */
    static String object(String mid, String fid, String value) {
        TableObject o = new TableObject();
        // Both uids are set here, and the object is saved together with its single value in one
        // call.
        o.setUid(uid());
        o.setMid(mid);
        TableValues v = new TableValues();
        v.setUid(uid());
        v.setOid(o.getUid());
        v.setMid(mid);
        v.setFid(fid);
        v.setVvalue(value);
        DaoTools.saveObjectData(o, Arrays.asList(v));
        return o.getUid();
    }

    static String uid() {
        // A random UUID without its dashes: 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** Rows in the database itself (not greenDAO's cache). */
    static long rows(String table, String column, String value) {
        // Counts with a column = ? selection on the raw database, outside any entity cache.
        return DatabaseUtils.queryNumEntries(DaoGreen.getDb(), table, column + "=?", new String[]{value});
    }

    /** A session over the same database with no cached entities. */
    static DaoSession fresh() {
        // Clearing the identity scope makes later loads rebuild entities from the rows.
        DaoGreen.getDaoSession().clear();
        return DaoGreen.getDaoSession();
    }

    static void idle() {
        // Runs the tasks queued on the main looper, so work posted by clicks and dialogs lands
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void save(android.app.Activity a) {
        // Every screen here saves through the title bar's right button.
        a.findViewById(R.id.title_right).performClick();
        idle();
    }

    /** Picks an item of the latest list dialog. */
    static void pick(int index) {
        // Clicks the item at this position in the dialog's list.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
        idle();
    }

    /** Taps the button of the latest dialog that reads this text. */
    static void tap(String text) {
        // Searches the dialog's whole decor view, so any view with exactly this text matches, not
        // only the standard buttons.
        find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), text).performClick();
        idle();
    }

    static String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static View find(View v, String text) {
        // Depth-first in child order, returning the first match or null. Buttons extend TextView,
        // so dialog buttons match here.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    private static void addOption(FieldDetailActivity fd, String value) {
        fd.findViewById(R.id.btn_add).performClick();
        // The add button opens a dialog whose et_val field takes the option text. Its 确定 button
        // adds the option.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.et_val)).setText(value);
        tap("确定");
    }

    /** The list of the tab with this title. */
    static RecyclerView list(List<Fragment> fragments, String title) {
        return tab(fragments, title).getView().findViewById(R.id.rlv_listview);
    }

    static BaseChildFragment tab(List<Fragment> fragments, String title) {
        // Fragments of other types or titles are skipped. A missing tab fails the test and names
        // the title.
        for (Fragment f : fragments) {
            if (f instanceof BaseChildFragment && title.equals(((BaseChildFragment) f).getTitle())) {
                return (BaseChildFragment) f;
            }
        }
        throw new AssertionError("no tab " + title);
    }

    static View row(RecyclerView rv, int pos) {
        // Scrolling and idling first lays the row out, because findViewHolderForAdapterPosition
        // returns null for a position that is not bound.
        rv.scrollToPosition(pos);
        idle();
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }
}
