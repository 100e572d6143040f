/*
 * Builds and drives an Android screen for the router's port-forwarding rules. The constructor lays
 * out a client list, an enable checkbox, a five-slot rule list and a result list. loadData then
 * chains four API requests, keeps each reply in forwardState and fills the views through
 * applyData. Tapping a client fills the first blank slot, and tapping a rule offers edit or
 * remove; both paths go through showEditDialog, whose OK button checks input with validateEntry
 * before writing the slot. The apply button revalidates every slot, sends the filled rules with
 * submitData and reloads the page so the outcome can be applied.
 */
package com.renrolix.mobilink.jazzwifi2.ui.working.advance.portforward;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import io.reactivex.rxjava3.functions.Function;

import callback.Dialogable;

import com.renrolix.mobilink.jazzwifi2.R;
import com.renrolix.mobilink.jazzwifi2.http.json.R2ApiService;
import com.renrolix.mobilink.jazzwifi2.http.json.RetrofitRxJavaHelper;
import com.renrolix.mobilink.jazzwifi2.http.json.clients.ClientItem;
import com.renrolix.mobilink.jazzwifi2.http.json.clients.Clients;
import com.renrolix.mobilink.jazzwifi2.http.json.filter.PortForward;
import com.renrolix.mobilink.jazzwifi2.http.json.local.AboutMAC;
import com.renrolix.mobilink.jazzwifi2.http.json.sim.LinkContext;
import com.renrolix.mobilink.jazzwifi2.ui.working.UpLinearLayout;
import com.renrolix.mobilink.jazzwifi2.ui.working.advance.macfilter.UserListIpMAC;

import loading.LoadingDialog;

import model.ClientEntry;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Observer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.util.CommonUtils;
import app.util.ResourceUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.disposables.Disposable;

import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Serves as the item click listener for all three lists and tells them apart in onItemClick by
 * comparing the parent view; the Dialogable hook dismissDialogs is empty.
 */
public class SetPortForwardLayout extends UpLinearLayout implements Dialogable, AdapterView.OnItemClickListener {
	CheckBox checkBox;
	UserListIpMAC ipMacList;
	PortFowardList portForwardList;
	PortfowardResultList resultList;
	TextView titleView;
	LinearLayout container;
	/**
	 * After applyData this list always holds exactly five slots. It is handed to both
	 * portForwardList and resultList, and this class changes it in place and then calls refresh. A
	 * slot's position here is therefore its row in the rule list and the index sent by submitData.
	 */
	List<PortFowardList.PortForwardItem> portForwardItems = new ArrayList<PortFowardList.PortForwardItem>();
	/**
	 * Rows for the client list; applyData replaces the contents and then refreshes ipMacList.
	 */
	List<ClientEntry> clientEntries = new ArrayList<ClientEntry>();
	private String routerIp;
	/**
	 * Size in sp for buttons, labels and edit fields; showEditDialog also uses it to measure the
	 * label column.
	 */
	int textSize=15;
	private final PortForwardState forwardState = new PortForwardState();
	// Responses collected while loading the page
	private static class PortForwardState {
		PortForward portForward;
		AboutMAC macInfo;
		Clients clients;
		LinkContext linkContext;
		/**
		 * Taken from the MAC reply's wifiMac in loadData's onNext, and null until that first runs;
		 * validateEntry refuses a rule whose device MAC matches it.
		 */
		String routerMac;	
    }
	public SetPortForwardLayout(final Context context) {
		super(context);
		// A 10 dp margin on every side of the container, which holds all the child views.
		int iPaddingPix = CommonUtils.dpToPixels(context, 10);
		setOrientation(VERTICAL);
		container = new LinearLayout(context);
		container.setOrientation(VERTICAL);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layoutParams.setMargins(iPaddingPix, iPaddingPix, iPaddingPix, iPaddingPix);
		container.setLayoutParams(layoutParams);
		addView(container);
		// The order of these calls is the top-to-bottom order in the container: client list,
		// checkbox and note, rule title and list, then apply button and result list. hideDetails
		// must come last because it touches checkBox, portForwardList, titleView and resultList,
		// which exist only after all four init calls.
		initIpMacList();
		initCheckBox();
		initPortForwardList();
		initViews();
		hideDetails();
		// Dismissed at the end of loadData's onNext, after the fetched data has been applied.
		LoadingDialog.show(context, "",getContext().getString(R.string.module_loading));
		loadData(context);
	}
	
	private Button addButton(String text) {
		final Context context = getContext();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Converts 5 dp to pixels, rounding to nearest; at density 2.0 it gives (int) 10.5 = 10
		// px, so the horizontal padding is 20 px.
		int padding = (int) (5 * dm.density + 0.5f);
		Button button = new Button(context);
		button.setTextSize(textSize);
		button.setTextColor(Color.BLACK);
		button.setText(text);
		button.setBackgroundResource(R.drawable.border_button_1);
		button.setPadding(padding * 2, 0, padding * 2, 0);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.RIGHT;
		layoutParams.topMargin = (int) (10 * dm.density + 0.5f);
		layoutParams.rightMargin = padding;
		button.setLayoutParams(layoutParams);
		// The button goes into the container at the current end. initViews calls this before
		// adding resultList, so the button sits between the rule list and the result list.
		container.addView(button);
		return button;
	}

private boolean isEmptyValue(String name)
{
    // Treats "-" like an empty string; these are the same "-" values isBlankItem looks for in an
    // unused slot.
    return ("-".equals(name)) || TextUtils.isEmpty(name);
}

private static void showKeyboard(Context context) {
    InputMethodManager imm = (InputMethodManager)
        context.getSystemService(Context.INPUT_METHOD_SERVICE);
    // toggleSoftInput flips the keyboard's state: it shows it when hidden and would hide it if
    // already shown.
    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
}
	private boolean validateEntry(String name, String macAddress, String sourcePort, String teminalPort, int index) {
		// A slot with all four fields empty or "-" counts as valid. This lets validateAndSave pass
		// over unused slots among the five. A slot filled in only partly goes on to the checks
		// below.
		if ((this.isEmptyValue(name)) && (this.isEmptyValue(macAddress)) && (this.isEmptyValue(sourcePort)) && (this.isEmptyValue(teminalPort)) ) {
			return true;
		}
		int maxValue = 65535;
		try {
			Context context = getContext();
			// Text that does not parse becomes 0 and fails the range check. For example, "abc"
			// gives 0 < 1 and is rejected, and "70000" is over 65535 and is also rejected.
			int source = parseIntOrZero(sourcePort);
			int terminal = parseIntOrZero(teminalPort);
			
			// Checks run in this order and stop at the first failure, so the user sees one toast
			// naming the first problem found.
			if (name.length() < 1) {
				CommonUtils.showToastMessage(context, R.string.macfilter_invalid2);
				return false;
			} else if (!(CommonUtils.isMacAddress(macAddress) && CommonUtils.isValidMac(macAddress))) {
				Toast.makeText(getContext(), getContext().getResources().getString(R.string.macfilter_invalid1), Toast.LENGTH_SHORT).show();
				return false;
			} else if (CommonUtils.isSameMac(macAddress, forwardState.routerMac)) {
				Toast.makeText(getContext(), getContext().getResources().getString(R.string.portforward_invalid5), Toast.LENGTH_SHORT).show();
				return false;
			} else if ("61726".equals(teminalPort) || "80".equals(teminalPort)) {
				Toast.makeText(getContext(), getContext().getResources().getString(R.string.portforward_invalid6), Toast.LENGTH_SHORT).show();
				return false;
			} else if (this.isDuplicateRule(macAddress, sourcePort, index)) {				
				Toast.makeText(getContext(), getContext().getResources().getString(R.string.portforward_invalid3), Toast.LENGTH_SHORT).show();
				return false;
			} else if (this.isWanPortInUse(macAddress, teminalPort, index)) {				
				Toast.makeText(getContext(), getContext().getResources().getString(R.string.portforward_invalid7), Toast.LENGTH_SHORT).show();
				return false;
			} else if ((source > maxValue) || (source < 1) || (terminal > maxValue) || (terminal < 1)) {
				Toast.makeText(getContext(), getContext().getResources().getString(R.string.portforward_invalid4), Toast.LENGTH_SHORT).show();
				return false;
			}

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getContext(), getContext().getResources().getString(R.string.portforward_invalid1), Toast.LENGTH_SHORT).show();
			return false;
		}
	}

	/**
	 * With operation 1 the dialog edits the existing slot at index. Any other value starts an
	 * empty rule for the blank slot at index, prefilled with the given MAC. In both cases OK
	 * writes back into slot index.
	 */
	private void showEditDialog(final int operation, final int index, String macAddress) {
		String name;
		String lanPort;
		String wanPort;
		String macAddress_1;
		int margin = CommonUtils.dpToPixels(getContext(), 5);
		int maxWidth;
		{
			Paint paint = new Paint();
			paint.setTextSize(CommonUtils.spToPx(getContext(), textSize));
			// Measures the widest label text at the current text size, so all four label columns
			// share one fixed width and the edit fields line up.
			maxWidth = (int) paint.measureText("Config Name:  ");
		}
		LinearLayout layout = new LinearLayout(getContext());
		CommonUtils.applyMatchWidthParams(layout);
		layout.setOrientation(LinearLayout.VERTICAL);
		if (operation ==1 ) {
			PortFowardList.PortForwardItem portForwardItem = (PortFowardList.PortForwardItem) portForwardItems.get(index);
			name = portForwardItem.name;
			macAddress_1 = portForwardItem.mac;
			lanPort = portForwardItem.localPort;
			wanPort = portForwardItem.wanPort;
		} else {
			PortFowardList.PortForwardItem portForwardItem = new PortFowardList.PortForwardItem();
			name = "";
			macAddress_1 = macAddress;
			wanPort = "";
			lanPort = "";
		}
		// Any "-" becomes an empty string so the edit fields open blank instead of showing "-".
		if ("-".equals(name)) {
			name = "";
		}
		if ("-".equals(macAddress_1)) {
			macAddress_1 = "";
		}
		if ("-".equals(lanPort)) {
			lanPort = "";
		}
		if ("-".equals(wanPort)) {
			wanPort = "";
		}
		final String nameBackup = name;
		final String lanPortBackup = lanPort;
		final String macAddressBackup = macAddress_1;
		final String wanPortBackup = wanPort;
		final int editTextColor = ContextCompat.getColor(getContext(),R.color.button_color_1);
		
		TextView title = new TextView(getContext());
		title.setText(ResourceUtils.getStringById(getContext(),R.string.portforward_edittitle));
		title.setGravity(Gravity.START);
		title.setTextColor(-544434196);
		title.setPadding(margin, 0, margin, 0);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.topMargin = 5;
		params.bottomMargin = 5;
		layout.addView(title, params);
		LinearLayout layoutName = new LinearLayout(this.getContext());
		CommonUtils.applyMatchWidthParams(layoutName).setMargins(margin, margin, margin, margin);
		layout.addView(layoutName);
		TextView nameView = new TextView(this.getContext());
		nameView.setText(ResourceUtils.getStringById(getContext(),R.string.portforward_config_name));
		nameView.setTextSize(textSize);
		CommonUtils.applyFixedWidthParams(nameView, maxWidth);
		LinearLayout.LayoutParams nameViewParams = (LinearLayout.LayoutParams) nameView.getLayoutParams();
		nameViewParams.gravity = 16;
		nameView.setLayoutParams(nameViewParams);
		layoutName.addView(nameView);
		final EditText nameEdit = new EditText(this.getContext());
		// Config names are limited to 32 characters.
		CommonUtils.setMaxLength(nameEdit,32);
		nameEdit.setTextSize(this.textSize);
		nameEdit.setSingleLine();
		CommonUtils.setPrintableKeyListener(nameEdit);
		nameEdit.setText(nameBackup);
		nameEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		CommonUtils.applyMatchWidthParams(nameEdit);
		layoutName.addView(nameEdit);
		
		LinearLayout layoutDevice = new LinearLayout(this.getContext());
		CommonUtils.applyMatchWidthParams(layoutDevice).setMargins(margin, margin, margin, margin);
		layout.addView(layoutDevice);
		TextView deviceView = new TextView(this.getContext());
		deviceView.setText(ResourceUtils.getStringById(getContext(),R.string.mac_device_mac));
		deviceView.setTextSize(textSize);		
		CommonUtils.applyFixedWidthParams(deviceView, maxWidth);
		layoutDevice.addView(deviceView);
		final EditText macEdit = new EditText(this.getContext());
		macEdit.setTextSize(this.textSize);		
		CommonUtils.setMaxLength(macEdit,17);
		// Dashes and colons are stripped, so "AA:BB:CC:DD:EE:FF" appears as "AABBCCDDEEFF". The
		// 17-character limit still leaves room to type the colon form back in.
		macEdit.setText(macAddressBackup.replace("-", "").replace(":", ""));
		macEdit.setSingleLine();
		macEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		CommonUtils.applyMatchWidthParams(macEdit);
		CommonUtils.setPrintableKeyListener(macEdit);
		CommonUtils.setHexKeyListener(macEdit);
		layoutDevice.addView(macEdit);
		
		LinearLayout layoutPort0 = new LinearLayout(this.getContext());
		CommonUtils.applyMatchWidthParams(layoutPort0).setMargins(margin, margin, margin, margin);
		layout.addView(layoutPort0);
		TextView port0 = new TextView(this.getContext());
		port0.setText(ResourceUtils.getStringById(getContext(),R.string.portforward_port0));
		port0.setTextSize(textSize);		
		CommonUtils.applyFixedWidthParams(port0, maxWidth);
		layoutPort0.addView(port0);
		final EditText port0Edit = new EditText(this.getContext());
		port0Edit.setTextSize(this.textSize);		
		port0Edit.setInputType(InputType.TYPE_CLASS_NUMBER);
		// Five digits allow values up to 99999; anything above 65535 is refused later by
		// validateEntry.
		CommonUtils.setMaxLength(port0Edit,5);
		port0Edit.setText(lanPortBackup);
		port0Edit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		CommonUtils.applyMatchWidthParams(port0Edit);
		layoutPort0.addView(port0Edit);
		
		LinearLayout layoutPort1 = new LinearLayout(this.getContext());
		CommonUtils.applyMatchWidthParams(layoutPort1).setMargins(margin, margin, margin, margin);
		layout.addView(layoutPort1);
		TextView port1 = new TextView(this.getContext());
		port1.setText(ResourceUtils.getStringById(getContext(),R.string.portforward_port1));
		port1.setTextSize(textSize);		
		CommonUtils.applyFixedWidthParams(port1, maxWidth);
		layoutPort1.addView(port1);
		final EditText port1Edit = new EditText(this.getContext());
		
		port1Edit.setTextSize(this.textSize);		
		port1Edit.setInputType(InputType.TYPE_CLASS_NUMBER);
		port1Edit.setImeOptions(EditorInfo.IME_ACTION_DONE);
		CommonUtils.setMaxLength(port1Edit,5);
		port1Edit.setText(wanPortBackup);
		CommonUtils.applyMatchWidthParams(port1Edit);
		layoutPort1.addView(port1Edit);
		
		DialogInterface.OnClickListener ptick = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				String newName = nameEdit.getText().toString();
				// Passed as name, mac, source, terminal, which is the order validateEntry expects.
				String newMac = macEdit.getText().toString();
				String newLocalPort = port0Edit.getText().toString();
				String newWanPort = port1Edit.getText().toString();
				// index is the slot being written, so the duplicate checks compare against the
				// other four slots.
				boolean bStringOK = validateEntry(newName, newMac, newLocalPort, newWanPort, index);
				Log.d("TAG", "bStringOK = " + bStringOK);
				Field field = null;
				if (!bStringOK) {
					// ---this causes the dialog to remain open---
					try {
						// Setting the dialog superclass's mShowing flag to false makes the dismiss
						// that follows the button click treat the dialog as already closed, so it
						// stays on screen for correction.
						field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
						field.setAccessible(true);
						field.set(dialog, false);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// ---this causes the dialog to close---
					try {
						field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
						field.setAccessible(true);
						// The flag is set back to true so the automatic dismiss after the click
						// closes the dialog, even after an earlier failed attempt had cleared it.
						field.set(dialog, true);
					} catch (Exception e) {
						e.printStackTrace();
					}
					PortFowardList.PortForwardItem portForwardItem = new PortFowardList.PortForwardItem();
					portForwardItem.name = newName;
					portForwardItem.mac = CommonUtils.toUpperMac(newMac);
					portForwardItem.localPort = newLocalPort;
					portForwardItem.wanPort = newWanPort;
					// Remove followed by add at the same index replaces the slot in place, so the
					// list keeps its five entries. The change reaches the router only when apply
					// is pressed.
					portForwardItems.remove(index);
					portForwardItems.add(index, portForwardItem);
					portForwardList.refresh();					
				}
			}
		};
		
		DialogInterface.OnClickListener rtick = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				Field field = null;
				try {
					field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
					field.setAccessible(true);
					// Cancel restores mShowing too; otherwise a failed OK earlier would leave the
					// dialog unable to close.
					field.set(dialog, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		
		final AlertDialog configDialog = new AlertDialog.Builder(getContext(), R.style.DialogTheme)
				.setView(layout)
				.setPositiveButton(ResourceUtils.getStringById(getContext(),R.string.action_ok),
						ptick)
				.setNegativeButton(
						ResourceUtils.getStringById(getContext(),R.string.action_cancel),
						rtick).create();
		configDialog.setTitle(ResourceUtils.getStringById(getContext(),R.string.portforward_edit_this_portforwardpro));
		nameEdit.setTextColor(editTextColor);
		macEdit.setTextColor(editTextColor);
		port0Edit.setTextColor(editTextColor);
		port1Edit.setTextColor(editTextColor);
		layout.setPadding(margin * 2, 0, margin * 2, 0);
		configDialog.show();
		nameEdit.requestFocus();
		// The keyboard toggle is delayed 500 ms on the current looper, giving the just-shown
		// dialog time to come up with nameEdit focused.
		new Handler(Looper.myLooper()).postDelayed(new Runnable() {
			public void run() {
				showKeyboard(getContext());
		    }
		}, 500L);
	}

	private static int parseIntOrZero(String candidate) {
		int sourcePort = 0;
		try {
			// Integer.valueOf throws for null, "", "-" or non-digit text, and all of those fall
			// through to 0.
			sourcePort = Integer.valueOf(candidate);
		} catch (Exception e) {
			sourcePort = 0;
		}

		return sourcePort;
	}

	private void initIpMacList() {
		ipMacList = new UserListIpMAC(getContext(), clientEntries);
		CommonUtils.applyMatchWidthParams(ipMacList);
		int margin = CommonUtils.dpToPixels(getContext(), 5);
		ipMacList.setBackgroundResource(R.drawable.border_ui5);
		ipMacList.setPadding(margin, margin, margin, margin);
		// Row clicks go to onItemClick, which starts filling the first blank rule slot with the
		// tapped client's MAC.
		ipMacList.setOnItemClickListener(this);
		container.addView(ipMacList);
	}
	
	private void initCheckBox() {
		checkBox = new CheckBox(getContext());
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton checkbox, boolean isCheck) {
				// The listener is attached before initPortForwardList creates the list, so a
				// change firing that early is ignored.
				if (null != portForwardList) {
					if (checkBox.isChecked()) {
						portForwardList.setVisibility(LinearLayout.VISIBLE);
						titleView.setVisibility(LinearLayout.VISIBLE);	
						// resultList.hidden is set by applyData and keeps the result list hidden
						// while forwarding is on but no IP is known.
						if (resultList.hidden) {
							resultList.setVisibility(LinearLayout.GONE);
						} else {
							resultList.setVisibility(LinearLayout.VISIBLE);	
						}
					} else {
						portForwardList.setVisibility(LinearLayout.GONE);
						titleView.setVisibility(LinearLayout.GONE);
						resultList.setVisibility(LinearLayout.GONE);	
					}

				}

			}
		});
		checkBox.setText(ResourceUtils.getStringById(getContext(),R.string.portforward_enablePortFwd));
		checkBox.setTextSize(textSize);
		checkBox.setTextColor(Color.BLACK);
		container.addView(checkBox);
		TextView noteView = new TextView(getContext());
		noteView.setTextColor(Color.BLACK);
		noteView.setText(ResourceUtils.getStringById(getContext(),R.string.portforward_pro));
		noteView.setTextSize(13);
		container.addView(noteView);

	}

	private void initPortForwardList() {
		titleView = new TextView(getContext());
		titleView.setTextSize(13);
		int margin = CommonUtils.dpToPixels(getContext(), 10);
		titleView.setPadding(0, margin, 0, 0);
		titleView.setTextColor(Color.BLACK);
		titleView.setText(ResourceUtils.getStringById(getContext(),R.string.portforward_longclick));
		container.addView(titleView);
		
		// The rule list reads portForwardItems, the same list the edit dialog and applyData change
		// before calling refresh.
		portForwardList = new PortFowardList(getContext(), portForwardItems);
		CommonUtils.applyMatchWidthParams(portForwardList);
		CommonUtils.dpToPixels(this.getContext(), 5);
		portForwardList.setOnItemClickListener(this);
		container.addView(portForwardList);
	}

	private boolean isBlankItem(int index) {
		PortFowardList.PortForwardItem item = this.portForwardItems.get(index);
		// A slot is blank only when all four fields equal "-"; an empty string in any field does
		// not count as blank here.
		return item.name.equals("-") && item.localPort.equals("-") && item.wanPort.equals("-") && item.mac.equals("-");
	}

	// True when another rule already forwards the same local port to the same device
	private boolean isDuplicateRule(String macAddress, String sourcePort, int index) {
		boolean noMatch = true;

		for (int i = 0; i < this.portForwardItems.size(); ++i) {
			if (index != i) {
				PortFowardList.PortForwardItem item = this.portForwardItems.get(i);
				// Local ports are compared as text, so "80" and "080" do not match; the MAC
				// comparison goes through CommonUtils.isSameMac.
				if (CommonUtils.isSameMac(macAddress, item.mac) && sourcePort.equals(item.localPort)) {
					noMatch = false;
					break;
				}
			}
		}

		return !noMatch;
	}

	// True when another rule already uses the same WAN port
	private boolean isWanPortInUse(String macAddress, String terminalPort, int index) {
		boolean noMatch = true;

		for (int i = 0; i < this.portForwardItems.size(); ++i) {
			if (index != i) {
				PortFowardList.PortForwardItem item = this.portForwardItems.get(i);
				// Only the WAN port is compared, whatever device the other rule targets, so each
				// WAN port can appear in one slot at most.
				if (terminalPort.equals(item.wanPort)) {
					noMatch = false;
					break;
				}
			}
		}

		return !noMatch;
	}

	private void applyData(List<ClientEntry> clients, List<PortFowardList.PortForwardItem> fowardItems, String ip, boolean enable) {
		clientEntries.clear();
		clientEntries.addAll(clients);
		ipMacList.refresh();
		portForwardItems.clear();
		
		// Always yields five slots. With two rules from the router, slots 0–1 hold them and slots
		// 2–4 get new items; rules past the fifth are not kept.
		for (int i = 0; i < 5; i++) {
			if (i < fowardItems.size()) {
				portForwardItems.add(fowardItems.get(i));
			} else {
				PortFowardList.PortForwardItem portForwardItem = new PortFowardList.PortForwardItem();				
				portForwardItems.add(portForwardItem);
			}
		}
		
		portForwardList.refresh();
		boolean kde = false;
		// A null IP sets resultList.hidden to true. That hides the result list whenever
		// forwarding is shown, so the result list is visible only when an IP is known.
		if (ip == null) {
			ip = "";
			kde = true;
		}
		
		// resultList shares portForwardItems and filters by this keyword, so it is refreshed after
		// the rule list has been filled.
		this.resultList.hidden = kde;
		this.resultList.keyword = ip;
		this.resultList.refresh();
		// The visibility is set directly as well as through setChecked. The checkbox listener
		// fires only when the state changes, so a box that is already checked would otherwise
		// leave the views as they were.
		if (enable) {
			this.checkBox.setChecked(true);
			this.portForwardList.setVisibility(LinearLayout.VISIBLE);
			this.titleView.setVisibility(LinearLayout.VISIBLE);
			if (this.resultList.hidden) {
				this.resultList.setVisibility(LinearLayout.GONE);
			} else {
				this.resultList.setVisibility(LinearLayout.VISIBLE);
			}

		} else {
			hideDetails();
		}

	}

	private boolean isFilled(String s) {
		// The inverse of isEmptyValue: true only for text that is neither empty nor "-".
		return !"-".equals(s) && !TextUtils.isEmpty(s);
	}

	private void hideDetails() {
		checkBox.setChecked(false);
		portForwardList.setVisibility(LinearLayout.GONE);
		titleView.setVisibility(LinearLayout.GONE);
		resultList.setVisibility(LinearLayout.GONE);	
	}

	/**
	 * Runs four requests one after another on the IO scheduler: port-forward settings, MAC info,
	 * link context, then clients. The final client reply is handled on the main thread. Both the
	 * constructor and the end of submitData call this, so it also serves as the refresh after a
	 * save.
	 */
	public void loadData(final Context context) {
		final R2ApiService api = RetrofitRxJavaHelper.api();

		api.portForwardInformation()
				.flatMap(new Function<PortForward, ObservableSource<AboutMAC>>() {
					@Override
					public ObservableSource<AboutMAC> apply(PortForward data) throws Throwable {
						// A null reply or a logged-out reply sends a broadcast and ends the chain
						// empty. No further request runs and onNext is never called.
						if (data == null) {
							CommonUtils.sendFailGetResultBroadcast(context);
							return Observable.empty();
						}
						if (data.logoutedFailedGetResult()) {
							CommonUtils.sendAuthLostAutoBroadcast(context);
							return Observable.empty();
						}
						// Each step stores its response in forwardState before starting the next
						// request. onNext then reads all four responses together.
						forwardState.portForward = data;
						return api.mac();
					}
				})
				.flatMap(new Function<AboutMAC, ObservableSource<LinkContext>>() {
					@Override
					public ObservableSource<LinkContext> apply(AboutMAC data) throws Throwable {
						forwardState.macInfo = data;
						return api.linkContext();
					}
				})
				.flatMap(new Function<LinkContext, ObservableSource<Clients>>() {
					@Override
					public ObservableSource<Clients> apply(LinkContext data) throws Throwable {
						forwardState.linkContext = data;
						return api.clientsInformation();
					}
				})
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<Clients>() {
					@Override
					public void onSubscribe(Disposable d) {}

					@Override
					public void onNext(Clients data) {
						forwardState.clients = data;
						// This is the only place that reads the earlier replies. It depends on
						// every flatMap step having stored its reply in forwardState first.
						forwardState.routerMac = forwardState.macInfo.wifiMac;
						String ip = forwardState.linkContext.getIpv4Ip();
						routerIp = ip;
						boolean enable = forwardState.portForward.isEnable();

						List<ClientEntry> clients = new ArrayList<ClientEntry>();
						// Client rows are rebuilt on every load from the reply's name, ip and mac.
						for (ClientItem i : data.getData()) {
							clients.add(ClientEntry.create(i.name, i.ip, i.mac));
						}

						List<PortFowardList.PortForwardItem> fowardItems = new ArrayList<PortFowardList.PortForwardItem>();
						for (PortForward.ItemDTO n : forwardState.portForward.getData()) {
							fowardItems.add(new PortFowardList.PortForwardItem(n.name, n.mac, n.localPort, n.wanPort));
						}

						applyData(clients, fowardItems, ip, enable);

						// The page is marked loaded, a 100 ms sleep runs on the main thread, and
						// then applyPendingAction runs. After a save, submitData has already
						// called markPendingSuccess or markPendingFailure before starting this
						// reload.
						markLoaded();
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						applyPendingAction();
						LoadingDialog.dismiss();
					}

					@Override
					public void onError(Throwable e) {
						// An error at any of the four requests ends up here and sends only the
						// fail broadcast.
						CommonUtils.sendFailGetResultBroadcast(context);
					}

					@Override
					public void onComplete() {}
				});
	}

	/**
	 * markBusy makes the apply button's isBusyOrLoading guard refuse further clicks. When the
	 * checkbox is off, only the disabled flag is sent, with no rule list.
	 */
	public void submitData(final Context context) {
		markBusy();
		final R2ApiService api = RetrofitRxJavaHelper.api();
		PortForward data_set = new PortForward();		
		boolean enable = checkBox.isChecked();
		data_set.setEnable(enable);
		if (enable) {
			List<PortForward.ItemDTO> filterItems = new ArrayList<PortForward.ItemDTO>();			
			for (int j=0; j < portForwardItems.size(); j++) {
				PortFowardList.PortForwardItem item = (PortFowardList.PortForwardItem)portForwardItems.get(j);
				// Only slots with all four fields filled are sent. validateAndSave has already
				// refused partly filled slots, so in practice blank slots are the ones skipped.
				if (this.isFilled(item.name) && this.isFilled(item.localPort) && this.isFilled(item.wanPort) && this.isFilled(item.mac)) {
					PortForward.ItemDTO data = new PortForward.ItemDTO();
					// Each rule keeps its slot position. A rule in slot 3 is sent with index 3
					// even when slots 0–2 are blank.
					data.index = j;
					data.name = item.name;
					data.localPort = item.localPort;
					data.wanPort = item.wanPort;
					data.mac = item.mac;
					filterItems.add(data);
				}
			}
			data_set.setData(filterItems);
		}
		refreshTimeThen(api, api.portForwardAmend(CommonUtils.toJsonBody(data_set)))		
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(new Observer<PortForward>() {
				@Override
				public void onSubscribe(Disposable d) {}

				@Override
				public void onNext(PortForward t) {
					if (t == null) {
						CommonUtils.sendFailGetResultBroadcast(context);
						return;
					}
					if (t.logoutedFailedGetResult()) {
						CommonUtils.sendAuthLostAutoBroadcast(context);
						return;
					}
					// Success or failure is recorded first and then loadData reloads. The recorded
					// result is acted on by applyPendingAction once the reload finishes.
					if (t.isResultOK()) {
						markPendingSuccess();
					} else {
						markPendingFailure();
					}
					loadData(context);
				}

				@Override
				public void onError(Throwable e) {
					CommonUtils.sendFailGetResultBroadcast(context);
				}

				@Override
				public void onComplete() {
				}
			});
	}

	public void validateAndSave() {
		boolean kde = true;
		for (int i = 0; i < this.portForwardItems.size(); ++i) {
			PortFowardList.PortForwardItem item = (PortFowardList.PortForwardItem) this.portForwardItems.get(i);
			// Each slot is checked with its own position, so the duplicate scans compare it only
			// with the other slots. The loop stops at the first failure, which shows one toast and
			// sends nothing.
			boolean bStringOK = this.validateEntry(item.name, item.mac, item.localPort, item.wanPort, i);
			if (bStringOK == false) {
				kde = false;
				break;
			}
		}
		if (kde) {		
			LoadingDialog.show(getContext(), "",
					getContext().getString(R.string.module_loading));
			this.submitData(getContext());
		}
	}

	void initViews() {
		this.addButton(ResourceUtils.getStringById(getContext(),R.string.macfilter_apply)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks are ignored while a load or save is under way.
				if (isBusyOrLoading()) {
					return;
				}

				validateAndSave();
			}
		});
		
		// The result list gets the same portForwardItems list as the rule list.
		resultList = new PortfowardResultList(getContext(), this.portForwardItems);
		CommonUtils.applyMatchWidthParams(portForwardList);
		resultList.setVisibility(LinearLayout.VISIBLE);
		resultList.setBackgroundResource(R.drawable.border_ui5);
		int dp = CommonUtils.dpToPixels(this.getContext(), 5);
		resultList.setPadding(dp, dp, dp, dp);
		resultList.setOnItemClickListener(this);
		container.addView(resultList);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int i,long id) {
		if (parent == ipMacList) {
			// Position 0 is skipped, and position i maps to entry i - 1; the same offset applies
			// to the rule list below.
			if (i != 0) {
				// Clients can be added only while forwarding is enabled, because the rule list is
				// hidden otherwise.
				if (!checkBox.isChecked()) {
					return;
				}
				int index = i - 1;
				int j;
				// Finds the first blank slot. If all five are in use, the tap does nothing and
				// shows no message.
				for (j =0; j < this.portForwardItems.size(); j++ ) {
					if(isBlankItem(j)) {
						break;
					}
				}
				if (j==this.portForwardItems.size() ) {
					return;
				}
				// j is the slot to write and index is the tapped client, whose MAC prefills the
				// dialog.
				this.showEditDialog(0, j,(String) ((ClientEntry) ipMacList.items.get(index)).mac);
			}
		} else if (parent == portForwardList && i != 0 ) {
			final int index = i - 1;
			ContextThemeWrapper ctw = new ContextThemeWrapper( getContext(), R.style.DialogTheme );
			new AlertDialog.Builder(ctw)
					.setItems(
							new String[]{
						ctw.getResources().getString(R.string.action_edit),
						ctw.getResources().getString(R.string.portforward_remove)},
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if (which == 0) {
										showEditDialog(1, index, "");
									} else {
										// Removal replaces the slot with a new default item rather
										// than shrinking the list, which keeps the remaining rules
										// at their positions.
										portForwardItems.remove(index);
										portForwardItems.add(index,new PortFowardList.PortForwardItem() );
										portForwardList.refresh();
									}
								}
							}).create().show();
		}
	}

	@Override
	public void dismissDialogs() {	}

}
