/*
 * Installs ForwardingListener into the AppsFlyer SDK singleton by reading, through reflection, the
 * SDK's field of type AppsFlyerConversionListener and registering a wrapper around whatever it
 * held. ConversionTracker.load posts it to the main looper, and setting owner.listenerRegistered
 * is what lets RetryTask act.
 */
package com.dralatec.traceback.attribution;

import android.content.Context;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.dralatec.traceback.SafeRunnable;

import java.lang.reflect.Field;

final class LoadTask extends SafeRunnable {
       private ConversionTracker owner;
       private Context context;
       private EventSink callback;

       LoadTask(ConversionTracker owner, Context context, EventSink callback) {
           this.owner = owner;
           this.context = context;
           this.callback = callback;
       }

       @Override
       public void safeRun() {
           try {
               Field listenerField =
                       owner.reflector.getFieldFinder().findFieldOfType(
                       		AppsFlyerLib.getInstance().getClass(),
                               AppsFlyerConversionListener.class, 0, true, 0, 0, false,
                               0);
               // Makes the field readable even if it is not public.
               listenerField.setAccessible(true);
               AppsFlyerConversionListener listener =
                       (AppsFlyerConversionListener) listenerField.get(AppsFlyerLib.getInstance());
               // Checking for an existing wrapper keeps a repeat run from wrapping the wrapper,
               // which would send each conversion to the sink twice.
               if (!(listener instanceof ConversionTracker.ForwardingListener)) {
                   AppsFlyerLib.getInstance().registerConversionListener(
                           context,
                           owner.new ForwardingListener(context, listener, callback));
               }
               // Also reached when the wrapper was already installed; any exception before this
               // point, including a missing field, leaves the flag false and RetryTask inert.
               owner.listenerRegistered = true;
           } catch (Throwable t) {
               // Throwable is caught so that reflection errors are reported instead of escaping
               // the main-thread task.
               ErrorReporter.logWithJson(ConversionTracker.decodeString(3, '\uadb3', 25).intern(), ConversionTracker.decodeString(224, '\ud050', 28).intern(), ConversionTracker.decodeString(82, '\0', 9).intern(), t, null);
           }
       }
   }
