/*
 * Drives the app's network-data screens under Robolectric from end to end. Each test signs in and
 * stores a template, and sometimes objects, on the server through the app's own RetrofitHelper
 * calls. It then builds the activities, clicks their views and dialog buttons, and checks both the
 * UI (toasts, dialog messages, list rows) and what the server holds afterwards. Those server calls
 * answer through callbacks, so each helper collects the answer into a list and waits with await
 * until the list is filled; the tests also await UI state instead of assuming it is ready. Photos
 * come in through a faked gallery pick, and export is checked by making WeChat look installed and
 * rebuilding the request the SDK starts.
 */
package com.elrovia.qxcollect;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elrovia.qxcollect.activity.ModelMangerActivity;
import com.elrovia.qxcollect.activity.net.NetDataExportActivity;
import com.elrovia.qxcollect.activity.net.NetObjectDetailActivity;
import com.elrovia.qxcollect.activity.net.NetObjectListActivity;
import com.elrovia.qxcollect.activity.net.NetProposalActivity;
import com.elrovia.qxcollect.data.ShareModelBean;
import com.elrovia.qxcollect.fragment.BaseChildFragment;
import com.elrovia.qxcollect.model.TableFieldKey;
import com.elrovia.qxcollect.model.TableFields;
import com.elrovia.qxcollect.model.TableModel;
import com.elrovia.qxcollect.model.TableValues;
import com.elrovia.qxcollect.network.RetrofitHelper;
import com.elrovia.qxcollect.network.callback.MyBaseObserver;
import com.elrovia.qxcollect.utils.CacheHelper;
import com.elrovia.qxcollect.utils.TimeUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 15-18: network data collect, list/delete, export, proposal; ObjectDataList paging; the export gate. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NetDataJobsTest extends AppTest {

    @Test
    public void job15_collectUploadsPhotoAndStoresValuesOnServer() {
        signIn(1);
        // Photo is enabled and there are two fields; template marks only the first one (树种) as
        // required, so the form has two rows and saving with it blank must be refused.
        String mid = template("林木调查", 1, 0, "树种", "备注");
        NetObjectListActivity list = list(mid);
        list.findViewById(R.id.title_right).performClick();
        final NetObjectDetailActivity d = Robolectric.buildActivity(NetObjectDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        final ViewGroup form = d.findViewById(R.id.view_content);
        // One form row appears per field, so two children means both fields have loaded.
        await(() -> form.getChildCount() == 2);
        // The photo is added before the first save, so the later save that passes validation
        // uploads it.
        addGalleryPhoto(d);

        // The first save runs with the required field still blank: it must show the toast, store
        // nothing on the server and leave the progress view (avi) hidden.
        d.findViewById(R.id.title_right).performClick();
        await(() -> "树种不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.objects(mid).isEmpty());
        assertEquals(View.GONE, d.findViewById(R.id.avi).getVisibility());

        ((EditText) ((ViewGroup) form.getChildAt(0)).getChildAt(1)).setText("马尾松");
        d.findViewById(R.id.title_right).performClick();
        // A successful save finishes the detail screen.
        await(d::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Exactly one object was saved, so index 0 is it.
        String oid = server.objects(mid).get(0);
        // The Photo value's Vvalue is the stored file name; the file sits under H5/<model
        // id>/<object id>/.
        JsonObject photo = value(oid, "Photo");
        assertEquals("马尾松", value(oid, fid(mid, "树种")).get("Vvalue").getAsString());
        byte[] jpeg = read(server.file("H5/" + mid + "/" + oid + "/" + photo.get("Vvalue").getAsString()));
        // FF D8 is the JPEG start-of-image marker, so the picked PNG was stored as JPEG.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
    }

    @Test
    public void job16_serverRowsListedOpenedAndDeleted() {
        signIn(1);
        String mid = template("河流监测", 0, 0, "断面");
        // Objects are stored directly on the server, so the list must fetch them; only the second
        // id is kept, to check it survives the delete.
        saveObject(mid, fid(mid, "断面"), "上游");
        String down = saveObject(mid, fid(mid, "断面"), "下游");
        NetObjectListActivity list = list(mid);
        RecyclerView rv = list.findViewById(R.id.rlv_listview);
        await(() -> rv.getAdapter().getItemCount() == 2);
        // Row 0 holds the first object saved.
        assertEquals("上游", text(row(rv, 0), R.id.object_value1));

        // Delete asks for confirmation first; the row goes only after 确定 is clicked.
        row(rv, 0).findViewById(R.id.btn_delete).performClick();
        tap("确定");
        await(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // The server keeps only the object that was not deleted.
        assertEquals(Collections.singletonList(down), server.objects(mid));

        // Tapping a row opens the detail screen with the model id in DataID and the object id in
        // DataID2.
        row(rv, 0).performClick();
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertEquals(mid, edit.getStringExtra("DataID"));
        assertEquals(down, edit.getStringExtra("DataID2"));
        NetObjectDetailActivity d = Robolectric.buildActivity(NetObjectDetailActivity.class, edit).setup().get();
        ViewGroup form = d.findViewById(R.id.view_content);
        // The model has one field, so one row appears, filled with the value loaded from the
        // server.
        await(() -> form.getChildCount() == 1);
        assertEquals("下游", ((TextView) ((ViewGroup) form.getChildAt(0)).getChildAt(1)).getText().toString());
    }

    @Test
    public void objectListPagesFromOneAndRefreshStartsAtPageOne() {
        signIn(1);
        // A template with no objects must show the no-data view.
        String empty = template("空模板", 0, 0, "编号");
        NetObjectListActivity none = list(empty);
        await(() -> none.findViewById(R.id.no_data_view).getVisibility() == View.VISIBLE);

        String mid = template("样方", 0, 0, "编号");
        // Sixteen objects give a first page of 15 (as the next await shows) and a second page
        // holding only N16.
        for (int i = 1; i <= 16; i++) saveObject(mid, fid(mid, "编号"), "N" + i);
        NetObjectListActivity list = list(mid);
        RecyclerView rv = list.findViewById(R.id.rlv_listview);
        await(() -> rv.getAdapter().getItemCount() == 15);
        assertEquals("N1", text(row(rv, 0), R.id.object_value1));
        // Scrolling far past the end triggers load-more, which adds the remaining row.
        rv.scrollBy(0, 100000);
        await(() -> rv.getAdapter().getItemCount() == 16);
        assertEquals("N16", text(row(rv, 15), R.id.object_value1));
        refreshDuringLoadMore(list, rv);
        // After a refresh started during load-more, the list starts from N1 again.
        assertEquals("N1", text(row(rv, 0), R.id.object_value1));

        // a refused page stops the spinner
        NetObjectListActivity gone = list("nosuch");
        com.scwang.smartrefresh.layout.SmartRefreshLayout spin = gone.findViewById(R.id.refreshLayout);
        spin.setRefreshing(true);
        gone.onRefresh(spin);
        await(() -> !spin.isRefreshing());

        // Without a DataID extra, the screen finishes during create and shows the 数据异常 toast.
        NetObjectListActivity noModel = Robolectric.buildActivity(NetObjectListActivity.class).create().get();
        assertTrue(noModel.isFinishing());
        assertEquals("数据异常", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void job17_serverBuildsExportAndShareRequestNamesItsFile() throws Exception {
        signIn(1);
        String mid = template("水质采样", 1, 0, "pH");
        saveObject(mid, fid(mid, "pH"), "7.2");
        // WeChat must look installed before the export shares its result.
        installWeChat();
        NetDataExportActivity ex = Robolectric.buildActivity(NetDataExportActivity.class).setup().get();
        RecyclerView rv = ex.findViewById(R.id.rlv_listview);
        await(() -> rv.getAdapter().getItemCount() == 1);
        // The row shows how many objects the template has, one here.
        assertEquals("1条", text(row(rv, 0), R.id.date_numbers));
        row(rv, 0).findViewById(R.id.btn_data).performClick();
        assertEquals("是否导出数据?", message());
        tap("确定");
        final Intent[] wx = new Intent[1];
        // The array cell lets the lambda keep the Intent it found, since a lambda can only capture
        // an effectively final variable.
        await(() -> (wx[0] = weChatRequest()) != null);
        assertEquals("com.tencent.mm.plugin.base.stub.WXEntryActivity", wx[0].getComponent().getClassName());
        // The SDK sends the request as the Intent's extras, so a Req built from those extras reads
        // the message back.
        SendMessageToWX.Req req = new SendMessageToWX.Req(wx[0].getExtras());
        assertEquals("水质采样", req.message.title);
        String url = ((WXWebpageObject) req.message.mediaObject).webpageUrl;
        // The server file key is everything after the last "//" in the link; for a link ending in
        // "//H5/a.csv" it is "H5/a.csv".
        String csv = new String(read(server.file(url.substring(url.lastIndexOf("//") + 2))), StandardCharsets.UTF_8);
        // The header and the value both appear quoted in the exported text; the text is also the
        // failure message.
        assertTrue(csv, csv.contains("\"pH\"") && csv.contains("\"7.2\""));
    }

    @Test
    public void exportGate_expiredRoleAndLowRoleShowNoExport() {
        signIn(0); // the mistake: a new user has no paid time
        template("过期导出", 0, 0, "a");
        NetDataExportActivity ex = Robolectric.buildActivity(NetDataExportActivity.class).setup().get();
        RecyclerView rv = ex.findViewById(R.id.rlv_listview);
        await(() -> rv.getAdapter().getItemCount() == 1);
        row(rv, 0).findViewById(R.id.btn_data).performClick();
        // Export is blocked with a renewal message before anything is built.
        assertEquals("请续费用户有效期！", message());
        tap("确定");

        // CollectType 1 opens template management in network mode; the test picks out the list of
        // the fragment titled 我的模板.
        ModelMangerActivity mm = Robolectric.buildActivity(ModelMangerActivity.class,
                new Intent().putExtra("CollectType", 1)).setup().get();
        RecyclerView mine = null;
        for (Fragment f : mm.getSupportFragmentManager().getFragments())
            if (f instanceof BaseChildFragment && "我的模板".equals(((BaseChildFragment) f).getTitle())) mine = f.getView().findViewById(R.id.rlv_listview);
        // A final copy is needed because the lambda below cannot capture the reassigned loop
        // variable.
        final RecyclerView models = mine;
        await(() -> models.getAdapter().getItemCount() == 1);
        // The export button on the management list is gated the same way.
        row(models, 0).findViewById(R.id.btn_export).performClick();
        assertEquals("请续费用户有效期！", message());

        signIn(1);
        // This template is created with feature set to 1, and even after signIn(1) exporting it is
        // refused with the upgrade-role message.
        template("要素导出", 0, 1, "a");
        NetDataExportActivity ex1 = Robolectric.buildActivity(NetDataExportActivity.class).setup().get();
        RecyclerView rv1 = ex1.findViewById(R.id.rlv_listview);
        await(() -> rv1.getAdapter().getItemCount() == 1);
        row(rv1, 0).findViewById(R.id.btn_data).performClick();
        assertEquals("该模板包含高级角色属性，请升级用户角色！", message());
    }

    @Test
    public void job18_proposalStoresTextAndUploadedPhoto() {
        signIn(0);
        NetProposalActivity p = Robolectric.buildActivity(NetProposalActivity.class).setup().get();
        // Submitting with neither text nor photo is refused on the spot.
        p.findViewById(R.id.title_right).performClick();
        assertEquals("提交失败,请至少输入内容或照片", ShadowToast.getTextOfLatestToast());

        ((EditText) p.findViewById(R.id.tv_content)).setText("希望增加离线地图");
        addGalleryPhoto(p);
        p.findViewById(R.id.title_right).performClick();
        await(p::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        JsonObject mine = null;
        // The last proposal stored for the current user wins, and its Photo1 path is relative to
        // H5/.
        for (JsonObject o : server.proposals()) if (CacheHelper.userId.equals(o.get("UserID").getAsString())) mine = o;
        assertEquals("希望增加离线地图", mine.get("Content").getAsString());
        assertTrue(read(server.file("H5/" + mine.get("Photo1").getAsString())).length > 0);
    }

    // ---- helpers ----

    /** A network template saved as NetModelDetailActivity saves one; the first field is required. */
    static String template(String name, int photo, int feature, String... fieldNames) {
        // Both the model id and each field id are fresh uids, so templates never collide across
        // tests.
        String mid = uid();
        TableModel m = new TableModel();
        m.setUid(mid);
        m.setName(name);
        m.setMcategory("林业");
        m.setHasPhoto(photo);
        m.setHasFeature(feature);
        m.setOwner(CacheHelper.userId);
        m.setCreatetime(TimeUtil.getDate());
        List<TableFields> fields = new ArrayList<>();
        for (int i = 0; i < fieldNames.length; i++) {
            TableFields f = new TableFields();
            f.setUid(uid());
            f.setMid(mid);
            f.setName(fieldNames[i]);
            // Only the first field is required.
            f.setIsmust(i == 0 ? 1 : 0);
            // Sort order starts at 1 and follows the argument order.
            f.setSort(i + 1);
            fields.add(f);
        }
        ShareModelBean b = new ShareModelBean();
        b.setUserID(CacheHelper.userId);
        b.setModel(m);
        b.setFields(fields);
        b.setFieldKeys(new ArrayList<TableFieldKey>());
        List<Object> out = new ArrayList<>();
        // BuildShareModel gets the whole bean as JSON under the "json" key; the wait ends when its
        // success callback fires.
        RetrofitHelper.getInstance().BuildShareModel(json(b), into(out));
        await(() -> !out.isEmpty());
        return mid;
    }

    /** One object with one value, stored with the app's own H5SaveFields call; returns its id. */
    static String saveObject(String mid, String fid, String value) {
        // A new object id on every call makes each call create a separate object.
        TableValues v = new TableValues();
        v.setUid(uid());
        v.setOid(uid());
        v.setMid(mid);
        v.setFid(fid);
        v.setVvalue(value);
        v.setCreatetime(TimeUtil.getDate());
        List<Object> out = new ArrayList<>();
        // SaveObjectFields takes a JSON list of values; here the list has one entry.
        RetrofitHelper.getInstance().SaveObjectFields(json(Collections.singletonList(v)), into(out));
        await(() -> !out.isEmpty());
        return v.getOid();
    }

    static Map<String, Object> json(Object o) {
        // Both upload calls send their payload as one form entry named "json" that holds the Gson
        // text.
        Map<String, Object> map = new HashMap<>();
        map.put("json", new Gson().toJson(o));
        return map;
    }

    static <T> MyBaseObserver<T> into(final List<Object> out) {
        // Each success result is appended to out; onFailed adds nothing.
        return new MyBaseObserver<T>() {
            @Override
            protected void onBaseNext(T data) {
                out.add(data);
            }

            @Override
            protected void onFailed(String errorMsg) {
            }
        };
    }

    static String fid(String mid, String name) {
        // Field ids are looked up by name from what the server stored; an unknown name fails the
        // test with that name.
        for (JsonObject f : server.fields(mid)) if (name.equals(f.get("Name").getAsString())) return f.get("Uid").getAsString();
        throw new AssertionError(name);
    }

    static JsonObject value(String oid, String fid) {
        // Finds the stored value of one field of one object; if none exists, the test fails with
        // the field id.
        for (JsonObject v : server.values(oid)) if (fid.equals(v.get("Fid").getAsString())) return v;
        throw new AssertionError(fid);
    }

    static NetObjectListActivity list(String mid) {
        // The object list screen reads its model id from the DataID extra.
        return Robolectric.buildActivity(NetObjectListActivity.class, new Intent().putExtra("DataID", mid)).setup().get();
    }

    /** Picks a picture "from the gallery": a content Uri whose stream is a real PNG. */
    static void addGalleryPhoto(Activity a) {
        // The camera button opens a choice dialog; picking the gallery option starts a GET_CONTENT
        // request, which is captured here.
        a.findViewById(R.id.camera_photo).performClick();
        tap("从相册中选择");
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // A 40x30 green bitmap compressed to PNG gives the resolver real image bytes to decode.
        Bitmap bmp = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.GREEN);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The nanoTime suffix keeps each registered Uri distinct when a test picks more than once.
        Uri uri = Uri.parse("content://media/external/images/media/" + System.nanoTime());
        shadowOf(a.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        // Delivering RESULT_OK with the Uri as data acts as the gallery's reply.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** Makes the WeChat app "installed" with the signature the SDK itself checks for. */
    static void installWeChat() throws Exception {
        // The SDK's private signature constant is read by reflection, so the fake package carries
        // exactly the signature the SDK compares against.
        Field sig = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        sig.setAccessible(true);
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.signatures = new Signature[]{new Signature((String) sig.get(null))};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
    }

    /** The first started Intent bound for WeChat, the others passed over; null when none. */
    static Intent weChatRequest() {
        // Started Intents are taken off the application's queue one by one; those for other
        // packages are consumed and dropped.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
            if (i.getComponent() != null && "com.tencent.mm".equals(i.getComponent().getPackageName())) return i;
        return null;
    }

    static View row(RecyclerView rv, int pos) {
        // A view holder exists only for laid-out positions, so the list is scrolled there first
        // and then waited on.
        rv.scrollToPosition(pos);
        await(() -> rv.findViewHolderForAdapterPosition(pos) != null);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String message() {
        // Reads the message text of the most recently shown AlertDialog.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Taps the button of the latest dialog that reads this text. */
    static void tap(String text) {
        // The search covers the whole window of the latest dialog, so list items as well as
        // buttons can be matched by their text.
        find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), text).performClick();
    }

    private static View find(View v, String text) {
        // A depth-first search in child order returns the first TextView whose text matches
        // exactly, buttons included, or null when none matches.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    static byte[] read(File f) {
        try {
            // Any read failure becomes an AssertionError, so callers need not declare IOException.
            return Files.readAllBytes(f.toPath());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static String uid() {
        // A random UUID with its dashes removed gives a 32-character hex id.
        return UUID.randomUUID().toString().replace("-", "");
    }
}
