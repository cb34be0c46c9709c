/*
 * Defines one callback that receives an event name, string key-value data and a type.
 */
package com.dralatec.traceback.attribution;

import java.util.Map;

public interface EventSink {

  void dispatch(String eventName,
                Map<String, String> eventData,
                String eventType);

}
