/*
 * Declares a listener type with no methods, which TextViewScrollView stores through its setter.
 */
package com.brivelia.live.upgrad;

public interface ScrollViewListener {

}
