/*
 * Static helpers that send login and logout requests and report the outcome on the main thread
 * through LoginResultCallback. doLogin first requests a rand value tagged with the account type
 * and a fresh user id. It then sends a login request with the username, the password formatted
 * using that rand value, and the same user id. doLogout maps a logout response either to
 * broadcasts or to the callback.
 */
package com.renrolix.mobilink.jazzwifi2.home;

import android.content.Context;
import android.util.Log;
import android.widget.LinearLayout;

import com.renrolix.mobilink.jazzwifi2.http.json.R2ApiService;
import com.renrolix.mobilink.jazzwifi2.http.json.RetrofitRxJavaHelper;
import com.renrolix.mobilink.jazzwifi2.http.json.admin.Login;
import com.renrolix.mobilink.jazzwifi2.http.json.admin.Logout;
import com.renrolix.mobilink.jazzwifi2.http.json.admin.Rand;

import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Function;

import login.LoginResultCallback;

import app.util.CommonUtils;

import io.reactivex.rxjava3.schedulers.Schedulers;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

public class LoginPageLayout extends LinearLayout {



    // loginType 0: admin login, otherwise sdcard login
    public static void doLogin(Context context, int loginType, String username, String password, final LoginResultCallback callback){
        // The same api instance serves both the rand request and the login request that follows
        // it.
        final R2ApiService api = RetrofitRxJavaHelper.api();

        Rand rand = new Rand();
        if( loginType == 0){
            rand.setTypeAdmin();
        }else{
            rand.setTypeSdcard();
        }
        // Captured in a final local so that the login request carries the same user id as the rand
        // request.
        final String userId = rand.userId = Rand.get8LengthRandomNumber();

        Log.d("TAG", "doLogin: " + rand.toString());
        api.getRand(CommonUtils.toJsonBody(rand))
                .flatMap(new Function<Rand, ObservableSource<Login>>() {
                    @Override
                    public ObservableSource<Login> apply(Rand rand) throws Throwable {
                        Login login = new Login();

                        if( loginType == 0){
                            login.setTypeAdmin();
                        }else{
                            login.setTypeSdcard();
                        }

                        login.usrename = username;
                        login.password = password;
                        // The password is formatted with the server's rand value, which is why the
                        // login request can only be built inside this flatMap.
                        login.formatPassword(rand.rand);
                        login.userId = userId;

                        Log.d("TAG", "apply: userId=" + login.userId);
                        return api.login(CommonUtils.toJsonBody(login));
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Login>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Login login) {

                        // Waits 20 ms on the delivering thread before the result is reported.
                        try {
                            Thread.sleep(20);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        Log.e("TAG", "___________" +login.toString());
                        if(callback != null){
                            // The numeric code is sent as a string whether or not it counts as
                            // success; LoginActivity parses it back, and 6 has a special meaning
                            // there.
                            int result = login.getResultCode();

                            if(Login.isResultSuccess(result)){
                                callback.onLoginResult(true, String.valueOf(result));
                            }else{
                                callback.onLoginResult(false, String.valueOf(result));
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        if(callback != null){
                            // "-1" is the code LoginActivity treats as no response.
                            callback.onLoginResult(false, "-1");
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * A null response sends a failed-result broadcast, and a failed-get-result response sends an
     * auth-lost broadcast; neither calls the callback. Otherwise result 0 reports success with an
     * empty code, and any other result reports failure with its number.
     */
    public static void doLogout(final Context context, final LoginResultCallback callback){
        final R2ApiService api = RetrofitRxJavaHelper.api();

        api.logout().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Logout>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Logout logout) {
                            if(null == logout){
                                CommonUtils.sendFailGetResultBroadcast(context);
                                return;
                            }else if(logout.logoutedFailedGetResult()){
                                CommonUtils.sendAuthLostAutoBroadcast(context);
                                return;
                            }
                            try {
                                Thread.sleep(20);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            if(logout.result == 0){
                                if(callback != null){
                                    callback.onLoginResult(true, "");
                                }
                            }else{
                                if(callback != null){
                                    callback.onLoginResult(false, ""+logout.result);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            // Shows a toast and then reports failure, with the throwable's text as
                            // the code.
                            CommonUtils.showToastOne(context);
                            if(callback != null){
                                callback.onLoginResult(false, t.toString());
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
    }

    /**
     * Passes a null context to LinearLayout.
     */
    protected LoginPageLayout() {
        super(null);
    }

}
