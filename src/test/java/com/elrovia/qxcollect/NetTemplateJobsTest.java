/*
 * Exercises the network template screens under Robolectric: creating and editing a template that
 * has a choice field, managing own templates against collected tasks, sharing to WeChat, and
 * collecting a task by decoding a QR code picked from the gallery. Templates and tasks reach the
 * server through the app's own RetrofitHelper calls in serverModel and collect; answer passes them
 * an observer, waits for the first success and returns it, so the caller can check that its code
 * is 0. serverModel stamps each template with whatever CacheHelper.userId holds at that moment, so
 * the signIn between calls decides whose template it is, and the own/task split rests on that. The
 * list, pick, row, save, tap, uid and idle helpers come from LocalTemplateJobsTest.
 */
package com.elrovia.qxcollect;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.elrovia.qxcollect.activity.ModelMangerActivity;
import com.elrovia.qxcollect.activity.net.NetDataManagerActivity;
import com.elrovia.qxcollect.activity.net.NetFieldDetailActivity;
import com.elrovia.qxcollect.activity.net.NetModelCollectActivity;
import com.elrovia.qxcollect.activity.net.NetModelDetailActivity;
import com.elrovia.qxcollect.activity.net.NetModelShareActivity;
import com.elrovia.qxcollect.activity.net.NetObjectListActivity;
import com.elrovia.qxcollect.activity.net.NetQRCodeScanActivity;
import com.elrovia.qxcollect.data.BaseResult;
import com.elrovia.qxcollect.data.BuildModelResult;
import com.elrovia.qxcollect.data.ShareModelBean;
import com.elrovia.qxcollect.model.TableFieldKey;
import com.elrovia.qxcollect.model.TableFields;
import com.elrovia.qxcollect.model.TableModel;
import com.elrovia.qxcollect.network.RetrofitHelper;
import com.elrovia.qxcollect.network.callback.MyBaseObserver;
import com.elrovia.qxcollect.utils.CacheHelper;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import static com.elrovia.qxcollect.LocalTemplateJobsTest.list;
import static com.elrovia.qxcollect.LocalTemplateJobsTest.pick;
import static com.elrovia.qxcollect.LocalTemplateJobsTest.row;
import static com.elrovia.qxcollect.LocalTemplateJobsTest.save;
import static com.elrovia.qxcollect.LocalTemplateJobsTest.tap;
import static com.elrovia.qxcollect.LocalTemplateJobsTest.uid;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 11 to 14: network templates (create/edit, manage, WeChat share, tasks by QR). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NetTemplateJobsTest extends AppTest {
    /**
     * Only codes that start with this prefix are taken as templates of this system; job14 shows a
     * code with another prefix being refused.
     */
    private static final String QR_PREFIX = "https://www.modelshare.example/holo/H5/";

    @Test
    public void job11_createThenEditNetTemplate() {
        signIn(0);
        NetModelDetailActivity md = Robolectric.buildActivity(NetModelDetailActivity.class).setup().get();
        ((TextView) md.findViewById(R.id.text_model_name)).setText("河道巡查");
        // With only a name set, save stops at the missing category.
        save(md);
        assertEquals("请选择所属行业", ShadowToast.getTextOfLatestToast());
        md.findViewById(R.id.text_model_category).performClick();
        pick(2); // 水利
        md.findViewById(R.id.btn_add).performClick();
        // The add button opens the field editor; the new template's id travels in DataID before
        // the template itself is stored.
        Intent toField = shadowOf(md).getNextStartedActivity();
        final String mid = toField.getStringExtra("DataID");
        NetFieldDetailActivity fd = Robolectric.buildActivity(NetFieldDetailActivity.class, toField).setup().get();
        ((EditText) fd.findViewById(R.id.text_field_name)).setText("水质");
        fd.findViewById(R.id.text_field_type).performClick();
        pick(4); // 单选
        addOption(fd, "清");
        addOption(fd, "浊");
        save(fd);
        // The field editor's result is delivered back to the model screen as if that screen had
        // returned.
        shadowOf(md).receiveResult(toField, Activity.RESULT_OK, shadowOf(fd).getResultIntent());
        ((CheckBox) md.findViewById(R.id.checkbox_location)).setChecked(true);
        save(md);
        // Both conditions are awaited, since the server write and the finish need not happen in
        // step.
        await(() -> server.model(mid) != null && md.isFinishing());
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
        JsonObject m = server.model(mid);
        assertEquals("河道巡查", m.get("Name").getAsString());
        assertEquals("水利", m.get("Mcategory").getAsString());
        assertEquals(CacheHelper.userId, m.get("Owner").getAsString());
        assertEquals(1, m.get("Haslocation").getAsInt());
        assertEquals(0, m.get("Mtype").getAsInt());
        List<JsonObject> fields = server.fields(mid);
        assertEquals(1, fields.size());
        assertEquals("水质", fields.get(0).get("Name").getAsString());
        // The field is stored with Ftype 8 and Sort 1, the first position.
        assertEquals(8, fields.get(0).get("Ftype").getAsInt());
        assertEquals(1, fields.get(0).get("Sort").getAsInt());
        // KeysList keeps the options in the order they were added, so index 1 is the second
        // option.
        assertEquals("浊", fields.get(0).getAsJsonArray("KeysList").get(1).getAsJsonObject().get("ValueString").getAsString());

        // edit: the stored template and its field with options load back, and save stores over it
        final NetModelDetailActivity ed = Robolectric.buildActivity(NetModelDetailActivity.class,
                new Intent().putExtra("DataID", mid)).setup().get();
        // The field list appears only once the stored template has been loaded back.
        await(() -> ed.findViewById(R.id.list_view) != null && ((RecyclerView) ed.findViewById(R.id.list_view)).getAdapter() != null);
        assertEquals("河道巡查", ((TextView) ed.findViewById(R.id.text_model_name)).getText().toString());
        assertTrue(((CheckBox) ed.findViewById(R.id.checkbox_location)).isChecked());
        row((RecyclerView) ed.findViewById(R.id.list_view), 0).performClick();
        Intent toEdit = shadowOf(ed).getNextStartedActivity();
        // An existing field is opened with DataNew false.
        assertFalse(toEdit.getBooleanExtra("DataNew", true));
        NetFieldDetailActivity fe = Robolectric.buildActivity(NetFieldDetailActivity.class, toEdit).setup().get();
        assertEquals("水质", ((EditText) fe.findViewById(R.id.text_field_name)).getText().toString());
        // Both stored options load back into the editor.
        assertEquals(2, ((RecyclerView) fe.findViewById(R.id.list_view)).getAdapter().getItemCount());
        ((TextView) ed.findViewById(R.id.text_model_note)).setText("每周一次");
        save(ed);
        // The note change reaches the server, and the option count stays at 2, so saving over the
        // template does not duplicate options.
        await(() -> "每周一次".equals(server.model(mid).get("Note").getAsString()));
        assertEquals(2, server.fields(mid).get(0).getAsJsonArray("KeysList").size());

        // a template the server does not have: save does nothing
        NetModelDetailActivity gone = Robolectric.buildActivity(NetModelDetailActivity.class,
                new Intent().putExtra("DataID", "nosuch")).setup().get();
        await(() -> "模板不存在".equals(ShadowToast.getTextOfLatestToast()));
        save(gone);
        // The unknown template leaves the screen open after save.
        assertFalse(gone.isFinishing());
    }

    @Test
    public void job12_manageNetTemplates_ownDeletedTaskDropped() {
        signIn(0);
        // The first template belongs to one user; after signing in again the second user owns one
        // and collects the first as a task.
        String other = serverModel("他人模板");
        signIn(0);
        String own = serverModel("自建模板");
        collect(other);

        NetDataManagerActivity dm = Robolectric.buildActivity(NetDataManagerActivity.class).setup().get();
        final RecyclerView dmList = list(dm.getSupportFragmentManager().getFragments(), "我的模板");
        await(() -> dmList.getAdapter().getItemCount() == 1);
        // The data button of the own template opens the object list with that template's id.
        row(dmList, 0).findViewById(R.id.btn_data).performClick();
        Intent toData = shadowOf(dm).getNextStartedActivity();
        assertEquals(NetObjectListActivity.class.getName(), toData.getComponent().getClassName());
        assertEquals(own, toData.getStringExtra("DataID"));

        ModelMangerActivity a = Robolectric.buildActivity(ModelMangerActivity.class,
                new Intent().putExtra("CollectType", 1)).setup().get();
        assertEquals("模板管理(网络)", ((TextView) a.findViewById(R.id.title_text)).getText().toString());
        final RecyclerView mine = list(a.getSupportFragmentManager().getFragments(), "我的模板");
        final RecyclerView task = list(a.getSupportFragmentManager().getFragments(), "我的任务");
        // Each tab shows one row: the own template under 我的模板 and the collected one under 我的任务.
        await(() -> mine.getAdapter().getItemCount() == 1 && task.getAdapter().getItemCount() == 1);
        View t = row(task, 0);
        assertEquals("他人模板", ((TextView) t.findViewById(R.id.model_name)).getText().toString());
        // Task rows hide the detail button.
        assertEquals(View.GONE, t.findViewById(R.id.btn_detail).getVisibility());
        // Deleting a task removes only the link to it: the user's task list empties but the other
        // user's template stays on the server.
        t.findViewById(R.id.btn_delete).performClick();
        tap("确定");
        await(() -> task.getAdapter().getItemCount() == 0);
        assertTrue(server.tasks(CacheHelper.userId).isEmpty());
        assertNotNull(server.model(other));

        // Deleting an own template removes it from the server.
        row(mine, 0).findViewById(R.id.btn_delete).performClick();
        tap("确定");
        await(() -> mine.getAdapter().getItemCount() == 0);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(server.model(own));

        // on the tasks tab the right button scans a QR code
        ((android.support.v4.view.ViewPager) a.findViewById(R.id.container)).setCurrentItem(1);
        TextView right = a.findViewById(R.id.title_right);
        assertEquals("扫描", right.getText().toString());
        right.performClick();
        assertEquals(NetQRCodeScanActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void job13_shareNetTemplateToWeChat() throws Exception {
        signIn(0);
        String mid = serverModel("分享模板");
        final NetModelShareActivity a = Robolectric.buildActivity(NetModelShareActivity.class).setup().get();
        final RecyclerView rv = a.findViewById(R.id.rlv_listview);
        await(() -> rv.getAdapter().getItemCount() == 1);
        // WeChat is installed after the list has loaded and before share is clicked.
        installWeChat();
        row(rv, 0).findViewById(R.id.btn_share).performClick();
        // the WeChat SDK hands the request to WeChat's entry screen as the Intent's extras
        await(() -> "com.tencent.mm".equals(shadowOf(a).peekNextStartedActivity().getComponent().getPackageName()));
        // The WeChat Intent is taken off the queue so that its extras can be read.
        Intent wx = shadowOf(a).getNextStartedActivity();
        SendMessageToWX.Req req = new SendMessageToWX.Req(wx.getExtras());
        // The link is the share path followed by the template id, the title is the app's own title
        // rather than the template name, and the message goes to a chat session.
        assertEquals("https://www.sharehost.example/holo//H5/" + mid,
                ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("全息采集", req.message.title);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
    }

    @Test
    public void job14_collectTaskByQrFromGallery() throws Exception {
        signIn(0);
        // The template belongs to the first user; the second user signs in to collect it.
        String mid = serverModel("任务模板");
        signIn(0);
        ActivityController<NetModelCollectActivity> cc = Robolectric.buildActivity(NetModelCollectActivity.class).setup();
        final NetModelCollectActivity c = cc.get();
        // The new user has no tasks yet, so the no-data view shows.
        await(() -> c.findViewById(R.id.no_data_view).getVisibility() == View.VISIBLE);
        // The right title button opens the QR scanner.
        c.findViewById(R.id.title_right).performClick();
        final NetQRCodeScanActivity s = Robolectric.buildActivity(NetQRCodeScanActivity.class,
                shadowOf(c).getNextStartedActivity()).setup().get();

        // A code without the expected prefix is refused and the scanner stays open.
        pickImage(s, Uri.fromFile(qr("https://other.example/H5/" + mid)));
        assertEquals("解析错误：非本系统生成的二维码", ShadowToast.getTextOfLatestToast());
        assertFalse(s.isFinishing());

        // A code with the right prefix collects the template as a task and closes the scanner.
        pickImage(s, Uri.fromFile(qr(QR_PREFIX + mid)));
        await(s::isFinishing);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(mid), server.tasks(CacheHelper.userId));
        // The collect screen goes through pause and resume before the new row is expected.
        cc.pause().resume();
        final RecyclerView rv = c.findViewById(R.id.rlv_listview);
        await(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("任务模板", ((TextView) row(rv, 0).findViewById(R.id.model_name)).getText().toString());
    }

    // ---- rules the jobs rest on

    /**
     * ModelList pages from 0 (page 0 then page 1, no row twice); dataType 0 is own, 1 the tasks; a
     * refresh during load-more starts again at page 0.
     */
    @Test
    public void modelListPagesFromZero_ownVersusTasks_refreshStartsAtPageZero() {
        signIn(0);
        List<String> others = new ArrayList<>();
        // Sixteen templates of one user become tasks of the second user below, and the second user
        // also owns sixteen templates.
        for (int i = 0; i < 16; i++) others.add(serverModel("任务"));
        signIn(0);
        for (int i = 0; i < 16; i++) serverModel("模板" + i);
        for (String other : others) collect(other);
        ModelMangerActivity a = Robolectric.buildActivity(ModelMangerActivity.class,
                new Intent().putExtra("CollectType", 1)).setup().get();
        final RecyclerView mine = list(a.getSupportFragmentManager().getFragments(), "我的模板");
        final RecyclerView task = list(a.getSupportFragmentManager().getFragments(), "我的任务");
        // Each tab first shows 15 rows.
        await(() -> mine.getAdapter().getItemCount() == 15 && task.getAdapter().getItemCount() == 15);
        // Scrolling far past the end loads the next page, which adds only the 16th own template.
        mine.scrollBy(0, 100000);
        await(() -> mine.getAdapter().getItemCount() == 16);
        Set<String> names = new HashSet<>();
        // Sixteen distinct names across both pages means no row appears twice, and none of them is
        // a task.
        for (int i = 0; i < 16; i++) names.add(((TextView) row(mine, i).findViewById(R.id.model_name)).getText().toString());
        assertEquals(16, names.size());
        assertFalse(names.contains("任务"));
        assertEquals("任务", ((TextView) row(task, 0).findViewById(R.id.model_name)).getText().toString());

        // The collect screen lists the same tasks, 15 on the first page, and gets the same refresh
        // check.
        NetModelCollectActivity c = Robolectric.buildActivity(NetModelCollectActivity.class).setup().get();
        final RecyclerView rv = c.findViewById(R.id.rlv_listview);
        await(() -> rv.getAdapter().getItemCount() == 15);
        refreshDuringLoadMore(c, rv);
    }

    /** A code with the share prefix but no such template: the server refuses, no task is added. */
    @Test
    public void modelCollectRefusesUnknownTemplate_galleryContentUri() throws Exception {
        signIn(0);
        NetQRCodeScanActivity s = Robolectric.buildActivity(NetQRCodeScanActivity.class).setup().get();
        // Here the QR image is served through a content Uri backed by the PNG file, not through a
        // file Uri.
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(s.getContentResolver()).registerInputStream(uri, new FileInputStream(qr(QR_PREFIX + "nosuchmodel")));
        pickImage(s, uri);
        // The prefix is accepted, but the server refuses the unknown id: the toast shows, the
        // scanner stays open and no task is added.
        await(() -> "模板不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(s.isFinishing());
        assertTrue(server.tasks(CacheHelper.userId).isEmpty());
    }

    // ---- small helpers

    /** Stores a template of the signed-in user on the server with the app's own call; returns its id. */
    private static String serverModel(String name) {
        // The template has no fields and no option keys.
        TableModel m = new TableModel();
        m.setUid(uid());
        m.setName(name);
        m.setMcategory("林业");
        m.setOwner(CacheHelper.userId);
        ShareModelBean b = new ShareModelBean();
        b.setUserID(CacheHelper.userId);
        b.setModel(m);
        b.setFields(new ArrayList<TableFields>());
        b.setFieldKeys(new ArrayList<TableFieldKey>());
        final Map<String, Object> map = new HashMap<>();
        map.put("json", new Gson().toJson(b));
        // The explicit type argument is needed because the result is used only through getCode,
        // which gives the compiler nothing to infer T from; code 0 is taken as success.
        assertEquals(0, NetTemplateJobsTest.<BuildModelResult>answer(o -> RetrofitHelper.getInstance().BuildShareModel(map, o)).getCode());
        return m.getUid();
    }

    /** The signed-in user takes the template as a task with the app's own call. */
    private static void collect(String mid) {
        final Map<String, Object> map = new HashMap<>();
        // modelCollect takes the template id and the user id as two separate form entries.
        map.put("modelID", mid);
        map.put("userID", CacheHelper.userId);
        assertEquals(0, NetTemplateJobsTest.<BaseResult>answer(o -> RetrofitHelper.getInstance().modelCollect(map, o)).getCode());
    }

    private static <T extends BaseResult> T answer(Consumer<MyBaseObserver<T>> call) {
        final List<T> got = new ArrayList<>();
        // Each success is appended to got; failures add nothing.
        call.accept(new MyBaseObserver<T>() {
            @Override
            protected void onBaseNext(T r) {
                got.add(r);
            }

            @Override
            protected void onFailed(String msg) {
            }
        });
        await(() -> !got.isEmpty());
        // Only the first answer is returned.
        return got.get(0);
    }

    /** WeChat on the device, signed as the WeChat SDK expects it (the SDK's own constant). */
    private static void installWeChat() throws Exception {
        // The signature comes from the SDK's private constant by reflection, so the fake package
        // passes the SDK's check.
        Field sign = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        sign.setAccessible(true);
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.signatures = new Signature[]{new Signature((String) sign.get(null))};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
    }

    private static void addOption(Activity fd, String value) {
        // The add button opens a dialog whose et_val input holds the option text; 确定 adds it.
        fd.findViewById(R.id.btn_add).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.et_val)).setText(value);
        tap("确定");
    }

    /** A QR code PNG of the text, made with zxing core. */
    private static File qr(String text) throws Exception {
        // The text is encoded as a 240x240 QR matrix.
        BitMatrix bits = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        int[] px = new int[240 * 240];
        // Pixels are laid out row by row: index i is x = i % 240 and y = i / 240, so i = 241 is
        // (1, 1).
        for (int i = 0; i < px.length; i++) px[i] = bits.get(i % 240, i / 240) ? Color.BLACK : Color.WHITE;
        // A uid file name in the cache dir keeps each QR image separate.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), uid() + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // The pixels are saved as a PNG for the scanner to read back.
            Bitmap.createBitmap(px, 240, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** Taps 相册 and answers the gallery request with the picked image. */
    private static void pickImage(Activity s, Uri image) {
        s.findViewById(R.id.title_right).performClick();
        Intent pick = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // Returning RESULT_OK with the image Uri acts as the gallery's answer.
        shadowOf(s).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        LocalTemplateJobsTest.idle();
    }
}
