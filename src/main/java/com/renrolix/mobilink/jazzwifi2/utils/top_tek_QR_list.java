/*
 * Shows an editable list of address strings (MAC, IP, URL or free text) as a ListView under a
 * header row, where tapping a row opens a modify/remove menu. The view works directly on the List
 * passed to its constructor, so every edit or removal changes the caller's list in place and then
 * refreshes the adapter. ItemActionListener builds the edit dialog for the tapped index, and
 * ConfirmInputListener validates the typed value by address type and writes it back.
 * DialogKeepOpenListener handles cancel. Rejected input keeps the edit dialog open by setting its
 * mShowing field through reflection, and both a later valid OK and cancel set it back.
 */
package com.renrolix.mobilink.jazzwifi2.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import com.renrolix.mobilink.jazzwifi2.R;

import app.util.CommonUtils;
import app.util.ResourceUtils;

public class top_tek_QR_list extends ListView implements AdapterView.OnItemClickListener {
    Context context;
    AddressAdapter adapter;
    /**
     * The caller's own list, stored without copying; removed rows are kept as "-" so the indices
     * of later rows never shift.
     */
    public List<String> items;
    /**
     * MAC values an edited MAC may not equal; null until addKnownEntry is first called, and while
     * null the duplicate check in ConfirmInputListener is skipped.
     */
    List<String> knownEntries;
    AddressType addressType;

    int textSize = 16;
    TextView header;
    private final List<String> backlog = new ArrayList<>();

    /**
     * Null counts as a placeholder; otherwise separators are dropped and case folded, so
     * "FF:FF:FF:FF:FF:FF" becomes "ffffffffffff" and returns true, and "00-00-00-00-00-00"
     * likewise.
     */
    private boolean isPlaceholderMac(String i) {
        if (i == null) return true;
        i = i.replace("-", "").replace(":", "").toLowerCase(java.util.Locale.ROOT);
        return "ffffffffffff".equals(i) || "000000000000".equals(i);
    }

    /**
     * A MAC passes only if CommonUtils accepts its format and it is not one of the two placeholder
     * values checked above.
     */
    final boolean isValidMac(String mac) {
        return CommonUtils.isMacAddress(mac) && !isPlaceholderMac(mac);
    }

    public top_tek_QR_list(Context context, List<String> items, AddressType addressType) {
        super(context);
        this.addressType = addressType;
        this.items = items;
        this.context = context;
        setBackgroundResource(R.drawable.top_tek_list_bg);
        // 5 dp of padding, converted to pixels for the current screen density, on every side.
        int p = CommonUtils.dpToPixels(getContext(), 5.0F);
        setPadding(p, p, p, p);
        setOnItemClickListener(this);
        adapter = new AddressAdapter(this.context);

        header = new TextView(context);
        header.setTextColor(Color.WHITE);
        header.setBackgroundResource(R.color.top_tek_header_bg);
        header.setTextSize(textSize);
        header.setText(this.context.getResources().getString(R.string.device_mac_address));
        // The header is added before setAdapter, so it occupies list position 0 and every data row
        // sits one position after its index in items.
        addHeaderView(header);

        setAdapter(adapter);
    }

    /**
     * Null entries are ignored; duplicates are kept, and the list is created on first use.
     */
    public void addKnownEntry(String entry) {
        if (entry == null)
            return;

        if (knownEntries == null)
            knownEntries = new ArrayList<>();

        knownEntries.add(entry);
    }

    public List<String> getItems() {
        return this.items;
    }

    /**
     * Needed after the caller changes items itself, since the adapter reads items directly and
     * only redraws when notified.
     */
    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header row, which has no item behind it.
        if (position == 0)
            return;

        Context context = (view.getContext());
        // The order of these labels sets the index the dialog reports: 0 opens the editor and 1
        // clears the entry, as ItemActionListener.onClick expects.
        final String[] entities = {context.getResources().getString(R.string.modify), context.getResources().getString(R.string.device_do_remove)};

        AlertDialog dialog = new AlertDialog.Builder(context,
                R.style.MyAlertDialogTheme).setItems(entities, new ItemActionListener(this, position - 1)).create();

        dialog.show();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps its mode in the top two bits, so the size is shifted right by two to
        // fit; with AT_MOST the list can report the full height of all its rows instead of a
        // scrolling window.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    public enum AddressType {
        MAC, IP, URL, FREE
    }

    public class AddressAdapter extends BaseAdapter {
        /**
         * The context argument is ignored; the inner class reads the outer view's items, so the
         * row count always follows items.size().
         */
        @SuppressWarnings("unused")
        public AddressAdapter(Context context) {
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled row view is reused as is and only its text is replaced; new rows are
            // styled once here.
            if (convertView == null) {
                TextView tv = new TextView(getContext());
                convertView = tv;
                tv.setTextSize(18);
                tv.setPadding(0, 10, 0, 10);
                tv.setTextColor(Color.BLACK);
            }

            TextView tv = (TextView) convertView;
            tv.setText(items.get(position));
            return tv;
        }
    }

    /**
     * Holds the list and the already header-adjusted index of the tapped row for the dialogs it
     * opens.
     */
    static class ItemActionListener implements DialogInterface.OnClickListener {
        final top_tek_QR_list list;
        final int position;

        ItemActionListener(top_tek_QR_list list, int position) {
            this.list = list;
            this.position = position;
        }

        private static void showKeyboard(Context context) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // toggleSoftInput flips the keyboard state, so it shows the keyboard when it is
            // hidden.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            // which is 0 for the modify label and anything else for the remove label.
            if (which == 0) {
                LinearLayout lin = new LinearLayout(list.context);
                lin.setOrientation(LinearLayout.VERTICAL);
                int p10 = CommonUtils.dpToPixels(list.context, 10.0F);
                lin.setPadding(p10, 0, 0, p10);

                final EditText ed = new EditText(list.context);

                // 17 fits a full MAC with separators, e.g. "AA:BB:CC:DD:EE:FF"; the edit text
                // starts without separators, so 12 hex digits are typical.
                int maxLength = 17;
                if (list.addressType == AddressType.MAC) {
                    final TextView macTip = new TextView(list.context);
                    macTip.setText(ResourceUtils.getStringById(list.getContext(), R.string.mac_address_tip));
                    macTip.setGravity(Gravity.CENTER);
                    macTip.setTextColor(-544434196);

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.FILL_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);

                    params.topMargin = 5;
                    params.bottomMargin = 5;
                    lin.addView(macTip, params);
                } else {
                    maxLength = 32;
                }
                lin.addView(ed);
                CommonUtils.setMaxLength(ed, maxLength);
                ed.setSingleLine(true);

                String displayText;

                final List<String> items = list.items;
                if (list.addressType == AddressType.MAC) {
                    // Separators are stripped for editing, e.g. "AA:BB:CC:DD:EE:FF" is shown as
                    // "AABBCCDDEEFF"; toUpperMac reformats it on confirm.
                    displayText = items.get(position).replace("-", "").replace(":", "");
                } else
                    displayText = items.get(position);

                // A cleared entry is stored as "-", so it opens as an empty field.
                if ("-".equals(displayText))
                    ed.setText("");
                else
                    ed.setText(displayText);

                // FREE matches no branch, so its dialog has an empty title and the default key
                // listener.
                String title = "";
                if (list.addressType == AddressType.IP) {
                    title = list.context.getResources().getString(R.string.input_static_ip_tip);
                    CommonUtils.setNumericKeyListener(ed);
                } else if (list.addressType == AddressType.MAC) {
                    title = list.context.getResources().getString(R.string.input_mac_address);
                    CommonUtils.setHexKeyListener(ed);
                } else if (list.addressType == AddressType.URL) {
                    title = list.context.getResources().getString(R.string.input_url_tip);
                    CommonUtils.setPrintableKeyListener(ed);
                    CommonUtils.setMaxLength(ed, 32);
                }

                // OK goes to ConfirmInputListener with this listener and the field; Cancel goes to
                // DialogKeepOpenListener.
                AlertDialog dialog = new AlertDialog.Builder(list.context, R.style.MyEditDialogTheme)
                        .setView(lin).setTitle(title)
                        .setPositiveButton(list.context.getResources().getString(R.string.dialog_button_ok),
                                new ConfirmInputListener(this, ed))
                        .setNegativeButton(ResourceUtils.getStringById(list.getContext(), R.string.dialog_button_cancel), new DialogKeepOpenListener(this)).create();

                dialog.show();

                // Set after show, with the cursor placed at the end of the existing text.
                ed.setTextColor(Color.BLACK);
                ed.requestFocus();
                ed.setSelection(ed.length());

                final Context context = this.list.context;
                // The keyboard toggle runs 500 ms later on this thread's looper, after
                // dialog.show() has returned.
                new Handler(Looper.myLooper()).postDelayed(() -> showKeyboard(context), 500);
            } else {
                // Removal writes "-" at the same index instead of shrinking the list, so the size
                // and the positions of other rows stay the same.
                list.items.remove(position);
                list.items.add(position, "-");
                list.adapter.notifyDataSetChanged();
            }
        }
    }

    static class ConfirmInputListener implements DialogInterface.OnClickListener {
        final ItemActionListener owner;
        final EditText input;

        ConfirmInputListener(ItemActionListener owner, EditText input) {
            this.owner = owner;
            this.input = input;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            // Taken raw from the field; for MAC it is normalised only after validation passes.
            final String newValue = input.getText().toString();

            boolean isOk;
            if (owner.list.addressType == AddressType.MAC) {
                isOk = owner.list.isValidMac(newValue);
            } else if (owner.list.addressType == AddressType.IP) {
                // Both CommonUtils checks must accept the text for an IP to pass.
                isOk = CommonUtils.isValidIpAddress(newValue) && CommonUtils.isValidIpv4(newValue);

                if (isOk) {
                    final List<String> i = owner.list.items;
                    // This compares exact text against every other entry; the one being edited is skipped.
                    for (int x = 0; x < i.size(); x++) {
                        if (x != owner.position && newValue.equals(i.get(x))) {
                            // On a duplicate IP it returns right after the toast, leaving mShowing
                            // and the item untouched.
                            Toast.makeText(owner.list.getContext(), owner.list.context.getResources().getString(R.string.device_ip_address_repeat), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }
            } else {
                // FREE accepts any text, even empty; URL needs only a non-empty string, with no
                // format check.
                isOk = (owner.list.addressType == AddressType.FREE) ||
                        (owner.list.addressType == AddressType.URL && !newValue.equals(""));
            }

            if (!isOk) {
                // Clearing mShowing keeps the dialog open after the button click
                try {
                    // The field is looked up on the direct superclass of the dialog's runtime
                    // class; any failure is printed and ignored, and then the dialog closes as
                    // usual.
                    Field field = dialogInterface.getClass().getSuperclass().getDeclaredField("mShowing");
                    field.setAccessible(true);
                    field.set(dialogInterface, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // FREE never reaches this branch, since its isOk is always true.
                if (owner.list.addressType == AddressType.MAC) {
                    Toast.makeText(owner.list.getContext(), owner.list.context.getResources().getString(R.string.mac_address_invalid), Toast.LENGTH_SHORT).show();
                } else if (owner.list.addressType == AddressType.IP) {
                    Toast.makeText(owner.list.getContext(), owner.list.context.getResources().getString(R.string.ip_address_invalid), Toast.LENGTH_SHORT).show();
                } else if (owner.list.addressType == AddressType.URL) {
                    Toast.makeText(owner.list.getContext(), owner.list.context.getResources().getString(R.string.alert_url_invalid), Toast.LENGTH_SHORT).show();
                }
                return;
            } else {
                try {
                    // A valid OK sets mShowing back to true, in case an earlier rejected attempt
                    // left it false, so this click dismisses the dialog.
                    Field field = dialogInterface.getClass().getSuperclass().getDeclaredField("mShowing");
                    field.setAccessible(true);
                    field.set(dialogInterface, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String value = newValue;
                if (owner.list.addressType == AddressType.MAC) {
                    // The stored value is the form returned by toUpperMac, not the raw text.
                    value = CommonUtils.toUpperMac(newValue);

                    // reject if mac equal to any know address
                    if (owner.list.knownEntries != null) {
                        // Comparison ignores separators and case, e.g. "aabbccddeeff" and known
                        // "AA-BB-CC-DD-EE-FF" both reduce to "AABBCCDDEEFF" and match.
                        String val = value.replace(":", "").replace("-", "").toUpperCase(java.util.Locale.ROOT);
                        for (String entry : owner.list.knownEntries) {
                            final String x = entry.replace(":", "").replace("-", "").toUpperCase(java.util.Locale.ROOT);
                            if (x.equals(val)) {
                                try {
                                    Field field = dialogInterface.getClass().getSuperclass().getDeclaredField("mShowing");
                                    field.setAccessible(true);
                                    // A known MAC is rejected like invalid input: the dialog stays
                                    // open and the item is unchanged.
                                    field.set(dialogInterface, false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                Toast.makeText(owner.list.getContext(), owner.list.context.getResources().getString(R.string.device_mac_address_repeat), Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }
                }

                // Remove then add at the same index replaces the entry while keeping the list size
                // unchanged.
                owner.list.items.remove(owner.position);
                owner.list.items.add(owner.position, value);
                owner.list.adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Used only as the edit dialog's cancel button; it never touches items, so cancelling leaves
     * the row as it was.
     */
    static class DialogKeepOpenListener implements DialogInterface.OnClickListener {
        final ItemActionListener owner;

        DialogKeepOpenListener(ItemActionListener owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            // Restore mShowing so the dialog gets dismissed normally
            try {
                Field field = dialogInterface.getClass().getSuperclass().getDeclaredField("mShowing");
                field.setAccessible(true);
                field.set(dialogInterface, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
