/*
 * Exercises, under Robolectric through AppTest, three rule sets of the app: the DaoTools object
 * search by keyword, the expiry and role checks that stop the detail and export screens, and the
 * MXViewManager form builder. The search and gate tests seed data through the model, field and obj
 * helpers. The gate test changes the signed-in user's role on the server, then waits for
 * CacheHelper to pick the change up before each check. The form test builds one field of each
 * type, checks the rows laid out, fills them through clicks and dialogs, and reads them back as
 * one map.
 */
package com.elrovia.qxcollect;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrovia.qxcollect.activity.DataExportActivity;
import com.elrovia.qxcollect.activity.ObjectDetailActivity;
import com.elrovia.qxcollect.model.DaoTools;
import com.elrovia.qxcollect.model.ObjectDataBean;
import com.elrovia.qxcollect.model.TableObject;
import com.elrovia.qxcollect.model.TableValues;
import com.elrovia.qxcollect.utils.CacheHelper;
import com.elrovia.viewbuilder.ItemOnClickListener;
import com.elrovia.viewbuilder.MXSelectCls;
import com.elrovia.viewbuilder.MXViewCls;
import com.elrovia.viewbuilder.MXViewManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.elrovia.qxcollect.LocalDataJobsTest.*;
import static com.elrovia.qxcollect.LocalTemplateJobsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules jobs 6, 7 and 10 rest on: the object search, the role/expiry gates, the form builder. */
public class FormRulesTest extends AppTest {

    @Test
    public void objectSearchSkipsFixedNameValuesAndOtherTemplates() {
        // plain paging and keywords: DaoRulesTest
        String mid = model("u", "m", 0, 1, 0, 0, "t").getUid();
        String a = field(mid, "树种", 0, 2, 0);
        String b = field(mid, "备注", 0, 1, 0);
        // o1 and o2 hold the keyword in a field value; the third object holds it only under
        // Location, so the search must skip it.
        String o1 = obj(mid, a, "红松", b, "10", "Location", "1,2");
        String o2 = obj(mid, a, "白桦", b, "红", "Photo", "/p.jpg");
        obj(mid, a, "落叶松", b, "5", "Location", "红");
        // A matching object of another template, so the search must also stay within mid.
        String other = model("u", "n", 0, 0, 0, 0, "t").getUid();
        obj(other, field(other, "树种", 0, 1, 0), "红松");

        List<ObjectDataBean> found = DaoTools.getObjectDatas(mid, "红", 0, 15); // not by the location
        assertEquals(new HashSet<>(Arrays.asList(o1, o2)), oids(found));
        for (ObjectDataBean o : found) {
            List<ObjectDataBean> d = o.getDatas(); // the field values only, in field order
            assertEquals("备注,树种", d.get(0).getName() + "," + d.get(1).getName());
            // The Location and Photo entries are not part of getDatas, which leaves only the two
            // field values.
            assertEquals(2, d.size());
        }
        // The last two arguments page the two matches: with a size of one, index 1 still holds one
        // and index 2 holds none; a null template gives no rows.
        assertEquals(1, DaoTools.getObjectDatas(mid, "红", 1, 1).size());
        assertEquals(0, DaoTools.getObjectDatas(mid, "红", 2, 1).size());
        assertEquals(0, DaoTools.getObjectDatas(null, "", 0, 15).size());
    }

    @Test
    public void roleAndExpiryGatesOfCollectAndExport() {
        String name = signIn(0);
        // The export list shows the newest template first, so export(0) is the feature template,
        // export(1) the photo one and export(2) the plain one.
        String plain = model(CacheHelper.userId, "普通", 0, 0, 0, 0, "2024-01-01").getUid();
        String photo = model(CacheHelper.userId, "照片", 0, 0, 1, 0, "2024-01-02").getUid();
        String feature = model(CacheHelper.userId, "要素", 0, 0, 0, 1, "2024-01-03").getUid();
        field(plain, "名称", 0, 1, 0);

        // a new user has no paid time: both screens stop at the expiry check
        ObjectDetailActivity d = detail(plain);
        assertEquals("请续费用户有效期！", message());
        // Confirming the dialog finishes the detail screen; later the cancel button does the same.
        tap("确定");
        assertTrue(d.isFinishing());
        assertEquals("请续费用户有效期！", export(2));

        // paid time, role 0: photo templates need role 1
        server.grant(name, 0, "2099-12-31 00:00:00");
        refreshUser();
        detail(photo);
        assertEquals("该模板包含中级角色属性，请升级用户角色！", message());
        assertEquals("该模板包含中级角色属性，请升级用户角色！", export(1));

        // role 1: feature templates need role 2; a plain template opens with no dialog
        server.grant(name, 1, "2099-12-31 00:00:00");
        refreshUser();
        d = detail(feature);
        assertEquals("该模板包含高级角色属性，请升级用户角色！", message());
        tap("取消");
        assertTrue(d.isFinishing());
        assertEquals("该模板包含高级角色属性，请升级用户角色！", export(0));
        // With role 1 the photo template passes every gate and export reaches its confirmation
        // question.
        assertEquals("是否导出数据?", export(1));
        // Clearing the recorded dialogs first lets the null check prove that the plain template
        // opened none.
        ShadowAlertDialog.reset();
        assertFalse(detail(plain).isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void formBuilderReadsEachFieldTypeAndChecksRequired() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout layout = new LinearLayout(a);
        MXViewManager m = new MXViewManager(a, layout);
        final List<Object> tapped = new ArrayList<>();
        m.setListener(new ItemOnClickListener() {
            @Override
            public void onSelectItemListener(Object obj) {
            }

            @Override
            public void onSelectItemDisableListener(Object obj) {
            }

            @Override
            public void onSelectCreateListener(Object obj) {
            }

            @Override
            public void onLocationListener(Object obj) {
                tapped.add(obj);
            }
        });
        List<MXViewCls> list = Arrays.asList(cls("phone", 3, 4, false), cls("text", 0, 1, true),
                cls("num", 1, 2, false), cls("date", 2, 3, false), cls("one", 8, 5, false),
                cls("more", 9, 6, false), cls("feat", 6, 7, false), cls("loc", 0, 8, false));
        list.get(7).setCanEdit(false);
        list.get(7).setFieldValue("1,2");
        m.buildView(list);

        // Rows follow the sort values, not the list order, so text (sort 1) is row 0 and phone
        // (sort 4) is row 3; column 0 is the label and column 1 the input.
        assertEquals("text*", cell(layout, 0, 0).getText().toString()); // sorted, required marked
        assertTrue(cell(layout, 0, 1) instanceof EditText);
        assertEquals(InputType.TYPE_CLASS_NUMBER, cell(layout, 1, 1).getInputType() & InputType.TYPE_MASK_CLASS);
        assertEquals(InputType.TYPE_CLASS_PHONE, cell(layout, 3, 1).getInputType() & InputType.TYPE_MASK_CLASS);
        // The read-only field is laid out as a plain TextView, not an EditText.
        assertFalse(cell(layout, 7, 1) instanceof EditText);

        // Only the empty required text field fails the check and names itself in a toast; once it
        // is filled, the date and choice fields left empty do not block it.
        assertFalse(m.checkMustFields(list));
        assertEquals("text不能为空", ShadowToast.getTextOfLatestToast());
        cell(layout, 0, 1).setText("abc");
        cell(layout, 1, 1).setText("-1.5");
        cell(layout, 3, 1).setText("13800000000");
        assertTrue(m.checkMustFields(list));

        // The date cell opens a DatePickerDialog; month 0 is January, so day 5 comes back as
        // 2024-01-05.
        cell(layout, 2, 1).performClick();
        DatePickerDialog dp = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dp.updateDate(2024, 0, 5);
        dp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The single choice takes the tapped item at once; the multiple choice collects items 0
        // and 2 and applies them only on the positive button, joined by a comma.
        cell(layout, 4, 1).performClick();
        pick(1);
        cell(layout, 5, 1).performClick();
        pick(0);
        pick(2);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The feature and read-only location cells edit nothing themselves; each tap passes its
        // MXViewCls to onLocationListener, in tap order.
        cell(layout, 6, 1).performClick();
        cell(layout, 7, 1).performClick();
        assertEquals(Arrays.asList(list.get(6), list.get(7)), tapped);

        // Values are keyed by field name; the feature cell keeps its preset text and the read-only
        // cell its preset 1,2.
        Map<String, String> v = m.getViewsValuse();
        assertEquals("abc|-1.5|2024-01-05|13800000000|乙|甲,丙|点击采集|1,2", v.get("text") + "|" + v.get("num") + "|"
                + v.get("date") + "|" + v.get("phone") + "|" + v.get("one") + "|" + v.get("more") + "|"
                + v.get("feat") + "|" + v.get("loc"));
    }

    // ---- helpers

    private static final List<MXSelectCls> CHOICES = new ArrayList<>();

    static {
        // One shared list of three options, given to every field by cls.
        for (String s : new String[]{"甲", "乙", "丙"}) {
            MXSelectCls c = new MXSelectCls();
            c.setName(s);
            CHOICES.add(c);
        }
    }

    /**
     * Builds an editable field whose display and field names are the same; type 6 starts with the
     * preset text the feature cell later returns unchanged.
     */
    private static MXViewCls cls(String name, int type, int sort, boolean must) {
        MXViewCls c = new MXViewCls();
        c.setCanEdit(true);
        c.setMust(must);
        c.setDisplayName(name);
        c.setFieldName(name);
        c.setFieldType(type);
        c.setSort(sort);
        c.setSelectDatas(CHOICES);
        if (type == 6) c.setFieldValue("点击采集");
        return c;
    }

    private static TextView cell(LinearLayout layout, int row, int child) {
        // Column child of row row, where each row must be a LinearLayout and each column a
        // TextView for the casts to hold.
        return (TextView) ((LinearLayout) layout.getChildAt(row)).getChildAt(child);
    }

    /** One object with these fid, value pairs; returns its id. */
    private static String obj(String mid, String... fidValues) {
        // The object gets a fresh uid and is saved together with its values; fidValues alternates
        // field id and value, so an odd count would read past the end.
        TableObject o = new TableObject();
        o.setUid(uid());
        o.setMid(mid);
        List<TableValues> vals = new ArrayList<>();
        for (int i = 0; i < fidValues.length; i += 2) vals.add(value(o, fidValues[i], fidValues[i + 1]));
        DaoTools.saveObjectData(o, vals);
        return o.getUid();
    }

    /**
     * Object ids as a set, so the search test ignores result order.
     */
    private static Set<String> oids(List<ObjectDataBean> l) {
        Set<String> s = new HashSet<>();
        for (ObjectDataBean b : l) s.add(b.getOid());
        return s;
    }

    private static ObjectDetailActivity detail(String mid) {
        // The template id is passed as DataID and setup has run on return, so any gate dialog is
        // already showing.
        return Robolectric.buildActivity(ObjectDetailActivity.class, new Intent().putExtra("DataID", mid)).setup().get();
    }

    /** Taps the export button of the row (newest template first); returns the dialog's message. */
    private static String export(int pos) {
        DataExportActivity a = Robolectric.buildActivity(DataExportActivity.class).setup().get();
        final RecyclerView rv = a.findViewById(R.id.rlv_listview);
        // The list may still be empty right after setup, so the tap waits until all three
        // templates are listed.
        await(() -> rv.getAdapter().getItemCount() == 3);
        row(rv, pos).findViewById(R.id.btn_data).performClick();
        return message();
    }

    /** The app's own refresh of the signed-in user from the server. */
    private static void refreshUser() {
        // Role date and role are joined into one string before the call, and the wait ends once
        // either has changed.
        final String before = CacheHelper.user.getRoledate() + CacheHelper.Role;
        CacheHelper.UpdateUserInfo(application(), null);
        await(() -> !before.equals(CacheHelper.user.getRoledate() + CacheHelper.Role));
    }
}
