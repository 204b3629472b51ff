/*
 * Declares the six Activity-style lifecycle callbacks, from onCreate with its saved-state Bundle
 * through onDestroy.
 */
package com.brivelia.lifecycle;

import android.os.Bundle;

public interface LifecycleListener {  
	   
    public void onCreate(Bundle savedState);  
   
    public void onStart();  
   
    public void onResume();  
   
    public void onPause();  
   
    public void onStop();  
   
    public void onDestroy();  
   
}
