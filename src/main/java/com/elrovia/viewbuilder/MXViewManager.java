/*
 * Turns a list of MXViewCls into labelled rows appended to a given LinearLayout, in sort order.
 * Each row's input depends on its edit flag and type code: a text view that reports taps, a
 * single- or multi-choice dialog, a date picker, or an EditText with a number or phone keyboard.
 * Every input is stored in views under its fieldName, which is how getViewsValuse reads each row
 * back and how checkMustFields finds required ones. buildView must run before either of them;
 * calling it again appends more rows.
 */
package com.elrovia.viewbuilder;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Builds a form into a LinearLayout from a list of MXViewCls, one labelled row a field in sort
 * order, and reads the values back by field name.
 */
public class MXViewManager {

    // Field type codes, as in ConstUtils.FieldTypeMap; 6 is the feature row.
    private static final int TYPE_NUMBER = 1;
    private static final int TYPE_DATE = 2;
    private static final int TYPE_PHONE = 3;
    private static final int TYPE_FEATURE = 6;
    private static final int TYPE_SELECT_ONE = 8;
    private static final int TYPE_SELECT_MORE = 9;

    private Context context;
    private LinearLayout layout;
    private ItemOnClickListener listener;
    /**
     * A LinkedHashMap keeps the build order; a duplicate fieldName replaces the earlier row's
     * entry, so that earlier row is no longer read back.
     */
    private Map<String, TextView> views = new LinkedHashMap<>();

    public MXViewManager(Context context, LinearLayout layout) {
        this.context = context;
        this.layout = layout;
    }

    public void setListener(ItemOnClickListener listener) {
        this.listener = listener;
    }

    public void buildView(List<MXViewCls> list) {
        // Sorting a copy leaves the caller's list in its original order.
        List<MXViewCls> sorted = new ArrayList<>(list);
        Collections.sort(sorted, new Comparator<MXViewCls>() {
            @Override
            public int compare(MXViewCls a, MXViewCls b) {
                return a.getSort() - b.getSort();
            }
        });
        // This is 10dp converted to pixels: at density 2, pad is 20, so rows get 20px of
        // horizontal and 10px of vertical padding.
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        for (final MXViewCls item : sorted) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(pad, pad / 2, pad, pad / 2);

            TextView label = new TextView(context);
            label.setText(item.isMust() ? item.getDisplayName() + "*" : item.getDisplayName());
            label.setPadding(0, 0, pad, 0);
            row.addView(label, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            final TextView input;
            int type = item.getFieldType();
            // The read-only test comes first, so a non-editable select or date field still gets a
            // plain tap-reporting text and no dialog; feature rows (type 6) are always shown this
            // way.
            if (!item.isCanEdit() || type == TYPE_FEATURE) {
                input = new TextView(context);
                input.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps are dropped until setListener has been called.
                        if (listener != null) listener.onLocationListener(item);
                    }
                });
            } else if (type == TYPE_SELECT_ONE) {
                input = new TextView(context);
                input.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showSelectDialog(context, item.getSelectDatas(), input, new ObjectSelectItemOnClickListener() {
                            @Override
                            public void onDataSelectItemClickListener(AlertDialog dialog, List<?> datas, int position, TextView view) {
                                // Only the chosen name is written to the view; the MXSelectCls
                                // object is not kept, so the value read back is the name.
                                view.setText(((MXSelectCls) datas.get(position)).getName());
                                dialog.dismiss();
                            }
                        });
                    }
                });
            } else if (type == TYPE_SELECT_MORE) {
                input = new TextView(context);
                input.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showMultiDialog(item.getSelectDatas(), input);
                    }
                });
            } else if (type == TYPE_DATE) {
                input = new TextView(context);
                input.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Calendar c = Calendar.getInstance();
                        new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int month, int day) {
                                // The picker's month is zero-based, hence the +1: month 0 and day
                                // 5 become "-01-05" after the year.
                                input.setText(String.format(Locale.CHINA, "%04d-%02d-%02d", year, month + 1, day));
                            }
                        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
                    }
                });
            } else {
                // Type 0, and any code not handled above, gets a free-text EditText.
                input = new EditText(context);
                if (type == TYPE_NUMBER) {
                    // The number keyboard also allows decimals and a minus sign.
                    input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
                } else if (type == TYPE_PHONE) {
                    input.setInputType(InputType.TYPE_CLASS_PHONE);
                }
            }
            // Set for every kind of input; a null value shows as empty.
            input.setText(item.getFieldValue());
            input.setPadding(pad / 2, pad, pad / 2, pad);
            // Zero width with weight 1 lets the input fill whatever the label leaves of the row.
            row.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            views.put(item.getFieldName(), input);
            layout.addView(row);
        }
    }

    /** Several of the choices, shown joined by "," in the text view. */
    private void showMultiDialog(final List<MXSelectCls> datas, final TextView textView) {
        final String[] names = new String[datas.size()];
        final boolean[] checked = new boolean[datas.size()];
        // The current text, split on ",", sets the initial ticks: with text "A,C" and choices A,
        // B, C, the first and third start checked. Empty text yields [""], which matches no named
        // choice.
        List<String> current = Arrays.asList(textView.getText().toString().split(","));
        for (int i = 0; i < names.length; i++) {
            names[i] = datas.get(i).getName();
            checked[i] = current.contains(names[i]);
        }
        new AlertDialog.Builder(context)
                .setMultiChoiceItems(names, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // Only the array changes here; the text is updated on 确定, and 取消 discards
                        // the changes.
                        checked[which] = isChecked;
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        List<String> picked = new ArrayList<>();
                        for (int i = 0; i < names.length; i++) {
                            if (checked[i]) picked.add(names[i]);
                        }
                        // Names are joined in choice order, not in the order they were ticked;
                        // picking none leaves an empty string.
                        textView.setText(TextUtils.join(",", picked));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /** fieldName -> the value each row now shows. */
    public Map<String, String> getViewsValuse() {
        Map<String, String> values = new LinkedHashMap<>();
        for (Map.Entry<String, TextView> e : views.entrySet()) {
            // Editable rows give what was typed, choice rows the chosen names, and read-only rows
            // their initial value.
            values.put(e.getKey(), e.getValue().getText().toString());
        }
        return values;
    }

    /** False, with a toast naming the field, when a required field is empty. */
    public boolean checkMustFields(List<MXViewCls> list) {
        for (MXViewCls item : list) {
            // Each field is looked up among the built rows by name, so the list should be the one
            // passed to buildView.
            TextView view = views.get(item.getFieldName());
            // Text made only of spaces counts as filled; the check stops at the first empty
            // required field in the list's order, which may differ from sort order.
            if (item.isMust() && TextUtils.isEmpty(view.getText())) {
                Toast.makeText(context, item.getDisplayName() + "不能为空", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    /**
     * Shows the items (strings, or MXSelectCls names) in a dialog list; a tap is passed on with the
     * dialog, the items, the position and the text view.
     */
    public static void showSelectDialog(Context context, final List<?> datas, final TextView textView, final ObjectSelectItemOnClickListener listener) {
        String[] names = new String[datas.size()];
        for (int i = 0; i < names.length; i++) {
            Object o = datas.get(i);
            // Items that are not MXSelectCls are shown through String.valueOf.
            names[i] = o instanceof MXSelectCls ? ((MXSelectCls) o).getName() : String.valueOf(o);
        }
        new AlertDialog.Builder(context)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is the AlertDialog that show() created, so the cast holds;
                        // the dialog is not dismissed here, and closing it is left to the
                        // listener.
                        listener.onDataSelectItemClickListener((AlertDialog) dialog, datas, which, textView);
                    }
                })
                .show();
    }
}
