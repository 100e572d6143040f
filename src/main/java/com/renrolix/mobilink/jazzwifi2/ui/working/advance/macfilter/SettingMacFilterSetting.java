/*
 * Shows and edits the MAC filter setting: a spinner picks disabled, deny list or allow list, a
 * MACLayout shows the active list, and a client list lets a tap copy a Wi-Fi client's MAC into a
 * free slot. The constructor builds the rows and calls loadData, which chains three requests
 * (clients, MAC info, filter), keeps the results in state and hands them to updateViews on the
 * main thread. submit checks for duplicates, asks for confirmation and calls saveFilter, which
 * posts the new filter and reloads through loadData. denyList and allowList are the same objects
 * MACLayout edits, so its changes are what saveFilter sends.
 */
package com.renrolix.mobilink.jazzwifi2.ui.working.advance.macfilter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;

import com.renrolix.mobilink.jazzwifi2.R;
import io.reactivex.rxjava3.functions.Function;

import com.renrolix.mobilink.jazzwifi2.http.json.R2ApiService;
import com.renrolix.mobilink.jazzwifi2.http.json.RetrofitRxJavaHelper;
import com.renrolix.mobilink.jazzwifi2.http.json.clients.ClientItem;
import com.renrolix.mobilink.jazzwifi2.http.json.clients.Clients;
import com.renrolix.mobilink.jazzwifi2.http.json.filter.MacFilter;
import com.renrolix.mobilink.jazzwifi2.http.json.local.AboutMAC;
import com.renrolix.mobilink.jazzwifi2.ui.working.UpLinearLayout;

import callback.Dialogable;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Observer;

import loading.LoadingDialog;

import adapter.ListSpinnerAdapter;

import store.WifiConfigStore;

import model.ClientEntry;

import java.util.ArrayList;
import java.util.List;

import app.util.CommonUtils;
import app.util.ResourceUtils;

import io.reactivex.rxjava3.schedulers.Schedulers;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.disposables.Disposable;

public class SettingMacFilterSetting extends UpLinearLayout implements Dialogable,AdapterView.OnItemClickListener {


    /**
     * Help text for macHint; it is static, so every new instance reassigns it.
     */
    static String modeLabel;
    //底层容器
    LinearLayout container;
    /**
     * Pixel width shared by all instances; the constructor recomputes it and buildModeRow gives it
     * to the mode label.
     */
    public static int labelWidth=20;
    Spinner modeSpinner;
    ListSpinnerAdapter modeAdapter;
    MACLayout macLayout;
    UserListIpMAC userList = null;
    TextView macHint;
    /**
     * Entries of the deny list (mode 1) and allow list (mode 2). loadData replaces both with
     * decoded lists, and setData hands these same objects to MACLayout, so taps in onItemClick
     * edit them directly.
     */
    List<String> denyList = new ArrayList<String>();
    List<String> allowList = new ArrayList<String>();
    public SettingMacFilterSetting(Context context) {
        super(context);
        modeLabel=ResourceUtils.getStringById(context, R.string.macfiltersetting_macfiltermode_help);
        Paint mPaint = new Paint();
        mPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mPaint.setTextSize(CommonUtils.spToPx(getContext(), 15));
        // Width of the bold 15sp text "MAC Filter Mode:" plus 10dp, rounded by adding 0.5 before
        // truncating; e.g. 120.3px of text plus 20px at density 2 gives 140.8, stored as 140.
        labelWidth=(int)(mPaint.measureText("MAC Filter Mode:")+CommonUtils.dpToPixels(getContext(), 10)+0.5f);
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
        container=new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams ll_params=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        int paddingValue=CommonUtils.dpToPixels(getContext(), 10);
        ll_params.setMargins(paddingValue, paddingValue, paddingValue, paddingValue);
        container.setLayoutParams(ll_params);
        addView(container);

        // Rows are appended to container in this order; updateViews later inserts the client list
        // above all of them at index 0.
        buildModeRow();
        buildNoteRow();
        buildMacLayout();
        buildSubmitRow();

        // The loading dialog stays up until loadData's onNext dismisses it.
        LoadingDialog.show(getContext(), "", getContext().getString(R.string.please_wait));

        loadData(context);

    }

    /**
     * Appends a right-aligned button with 10dp horizontal padding (twice the 5dp unit) and a 10dp
     * top margin to container. Adding 0.5 rounds dp to pixels; e.g. density 2.75 gives
     * 5*2.75+0.5=14.25, so 14px.
     */
    private Button addButton(String text) {
        Context context=getContext();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        final int dpPaddingLR=(int)(5*dm.density+0.5f);
        Button button = new AppCompatButton(context);
        button.setTextSize(15);
        button.setTextColor(Color.BLACK);
        button.setText(text);
        button.setBackgroundResource(R.drawable.bg_btn_custom);
        button.setPadding(2*dpPaddingLR, 0, 2*dpPaddingLR, 0);

        LinearLayout.LayoutParams buttonLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonLayoutParams.gravity=Gravity.END;
        buttonLayoutParams.topMargin=(int)(10*dm.density+0.5f);
        buttonLayoutParams.rightMargin=dpPaddingLR;
        button.setLayoutParams(buttonLayoutParams);
        container.addView(button);
        return button;
    }


    /**
     * Needs at least one argument, since params[0] is always read. One argument adds a single
     * TextView. More arguments add a horizontal row in which the label (weight 1) and an empty
     * second TextView (weight 3) split the width 1:3. Only params[0] is shown, and array slots
     * past index 1 stay null.
     */
    private TextView[] addTextRow(String... params){
        Context context=getContext();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        final int dpPaddingLR=(int)(5*dm.density+0.5f);

        int length=params.length;
        TextView[] textviews=new TextView[length];
        if (1 == length) {
            TextView textView = new AppCompatTextView(context);
            textView.setTextSize(15);
            textView.setTextColor(Color.BLACK);
            textView.setText(params[0]);
            textviews[0] = textView;
            LinearLayout.LayoutParams rowParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            rowParams.topMargin = dpPaddingLR;
            rowParams.rightMargin = dpPaddingLR;
            rowParams.leftMargin = dpPaddingLR;
            textView.setLayoutParams(rowParams);
            container.addView(textView);
        } else {
            LinearLayout linearLayout=new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);

            TextView textView = new AppCompatTextView(context);
            textView.setTextSize(15);
            textView.setTextColor(Color.BLACK);
            textView.setText(params[0]);
            textView.setFocusableInTouchMode(true);
            LinearLayout.LayoutParams textviewLayoutParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
            textviewLayoutParams.gravity = Gravity.CENTER_VERTICAL;
            textviewLayoutParams.leftMargin=dpPaddingLR;
            textviewLayoutParams.weight=1;
            textView.setLayoutParams(textviewLayoutParams);

            TextView textView2=new AppCompatTextView(context);
            textView2.setTextSize(13);
            textView2.setTextColor(Color.BLACK);
            LinearLayout.LayoutParams taglayoutparams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
            taglayoutparams.gravity = Gravity.CENTER_VERTICAL;
            taglayoutparams.leftMargin=(int)(5*dm.density+0.5f);
            taglayoutparams.rightMargin=(int)(5*dm.density+0.5f);
            taglayoutparams.weight=3;
            textView2.setLayoutParams(taglayoutparams);

            linearLayout.addView(textView);
            linearLayout.addView(textView2);

            textviews[0]=textView;
            textviews[1]=textView2;
            LinearLayout.LayoutParams linearlayoutparams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            linearlayoutparams.topMargin=(int)(10*dm.density+0.5f);
            container.addView(linearLayout,linearlayoutparams);
        }
        return textviews;

    }

    /**
     * Compares with isSameMac, so entries that differ only in case or separators count as
     * duplicates. "-" and empty slots are skipped, so several free slots are allowed.
     */
    private boolean hasDuplicates(List<String> items) {
        for(int i = 0; i < items.size(); i++) {
            String item = items.get(i);

            if("-".equals(item) || TextUtils.isEmpty(item)) {
                continue;
            }

            // Only later entries are compared, so each pair is checked once; e.g. ["-", "X", "x"]
            // skips index 0 and compares "X" with "x".
            for(int j = i + 1; j < items.size(); j++) {
                if(CommonUtils.isSameMac(item, items.get(j))) {
                    return true;
                }
            }
        }
        return false;
    }
    private void styleLabel(TextView textView) {
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(15);
        textView.setGravity(Gravity.START);
    }

    /**
     * The label takes the fixed labelWidth so its text fits on one line, and the spinner fills the
     * rest of the row.
     */
    private void buildModeRow() {
        int paddingPX=CommonUtils.dpToPixels(getContext(), 5);
        LinearLayout ll=new LinearLayout(getContext());
        ll.setPadding(paddingPX, paddingPX, paddingPX, paddingPX);
        ll.setGravity(Gravity.CENTER_VERTICAL);
        CommonUtils.applyMatchWidthParams(ll);

        TextView tv=new AppCompatTextView(getContext());
        styleLabel(tv);
        tv.setText(ResourceUtils.getStringById(getContext(), R.string.macfiltersetting_macfiltermode));
        CommonUtils.applyFixedWidthParams(tv, labelWidth);
        ll.addView(tv);

        modeSpinner=new AppCompatSpinner(getContext());
        // Positions follow the adapter order built in updateViews: 0 hides the list and hint, 1
        // shows denyList, and any other position shows allowList. The listener uses macLayout and
        // macHint, which are built after this row; selections can only happen once updateViews
        // sets the adapter.
        modeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
                if(position==0) {
                    macLayout.setVisibility(View.GONE);
                    macHint.setVisibility(View.GONE);
                }else {
                    macHint.setVisibility(View.VISIBLE);
                    macLayout.setVisibility(View.VISIBLE);
                    if(1==position){
                        macLayout.setData(denyList);
                    }else{
                        macLayout.setData(allowList);
                    }
                    // setData does not redraw, so the list is refreshed after the swap.
                    macLayout.resetList();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        CommonUtils.applyMatchWidthParams(modeSpinner);
        ll.addView(modeSpinner);

        container.addView(ll);
    }

    /**
     * Warning text under the mode row; styleLabel sets 15sp first and the later setTextSize
     * overrides it with 13sp.
     */
    private void buildNoteRow() {
        int itemPadding=CommonUtils.dpToPixels(getContext(), 5);
        TextView tv=new AppCompatTextView(getContext());
        tv.setPadding(itemPadding, 0, itemPadding,itemPadding);
        styleLabel(tv);
        tv.setTextSize(13);
        tv.setText(ResourceUtils.getStringById(getContext(), R.string.macfiltersetting_warning));
        container.addView(tv);
    }

    private void buildMacLayout() {
        macLayout=new MACLayout(getContext());
        CommonUtils.applyMatchWidthParams(macLayout);
        container.addView(macLayout);
    }

    private void buildSubmitRow() {
        // The only TextView of a one-argument row becomes macHint, which is shown only while a
        // filter mode is active.
        macHint=addTextRow(modeLabel)[0];
        Button button = addButton(ResourceUtils.getStringById(getContext(), R.string.apply));
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing while isBusyOrLoading() returns true.
                if(isBusyOrLoading()) {
                    return ;
                }
                SettingMacFilterSetting.this.submit();
            }
        });
    }

    /**
     * Called from loadData's onNext on the main thread. The client list is created and inserted at
     * the top of container only on the first call; later calls replace its rows through setItems.
     * The spinner adapter is also built once, with labels in the order disable, blacklist,
     * whitelist, because mode is used as an index into it.
     */
    private void updateViews(int mode, List<ClientEntry> clients, List<String> denyList,List<String> allowList) {
        Context context=getContext();
        if(userList==null) {
            userList=new UserListIpMAC(context,clients);
            CommonUtils.applyMatchWidthParams(userList);
            int dpPaddingLR=CommonUtils.dpToPixels(context, 5);
            userList.setBackgroundResource(R.drawable.border_light_red_content_trans);
            userList.setPadding(dpPaddingLR, dpPaddingLR, dpPaddingLR, dpPaddingLR);
            // Taps on client rows are handled by this class in onItemClick.
            userList.setOnItemClickListener(this);
            container.addView(userList,0);
        }else {
            userList.setItems(clients);
        }
        // Reads state.aboutMac, which the second request of loadData sets before this method runs.
        macLayout.setEntry(state.aboutMac.getTheRndisMac());

        if (modeAdapter == null) {
            List<String> modeList = new ArrayList<String>();
            modeList.add(getContext().getResources().getString(R.string.macfiltersetting_disable));
            modeList.add(getContext().getResources().getString(R.string.macfiltersetting_blacklist));
            modeList.add(getContext().getResources().getString(R.string.macfiltersetting_whitelist));
            modeAdapter = new ListSpinnerAdapter(modeList, 15, context);
            modeSpinner.setAdapter(modeAdapter);
        }
        modeSpinner.setSelection(mode, true);

        // Applies the same visibility and list choice as the spinner listener for the mode just
        // loaded.
        if(0==mode) {
            macLayout.setVisibility(View.GONE);
            macHint.setVisibility(View.GONE);
        }else {
            macHint.setVisibility(View.VISIBLE);
            if(1==mode){
                macLayout.setData(denyList);
            }else{
                macLayout.setData(allowList);
            }
            macLayout.resetList();
        }
    }



    /**
     * Holds the results of loadData's chained requests. They are filled in the order clients,
     * aboutMac, macFilter, so all three are set by the time onNext runs.
     */
    private static class MacFilterState {
        Clients clients;
        AboutMAC aboutMac;
        MacFilter macFilter;
    }

    private final MacFilterState state = new MacFilterState();

    public void loadData(final Context context) {
        R2ApiService service= RetrofitRxJavaHelper.api();


        // Each request starts only after the previous response arrives: clients, then mac(), then
        // macFilterInformation(). A null or logged-out clients result sends a broadcast and
        // returns Observable.empty(), which ends the chain, so onNext, updateViews and
        // LoadingDialog.dismiss are skipped.
        service.clientsInformation()
                .flatMap(new Function<Clients, ObservableSource<AboutMAC>>() {
                    @Override
                    public ObservableSource<AboutMAC> apply(Clients clients) throws Throwable {
                        if (clients == null) {
                            CommonUtils.sendFailGetResultBroadcast(context);
                            return Observable.empty();
                        }

                        if (clients.logoutedFailedGetResult()) {
                            CommonUtils.sendAuthLostAutoBroadcast(context);
                            return Observable.empty();
                        }

                        state.clients = clients;

                        return service.mac();
                    }
                })
                .flatMap(new Function<AboutMAC, ObservableSource<MacFilter>>() {
                    @Override
                    public ObservableSource<MacFilter> apply(AboutMAC aboutMAC) throws Throwable {
                        state.aboutMac = aboutMAC;

                        return service.macFilterInformation();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MacFilter>() {
                    @Override
                    public void onNext(MacFilter macFilter) {

                        // Runs on the main thread because of observeOn, so views can be updated
                        // here.
                        state.macFilter = macFilter;

                        List<ClientEntry> clientEntries = new ArrayList<>();

                        // Only Wi-Fi clients are kept; e.g. five clients of which two are Wi-Fi
                        // give two entries and a clientCount of "2".
                        for (int i = 0; i < state.clients.clients.size(); i++) {

                            final ClientItem item = state.clients.clients.get(i);

                            if (!item.isTypeWifi()) {
                                continue;
                            }

                            clientEntries.add(ClientEntry.create(item.name,item.ip,item.mac ));
                        }



                        WifiConfigStore.clients = clientEntries;
                        WifiConfigStore.clientCount=String.valueOf(clientEntries.size());

                        int mode = macFilter.getModeIndex();
                        // These lists replace the fields, and updateViews passes one of them to
                        // MACLayout, so later edits go into them.
                        denyList = macFilter.decodeDenyList();
                        allowList = macFilter.decodeAllowList();

                        updateViews(mode, clientEntries,denyList,allowList);

                        // markLoaded, a 100 ms pause of the main thread and then
                        // endBusyWithSuccess run in this order before the loading dialog closes.
                        markLoaded();

                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        endBusyWithSuccess();

                        LoadingDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {

                        // Errors from any of the three requests arrive here and only send the
                        // failure broadcast.
                        CommonUtils.sendFailGetResultBroadcast(context);
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                });

    }

    /**
     * Builds a fresh MacFilter from the spinner position and the matching list: mode 0 encodes no
     * list, mode 1 only denyList, mode 2 only allowList. markBusy is called before the request,
     * and the reload through loadData ends with endBusyWithSuccess.
     */
    public void saveFilter(final Context context) {
        markBusy();

        final R2ApiService service = RetrofitRxJavaHelper.api();

        final MacFilter macFilter = new MacFilter();
        macFilter.doInit();

        int mode = modeSpinner.getSelectedItemPosition();

        macFilter.setMode(mode);

        if (1 == mode) {
            macFilter.codeDenyList(denyList);
        } else if (2 == mode) {
            macFilter.codeAllowList(allowList);
        }

        // On success everything is fetched again through loadData, which also dismisses the
        // loading dialog that submit showed.
        refreshTimeThen(service,service.macFilterAmend(CommonUtils.toJsonBody(macFilter)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MacFilter>() {
                    @Override
                    public void onNext(MacFilter response) {

                        loadData(context);

                    }

                    @Override
                    public void onError(Throwable e) {

                        CommonUtils.sendFailGetResultBroadcast(context);
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                });

    }

    /**
     * Kept so dismissDialogs can close the confirmation while it is still open.
     */
    private AlertDialog confirmDialog;

    /**
     * Duplicates are checked only in the active list, and only in modes 1 and 2; a duplicate shows
     * a toast and stops before the confirmation dialog. Confirming shows the loading dialog and
     * calls saveFilter, while cancelling only closes the dialog.
     */
    public void submit() {
        final Context context = getContext();
        final int mode = modeSpinner.getSelectedItemPosition();

        if (1 == mode || 2 == mode) {

            boolean hasDuplicates = 1 == mode ? hasDuplicates(denyList) : hasDuplicates(allowList);

            if (hasDuplicates) {
                Toast.makeText(context, ResourceUtils.getStringById(context, R.string.macfiltersetting_macfiltermode_macaddressduplicate), Toast.LENGTH_SHORT).show();
                return;
            }
        }

        AlertDialog alertDialog = new AlertDialog.Builder(context,R.style.AlertTheme_Normal)
                .setMessage(ResourceUtils.getStringById(context, R.string.macfiltersetting_macfilter_resetwifi_notice))
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LoadingDialog.show(context,R.string.please_wait);
                        saveFilter(context);
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create();
        alertDialog.show();

        confirmDialog = alertDialog;
    }

    /**
     * Implements Dialogable; the confirmation is closed only when it exists and is showing, so
     * calling this before any submit just dismisses the loading dialog.
     */
    @Override
    public void dismissDialogs() {
        LoadingDialog.dismiss();
        if(confirmDialog!=null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
    }
    /**
     * Position 0 is the header row of UserListIpMAC, so position n maps to userList.items at n-1;
     * e.g. tapping position 3 reads items.get(2).
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View myview, int position, long id) {
        if(position==0) {
            return ;
        }
        int location=position-1;
        int curMode=modeSpinner.getSelectedItemPosition();
        // With filtering disabled there is no list to fill.
        if(curMode==0) {
            macHint.setVisibility(View.GONE);
            return ;
        }

        // data is the same object as denyList or allowList, passed in through setData, so changes
        // made here are what saveFilter encodes.
        List<String> data = macLayout.macList.items;
        ClientEntry ce=userList.items.get(location);
        boolean isContent=false;
        // A MAC already in the list, as isSameMac judges it, is not added a second time.
        for(int i=0;i<data.size();i++) {
            if(CommonUtils.isSameMac(data.get(i), ce.mac)) {
                isContent=true;
                break;
            }
        }
        if(isContent) {
            return ;
        }

        // Finds the first free "-" slot; e.g. ["AA", "-", "-"] gives index 1, and the MAC replaces
        // that slot. When every slot is filled, index equals size and nothing is added.
        int index=0;
        for(;index<data.size();index++) {
            if("-".equals(data.get(index))) {
                break;
            }
        }

        if(index!=data.size()) {
            data.remove(index);
            data.add(index, ce.mac);
            macLayout.macList.refresh();
        }
        macHint.setVisibility(View.VISIBLE);
    }
}
