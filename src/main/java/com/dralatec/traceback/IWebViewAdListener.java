/*
 * Fixes both of IAdListener's type parameters to Object, for ads shown in web views.
 */
package com.dralatec.traceback;

public interface IWebViewAdListener extends IAdListener<Object, Object> {
}
