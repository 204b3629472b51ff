/*
 * Serializable row model for the settings list: an icon resource, a display title and a key that
 * selects the row's behaviour.
 */
package com.brivelia.live.upgrad;

import java.io.Serializable;

public class UpgradBean implements Serializable {
    
    public int iconRes;//标题左侧icon
    
    public String title;//标题
    
    public String key;
    
    public UpgradBean() {
        super();
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
