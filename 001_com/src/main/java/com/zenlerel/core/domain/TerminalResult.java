package com.zenlerel.core.domain;

import com.zenlerel.core.http.BaseBean;

import java.util.HashMap;
import java.util.Map;

/**
 * The terminal config answer: the server list and the configs, both name to value.
 */
public class TerminalResult extends BaseBean {

    private Map<String, String> serverlist = new HashMap<>();
    private Map<String, String> configs = new HashMap<>();

    public Map<String, String> getServerlist() {
        return serverlist;
    }

    public void setServerlist(Map<String, String> serverlist) {
        this.serverlist = serverlist == null ? new HashMap<String, String>() : serverlist;
    }

    public Map<String, String> getConfigs() {
        return configs;
    }

    public void setConfigs(Map<String, String> configs) {
        this.configs = configs == null ? new HashMap<String, String>() : configs;
    }
}
