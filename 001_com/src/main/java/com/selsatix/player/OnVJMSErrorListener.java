/*
 * Callback that receives an integer result code through onVJMSError.
 */
package com.selsatix.player;

public interface OnVJMSErrorListener{
 void onVJMSError(int res);
}
