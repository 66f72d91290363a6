/*
 * Stand-in for wendu.dsbridge.DWebView of DSBridge-Android 3.x: a WebView with a JavaScript bridge.
 * There is no page script here to talk to, so it keeps the Java objects added for the page (by
 * namespace, "" for none) and the handlers called on the page, in order, for whoever plays the
 * page (a test) to read.
 */
package wendu.dsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DWebView extends WebView {

    private static boolean isDebug;

    private final Map<String, Object> javaScriptNamespaceInterfaces = new HashMap<>();
    private final List<HandlerCall> handlerCalls = new ArrayList<>();

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DWebView(Context context) {
        super(context);
    }

    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        isDebug = enabled;
    }

    /**
     * A null namespace stands for "".
     */
    public synchronized void addJavascriptObject(Object object, String namespace) {
        if (namespace == null) {
            namespace = "";
        }
        if (object != null) {
            javaScriptNamespaceInterfaces.put(namespace, object);
        }
    }

    public synchronized void removeJavascriptObject(String namespace) {
        if (namespace == null) {
            namespace = "";
        }
        javaScriptNamespaceInterfaces.remove(namespace);
    }

    public synchronized void callHandler(String method, Object[] args) {
        handlerCalls.add(new HandlerCall(method, args));
    }

    /**
     * The object added under namespace (null for ""), or null.
     */
    public synchronized Object getJavascriptObject(String namespace) {
        return javaScriptNamespaceInterfaces.get(namespace == null ? "" : namespace);
    }

    /**
     * The handlers called so far, oldest first.
     */
    public synchronized List<HandlerCall> getHandlerCalls() {
        return new ArrayList<>(handlerCalls);
    }

    /**
     * One callHandler call: the handler's name and its arguments.
     */
    public static class HandlerCall {
        public final String method;
        public final Object[] args;

        HandlerCall(String method, Object[] args) {
            this.method = method;
            this.args = args;
        }
    }
}
