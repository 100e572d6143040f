/*
 * Builds a status page with a device status card and a WiFi client list, and polls the device's
 * client list on a single background thread. Each poll subscribes to the clients request on the io
 * scheduler and handles the result on the main thread. WiFi clients are kept, turned into
 * ClientEntry objects, stored in WifiConfigStore.clients and pushed into the list view. The
 * constructor builds the views, opens a loading dialog and starts polling. A failed request sends
 * a failure broadcast.
 */
package com.renrolix.mobilink.jazzwifi2.ui.working.status;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;

import app.util.CommonUtils;

import com.renrolix.mobilink.jazzwifi2.R;
import com.renrolix.mobilink.jazzwifi2.http.json.RetrofitRxJavaHelper;
import com.renrolix.mobilink.jazzwifi2.http.json.clients.ClientItem;
import com.renrolix.mobilink.jazzwifi2.http.json.clients.Clients;
import com.renrolix.mobilink.jazzwifi2.ui.working.UpLinearLayout;
import com.renrolix.mobilink.jazzwifi2.ui.working.advance.macfilter.UserListIpMAC;

import callback.Dialogable;
import loading.LoadingDialog;
import store.WifiConfigStore;
import model.ClientEntry;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;

import io.reactivex.rxjava3.core.Observer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Status page: a device status card plus the WiFi client list. The list is polled every 6 s from
 * construction until dismissDialogs.
 */
public class UserListLayout extends UpLinearLayout implements Dialogable {
    public static  int titleWidth=20;
    LinearLayout listContainer;
    DeviceStatusLayout statusLayout;
    UserListIpMAC ipMacList;
    boolean autoRefresh=true;
    private ScheduledExecutorService refreshExecutor;
    /**
     * Scheduled tasks by key. The "client_list" entry blocks a second schedule and stays after
     * shutdown, so polling does not restart for this instance.
     */
    Map<String,Future<?>> refreshTasks;
    private String [] statusLabels;
    private String [] deviceLabels;
    private String [] extraLabels;

    public UserListLayout(Context context,boolean dataAvailable) {
        super(context);
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        this.setOrientation(LinearLayout.VERTICAL);

        statusLabels= new String[] {
                context.getResources().getString(R.string.wrong_status_code), context.getResources().getString(R.string.wan_status), context.getResources().getString(R.string.mbb_sigal), context.getResources().getString(R.string.mbb_status),
                context.getResources().getString(R.string.sim_card_status), context.getResources().getString(R.string.wan_lan_search_mode), context.getResources().getString(R.string.wan_lc_lan_info), context.getResources().getString(R.string.wan_ipaddress), context.getResources().getString(R.string.wan_subnet_mask) ,
                context.getResources().getString(R.string.wan_default_gateway)
        };


        deviceLabels= new String[] {
                context.getResources().getString(R.string.model), context.getResources().getString(R.string.product_series), context.getResources().getString(R.string.version), context.getResources().getString(R.string.device_name)
        };

        extraLabels=new String[]{
                context.getResources().getString(R.string.wan_ipv6_address), context.getResources().getString(R.string.wan_ipv6_gateway),
                context.getResources().getString(R.string.wan_ipv6_primarydns)

        };
        Paint p = new Paint();
        p.setTypeface(Typeface.DEFAULT_BOLD);
        p.setTextSize(CommonUtils.spToPx(getContext(), 15));
        // Static and rewritten by each constructor: the bold 15 sp width of a sample title plus 10
        // dp, rounded.
        titleWidth=(int) (p.measureText("Network Status    ")+CommonUtils.dpToPixels(getContext(), 10)+0.5f);

        listContainer=new LinearLayout(getContext());
        listContainer.setOrientation(LinearLayout.VERTICAL);
        int defualtPadding = CommonUtils.dpToPixels(getContext(),10);
        LayoutParams rlp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rlp.setMargins(defualtPadding,defualtPadding,defualtPadding,defualtPadding);
        listContainer.setLayoutParams(rlp);
        addView(listContainer);
        // With data available the card is added but hidden; otherwise it is shown between two 10
        // dp spacers.
        if(dataAvailable){
            CommonUtils.applyMatchWidthParams(statusLayout = new DeviceStatusLayout(getContext()));
            listContainer.addView(statusLayout);
            statusLayout.setVisibility(GONE);
        } else{
            View oc=new OccupyView(getContext());
            oc.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, CommonUtils.dpToPixels(getContext(), 10)));
            listContainer.addView(oc);
            CommonUtils.applyMatchWidthParams(statusLayout = new DeviceStatusLayout(getContext()));
            listContainer.addView(statusLayout);
            oc=new OccupyView(getContext());
            oc.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, CommonUtils.dpToPixels(getContext(), 10)));
            listContainer.addView(oc);
        }


        // Starts with an empty list; each successful poll replaces its items.
        CommonUtils.applyMatchWidthParams
                (ipMacList = new UserListIpMAC(getContext(),new ArrayList<ClientEntry>()));



        int dp5=CommonUtils.dpToPixels(getContext(), 5);
        ipMacList.setPadding(dp5, dp5, dp5, dp5);
        listContainer.addView(ipMacList);
        // The dialog is dismissed only by a successful response or by dismissDialogs. Errors leave it up.
        LoadingDialog.show(getContext(),
                "",getContext().getString(R.string.please_waiting));
        scheduleRefresh();


    }

    private void refreshClients(Context context) {
        this.refreshClients2(context);
    }

    /**
     * Builds the list widget if none exists, otherwise hands it the stored list and redraws.
     */
    private void updateIpMacList() {


        if (ipMacList == null) {
            CommonUtils.applyMatchWidthParams
                    (ipMacList = new UserListIpMAC(getContext(), WifiConfigStore.clients));
            int dp5 = CommonUtils.dpToPixels(getContext(), 5);
            ipMacList.setPadding(dp5, dp5, dp5, dp5);
            listContainer.addView(ipMacList);
        } else {
            ipMacList.items = WifiConfigStore.clients;
            ipMacList.refresh();
        }

    }

    /**
     * Creates the map and the one-thread executor on first use and schedules at most one task. An
     * initial delay of 0 runs the first poll at once. The 6000 ms fixed delay counts from the end
     * of each run, but a run only starts an asynchronous request, so the gap is between request
     * starts, not between responses.
     */
    private void scheduleRefresh() {
        if (refreshTasks == null)
            refreshTasks = new HashMap<>();
        Future<?> task = refreshTasks.get("client_list");
        if (task != null)
            return;

        if (refreshExecutor == null)
            refreshExecutor = new ScheduledThreadPoolExecutor(1, new PoolThreadFactory());
        final Context cc=getContext();
        task = refreshExecutor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                refreshClients(cc);
            }
        }, 0, 6000, TimeUnit.MILLISECONDS);
        refreshTasks.put("client_list", task);
    }

    /**
     * Starts one request and returns at once; the observer callbacks run on the main thread.
     */
    public void refreshClients2(final Context context){
        RetrofitRxJavaHelper.api().clientsInformation()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Clients>() {
            @Override
            public void onSubscribe(Disposable d) {
            }
            @Override
            public void onNext(Clients clientStatus) {


                List<ClientEntry> cls = new ArrayList<>();
                // Only clients whose isTypeWifi is true enter the list; the rest are dropped.
                for (int i = 0; i < clientStatus.getData().size(); i++) {
                    ClientItem client = clientStatus.getData().get(i);
                    if (client.isTypeWifi())
                        cls.add(ClientEntry.create(client.name, client.ip, client.mac));
                }
                // The shared store is replaced before updateIpMacList reads it.
                WifiConfigStore.clients = cls;
                updateIpMacList();
                markLoaded();
                // Waits 100 ms on the main thread before closing the dialog. A response that
                // arrives after dismissDialogs still runs this code and calls dismiss again.
                try{
                    Thread.sleep(100);
                } catch(InterruptedException e) {
                    e.printStackTrace();
                }
                LoadingDialog.dismiss();

            }

            @Override
            public void onError(Throwable e) {
                CommonUtils.sendFailGetResultBroadcast(context);
            }

            @Override
            public void onComplete() {}
        });
    }

    @Override
    public void dismissDialogs() {
        // shutdown cancels the periodic task, since a scheduled pool drops periodic tasks on
        // shutdown by default; a request already in flight is not cancelled.
        if (refreshExecutor != null)
            refreshExecutor.shutdown();
        LoadingDialog.dismiss();
    }

    private static class PoolThreadFactory implements ThreadFactory {
        final AtomicInteger threadNumber = new AtomicInteger(1);
        final ThreadGroup threadGroup;
        final String namePrefix;

        public PoolThreadFactory() {
            SecurityManager s = System.getSecurityManager();
            threadGroup = (s != null) ? s.getThreadGroup()
                    : Thread.currentThread().getThreadGroup();
            // The constructor takes number 1 for the prefix, so the first thread is named
            // Pool-1-UserList-Thread-2.
            namePrefix = "Pool-" + threadNumber.getAndIncrement() + "-UserList-Thread-";
        }

        public Thread newThread(Runnable r) {
            // Stack size 0 leaves the platform default. The thread joins the security manager's
            // group if one is installed, else the creating thread's group.
            final Thread t = new Thread(threadGroup, r,
                    namePrefix + threadNumber.getAndIncrement(), 0);
            if (t.isDaemon())
                t.setDaemon(true);
            // Priority is reset to normal whatever the creating thread had.
            if (t.getPriority() != Thread.NORM_PRIORITY)
                t.setPriority(Thread.NORM_PRIORITY);
            return t;
        }
    }
}
