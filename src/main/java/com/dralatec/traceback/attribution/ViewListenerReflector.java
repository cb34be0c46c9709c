package com.dralatec.traceback.attribution;

import android.media.MediaPlayer;
import android.os.Build;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.VideoView;

import com.dralatec.traceback.LogUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ViewListenerReflector {

    private static Field absListScrollField = null;
    private static Class activityThreadClass = null;
    private static Object activityThread = null;
    private static Field clickListenerField = null;
    private static Field touchListenerField = null;
    private static Field listenerInfoField = null;
    private static Field viewListField = null;

    public static List<View> getWindowViews() {
        int step = counter + 75;
        cursor = step % 128;
        try {
            int sdk = Build.VERSION.SDK_INT;
            if (sdk >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && sdk < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (activityThreadClass == null || activityThread == null) {
                    activityThreadClass = Class.forName(decodeString(0, '\u9ed1', 30).intern());
                    activityThread = activityThreadClass.getMethod(decodeString(30, '\u9ecb', 10).intern()).invoke(null);
                }
                return getChildViews(activityThreadClass, activityThread);
            }
            if (sdk >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                step = counter + 101;
                cursor = step % 128;
                boolean reload = true;
                if (activityThreadClass != null) {
                    step = cursor + 25;
                    counter = step % 128;
                    if (step % 2 == 0) {
                        reload = activityThread == null;
                    } else {
                        Object current = activityThread;
                        // always throws NullPointerException
                        ((ViewListenerReflector) null).superHashCode();
                        reload = current == null;
                    }
                }
                if (reload) {
                    activityThreadClass = Class.forName(decodeString(40, '\uc018', 32).intern());
                    activityThread = activityThreadClass.getMethod(decodeString(72, '\u1e0a', 11).intern()).invoke(null);
                }
                return getChildViews(activityThreadClass, activityThread);
            }
        } catch (Throwable e) {
            LogUtils.LogDebug(decodeString(83, '\u0000', 19).intern(), decodeString(102, '\u0000', 35).intern() + e.getLocalizedMessage());
        }
        List<View> list = new ArrayList<View>();
        step = cursor + 15;
        counter = step % 128;
        return list;
    }

    public static View.OnClickListener getOnClickListener(View v) {
        Object info = v;
        Class<?> klass = View.class;
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                info = getListenerInfo(v);
                if (info == null) return null;
                klass = info.getClass();
            }
            synchronized (Clock.class) {
                if (clickListenerField == null) {
                    clickListenerField = findDeclaredField(klass, decodeString(137, '\u0000', 16).intern());
                }
            }
            return (View.OnClickListener)clickListenerField.get(info);
        }
        catch (Exception ignored) {
            return null;
        }
    }

    public static View.OnTouchListener getOnTouchListener(View v) {
        Object info = v;
        Class<?> klass = View.class;
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                info = getListenerInfo(v);
                if (info == null) return null;
                klass = info.getClass();
            }
            synchronized (Clock.class) {
                if (touchListenerField == null) {
                    touchListenerField = findDeclaredField(klass, decodeString(153, '\u0000', 16).intern());
                }
            }
            return (View.OnTouchListener)touchListenerField.get(info);
        }
        catch (Exception ignored) {
            return null;
        }
    }

    public static Field getAbsListScrollField() {
        try {
            synchronized (Clock.class) {
                if (absListScrollField == null) {
                    absListScrollField = findDeclaredField(AbsListView.class, decodeString(169, '\u0000', 17).intern());
                }
            }
            return absListScrollField;
        }
        catch (Exception e) {
            return null;
        }
    }

    public static MediaPlayer getVideoViewPlayer(VideoView v) {
        int step = counter + 9;
        cursor = step % 128;
        try {
            Field f;
            if (step % 2 == 0) {
                f = findDeclaredField(VideoView.class, decodeString(24461, '\u0000', 41).intern());
            } else {
                f = findDeclaredField(VideoView.class, decodeString(186, '\u0000', 12).intern());
            }
            if (f != null) {
                return (MediaPlayer)f.get(v);
            }
        }
        catch (Exception e) {
            ErrorReporter.logError(decodeString(83, '\u0000', 19).intern(), decodeString(198, '\u95a9', 23).intern(), e, false);
            return null;
        }
        step = cursor + 53;
        counter = step % 128;
        return null;
    }

    public static void setOnInfoListener(MediaPlayer p, MediaPlayer.OnInfoListener l) {
        int step = counter + 13;
        cursor = step % 128;
        try {
            Field f;
            if (step % 2 == 0) {
                f = findDeclaredField(MediaPlayer.class, decodeString(27738, '\u0000', 5).intern());
            } else {
                f = findDeclaredField(MediaPlayer.class, decodeString(221, '\u0000', 15).intern());
            }
            MediaPlayer.OnInfoListener existing = (MediaPlayer.OnInfoListener)f.get(p);
            if (!(existing instanceof ChainedInfoListener)) {
                f.set(p, new ChainedInfoListener(existing, l));
                step = cursor + 77;
                counter = step % 128;
            }
        }
        catch (Exception e) {
            ErrorReporter.logError(decodeString(83, '\u0000', 19).intern(), decodeString(236, '\u7ab8', 35).intern(), e, false);
            return;
        }
        step = counter + 39;
        cursor = step % 128;
    }

    public static void setOnCompletionListener(MediaPlayer p, MediaPlayer.OnCompletionListener l) {
        int step = cursor + 97;
        counter = step % 128;
        try {
            Field f;
            if (step % 2 != 0) {
                f = findDeclaredField(MediaPlayer.class, decodeString(29982, '\u0000', 47).intern());
            } else {
                f = findDeclaredField(MediaPlayer.class, decodeString(271, '\u0000', 21).intern());
            }
            MediaPlayer.OnCompletionListener existing = (MediaPlayer.OnCompletionListener)f.get(p);
            if (!(existing instanceof ChainedCompletionListener)) {
                f.set(p, new ChainedCompletionListener(existing, l));
            }
        }
        catch (Exception e) {
            ErrorReporter.logError(decodeString(83, '\u0000', 19).intern(), decodeString(292, '\ud898', 41).intern(), e, false);
            return;
        }
        step = cursor + 19;
        counter = step % 128;
    }

    public static void setOnPreparedListener(MediaPlayer p, MediaPlayer.OnPreparedListener l) {
        int step = counter + 125;
        cursor = step % 128;
        try {
            Field f;
            if (step % 2 == 0) {
                f = findDeclaredField(MediaPlayer.class, decodeString(19952, '\u0000', 126).intern());
            } else {
                f = findDeclaredField(MediaPlayer.class, decodeString(333, '\u0000', 19).intern());
            }
            MediaPlayer.OnPreparedListener existing = (MediaPlayer.OnPreparedListener)f.get(p);
            if (existing instanceof ChainedPreparedListener) {
                return;
            }
            f.set(p, new ChainedPreparedListener(existing, l));
        }
        catch (Exception e) {
            ErrorReporter.logError(decodeString(83, '\u0000', 19).intern(), decodeString(352, '\u0000', 39).intern(), e, false);
            return;
        }
        step = counter + 71;
        cursor = step % 128;
    }

    public static Object getWebViewListenerInfo(WebView webView) {
        Object listenerInfo = null;
        int step = cursor + 43;
        counter = step % 128;
        try {
            listenerInfo = findDeclaredField(WebView.class, decodeString(391, '\ubc83', 9).intern()).get(webView);
        }
        catch (Exception e) {
            ErrorReporter.logError(decodeString(83, '\u0000', 19).intern(), decodeString(400, '\u0000', 27).intern(), e, false);
            return listenerInfo;
        }
        step = counter + 119;
        cursor = step % 128;
        if (step % 2 == 0) {
            // always throws NullPointerException
            int length = ((Object[]) null).length;
        }
        return listenerInfo;
    }

    private static List<View> getChildViews(Class<?> grandpaClass, Object grandpa) throws Exception {
        int step = counter + 121;
        cursor = step % 128;
        if (step % 2 == 0) {
            // always throws NullPointerException
            ((ViewListenerReflector) null).superHashCode();
        }
        if (viewListField == null) {
            viewListField = grandpaClass.getDeclaredField(decodeString(427, '\u0000', 6).intern());
            viewListField.setAccessible(true);
        }
        Object value = viewListField.get(grandpa);
        List<View> children;
        if (value instanceof List<?>) {
            children = (List<View>)viewListField.get(grandpa);
        } else if (value instanceof View[]) {
            children = Arrays.asList((View[])viewListField.get(grandpa));
        } else {
            children = new ArrayList<View>();
            step = counter + 25;
            cursor = step % 128;
        }
        return children;
    }

    private static Object getListenerInfo(View v) {
        Object info = null;
        try {
            synchronized (Clock.class) {
                if (listenerInfoField == null) {
                    listenerInfoField = findDeclaredField(View.class, decodeString(433, '\u0000', 13).intern());
                }
            }
            info = listenerInfoField.get(v);
        }
        catch (Exception ignored) { }
        return info;
    }

    private static Field findDeclaredField(Class<?> klass, String s) {
        int step = cursor + 111;
        counter = step % 128;
        try {
            Field f;
            switch (step % 2) {
                case 0:
                    f = klass.getDeclaredField(s);
                    f.setAccessible(true);
                    break;
                default:
                    f = klass.getDeclaredField(s);
                    f.setAccessible(true);
                    break;
            }
            return f;
        }
        catch (Exception e) {
            ErrorReporter.logError(decodeString(83, '\u0000', 19).intern(), decodeString(446, '\u24d2', 25).intern(), e, false);
            return null;
        }
    }

    // Decodes a string from the obfuscated character table.
    private static String decodeString(int start, char key, int count) {
        char[] chars = new char[count];
        int step = counter + 93;
        cursor = step % 128;
        int i = 0;
        while (i < count) {
            step = cursor + 99;
            counter = step % 128;
            if (step % 2 == 0) {
                chars[i] = (char)(decodeTable[start + i] ^ key ^ (decodeKey * i));
                i++;
            } else {
                chars[i] = (char)(decodeTable[start >> i] % (decodeKey * i) & key);
                i += 21;
            }
            step = cursor + 29;
            counter = step % 128;
        }
        return new String(chars);
    }

    private int superHashCode() {
        return super.hashCode();
    }

    private static long decodeKey = 686489795281038212L;
    private static char[] decodeTable = {};
    private static int cursor = 1;
    private static int counter = 0;
    
}
