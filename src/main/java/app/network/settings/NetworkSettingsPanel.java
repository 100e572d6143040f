/*
 * Builds and runs a network settings screen with a roaming on/off choice, an automatic/manual
 * operator choice, a search button and a list of found operators. createView must run first,
 * because it inflates the root layout and creates the radios, button and list that the other
 * methods use. reload then shows a loading dialog and calls refreshState, which chains four device
 * queries, stores each answer in the shared SettingsState and applies it through
 * applyNetworkState. Requests run on the io scheduler and their replies are handled on the main
 * thread, either inline or in ManualSelectObserver and SelectObserver. Those observers read this
 * panel's package-visible fields and, when answered, lead back to refreshState.
 */
package app.network.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.rxjava3.functions.Function;

import com.renrolix.mobilink.jazzwifi2.R;
import com.renrolix.mobilink.jazzwifi2.http.json.R2ApiService;
import com.renrolix.mobilink.jazzwifi2.http.json.RetrofitRxJavaHelper;
import com.renrolix.mobilink.jazzwifi2.http.json.network.Network;
import com.renrolix.mobilink.jazzwifi2.http.json.network.NetworkSearch;
import com.renrolix.mobilink.jazzwifi2.http.json.network.NetworkSelect;
import com.renrolix.mobilink.jazzwifi2.http.json.network.NetworkSelectMode;
import com.renrolix.mobilink.jazzwifi2.http.json.network.NetworkSet;
import com.renrolix.mobilink.jazzwifi2.http.json.sim.ConnectionSwitch;
import com.renrolix.mobilink.jazzwifi2.http.json.sim.LinkContext;
import com.renrolix.mobilink.jazzwifi2.http.json.sim.SimStatus;
import com.renrolix.mobilink.jazzwifi2.ui.working.UpLinearLayout;

import loading.LoadingDialog;
import app.util.CommonUtils;
import app.util.ResourceUtils;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.core.ObservableSource;

import okhttp3.RequestBody;

import io.reactivex.rxjava3.schedulers.Schedulers;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetworkSettingsPanel {

	/**
	 * Pixel sizes worked out in the constructor from 10, 20 and 5 dp; createView pads the root
	 * layout with the 5 and 10 dp values.
	 */
	int spacingMedium;
	int spacingLarge;
	int spacingSmall;
	String[] modeNames = null;
	String[] optionNames = null;
	Context context;

	/**
	 * Only stores the context and precomputes sizes and strings. No view exists until createView
	 * runs, so reload and the request methods must not be called before it, because rootLayout and
	 * the radios would still be null.
	 */
	public NetworkSettingsPanel(Context context) {
		this.context = context;
		this.spacingLarge = CommonUtils.dpToPixels(context, 20.0F);
		this.spacingMedium = CommonUtils.dpToPixels(context, 10.0F);
		this.spacingSmall = CommonUtils.dpToPixels(context, 5.0F);
		this.modeNames = context.getResources().getStringArray(R.array.net_status_array);
		this.ready = true;
		this.radiosEnabled = false;
		this.selectedPosition = -1;
		this.searching = false;
	}

	/**
	 * Adds a row containing a text label and a two-option radio group.
	 *
	 * @param layout  The root layout to add the row to.
	 * @param wrapper An optional wrapper layout. Can be null.
	 * @param title   The title for the row.
	 * @param options The option labels; the first two are used.
	 * @return The created RadioGroup.
	 */
	private RadioGroup addRadioRow(LinearLayout layout, LinearLayout wrapper, 
								   String title, String... options) {
		final Resources resources = context.getResources();
		final DisplayMetrics metrics = resources.getDisplayMetrics();
		// Converts 5 dp to pixels, rounding to the nearest pixel: at density 1.5, 5 × 1.5 + 0.5 =
		// 8.0, which gives 8 px.
		final int padding = (int) (5 * metrics.density + 0.5f);

		// Create a horizontal row layout
		LinearLayout rowLayout = new LinearLayout(context);
		rowLayout.setOrientation(LinearLayout.HORIZONTAL);

		// Create the title/label TextView
		TextView labelView = new TextView(context);
		labelView.setTextSize(15);
		labelView.setTextColor(Color.BLACK);
		labelView.setText(title);
		labelView.setFocusableInTouchMode(true);

		// Configure label layout parameters
		LinearLayout.LayoutParams labelParams = 
			new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
		labelParams.gravity = Gravity.CENTER_VERTICAL;
		labelParams.leftMargin = padding;
		// Width 0 with weight 1 here, against weight 3 on the radio group, gives the label one
		// quarter of the row's width and the options three quarters.
		labelParams.weight = 1;
		labelView.setLayoutParams(labelParams);

		// Create the radio group
		RadioGroup radioGroup = new RadioGroup(context);
		radioGroup.setOrientation(LinearLayout.HORIZONTAL);

		// Configure radio group layout parameters
		LinearLayout.LayoutParams groupParams = 
			new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
		groupParams.gravity = Gravity.CENTER_VERTICAL;
		groupParams.weight = 3;
		radioGroup.setPadding(padding, padding, padding, padding);
		radioGroup.setLayoutParams(groupParams);

		// Create first radio button
		RadioButton option1 = new RadioButton(context);
		option1.setTextSize(15);
		option1.setTextColor(Color.BLACK);
		option1.setText(options[0]);
		// Generated ids let the RadioGroup track which button is checked, and let addModeRows call
		// check(autoRadio.getId()).
		option1.setId(View.generateViewId());
		option1.setSingleLine();
		
		RadioGroup.LayoutParams option1Params = 
			new RadioGroup.LayoutParams(0, LayoutParams.WRAP_CONTENT);
		option1Params.gravity = Gravity.CENTER_VERTICAL;
		// Each option has width 0 and weight 1, so the two options split the group's width
		// equally.
		option1Params.weight = 1;
		option1.setLayoutParams(option1Params);

		// Create second radio button
		RadioButton option2 = new RadioButton(context);
		option2.setTextSize(15);
		option2.setTextColor(Color.BLACK);
		// Callers must pass at least two labels: with only one, this index throws
		// ArrayIndexOutOfBoundsException.
		option2.setText(options[1]);
		option2.setSingleLine();
		option2.setId(View.generateViewId());
		
		RadioGroup.LayoutParams option2Params = 
			new RadioGroup.LayoutParams(0, LayoutParams.WRAP_CONTENT);
		option2Params.gravity = Gravity.CENTER_VERTICAL;
		option2Params.weight = 1;
		option2.setLayoutParams(option2Params);

		// Add radio buttons to group
		radioGroup.addView(option1);
		radioGroup.addView(option2);

		// Add components to row
		rowLayout.addView(labelView);
		rowLayout.addView(radioGroup);

		// Set the row layout parameters
		LinearLayout.LayoutParams rowParams = 
			new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Leaves 15 dp above the row and 5 dp below it, rounded to pixels the same way as padding.
		rowParams.topMargin = (int) (15 * metrics.density + 0.5f);
		rowParams.bottomMargin = (int) (5 * metrics.density + 0.5f);
		rowLayout.setLayoutParams(rowParams);

		// Add the row to the layout
		if (wrapper != null) {
			LinearLayout.LayoutParams wrapperParams = 
				new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			wrapper.setLayoutParams(wrapperParams);
			wrapper.addView(rowLayout);
			layout.addView(wrapper);
		} else {
			layout.addView(rowLayout);
		}

		// Returning the group lets callers reach the buttons by child index: 0 for the first
		// option and 1 for the second, in the order they were added.
		return radioGroup;
	}

	/**
	 * Adds one or two text views in a row (horizontally) or just one text view.
	 *
	 * @param layout The root LinearLayout.
	 * @param texts  An array of strings: either one string (just left text),
	 *               or two strings (left and right text in a horizontal row).
	 * @return An array of TextViews corresponding to the input strings.
	 */
	private TextView[] addTextRow(LinearLayout layout, String... texts) {
		final Resources resources = context.getResources();
		final DisplayMetrics metrics = resources.getDisplayMetrics();
		final int padding = (int) (5 * metrics.density + 0.5f);

		// Sized to texts.length. With three or more strings only the first two slots are filled
		// and the rest stay null; an empty array reaches the two-view branch and throws on
		// texts[0].
		TextView[] textViews = new TextView[texts.length];

		if (texts.length == 1) {
			// Single TextView, add directly to the layout
			TextView textView = new TextView(context);
			textView.setTextSize(15);
			textView.setTextColor(Color.BLACK);
			textView.setText(texts[0]);

			textViews[0] = textView;

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.topMargin = padding;
			params.rightMargin = padding;
			params.leftMargin = padding;
			textView.setLayoutParams(params);

			layout.addView(textView);
		} else {
			// Horizontal row for two TextViews
			LinearLayout rowLayout = new LinearLayout(context);
			rowLayout.setOrientation(LinearLayout.HORIZONTAL);

			// Left TextView
			TextView leftTextView = new TextView(context);
			leftTextView.setTextSize(15);
			leftTextView.setTextColor(Color.BLACK);
			leftTextView.setText(texts[0]);
			leftTextView.setFocusableInTouchMode(true);

			LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(
					0, LinearLayout.LayoutParams.WRAP_CONTENT);
			leftParams.gravity = Gravity.CENTER_VERTICAL;
			leftParams.leftMargin = padding;
			leftParams.weight = 1;
			leftTextView.setLayoutParams(leftParams);

			// Right TextView
			TextView rightTextView = new TextView(context);
			// The right text is smaller (13 sp against 15) and takes three quarters of the row's
			// width, through weight 3 against the left text's weight 1.
			rightTextView.setTextSize(13);
			rightTextView.setTextColor(Color.BLACK);
			rightTextView.setText(texts[1]);

			LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(
					0, LinearLayout.LayoutParams.WRAP_CONTENT);
			rightParams.gravity = Gravity.CENTER_VERTICAL;
			rightParams.leftMargin = (int) (5 * metrics.density + 0.5f);
			rightParams.rightMargin = (int) (5 * metrics.density + 0.5f);
			rightParams.weight = 3;
			rightTextView.setLayoutParams(rightParams);

			// Add TextViews to the row layout
			rowLayout.addView(leftTextView);
			rowLayout.addView(rightTextView);

			textViews[0] = leftTextView; // Assign first TextView to the array
			textViews[1] = rightTextView; // Assign second TextView to the array

			// Add the row layout to the parent layout
			LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			rowParams.topMargin = (int) (10 * metrics.density + 0.5f);
			rowLayout.setLayoutParams(rowParams);

			layout.addView(rowLayout);
		}

		return textViews;
	}

	/**
	 * GONE takes the view out of the layout, so it uses no space.
	 */
	public static final void hide(View view) {
		view.setVisibility(View.GONE);
	}

	/**
	 * INVISIBLE hides the view but keeps its space, which lets addModeRows hold room for the
	 * search button while it is hidden.
	 */
	public static final void makeInvisible(View view) {
		view.setVisibility(View.INVISIBLE);
	}

	/**
	 * Set by addModeRows to the whole roaming row.
	 */
	View section;
	TextView statusText;
	Button searchButton;
	ViewGroup listContainer;
	/**
	 * Root view from createView. Its busy and loading flags gate the user actions, and
	 * refreshState applies the pending results that were marked on it.
	 */
	UpLinearLayout rootLayout;
	RadioButton roamingOffRadio;
	RadioButton autoRadio;
	RadioButton manualRadio;
	RadioButton roamingOnRadio;
	/**
	 * Holds the latest device answers. setNetworkMode, setRoaming and SelectObserver read
	 * state.network, which only refreshState sets.
	 */
	SettingsState state = new SettingsState();

	private void addModeRows(LinearLayout layout) {
		RadioGroup roamingRadioGroup = addRadioRow(layout,
								   null,
								   context.getString(R.string.settings_roaming),
								   context.getString(R.string.settings_roaming_off),
								   context.getString(R.string.settings_roaming_on));
		// The parent of the radio group is the row that addRadioRow built, so section refers to
		// the whole roaming row.
		section = (View) roamingRadioGroup.getParent();

		// Child 0 is the off option and child 1 the on option, matching the order of the labels
		// passed above.
		roamingOffRadio = (RadioButton) roamingRadioGroup.getChildAt(0);

		roamingOnRadio = (RadioButton) roamingRadioGroup.getChildAt(1);
		// Both roaming buttons share one handler, which compares the new check state with
		// state.roamingEnabled.
		roamingOnRadio.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onRoamingToggled();
			}
		});

		roamingOffRadio.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onRoamingToggled();
			}
		});

		RadioGroup autoManualRadioGroup = addRadioRow(layout,
									null,
									context.getString(R.string.settings_network_mode),
									context.getString(R.string.settings_network_auto),
									context.getString(R.string.settings_network_manual));

		autoRadio = (RadioButton) autoManualRadioGroup.getChildAt(0);

		manualRadio = (RadioButton) autoManualRadioGroup.getChildAt(1);
		manualRadio.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks are ignored while rootLayout reports isBusyOrLoading.
				if (rootLayout.isBusyOrLoading()) {
					return;
				}

				// Checking manual does not change the device by itself. When online, the dialog
				// resets the radios to state.autoMode; otherwise this only reveals the search
				// button and list. The actual switch happens when the user picks an operator, in
				// selectNetwork.
				if (state.autoMode) {
					if (state.linkContext.isDeviceOnline()) {
						showAutoSwitchDialog();
					} else {
						searchButton.setVisibility(View.VISIBLE);
						listContainer.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		autoRadio.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (rootLayout.isBusyOrLoading()) {
					return;
				}

				// Offline, going back to automatic sends the request at once:
				// selectAutoNetwork(true, true) marks the pending result and wraps the request in
				// rootLayout.refreshTimeThen.
				if (!state.autoMode) {
					if (state.linkContext.isDeviceOnline()) {
						showAutoSwitchDialog();
					} else {
						LoadingDialog.show(context, R.string.loading);
						selectAutoNetwork(true, true);
					}
				}
			}
		});
		// A single empty string produces one full-width TextView, which applyNetworkState uses for
		// SIM error text.
		TextView[] rows = addTextRow(layout, "");
		statusText = rows[0];

		searchButton = addButton(layout, context.getString(R.string.settings_search_title), 0);
		searchButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// searching stays true from the start of searchNetworks until its request answers
				// or fails, so repeated taps cannot start a second search.
				if (rootLayout.isBusyOrLoading() || searching) {
					return;
				}

				// Online, only an explanation is shown. When the device reports that manual search
				// cannot run, the user is asked to disconnect first. Otherwise the search starts
				// with a time refresh.
				if (state.linkContext.isDeviceOnline()) {
					showInfoDialog();
				} else if (state.linkContext.isNetworkOperatorManualCanNotSearch()) {
					showDisconnectConfirm();
				} else {
					LoadingDialog.show(context, R.string.loading);
					searchNetworks(true);
				}
			}
		});

		// Starts in automatic, with the status text gone and the search button invisible rather
		// than gone so that it keeps its place; applyNetworkState updates these once device state
		// arrives.
		autoManualRadioGroup.check(autoRadio.getId());
		hide(statusText);
		makeInvisible(searchButton);
	}

	boolean ready;
	/**
	 * Mirrors the last value that applyNetworkState passed to setRadiosEnabled.
	 */
	boolean radiosEnabled;
	ListView networkList;
	NetworkListAdapter adapter;
	int selectedPosition;
	/**
	 * True while a search request is in flight; the search button checks it.
	 */
	private boolean searching;

	/**
	 * Maps a status code from refreshState onto the radios and the status text. Codes 0 and 1
	 * enable the auto/manual radios and keep the device's auto flag; every other code disables
	 * them and forces auto to true. For example, pinStatus 3 gives code 3: the radios are
	 * disabled, the PUK text is shown and automatic is checked. Codes 4 and 9 reach the default
	 * branch, which sets the absent text but leaves it hidden.
	 */
	private void applyNetworkState(int statusCode, boolean auto, boolean roamingEnabled) {
		boolean showStatus;
		switch (statusCode) {
		case -1:
			radiosEnabled = false;
			statusText.setText(context.getString(R.string.net_status_app_error));
			setRadiosEnabled(false);
			showStatus = true;
			auto = true;
			break;

		case 0:
		case 1:
			radiosEnabled = true;
			setRadiosEnabled(true);
			showStatus = false;
			break;

		case 2:
			radiosEnabled = false;
			statusText.setText(context.getResources().getString(R.string.sim_usim_locked));
			setRadiosEnabled(false);
			showStatus = true;
			auto = true;
			break;

		case 3:
			radiosEnabled = false;
			statusText.setText(context.getResources().getString(R.string.sim_puk_locked));
			setRadiosEnabled(false);
			showStatus = true;
			auto = true;
			break;

		default:
			radiosEnabled = false;
			statusText.setText(context.getResources().getString(R.string.net_status_absent));
			setRadiosEnabled(false);
			showStatus = false;
			auto = true;
		}
		// The forced auto value is what gets stored, so later clicks see automatic mode while the
		// SIM cannot be used.
		state.roamingEnabled = roamingEnabled;
		state.autoMode = auto;

		if (showStatus) {
			statusText.setVisibility(View.VISIBLE);
		} else {
			statusText.setVisibility(View.GONE);
		}

		// Only the manual branch reveals the search button and list; the auto branch leaves their
		// visibility unchanged.
		if (auto) {
			autoRadio.setChecked(true);
		} else {
			manualRadio.setChecked(true);

			searchButton.setVisibility(View.VISIBLE);
			listContainer.setVisibility(View.VISIBLE);
		}
		if (roamingEnabled) {
			roamingOnRadio.setChecked(true);
		} else {
			roamingOffRadio.setChecked(true);
		}
	}

	/**
	 * Runs after the click has already changed the check. A dialog appears only when the checked
	 * option differs from the stored setting, so tapping the option already in effect does
	 * nothing.
	 */
	private void onRoamingToggled() {
		if (rootLayout.isBusyOrLoading()) {
			return;
		}
		if (state.roamingEnabled != roamingOnRadio.isChecked()) {
			showRoamingDialog();
		}
	}

	/**
	 * Explains the change instead of making it: both OK and cancel put the radios, search button
	 * and list back to match state.autoMode, and no request is sent.
	 */
	private void showAutoSwitchDialog() {
		Context context = rootLayout.getContext();
		AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialog);
		builder.setTitle(R.string.settings_network_mode);
		builder.setMessage(R.string.settings_apn_down);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (state.autoMode) {
					autoRadio.setChecked(true);
					searchButton.setVisibility(View.GONE);
					listContainer.setVisibility(View.GONE);
				} else {
					manualRadio.setChecked(true);
					searchButton.setVisibility(View.VISIBLE);
					listContainer.setVisibility(View.VISIBLE);
				}
			}
		});
		// Cancelling with the back key or an outside touch needs the same restore, because the
		// click has already moved the radio check.
		builder.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (state.autoMode) {
					autoRadio.setChecked(true);
					searchButton.setVisibility(View.GONE);
					listContainer.setVisibility(View.GONE);
				} else {
					manualRadio.setChecked(true);
					searchButton.setVisibility(View.VISIBLE);
					listContainer.setVisibility(View.VISIBLE);
				}
			}
		});
		builder.create().show();
	}

	/**
	 * OK applies the radio's new value through setRoaming; cancelling restores the radio from
	 * state.roamingEnabled so the screen matches the device.
	 */
	private void showRoamingDialog() {
		Context context = rootLayout.getContext();
		AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialog);
		builder.setTitle(R.string.settings_roaming);
		builder.setMessage(R.string.settings_roaming_dlg_msg);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				NetworkSettingsPanel.this.setRoaming();
			}
		});
		builder.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (state.roamingEnabled) {
					roamingOnRadio.setChecked(true);
				} else {
					roamingOffRadio.setChecked(true);
				}
			}
		});
		builder.create().show();
	}

	private void showInfoDialog() {
		Context context = rootLayout.getContext();
		AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialog);
		builder.setTitle(R.string.network_manual_mode_unavailable);
		builder.setMessage(R.string.network_manual_mode_disconnect_info);
		// A null listener only closes the dialog.
		builder.setPositiveButton(R.string.confirm, null);
		builder.create().show();
	}

	/**
	 * On confirm, asks the device to disconnect and searches for networks only if it reports
	 * success. The search skips the time refresh because the disconnect request was already
	 * wrapped in refreshTimeThen. A rejected disconnect shows a toast and closes the loading
	 * dialog; a request error sends the failure broadcast.
	 */
	private void showDisconnectConfirm() {
		final Context context = rootLayout.getContext();
		AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialog);
		builder.setTitle(R.string.network_manual_mode_unavailable);
		builder.setMessage(R.string.network_manual_mode_disconnect_confirm);
		builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				LoadingDialog.show(context, R.string.loading);
				final R2ApiService api = RetrofitRxJavaHelper.api();
				rootLayout.refreshTimeThen(api, api.disconnectNetwork())
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Observer<ConnectionSwitch>() {

							@Override
							public void onSubscribe(Disposable d) {
							}

							@Override
							public void onNext(ConnectionSwitch connect) {
								if (connect.isResultOk()) {
									searchNetworks(false);
								} else {
									Toast.makeText(context, R.string.net_disconnect_err, Toast.LENGTH_SHORT).show();
									LoadingDialog.dismiss();
								}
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
		});
		builder.setNegativeButton(R.string.cancel, null);
		builder.create().show();
	}

	/**
	 * Outcome of setNetworkMode: onSuccess when the device accepts the change, onFailure when it
	 * answers but rejects it. Neither is called if the request errors.
	 */
	interface ResultCallback {
		void onSuccess();

		void onFailure();
	}

	/**
	 * Holds refreshState's four answers plus the roaming and auto flags the panel currently shows.
	 * The outer class can still create it despite the private constructor, because Java allows
	 * access to a nested class's private members.
	 */
	static class SettingsState {

		SimStatus simStatus;
		LinkContext linkContext;
		NetworkSelectMode selectMode;
		Network network;
		boolean roamingEnabled;
		boolean autoMode;

		private SettingsState() {
		}
	}

	/**
	 * Sends the current network settings with only the mode changed. Modes 1, 2 and 3 pass through
	 * unchanged, and any other value, such as the 0 that SelectObserver sends, becomes 0. The root
	 * layout is marked busy before sending. A null callback means the answer is ignored, and on
	 * error only the failure broadcast is sent.
	 */
	final void setNetworkMode(int mode, final ResultCallback callback) {
		rootLayout.markBusy();

		final Context context = rootLayout.getContext();
		final R2ApiService api = RetrofitRxJavaHelper.api();

		NetworkSet networkSet = new NetworkSet();
		// Starts from state.network so every other field is resent as last read; this needs a
		// refreshState that has finished.
		networkSet.initWithNetwork(state.network);

		int networkMode = 0;
		if (1 == mode) {
			networkMode = 1;
		} else if (2 == mode) {
			networkMode = 2;
		} else if (3 == mode) {
			networkMode = 3;
		}
		networkSet.setTheNetworkMode(networkMode);

		api.networkAmend(CommonUtils.toJsonBody(networkSet))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<NetworkSet>() {

					@Override
					public void onSubscribe(Disposable d) {
					}

					@Override
					public void onNext(NetworkSet networkSet) {
						if (callback != null) {
							if (networkSet.isResultOk()) {
								callback.onSuccess();
							} else {
								callback.onFailure();
							}
						}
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

	/**
	 * Requests automatic operator selection and passes the answer to SelectObserver. isNeedSetAuto
	 * becomes SelectObserver's withLoading flag, which decides whether a pending result is marked;
	 * isHandUp decides whether the request is wrapped in rootLayout.refreshTimeThen. The auto
	 * radio passes (true, true), and ManualSelectObserver's failure path passes (false, false).
	 */
	final void selectAutoNetwork(boolean isNeedSetAuto, boolean isHandUp) {
		rootLayout.markBusy();

		final Context context = this.context;

		NetworkSelect selectionRequest = new NetworkSelect();
		selectionRequest.setSelectAuto();

		R2ApiService api = RetrofitRxJavaHelper.api();
		RequestBody bodyAuto = CommonUtils.toJsonBody(selectionRequest);
		(isHandUp ? rootLayout.refreshTimeThen(api, api.networkActionSelect(bodyAuto)) : api.networkActionSelect(bodyAuto))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new SelectObserver(this, isNeedSetAuto, context));
	}

	/**
	 * 选择手动网络
	 */
	private void selectNetwork(int position) {
		rootLayout.markBusy();

		final Context context = this.context;

		NetworkSelect selection = new NetworkSelect();
		// position indexes adapter.items, which searchNetworks fills, so it is valid only for the
		// list currently shown; the act and plmn keys are the ones searchNetworks writes.
		Map<String, String> map = adapter.items.get(position);
		String act = map.get("act");
		String plmn = map.get("plmn");
		String act2 = map.get("act");
		selection.setSelect(plmn, act);
		int networkMode;

		// An act of UTRAN needs mode 2 and any other value needs mode 1; ManualSelectObserver
		// checks these against isNetworkMode3G and isNetworkMode4G before changing the mode.
		if ("UTRAN".equals(act2)) {
			networkMode = 2;
		} else {
			networkMode = 1;
		}

		R2ApiService api = RetrofitRxJavaHelper.api();
		RequestBody body = CommonUtils.toJsonBody(selection);
		rootLayout.refreshTimeThen(api, api.networkActionSelect(body))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new ManualSelectObserver(this, networkMode, context));
	}

	/**
	 * Reads SIM status, link context, network information and operator selection mode one after
	 * another: each flatMap stores its answer in state and then starts the next request. The order
	 * matters because the final handler reads state.simStatus and state.network, which the earlier
	 * steps set. The chain runs on the io scheduler, and the result is handled on the main thread.
	 */
	final void refreshState(final Context context) {

		final R2ApiService api = RetrofitRxJavaHelper.api();
		api.simStatus()
				.flatMap(new Function<SimStatus, ObservableSource<LinkContext>>() {
					@Override
					public ObservableSource<LinkContext> apply(SimStatus simStatus) throws Throwable {
						state.simStatus = simStatus;
						return api.linkContext();
					}
				})
				.flatMap(new Function<LinkContext, ObservableSource<Network>>() {
					@Override
					public ObservableSource<Network> apply(LinkContext linkContext) throws Throwable {
						state.linkContext = linkContext;
						return api.networkInformation();
					}
				})
				.flatMap(new Function<Network, ObservableSource<NetworkSelectMode>>() {
					@Override
					public ObservableSource<NetworkSelectMode> apply(Network network) throws Throwable {
						state.network = network;
						return api.networkCurrentNetworkOperatorSelectedMode();
					}
				})
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<NetworkSelectMode>() {

					@Override
					public void onSubscribe(Disposable d) {
					}

					@Override
					public void onNext(NetworkSelectMode selectMode) {
						state.selectMode = selectMode;

						// Turns the SIM answer into applyNetworkState's code. An invalid SIM gives
						// -1, pinStatus 2 and 3 keep their values, 5 becomes 0, anything below 2
						// becomes 4 and the rest become 9. For example, pinStatus 5 gives code 0,
						// which enables the radios and keeps the device's auto flag.
						int status;
						int pinStatus = state.simStatus.getPinStatus();
						if (state.simStatus.isSimNotValid()) {
							status = -1;
						} else if (pinStatus == 2) {
							status = 2;
						} else if (pinStatus == 3) {
							status = 3;
						} else if (pinStatus == 5) {
							status = 0;
						} else if (pinStatus < 2) {
							status = 4;
						} else {
							status = 9;
						}
						boolean autoMode = selectMode.isAuto();
						boolean roamingEnabled = state.network.isRoamingEnabled();
						applyNetworkState(status, autoMode, roamingEnabled);
						// Once the screen matches the device, the root layout is marked loaded and
						// applies any pending success or failure the observers recorded, and then
						// the loading dialog closes.
						rootLayout.markLoaded();
						rootLayout.applyPendingAction();
						LoadingDialog.dismiss();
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

	class NetworkListAdapter extends BaseAdapter {

		/**
		 * Each map holds the name, status, choose, act and plmn keys that searchNetworks writes.
		 */
		List<Map<String, String>> items = new ArrayList<Map<String, String>>();

		/**
		 * Copies the given entries into the adapter's own list, so later changes to the caller's
		 * list do not add or remove rows. The argument must not be null, because its size is read.
		 */
		public NetworkListAdapter(List<Map<String, String>> items) {
			super();
			if (items.size() > 0) {
				this.items.addAll(items);
			}
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Map<String, String> getItem(int arg0) {
			return items.get(arg0);
		}

		/**
		 * Passing null or an empty list clears the rows, as the observers do after a selection;
		 * notifyDataSetChanged then redraws the list.
		 */
		public void replaceItems(List<Map<String, String>> items) {
			this.items.clear();
			if (null != items && items.size() > 0) {
				this.items.addAll(items);
			}
			this.notifyDataSetChanged();
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View convertView, ViewGroup arg2) {
			ViewHolder holder;

			// Reuses a recycled row and its ViewHolder when one is passed in, so findViewById runs
			// only when a row is first inflated.
			if (null == convertView) {
				convertView = LayoutInflater.from(context).inflate(R.layout.network_list_item, null);

				holder = new ViewHolder();
				holder.nameText = (TextView) convertView.findViewById(R.id.network_list_item_name);
				holder.statusText = (TextView) convertView.findViewById(R.id.network_list_item_status);
				holder.indicatorView = (TextView) convertView.findViewById(R.id.network_item_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The shown name has the mode text that NetworkSearch derives from the entry's act
			// appended to it.
			String name = items.get(arg0).get("name") + NetworkSearch.getNetworkModeByAct(items.get(arg0).get("act"));
			String status = items.get(arg0).get("status");
			String choose = items.get(arg0).get("choose");

			holder.nameText.setText(name);
			holder.statusText.setText(status);
			// The else branch clears the background, because a recycled row may still show the
			// selected mark from another entry.
			if ("1".equals(choose)) {
				holder.indicatorView.setBackgroundResource(R.drawable.device_apn_selected);
			} else {
				holder.indicatorView.setBackgroundColor(0x00000000);
			}
			return convertView;
		}

		class ViewHolder {
			TextView nameText;
			TextView statusText;
			TextView indicatorView;
		}
	}

	/**
	 * Sets searching, which blocks the search button. It is cleared when the request returns a
	 * result, including a null or logged-out one, or fails with an error.
	 */
	private void searchNetworks(boolean isNeedRefreshTime) {
		this.searching = true;
		final Context context = this.context;

		// isNeedRefreshTime chooses whether the search is wrapped in rootLayout.refreshTimeThen;
		// showDisconnectConfirm passes false because its disconnect request was already wrapped.
		R2ApiService api = RetrofitRxJavaHelper.api();
		(isNeedRefreshTime ? rootLayout.refreshTimeThen(api, api.networkActionSearch()) : api.networkActionSearch())
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<NetworkSearch>() {

					@Override
					public void onSubscribe(Disposable d) {

					}

					@Override
					public void onNext(NetworkSearch search) {
						searching = false;
						if (null == search) {
							CommonUtils.sendFailGetResultBroadcast(context);
						} else {
							if (search.logoutedFailedGetResult()) {
								CommonUtils.sendAuthLostAutoBroadcast(context);
							} else {
								List<Map<String, String>> list = new ArrayList<>();
								// Turns each found operator into a map; choose is "1" when
								// NetworkSearch.isSelected accepts the entry's status, and "0"
								// otherwise.
								for (int i = 0; i < search.wan.networkList.size(); i++) {
									NetworkSearch.NetworkListDTO dto = search.wan.networkList.get(i);
									Map<String, String> item = new HashMap<>();
									item.put("name", dto.ispName);
									item.put("status", dto.status);
									item.put("choose", NetworkSearch.isSelected(dto.status) ? "1" : "0");
									item.put("act", dto.act);
									item.put("plmn", dto.plmn);
									list.add(item);
								}

								// The adapter is built and attached to the list on the first
								// result; later searches only replace its rows.
								if (adapter == null) {
									adapter = new NetworkListAdapter(list);
									networkList.setAdapter(adapter);
								} else {
									adapter.replaceItems(list);
								}
								searching = false;
								CommonUtils.showToastThree(context);
								try {
									Thread.sleep(100);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								LoadingDialog.dismiss();
							}
						}
					}

					@Override
					public void onError(Throwable e) {
						searching = false;
						CommonUtils.sendFailGetResultBroadcast(context);
					}

					@Override
					public void onComplete() {
					}
				});
	}

	/**
	 * Reads the wanted value from the roaming radio at call time, then sends the current network
	 * settings with only roaming changed, wrapped in refreshTimeThen. state.roamingEnabled changes
	 * only when the device accepts; otherwise the radio goes back to the stored value. Both
	 * answered outcomes end the busy state and close the loading dialog, while an error only sends
	 * the failure broadcast.
	 */
	private void setRoaming() {
		rootLayout.markBusy();

		final Context context = rootLayout.getContext();

		LoadingDialog.show(context, R.string.loading);

		final boolean enabled = roamingOnRadio.isChecked();
		final R2ApiService api = RetrofitRxJavaHelper.api();

		NetworkSet networkSet = new NetworkSet();
		networkSet.initWithNetwork(state.network);
		networkSet.setRoamingEnable(enabled);
		rootLayout.refreshTimeThen(api, api.networkAmend(CommonUtils.toJsonBody(networkSet)))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<NetworkSet>() {

					@Override
					public void onSubscribe(Disposable d) {
					}

					@Override
					public void onNext(NetworkSet networkSet) {
						if (networkSet.isResultOk()) {
							state.roamingEnabled = enabled;
							rootLayout.endBusyWithSuccess();
						} else {
							if (state.roamingEnabled) {
								roamingOnRadio.setChecked(true);
							} else {
								roamingOffRadio.setChecked(true);
							}
							rootLayout.endBusyWithFailure();
						}
						LoadingDialog.dismiss();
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

	/**
	 * Affects only the auto/manual radios; the roaming radios stay enabled whatever the SIM state.
	 */
	private void setRadiosEnabled(boolean enabled) {
		autoRadio.setEnabled(enabled);
		manualRadio.setEnabled(enabled);
	}

	/**
	 * layoutWeight 1 gives a full-width button with side margins. Any other value, such as the 0
	 * used for the search button, gives a button sized to its content and aligned to the end.
	 */
	private Button addButton(LinearLayout layout, String title, int layoutWeight) {

		final Resources resources = context.getResources();
		final DisplayMetrics metrics = resources.getDisplayMetrics();
		final int padding = (int) (5 * metrics.density + 0.5f);

		Button button = new Button(context);
		button.setTextSize(15);
		button.setTextColor(Color.BLACK);
		button.setText(title);
		button.setBackgroundResource(R.drawable.blue_btn_selector);
		button.setPadding(2 * padding, 0, 2 * padding, 0);
		LinearLayout.LayoutParams params;
		if (layoutWeight == 1) {
			params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params.rightMargin = padding;
			params.leftMargin = padding;
		} else {
			params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.END;
		}
		params.topMargin = (int) (10 * metrics.density + 0.5f);
		button.setLayoutParams(params);

		layout.addView(button);
		return button;
	}

	/**
	 * Inflates the layout and assigns rootLayout, listContainer and networkList, then lets
	 * addModeRows create the radios, status text and search button inside the top status layout;
	 * the click handlers and request methods depend on these fields. The list stays hidden until
	 * manual mode is applied or the manual radio reveals it.
	 */
	public View createView() {
		UpLinearLayout rootLayout = (UpLinearLayout) LayoutInflater.from(context).inflate(R.layout.trash, null, false);
		this.rootLayout = rootLayout;
		TextView currentNetworkLabel = rootLayout.findViewById(R.id.network_item_text);
		currentNetworkLabel.setText(ResourceUtils.getStringById(context, R.string.current_network));

		TextView searchListLabel = rootLayout.findViewById(R.id.network_item_tips_1_text);
		searchListLabel.setText(ResourceUtils.getStringById(context, R.string.search_list));

		TextView longPressTipLabel = rootLayout.findViewById(R.id.network_item_tips_2_text);
		longPressTipLabel.setText(ResourceUtils.getStringById(context, R.string.long_press_tips));

		rootLayout.setPadding(spacingSmall, spacingMedium, spacingMedium, spacingSmall);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		rootLayout.setLayoutParams(layoutParams);

		listContainer = rootLayout.findViewById(R.id.network_list_container);
		hide(listContainer);

		networkList = rootLayout.findViewById(R.id.network_list);

		LinearLayout topStatus = rootLayout.findViewById(R.id.linearlayout_network_status);

		addModeRows(topStatus);

		networkList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				if (adapter == null) {
					return;
				}

				Map<String, String> item = adapter.getItem(position);
				final Context context = NetworkSettingsPanel.this.rootLayout.getContext();

				// Only entries whose status NetworkSearch.isCanChoose accepts go on to
				// selectNetwork; the others only show a toast.
				if (NetworkSearch.isCanChoose(item.get("status"))) {
					LoadingDialog.show(context, R.string.loading);
					selectNetwork(position);
				} else {
					CommonUtils.showToastMessage(context, R.string.current_of_status_non_selectable);
				}
			}
		});
		return rootLayout;
	}

	/**
	 * Shows the loading dialog that refreshState's success handler dismisses, then reloads all
	 * state.
	 */
	public void reload() {
		Context context = this.context;
		LoadingDialog.show(context, "", context.getString(R.string.loading));
		refreshState(context);
	}
}
