/*
 * Connects a game to the HMS SDKs for sign-in, player profile, consumable in-app purchases,
 * redelivery of owned purchases, the floating bar, update checks, analytics, sharing and a store
 * rating prompt. Login starts with silent sign-in; explicit sign-in and purchase screens return
 * through onActivityResult, which the host activity must forward with its request code.
 * initHMSAgent must run before any purchase call, because it is the only place mClient is
 * assigned. Purchase results, delivered tokens and player details are kept in instance fields that
 * async callbacks fill, and the getters read them. A rating flow records when the store page was
 * opened, and onResume fires the stored callback once enough time has passed.
 */
package com.telnodex.channeladapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.analytics.HiAnalytics;
import com.huawei.hms.analytics.HiAnalyticsTools;
import com.huawei.hms.api.HuaweiMobileServicesUtil;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.jos.AntiAddictionCallback;
import com.huawei.hms.jos.AppParams;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.result.AccountAuthResult;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.utils.ResourceLoaderUtil;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;
import com.telnodex.channeladapter.callback.PayInfoCallback;
import com.telnodex.channeladapter.callback.ProductInfoCallback;

import java.io.Serializable;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;

/**
 * Most work is asynchronous, so the fields read by the getters are only valid after the matching
 * callback has run. The overrides of pay that take a PayCallback, and of exitGame, have empty
 * bodies, so purchases go through the two-argument pay and onActivityResult.
 */
public class ChannelAdapterHuawei extends ChannelAdapterMain {

    private static final String TAG = "ContentValues";
    /**
     * signIn passes this request code to startActivityForResult, and onActivityResult matches it
     * to route to handleSignInResult. It must stay distinct from 4001, 4002 and 4005, which
     * onActivityResult treats as purchase codes.
     */
    private final static int SIGN_IN_INTENT = 3000;
    /**
     * This SharedPreferences file and key hold the set of purchase tokens already delivered.
     * isDelivered reads it and recordDelivery adds to it.
     */
    private static final String DATA_NAME = "database";
    private static final String PURCHASETOKEN_KEY = "purchasetokenSet";
    /**
     * Passed to CipherUtil.doCheck in onActivityResult and deliverProduct. No code in this class
     * assigns it, so the caller must set it before purchase results arrive.
     */
    public String pay_public_key;
    /**
     * Time in whole seconds when a store page was opened, or 0 when no rating check is pending.
     * rateTimeCheck resets it to 0 every time it runs.
     */
    private long m_timeCheck = 0L;

    /**
     * Called from the sign-out task's completion listener, so it fires whether sign-out succeeded
     * or failed.
     */
    public interface SignOutComplete {
        public void onComplete();
    }

    /**
     * onFailure receives the ApiException status code from HMS init. onSuccess runs just before
     * the floating bar is shown.
     */
    public interface InitHMSCallback {
        public void onSuccess();
        public void onFailure(int errorCode);
    }
    /**
     * deliverProduct calls this once for each owned purchase it handles, so one query can produce
     * several onSuccess and onFail calls. The second onSuccess argument is the purchase's
     * developer payload.
     */
    public interface queryPurchasesCallback {
        public void onSuccess(String productId,String uid);
        public void onFail(String errorMessage);
    }

    /**
     * Assigned only by initHMSAgent. Until then pay, queryPurchases, consumeOwnedPurchase and
     * obtainProductInfo work with a null client.
     */
    private IapClient mClient;
    /**
     * PurchaseData and DataSignature hold the raw JSON and its signature from the last purchase
     * that passed the check, or from the last redelivered one. pay clears them to null.
     */
    private String PurchaseData;
    private String DataSignature;
    private String displayName;
    private String playerId;
    /**
     * The token from the last checked purchase or redelivery. A caller can read it through
     * getPurchaseToken and hand it to consumeOwnedPurchase.
     */
    private String purchaseToken;
    private String OpenId;
    private String UnionId;
    /**
     * Set on silent or explicit sign-in success, before the player fetch, so it is filled even if
     * getGamePlayer later fails.
     */
    private String AvatarUri;

	@Override
	public void login(final Activity activity, final LoginCallback callback) {
        // Only silent sign-in is tried here. If it fails, the caller has to start signIn and route
        // the result through onActivityResult.
        silentSignIn(activity, callback);
	}

    public String getPurchaseData() {
        return PurchaseData;
    }

    private void setPurchaseData(String purchaseData) {
        PurchaseData = purchaseData;
    }

    public String getDataSignature() {
        return DataSignature;
    }

    private void setDataSignature(String dataSignature) {
        DataSignature = dataSignature;
    }

    private AccountAuthParams getHuaweiIdParams() {
        // The sign-in, silent sign-in and sign-out services are all built from these params, which
        // request the ID and an authorization code.
        return new AccountAuthParamsHelper().setId().setAuthorizationCode().createParams();

    }

	public void signOut(final Activity activity, final SignOutComplete callBack) {
        AccountAuthParams authParams = getHuaweiIdParams();
        Task<Void> task = AccountAuthManager.getService(activity, authParams).signOut();
        task.addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                callBack.onComplete();
            }
        });

    }

    private void silentSignIn(final Activity activity,final LoginCallback callback) {
        AccountAuthParams authParams = getHuaweiIdParams();
        // On success the account is stored and the player profile is loaded; login reports success
        // only from getGamePlayer.
        Task<AuthAccount> task = AccountAuthManager.getService(activity, authParams).silentSignIn();
        task.addOnSuccessListener(new com.huawei.hmf.tasks.OnSuccessListener<AuthAccount>() {
            @Override
            public void onSuccess(AuthAccount authAccount) {
                // If the silent sign in is successful, no mandatory sign in is needed.
                SignInCenter.get().updateAuthAccount(authAccount);
                AvatarUri = authAccount.getAvatarUri().toString();
                // The LoginCallback passes to getGamePlayer, which calls onSuccess only after the
                // player fields are filled.
                getGamePlayer(activity, callback);

            }
        }).addOnFailureListener(new com.huawei.hmf.tasks.OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // If the silent sign in failed, you can call the signIn method to jump to the huawei id sign in screen.
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException)e;
                    callback.onFailure("silentSignIn failed:" + apiException.getStatusCode());
                }
            }
        });

	}

    public void signIn(Activity activity) {
      Intent intent= AccountAuthManager.getService(activity, getHuaweiIdParams()).getSignInIntent();
      // The result returns to the host activity, which must pass it to onActivityResult with the
      // same request code so handleSignInResult runs.
      activity.startActivityForResult(intent, SIGN_IN_INTENT);
    }

    public void obtainProductInfo(List<String> skuIds, int type, final ProductInfoCallback callback) {
        // Wraps the caller's callback and forwards success and failure unchanged, using mClient as
        // initHMSAgent left it.
        IapRequestHelper.obtainProductInfo(mClient, skuIds, type, new ProductInfoCallback() {
            @Override
            public void onSuccess(ProductInfoResult result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFail(Exception e) {
                callback.onFail(e);
            }
        });
    }

    @Override
    public void pay(Activity activity, ProductInfo productInfo, PayCallback callback) {

    }

    public void pay(final Activity activity, ProductInfo productInfo) {
        // The old purchase data is cleared first, so the getters do not return a previous purchase
        // while this one is pending. They stay null if this purchase fails.
        setDataSignature(null);
        setPurchaseData(null);
        // productInfo.ext becomes the developer payload. deliverProduct later returns it as the
        // second onSuccess argument when the purchase is redelivered.
        PurchaseIntentReq req = createPurchaseIntentReq(productInfo.productId, productInfo.ext);

        Task<PurchaseIntentResult> task = mClient.createPurchaseIntent(req);
        task.addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
            @Override
            public void onSuccess(PurchaseIntentResult result) {
                // Obtain the payment result.
                Log.i(TAG, "createPurchaseIntent, success");
                // A null result ends the flow silently, because this overload has no callback to
                // report to.
                if (result == null) {
                    return;
                }
                Status status = result.getStatus();
                if (status.hasResolution()) {
                    try {
                        // Opens the payment screen. Its result returns with request code 4002,
                        // which onActivityResult parses and checks.
                        status.startResolutionForResult(activity, 4002);
                    } catch (IntentSender.SendIntentException exp) {
                        Log.e(TAG, exp.getMessage());
                    }
                }
            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Only the two codes returned by ExceptionHandle.handle are acted on here: 60050
                // starts explicit sign-in and 60051 runs queryPurchases. Any other code is
                // ignored.
                switch (ExceptionHandle.handle(activity, e)){
                    case 60050:
                        signIn(activity);
                        break;
                    case 60051:
                        // This callback only logs. The side effects of redelivery, such as
                        // recording tokens, setting the purchase fields and consuming tokens
                        // already recorded, still happen inside deliverProduct.
                        queryPurchases(activity , new queryPurchasesCallback() {
                            @Override
                            public void onSuccess(String productId,String uid) {
                                Log.d(TAG, "yyyyyyy onSuccess: "+ productId + "    "+ uid);
                            }

                            @Override
                            public void onFail(String errorMessage) {
                                Log.d(TAG, "onFail: "+errorMessage);
                            }
                        });
                        break;
                }
            }
        });
    }

    private PurchaseIntentReq createPurchaseIntentReq(String sku, String payload) {
        PurchaseIntentReq req = new PurchaseIntentReq();
        req.setProductId(sku);
        // Every purchase is requested as a consumable, and queryPurchases asks for the same price
        // type, so the two flows see the same kind of order.
        req.setPriceType(IapClient.PriceType.IN_APP_CONSUMABLE);
        req.setDeveloperPayload(payload);
        return req;
    }

    public void queryPurchases(final Activity activity, final queryPurchasesCallback callback) {
        // A null continuation token is sent, and the result's continuation token is never read, so
        // exactly one obtainOwnedPurchases request is made.
        OwnedPurchasesReq req = createOwnedPurchasesReq(IapClient.PriceType.IN_APP_CONSUMABLE, null);
        Log.i(TAG, "call obtainOwnedPurchases");
        Task<OwnedPurchasesResult> task = mClient.obtainOwnedPurchases(req);
        task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                Log.i(TAG, "obtainOwnedPurchases, success");
                if (result == null) {
                    callback.onFail("queryPurchases result is null");
                    return;
                }
                // A null purchase list ends the query with no callback at all, unlike a null
                // result, which calls onFail.
                if (result.getInAppPurchaseDataList() != null) {
                    List<String> purchaseDataList = result.getInAppPurchaseDataList();
                    List<String> signList = result.getInAppSignature();

                    // Data and signature are paired by index. Each pair goes through
                    // deliverProduct separately, so the callback fires once for each item that
                    // reaches a callback branch.
                    for (int i = 0; i < purchaseDataList.size(); i++) {
                        String data = purchaseDataList.get(i);
                        String signature = signList.get(i);
                        deliverProduct(activity, data, signature,callback);
                    }
                }
            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.e(TAG, "obtainOwnedPurchases, fail");
                callback.onFail(e.getLocalizedMessage());
            }
        });
    }

    /**
     * Builds the request for obtainOwnedPurchases: the price type filters the purchases, and the
     * continuation token is passed as given.
     */
    private OwnedPurchasesReq createOwnedPurchasesReq(int type, String continuationToken) {
        OwnedPurchasesReq req = new OwnedPurchasesReq();
        req.setPriceType(type);
        req.setContinuationToken(continuationToken);
        return req;
    }

    public void onPause(Activity activity) {
        // The floating bar is hidden while the activity is paused and shown again in onResume.
        hideFloatWindow(activity);
    }
    public void onResume(Activity activity) {
        showFloatWindow(activity);
        // rateTimeCheck clears the pending check on every resume. Example: the store opens at 1000
        // s; resuming at 1012 s gives a delta of 12, which is over 10, so the callback fires.
        // Resuming at 1005 s returns false and clears the check, so no later resume fires it.
        if (rateTimeCheck()) {
            // The no-argument Handler binds to the looper of the calling thread. The 100 ms delay
            // moves the callback out of the onResume call itself.
            new Handler().postDelayed(new Runnable(){
                @Override
                public void run() {
                    // _callback is not cleared after firing. It only fires again after another
                    // rateToStore call sets a new time.
                    if (_callback != null) {
                        _callback.onSuccess();
                    }
                }
            }, 100);
        }
    }

    public void init(Application application) {
        // Gives the HMS utilities the Application object. It only stores the value and performs no
        // sign-in or purchase setup.
        HuaweiMobileServicesUtil.setApplication(application);
    }

    /**
     * Starts JOS app init with game auth params and reports the outcome to the callback. The IAP
     * client is created regardless of how init turns out.
     */
    public void initHMSAgent(final Activity activity, final InitHMSCallback callback) {
        AccountAuthParams authParams = AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME;
        JosAppsClient client = JosApps.getJosAppsClient(activity);
        // The resource loader receives the activity as its context before init starts.
        ResourceLoaderUtil.setmContext(activity);
        Task<Void> initTask = client.init(new AppParams(authParams, new AntiAddictionCallback() {
            @Override
            public void onExit() {
                // When the anti-addiction callback calls onExit, the whole process ends.
                System.exit(0);
            }
        }));

        initTask.addOnSuccessListener(new com.huawei.hmf.tasks.OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // Show the floating bar once init succeeds.
                Log.i(TAG, "初始化成功 | init success");
                // The callback runs before the floating bar is shown, so the bar appears only
                // after the caller has handled success.
                callback.onSuccess();
                showFloatWindow(activity);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ApiException) {
                    int error = ((ApiException) e).getStatusCode();
                    // For status 7401 the process exits at once, and callback.onFailure is never
                    // reached.
                    if(error == 7401) {
                        System.exit(0);
                    }
                    else if (error == 907135003) {

                        // For status 907135003 a dialog is shown whose OK button only logs. The
                        // failure callback still runs afterwards with the same code.
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setIcon(android.R.drawable.ic_dialog_info);
                        builder.setTitle("提示");
                        builder.setMessage("安装完成华为移动服务（HMS Core）后才可进入游戏。");

                        //定义AlertDialog.OnClickListener监听器
                        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Log.i("AlertDialog","OK ! ");
                            }
                        };

                        //绑定OK监听器
                        builder.setPositiveButton("确定",listener);
                        builder.create().show();
                    }
                    // Reached for every ApiException except 7401. Non-ApiException failures never
                    // call the callback.
                    callback.onFailure(error);
                }
            }
        });

        // Assigned right after init starts, not in the success listener, so mClient is set even if
        // init later fails.
        mClient = Iap.getIapClient(activity);
    }

    /**
     * Same steps as the overload above, without a callback. handleSignInResult and getGamePlayer
     * use it to re-init after status 7400 or 7018.
     */
    public void initHMSAgent(final Activity activity) {
        AccountAuthParams authParams = AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME;
        JosAppsClient client = JosApps.getJosAppsClient(activity);
        ResourceLoaderUtil.setmContext(activity);
        Task<Void> initTask = client.init(new AppParams(authParams, new AntiAddictionCallback() {
            @Override
            public void onExit() {
                System.exit(0);
            }
        }));

        initTask.addOnSuccessListener(new com.huawei.hmf.tasks.OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // Show the floating bar once init succeeds.
                Log.i(TAG, "初始化成功 | init success");
                showFloatWindow(activity);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ApiException) {
                    int error = ((ApiException) e).getStatusCode();
                    if(error == 7401) {
                        System.exit(0);
                    }
                    else if (error == 907135003) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setIcon(android.R.drawable.ic_dialog_info);
                        builder.setTitle("提示");
                        builder.setMessage("安装完成华为移动服务（HMS Core）后才可进入游戏。");

                        //定义AlertDialog.OnClickListener监听器
                        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Log.i("AlertDialog","OK ! ");
                            }
                        };

                        //绑定OK监听器
                        builder.setPositiveButton("确定",listener);
                        builder.create().show();
                    }

                }
            }
        });

        // Replaces mClient with a client bound to this activity. Any earlier client held by this
        // adapter is dropped.
        mClient = Iap.getIapClient(activity);
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getOpenId() {
        return OpenId;
    }

    public String getUnionId() {
        return UnionId;
    }

    public String getAvatarUri() {
        return AvatarUri;
    }

    public void showFloatWindow(Activity activity) {
        // A fresh buoy client is fetched on every call, so the show and hide calls need no stored
        // state.
        Games.getBuoyClient(activity).showFloatWindow();
    }

    public void hideFloatWindow(Activity activity) {
        Games.getBuoyClient(activity).hideFloatWindow();
    }

    public void checkUpdate(Activity activity) {
        // The outcome arrives in UpdateCallBack, which shows the update dialog itself and returns
        // nothing to the caller.
        JosApps.getAppUpdateClient(activity).checkAppUpdate(activity, new UpdateCallBack(activity));
    }

    /**
     * Routes the result by request code: SIGN_IN_INTENT goes to sign-in handling, 4001 and 4002 to
     * purchase parsing, and 4005 to an immediate payment failure. Other codes are ignored.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data, final PayInfoCallback payCallback, final LoginCallback signInCallback){
        if(SIGN_IN_INTENT==requestCode) {
            handleSignInResult(activity, data, signInCallback);
        }
        else if(requestCode== 4002 || requestCode== 4001)
        {
            // A null intent ends handling with only a log; payCallback is not called.
            if (data == null) {
                Log.e(TAG, "data is null");
                return;
            }
            // Parses with a client obtained for this activity, not with mClient.
            PurchaseResultInfo purchaseResultInfo = Iap.getIapClient(activity).parsePurchaseResultInfoFromIntent(data);
            // Only return codes 0, 60000, 60051 and -1 reach payCallback; any other code produces
            // no callback.
            switch(purchaseResultInfo.getReturnCode()) {
                case 0:
                    String inAppPurchaseDataStr = purchaseResultInfo.getInAppPurchaseData();
                    String inAppDataSignature = purchaseResultInfo.getInAppDataSignature();
                    // An empty data or signature string, or a false doCheck result with
                    // pay_public_key, fails the payment. The stored purchase fields keep the null
                    // values pay gave them.
                    if (TextUtils.isEmpty(inAppPurchaseDataStr) || TextUtils.isEmpty(inAppDataSignature)
                            || !CipherUtil.doCheck(inAppPurchaseDataStr, inAppDataSignature, pay_public_key)) {
                        Log.e(TAG, "purchase signature check fail");
                        payCallback.onFail("支付失败");
                        break;
                    }
                    try {
                        InAppPurchaseData inAppPurchaseData = new InAppPurchaseData(inAppPurchaseDataStr);
                        // The token is what consumeOwnedPurchase expects. The data and signature are
                        // stored before the callback, so the getters are already valid inside it.
                        purchaseToken = inAppPurchaseData.getPurchaseToken();
                        setPurchaseData(inAppPurchaseDataStr);
                        setDataSignature(inAppDataSignature);
                        payCallback.onSuccess(inAppPurchaseData.getProductId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Each of these codes reports failure through payCallback with its own fixed
                // message and changes no stored fields.
                case 60000:
                    payCallback.onFail("支付取消");
                    break;
                case 60051:
                    payCallback.onFail("支付失败,订单已存在，请调用补单接口");
                    break;
                case -1:
                    payCallback.onFail("支付失败");
                    break;
            }
        }
        else if (requestCode == 4005) {
            // Fails at once, without looking at resultCode or data.
            payCallback.onFail("支付失败,未同意授权或者未登录");
        }
    }


    /**
     * The success and failure outcomes are only logged, so the caller learns nothing about whether
     * consumption worked.
     */
    public void consumeOwnedPurchase(String purchaseToken) {
        Log.i(TAG, "call consumeOwnedPurchase");
        Task<ConsumeOwnedPurchaseResult> task = mClient.consumeOwnedPurchase(createConsumeOwnedPurchaseReq(purchaseToken));
        task.addOnSuccessListener(new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
            @Override
            public void onSuccess(ConsumeOwnedPurchaseResult result) {
                // Consume success
                Log.i(TAG, "consumeOwnedPurchase success");
            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Consume fail
                if (e instanceof IapApiException) {
                    int returnCode = ((IapApiException) e).getStatusCode();
                    Log.e(TAG, "consumeOwnedPurchase fail, IapApiException returnCode: " + returnCode);
                } else {
                    //其他外部错误
                    Log.e(TAG, e.getMessage());
                }
            }
        });
    }

    private ConsumeOwnedPurchaseReq createConsumeOwnedPurchaseReq(String purchaseToken) {
        ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
        req.setPurchaseToken(purchaseToken);
        // The developer challenge is always the fixed string "Consume".
        req.setDeveloperChallenge("Consume");
        return req;
    }

    private void deliverProduct(final Activity activity, String purchaseData, String signature, final queryPurchasesCallback callback) {
        // An empty data or signature string returns with no callback, so that item produces no
        // report.
        if (TextUtils.isEmpty(purchaseData) || TextUtils.isEmpty(signature)) {
            return;
        }
        // If doCheck returns false, the item is reported through onFail with a fixed message and
        // nothing is recorded.
        if (CipherUtil.doCheck(purchaseData, signature, pay_public_key)) {
            try {
                InAppPurchaseData sigPurchaseInfo = new InAppPurchaseData(purchaseData);
                // Only purchase state 0 is handled. Any other state is skipped with no callback
                // and no change to preferences.
                switch (sigPurchaseInfo.getPurchaseState()) {
                    case 0:
                        String purchaseToken = sigPurchaseInfo.getPurchaseToken();
                        String productId = sigPurchaseInfo.getProductId();
                        String developerPayload = sigPurchaseInfo.getDeveloperPayload();
                        // Example: the first query records token T and reports success. If T is
                        // still owned on a later query, that query finds T recorded, reports
                        // onFail and consumes it instead of delivering it again.
                        if (isDelivered(activity, purchaseToken)) {
                            Log.d(TAG, "deliverProduct: " + productId + " has been delivered");
                            callback.onFail("deliverProduct: " + productId + " has been delivered");
                            consumeOwnedPurchase(purchaseToken);
                            return;
                        }
                        // Recording happens before the fields are set and the callback runs, so a
                        // second query cannot deliver the same token twice once commit succeeds.
                        // The token is not consumed at this point.
                        if (recordDelivery(activity,productId, purchaseToken)) {
                            Log.d(TAG, "deliverProduct: " + productId + " delivery success");
                            setPurchaseData(purchaseData);
                            setDataSignature(signature);
                            this.purchaseToken = purchaseToken;
                            callback.onSuccess(productId,developerPayload);
                        } else {
                            // A failed commit or an empty product id only logs, so the callback is
                            // not called for this item.
                            Log.d(TAG, "deliverProduct: " + productId + " delivery fail");
                        }
                        break;
                    default:
                        break;
                }
            } catch (JSONException e) {
                Log.e(TAG, "delivery:" + e.getMessage());
                callback.onFail("delivery:" + e.getMessage());
            }
        } else {
            callback.onFail("没有漏单");
        }
    }

    private boolean isDelivered(Context context, String purchaseToken) {
        SharedPreferences pre = context.getSharedPreferences(DATA_NAME, Context.MODE_PRIVATE);
        // With a null default, a missing set means nothing has been recorded yet, and the method
        // returns false.
        Set<String> purchasedTokenSet = pre.getStringSet(PURCHASETOKEN_KEY, null);
        return purchasedTokenSet != null && purchasedTokenSet.contains(purchaseToken);

    }

    /**
     * productId only needs to be non-empty and is never stored. The set from getStringSet must not
     * be changed in place, so a copy is extended and written back. commit is synchronous, and its
     * boolean result decides whether deliverProduct reports success.
     */
    private boolean recordDelivery(Activity activity, String productId, String purchaseToken) {
        // An empty id or token returns false before anything is written, which deliverProduct
        // treats as a failed delivery.
        if (TextUtils.isEmpty(productId) || TextUtils.isEmpty(purchaseToken)) {
            return false;
        }
        SharedPreferences pre = activity.getSharedPreferences(DATA_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        //把购买的商品的purchaseToken存入SharedPreferences，用来做历史订单的校验用的
        Set<String> purchasedTokenSet = new HashSet<String>(pre.getStringSet(PURCHASETOKEN_KEY, new HashSet<String>()));
        purchasedTokenSet.add(purchaseToken);
        editor.putStringSet(PURCHASETOKEN_KEY, purchasedTokenSet);
        // Because commit is synchronous, the token is stored on disk before deliverProduct calls
        // onSuccess.
        return editor.commit();

    }

    /**
     * Reads the sign-in result that signIn's intent returned. On success it follows the same path
     * as silent sign-in; every failure path reports through callback.onFailure.
     */
    private void handleSignInResult(final Activity activity, Intent data,final LoginCallback callback) {
        if (data == null) {
            callback.onFailure("signIn inetnt is null");
            return;
        }
        // The sign-in result is read as a JSON string from this intent extra and parsed by
        // AccountAuthResult.
        String jsonSignInResult = data.getStringExtra("HUAWEIID_SIGNIN_RESULT");
        if (TextUtils.isEmpty(jsonSignInResult)) {
            callback.onFailure("SignIn result is empty");
            return;
        }
        try {
            AccountAuthResult signInResult = new AccountAuthResult().fromJson(jsonSignInResult);
            // Status 0 stores the account and the avatar, then leaves the final report to
            // getGamePlayer.
            if (0 == signInResult.getStatus().getStatusCode()) {
                SignInCenter.get().updateAuthAccount(signInResult.getAccount());
                AvatarUri = signInResult.getAccount().getAvatarUri().toString();
                getGamePlayer(activity, callback);
            }
            else {
                // 7400/7018: 重新初始化HMS，7018时提示用户重装HMS Core
                if (7400 == signInResult.getStatus().getStatusCode() || 7018 == signInResult.getStatus().getStatusCode()) {
                    // Re-init starts asynchronously with no callback, and the sign-in still
                    // reports failure below; the caller has to retry sign-in.
                    initHMSAgent(activity);
                    if (7018 == signInResult.getStatus().getStatusCode()) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setIcon(android.R.drawable.ic_dialog_info);
                        builder.setTitle("提示");
                        builder.setMessage("HMS Core初始化失败，请尝试重新登录，如果是非华为手机，建议前往手机设置-应用管理-HMS Core进行卸载，然后重启游戏重新安装HMS Core。");

                        //定义AlertDialog.OnClickListener监听器
                        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Log.i("AlertDialog","OK ! ");
                            }
                        };

                        //绑定OK监听器
                        builder.setPositiveButton("确定",listener);
                        builder.create().show();
                    }
                }
                callback.onFailure("Sign in failed: " +signInResult.getStatus().getStatusCode());
            }
        } catch (JSONException je) {
            // Malformed JSON is reported as a failure rather than thrown to the caller.
            callback.onFailure("Failed to convert json from signInResult.");
        }

    }

    public void getGamePlayer(final Activity activity, final LoginCallback callback) {
        // Runs after sign-in and fills the player fields, then reports the result to the
        // LoginCallback that login or onActivityResult supplied.
        Games.getPlayersClient(activity).getGamePlayer(true).addOnSuccessListener(new com.huawei.hmf.tasks.OnSuccessListener<Player>() {
            @Override
            public void onSuccess(Player player) {
                // The fields are written before callback.onSuccess, so the getters return this
                // player's values inside the callback.
                playerId = player.getPlayerId();
                displayName = player.getDisplayName();
                OpenId =player.getOpenId();
                UnionId = player.getUnionId();
                callback.onSuccess();
            }
        }).addOnFailureListener(new com.huawei.hmf.tasks.OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Only ApiException failures are reported; other exceptions leave the login
                // callback uncalled.
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    String result = "rtnCode:" +apiException.getStatusCode();
                    // Same recovery as in handleSignInResult: status 7400 or 7018 triggers
                    // re-init, 7018 also shows the dialog, and the failure is reported either way.
                    if (7400 == apiException.getStatusCode() || 7018 == apiException.getStatusCode()) {
                        initHMSAgent(activity);
                        if (7018 == apiException.getStatusCode()) {

                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setIcon(android.R.drawable.ic_dialog_info);
                            builder.setTitle("提示");
                            builder.setMessage("HMS Core初始化失败，请尝试重新登录，如果是非华为手机，建议前往手机设置-应用管理-HMS Core进行卸载，然后重启游戏重新安装HMS Core。");

                            //定义AlertDialog.OnClickListener监听器
                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Log.i("AlertDialog","OK ! ");
                                }
                            };

                            //绑定OK监听器
                            builder.setPositiveButton("确定",listener);
                            builder.create().show();
                        }
                    }
                    callback.onFailure(result);
                }
            }
        });
    }

    public interface rateCallback
    {
        void onSuccess();
    }
    /**
     * Set by rateToStore and rateToStoreNew, and fired by onResume when rateTimeCheck returns
     * true.
     */
    private rateCallback _callback;

    /**
     * Sends url as plain text through a chooser. Package and activity narrow the target when they
     * are given.
     */
    public void shareUrl(Activity activity, String pkgName, String activityName, String url, String text, String subject) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // An explicit component needs both names. With only a package the intent is limited to
        // that app, and with neither any share target can be picked.
        if (stringCheck(activityName) && stringCheck(pkgName)) {
            shareIntent.setComponent(new ComponentName(pkgName, activityName));
        } else if (stringCheck(pkgName)) {
            shareIntent.setPackage(pkgName);
        }
        shareIntent.putExtra(Intent.EXTRA_TEXT, url);
        if (text != null && !TextUtils.isEmpty(text)) {
            shareIntent.putExtra(Intent.EXTRA_TITLE, text);
        }
        if (subject != null && !TextUtils.isEmpty(subject)) {
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        shareIntent.putExtra(Intent.EXTRA_TITLE, text);
        // Wrapping in a chooser means the user picks a target even when a package is set.
        activity.startActivity(Intent.createChooser(shareIntent, "分享到："));
    }

    @Override
    public void exitGame(Activity activity) {

    }

    private boolean stringCheck(String value) {
        // Returns true only for a non-null, non-empty string.
        if (value != null && !TextUtils.isEmpty(value)) {
            return true;
        }
        return false;
    }

    /**
     * Opens the store detail page for appId and marks the time, so that onResume can fire the
     * callback if the user stays away more than 10 seconds.
     */
    public void rateToStore(Activity activity, String appId, rateCallback callback) {
        Intent intent= new Intent("com.huawei.appmarket.appmarket.intent.action.AppDetail.withid");
        intent.setPackage("com.huawei.appmarket");
        // The extra carries appId with the letter C placed in front, as the store intent expects.
        intent.putExtra("appId", "C" +appId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        activity.startActivity(intent);
        // Whole seconds, matching the division in rateTimeCheck.
        m_timeCheck = System.currentTimeMillis() / 1000;
        _callback = callback;
    }

    public void rateToStoreNew(Activity activity, String appId, rateCallback callback) {
        // The count is loaded, incremented and saved before the store opens. Example: a stored
        // count of 2 for today becomes 3 and is written under today's key.
        loadRateCnt(activity); // 加载今天已评论次数
        rateCnt++;             // 递增计数
        saveRateCnt(activity); // 保存更新后的次数
        Intent intent= new Intent("com.huawei.appmarket.appmarket.intent.action.AppDetail.withid");
        intent.setPackage("com.huawei.appmarket");
        intent.putExtra("appId", "C" +appId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        activity.startActivity(intent);
        m_timeCheck = System.currentTimeMillis() / 1000;
        _callback = callback;
    }

    @Override
    public String marketPackageName() {
        return null;
    }

    /**
     * Always leaves m_timeCheck at 0, so each store visit can trigger at most one callback. The
     * check needs a recorded time and more than 10 seconds elapsed, so exactly 10 seconds does not
     * count.
     */
    private Boolean rateTimeCheck() {
        long now = System.currentTimeMillis() / 1000;
        long delta = now - m_timeCheck;
        if (m_timeCheck != 0 && delta > 10)
        {
            m_timeCheck = 0;
            return true;
        }
        m_timeCheck = 0;
        return false;
    }


    //评论频率控制
    private static final String PREF_NAME = "rate_prefs"; // 存储文件名
    private static final int DEFAULT_VALUE = -1;
    /**
     * An in-memory copy of today's count. Only loadRateCnt and rateToStoreNew change it, so it is
     * 0 until one of them runs.
     */
    private int rateCnt = 0;

    //查询当日还能不能评论
    public boolean isCanRate(int maxCount) {
        // Compares the in-memory count. Example: with maxCount 3, a count of 2 returns true and a
        // count of 3 returns false. loadRateCnt should run first, or the count reads as 0.
        return rateCnt < maxCount;
    }
    // 加载当日已评论次数
    public void loadRateCnt(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Each day has its own key, so a new day finds no entry and starts from 0 without any
        // reset code.
        rateCnt = prefs.getInt(getTodayKey(), 0);
        Log.d("testTag", "当日已评论次数: " + rateCnt);
    }

    // 在更新后保存新的次数（需要在更新方法中调用）
    private void saveRateCnt(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // apply writes asynchronously, so the in-memory rateCnt is the value to trust right after
        // saving.
        prefs.edit().putInt(getTodayKey(), rateCnt).apply();
        Log.d("testTag", "当日评论次数已更新:" + rateCnt);
    }

    // 生成当日的存储键
    private String getTodayKey() {
        // Uses the device's default time zone. Calendar.MONTH counts from zero, hence the +1, and
        // no part of the key is zero-padded.
        Calendar cal = Calendar.getInstance();
        return "rate_" + cal.get(Calendar.YEAR) + "_" +
                (cal.get(Calendar.MONTH) + 1) + "_" +
                cal.get(Calendar.DAY_OF_MONTH);

    }

    public void initHiAnalytics(Activity activity, boolean isLog) {
        // Logging is turned on only when asked, and before the instance is obtained.
        if (isLog) {
            HiAnalyticsTools.enableLog();
        }
        HiAnalytics.getInstance(activity); // 必须在SDK初始化调用
    }

    /**
     * Static, so it keeps no reference to the adapter; it holds the activity only for showing the
     * update dialog.
     */
    private static class UpdateCallBack implements CheckUpdateCallBack {
        private final Activity apiActivity;

        private UpdateCallBack(Activity activity) {
            this.apiActivity = activity;
        }

        @Override
        public void onMarketInstallInfo(Intent intent) {
            // The market install and store error callbacks only log and never tell the caller.
            Log.w("AppUpdateManager", "info not instanceof ApkUpgradeInfo");
        }

        @Override
        public void onMarketStoreError(int i) {
            Log.w("AppUpdateManager", "check update failed");
        }

        @Override
        public void onUpdateStoreError(final int rtnCode) {
            Log.w("AppUpdateManager", "check update failed");
        }

        @Override
        public void onUpdateInfo(Intent intent) {
            // The update dialog appears only when the extra holds an ApkUpgradeInfo. The status
            // line is logged in every case where the intent is non-null.
            if (intent != null) {
                // Missing status and failure-cause extras are logged as -1.
                int status = intent.getIntExtra("status", -1);
                int rtnCode = intent.getIntExtra("failcause", -1);
                String rtnMessage = intent.getStringExtra("failreason");
                Serializable info = intent.getSerializableExtra("updatesdk_update_info");
                if (info instanceof ApkUpgradeInfo) {
                    ApkUpgradeInfo upgradeInfo = (ApkUpgradeInfo) info;
                    JosApps.getAppUpdateClient(apiActivity).showUpdateDialog(apiActivity, upgradeInfo, false);
                }
                Log.e("AppUpdateManager", "onUpdateInfo: onUpdateInfo status: " + status + ", rtnCode: " + rtnCode + ", rtnMessage: " + rtnMessage);
            }
        }
    }



}
