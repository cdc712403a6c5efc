/*
 * Checks the database rules that the local template screens rest on, using the template, field,
 * object and row helpers from LocalTemplateJobsTest together with raw SQL on DaoGreen's database.
 * One test pins paging: the page argument is an index multiplied by the page size, templates come
 * newest first, and object pages count objects rather than their value rows. Another uses SQLite
 * triggers that abort one step to show that deleting a template and importing a shared bundle are
 * all-or-nothing. The last signs in as a role-1 user and checks that ConstUtils.getRoleID agrees
 * with both the role label and the export check on each row of the template list, before and after
 * the role drops to 0.
 */
package com.elrovia.qxcollect;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elrovia.qxcollect.activity.ModelMangerActivity;
import com.elrovia.qxcollect.data.ShareModelBean;
import com.elrovia.qxcollect.model.DaoGreen;
import com.elrovia.qxcollect.model.DaoTools;
import com.elrovia.qxcollect.model.ObjectDataBean;
import com.elrovia.qxcollect.model.TableFieldKey;
import com.elrovia.qxcollect.model.TableFields;
import com.elrovia.qxcollect.model.TableModel;
import com.elrovia.qxcollect.model.TableObject;
import com.elrovia.qxcollect.model.TableValues;
import com.elrovia.qxcollect.utils.CacheHelper;
import com.elrovia.qxcollect.utils.ConstUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.elrovia.qxcollect.LocalTemplateJobsTest.field;
import static com.elrovia.qxcollect.LocalTemplateJobsTest.list;
import static com.elrovia.qxcollect.LocalTemplateJobsTest.message;
import static com.elrovia.qxcollect.LocalTemplateJobsTest.model;
import static com.elrovia.qxcollect.LocalTemplateJobsTest.object;
import static com.elrovia.qxcollect.LocalTemplateJobsTest.row;
import static com.elrovia.qxcollect.LocalTemplateJobsTest.rows;
import static com.elrovia.qxcollect.LocalTemplateJobsTest.uid;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the local template jobs rest on: paging, transactions, the role a template needs. */
public class DaoRulesTest extends AppTest {

    @Test
    public void localPaging_offsetIsPageTimesSize_objectsCountNotValues() {
        String me = newName("o");
        // Five templates, m0 to m4, with times one second apart. The third argument, i % 2, gives
        // m0, m2 and m4 the value 0 and gives m1 and m3 the value 1. A template of another user
        // must never appear.
        for (int i = 0; i < 5; i++) model(me, "m" + i, i % 2, 0, 0, 0, "2024-01-01 00:00:0" + i);
        model(newName("other"), "x", 0, 0, 0, 0, "2024-01-02 00:00:00");
        // Newest first with a page size of 2. Page 0 is m4 and m3. Page 2 starts at offset 2*2=4
        // and holds only m0. Page 3, at offset 6, is empty, which shows the middle argument is a
        // page index, not an offset.
        assertEquals(Arrays.asList("m4", "m3"), names(DaoTools.getMineModelDatas(me, 0, 2)));
        assertEquals(Arrays.asList("m0"), names(DaoTools.getMineModelDatas(me, 2, 2)));
        assertEquals(0, DaoTools.getMineModelDatas(me, 3, 2).size());
        // The four-argument form also filters on the value that was the third argument when the
        // templates were made. With 0 it keeps m4, m2 and m0, so page 0 is m4 and m2, and page 1,
        // at offset 2, is m0.
        assertEquals(Arrays.asList("m4", "m2"), names(DaoTools.getMineModelDatas(me, 0, 0, 2)));
        assertEquals(Arrays.asList("m0"), names(DaoTools.getMineModelDatas(me, 0, 1, 2)));

        String mid = model(me, "data", 0, 0, 0, 0, "2024-01-03 00:00:00").getUid();
        String f1 = field(mid, "a", 0).getUid();
        String f2 = field(mid, "b", 0).getUid();
        // Each of the three objects stores three value rows: field a with the fruit name, field b
        // with x, and a row under the literal field id Location.
        for (String v : new String[]{"apple", "pear", "plum"}) {
            TableObject o = new TableObject();
            o.setUid(uid());
            o.setMid(mid);
            DaoTools.saveObjectData(o, values(mid, o.getUid(), f1, v, f2));
        }
        // The count is 3 objects, not 9 value rows. Pages of 2 split them 2, 1 and 0, and each
        // bean carries 2 data entries even though three values were stored.
        assertEquals(3, DaoTools.getObjectDataCount(mid));
        List<ObjectDataBean> page0 = DaoTools.getObjectDatas(mid, "", 0, 2);
        assertEquals(2, page0.size());
        assertEquals(2, page0.get(0).getDatas().size());
        assertEquals(1, DaoTools.getObjectDatas(mid, "", 1, 2).size());
        assertEquals(0, DaoTools.getObjectDatas(mid, "", 2, 2).size());
        // Search matches value contents: "pea" hits only pear, while "pl" hits apple and plum, and
        // the second hit still carries its 2 entries.
        assertEquals(1, DaoTools.getObjectDatas(mid, "pea", 0, 20).size());
        List<ObjectDataBean> pl = DaoTools.getObjectDatas(mid, "pl", 0, 20);
        assertEquals(2, pl.size());
        assertEquals(2, pl.get(1).getDatas().size());
    }

    @Test
    public void deleteAndImportFailingHalfWay_leaveNothingHalfDone() {
        String me = newName("o");
        String mid = model(me, "t", 0, 0, 0, 0, "2024-01-01 00:00:00").getUid();
        String fid = field(mid, "a", 0).getUid();
        // object() stores one object with one value, so the template, field, object and value rows
        // add up to 4.
        String oid = object(mid, fid, "v");
        // the database refuses the last step of the delete: removing the values
        DaoGreen.getDb().execSQL("CREATE TRIGGER no_val_del BEFORE DELETE ON TABLE_VALUES BEGIN SELECT RAISE(ABORT,'no'); END");
        // The trigger aborts any delete on TABLE_VALUES, so deleteModelData reports false, and all
        // four rows must still exist, which means the earlier deletes in the same call were rolled
        // back.
        assertFalse(DaoTools.deleteModelData(mid));
        assertEquals(4, rows("TABLE_MODEL", "UID", mid) + rows("TABLE_FIELDS", "MID", mid)
                + rows("TABLE_OBJECT", "MID", mid) + rows("TABLE_VALUES", "OID", oid));
        DaoGreen.getDb().execSQL("DROP TRIGGER no_val_del");
        // Without the trigger the same call succeeds and removes all four rows.
        assertTrue(DaoTools.deleteModelData(mid));
        assertEquals(0, rows("TABLE_MODEL", "UID", mid) + rows("TABLE_FIELDS", "MID", mid)
                + rows("TABLE_OBJECT", "MID", mid) + rows("TABLE_VALUES", "OID", oid));

        // an import whose last step (the options) fails stores neither template nor fields
        String newMid = uid();
        String newFid = uid();
        ShareModelBean bean = bundle(newMid, newFid);
        DaoGreen.getDb().execSQL("CREATE TRIGGER no_key_ins BEFORE INSERT ON TABLE_FIELD_KEY BEGIN SELECT RAISE(ABORT,'no'); END");
        // The trigger aborts the option insert, the last step of saveShareModel. Neither the
        // template nor the field may be left behind, so the import runs as a single transaction.
        DaoTools.saveShareModel(bean);
        assertEquals(0, rows("TABLE_MODEL", "UID", newMid) + rows("TABLE_FIELDS", "MID", newMid));
        DaoGreen.getDb().execSQL("DROP TRIGGER no_key_ins");
        // importing the same bundle again (read anew) then stores all of it
        DaoTools.saveShareModel(bundle(newMid, newFid));
        // The full import now stores one row each of template, field and option under the same
        // IDs, which shows that the failed attempt left nothing that blocks it.
        assertEquals(1, rows("TABLE_MODEL", "UID", newMid));
        assertEquals(1, rows("TABLE_FIELDS", "MID", newMid));
        assertEquals(1, rows("TABLE_FIELD_KEY", "FID", newFid));
    }

    @Test
    public void roleIdMatchesTheRoleChecksOfTheTemplateList() {
        // signIn(1) grants role 1 with paid time, and CacheHelper.userId is the owner id that the
        // template list filters on.
        String name = signIn(1);
        String me = CacheHelper.userId;
        TableModel[] ms = {
                model(me, "feature", 0, 0, 0, 1, "2024-01-01 00:00:04"),
                model(me, "photo", 0, 0, 1, 0, "2024-01-01 00:00:03"),
                model(me, "location", 0, 1, 0, 0, "2024-01-01 00:00:02"),
                model(me, "plain", 0, 0, 0, 0, "2024-01-01 00:00:01")};
        // Each template sets one of the last three numeric arguments, or none. Since the list is
        // newest first, rows 0 to 3 are feature, photo, location and plain, and they need roles 2,
        // 1, 1 and 0.
        int[] need = {2, 1, 1, 0};
        ModelMangerActivity a = Robolectric.buildActivity(ModelMangerActivity.class).setup().get();
        // The helper finds the RecyclerView of the fragment with that title; all 4 rows are
        // awaited because they load asynchronously.
        final RecyclerView rv = list(a.getSupportFragmentManager().getFragments(), "我的模板");
        await(() -> rv.getAdapter().getItemCount() == 4);
        for (int role = 1; role >= 0; role--) {
            if (role == 0) {
                // a role-0 user with paid time, refreshed by the app's own user-info call
                server.grant(name, 0, "2099-12-31 00:00:00");
                // The role drops on the server while the paid time stays, and the app's own
                // user-info refresh must bring CacheHelper.Role to 0 before the rows are tapped
                // again.
                CacheHelper.UpdateUserInfo(RuntimeEnvironment.getApplication(), null);
                await(() -> CacheHelper.Role == 0);
            }
            for (int i = 0; i < ms.length; i++) {
                assertEquals(need[i], ConstUtils.getRoleID(ms[i]));
                View r = row(rv, i);
                assertEquals(ConstUtils.RoleMap.get(need[i]), ((TextView) r.findViewById(R.id.user_level)).getText().toString());
                r.findViewById(R.id.btn_export).performClick();
                // When the needed role is at most the user's role, export asks for confirmation;
                // otherwise it names the missing role. At role 1, feature (needing 2) gets the
                // advanced-role message, while photo and location get the prompt. At role 0, only
                // plain does.
                String expected = need[i] <= role ? "是否导出数据?"
                        : need[i] == 2 ? "该模板包含高级角色属性，请升级用户角色！" : "该模板包含中级角色属性，请升级用户角色！";
                assertEquals(ms[i].getName() + " role " + role, expected, message());
            }
        }
    }

    private static List<String> names(List<TableModel> models) {
        List<String> out = new ArrayList<>();
        for (TableModel m : models) out.add(m.getName());
        return out;
    }

    /**
     * Builds one object's three value rows, each with its own uid and the same object and template
     * ids.
     */
    private static List<TableValues> values(String mid, String oid, String f1, String v, String f2) {
        List<TableValues> out = new ArrayList<>();
        for (String[] fv : new String[][]{{f1, v}, {f2, "x"}, {"Location", "1,2"}}) {
            TableValues t = new TableValues();
            t.setUid(uid());
            t.setOid(oid);
            t.setMid(mid);
            t.setFid(fv[0]);
            t.setVvalue(fv[1]);
            out.add(t);
        }
        return out;
    }

    /** A .nc bundle as another device would share it: one template, one field, one option. */
    private static ShareModelBean bundle(String mid, String fid) {
        // The option refers to the field and the field to the template only by uid, just as a
        // shared file links them.
        ShareModelBean b = new ShareModelBean();
        TableModel m = new TableModel();
        m.setUid(mid);
        m.setName("imported");
        TableFields f = new TableFields();
        f.setUid(fid);
        f.setMid(m.getUid());
        TableFieldKey k = new TableFieldKey();
        k.setFid(f.getUid());
        k.setValueString("a");
        b.setModel(m);
        b.setFields(Arrays.asList(f));
        b.setFieldKeys(Arrays.asList(k));
        return b;
    }
}
