// Stand-in for the game's native engine (the library behind com.obritra.OriginJNIFunctions),
// which cannot load under Robolectric. It receives only the natives that the Java code calls,
// prints one line per call and records it, so that the launcher shows and tests can read what the
// engine was told. It drives nothing by itself; originIsDebug answers false, as a release build.
package com.obritra.engine;

import android.app.NativeActivity;

import com.obritra.OriginJNIFunctions;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@Implements(OriginJNIFunctions.class)
public class ShadowOriginJNIFunctions {
    /** One call the Java code made to the engine: the native's name and its arguments. */
    public record Call(String name, List<Object> args) {
        public Object arg(int index) {
            return args.get(index);
        }
    }

    /** Every call, in the order made, from any thread. */
    public static final List<Call> calls = new CopyOnWriteArrayList<>();

    public static List<Call> calls(String name) {
        List<Call> named = new ArrayList<>();
        for (Call call : calls) {
            if (call.name().equals(name)) named.add(call);
        }
        return named;
    }

    static void record(String name, Object... args) {
        StringBuilder line = new StringBuilder("engine: ").append(name).append('(');
        for (int i = 0; i < args.length; i++) {
            if (i > 0) line.append(", ");
            line.append(args[i] instanceof byte[] ? "byte[" + ((byte[]) args[i]).length + "]" : String.valueOf(args[i]));
        }
        System.out.println(line.append(')'));
        calls.add(new Call(name, Arrays.asList(args)));
    }

    @Implementation
    protected static void originStart(NativeActivity na) { record("originStart", na); }
    @Implementation
    protected static void originOnBootUpFromNotificationEvent(String message) { record("originOnBootUpFromNotificationEvent", message); }
    @Implementation
    protected static void originOnRequestEvent(int requestId, int event, byte[] data, int send, int sendMax, int receive, int receiveMax, int dataSize) {
        record("originOnRequestEvent", requestId, event, data, send, sendMax, receive, receiveMax, dataSize);
    }

    @Implementation
    protected static void origin_ironsource_onRewardedVideoEvent(int event, int adProvider) { record("origin_ironsource_onRewardedVideoEvent", event, adProvider); }
    @Implementation
    protected static void origin_ironsource_onRewardedVideoEventWithLocation(int event, String location) { record("origin_ironsource_onRewardedVideoEventWithLocation", event, location); }
    @Implementation
    protected static void origin_ironsource_onRewardedVideoComplete(String rewardName, String rewardType, int rewardAmount) { record("origin_ironsource_onRewardedVideoComplete", rewardName, rewardType, rewardAmount); }
    @Implementation
    protected static void origin_ironsource_onInterstitialEvent(int event, int adProvider) { record("origin_ironsource_onInterstitialEvent", event, adProvider); }
    @Implementation
    protected static void origin_ironsource_onOfferwallEvent(int event, int adProvider) { record("origin_ironsource_onOfferwallEvent", event, adProvider); }
    @Implementation
    protected static void origin_ironsource_onOfferwallComplete(int numBuckets, int totalCreds) { record("origin_ironsource_onOfferwallComplete", numBuckets, totalCreds); }

    @Implementation
    protected static boolean originIsDebug() {
        record("originIsDebug");
        return false;
    }
    @Implementation
    protected static void origin_onRefreshedPersonalizedAdsAllowed(boolean alreadyAsked) { record("origin_onRefreshedPersonalizedAdsAllowed", alreadyAsked); }
    @Implementation
    protected static void originSyncLocalPlayer(String name, String id) { record("originSyncLocalPlayer", name, id); }
    @Implementation
    protected static void originOnPlayerAuthenticated() { record("originOnPlayerAuthenticated"); }
    @Implementation
    protected static void originLogOutPlayer() { record("originLogOutPlayer"); }
    @Implementation
    protected static void origin_consent_refreshStrings(String titleString, String bodyString, String acceptString, String declineString) {
        record("origin_consent_refreshStrings", titleString, bodyString, acceptString, declineString);
    }

    @Implementation
    protected static void origin_firestore_onError(int handle, long requestId, int errorCode, String docsJsonStr) { record("origin_firestore_onError", handle, requestId, errorCode, docsJsonStr); }
    @Implementation
    protected static void origin_firestore_onSuccess(int handle, long requestId) { record("origin_firestore_onSuccess", handle, requestId); }
    @Implementation
    protected static void origin_firestore_onSuccessWithDocument(long requestId, String status, String docId, Map<String, Object> data) { record("origin_firestore_onSuccessWithDocument", requestId, status, docId, data); }
    @Implementation
    protected static void origin_firestore_onTransactionError(int handle, long requestId, int errorCode, String docsJsonStr, int remaining) { record("origin_firestore_onTransactionError", handle, requestId, errorCode, docsJsonStr, remaining); }
    @Implementation
    protected static void origin_firestore_onTransactionSuccess(int handle, long requestId, int dataKey) { record("origin_firestore_onTransactionSuccess", handle, requestId, dataKey); }
    @Implementation
    protected static void origin_firestore_onListenerResult(int listenerId, String status, String docId, Map<String, Object> data, int index) { record("origin_firestore_onListenerResult", listenerId, status, docId, data, index); }
    @Implementation
    protected static void originLogBugReportLow(String messageStr) { record("originLogBugReportLow", messageStr); }
}
